/*
 * Runs a lock screen that the user swipes away. It first shows a slide panel, normal or auto
 * depending on a stored mode string. A finished swipe replaces that panel with a security panel
 * picked by the stored lock type, or closes the screen at once when the lock type is swipe. On
 * resume it asks the server for profitable items, upserts them into Realm and connects to a
 * step-sensor service through broadcasts; on pause it sends pending item and pedometer saves and
 * disconnects. A static request handle lets only one list request run at a time, and the save
 * requests return without sending while it is set. Both panels take their touches through
 * OnSwipeTouchListener, which reports slide progress, a finished swipe or a cancel.
 */
package com.sv.svl.l.business.lockscreen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.itsxtt.patternlock.PatternLockView;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.LockbaseActivity;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;
import com.sv.svl.l.business.securityscreen.SecurityQuestionLockScreenActivity;
import com.sv.svl.l.business.securityscreen.SecurityScreenParent;
import com.sv.svl.l.business.securityscreen.SecurityScreenPassword;
import com.sv.svl.l.business.securityscreen.SecurityScreenPatternView;
import com.sv.svl.l.business.securityscreen.SecurityScreenPinNo;
import com.sv.svl.l.member.MemberSignoutHelper;

import io.realm.Realm;

import java.io.FileInputStream;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.SupportRSBlurTransformation;

public class LockScreenSlideActivity extends LockbaseActivity{
    /** 스와이프 거리 */
    private static final int SWIPE_THRESHOLD = 240;


    /**
     * Only set while in security mode; it is destroyed and its listener removed before
     * modeSecurity builds a new one and in onDestroy.
     */
    protected SecurityScreenParent securityScreenSlideParent;


    /**
     * Recreated by every modeChange call; network callbacks, the step receiver and onResume or
     * onPause reach the current panel through it, so it must be set before reqStepProfitableList
     * runs.
     */
    protected LockScreenSlideParent lockScreenSlideParent;

    /**
     * Holds one panel at a time: each mode switch calls removeAllViews before adding, so
     * getChildAt(0) is the panel that is showing now.
     */
    protected RelativeLayout lssa_rl;



    boolean isPointRefreshed = false;


    /**
     * Read from preferences once in onCreate; a value above swipe's number turns on the blurred
     * background and the gold-amount handling in the list response.
     */
    private int lockType = 0;
    /**
     * True while a security panel is showing; the step receiver ignores broadcasts then, and
     * onResume switches back to the slide panel.
     */
    private boolean isSecurityMode = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built without attaching it to the window, so all views can be set up
        // before addWindowManager runs at the end of onCreate.
        initLockLayoutWithoutAddWindowManager(R.layout.lock_screen_slide_activity);

        // Static flag on the service marking the lock screen as open; lockScreenClose is where it
        // is cleared.
        LockScreenService.isOpenLockScreen = true;

        // Resets the gold counters so the first list response can show the item button again.
        itemAmount = 0;
        isGetItem = 0;

        // 락스크린 슬라이드 관련
        {
            lssa_rl = ((RelativeLayout)wrapperRootView.findViewById(R.id.lssa_rl));
            paddingStatusAndNavigationBar(R.id.lssa_rl);

            // lockType must be read before the blur check below; modeChange must run before
            // initIsFirstLockscreen, which tests the panel type it creates.
            lockType = SP.instance.getLockscreen_securityMode(this);
            modeChange();
            setLockScreenBg();
            if(lockType > ConstLockScreen.SECURITY_MODE.swipe.NO){
                // The blurred copy is only loaded for lock types above swipe, the ones that show a
                // security panel over the blur layer.
                setLockScreenBgBlur();
            }
            // The screen starts in slide mode, where the blur layer stays hidden.
            invisibleBlur();
            signinCheck();
            // OutOfMemoryError is caught along with exceptions so that a failure in the intro
            // overlay or its frame animation still leaves a working lock screen.
            try {
                initIsFirstLockscreen();
            }catch (OutOfMemoryError | Exception e){
                e.printStackTrace();
            }
        }

        // 락스크린 컨테이너에 보여지고 이것을 Window Manager 에 넣는다.
        addWindowManager();
    }
    /**
     * Returns when a member is signed in; otherwise it shows a one-button overlay whose click
     * signs out and closes that overlay.
     */
    private void signinCheck(){
        if(null != getSignedMember()){
            return;
        }
        showOverlayButtonOne(R.string.SVLA0024, R.string.SUIN0007, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberSignoutHelper.signout(LockScreenSlideActivity.this);
                hideOverlayButtonOne();
            }
        });
    }
    /**
     * Shows the intro overlay only while the stored first-lockscreen flag is true; the touch
     * handler below clears that flag, so the overlay appears until the user touches the profit
     * hint once.
     */
    private void initIsFirstLockscreen() {
        boolean isFirstLockscreen = SP.instance.isFirstLockscreen_desc(this);

        if(!isFirstLockscreen) return;

        ViewGroup lssa_fl = (ViewGroup)wrapperRootView.findViewById(R.id.lssa_fl);
        /** Add lockscreen desc overlay */
        View ldo = View.inflate(this, R.layout.lockscreen_desc_overlay, null);
        lssa_fl.addView(ldo);
        destroyEvent_touch_click(R.id.ldo_ll);

        // The hint's top margin is 208dp over the auto panel and 250dp over the normal one; on a
        // display density of 2.0 that gives 416 and 500 pixels.
        LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams)wrapperRootView.findViewById(R.id.ldo_ll_profit).getLayoutParams();
        if(lockScreenSlideParent instanceof LockScreenSlideAuto){
            ll_params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 208, getResources().getDisplayMetrics()),0,0);
        }else{
            ll_params.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics()),0,0);
        }
        wrapperRootView.findViewById(R.id.ldo_ll_profit).setLayoutParams(ll_params);

        ((AnimationDrawable)wrapperRootView.findViewById(R.id.ldo_iv_profit).getBackground()).start();
        /** 터치 삭제 | Touch destroy event */
        View.OnTouchListener touch = new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent ev) {
                // The listener is attached only to the profit hint, so the view hidden here is
                // that hint; the check that follows then finds it invisible, stores the flag as
                // false and removes the whole overlay on the first touch.
                view.setVisibility(View.INVISIBLE);

                int visibility = wrapperRootView.findViewById(R.id.ldo_ll_profit).getVisibility();
                if(View.INVISIBLE == visibility){
                    SP.instance.setFirstLockscreen_desc(LockScreenSlideActivity.this, false);

                    wrapperRootView.findViewById(R.id.ldo_ll).setVisibility(View.GONE);
                }
                // Returning false does not consume the touch.
                return false;
            }
        };
        wrapperRootView.findViewById(R.id.ldo_ll_profit).setOnTouchListener(touch);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Each panel is torn down in its own try block, so a failure in one still lets the other
        // be destroyed and super.onDestroy run.
        try {
            if(lockScreenSlideParent != null) {
                lockScreenSlideParent.destroy();
                lockScreenSlideParent.setOnTouchListener(null);
                lockScreenSlideParent = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (securityScreenSlideParent != null){
                securityScreenSlideParent.destroy();
                securityScreenSlideParent.setOnTouchListener(null);
                securityScreenSlideParent = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 락스크린 슬라이드 모드로 변경
     */
    public void modeChange(){
        // The old slide panel loses its listener and is destroyed before a new one replaces it, so
        // two panels never react to touches together.
        lssa_rl.removeAllViews();
        isSecurityMode = false;
        if(lockScreenSlideParent != null) {
            lockScreenSlideParent.setOnTouchListener(null);

            lockScreenSlideParent.destroy();
            lockScreenSlideParent = null;


        }

        String lockscreen_mode = SP.instance.getLockscreen_mode(this);
        // Only the exact string "normal" gives the normal panel; any other stored value gives the
        // auto panel.
        boolean isNormal = lockscreen_mode.equals("normal");

        if(isNormal){
            lockScreenSlideParent = new LockScreenSlideNormal(this);
        }else {
            lockScreenSlideParent = new LockScreenSlideAuto(this);
        }
        lssa_rl.addView(lockScreenSlideParent);
        // A finished swipe moves to the security panel; a cancel restores full alpha and zero
        // margins; partial drags fade and shrink the panel.
        lockScreenSlideParent.setOnTouchListener(new OnSwipeTouchListener(this) {

            @Override
            public void onSwipe(){
                super.onSwipe();

                modeSecurity();
            }
            @Override
            public void onCancel() {

                super.onCancel();


                // runOnUiThread runs the block at once when called on the UI thread, so the reset
                // is applied before the next touch event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lockScreenSlideParent.setAlpha(1f);
                        ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams)lockScreenSlideParent.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        lockScreenSlideParent.setLayoutParams(layoutParams);
                    }
                });
            }

            @Override
            public void onSliding(float slide){
                super.onSliding(slide);

                // A zero slide is skipped, so the panel does not change on a drag that has not
                // moved.
                if(0 < slide){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The fade falls linearly with distance and stops at zero: a slide of
                            // 180 gives 0.25 alpha and a 15dp margin (20 * 0.75), while 300 clamps
                            // to 0 and gives the full 20dp margin.
                            float opaque = (SWIPE_THRESHOLD - slide) / SWIPE_THRESHOLD;
                            if(opaque < 0) opaque = 0;

                            lockScreenSlideParent.setAlpha(opaque);
                            ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams)lockScreenSlideParent.getLayoutParams();
                            int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20 * (1-opaque), getResources().getDisplayMetrics());
                            layoutParams.setMargins(margin, margin, margin, margin);
                            lockScreenSlideParent.setLayoutParams(layoutParams);
                        }
                    });
                }
            }
        });

    }

    /**
     * Switches to the security panel that matches lockType; the none and password types both get
     * the password panel, and the swipe type closes the lock screen without adding any panel.
     */
    public void modeSecurity(){
        lssa_rl.removeAllViews();
        isSecurityMode = true;
        if (securityScreenSlideParent!=null) {
            securityScreenSlideParent.destroy();
            securityScreenSlideParent.setOnTouchListener(null);
            securityScreenSlideParent = null;
        }

        if(lockType == ConstLockScreen.SECURITY_MODE.none.NO){
            securityScreenSlideParent = new SecurityScreenPassword(this);
        }else if(lockType == ConstLockScreen.SECURITY_MODE.swipe.NO){
            lockScreenClose();
            return;
        }else if(lockType == ConstLockScreen.SECURITY_MODE.pattern.NO){
            securityScreenSlideParent = new SecurityScreenPatternView(this);
        }else if(lockType == ConstLockScreen.SECURITY_MODE.pin.NO){
            securityScreenSlideParent = new SecurityScreenPinNo(this);
        }else if(lockType == ConstLockScreen.SECURITY_MODE.password.NO){
            securityScreenSlideParent = new SecurityScreenPassword(this);
        }

        // The blur layer is shown before the panel is added, so the security panel sits over the
        // blurred background.
        visibleBlur();
        lssa_rl.addView(securityScreenSlideParent);
        // Swiping on the security panel hides the blur and goes back to the slide panel.
        securityScreenSlideParent.setOnTouchListener(new OnSwipeTouchListener(this) {

            @Override
            public void onSwipe(){
                super.onSwipe();

                invisibleBlur();
                modeChange();
            }
        });
    }

    /**
     * 락스크린 해제
     */
    public void lockScreenClose(){
        // The service flag is cleared before finish so the service sees the lock screen as closed.
        LockScreenService.isOpenLockScreen = false;
        finish();
    }
    /**
     * Opens the security question screen with swipe's number as the request code; onActivityResult
     * closes the lock screen on RESULT_OK without checking that code.
     */
    public void clearSecurity(){
        Intent intent = new Intent(this, SecurityQuestionLockScreenActivity.class);
        startActivityForResult(intent,ConstLockScreen.SECURITY_MODE.swipe.NO);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel, keeps the lock screen open.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        lockScreenClose();
    }

    /**
     * Decodes the saved background from the app's private file storage by the name
     * LockScreenBGUtil gives and lets Glide show it at a 0.3 thumbnail first.
     */
    public void setLockScreenBg(){
        String name = LockScreenBGUtil.getBgPath(this);
        try (FileInputStream fis = this.openFileInput(name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(fis);

            Glide.with(this)
                    .load(bitmap)
                    .apply(new RequestOptions().error(R.drawable.lock_back_main_31))
                    .thumbnail(0.3f)
                    .into((ImageView) wrapperRootView.findViewById(R.id.iv_lock_screen_background));
        }catch (OutOfMemoryError |Exception e) {
            // On any failure, including running out of memory while decoding, the stored
            // background number is set to 31 and the bundled drawable is shown.
            SP.instance.setLockscreenBG_no(this, 31);
            Glide.with(this)
                    .load(R.drawable.lock_back_main_31)
                    .apply(new RequestOptions().error(R.drawable.lock_back_main_31))
                    .thumbnail(0.3f)
                    .into((ImageView) wrapperRootView.findViewById(R.id.iv_lock_screen_background));
        }
    }

    /**
     * Loads the same background file as setLockScreenBg into the blur view, blurred with radius 5
     * and sampling 10; on failure it stores background number 31 and uses the bundled drawable,
     * blurred the same way.
     */
    public void setLockScreenBgBlur() {
        String name = LockScreenBGUtil.getBgPath(this);
        try (FileInputStream fis = this.openFileInput(name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(fis);

            Glide.with(this)
                    .load(bitmap)
                    .apply(new RequestOptions().error(R.drawable.lock_back_main_31).transform(new SupportRSBlurTransformation(5,10)))
                    .thumbnail(0.3f)
                    .into((ImageView) wrapperRootView.findViewById(R.id.lssa_iv_blur));
        }catch (OutOfMemoryError |Exception e) {
            SP.instance.setLockscreenBG_no(this, 31);
            Glide.with(this)
                    .load(R.drawable.lock_back_main_31)
                    .apply(new RequestOptions().error(R.drawable.lock_back_main_31).transform(new SupportRSBlurTransformation(5,10)))
                    .thumbnail(0.3f)
                    .into((ImageView) wrapperRootView.findViewById(R.id.lssa_iv_blur));
        }
    }

    public void visibleBlur() {
        // The blur layer is shown only by modeSecurity and hidden on every return to slide mode.
        wrapperRootView.findViewById(R.id.lssa_rl_blur).setVisibility(View.VISIBLE);
    }

    public void invisibleBlur() {
        wrapperRootView.findViewById(R.id.lssa_rl_blur).setVisibility(View.GONE);
    }

    /**
     *
     * Step Count, Global value
     */
    public int stepCount;
    public int stepSec;
    public float totalVelocity;
    public float totalDistance;
    public float tmpSec;
    public int totalStepCount;
    StepReceiver stepReceiver;
    /**
     * The receiver only accepts this action, the one the step service uses to deliver step data to
     * this activity.
     */
    private IntentFilter stepIntentFilter = new IntentFilter("SupervankL.LockScreenService.STEP_REGIST_ACTIVITY");
    /**
     * Step broadcasts only change the screen while the step tab is selected and the slide panel is
     * showing; the count text is updated first, then the step layout computes calories and
     * distance from the seconds value.
     */
    final class StepReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            if(R.id.lsil_cb_step != SP.instance.getLockscreen_tabType(LockScreenSlideActivity.this)) return;
            if (isSecurityMode) return;

            try {
                // Missing extras fall back to 0, so a broadcast with no step data shows a count of
                // zero.
                stepCount = intent.getIntExtra("stepCount", 0);
                stepSec = intent.getIntExtra("stepSec", 0);

                TextView lsis_step_tv_walk_count = (TextView)wrapperRootView.findViewById(R.id.lsis_step_tv_walk_count);

                lsis_step_tv_walk_count.setText(LocalizeNumber.withFormat(stepCount));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        totalStepCount = stepCount;
                        // Expects the step layout as the first child of the panel container; any
                        // other child makes the cast throw, and the catch only prints it.
                        LockScreenSlideStepLayout rsv_main_cl = ((LockScreenSlideStepLayout)lockScreenSlideParent.view_container.getChildAt(0));
                        rsv_main_cl.getCaloriesAndDistanceFromWalkCount(stepSec);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

            // A separate try block lets a requestAgain flag still refresh the item list when the
            // step UI update fails.
            try {
                boolean requestAgain = intent.getBooleanExtra("requestAgain", false);

                if (requestAgain) {
                    reqStepProfitableList();
                }
            }catch (Exception e){
                LOG.e(e);
            }
        }
    }
    /**
     * A single intent is reused for connecting and disconnecting; putExtra replaces the earlier
     * values, so each send carries only the current flag.
     */
    private Intent activityConnectIntent;
    /**
     * The receiver object is created once and registered again on each resume; after registering
     * it, the activity asks the service to connect the walk sensor.
     */
    private void registerStepReceiver() {
        if(stepReceiver == null) {
            stepReceiver = new StepReceiver();
        }
        try {
            this.registerReceiver(stepReceiver, stepIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendBroadcastOnRegister();
    }
    /**
     * 걸음 센서 서비스에 연결 | Connect to the sensors
     */
    public void sendBroadcastOnRegister() {
        try {
            // init intent
            if (activityConnectIntent == null) {
                activityConnectIntent = new Intent("SupervankL.LockScreenService.STEP_CONNECT_ACTIVITY");
            }
            this.sendBroadcast(activityConnectIntent
                    .putExtra("isConnectWalkSensor", true)
                    .putExtra("CALL_FROM", this.getClass().getSimpleName().trim())
                    .putExtra("connectType", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Service Connection
     */
    private void unregisterStepReceiver() {
        sendBroadcastOnUnRegister();
        try {
            unregisterReceiver(stepReceiver);
        } catch (Exception e) {
            LOG.e(e);
        }
    }
    public void sendBroadcastOnUnRegister() {
        try {
            if (activityConnectIntent == null) {
                activityConnectIntent = new Intent("SupervankL.LockScreenService.STEP_CONNECT_ACTIVITY");
            }
            this.sendBroadcast(activityConnectIntent
                    .putExtra("isConnectWalkSensor", false)
                    .putExtra("CALL_FROM", this.getClass().getSimpleName().trim())
                    .putExtra("connectType", 0));
        } catch (Exception e) {
            LOG.e(e);

        }
    }


    @Override
    public void onResume() {
        // The list request is sent before super.onResume and calls availableProfitOff on the slide
        // panel, so the panel created in onCreate must already exist.
        reqStepProfitableList();

        super.onResume();
        invisibleBlur();
        // Coming back from the background while a security panel was showing drops back to the
        // slide panel, so the user has to swipe again.
        if(isSecurityMode) modeChange();

        registerStepReceiver();

        // Init AddTimeItem

        if(lockScreenSlideParent instanceof LockScreenSlideAuto){
            // Only the auto panel has time profit to restart.
            LockScreenSlideAuto lsa = (LockScreenSlideAuto)lockScreenSlideParent;
            lsa.initTimeProfit();
        }

        // Init Pedometer Data in Stepfragment
        try {
            // Lets the panel reload its pedometer data; any failure there is printed and does not
            // stop the resume.
            if (lockScreenSlideParent instanceof LockScreenSlideNormal || lockScreenSlideParent instanceof LockScreenSlideAuto)
                lockScreenSlideParent.onResume();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        // 백그라운드 전환 시 프로피터블 저장
        reqStepProfit_save();
        reqItemProfit_save();


        super.onPause();
        try {
            if (lockScreenSlideParent instanceof LockScreenSlideNormal || lockScreenSlideParent instanceof LockScreenSlideAuto)
                lockScreenSlideParent.onPause();
        }catch (Exception e) {
            e.printStackTrace();
        }
        isPointRefreshed = false;
        unregisterStepReceiver();
    }



    /**
     * Turns a touch stream into one result per gesture: ACTION_UP or ACTION_CANCEL reports onSwipe
     * if a threshold was passed during the gesture and onCancel otherwise, and is_result_sent
     * stops a second report.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {



        private final GestureDetector gestureDetector;

        /**
         * is_changed becomes true once a drag passes the threshold; is_result_sent marks that this
         * gesture already reported. onDown resets both.
         */
        private boolean is_changed = false;
        private boolean is_result_sent = false;

        public OnSwipeTouchListener(Context ctx) {
            gestureDetector = new GestureDetector(ctx, new GestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                if (!is_result_sent) {
                    is_result_sent = true;
                    if (is_changed) {
                        onSwipe();
                    } else {
                        onCancel();
                    }
                }
                // The up and cancel events are consumed here and are not passed on to the gesture
                // detector.
                return true;
            }
            // onDown returns true, so the detector claims the gesture and this view keeps getting
            // the move events.
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            /** 스와이프 재빠르기 */
            private static final int SWIPE_VELOCITY_THRESHOLD = 1;

            @Override
            public boolean onDown(MotionEvent e) {
                is_result_sent = false;
                is_changed = false;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if(is_changed) {
                    onSwipe();
                }else {
                    onCancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The axis with the larger total travel decides the direction: diffX -300 and
                // diffY 50 is horizontal, passes 240 and calls onSwipeLeft, while diffX 100 only
                // reports onSliding(100).
                boolean result = true;
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // 가로 스와이프
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0) {
                                onSwipeRight();
                            } else {
                                onSwipeLeft();
                            }
                            is_changed = true;
                        }
                        // Once a swipe is recognized, later moves in the same gesture report no
                        // more slide progress.
                        if(!is_changed){
                            onSliding(Math.abs(diffX));
                        }
                    }
                    // 세로 스와이프
                    else {
                        if(Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                            if(diffY > 0){
                                onSwipeBottom();
                            }else{
                                onSwipeTop();
                            }
                            is_changed = true;
                        }
                        if(!is_changed){
                            onSliding(Math.abs(diffY));
                        }
                    }
                }catch (Exception ex){
                    // An exception such as a null first event is printed, and the method returns
                    // false for this move.
                    ex.printStackTrace();
                    result = false;
                }
                return result;
            }
        }

        public void onSwipeRight() {
        }

        public void onSwipeLeft() {
        }

        public void onSwipeTop() {
        }

        public void onSwipeBottom() {
        }

        /**
         * Empty hooks; callers override onSwipe, onCancel and onSliding, and the four direction
         * callbacks do nothing unless overridden.
         */
        public void onSwipe() {
        }

        public void onCancel() {
        }

        public void onSliding(float diff) {}
    }


    /**
     * =====================================================================================
     *
     * List up profitable
     *
     * =====================================================================================
     */

    private Netback netback = new Netback() {
        // The static handle is cleared before dispatch, so a callback such as the 401 retry can
        // start a new list request.
        @Override
        public boolean handleMessage(Message msg) {
            reqThread_profitableList = null;

            super.handleMessage(msg);
            return false;
        }

        @Override
        public void res100s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
        }

        @Override
        public void res200s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

            try{
                // Header keys are read in order, and a missing key throws into the catch, so every
                // step after it is skipped; for example, without pattern_sts the gold amount and
                // smart-banner flag stay unchanged.
                step_ProfitableRealm(resHeaders.get("values").getAsJsonArray());

                // Save pattern capcha status
                SP.instance.setCapcha_patternStatus(LockScreenSlideActivity.this, resHeaders.get("pattern_sts").getAsInt());
                SP.instance.setCapcha_patternImg(LockScreenSlideActivity.this, resHeaders.get("pattern_img").getAsString());

                // The gold amount is only used for lock types above swipe, and the button only
                // appears while isGetItem is still 0, meaning nothing is waiting to be saved.
                if(lockType > ConstLockScreen.SECURITY_MODE.swipe.NO) {
                    itemAmount = resHeaders.get("values_gold").getAsInt();
                    if (itemAmount > 0 && isGetItem == 0) {
                        // The actual child of the container decides which panel method runs, so
                        // the result follows whichever mode is showing when the response arrives.
                        if (lssa_rl.getChildAt(0) instanceof LockScreenSlideAuto) {
                            lockScreenSlideParent.checkProfitableBtn();
                        } else if (lssa_rl.getChildAt(0) instanceof LockScreenSlideNormal) {
                            lockScreenSlideParent.availableProfitOn();
                        }
                    }
                }

                boolean isSmartBanner = resHeaders.get("is_smart_banner").getAsBoolean();

                SP.instance.setSmartBanner(LockScreenSlideActivity.this, isSmartBanner);

            }catch (Exception e){
                LOG.e(e);
            }
        }

        @Override
        public void res300s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
        }

        @Override
        public void res400s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
        }

        @Override
        public void res401(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
            // Signs in again and repeats the list request on success; on failure it does nothing.
            reSiginin_when401(
                    new Runnable() {
                        @Override
                        public void run() {
                            reqStepProfitableList();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            // NOP
                        }
                    }
            );
        }

        @Override
        public void res406(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
        }

        @Override
        public void res499(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
            showOverlayForcedSignout_499();
        }

        @Override
        public void res500s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
        }

        @Override
        public void res503(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
        }

        @Override
        public void res505(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
        }
    };
    /**
     * Static, so a list request started by an earlier instance of this activity still blocks new
     * requests and saves until its response clears the handle.
     */
    private static Network.RequestThread reqThread_profitableList;
    private void reqStepProfitableList() {
        if(reqThread_profitableList != null) {
            return;
        }

        // The profit button is turned off before each request, and only the response can turn it
        // on again.
        lockScreenSlideParent.availableProfitOff();

        // The POST body is an empty JSON object; authorization and language come from headers.
        reqThread_profitableList = Network.request
                .byPost(netback, Api.getMainDomain()+"/mine/checkItemList", new StringBuilder().append(new JsonObject()))
                .setHeader("Authorization", getAuthorization())
                .setHeader("Content-Language", getMemberLanguageCode());
        reqThread_profitableList.start();
    }

    /**
     * itemAmount holds the gold count from the last list response. A nonzero isGetItem marks a
     * collected item waiting for its save; a successful save sets it back to 0.
     */
    public int itemAmount = 0;
    public int isGetItem = 0;
    /**
     * Upserts each entry by insert_timestamp inside one transaction: a new timestamp gets a row
     * with sts 0, and a known one only updates point and keeps its sts, so an entry already at sts
     * 1 stays that way.
     */
    private void step_ProfitableRealm(JsonArray objects) {
        try (Realm realm = getDefaultRealm()) {
            realm.beginTransaction();
            for (JsonElement obj : objects) {
                JsonObject values = obj.getAsJsonObject();

                long insert_timestamp = values.get("insert_timestamp").getAsLong();
                long point = values.get("point").getAsLong();

                StepProfitableRealm model = realm
                        .where(StepProfitableRealm.class)
                        .equalTo("insert_timestamp", insert_timestamp)
                        .findFirst();


                if (model == null){
                    model = new StepProfitableRealm()
                            .setInsert_timestamp(insert_timestamp)
                            .setPoint(point)
                            .setSts(0);
                }else{
                    model.setPoint(point);
                }

                realm.insertOrUpdate(model);
                LOG.e(model.toString());
            }
            realm.commitTransaction();
        }

        // After the write, the auto panel turns its profit button on when any row still has sts 0,
        // then either panel rechecks the button.
        if(lockScreenSlideParent == null) return;
        if(lssa_rl.getChildAt(0) instanceof LockScreenSlideAuto) {
            if (StepProfitableUtil.getProfitableCount_whereSts0(this) > 0) {
                lockScreenSlideParent.availableProfitOn();
            }
        }
        lockScreenSlideParent.checkProfitableBtn();
    }

    /**
     * =====================================================================================
     *
     * Save profitable
     *
     * =====================================================================================
     */

    public void reqItemProfit_save() {
        if(reqThread_profitableList != null) {
            return;
        }

        try {
            if(isGetItem == 0) {
                return;
            }

            JsonObject body = new JsonObject();
            body.addProperty("is_get_item", isGetItem);

            Network.request
                    .byPut(new Netback() {
                        @Override
                        public void res100s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

                        }

                        @Override
                        public void res200s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
                            try {
                                // Clearing the flag only after a 2xx response means a failed save
                                // keeps the item pending for the next pause.
                                isGetItem = 0;
                            }catch (Exception e){
                                LOG.e(e);
                            }
                        }

                        @Override
                        public void res300s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

                        }

                        @Override
                        public void res400s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

                        }

                        @Override
                        public void res401(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
                            reSiginin_when401(new Runnable() {
                                @Override
                                public void run() {
                                    reqItemProfit_save();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    // NOP
                                }
                            });
                        }

                        @Override
                        public void res406(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

                        }

                        @Override
                        public void res499(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

                        }

                        @Override
                        public void res500s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

                        }

                        @Override
                        public void res503(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

                        }

                        @Override
                        public void res505(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

                        }
                    }, Api.getMainDomain()+"/mine/userMineItems", new StringBuilder().append(body.toString()))
                    .setHeader("Authorization", getAuthorization())
                    .start();

        }catch (Exception e){
            LOG.e(e);
        }
    }
    /**
     * Sends the newest insert_timestamp among rows with sts 1 as last_timestamp. Nothing is sent
     * while a list request is pending, before the pedometer items were clicked, or when that
     * timestamp is 0 or less. The response is ignored.
     */
    public void reqStepProfit_save(){
        if(reqThread_profitableList != null) {
            return;
        }

        if(!isClickedPedometerItems) return;

        long lastStepProfiTimestamp_whereSts1 = StepProfitableUtil.getInsertTimestamp_whereSts1(this);

        if(0 >= lastStepProfiTimestamp_whereSts1) return;

        JsonObject body = new JsonObject();
        body.addProperty("last_timestamp",lastStepProfiTimestamp_whereSts1);

        Network.request
                .byPut(Netback.getEmptyNetback(), Api.getMainDomain()+"/mine/userMinePedometerLite", new StringBuilder().append(body.toString()))
                .setHeader("Authorization", getAuthorization())
                .start();
    }

    /**
     * Gate for reqStepProfit_save.
     */
    public boolean isClickedPedometerItems = false;


    /**
     * =====================================================================================
     *
     * Show Capcha Button and layout
     *
     * =====================================================================================
     */

    public void showOverlayPatternCapcha() {
        hideKeyboard();
        try {
            wrapperRootView.findViewById(R.id.opc_ll).setVisibility(View.VISIBLE);
            wrapperRootView.findViewById(R.id.opc_ll).setOnTouchListener(dummyTouch);
            wrapperRootView.findViewById(R.id.opc_ll).setOnClickListener(dummyClick);

            String patternImgStr = SP.instance.getCapcha_patternImg(this);
            byte[] imageBytes = Base64.decode(patternImgStr, Base64.DEFAULT);
            Glide.with(this)
                    .load(imageBytes)
                    .into((ImageView) wrapperRootView.findViewById(R.id.opc_pattern_img));

            ((PatternLockView) wrapperRootView.findViewById(R.id.opc_pattern)).setOnPatternListener(new PatternLockView.OnPatternListener() {
                @Override
                public void onStarted() {}

                @Override
                public void onProgress(ArrayList<Integer> selectedList) {}

                @Override
                public boolean onComplete(ArrayList<Integer> selectedList) {
                    // Joins the selected cell indexes with commas, so a selection of 0, 4 and 8
                    // sends "0,4,8"; an empty selection sends an empty key.
                    String key = "";
                    for(int i=0; i<selectedList.size(); i++){
                        if(key.length() > 0) key += ",";
                        key += String.valueOf(selectedList.get(i));
                    }

                    reqPatternCheck(key);

                    return true;
                }
            });

            wrapperRootView.findViewById(R.id.opc_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapperRootView.findViewById(R.id.opc_ll).setVisibility(View.GONE);
                }
            });

        } catch (NullPointerException e) {
            LOG.w(e);
        } catch (Exception e) {
            LOG.e(e);
        }

    }

    /**
     * Sends the drawn pattern key with a PUT; the loading indicator is hidden in handleMessage,
     * which runs for every response.
     */
    private void reqPatternCheck(String key) {
        JsonObject body = new JsonObject();
        body.addProperty("pattern_key", key);

        showLoading();
        Network.request.byPut(new Nandler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideLoading();
            }

            @Override
            public void res100s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

            }

            @Override
            public void res200s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
                // A pass closes the overlay and stores a captcha status of 0; on the auto panel
                // the profitable click is then repeated after 300 ms.
                wrapperRootView.findViewById(R.id.opc_ll).setVisibility(View.GONE);
                SP.instance.setCapcha_patternStatus(LockScreenSlideActivity.this, 0);

                if(lockScreenSlideParent instanceof LockScreenSlideAuto){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lockScreenSlideParent.profitable_click();
                        }
                    }, 300L);
                }
            }

            @Override
            public void res300s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

            }

            @Override
            public void res400s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

            }

            @Override
            public void res401(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

            }

            // A 406, 499, 503 or 505 response also closes the overlay before the shared handler
            // runs, so the captcha does not cover its message.
            @Override
            public void res406(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
                wrapperRootView.findViewById(R.id.opc_ll).setVisibility(View.GONE);

                showServerResponse_when406(resHeaders, resBody);
            }

            @Override
            public void res499(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
                wrapperRootView.findViewById(R.id.opc_ll).setVisibility(View.GONE);

                showOverlayForcedSignout_499();
            }

            @Override
            public void res500s(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {

            }

            @Override
            public void res503(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
                wrapperRootView.findViewById(R.id.opc_ll).setVisibility(View.GONE);
                res503_serverUnderstructure(resHeaders, resBody);
            }

            @Override
            public void res505(@NonNull JsonObject resHeaders, @NonNull JsonArray resBody) {
                wrapperRootView.findViewById(R.id.opc_ll).setVisibility(View.GONE);
                res505_forcedUpdate(resHeaders, resBody);
            }
        }, Api.getMainDomain()+"/capcha/setPatternCheck", new StringBuilder().append(body.toString()))
                .setHeader("Authorization", getAuthorization())
                .start();
    }


    /**
     * Back is ignored so the back key cannot dismiss the lock screen.
     */
    @Override
    public void onBackPressed() {
        // NOP !!!
    }










    // 권한 돌려주는 메소드 | Android 6 (api 23) 이상
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // grantResults is read at the same index as permissions. The loop stops after the first
        // denial marked as don't-ask-again, so at most one overlay appears.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int permissionResult = grantResults[i];
            if (permissionResult == PackageManager.PERMISSION_DENIED) {

                // 사용자가 해당 권한을 거부했을때 지정해줘야 하는 동작

                if (!shouldShowRequestPermissionRationale(permission)) {
                    // "다시 묻지 않음"을 사용자가 체크하고 거부를 선택한 경우

                    showOverlayButtonTwo(R.string.SVL00006, R.string.SUIN0006, R.string.SUIN0007, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            hideOverlayButtonTwo();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideOverlayButtonTwo();

                            try {

                                // Opens this app's details page in system settings; if no activity
                                // handles that, it falls back to the general application settings
                                // list.
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();

                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    });


                    break;
                } else {
                    // 아직 사용자가 "다시 묻지 않음"을 체크하지 않은 채 승인요청을 거부한경우 or 최초로 권한을 요청하는 경우
                    // 단순히 권한이 승인되지 않은 경우로 판단
                    LOG.d("denied without 'dont ask'");
                }

            }

        }


        // The bookmark screen opens only when no result is a denial and the request code is 12514,
        // and only if the favorites layout is the panel's first child; an empty result array
        // contains no denial, so it passes this check.
        if(!ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED) && 12514 == requestCode){
            View view = lockScreenSlideParent.view_container.getChildAt(0);
            if(view instanceof LockScreenSlideFavoriteLayout){
                ((LockScreenSlideFavoriteLayout)view).startBookmarkActivity();
            }
        }



    }
}
