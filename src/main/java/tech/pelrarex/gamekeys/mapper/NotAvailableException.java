/*
 * Marker checked exception with no message; the raffle fetch posts it when the service reports
 * unavailable.
 */
package tech.pelrarex.gamekeys.mapper;

public final class NotAvailableException extends Exception {
}
