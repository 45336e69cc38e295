package com.sv.svl.l.appbase.activity;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.member.MemberSignoutHelper;

/**
 * Base of the screens shown over the lock screen. The layout is inflated into wrapperRootView,
 * which is added to the WindowManager as a full-screen overlay above the keyguard, so the screen
 * covers the lock screen and whatever app is open. The overlay takes the back key and hands it
 * to onLockBackPressed.
 */
public abstract class LockbaseActivity extends AppbaseActivity {

    protected ViewGroup wrapperRootView;

    private boolean isAddedWindowManager = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    protected void initLockLayout(int layoutResId) {
        initLockLayoutWithoutAddWindowManager(layoutResId);
        addWindowManager();
    }

    /**
     * Inflates the layout only; addWindowManager shows it once the screen is set up.
     */
    protected void initLockLayoutWithoutAddWindowManager(int layoutResId) {
        wrapperRootView = new FrameLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    if (KeyEvent.ACTION_UP == event.getAction()) {
                        onLockBackPressed();
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        LayoutInflater.from(this).inflate(layoutResId, wrapperRootView, true);
    }

    protected void addWindowManager() {
        int type;
        // From API 26 only TYPE_APPLICATION_OVERLAY may be used for an overlay.
        if (26 <= Build.VERSION.SDK_INT) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (23 <= Build.VERSION.SDK_INT) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(type,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(wrapperRootView, params);
        isAddedWindowManager = true;
    }

    /**
     * The overlay reaches under the status and navigation bars, so the given view is padded by
     * the bar heights the splash measured.
     */
    protected void paddingStatusAndNavigationBar(int viewId) {
        View view = wrapperRootView.findViewById(viewId);
        view.setPadding(view.getPaddingLeft(),
                view.getPaddingTop() + SP.instance.getDevice_titleBarHeight(this),
                view.getPaddingRight(),
                view.getPaddingBottom() + SP.instance.getDevice_navigationBarHeight(this));
    }

    /**
     * Back pressed on the overlay; acts as the activity's back unless a screen overrides it.
     */
    public void onLockBackPressed() {
        onBackPressed();
    }

    /**
     * The 499 sign-out notice as an overlay in the lock layout, since a dialog would open under
     * the overlay window. Its button restarts the app at the sign-in.
     */
    public void showOverlayForcedSignout_499() {
        MemberSignoutHelper.signout(this);
        showOverlayButtonOne(R.string.STAB0592, R.string.SUIN0007, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartApp();
            }
        });
    }

    /**
     * Views live in wrapperRootView, not in the activity's content, so the inherited helpers
     * (header, loading, overlays) look there first.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        if (null != wrapperRootView) {
            T view = wrapperRootView.findViewById(id);
            if (null != view) {
                return view;
            }
        }
        return super.findViewById(id);
    }

    @Override
    protected void onDestroy() {
        if (isAddedWindowManager) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeViewImmediate(wrapperRootView);
            isAddedWindowManager = false;
        }
        super.onDestroy();
    }
}
