package com.sv.svl.l.business.dialog;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;

/**
 * The server is under maintenance (HTTP 503). Texts come from the response; a missing button text
 * falls back to OK. The button closes the app.
 */
public class ServerUnderstructure_503Dialog extends AlertDialog {

    public ServerUnderstructure_503Dialog(final AppbaseActivity activity, String title, String content, String btn) {
        super(activity);
        setCancelable(false);
        setTitle(title);
        setMessage(content);
        setButton(BUTTON_POSITIVE, null != btn ? btn : SRMapper.instance.getStringValue(activity, R.string.SUIN0007), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finishAffinity();
            }
        });
    }
}
