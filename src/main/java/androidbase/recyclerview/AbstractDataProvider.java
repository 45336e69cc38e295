package androidbase.recyclerview;

/**
 * Editable list behind a draggable, swipeable RecyclerView adapter.
 */
public abstract class AbstractDataProvider {
    public abstract int getCount();

    public abstract void removeItem(int position);

    public abstract void moveItem(int fromPosition, int toPosition);

    public abstract void swapItem(int fromPosition, int toPosition);

    /** Puts the last removed item back; returns its position, or -1 when there is none. */
    public abstract int undoLastRemoval();
}
