/*
 * Lets the user pick bookmark apps from the installed-app list and reorder them in a five-column
 * drag-and-drop grid. Each add, remove and move is committed to the BookmarkAppRealm table in
 * Realm as soon as it happens. On create a detached copy of the whole table is kept: the left
 * header button and back presses write that copy back, while the right header button keeps the
 * edits. A single BookmarkAppOnClickListener is shared by both adapters, and after each write it
 * reloads bookmarkAppListRealmResults, whose vorder order is expected to match grid positions. The
 * installed-app list is filled later by AppTask on a background thread.
 */
package com.sv.svl.l.business.bookmarkapp;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.LockbaseActivity;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.appcommon.common.Utiles;
import com.sv.svl.l.appcommon.dt.AppListDT;

import io.realm.OrderedRealmCollectionSnapshot;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Results go back to the caller with RESULT_OK and an IS_CHANGED extra, whichever way the screen
 * is closed.
 */
public class BookmarkAppSettingActivity extends LockbaseActivity {
    //Requset Code
    public static final int REQUEST_CODE = 12514;
    //Result Code Inner AppByBookmarkIcon
    public static final int CONST_RESULT_BOOKMARK_ICON = 3610;
    //Save Instance Bookmark Setting Activity
    public static final String BOOKMARK_APP_LIST_BOOKMARK_SETTING_ACTIVITY = "AppListBookmarkSettingActivity";

    // ========= 전체 App List View 및 viewModel =============//
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
    private RecyclerView rv_user_app_list;
    private ArrayList<AppListDT> appListSystemArray;
    private BookmarkAppDefaultAdater bookmarkAppListDefaultAdater;
    private BookmarkAppDefaultDataProvider bookmarkAppListDefaultDataProvider;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mWrappedAdapter;
    // 사용자가 설정한 Bookmark 앱 Array
    private ArrayList<String> userBookmarkedAppListArrayList;
    /**
     * Detached copy of bookmarks with vorder >= 0 and viewType <= 20, sorted by vorder. It is
     * reloaded after every write so that index i holds the row shown at grid position i, which
     * onRemoveClick relies on when it reads a vorder by position.
     */
    private List<BookmarkAppRealm> bookmarkAppListRealmResults;

    // ========= 사용자가 수정하는 Bookmark 앱 List View 및 viewModel
    private RecyclerView rv_user_bookmark_modify_list;
    private GridLayoutManager gridLayoutManagerBookmarkModify;
    private BookmarkAppChangeDraggableAdapter draggableBookmarkAppListChangeAdapter;
    private BookmarkAppChangeDataProvider bookmarkAppListChangeDataProvider;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter wrappedAdapterBookmarkModify;

    // ======== Adapter Onclick Event Listener =================================//
    private BookmarkAppOnClickListener onClickBookmarkAppListListener;
    // ======== Bookmark에 app이 없을 때 보여질 textView
    private AutoSetText tv_bookmark_descript;

    /**
     * Set by every add, remove, move or swap and returned as IS_CHANGED; cancelling does not reset
     * it, so a cancelled session that touched the grid still reports true.
     */
    private boolean isChanged = false;
    // Bookmark snapshot restored on cancel
    private List<BookmarkAppRealm> dftBookmarkApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLockLayout(R.layout.bookmark_app_setting_activity);
        paddingStatusAndNavigationBar(R.id.fl_main);
        appListSystemArray = new ArrayList<>();
        appListSystemArray.clear();
        userBookmarkedAppListArrayList = new ArrayList<>();
        userBookmarkedAppListArrayList.clear();
        isChanged = false;
        try (Realm realm = Realm.getDefaultInstance()) {
            // copyFromRealm detaches the rows so the copy outlives this Realm instance and is not
            // altered by later writes. No vorder or viewType filter is applied, so
            // cancel_and_finish can put back the whole table.
            dftBookmarkApp = realm.where(BookmarkAppRealm.class).findAll();
            if (dftBookmarkApp == null) dftBookmarkApp = new ArrayList<>();
            else dftBookmarkApp = realm.copyFromRealm(dftBookmarkApp);
        }

        // # 전체 화면 설정
        defineHead();
        setHeadTitle(R.string.STAB0384);
        setHeadRightText(R.string.STAB0081);
        setHeadLeftImage(R.drawable.cancel_w);
        // Left button discards the session: cancel_and_finish rewrites the table from
        // dftBookmarkApp.
        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel_and_finish();
            }
        });
        // Right button keeps the edits, which are already committed, and only reports the result.
        setHeadRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setIntentResult();
            }
        });

        // ================ Bookmark가 없을 때 화면 View
        tv_bookmark_descript = (AutoSetText) wrapperRootView.findViewById(R.id.tv_bookmark_descript);
        rv_user_bookmark_modify_list = (RecyclerView) wrapperRootView.findViewById(R.id.rv_user_bookmark_modify_list);

        // # Realm DB Data (= Using Bookmark Application List)
        try (Realm realm = Realm.getDefaultInstance()) {
            // The same filter and sort are repeated after every write in the listener below;
            // changing one means changing all of them, or grid positions and list indexes drift
            // apart.
            bookmarkAppListRealmResults = realm.copyFromRealm(realm.where(BookmarkAppRealm.class)
                    .greaterThanOrEqualTo("vorder", 0)
                    .lessThanOrEqualTo("viewType", 20)
                    .sort("vorder", Sort.ASCENDING)
                    .findAll());
        }
        // The empty-state text and the grid are never visible together; the listener flips them
        // again when the count reaches 1 after an add or 0 after a remove.
        if (bookmarkAppListRealmResults.size() > 0) {
            tv_bookmark_descript.setVisibility(View.GONE);
            rv_user_bookmark_modify_list.setVisibility(View.VISIBLE);
            for (int i = 0; i < bookmarkAppListRealmResults.size(); i++) {
                userBookmarkedAppListArrayList.add(bookmarkAppListRealmResults.get(i).getAppPackge());
            }
        } else {
            tv_bookmark_descript.setVisibility(View.VISIBLE);
            rv_user_bookmark_modify_list.setVisibility(View.GONE);
        }

        // onAddClick comes from the installed-app list, while onRemoveClick, onMoveItem and
        // onSwapItem come from the draggable grid, so every change passes through here.
        onClickBookmarkAppListListener = new BookmarkAppOnClickListener() {
            @Override
            public void onClick(String position, int appIconVisibility) {

            }

            // AppList Click
            @Override
            public void onAddClick(AppListDT AppListElement) {
                Bitmap iconappbitmap;
                // From API 26 the icon is re-read from the package manager, because it may be an
                // AdaptiveIconDrawable that the BitmapDrawable cast in the other branch would
                // reject with a ClassCastException.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    iconappbitmap = getAppIcon(getPackageManager(), AppListElement.getAppPackge());
                } else {
                    iconappbitmap = ((BitmapDrawable) AppListElement.getIcon()).getBitmap();
                }
                // Stored under "Icon." plus the package name, so each package gets its own file
                // name.
                Utiles.saveBitmapToInternalStorage(iconappbitmap, "Icon." + AppListElement.getAppPackge());
                try (Realm realm = Realm.getDefaultInstance()) {
                    int positionNumber = 0;
                    int incrementKey = 0;
                    // 제일 먼저 Realm에 Data가 존재하는지 check
                    List<BookmarkAppRealm> bookmarkappRealmListCHK = realm.where(BookmarkAppRealm.class)
                            .lessThanOrEqualTo("viewType", 20)
                            .between("vorder", 0, 1).findAll();
                    // vorder and incrementKey become max + 1 only when some row with viewType <=
                    // 20 has vorder 0 or 1; otherwise both stay 0. Example: existing vorders 0, 1,
                    // 2 and incrementKeys up to 7 give the new row vorder 3 and incrementKey 8.
                    if (bookmarkappRealmListCHK.size() > 0) {
                        positionNumber = (realm.where(BookmarkAppRealm.class).lessThanOrEqualTo("viewType", 20).max("vorder").intValue() + 1);
                        incrementKey = (realm.where(BookmarkAppRealm.class).lessThanOrEqualTo("viewType", 20).max("incrementKey").intValue() + 1);
                    }
                    BookmarkAppRealm bookmarkAppRealmCase = new BookmarkAppRealm();
                    bookmarkAppRealmCase.setAppPackge(AppListElement.getAppPackge());
                    bookmarkAppRealmCase.setVorder(positionNumber);
                    // viewType 0 passes the viewType <= 20 filter, so the new row shows up in
                    // every query in this class.
                    bookmarkAppRealmCase.setViewType(0);
                    bookmarkAppRealmCase.setIncrementKey(incrementKey);
                    // Realm Add Data
                    realm.beginTransaction();
                    realm.insertOrUpdate(bookmarkAppRealmCase);
                    realm.commitTransaction();
                    // Bookmark App View Update
                    BookmarkAppSettingActivity.this.draggableBookmarkAppListChangeAdapter.onAddItem(bookmarkAppRealmCase);
                    BookmarkAppSettingActivity.this.userBookmarkedAppListArrayList.add(AppListElement.getAppPackge());
                    BookmarkAppSettingActivity.this.bookmarkAppListRealmResults = realm.copyFromRealm(realm.where(BookmarkAppRealm.class)
                            .greaterThanOrEqualTo("vorder", 0)
                            .lessThanOrEqualTo("viewType", 20)
                            .sort("vorder", Sort.ASCENDING)
                            .findAll());
                }
                isChanged = true;
                // A size of 1 means the list was empty before this add, so the empty-state text
                // gives way to the grid.
                if (BookmarkAppSettingActivity.this.bookmarkAppListRealmResults.size() == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_bookmark_descript.setVisibility(View.GONE);
                            rv_user_bookmark_modify_list.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            // Remove Click
            @Override
            public void onRemoveClick(int position, String appPackage) {
                // The adapter item goes first, but the vorder is read from
                // bookmarkAppListRealmResults, which still holds the order before removal, so
                // position must be the grid index the item had before it was removed.
                BookmarkAppSettingActivity.this.draggableBookmarkAppListChangeAdapter.onRemoveItem(position);
                // Realm DB Update (= Remove)
                int vordervalue = bookmarkAppListRealmResults.get(position).getVorder();
                try (Realm realm = Realm.getDefaultInstance()) {
                    realm.beginTransaction();
                    // A snapshot is iterated because changing vorder inside the transaction would
                    // otherwise alter a live result set filtered on vorder while it is being
                    // walked. Example: with vorders 0 to 4, removing position 2 deletes vorder 2
                    // and turns 3 and 4 into 2 and 3, keeping the vorders gap-free.
                    OrderedRealmCollectionSnapshot<BookmarkAppRealm> changeOrderBookMarkApp = realm.where(BookmarkAppRealm.class)
                            .greaterThanOrEqualTo("vorder", vordervalue)
                            .lessThanOrEqualTo("viewType", 20)
                            .sort("vorder", Sort.ASCENDING)
                            .findAll().createSnapshot();
                    for (int i = 0; i < changeOrderBookMarkApp.size(); i++) {
                        if (i == 0) {
                            changeOrderBookMarkApp.get(i).deleteFromRealm();
                        } else {
                            changeOrderBookMarkApp.get(i).setVorder(changeOrderBookMarkApp.get(i).getVorder() - 1);
                        }
                    }
                    realm.commitTransaction();
                    bookmarkAppListRealmResults = realm.copyFromRealm(realm.where(BookmarkAppRealm.class)
                            .greaterThanOrEqualTo("vorder", 0)
                            .lessThanOrEqualTo("viewType", 20)
                            .sort("vorder", Sort.ASCENDING)
                            .findAll());
                }
                // Bookmark App View Update
                BookmarkAppSettingActivity.this.userBookmarkedAppListArrayList.remove(appPackage);
                // The removed app goes back into the installed-app list by matching its package
                // name; only the first match is added.
                for (int i = 0; i < BookmarkAppSettingActivity.this.appListSystemArray.size(); i++) {
                    if (BookmarkAppSettingActivity.this.appListSystemArray.get(i).getAppPackge().equals(appPackage)) {
                        BookmarkAppSettingActivity.this.bookmarkAppListDefaultAdater.addGroupItem(BookmarkAppSettingActivity.this.appListSystemArray.get(i));
                        break;
                    }
                }
                isChanged = true;
                // A size of 0 after the reload means the last bookmark is gone, so the grid is
                // hidden and the empty-state text shown.
                if (BookmarkAppSettingActivity.this.bookmarkAppListRealmResults.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rv_user_bookmark_modify_list.setVisibility(View.GONE);
                            tv_bookmark_descript.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            // Bookmark App Item Move
            @Override
            public void onMoveItem(int fromPosition, String fromAppPackage, int toPosition, String toAppPackage) {
                // Grid positions are used directly as vorder values, which relies on the vorders
                // running 0, 1, 2 and so on with no gaps.
                try (Realm realm = Realm.getDefaultInstance()) {
                    realm.beginTransaction();
                    // Moving toward the end: the rows from fromPosition to toPosition inclusive
                    // are taken, the first, which is the dragged row, takes toPosition, and the
                    // rest shift back by one. Example: moving 1 to 3 turns vorders 1, 2, 3 into 3,
                    // 1, 2.
                    if (fromPosition < toPosition) {
                        RealmResults<BookmarkAppRealm> resultBookmarkApp = realm.where(BookmarkAppRealm.class)
                                .between("vorder", fromPosition, toPosition)
                                .lessThanOrEqualTo("viewType", 20)
                                .sort("vorder", Sort.ASCENDING)
                                .findAll();
                        // Copied into an ArrayList before editing, since setting vorder on rows of
                        // the live between query could change its contents mid-loop.
                        ArrayList<BookmarkAppRealm> changeOrderBookMarkApp = new ArrayList<>(resultBookmarkApp);
                        for (int i = 0; i < changeOrderBookMarkApp.size(); i++) {
                            if (i == 0) {
                                changeOrderBookMarkApp.get(i).setVorder(toPosition);
                            } else {
                                changeOrderBookMarkApp.get(i).setVorder(changeOrderBookMarkApp.get(i).getVorder() - 1);
                            }
                            realm.insertOrUpdate(changeOrderBookMarkApp.get(i));
                        }
                    } else {
                        // Moving toward the start: the last row in range, which is the dragged
                        // row, takes toPosition, and the rest shift forward by one. Example:
                        // moving 3 to 1 turns vorders 1, 2, 3 into 2, 3, 1.
                        RealmResults<BookmarkAppRealm> resultBookmarkApp = realm.where(BookmarkAppRealm.class)
                                .between("vorder", toPosition, fromPosition)
                                .lessThanOrEqualTo("viewType", 20)
                                .sort("vorder", Sort.ASCENDING)
                                .findAll();
                        // Copied element by element for the same reason as the other branch: the
                        // loop below must not walk a live query whose filter it changes.
                        ArrayList<BookmarkAppRealm> changeOrderBookMarkApp = new ArrayList<>();
                        for (int i = 0; i < resultBookmarkApp.size(); i++) {
                            changeOrderBookMarkApp.add(resultBookmarkApp.get(i));
                        }
                        for (int i = 0; i < changeOrderBookMarkApp.size(); i++) {
                            if (i == changeOrderBookMarkApp.size() - 1) {
                                changeOrderBookMarkApp.get(i).setVorder(toPosition);
                            } else {
                                changeOrderBookMarkApp.get(i).setVorder(changeOrderBookMarkApp.get(i).getVorder() + 1);
                            }
                            realm.insertOrUpdate(changeOrderBookMarkApp.get(i));
                        }
                    }
                    realm.commitTransaction();
                    bookmarkAppListRealmResults = realm.copyFromRealm(realm.where(BookmarkAppRealm.class)
                            .greaterThanOrEqualTo("vorder", 0)
                            .lessThanOrEqualTo("viewType", 20)
                            .sort("vorder", Sort.ASCENDING)
                            .findAll());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    isChanged = true;
                }
            }

            // Bookmark App Item Swap
            @Override
            public void onSwapItem(int toPosition, String toAppPackage, int fromPosition, String fromAppPackage) {
                // Swaps are not written to Realm here; only the change flag is set.
                isChanged = true;
            }
        };

        rv_user_app_list = (RecyclerView) wrapperRootView.findViewById(R.id.rv_user_app_list);
        // 1. create manager
        mLayoutManager = new LinearLayoutManager(this);
        // 2. save state (Restore App List Page Instance)
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewExpandableItemManager.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {

            }
        });

        mRecyclerViewExpandableItemManager.setOnGroupCollapseListener(new RecyclerViewExpandableItemManager.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {

            }
        });
        // 3. App List Setting
        bookmarkAppListDefaultDataProvider = new BookmarkAppDefaultDataProvider(appListSystemArray);
        bookmarkAppListDefaultAdater = new BookmarkAppDefaultAdater(mRecyclerViewExpandableItemManager,
                bookmarkAppListDefaultDataProvider, onClickBookmarkAppListListener);
        // The RecyclerView gets the wrapped adapter, not the raw one, and the manager is attached
        // only after that adapter is set.
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(bookmarkAppListDefaultAdater);
        final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();
        // Change animations are turned off, so updated items redraw in place instead of
        // cross-fading.
        animator.setSupportsChangeAnimations(false);
        // 4. RecyclerView Setting
        rv_user_app_list.setLayoutManager(mLayoutManager);
        rv_user_app_list.setAdapter(mWrappedAdapter);
        rv_user_app_list.setItemAnimator(animator);
        rv_user_app_list.setHasFixedSize(false);
        rv_user_app_list.setNestedScrollingEnabled(false);
        mRecyclerViewExpandableItemManager.attachRecyclerView(rv_user_app_list);

        // 5. Bookmark dragdrop setting (= Create BookMark App List Modify)
        bookmarkAppListChangeDataProvider = new BookmarkAppChangeDataProvider(bookmarkAppListRealmResults);
        gridLayoutManagerBookmarkModify = new GridLayoutManager(BookmarkAppSettingActivity.this, 5, GridLayoutManager.VERTICAL, false);
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // A drag starts only after a 200 ms long press and never from a plain move, so ordinary
        // taps and scrolls on the grid do not begin dragging.
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        mRecyclerViewDragDropManager.setLongPressTimeout(200);
        mRecyclerViewDragDropManager.setDragStartItemAnimationDuration(250);
        mRecyclerViewDragDropManager.setDraggingItemAlpha(0.8f);
        mRecyclerViewDragDropManager.setDraggingItemScale(1.3f);
        mRecyclerViewDragDropManager.setDraggingItemRotation(15.0f);
        draggableBookmarkAppListChangeAdapter = new BookmarkAppChangeDraggableAdapter(bookmarkAppListChangeDataProvider, onClickBookmarkAppListListener);
        wrappedAdapterBookmarkModify = mRecyclerViewDragDropManager.createWrappedAdapter(draggableBookmarkAppListChangeAdapter);

        rv_user_bookmark_modify_list.setLayoutManager(gridLayoutManagerBookmarkModify);
        // The drag-drop manager needs its wrapped adapter here, and attachRecyclerView must follow
        // setAdapter.
        rv_user_bookmark_modify_list.setAdapter(wrappedAdapterBookmarkModify);  // requires *wrapped* adapter
        rv_user_bookmark_modify_list.setItemAnimator(new DraggableItemAnimator());
        mRecyclerViewDragDropManager.attachRecyclerView(rv_user_bookmark_modify_list);

        onWindowFocusChanged(true);
        // Loading the installed apps comes last, after both adapters exist, because onPostExecute
        // feeds the result into bookmarkAppListDefaultAdater.
        new AppTask().execute();
    }

    @Override
    public void onBackPressed() {
        cancel_and_finish();
    }

    @Override
    public void onLockBackPressed() {
        cancel_and_finish();
    }

    /**
     * Undoes every edit made on this screen, since each one was committed at once: all
     * BookmarkAppRealm rows are deleted and the copy from onCreate is reinserted in a single
     * transaction. The result still carries isChanged as it stands.
     */
    private void cancel_and_finish() {
        if (dftBookmarkApp != null) {
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                realm.delete(BookmarkAppRealm.class);
                realm.insertOrUpdate(dftBookmarkApp);
                realm.commitTransaction();
            }
        }
        // The launching intent is reused as the result data, with IS_CHANGED added to it.
        Intent data = getIntent();
        data.putExtra("IS_CHANGED", isChanged);
        setResult(RESULT_OK, data);
        finish();
    }

    private void setIntentResult() {
        Intent data = getIntent();
        data.putExtra("IS_CHANGED", isChanged);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarded because the manager is only created partway through onCreate.
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap, or draws an AdaptiveIconDrawable into a new ARGB_8888
     * bitmap at its intrinsic size; any other drawable type, or a package that is not found, gives
     * null.
     */
    @TargetApi(26)
    public Bitmap getAppIcon(PackageManager packageManager, String packageName) {
        Bitmap bitmap = null;
        try {
            Drawable drawable = packageManager.getApplicationIcon(packageName);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof AdaptiveIconDrawable) {
                Drawable[] drawableLayers = new Drawable[1];
                // mutate gives this drawable its own state, so setting bounds and drawing here do
                // not change the icon other users of the same drawable see.
                drawableLayers[0] = ((AdaptiveIconDrawable) drawable).mutate();
                LayerDrawable layerDrawable = new LayerDrawable(drawableLayers);
                bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Loads the installed-app list off the main thread, with the loading indicator shown from
     * onPreExecute until onPostExecute ends.
     */
    private class AppTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showLoading();
        }
        @Override
        protected Void doInBackground(Void... params) {
            appListSystemArray.clear();
            // The field now points to a new list object; onPostExecute reads this new list on the
            // main thread after doInBackground returns.
            appListSystemArray = Utiles.getAppList(BookmarkAppSettingActivity.this);
            return null;
        }
        @Override
        protected void onPostExecute(Void parent) {
            // Both lists are passed together: every installed app returned above and the package
            // names bookmarked so far on this screen.
            bookmarkAppListDefaultAdater.addGroupItems(appListSystemArray, userBookmarkedAppListArrayList);
            bookmarkAppListDefaultAdater.notifyDataSetChanged();
            hideLoading();
        }
    }
}
