/*
 * Shows a date picker over other screens, including the lock screen, by adding an inflated layout
 * straight to the WindowManager rather than through the Dialog's own window. showLockDatePicker
 * builds the window parameters, sets up the picker and its OK and Cancel buttons, and adds the
 * view; hideLockDatePicker removes it. The caller's OnDateChangedListener receives the date both
 * while the picker changes and when OK is pressed. wm and mView are filled by show and cleared by
 * hide, so a hide before any show does nothing.
 */
package com.sv.svl.l.business.schedule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.sv.svl.l.R;

public class LockDatePickerDialog extends Dialog {
    /**
     * Together with mView, wm is the only record of the added overlay; both are set in
     * showLockDatePicker so the view can be removed later.
     */
    private Context context;
    private View mView;
    private WindowManager wm;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private DatePicker ldpd_dp;
    private DatePicker.OnDateChangedListener onDateSetListener;

    public LockDatePickerDialog(@NonNull Context context, @NonNull DatePicker.OnDateChangedListener onDateSetListener, int year, int monthOfYear, int dayOfMonth)
    {
        // The Dialog itself gets a translucent, title-less theme; the visible content is the
        // separate overlay view.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.onDateSetListener = onDateSetListener;
        this.year = year;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showLockDatePicker()
    {
        // The window type depends on the SDK level: 26 and above use TYPE_APPLICATION_OVERLAY, 23
        // to 25 use TYPE_SYSTEM_ALERT, and lower levels use TYPE_PHONE. All three share the same
        // lock-screen and full-screen flags.
        wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params;
        if(26 <= Build.VERSION.SDK_INT) // Android Version 8.0 (Oreo) Support for window type.
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        else if(23 <= Build.VERSION.SDK_INT)
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        else
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);

        // Dims whatever lies behind the overlay to half brightness.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount=0.5f;

        //-----------------------------------------
        // 레퍼런스를 가져온다.
        //-----------------------------------------
        mView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lock_date_picker_dialog, null);

        this.ldpd_dp = mView.findViewById(R.id.ldpd_dp);
        // DatePicker months are 0-based, so monthOfYear 0 is January. The listener passed here
        // also fires on every change the user scrolls through.
        this.ldpd_dp.init(this.year, this.monthOfYear, this.dayOfMonth, this.onDateSetListener); // pick year-date
        // The earliest selectable date is one second before now, so today stays selectable and
        // earlier days cannot be picked.
        this.ldpd_dp.setMinDate(System.currentTimeMillis() - 1000); // set min-date

        mView.findViewById(R.id.ldpd_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK reports the picker's current date through the same listener but leaves the
                // overlay shown, so the caller must call hideLockDatePicker.
                onDateSetListener.onDateChanged(ldpd_dp, ldpd_dp.getYear(), ldpd_dp.getMonth(), ldpd_dp.getDayOfMonth());
            }
        });
        mView.findViewById(R.id.ldpd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel removes the overlay without calling the listener.
                hideLockDatePicker();
            }
        });

        //-----------------------------------------
        //레이아웃을 붙인다.
        //-----------------------------------------
        wm.addView(mView, params);
    }

    public void hideLockDatePicker()
    {
        // A second call does nothing, because wm is already null after the first. Exceptions from
        // removeView are printed, not thrown.
        try{
            if(this.wm != null){
                if(this.mView != null){
                    this.wm.removeView(mView);
                    this.mView = null;
                }
                this.wm = null;
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

}//class End;
