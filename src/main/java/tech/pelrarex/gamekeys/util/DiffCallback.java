/*
 * Tells DiffUtil how two lists differ. Items match by reference identity, and contents match by
 * equals.
 */
package tech.pelrarex.gamekeys.util;

import java.util.List;

/**
 * Utility class used for deciding how should {@link androidx.recyclerview.widget.RecyclerView}
 * react to new data changes.
 */
public final class DiffCallback<T> extends androidx.recyclerview.widget.DiffUtil.Callback {

    private final List<T> oldList;
    private final List<T> newList;

    public DiffCallback(List<? extends T> oldList, List<? extends T> newList) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(oldList, "oldList");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(newList, "newList");

        // The unchecked casts only widen the generic type, and the lists are kept by reference
        // rather than copied.
        this.oldList = (List<T>) oldList;
        this.newList = (List<T>) newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Uses == rather than equals, so an equal but distinct object counts as a different item
        // and gives a remove plus an insert.
        return oldList.get(oldItemPosition) == newList.get(newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Null-safe equals, so two nulls at these positions count as the same contents.
        return kotlin.jvm.internal.Intrinsics.areEqual(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }
}
