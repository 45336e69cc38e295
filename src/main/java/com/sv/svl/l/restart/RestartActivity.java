/*
 * Clears the current task and relaunches the app from IntroBlankActivity without showing any UI of
 * its own. finishAffinity closes the activities below it, and the intent flags start
 * IntroBlankActivity as the root of a fresh task.
 */
package com.sv.svl.l.restart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sv.svl.l.intro.IntroBlankActivity;

public class RestartActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setResult(0);
        finishAffinity();

        Intent intent=new Intent(this, IntroBlankActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }
}
