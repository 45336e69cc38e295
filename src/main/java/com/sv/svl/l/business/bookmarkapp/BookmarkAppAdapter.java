/*
 * Shows bookmarked apps as a list of icons and turns a tap on an icon into a callback with that
 * app's package and order value. updateList keeps the caller's list object itself, so addList
 * appends to that same list. Every change redraws every row.
 */
package com.sv.svl.l.business.bookmarkapp;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidbase.log.LOG;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.sv.svl.l.R;
import com.sv.svl.l.appcommon.common.Utiles;

import java.util.List;

public class BookmarkAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BookmarkAppOnClickListener onClickBookmarkAppListListener;
    /**
     * Null until updateList is first called, so it must be set before the RecyclerView asks for a
     * count.
     */
    private List<BookmarkAppRealm> items;

    public BookmarkAppAdapter(
            BookmarkAppOnClickListener onClickBookmarkAppListListener
    ){
        this.onClickBookmarkAppListListener = onClickBookmarkAppListListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (View) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookmark_app_item, parent, false);
        return new BookmarkAppViewHolder((View)view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        configureBookmarkAppViewHolder((BookmarkAppViewHolder) holder, position);
    }

    private void configureBookmarkAppViewHolder(
            BookmarkAppViewHolder bookmarkAppViewHolder
            ,int position
    ) {
        BookmarkAppRealm item = this.items.get(position);

        if(item != null) {
            // View type 30 shows the bundled add icon; any other type loads the icon saved in
            // storage as "Icon." plus the package plus ".png". A null entry gets no image load.
            if(item.getViewType() ==30) {
                Glide.with( bookmarkAppViewHolder.getIv_app_icon().getContext() )
                        .load( R.drawable.lock_favotie_app_add_small )
                        .into(bookmarkAppViewHolder.getIv_app_icon());
            }else {
                Glide.with( bookmarkAppViewHolder.getIv_app_icon().getContext() )
                        .load(Utiles.loadImageFromStorage("Icon." + item.getAppPackge() + ".png"))
                        .into( bookmarkAppViewHolder.getIv_app_icon() );
            }
        }
    }

    public void updateList(List<BookmarkAppRealm>items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void addList(BookmarkAppRealm item){
        this.items.add(item);
        notifyDataSetChanged();
    }

    /**
     * One listener is shared by all holders, and the tapped row is found from the view at click
     * time, so the position is still correct after the list changes.
     */
    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickItemView(v);
        }
    };

    private void onClickItemView(View v) {
        try {
            // getAdapterPosition can return -1 while the layout is updating; the list access then
            // throws, and the tap is dropped after logging.
            RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(v);
            int position = holder.getAdapterPosition();

            switch ( v.getId())
            {
                case  R.id.iv_app_icon:{
                    onClickBookmarkAppListListener.onClick(items.get(position).getAppPackge(),items.get(position).getVorder());
                    break;
                }
            }
        }catch(Exception e){
            LOG.e(e);
        }
    }

    private class BookmarkAppViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_app_icon;

        private BookmarkAppViewHolder(View itemView) {
            super(itemView);
            this.iv_app_icon = (ImageView)itemView.findViewById(R.id.iv_app_icon);
            // The click listener is attached once per holder when it is created, not on each bind.
            this.iv_app_icon.setOnClickListener(mItemOnClickListener);
        }

        private ImageView getIv_app_icon() {
            return iv_app_icon;
        }

        private void setIv_app_icon(ImageView iv_app_icon) {
            this.iv_app_icon = iv_app_icon;
        }
    }
}
