/*
 * Holds the editable, ordered list of bookmarked apps behind the edit-mode adapter. It remembers
 * the last removed item and its position so undoLastRemoval can put it back. Moves and swaps clear
 * the remembered position but keep the item, so a later undo appends it at the end.
 */
package com.sv.svl.l.business.bookmarkapp;

import androidbase.recyclerview.AbstractDataProvider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BookmarkAppChangeDataProvider extends AbstractDataProvider {
    private List<BookmarkAppRealm> mData;
    private int mLastRemovedPosition = -1;
    private BookmarkAppRealm mLastRemovedData;

    /**
     * Copies in only items whose view type is below 30, so type-30 entries never reach the edit
     * list; the given list itself is not kept.
     */
    public BookmarkAppChangeDataProvider(List<BookmarkAppRealm> mBookmarkApps) {
        mData = new LinkedList<>();

        for(int i=0; i<mBookmarkApps.size();i++){
            if(mBookmarkApps.get(i).getViewType() < 30){
                mData.add(mBookmarkApps.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public BookmarkAppRealm getItem(int index) {
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }

        return mData.get(index);
    }

    @Override
    public int undoLastRemoval() {
        if (mLastRemovedData != null) {
            int insertedPosition;
            // Example: removing index 3 from five items and then undoing restores it at index 3.
            // If the list has since shrunk to two items, the item goes to the end at index 2.
            if (mLastRemovedPosition >= 0 && mLastRemovedPosition < mData.size()) {
                insertedPosition = mLastRemovedPosition;
            } else {
                insertedPosition = mData.size();
            }

            mData.add(insertedPosition, mLastRemovedData);

            mLastRemovedData = null;
            mLastRemovedPosition = -1;

            return insertedPosition;
        } else {
            return -1;
        }
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Example: moving 0 to 2 in [A,B,C,D] removes A to give [B,C,D], then inserts it at index
        // 2, giving [B,C,A,D].
        final BookmarkAppRealm item = mData.remove(fromPosition);

        mData.add(toPosition, item);
        mLastRemovedPosition = -1;
    }

    @Override
    public void swapItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        Collections.swap(mData,toPosition,fromPosition);
        mLastRemovedPosition = -1;
    }

    @Override
    public void removeItem(int position) {
        final BookmarkAppRealm removedItem = mData.remove(position);
        mLastRemovedData = removedItem;
        mLastRemovedPosition = position;
    }

    public void resetItems(List<BookmarkAppRealm> mBookmarkApps) {
        // Removing from the last index down leaves the old first item remembered as the removal at
        // position 0; the new items are then appended without the view-type filter.
        if(mData.size() >0){
            for(int i = mData.size()-1; i >= 0; i--) {
                removeItem(i);
            }
        }
        for(int i=0; i<mBookmarkApps.size(); i++){
            mData.add(mBookmarkApps.get(i));
        }
    }

    public void addItem(BookmarkAppRealm item) {
        mData.add(item);
    }
}
