/*
 * Pairs a required non-null string id with an enabled flag, both fixed at construction.
 */
package tech.pelrarex.gamekeys.data;

import kotlin.jvm.internal.Intrinsics;

public final class TaggedId {
    private final String id;
    private final boolean enabled;

    public final String getId() {
        return this.id;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public TaggedId(String id, boolean enabled) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.id = id;
        this.enabled = enabled;
    }
}
