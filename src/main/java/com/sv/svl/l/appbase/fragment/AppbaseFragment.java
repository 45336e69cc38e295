/*
 * Base fragment that gives subclasses shared helpers for three header layouts, a loading overlay,
 * a message strip that hides itself after three seconds, screen analytics, app restart and Realm
 * access. Each header follows the same order: a define method looks up its views under rootView,
 * then the matching init Value and init Event methods fill and wire them. Those init methods skip
 * any view that is still null, so calling them before the define step, or on a layout without that
 * header, does nothing. The host activity is captured in onAttach, and most helpers reach it
 * through that field.
 */
package com.sv.svl.l.appbase.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.application.App;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.restart.RestartActivity;

import io.realm.Realm;

import java.util.regex.Matcher;

public abstract class AppbaseFragment extends Fragment {

    /**
     * Set by a cast in onAttach and never cleared in this class, so it still points at the old
     * host after the fragment detaches.
     */
    protected AppbaseActivity appbaseActivity;

    /**
     * Never assigned in this class, so it is null until a subclass sets it. The define methods and
     * the snackbars return early while it is null.
     */
    protected View rootView;

    /**
     * Views of the default header: a left image button, a title text and a right text button.
     */
    protected RelativeLayout ahd_rl;
    protected LinearLayout ahd_ll_left_btn;
    protected ImageView ahd_iv_left_btn;
    protected TextView ahd_tv_title;
    protected LinearLayout ahd_ll_right_btn;
    protected TextView ahd_tv_right_btn;
    /**
     * Views of the header whose middle is an editable field instead of a title.
     */
    protected LinearLayout ahe_ll;
    protected LinearLayout ahe_ll_left_btn;
    protected ImageView ahe_iv_left_btn;
    protected EditText ahe_et_title;
    protected LinearLayout ahe_ll_right_btn;
    protected ImageView ahe_iv_right_btn;
    /**
     * Views of the header with an image on the right instead of text.
     */
    protected RelativeLayout ahri_rl;
    protected LinearLayout ahri_ll_left_btn;
    protected ImageView ahri_iv_left_btn;
    protected TextView ahri_tv_title;
    protected LinearLayout ahri_ll_right_btn;
    protected ImageView ahri_iv_right_btn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an AppbaseActivity makes this cast throw ClassCastException.
        this.appbaseActivity = (AppbaseActivity) context;
    }

    //tv Title
    protected void defineHeadDefault() {
        // Without a root view all six fields stay null, so the matching init calls do nothing.
        if(this.rootView == null) return;
        this.ahd_rl = (RelativeLayout) rootView.findViewById(R.id.ahd_rl);
        this.ahd_ll_left_btn = (LinearLayout) rootView.findViewById(R.id.ahd_ll_left_btn);
        this.ahd_iv_left_btn = (ImageView) rootView.findViewById(R.id.ahd_iv_left_btn);
        this.ahd_tv_title = (TextView) rootView.findViewById(R.id.ahd_tv_title);
        this.ahd_ll_right_btn = (LinearLayout) rootView.findViewById(R.id.ahd_ll_right_btn);
        this.ahd_tv_right_btn = (TextView) rootView.findViewById(R.id.ahd_tv_right_btn);
    }

    /**
     * An id of 0 or below means "leave as laid out": for example, initHeadDefaultValue(icon, 0, 0)
     * sets only the left image. Text is resolved through SRMapper with "" as the fallback.
     */
    protected void initHeadDefaultValue(int leftImage, int title, int rightText){
        if(this.ahd_iv_left_btn != null
                && leftImage > 0){
            this.ahd_iv_left_btn.setBackgroundResource(leftImage);
        }
        if(this.ahd_tv_title != null
                && title > 0){
            this.ahd_tv_title.setText(SRMapper.instance.getStringValue(this.appbaseActivity, title, ""));
        }
        if(this.ahd_tv_right_btn != null
                && rightText > 0){
            this.ahd_tv_right_btn.setText(SRMapper.instance.getStringValue(this.appbaseActivity, rightText, ""));
        }
    }

    /**
     * The two colors are applied without a > 0 check because opaque color ints are negative
     * (COLOR.V_ffffff has alpha ff). Passing 0 gives a fully transparent bar or an invisible
     * title.
     */
    protected void initHeadDefaultValue(int leftImage, int title, int rightText, int backgroundColor, int titleColor){
        if(this.ahd_iv_left_btn != null
                && leftImage > 0){
            this.ahd_iv_left_btn.setBackgroundResource(leftImage);
        }
        if(this.ahd_tv_title != null
                && title > 0){
            this.ahd_tv_title.setText(SRMapper.instance.getStringValue(this.appbaseActivity, title, ""));
        }
        if(this.ahd_tv_right_btn != null
                && rightText > 0){
            this.ahd_tv_right_btn.setText(SRMapper.instance.getStringValue(this.appbaseActivity, rightText, ""));
        }
        if(this.ahd_rl != null){
            this.ahd_rl.setBackgroundColor(backgroundColor);
        }
        if(this.ahd_tv_title != null){
            this.ahd_tv_title.setTextColor(titleColor);
        }
    }

    protected void initHeadDefaultEvent(View.OnClickListener left, View.OnClickListener right){
        // Clicks are bound to the LinearLayout wrappers, not to the images, so the whole wrapper
        // is the tap target. Passing null clears an earlier listener.
        if(this.ahd_ll_left_btn != null){
            this.ahd_ll_left_btn.setOnClickListener(left);
        }
        if(this.ahd_ll_right_btn != null){
            this.ahd_ll_right_btn.setOnClickListener(right);
        }
    }

    //edittext
    protected void defineHeadEditText() {
        if(this.rootView == null) return;
        this.ahe_ll = (LinearLayout) this.rootView.findViewById(R.id.ahe_ll);
        this.ahe_ll_left_btn = (LinearLayout) this.rootView.findViewById(R.id.ahe_ll_left_btn);
        this.ahe_iv_left_btn = (ImageView) this.rootView.findViewById(R.id.ahe_iv_left_btn);
        this.ahe_et_title = (EditText) this.rootView.findViewById(R.id.ahe_et_title);
        this.ahe_ll_right_btn = (LinearLayout) rootView.findViewById(R.id.ahe_ll_right_btn);
        this.ahe_iv_right_btn = (ImageView) rootView.findViewById(R.id.ahe_iv_right_btn);
    }

    protected void initHeadEditTextValue(int leftImage, int hint, int rightIamge){
        if(this.ahe_iv_left_btn != null
                && leftImage > 0){
            this.ahe_iv_left_btn.setBackgroundResource(leftImage);
        }
        if(this.ahe_et_title != null
                && hint > 0){
            // The hint id goes to SRMapper rather than being set on the field directly.
            SRMapper.instance.hint(this.ahe_et_title, hint);
        }
        if(this.ahe_iv_right_btn != null
                && rightIamge > 0){
            this.ahe_iv_right_btn.setBackgroundResource(rightIamge);
        }
    }

    protected void initHeadEditTextEvent(View.OnClickListener left, View.OnClickListener right){
        if(this.ahe_ll_left_btn != null){
            this.ahe_ll_left_btn.setOnClickListener(left);
        }
        if(this.ahe_ll_right_btn != null){
            this.ahe_ll_right_btn.setOnClickListener(right);
        }
    }

    //rightimage
    protected void defineHeadRightImage() {
        if(this.rootView == null) return;
        this.ahri_rl = (RelativeLayout) rootView.findViewById(R.id.ahri_rl);
        this.ahri_ll_left_btn = (LinearLayout) rootView.findViewById(R.id.ahri_ll_left_btn);
        this.ahri_iv_left_btn = (ImageView) rootView.findViewById(R.id.ahri_iv_left_btn);
        this.ahri_tv_title = (TextView) rootView.findViewById(R.id.ahri_tv_title);
        this.ahri_ll_right_btn = (LinearLayout) rootView.findViewById(R.id.ahri_ll_right_btn);
        this.ahri_iv_right_btn = (ImageView) rootView.findViewById(R.id.ahri_iv_right_btn);
    }

    protected void initHeadRightImageValue(int leftImage, int title, int rightImage){
        if(this.ahri_iv_left_btn != null
                && leftImage > 0){
            this.ahri_iv_left_btn.setBackgroundResource(leftImage);
        }
        if(this.ahri_tv_title != null
                && title > 0){
            this.ahri_tv_title.setText(SRMapper.instance.getStringValue(this.appbaseActivity, title, ""));
        }
        if(this.ahri_iv_right_btn != null
                && rightImage > 0){
            this.ahri_iv_right_btn.setBackgroundResource(rightImage);
        }
    }

    protected void initHeadRightImageEvent(View.OnClickListener left, View.OnClickListener right){
        if(this.ahri_ll_left_btn != null){
            this.ahri_ll_left_btn.setOnClickListener(left);
        }
        if(this.ahri_ll_right_btn != null){
            this.ahri_ll_right_btn.setOnClickListener(right);
        }
    }

    /**
     * Fragment has no back callback of its own, so each subclass decides what back does.
     */
    public abstract void onBackPressed();

    public void hideLoading() {
        // A null getActivity() means the fragment is detached. This check is used, not the field,
        // because the field keeps the old host.
        if(getActivity() == null) return;
        this.appbaseActivity.hideLoading();
    }

    public void showLoading() {
        if(getActivity() == null) return;
        this.appbaseActivity.showLoading();
    }

    /**
     * A per-view overlay: this shows the aol_ll view inside the given root, independent of the
     * activity-wide loading.
     */
    public void showLoading(View rootView) {
        if(rootView == null) return;
        if(rootView.findViewById(R.id.aol_ll) != null) {
            // Returning when the overlay is already visible keeps repeated calls from repeating
            // the destroyEvent_touch_click call on the activity.
            if (rootView.findViewById(R.id.aol_ll).getVisibility() == View.VISIBLE)
                return;
            else {
                this.appbaseActivity.destroyEvent_touch_click(rootView.findViewById(R.id.aol_ll));
                rootView.findViewById(R.id.aol_ll).setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isShowLoading(View rootView) {
        if(rootView == null) return false;
        if(rootView.findViewById(R.id.aol_ll) != null){
            return rootView.findViewById(R.id.aol_ll).getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * rootView is dereferenced without a null check, so it must already be set.
     */
    public boolean isShowLoading() {
        if(this.rootView.findViewById(R.id.aol_ll) != null){
            return this.rootView.findViewById(R.id.aol_ll).getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public void hideLoading(View rootView) {
        if(rootView != null
                && rootView.findViewById(R.id.aol_ll) != null) rootView.findViewById(R.id.aol_ll).setVisibility(View.GONE);
    }

    /**
     * Shows afs_tv for 3000 ms. Every call posts its own timer, so for two calls one second apart,
     * the first timer hides the second message after only two seconds. new Handler() binds to the
     * calling thread's Looper, so the call must come from a thread that has one.
     */
    public void snackbar(int message) {
        if(this.rootView == null) return;
        if(this.rootView.findViewById(R.id.afs_tv) == null) return;
        this.rootView.findViewById(R.id.afs_tv).setVisibility(View.VISIBLE);
        SRMapper.instance.set(this.rootView.findViewById(R.id.afs_tv), message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the runnable fires, rootView or the strip may be gone. The resulting
                // exception is logged instead of thrown.
                try {
                    AppbaseFragment.this.rootView.findViewById(R.id.afs_tv).setVisibility(View.GONE);
                }catch (Exception e){
                    LOG.e(e);
                }
            }
        }, 3000);
    }

    /**
     * The message id is resolved by SRMapper and displayed through Spannabler.
     * Matcher.quoteReplacement throws NullPointerException for a null value, and that happens
     * after the strip has already been made visible.
     */
    public void snackbar(int message, String value) {
        if(this.rootView == null) return;
        if(this.rootView.findViewById(R.id.afs_tv) == null) return;
        this.rootView.findViewById(R.id.afs_tv).setVisibility(View.VISIBLE);
        // Only the first "_value_" is replaced: "Saved _value_ items" with "3" gives "Saved 3
        // items". '$' and '\' in value are shown as they are.
        Spannabler.instance.set(this.rootView.findViewById(R.id.afs_tv),
                SRMapper.instance.getStringValue(this.appbaseActivity, message).replaceFirst("_value_", Matcher.quoteReplacement(value)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AppbaseFragment.this.rootView.findViewById(R.id.afs_tv).setVisibility(View.GONE);
                }catch (Exception e){
                    LOG.e(e);
                }
            }
        }, 3000);
    }

    /**
     * Plain-text variant: it sets the text directly, with no resource lookup, before showing the
     * strip.
     */
    public void snackbar(String message) {
        if(this.rootView == null) return;
        if(this.rootView.findViewById(R.id.afs_tv) == null) return;
        ((TextView) this.rootView.findViewById(R.id.afs_tv)).setText(message);
        this.rootView.findViewById(R.id.afs_tv).setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AppbaseFragment.this.rootView.findViewById(R.id.afs_tv).setVisibility(View.GONE);
                }catch (Exception e){
                    LOG.e(e);
                }
            }
        }, 3000);
    }

    /**
     * Logs each resume as a SELECT_CONTENT event with ITEM_ID set to the subclass's canonical name
     * and ITEM_NAME set to "onResume". An anonymous subclass has no canonical name, so ITEM_ID is
     * null. Nothing is logged when the host has no analytics instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(this.appbaseActivity != null
                && this.appbaseActivity.mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, this.getClass().getCanonicalName());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "onResume");
            this.appbaseActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * Mirrors onResume with ITEM_NAME "onPause", so each visible period appears as a pair of
     * events.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(this.appbaseActivity != null
                && this.appbaseActivity.mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, this.getClass().getCanonicalName());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "onPause");
            this.appbaseActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * Prefers the host's restart. When there is no host, it starts RestartActivity from the
     * application context.
     */
    public void restartApp() {
        if(this.appbaseActivity != null){
            this.appbaseActivity.restartApp();
        }else{
            App.getAppContext().startActivity(new Intent(App.getAppContext(), RestartActivity.class));
        }
    }

    /**
     * Delegates to the host, so it requires onAttach to have run. Before that, the field is null
     * and this throws NullPointerException.
     */
    public Realm getDefaultRealm(){
        return this.appbaseActivity.getDefaultRealm();
    }
}
