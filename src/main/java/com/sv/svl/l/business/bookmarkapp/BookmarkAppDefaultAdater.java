/*
 * Shows apps as a flat, single-level list in an expandable RecyclerView, with one group row per
 * app and no child rows. Rows are read from the data provider, and the item manager is told about
 * each change. addGroupItems appends only apps whose package is not already in the given bookmark
 * list. Tapping any part of a row resolves its group position, passes that app to
 * BookmarkAppOnClickListener.onAddClick and then removes the row from both the provider and the
 * view.
 */
package com.sv.svl.l.business.bookmarkapp;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.recyclerview.AbstractAddRemoveExpandableDataProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.sv.svl.l.R;
import com.sv.svl.l.appcommon.dt.AppListDT;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 북마크 앱 기본 목록 어댑터
 */
public class BookmarkAppDefaultAdater extends AbstractExpandableItemAdapter<AbstractExpandableItemViewHolder, AbstractExpandableItemViewHolder> {
    /**
     * Tag for the log message written when a tapped row has no adapter position.
     */
    private String LOG_TAG = this.getClass().getSimpleName().trim();

    private RecyclerViewExpandableItemManager mExpandableItemManager;
    private AbstractAddRemoveExpandableDataProvider mProvider;
    /**
     * One listener instance is shared by every row's container, icon and name views, so all row
     * taps go through onClickItemView.
     */
    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickItemView(v);
        }
    };
    private BookmarkAppOnClickListener onClickBookmarkAppListListener;

    public BookmarkAppDefaultAdater(RecyclerViewExpandableItemManager expandableItemManager, AbstractAddRemoveExpandableDataProvider dataProvider, BookmarkAppOnClickListener onClickBookmarkAppListListener) {
        mExpandableItemManager = expandableItemManager;
        mProvider = dataProvider;
        this.onClickBookmarkAppListListener = onClickBookmarkAppListListener;

        // Stable ids come from getGroupId, which returns the provider's generated group id, so
        // RecyclerView can keep row identity across the insert and remove notifications below.
        setHasStableIds(true);

    }

    @Override
    public int getGroupCount() {
        return mProvider.getGroupCount();
    }

    @Override
    public int getChildCount(int i) {
        return mProvider.getChildCount(i);
    }

    @Override
    public long getGroupId(int i) {
        return mProvider.getGroupItem(i).getGroupId();
    }

    @Override
    public long getChildId(int i, int i1) {
        return mProvider.getChildItem(i, i1).getChildId();
    }

    /**
     * Every row uses the same layout, so onCreateGroupViewHolder ignores viewType.
     */
    @Override
    public int getGroupItemViewType(int i) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int i, int i1) {
        return 0;
    }

    @Override
    public AbstractExpandableItemViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The row is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches holder views itself.
        View v = inflater.inflate(R.layout.bookmark_app_default_item, parent, false);

        return new BookmarkAppDefaultListViewHolder(v);
    }

    @Override
    public AbstractExpandableItemViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindGroupViewHolder(AbstractExpandableItemViewHolder holder, int groupPosition, int viewType) {
        // The provider stores items as Serializable, so this cast assumes every group was added as
        // an AppListDT.
        AppListDT itemDT = (AppListDT) mProvider.getGroupItem(groupPosition).getItemDT();

        setBookmarkAppDefaultListViewHolder((BookmarkAppDefaultListViewHolder) holder, itemDT);
    }

    @Override
    public void onBindChildViewHolder(AbstractExpandableItemViewHolder holder, int groupPosition, int childPosition, int viewType) {
    }

    /**
     * Returning false keeps a tap from toggling expansion, so a tap reaches only the row's own
     * click listeners.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(AbstractExpandableItemViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    /**
     * 리스트 아이탬 값 설정
     * @param holder
     * @param itemDT
     */
    private void setBookmarkAppDefaultListViewHolder(BookmarkAppDefaultListViewHolder holder, AppListDT itemDT){
        // When itemDT is null, the name and icon are not set and keep whatever the reused holder
        // showed before.
        if(itemDT != null) {
            holder.getTv_app_nm().setText(itemDT.getAppName());
            // Glide is keyed to the ImageView's context and centre-crops the icon without a fade,
            // so recycled rows do not animate while the new image loads.
            Glide.with(holder.getIv_app_icon().getContext()).load(itemDT.getIcon()).apply(new RequestOptions().centerCrop().dontAnimate()).into(holder.getIv_app_icon());
        }

        holder.itemView.setClickable(true);
    }

    /**
     * 리스트 아이탬 클릭
     * @param v
     */
    private void onClickItemView(View v){
        // The holder is found from whichever child view was tapped (container, icon or name), so
        // all three lead to the same row.
        RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(v);
        final ViewGroup parent = (ViewGroup) v.getParent();

        // The position is NO_POSITION when the row is already being removed or a layout is
        // pending; that tap is only logged.
        final int flatPosition = vh.getAdapterPosition();

        if (flatPosition == RecyclerView.NO_POSITION) {
            Log.e(LOG_TAG, "flatPosition NO POSITION");
        } else {
            // Converts the flat adapter position to a packed group/child position. With no group
            // expanded, flat position 3 maps to group 3.
            final long expandablePosition = mExpandableItemManager.getExpandablePosition(flatPosition);
            final int groupPosition     = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
            final int childPosition     = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
            final int groupCount        = mExpandableItemManager.getGroupCount();
            final int childCount        = mExpandableItemManager.getChildCount(groupPosition);

            // 그룹 아이탬 클릭
            handleOnClickGroupItem(groupPosition, mProvider.getGroupItem(groupPosition).getItemDT());
        }
    }

    /**
     * 그룹 아이탬 클릭
     * @param groupPosition
     * @param itemDT
     */
    private void handleOnClickGroupItem(int groupPosition, Serializable itemDT){
        // The listener gets the item before the row is removed, so it sees the app while the
        // provider still holds it.
        AppListDT appListDT = (AppListDT)itemDT;
        onClickBookmarkAppListListener.onAddClick(appListDT);

        removeGroupItem(groupPosition);
    }

    /**
     * 아이탬 그룹 추가
     * @param items
     * @param myBookmarkStrs
     */
    public void addGroupItems(ArrayList<AppListDT> items, ArrayList<String> myBookmarkStrs) {
        // New rows go after the existing ones; cnt counts only the apps actually inserted, so
        // positions stay contiguous.
        int groupPosition = mProvider.getGroupCount();
        int cnt = 0;
        for (int i = 0; i < items.size(); i++) {
            // Example: with 5 existing rows, items [a, b, c] and b's package already bookmarked, a
            // goes to 5 and c to 6, leaving cnt at 2. The match is an exact string equality on the
            // package name.
            if(!myBookmarkStrs.contains(items.get(i).getAppPackge())) { // 북마크에 없으면 추가
                mProvider.addGroupItem(groupPosition + cnt, items.get(i));
                cnt++;
            }
        }

        // One range notification covers all inserted rows; when every app is already bookmarked,
        // cnt is 0 and the range is empty.
        mExpandableItemManager.notifyGroupItemRangeInserted(groupPosition, cnt);
    }

    /**
     * 아이탬 그룹 추가
     * @param appList
     */
    public void addGroupItem(AppListDT appList) {
        int groupPosition = mProvider.getGroupCount();

        // Appends the app at the end, then reports a single insert at that index.
        mProvider.addGroupItem(groupPosition, appList);

        mExpandableItemManager.notifyGroupItemInserted(groupPosition);
    }

    /**
     * 아이탬 그룹 삭제
     * @param groupPosition
     */
    private void removeGroupItem(int groupPosition) {
        groupPosition = Math.min(groupPosition, mProvider.getGroupCount());
        mProvider.removeGroupItem(groupPosition);

        // The notification is sent after the provider has already shrunk, so the item manager's
        // count matches the data when RecyclerView rebinds.
        mExpandableItemManager.notifyGroupItemRemoved(groupPosition);
    }

    private static long getPackedPositionForGroup(int groupPosition) {
        return RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition);
    }

    private static long getPackedPositionForChild(int groupPosition, int childPosition) {
        return RecyclerViewExpandableItemManager.getPackedPositionForChild(groupPosition, childPosition);
    }

    private int getGroupItemFlatPosition(int groupPosition) {
        long packed = getPackedPositionForGroup(groupPosition);
        return getFlatPosition(packed);
    }

    private int getChildItemFlatPosition(int groupPosition, int childPosition) {
        long packed = getPackedPositionForChild(groupPosition, childPosition);
        return getFlatPosition(packed);
    }

    private int getFlatPosition(long packedPosition) {
        return mExpandableItemManager.getFlatPosition(packedPosition);
    }

    private boolean isGroupExpanded(int groupPosition) {
        return mExpandableItemManager.isGroupExpanded(groupPosition);
    }

    private interface Expandable extends ExpandableItemConstants {
    }

    /**
     * 리스트 아이탬 뷰 홀더
     */
    private class BookmarkAppDefaultListViewHolder extends AbstractExpandableItemViewHolder{
        /**
         * All three views get the shared click listener, so a tap anywhere on the row starts the
         * same add-then-remove path.
         */
        private LinearLayout ll_contents;
        private ImageView iv_app_icon;
        private TextView tv_app_nm;

        private BookmarkAppDefaultListViewHolder(View v){
            super(v);
            ll_contents = v.findViewById(R.id.ll_contents);
            ll_contents.setOnClickListener(mItemOnClickListener);
            iv_app_icon = v.findViewById(R.id.iv_app_icon);
            iv_app_icon.setOnClickListener(mItemOnClickListener);
            tv_app_nm = v.findViewById(R.id.tv_app_nm);
            tv_app_nm.setOnClickListener(mItemOnClickListener);
        }

        public LinearLayout getLl_contents() {
            return ll_contents;
        }

        public void setLl_contents(LinearLayout ll_contents) {
            this.ll_contents = ll_contents;
        }

        public ImageView getIv_app_icon() {
            return iv_app_icon;
        }

        public void setIv_app_icon(ImageView iv_app_icon) {
            this.iv_app_icon = iv_app_icon;
        }

        public TextView getTv_app_nm() {
            return tv_app_nm;
        }

        public void setTv_app_nm(TextView tv_app_nm) {
            this.tv_app_nm = tv_app_nm;
        }
    }
}
