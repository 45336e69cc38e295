/*
 * Shows a panel of bookmarked apps, read from the default Realm, in a five-column grid on the lock
 * screen. Each constructor inflates the layout and goes through selectTab_favorite, which builds
 * the views and loads the list once; refresh_favorite later re-queries Realm and rebinds the same
 * adapter. A tap on an item does one of three things: it opens the bookmark settings screen, or it
 * launches the app and calls modeSecurity on the hosting LockScreenSlideActivity, or, when the app
 * has no launch intent, it deletes that bookmark and its icon file. onDestroy only clears the
 * stored references.
 */
package com.sv.svl.l.business.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sv.svl.l.R;
import com.sv.svl.l.appcommon.dt.AppListDT;
import com.sv.svl.l.business.bookmarkapp.BookmarkAppAdapter;
import com.sv.svl.l.business.bookmarkapp.BookmarkAppOnClickListener;
import com.sv.svl.l.business.bookmarkapp.BookmarkAppRealm;
import com.sv.svl.l.business.bookmarkapp.BookmarkAppSettingActivity;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

public class LockScreenSlideFavoriteLayout extends RelativeLayout {

    /**
     * The inflated layout; initFavorite looks up most child views through this field rather than
     * its parameter, so it must be set before initFavorite runs.
     */
    private View rootView;

    protected LinearLayout lsif_favorite_ll;
    protected LinearLayout lsif_favorite_ll_bookmark_descript;
    protected ImageView lsif_favorite_iv_bookmark_add;
    protected RecyclerView lsif_favorite_rv_user_bookmark_list;
    protected GridLayoutManager favoriteGridLayoutManager;
    protected BookmarkAppAdapter favoriteBookmarkAppListAdapter;
    protected List<BookmarkAppRealm> bookmarkAppListRealm;
    /**
     * Every click path in this class resets this to false, and nothing here sets it to true.
     */
    protected boolean isFavoriteChanged = false;
    /**
     * Kept so the click listener can cast it to LockScreenSlideActivity; the launch and delete
     * paths need the view to be built with that activity as its context.
     */
    private Context context;


    public LockScreenSlideFavoriteLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LockScreenSlideFavoriteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LockScreenSlideFavoriteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LockScreenSlideFavoriteLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }


    private void initView() {
        // Inflating with attachToRoot false returns the layout's own root, which is then added as
        // a child, so rootView is that root and not this RelativeLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.lock_screen_item_favorite, this, false);
        addView(rootView);
        // lsif_favorite_ll is still null at this point, so construction always runs initFavorite.
        selectTab_favorite();
    }

    /**
     * Only lsif_favorite_ll is looked up through the view parameter; the other views come from
     * rootView. It builds the grid, creates the adapter with the click listener, loads the
     * bookmarks and picks which of the description panel and the grid is shown.
     */
    protected void initFavorite(View view) {

        lsif_favorite_ll = (LinearLayout) view.findViewById(R.id.lsif_favorite_ll);
        lsif_favorite_ll_bookmark_descript = rootView.findViewById(R.id.lsif_favorite_ll_bookmark_descript);
        lsif_favorite_iv_bookmark_add = rootView.findViewById(R.id.lsif_favorite_iv_bookmark_add);
        lsif_favorite_rv_user_bookmark_list = rootView.findViewById(R.id.lsif_favorite_rv_user_bookmark_list);
        lsif_favorite_rv_user_bookmark_list.setItemAnimator(new DefaultItemAnimator());
        favoriteGridLayoutManager = new GridLayoutManager(getContext(), 5);

        favoriteBookmarkAppListAdapter = new BookmarkAppAdapter(onClickFavoriteAppListListener);
        // Try-with-resources closes the Realm, and copyFromRealm detaches the rows so the list
        // stays usable after the close; for example, vorder values 2, 0, -1, 1 load as 0, 1, 2,
        // with -1 left out.
        try (Realm defaultRealm = Realm.getDefaultInstance()) {
            bookmarkAppListRealm = defaultRealm.copyFromRealm(defaultRealm.where(BookmarkAppRealm.class).greaterThanOrEqualTo("vorder", 0).sort("vorder", Sort.ASCENDING).findAll());
        }
        lsif_favorite_rv_user_bookmark_list.setLayoutManager(favoriteGridLayoutManager);
        lsif_favorite_rv_user_bookmark_list.setAdapter(favoriteBookmarkAppListAdapter);
        favoriteBookmarkAppListAdapter.updateList(bookmarkAppListRealm);

        // An item count of exactly 1 shows the description and hides the grid; any other count, 0
        // included, shows the grid.
        if (favoriteBookmarkAppListAdapter.getItemCount() == 1) {
            lsif_favorite_ll_bookmark_descript.setVisibility(VISIBLE);
            lsif_favorite_rv_user_bookmark_list.setVisibility(GONE);
        } else {
            lsif_favorite_ll_bookmark_descript.setVisibility(GONE);
            lsif_favorite_rv_user_bookmark_list.setVisibility(VISIBLE);
        }

        // The add icon opens the bookmark settings screen directly.
        lsif_favorite_iv_bookmark_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isFavoriteChanged = false;
                startBookmarkActivity();
            }
        });
    }

    /**
     * lsif_favorite_ll serves as the "already built" flag, so repeated tab selection does not
     * rebuild the views or the adapter.
     */
    protected void selectTab_favorite() {
        if (lsif_favorite_ll == null) {
            initFavorite(rootView);
        }
    }

    /**
     * Needs initFavorite to have run first, because it reuses the existing adapter, grid manager
     * and views and only reloads the data.
     */
    protected void refresh_favorite() {

        try (Realm defaultRealm = Realm.getDefaultInstance()) {
            bookmarkAppListRealm = defaultRealm.copyFromRealm(defaultRealm.where(BookmarkAppRealm.class)
                    .greaterThanOrEqualTo("vorder", 0).sort("vorder", Sort.ASCENDING).findAll());
        }
        // Reattaches the five-column manager if the RecyclerView has none.
        if (lsif_favorite_rv_user_bookmark_list.getLayoutManager() == null) {
            lsif_favorite_rv_user_bookmark_list.setLayoutManager(favoriteGridLayoutManager);
        }

        // Detaching and reattaching the adapter makes the RecyclerView drop its current item views
        // and rebind them all once updateList supplies the new list.
        lsif_favorite_rv_user_bookmark_list.setAdapter(null);
        lsif_favorite_rv_user_bookmark_list.setAdapter(favoriteBookmarkAppListAdapter);
        favoriteBookmarkAppListAdapter.updateList(bookmarkAppListRealm);
        if (favoriteBookmarkAppListAdapter.getItemCount() == 1) {
            lsif_favorite_ll_bookmark_descript.setVisibility(VISIBLE);
            lsif_favorite_rv_user_bookmark_list.setVisibility(GONE);
        } else {
            lsif_favorite_ll_bookmark_descript.setVisibility(GONE);
            lsif_favorite_rv_user_bookmark_list.setVisibility(VISIBLE);
        }
    }


    /**
     * Only nulls fields and resets the flag; rootView stays added as a child of this layout.
     */
    public void onDestroy() {
        rootView = null;
        lsif_favorite_ll = null;
        lsif_favorite_rv_user_bookmark_list = null;
        lsif_favorite_ll_bookmark_descript = null;
        lsif_favorite_iv_bookmark_add = null;
        favoriteGridLayoutManager = null;
        favoriteBookmarkAppListAdapter = null;
        bookmarkAppListRealm = null;
        isFavoriteChanged = false;
    }

    /**
     * Passed to the adapter; only onClick does anything, and the add, remove, swap and move
     * callbacks are empty.
     */
    private BookmarkAppOnClickListener onClickFavoriteAppListListener = new BookmarkAppOnClickListener() {
        @Override
        public void onClick(String appPackage, int position) {
            Intent intent;
            try {
                isFavoriteChanged = false;
                // This package string marks the settings entry; NO_HISTORY keeps the settings
                // screen off the back stack once it is left.
                if (appPackage.equals("AppListBookmarkSettingActivity")) {
                    intent = new Intent(getContext(), BookmarkAppSettingActivity.class);
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    getContext().startActivity(intent);
                } else {
                    // getLaunchIntentForPackage also returns null for an installed package that
                    // has no launch activity, so such apps are deleted here as well.
                    intent = getContext().getPackageManager().getLaunchIntentForPackage(appPackage);
                    if (intent == null) {
                        // The app is no longer installed: drop it from the bookmarks
                        for (int i = 0; i < bookmarkAppListRealm.size(); i++) {
                            if (bookmarkAppListRealm.get(i).getAppPackge().equals(appPackage)) {
                                // The anonymous transaction needs an effectively final copy,
                                // because the loop changes i.
                                int pos = i;
                                // The activity supplies the Realm and the try closes it;
                                // executeTransaction runs the delete before returning, and only
                                // then are the icon file and the list entry removed.
                                try (Realm defaultRealm = ((LockScreenSlideActivity) context).getDefaultRealm()) {
                                    defaultRealm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm bgRealm) {
                                            bgRealm.where(BookmarkAppRealm.class)
                                                    .equalTo("appPackge", bookmarkAppListRealm.get(pos).getAppPackge())
                                                    .findAll().deleteAllFromRealm();
                                        }
                                    });
                                }
                                // For package "a.b" the deleted file is "Icon.a.b.png".
                                getContext().deleteFile("Icon." + bookmarkAppListRealm.get(pos).getAppPackge() + ".png");
                                bookmarkAppListRealm.remove(pos);
                                // Animates the single removal at pos instead of rebinding the
                                // whole list.
                                favoriteBookmarkAppListAdapter.notifyItemRemoved(pos);
                                break;
                            }
                        }
                    } else {
                        // setFlags replaces any flags the launch intent carried with just
                        // NEW_TASK, so the app opens in its own task before the activity switches
                        // to security mode.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        ((LockScreenSlideActivity) context).modeSecurity();
                    }
                }
            } catch (Exception ex) {
                // Any failure here, such as a failed cast of context, is only printed and the tap
                // has no further effect.
                ex.printStackTrace();
            }
        }

        @Override
        public void onAddClick(AppListDT appListDT) {

        }

        @Override
        public void onRemoveClick(int position, String appPackage) {

        }

        @Override
        public void onSwapItem(int fromPosition, String fromAppPackag, int toPosition, String toAppPackag) {

        }

        @Override
        public void onMoveItem(int fromPosition, String fromAppPackag, int toPosition, String toAppPackage) {

        }
    };

    /**
     * Unlike the settings entry in the grid, this start does not add NO_HISTORY.
     */
    public void startBookmarkActivity() {
        Intent intent = new Intent(getContext(), BookmarkAppSettingActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        getContext().startActivity(intent);
    }
}
