/*
 * Reads the install referrer broadcast from Play Store installs and keeps the referrer in shared
 * preferences as the inviting user's code when it is 6 or 7 characters long. A code of valid
 * length already saved is kept over a new referrer; a saved value that is empty, "@SUPER", or of
 * any other length is replaced.
 */
package com.sv.svl.l.appcommon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidbase.log.LOG;

import com.sv.svl.l.appbase.storage.SP;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String recommend = "";

        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            try {
                // A missing extras bundle or a null referrer throws here, and the catch leaves
                // recommend empty so nothing is stored.
                String referrer = intent.getExtras().getString("referrer");
                Log.e("InstallReferrerReceiver", "referrer 0 ["+referrer+"]");
                // The default organic referrer string counts as no referrer at all.
                if(!"".equals(referrer) && !referrer.isEmpty() && !"utm_source=google-play&utm_medium=organic".equals(referrer)){
                    recommend = referrer;
                }
            } catch (Exception e) {
                recommend = "";
            }

            LOG.e("REFERRER: [" + recommend + "]");

            // SP에 저장된 유효한 userCode 체크
            String userCode = SP.instance.getInvited_UserCodeLength_6_or_7(context);
            Log.e("InstallReferrerReceiver", "recommendKey ["+recommend+"] userCode ["+userCode+"] getInvited_UserCodeLength_6_or_7 ["+SP.instance.getInvited_UserCodeLength_6_or_7(context)+"]");
            // Example: a referrer "abc1234" (7 chars) replaces a saved "@SUPER" but not a saved
            // "xyz999" (6 chars); a 20-character referrer is never stored.
            if(recommend.length() >= 6 && recommend.length() <= 7) {
                if (userCode.equals("") || userCode.equals("@SUPER")) {
                    SP.instance.setInvited_UserCodeLength_6_or_7(context, recommend);
                } else {
                    if ((userCode.length() < 6 || userCode.length() > 7)) {
                        SP.instance.setInvited_UserCodeLength_6_or_7(context, recommend);
                    }
                }
            }
            Log.e("InstallReferrerReceiver", "after getInvited_UserCodeLength_6_or_7 ["+SP.instance.getInvited_UserCodeLength_6_or_7(context)+"]");
        }
    }
}
