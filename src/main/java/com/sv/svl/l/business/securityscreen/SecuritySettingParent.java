/*
 * Base view for the security-entry screens: it inflates a layout into rootView and holds the
 * two-step state that subclasses share. is_first is true while the first entry is awaited, and
 * tmp_password holds that first entry so the confirmation can be compared against it.
 * wrongSecurity turns the title red, vibrates, and calls wrongRunnable after one second to restore
 * it; subclasses extend both. A confirmed code goes through checkSecurityQuestion, which either
 * calls saveSecurity or asks the hosting activity to open the question screen. onReset returns the
 * view to the first step.
 */
package com.sv.svl.l.business.securityscreen;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidbase.log.LOG;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.appbase.view.AutoSetText;

public class SecuritySettingParent extends RelativeLayout {

    protected boolean is_first = true;
    protected String tmp_password = "";

    protected RelativeLayout rootView;
    /**
     * Kept so the view can check whether it is hosted by SecuritySettingInnerActivity; under any
     * other context, onFinish and the question call do nothing.
     */
    private Context context;

    public SecuritySettingParent(Context context, int viewResId) {
        super(context);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the layout root's layout_* attributes are ignored
        // when it is added to this view.
        rootView = (RelativeLayout) inflater.inflate(viewResId, null, false);
        addView(rootView);
    }



    // ------------------------------------------------------------------------
    // -- Native user interface
    // ------------------------------------------------------------------------

    public void onViewCreated() {
    }

    /**
     * Reports the click as handled whatever super returns.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    protected void wrongSecurity() {
        ((AutoSetText) rootView.findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#d81212"));

        vibration(200);

        // The Handler binds to the looper of the calling thread, here the UI thread, so
        // wrongRunnable runs there after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                wrongRunnable();
            }
        }, 1000);
    }



    // ------------------------------------------------------------------------
    // -- Vibration
    // ------------------------------------------------------------------------

    private Vibrator vibrator;
    private Handler vibratorHandler;
    private Runnable vibratorRunnable;

    /**
     * Fetches the system vibrator lazily and cancels any running vibration before starting a new
     * one. The pattern {0, duration} starts at once and, with repeat -1, plays a single time. Any
     * exception is logged and the call does nothing more.
     */
    protected void vibration(long durationMillis) {
        try {
            if(vibrator == null){
                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator == null)
                return;

            vibrator.cancel();
            vibrator.vibrate(new long[] {0, durationMillis}, -1);

            if(vibratorHandler == null){
                vibratorHandler = new Handler();
            }

            if(vibratorRunnable == null){
                vibratorRunnable = new Runnable() {
                    @Override
                    public void run() {
                        vibrator.cancel();
                    }
                };
            }

            // Removing the pending cancel first means repeated calls restart the 500 ms timer.
            // With vibration(200) the cancel at 500 ms finds nothing running; a duration above 500
            // ms would be cut off at 500 ms.
            vibratorHandler.removeCallbacks(vibratorRunnable);
            vibratorHandler.postDelayed(vibratorRunnable, 500);

        } catch(Exception e) {
            LOG.e(e);
        }
    }

    protected void wrongAnimation(View targetView) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        targetView.startAnimation(shakeAnimation);
    }



    // ------------------------------------------------------------------------
    // -- Native user interface
    // ------------------------------------------------------------------------

    protected void wrongRunnable() {
        ((AutoSetText) rootView.findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Ends the hosting activity after a save; under any other context nothing closes.
     */
    protected void onFinish() {
        if (context instanceof SecuritySettingInnerActivity) {
            ((SecuritySettingInnerActivity) context).finish();
        }
    }

    protected void checkSecurityQuestion(String tmp_password, int securityMode) {
        String securityAnswer = SP.instance.getLockscreen_securityAnswer(context);

        // A stored non-empty answer means the question was already set, so the code is saved at
        // once; otherwise saving waits for the result from the question screen.
        if (!"".equals(securityAnswer)) {
            saveSecurity(tmp_password, securityMode);
        } else {
            if (context instanceof SecuritySettingInnerActivity) {
                ((SecuritySettingInnerActivity)context).callSecurityQuestion(tmp_password, securityMode);
            }
        }
    }

    /**
     * Called directly or from the activity's onActivityResult. It writes the code and then the
     * mode, and finishes the activity.
     */
    protected void saveSecurity(String password, int securityMode) {
        // Save security code
        SP.instance.setLockscreen_securityCode(context, password);
        // Save security mode
        SP.instance.setLockscreen_securityMode(context, securityMode);
        // Inform the success
        TOAST.show(SRMapper.instance.getStringValue(context, R.string.SVLB0055));
        // Finish the activity
        onFinish();
    }

    /**
     * Called by the activity when the question screen returns without RESULT_OK; subclasses also
     * restore their own views.
     */
    protected void onReset() {
        tmp_password = "";
        is_first = true;
    }

}
