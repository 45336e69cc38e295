/*
 * Holds one group entry's id and serializable payload for the expandable add/remove data provider;
 * both fields are final, set once in the constructor, and returned as given.
 */
package com.sv.svl.l.business.bookmarkapp;

import androidbase.recyclerview.AbstractAddRemoveExpandableDataProvider;

import java.io.Serializable;

public class BookmarkAppDataParentProvider extends AbstractAddRemoveExpandableDataProvider.GroupData {
    private final long mId;
    private final Serializable itemDT;

    public BookmarkAppDataParentProvider(
            long id,
            Serializable itemDT
            ) {
        this.mId = id;
        this.itemDT = itemDT;
    }

    @Override
    public long getGroupId() {
        return mId;
    }

    @Override
    public Serializable getItemDT() {
        return itemDT;
    }

}
