package com.sv.svl.l.business.dialog;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;

/**
 * Shown after the server signed the member out (HTTP 499); the caller has already signed out
 * locally. The only way on is the button, which restarts the app at the sign-in.
 */
public class ForcedSignout_499Dialog extends AlertDialog {

    public ForcedSignout_499Dialog(final AppbaseActivity activity) {
        super(activity);
        setCancelable(false);
        setMessage(SRMapper.instance.getStringValue(activity, R.string.STAB0592));
        setButton(BUTTON_POSITIVE, SRMapper.instance.getStringValue(activity, R.string.SUIN0007), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.restartApp();
            }
        });
    }
}
