/*
 * Activity that hosts one security-setting view (PIN, password or pattern), chosen by an int
 * extra, over a blurred background image. It builds the header, loads the background, then adds
 * the chosen SecuritySettingParent subclass into its layout. When that view needs a security
 * question, callSecurityQuestion opens SecurityQuestionSettingActivity. The result comes back
 * through onActivityResult, which either saves the code through the view or resets the view to its
 * first-entry state. The header's right button is used only in password mode, and its clicks are
 * forwarded to the password view.
 */
package com.sv.svl.l.business.securityscreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.business.lockscreen.LockScreenBGUtil;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;

import jp.wasabeef.glide.transformations.SupportRSBlurTransformation;

import java.io.InputStream;

public class SecuritySettingInnerActivity extends AppbaseActivity {

    protected SecuritySettingParent securitySettingParent;

    // request code for the security question screen
    public static final int REQUEST_SELECT_AMOUNT = 13100;
    /**
     * Request code shared by startActivityForResult in callSecurityQuestion and the check in
     * onActivityResult, so both always use 13100.
     */
    private static int RESULT_CODE_SECURITY_SETTING = REQUEST_SELECT_AMOUNT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_setting_inner_activity);

        // Get the parameter
        int requested_securityMode = getIntent().getExtras().getInt(
                ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE,
                ConstLockScreen.SECURITY_MODE.pattern.NO);

        // The header is set up before the view is chosen, because each branch below changes its
        // title, and the password branch also changes its right button.
        defineHead();

        setHeadLeftImage(R.drawable.arrow_back_w);
        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String chosenBgPath = LockScreenBGUtil.getBgPath(this);

        // Reads the stored background file from app-private storage; try-with-resources closes the
        // stream. Any Exception, or an OutOfMemoryError while decoding a large bitmap, drops into
        // the fallback below.
        try (InputStream bgStream = openFileInput(chosenBgPath)) {
            Bitmap bgImage = BitmapFactory.decodeStream(bgStream);

            // Glide blurs the decoded bitmap with radius 5 and sampling 10, loads a 30%-size
            // thumbnail first, and shows lock_back_main_31 if the load fails.
            Glide
                .with(this)
                .load(bgImage)
                .apply(new RequestOptions()
                        .error(R.drawable.lock_back_main_31)
                        .transform(new SupportRSBlurTransformation(5, 10)))
                .thumbnail(0.3f)
                .into((ImageView) findViewById(R.id.iv_blur));
        }catch (OutOfMemoryError | Exception ee){
            // Records background number 31 through SP, which matches the lock_back_main_31
            // drawable loaded here, so the stored choice and what is shown agree.
            SP.instance.setLockscreenBG_no(this, 31);
            // put default image

            Glide
                .with(this)
                .load(R.drawable.lock_back_main_31)
                .apply(new RequestOptions()
                        .error(R.drawable.lock_back_main_31)
                        .transform(new SupportRSBlurTransformation(5, 10)))
                .thumbnail(0.3f)
                .into((ImageView) findViewById(R.id.iv_blur));
        }

        // When the extra is absent, the mode defaults to the pattern value, which matches neither
        // branch here and lands in the pattern view.
        if (requested_securityMode == ConstLockScreen.SECURITY_MODE.pin.NO) {
            setHeadTitle(R.string.SVLB0034);
            securitySettingParent = new SecuritySettingPinNo(this);
        } else if (requested_securityMode == ConstLockScreen.SECURITY_MODE.password.NO) {
            setHeadTitle(R.string.SULI0002);
            securitySettingParent = new SecuritySettingPassword(this);
            // In password mode the right button starts hidden; SecuritySettingPassword makes it
            // visible once the input is long enough or matches.
            changeHeadRightText(R.string.SUPR0004);
            changeHeadRightBtnVisibility(View.INVISIBLE);
            setHeadRightEvent(onClickListener_PasswordRightButton);
        } else {
            setHeadTitle(R.string.SVLB0033);
            securitySettingParent = new SecuritySettingPatternView(this);
        }

        // The chosen view is added only after the header is configured, so its constructor can
        // already call back into this activity.
        RelativeLayout parentLayout = findViewById(R.id.ssia_rl);
        parentLayout.addView(securitySettingParent);
    }


    /**
     * Reached from SecuritySettingParent.checkSecurityQuestion when no security answer is stored
     * yet. The code and mode travel to the question screen and must come back in the result intent
     * to be saved.
     */
    protected void callSecurityQuestion(String code, int securityMode) {
        Intent intent = new Intent(this, SecurityQuestionSettingActivity.class);
        intent.putExtra(ConstLockScreen.REQUEST_PARAM_IS_SECURITY_PASSWORD, code);
        intent.putExtra(ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, securityMode);
        startActivityForResult(intent, RESULT_CODE_SECURITY_SETTING);
    }



    // ------------------------------------------------------------------------
    // -- Callback
    // ------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from other request codes are ignored.
        if (requestCode == RESULT_CODE_SECURITY_SETTING) {
            if (resultCode == RESULT_OK) {
                String password = data.getStringExtra(ConstLockScreen.REQUEST_PARAM_IS_SECURITY_PASSWORD);
                // A missing mode extra becomes 0 and is saved as is.
                int securityMode = data.getIntExtra(ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, 0);
                // saveSecurity stores the code and mode, shows a toast and finishes this activity.
                securitySettingParent.saveSecurity(password, securityMode);
            } else {
                // A cancelled or failed question screen discards the first entry, so the user has
                // to enter and confirm the code again.
                securitySettingParent.onReset();
            }
        }
    }



    // ------------------------------------------------------------------------
    // -- Native user interface
    // ------------------------------------------------------------------------

    protected View.OnClickListener onClickListener_PasswordRightButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The instanceof guard keeps the listener harmless if the hosted view is not the
            // password view.
            if (securitySettingParent instanceof SecuritySettingPassword)
                ((SecuritySettingPassword) securitySettingParent).headerRightButtonClicked();
        }
    };

    /**
     * Thin wrapper so the security views can change the header through this activity.
     */
    protected void changeHeadRightText(int textRes) {
        setHeadRightText(textRes);
    }

    protected void changeHeadRightBtnVisibility(int visibility) {
        setHeadRightBtnVisibility(visibility);
    }

}
