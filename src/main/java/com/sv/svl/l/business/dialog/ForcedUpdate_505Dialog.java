package com.sv.svl.l.business.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;

/**
 * The server no longer serves this version (HTTP 505). The button opens the app's store page and
 * closes the app. Texts come from the response; a missing button text falls back to OK.
 */
public class ForcedUpdate_505Dialog extends AlertDialog {

    public ForcedUpdate_505Dialog(final AppbaseActivity activity, String title, String content, String btn) {
        super(activity);
        setCancelable(false);
        setTitle(title);
        setMessage(content);
        setButton(BUTTON_POSITIVE, null != btn ? btn : SRMapper.instance.getStringValue(activity, R.string.SUIN0007), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                activity.finishAffinity();
            }
        });
    }
}
