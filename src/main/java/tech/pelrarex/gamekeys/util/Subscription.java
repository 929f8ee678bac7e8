package tech.pelrarex.gamekeys.util;

/**
 * Represents query subscription that can be stopped by calling method {@link Subscription#unsubscribe()}
 */
public interface Subscription {
    /**
     * Stops delivery of further query results.
     */
    void unsubscribe();
}
