/*
 * Builds the standard lock-screen slide on top of LockScreenSlideParent: it wires the finish and
 * mode buttons, shows the current date, binds the step-reward views into the parent's fields and
 * loads a banner ad. The unclaimed-reward count from StepProfitableUtil decides whether the reward
 * button and its count badge are visible. A click on the reward shows the points, moves the
 * rewards from status 0 to 1 and starts the animation; when the animation ends, the button comes
 * back if rewards are still left.
 */
package com.sv.svl.l.business.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidbase.localize.LocalizeDateTime;

import com.google.android.gms.ads.AdView;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.view.AutoSetText;

public class LockScreenSlideNormal extends LockScreenSlideParent {

    /**
     * Count badge on the reward button; finish and destroy check it for null before hiding it.
     */
    public AutoSetText step_profitable_count;

    public LockScreenSlideNormal(Context context) {
        super(context, R.layout.lock_screen_slide_normal);
        onCreateView();
    }

    /**
     * The parent fields view_container, profitable_outer and profitable_bouncing are assigned
     * before onViewCreated, so the parent's setup sees them; rootView comes from the super
     * constructor call.
     */
    public void onCreateView() {

        rootView.findViewById(R.id.lssnf_ll_finish).setOnClickListener(onClick_finish);
        rootView.findViewById(R.id.lssnf_rl_mode).setOnClickListener(onClick_modeChange);

        AutoSetText mdw = (AutoSetText) rootView.findViewById(R.id.lssnf_ast_mdw);
        // The date text is set once at creation and is not updated afterwards.
        mdw.setText(LocalizeDateTime.getNow(LocalizeDateTime.TYPE.MDE));

        view_container = (ViewGroup) rootView.findViewById(R.id.lssnf_rl_container);
        profitable_outer = (RelativeLayout) rootView.findViewById(R.id.lssnf_rl_step_profitable_outer);
        profitable_bouncing = (ImageView) rootView.findViewById(R.id.lssnf_iv_step_profitable_bouncing);
        step_profitable_count = (AutoSetText) rootView.findViewById(R.id.lssnf_ast_step_profitable_count);

        onViewCreated();
    }

    @Override
    public void onViewCreated() {
        // The parent's setup runs before the ad is loaded.
        super.onViewCreated();
        setAdView();
    }


    public void setAdView() {
        setAdView((ViewGroup) rootView.findViewById(R.id.lssnf_ll_ad_outer));
    }

    /**
     * The two branches differ only in the inflated layout; inflate with a parent attaches the
     * layout and returns parentView, so adView is looked up within the ad container.
     */
    private void setAdView(ViewGroup parentView) {
        if (SP.instance.isSmartBanner(rootView.getContext())) {
            View lsAdView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.ad_google_smart_banner, parentView);

            adView = (AdView) lsAdView.findViewById(R.id.adView);
            adView.setAdListener(getAdListener());
            adView.loadAd(getAdRequest());
        } else {
            View lsAdView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.ad_google_banner, parentView);
            adView = (AdView) lsAdView.findViewById(R.id.adView);
            adView.setAdListener(getAdListener());
            adView.loadAd(getAdRequest());
        }
    }

    @Override
    protected void availableProfitOn() {
        super.availableProfitOn();
        // Switches the mode icon to its "on" image.
        rootView.findViewById(R.id.lssn_iv_mode_on).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.lssn_iv_mode_off).setVisibility(View.GONE);
    }

    @Override
    protected void availableProfitOff() {
        super.availableProfitOff();
        rootView.findViewById(R.id.lssn_iv_mode_off).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.lssn_iv_mode_on).setVisibility(View.GONE);
    }

    @Override
    public void profitable_click() {
        super.profitable_click();
        ((LockScreenSlideActivity) getContext()).isClickedPedometerItems = true;
        // The label is built before stsUpdate_0to1 runs, so it reflects the state before the
        // update; for example, 30 points shows "30 P".
        String showPoint = StepProfitableUtil.getPoint_where_sts0(getContext()) + " P";
        showPointAnimation(showPoint);
        StepProfitableUtil.stsUpdate_0to1(getContext());
        start_BoomAnimation(R.layout.lockscreen_step_point_image_view_for_anim);
    }

    @Override
    protected void profitable_click_animationFinish() {

        //아직 획득하지 못한 보상이 있다면
        if (StepProfitableUtil.getProfitableCount_whereSts0(getContext()) > 0) {
            // While any unclaimed reward remains, the button is shown again and the parent's
            // finish step is skipped.
            showProfitable_clickBtn();
        } else {
            if (step_profitable_count != null) {
                step_profitable_count.setVisibility(View.GONE);
            }
            super.profitable_click_animationFinish();
        }
    }

    @Override
    protected void showProfitable_clickBtn() {
        if (StepProfitableUtil.getProfitableCount_whereSts0(getContext()) > 0) {
            // The count is shown as plain digits, so 3 unclaimed rewards set the badge to "3".
            step_profitable_count.setText(String.valueOf(StepProfitableUtil.getProfitableCount_whereSts0(getContext())));
            step_profitable_count.setVisibility(View.VISIBLE);
            super.showProfitable_clickBtn();
        } else {
            hideProfitable_clickBtn();
        }
    }

    @Override
    public void checkProfitableBtn() {
        // Both branches make the button state match the current unclaimed-reward count.
        if (StepProfitableUtil.getProfitableCount_whereSts0(getContext()) > 0) {
            showProfitable_clickBtn();
        } else {
            hideProfitable_clickBtn();
        }
    }

    @Override
    public void destroy() {
        // The badge is hidden before the parent tears down its own state.
        if (step_profitable_count != null) {
            step_profitable_count.setVisibility(View.GONE);
        }
        super.destroy();
    }

}
