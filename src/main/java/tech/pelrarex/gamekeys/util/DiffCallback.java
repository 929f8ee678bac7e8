package tech.pelrarex.gamekeys.util;

import java.util.List;

/**
 * Utility class used for deciding how should {@link androidx.recyclerview.widget.RecyclerView}
 * react to new data changes.
 */
public final class DiffCallback<T> extends androidx.recyclerview.widget.f_2.b_2 {

    private final List<T> oldList;
    private final List<T> newList;

    public DiffCallback(List<? extends T> oldList, List<? extends T> newList) {
        d.o.b.d_2.b(oldList, "oldList");
        d.o.b.d_2.b(newList, "newList");

        // The unchecked cast is harmless because this class only reads the lists.
        this.oldList = (List<T>) oldList;
        this.newList = (List<T>) newList;
    }

    @Override
    public int b() {
        return oldList.size();
    }

    @Override
    public int a() {
        return newList.size();
    }

    /**
     * Items match only when both slots hold the same instance; an equal but distinct object counts
     * as a different item.
     */
    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition) == newList.get(newItemPosition);
    }

    /**
     * Unlike the identity check above, this compares the two items as values.
     */
    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        return d.o.b.d_2.a(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }
}
