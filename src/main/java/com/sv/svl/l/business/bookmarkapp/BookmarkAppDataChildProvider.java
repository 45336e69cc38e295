/*
 * Holds one child entry's id and serializable payload for the expandable add/remove data provider;
 * both are set in the constructor and returned unchanged.
 */
package com.sv.svl.l.business.bookmarkapp;

import androidbase.recyclerview.AbstractAddRemoveExpandableDataProvider;

import java.io.Serializable;

public class BookmarkAppDataChildProvider extends AbstractAddRemoveExpandableDataProvider.ChildData {
    private long mId;
    private final Serializable itemDT;

    public BookmarkAppDataChildProvider(long id, Serializable object) {
        mId = id;
        itemDT = object;
    }

    @Override
    public long getChildId() {
        return mId;
    }

    @Override
    public Serializable getItemDT() {
        return itemDT;
    }

}
