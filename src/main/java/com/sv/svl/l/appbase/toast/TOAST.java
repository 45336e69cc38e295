/*
 * Shows a short toast with a custom inflated layout near the bottom of the screen. The resource-id
 * overload looks the text up through SRMapper, with the platform string for that id as the
 * fallback, and passes it to the string overload, which logs the text and renders it via
 * Spannabler.
 */
package com.sv.svl.l.appbase.toast;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.application.App;
import com.sv.svl.l.appbase.stringresource.SRMapper;

public class TOAST
{
    public static void show(int stringResId)
    {
        // Ids of zero or below are not valid resource ids, so nothing is shown.
        if(stringResId <= 0)
        {
            return;
        }

        TOAST.show(SRMapper.instance.getStringValue(App.getAppContext(), stringResId, App.getAppContext().getString(stringResId)));
    }

    @SuppressLint("InflateParams")
    public static void show(String string)
    {
        if(null      == string ||
           ""        .equals(string))
        {
            return;
        }

        LOG.i("TOAST : " + string);

        View toastView = LayoutInflater.from(App.getInstance()).inflate(R.layout.appbase_toast, null);

        Spannabler.instance.set(toastView.findViewById(R.id.at_ast), string);

        Toast toast = new Toast(App.getInstance().getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);

        // The y offset of 200 pixels lifts the toast above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setView(toastView);
        toast.show();
    }
}
