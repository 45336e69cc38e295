/*
 * Drives the edit-mode list of bookmarked apps, where icons are reordered by dragging and removed
 * through a badge. Every read and change of positions goes through the shared data provider. Drag
 * moves and remove taps are also reported to the listener with positions and package names. Drag
 * start and finish redraw all rows so each bind can recompute the drag background and the badge's
 * visibility.
 */
package com.sv.svl.l.business.bookmarkapp;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.drawable.DrawableUtil;
import androidbase.log.LOG;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.sv.svl.l.R;
import com.sv.svl.l.appcommon.common.Utiles;

public class BookmarkAppChangeDraggableAdapter
        extends RecyclerView.Adapter<BookmarkAppModifyViewHolder>
        implements DraggableItemAdapter<BookmarkAppModifyViewHolder> {
    @SuppressWarnings("unused")
    private String LOG_TAG = getClass().getSimpleName().trim();

    private BookmarkAppChangeDataProvider mProvider;
    private BookmarkAppOnClickListener onClickBookmarkAppListListener;

    private interface Draggable extends DraggableItemConstants {
    }

    // 0: move items, otherwise swap items
    private int mItemMoveMode = 0;

    public BookmarkAppChangeDraggableAdapter(
            BookmarkAppChangeDataProvider dataProvider,
            BookmarkAppOnClickListener onClickBookmarkAppListListener) {
        mProvider = dataProvider;
        this.onClickBookmarkAppListListener = onClickBookmarkAppListListener;

        // Stable ids come from each item's increment key and must be unique in the list, so
        // RecyclerView can keep holders tied to items while they move.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // getItem throws IndexOutOfBoundsException for a position outside the provider's list.
        return mProvider.getItem(position).getIncrementKey();
    }

    @Override
    public int getItemViewType(int position) {
        return mProvider.getItem(position).getViewType();
    }

    @Override
    public BookmarkAppModifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookmark_app_modify_item, parent, false);

        // Each holder gets the adapter's shared click listener, which finds the row at click time.
        BookmarkAppModifyViewHolder modifyViewHolder =  new BookmarkAppModifyViewHolder(v,mItemOnClickListener);
        return modifyViewHolder;
        }

    @Override
    public void onBindViewHolder(BookmarkAppModifyViewHolder holder, int position) {
        BookmarkAppRealm item = mProvider.getItem(position);

        Glide.with( holder.getIv_app_icon().getContext() )
                .load(Utiles.loadImageFromStorage("Icon." + item.getAppPackge() + ".png"))
                .into( holder.getIv_app_icon() );

        // Resets the remove badge to visible first, so a recycled holder does not keep a GONE
        // badge from an earlier drag.
        holder.getIv_bookmark_remove().setVisibility(View.VISIBLE);

        final int dragState = holder.getDragStateFlags();
        // Acts on the drag flags only when the high bit is set. The 2 bit is tested before the 1
        // bit, so an item with both bits set gets the pressed background and loses its badge.
        if (( 0x80000000 & dragState) != 0) {
            int bgResId = R.drawable.border_white;

            if (( dragState & 2) != 0) {
                bgResId = R.drawable.filter_badge_pressed_blacktrans;

                // View.getForeground exists only from API 23 (M), hence the version check before
                // clearing its state.
                if ( Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
                    DrawableUtil.instance.clearState( holder.getRl_app_icon().getForeground());
                }
                holder.getIv_bookmark_remove().setVisibility(View.GONE);
            } else if (( dragState & 1) != 0) {
                holder.getIv_bookmark_remove().setVisibility(View.VISIBLE);
            } else {
                holder.getIv_bookmark_remove().setVisibility(View.VISIBLE);
            }
            // set background resource
            holder.getRl_app_icon().setBackgroundResource(bgResId);
        }
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        if (mItemMoveMode == 0) {
            // The listener is called before the provider changes, so getItem still returns the
            // packages at their original positions.
            onClickBookmarkAppListListener.onMoveItem(fromPosition,mProvider.getItem(fromPosition).getAppPackge(),toPosition,mProvider.getItem(toPosition).getAppPackge());
            mProvider.moveItem(fromPosition, toPosition);
            // notifyItemMoved animates just this one row instead of redrawing the whole list.
            notifyItemMoved(fromPosition, toPosition);
        } else {
            onClickBookmarkAppListListener.onSwapItem(fromPosition,mProvider.getItem(fromPosition).getAppPackge(),toPosition,mProvider.getItem(toPosition).getAppPackge());
            mProvider.swapItem(fromPosition, toPosition);
            notifyDataSetChanged();
        }
    }

    /**
     * Any item can start a drag from any touch point.
     */
    @Override
    public boolean onCheckCanStartDrag(BookmarkAppModifyViewHolder holder, int position, int x, int y) {
        return true;
    }

    /**
     * A null range leaves the whole list open for dragging.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(BookmarkAppModifyViewHolder holder, int position) {
        // no drag-sortable range specified
        return null;
    }

    public void onAddItem(BookmarkAppRealm item){
        mProvider.addItem(item);
        // After appending, the new item sits at count minus 1; for example, four items become five
        // and index 4 is notified.
        notifyItemInserted(mProvider.getCount() - 1);
    }

    public void onRemoveItem(int position){
        // The provider keeps the removed item and its position so it can be restored with
        // undoLastRemoval.
        mProvider.removeItem(position);
        notifyItemRemoved(position);
    }

    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickItemView(v);
        }
    };

    private void onClickItemView(View v) {
        try {
            RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(v);
            // Resolves the tapped row at click time; if that fails, for example at position -1,
            // the error is logged and the tap is ignored.
            int position = holder.getAdapterPosition();

                switch (v.getId()) {

                    case R.id.rl_bookmark_remove: {

                        onClickBookmarkAppListListener.onRemoveClick(position,mProvider.getItem(position).getAppPackge());
                        break;
                    }
                }
        } catch (Exception e) {
            LOG.e(e);
        }

    }

    /**
     * Redraws all rows so the dragged item is bound with its active-drag background and without
     * its badge.
     */
    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    /**
     * Any drop position is accepted.
     */
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }



}
