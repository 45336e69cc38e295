package androidbase.recyclerview;

import java.io.Serializable;

/**
 * Groups with child rows behind an expandable RecyclerView adapter, where rows can be added and
 * removed. Each row carries a stable id and its data object.
 */
public abstract class AbstractAddRemoveExpandableDataProvider {

    public static abstract class GroupData {
        public abstract long getGroupId();

        public abstract Serializable getItemDT();
    }

    public static abstract class ChildData {
        public abstract long getChildId();

        public abstract Serializable getItemDT();
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract GroupData getGroupItem(int groupPosition);

    public abstract ChildData getChildItem(int groupPosition, int childPosition);

    public abstract void addGroupItem(int groupPosition, Serializable itemDT);

    public abstract void addChildItem(int groupPosition, int childPosition, Serializable itemDT);

    public abstract void removeGroupItem(int groupPosition);

    public abstract void removeChildItem(int groupPosition, int childPosition);

    public abstract void clear();

    public abstract void clearChildren(int groupPosition);
}
