/*
 * Holds the views of one bookmark row in the modify list and extends the library's draggable view
 * holder. The click listener supplied by the caller is attached to the app icon and to the remove
 * container. The remove image and the icon container get no listener here. The setters replace
 * only the stored references and do not re-register any listener.
 */
package com.sv.svl.l.business.bookmarkapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.sv.svl.l.R;

/**
 * BookmarkAppModifyAdapter ViewHolder
 */
public class BookmarkAppModifyViewHolder extends AbstractDraggableItemViewHolder {
    private ImageView iv_app_icon;
    private ImageView iv_bookmark_remove;

    private RelativeLayout rl_app_icon;
    private RelativeLayout rl_bookmark_remove;

    /**
     * The caller passes one listener, so it can serve every row and tell the targets apart by view
     * id.
     */
    public BookmarkAppModifyViewHolder(View v, View.OnClickListener mItemOnClickListener) {
        super(v);

        iv_app_icon = v.findViewById(R.id.iv_app_icon);
        iv_app_icon.setOnClickListener(mItemOnClickListener);
        iv_bookmark_remove = v.findViewById(R.id.iv_bookmark_remove);

        rl_app_icon = v.findViewById(R.id.rl_app_icon);
        rl_bookmark_remove = v.findViewById(R.id.rl_bookmark_remove);
        // The remove action is wired to the container, so a tap on the container counts as a
        // remove tap.
        rl_bookmark_remove.setOnClickListener(mItemOnClickListener);
    }

    public ImageView getIv_app_icon() {
        return iv_app_icon;
    }

    public void setIv_app_icon(ImageView iv_app_icon) {
        this.iv_app_icon = iv_app_icon;
    }

    public ImageView getIv_bookmark_remove() {
        return iv_bookmark_remove;
    }

    public void setIv_bookmark_remove(ImageView iv_bookmark_remove) {
        this.iv_bookmark_remove = iv_bookmark_remove;
    }

    public RelativeLayout getRl_app_icon() {
        return rl_app_icon;
    }

    public void setRl_app_icon(RelativeLayout rl_app_icon) {
        this.rl_app_icon = rl_app_icon;
    }

    public RelativeLayout getRl_bookmark_remove() {
        return rl_bookmark_remove;
    }

    public void setRl_bookmark_remove(RelativeLayout rl_bookmark_remove) {
        this.rl_bookmark_remove = rl_bookmark_remove;
    }
}
