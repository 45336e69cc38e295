/*
 * Shows a sign-in intro screen. Its button always opens MemberSigninActivity in a cleared new task
 * and finishes this screen. When the signature lookup for another installed package returns a
 * non-empty string, it also starts that package's sign-in activity, passing this app's package
 * name and the MemberSigninActivity class name as extras.
 */
package com.sv.svl.l.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import androidbase.log.LOG;
import androidbase.signiture.SignitureUtil;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.member.MemberSigninActivity;

public class IntroSuperVankSigninActivity extends AppbaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.intro_supervank_signin_activity);

        findViewById(R.id.issa_ast_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_reqSupervankSignin(v);
            }
        });
    }

    public void onClick_reqSupervankSignin(View v) {
        // Disabling the view keeps repeated taps from starting the activities again before finish
        // takes effect.
        v.setClickable(false);
        goSignin();
        if ((SignitureUtil.getSigniture(this, "com.supervank.sv")).length() > 0) {
            // KEY APP 이 있을 경우 thirdparty signin 요청
            try {
                startActivity(
                        new Intent("SVL")
                                .setClassName("com.supervank.sv", "com.supervank.sv.thirdparty.ThirdpartySigninActivity")
                                .putExtra("package_nm", getPackageName())
                                .putExtra("intent_nm", MemberSigninActivity.class.getCanonicalName()));
            } catch (Exception e) {
                // Failures such as the target activity not being found are logged, and finish
                // still runs.
                LOG.e(e);
            }
        }
        finish();
    }

    private void goSignin() {
        startActivity(new Intent(this, MemberSigninActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_hold);
    }

}
