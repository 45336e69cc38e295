/*
 * Acts as the launch gate. It may close itself at once, and on devices older than Lollipop it
 * installs a security provider and checks that a TLSv1.2 context can be set up. Otherwise it hands
 * off to IntroSplashActivity with a flag saying whether that setup failed.
 */
package com.sv.svl.l.intro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.security.ProviderInstaller;

import javax.net.ssl.SSLContext;

/**
 * 최초 진입 activity
 * task root 가 아닌 상태에서 launcher 로 진입한 경우 종료하고, 그 외에는 IntroSplashActivity 로 이동함
 */
public class IntroBlankActivity extends AppCompatActivity {

    public static boolean isFinishApp = false;
    boolean isPlayStoreUpdateRequired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A set static flag makes the next creation close immediately. The flag is then cleared,
        // so only one creation is swallowed.
        if (isFinishApp) {
            finish();
            isFinishApp = false;
            return;
        }

        if (!isTaskRoot()) {
            Intent intendValue = getIntent();
            if (intendValue.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intendValue.getAction())) {
                finish();
                return;
            }
        }

        // LOLLIPOP 미만은 TLSv1.2 사용을 위해 security provider 설치
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeeded(this.getApplicationContext());
                SSLContext sslContext;
                sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure in the provider install, in getting the context or in initialising it
                // sets the flag. That flag makes IntroSplashActivity check Play services before
                // going on.
                isPlayStoreUpdateRequired = true;
            }
        }
        startActivity(new Intent(this, IntroSplashActivity.class).putExtra("isPlayStoreUpdateRequired", isPlayStoreUpdateRequired));
        finish();
    }

    /**
     * Left empty, so an intent delivered to an existing instance starts no routing.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }
}
