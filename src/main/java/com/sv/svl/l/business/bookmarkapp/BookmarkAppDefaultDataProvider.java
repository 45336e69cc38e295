/*
 * Keeps the bookmark list in memory as an ordered list of GroupSets, each holding one parent item
 * and its own list of children, filled from an AppListDT list in input order. Group ids come from
 * one counter per provider and are never reused after a removal, so the adapter can rely on them
 * as stable ids. Child ids come from a separate counter in each group. getGroupItem and
 * getChildItem check bounds and throw with the bad index; the other position-based methods rely on
 * the list's own index exceptions.
 */
package com.sv.svl.l.business.bookmarkapp;

import androidbase.recyclerview.AbstractAddRemoveExpandableDataProvider;

import com.sv.svl.l.appcommon.dt.AppListDT;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * BookmarkAppDefaultAdater Data Provider
 */
public class BookmarkAppDefaultDataProvider extends AbstractAddRemoveExpandableDataProvider {
    /**
     * A LinkedList, so each positional get, add and remove walks the list.
     */
    private List<GroupSet> mData;

    // for generating new item ID automatically
    private IdGenerator mGroupIdGenerator;

    public BookmarkAppDefaultDataProvider(ArrayList<AppListDT> data) {
        mData = new LinkedList<>();
        mGroupIdGenerator = new IdGenerator();

        final int groupCount = data.size();

        // Groups get ids 0 to n-1 in input order, because the id counter starts at 0.
        for (int i = 0; i < groupCount; i++) {
            addGroupItem(i, data.get(i));
        }

    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Throws when groupPosition is out of range, since there is no explicit check here.
        return mData.get(groupPosition).mChildren.size();
    }

    @Override
    public GroupData getGroupItem(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }

        return mData.get(groupPosition).mGroup;
    }

    @Override
    public ChildData getChildItem(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }

        final List<BookmarkAppDataChildProvider> children = mData.get(groupPosition).mChildren;

        if (childPosition < 0 || childPosition >= children.size()) {
            throw new IndexOutOfBoundsException("childPosition = " + childPosition);
        }

        return children.get(childPosition);
    }

    @Override
    public void removeGroupItem(int groupPosition) {
        // The removed group's id is not reused; the next added group still takes the next counter
        // value.
        mData.remove(groupPosition);
    }

    @Override
    public void removeChildItem(int groupPosition, int childPosition) {
        mData.get(groupPosition).mChildren.remove(childPosition);
    }

    @Override
    public void addGroupItem(int groupPosition, Serializable appListDT) {

        // The id depends only on how many groups were added before, not on position: after the
        // constructor loads 3 apps, a group inserted at index 0 still gets id 3.
        final long newGroupId = mGroupIdGenerator.next();

        final BookmarkAppDataParentProvider item = new BookmarkAppDataParentProvider(newGroupId, appListDT);
        final GroupSet set = new GroupSet(item);

        mData.add(groupPosition, set);
    }

    @Override
    public void addChildItem(int groupPosition, int childPosition, Serializable appListDT) {
        final GroupSet set = mData.get(groupPosition);

        // The payload is cast to AppListDT, so any other Serializable type throws
        // ClassCastException here.
        set.addNewChildData(childPosition, (AppListDT)appListDT);
    }

    @Override
    public void clear() {
        mData.clear();
    }

    @Override
    public void clearChildren(int groupPosition) {
        mData.get(groupPosition).mChildren.clear();
    }

    private static class GroupSet {

        private BookmarkAppDataParentProvider mGroup;
        private List<BookmarkAppDataChildProvider> mChildren;
        /**
         * A separate counter per group, so children in different groups can share the same id.
         */
        private IdGenerator mChildIdGenerator;

        public GroupSet(BookmarkAppDataParentProvider group) {
            mGroup = group;
            mChildren = new LinkedList<>();
            mChildIdGenerator = new IdGenerator();
        }

        public void addNewChildData(int position, AppListDT data) {
            final long newId = mChildIdGenerator.next();

            mChildren.add(position, new BookmarkAppDataChildProvider(newId, data));
        }

    }

    private static class IdGenerator {
        /**
         * next() returns the current value and then increments it, so the first call gives 0 and
         * the second gives 1.
         */
        long mId = 0;

        public long next() {
            final long ret = mId;

            mId += 1;
            return ret;
        }
    }
}
