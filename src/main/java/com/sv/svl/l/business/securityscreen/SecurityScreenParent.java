package com.sv.svl.l.business.securityscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.business.lockscreen.LockScreenSlideActivity;

/**
 * Base of the unlock screens. The host is LockScreenSlideActivity (the lock screen) or
 * SecurityScreenInnerActivity (checking the code inside the app). A right code closes the lock
 * screen or returns RESULT_OK; a wrong one turns the title red, vibrates and resets after a second.
 */
public class SecurityScreenParent extends RelativeLayout {

    protected RelativeLayout rootView;
    private final Context context;
    private final Handler handler = new Handler();
    private Vibrator vibrator;

    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            wrongRunnable();
        }
    };

    public SecurityScreenParent(Context context, int viewResId) {
        super(context);
        this.context = context;

        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(viewResId, null, false);
        addView(rootView);
    }

    /**
     * "Forgot" leads to the host's security question, which clears the code.
     */
    public void onViewCreated() {
        rootView.findViewById(R.id.tv_forgot).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof LockScreenSlideActivity) {
                    ((LockScreenSlideActivity) context).clearSecurity();
                } else if (context instanceof SecurityScreenInnerActivity) {
                    ((SecurityScreenInnerActivity) context).clearSecurity();
                }
            }
        });
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * True when the input is the stored code; otherwise the wrong-input feedback starts here.
     */
    protected boolean onSecurityCheck(String input) {
        if (input.equals(SP.instance.getLockscreen_securityCode(context))) {
            return true;
        }
        wrongSecurity();
        return false;
    }

    protected void onSuccess() {
        if (context instanceof LockScreenSlideActivity) {
            ((LockScreenSlideActivity) context).lockScreenClose();
        } else if (context instanceof SecurityScreenInnerActivity) {
            ((SecurityScreenInnerActivity) context).setResult(Activity.RESULT_OK);
            ((SecurityScreenInnerActivity) context).finish();
        }
    }

    /**
     * Leaves the code entry: back to the slide screen, or closes the in-app check.
     */
    protected void onCancel() {
        if (context instanceof LockScreenSlideActivity) {
            ((LockScreenSlideActivity) context).invisibleBlur();
            ((LockScreenSlideActivity) context).modeChange();
        } else if (context instanceof SecurityScreenInnerActivity) {
            ((SecurityScreenInnerActivity) context).finish();
        }
    }

    protected void wrongSecurity() {
        ((AutoSetText) rootView.findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#d81212"));

        if (null == vibrator) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (null != vibrator) {
            vibrator.vibrate(200);
        }

        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, 1000);
    }

    protected void wrongRunnable() {
        ((AutoSetText) rootView.findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#ffffff"));
    }

    protected void wrongAnimation(View targetView) {
        targetView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
    }

    public void destroy() {
        handler.removeCallbacks(resetRunnable);
        if (null != vibrator) {
            vibrator.cancel();
        }
    }
}
