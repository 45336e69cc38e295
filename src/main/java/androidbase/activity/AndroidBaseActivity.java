/*
 * Base activity with helpers for subclasses: neutralizing click and touch handling on a view,
 * hiding and showing the soft keyboard, checking and requesting runtime permissions, reading
 * display sizes and the status bar height, and cancelling a posted notification. The helpers keep
 * no state of their own; each looks up what it needs from the activity (views by id, system
 * services, resources) at call time. Keyboard showing is deferred through a Handler, so it must be
 * called on a thread with a Looper, normally the UI thread.
 */
package androidbase.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidbase.constant.PERMISSION;
import androidbase.log.LOG;

import com.sv.svl.l.appbase.view.AutoSetEdit;

public abstract class AndroidBaseActivity extends AppCompatActivity {
/******************************************************************
 * 이벤트삭제
 */
    public void destroyEvent_touch_click(final int viewResId){
        // An unknown id yields null from findViewById, which the View overload ignores.
        try {
            destroyEvent_touch_click(findViewById(viewResId));
        }catch (NullPointerException nps){
            LOG.w(nps);
        }
    }

    public void destroyEvent_touch_click(final View view){
        if(view == null){ return; }
        try {
            // The listeners are replaced rather than removed: the no-op click listener swallows
            // clicks, and setOnClickListener also marks the view clickable.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 아무것도 안함 (이벤트 핸들러 파괴)
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch unconsumed, so the view's own touch
                    // handling still runs and any click reaches the no-op listener.
                    return false;
                }
            });
        }catch (NullPointerException npe){
            LOG.w(npe);
        }
    }
/******************************************************************
 * 키보드 숨기기
 */
    public void hideKeyboard(){
        // Uses whichever view holds focus; when none does, getCurrentFocus returns null and the
        // View overload substitutes a placeholder.
        hideKeyboard(getCurrentFocus());
    }
    public void hideKeyboard(final int fousedViewId) {
        // Ids of zero or below are treated as no view and ignored.
        if(fousedViewId <= 0){ return; }
        hideKeyboard(findViewById(fousedViewId));
    }
    public void hideKeyboard(final View focusedView) {
        View focused_view = focusedView;
        // A null view is replaced by a fresh View so getWindowToken can be called without a null
        // check; that view is not attached, so it has no window token of its own.
        focused_view = (focused_view != null)? focused_view : new View(this);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(focused_view.getWindowToken(), 0);
        }
    }
/******************************************************************
 * 키보드 보여주기
 */
    public void showKeyboard(final int fousedViewId) {
        if(fousedViewId <= 0){ return; }
        if(findViewById(fousedViewId) == null){ return; }
        showKeyboard((View) findViewById(fousedViewId));
    }
    public void showKeyboard(final View focusedView) {
        // Only EditText and AutoSetEdit views are handled; null or any other view type does
        // nothing.
        if(focusedView instanceof EditText){ showKeyboard((EditText)focusedView); }
        if(focusedView instanceof AutoSetEdit){ showKeyboard((EditText)focusedView); }
    }
    public void showKeyboard(final EditText focused_view) {
        // The work is posted 200 ms later on the calling thread's Looper, so this must be called
        // from a thread that has one.
        new Handler().postDelayed(new Runnable() { @Override public void run() {
            focused_view.requestFocus();
            InputMethodManager imm = (InputMethodManager) AndroidBaseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(focused_view, InputMethodManager.SHOW_IMPLICIT);
            }
            // A synthetic DOWN then UP pair at (0,0), both stamped with the current uptime,
            // simulates a tap on the field after the implicit show request.
            focused_view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,0,0,0));
            focused_view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,0,0,0));
        }}, 200);
    }

/******************************************************************
 * 권한
 */
    public void reqPermission(final PERMISSION permission){
        // Requests only when not yet granted; the outcome arrives in onRequestPermissionsResult
        // with permission.code as the request code.
        if (ContextCompat.checkSelfPermission(this, permission.name)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this, new String[]{permission.name}, permission.code);
        }
    }
    public boolean hasPermission(PERMISSION permission){
        return ContextCompat.checkSelfPermission(this, permission.name) == PackageManager.PERMISSION_GRANTED;
    }


    public int getOrientation(){
        return getResources().getConfiguration().orientation;
    }
    /**
     * Device getters read the default display's metrics, while the Window getters below read the
     * resources' metrics; the _dpi variants return xdpi or ydpi, the physical pixels per inch
     * along one axis.
     */
    public int getDeviceWidth_pixel() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    public float getDeviceWidth_dpi() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.xdpi;
    }
    public int getDeviceHeight_pixel() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    public float getDeviceHeight_dpi() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.ydpi;
    }
    public int getWindowWidth_pixel() {
        return getResources().getDisplayMetrics().widthPixels;
    }
    public float getWindowWidth_dpi() {
        return getResources().getDisplayMetrics().xdpi;
    }
    public int getWindowHeight_pixel() {
        return getResources().getDisplayMetrics().heightPixels;
    }
    public float getWindowHeight_dpi() {
        return getResources().getDisplayMetrics().ydpi;
    }
    public int getStatusBarHeight_pixel() {
        int status_bar_height = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is not found, and then 0 is returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            status_bar_height = getResources().getDimensionPixelSize(resourceId);
        }

        return status_bar_height;
    }

    public void cancelNotification(int notiPostedId) {
        NotificationManager notiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted with this id and no tag.
        notiManager.cancel(notiPostedId);
    }

}
