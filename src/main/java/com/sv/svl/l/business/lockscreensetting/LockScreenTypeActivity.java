/*
 * Lets the user choose one of five lock-screen security modes and marks the stored one with a
 * check icon. The mode, code and answer live in SP, and onResume reads the mode and redraws the
 * check marks through the setCheckImg methods, which also write the mode back. A tap first tidies
 * the stored state through getSecurityMode. When the stored mode is above swipe, the current lock
 * must be confirmed in SecurityScreenInnerActivity, which is launched with the chosen target mode
 * as its request code. On RESULT_OK, onActivityResult hands that code to callSecuritySetting,
 * which opens SecuritySettingInnerActivity for pattern, PIN or password, applies swipe at once, or
 * asks for confirmation before switching to none.
 */
package com.sv.svl.l.business.lockscreensetting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.business.securityscreen.SecurityScreenInnerActivity;
import com.sv.svl.l.business.securityscreen.SecuritySettingInnerActivity;

/**
 * 잠금화면 - 보안화면 설정 화면이다.
 */
public class LockScreenTypeActivity extends AppbaseActivity 
{


    /**
     * Mirror of the stored mode, refreshed from SP after every setCheckImg call and in onResume;
     * the SP value remains the source of truth.
     */
    private int lockType = 0;


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_lock_screen_type );

        // The header must be defined before the left image, title and back action can be set on
        // it.
        defineHead();
        setHeadLeftImage( R.drawable.arrow_back_w );
        setHeadTitle( R.string.STAB0078 );
        setHeadLeftEvent( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );

        ((View)findViewById( R.id.alst_tv_none )).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading through getSecurityMode instead of SP directly means a mode above swipe
                // with an empty code has already been turned into swipe here, so no verification
                // is asked for a lock that has no code.
                int securityMode = getSecurityMode();
                // Unlike the other rows, there is no early return when the mode is already none,
                // so tapping none again still reaches the confirmation overlay.
                if( securityMode > ConstLockScreen.SECURITY_MODE.swipe.NO ){
                    // The request code carries the target mode, not the current one, so
                    // onActivityResult knows what to apply after verification; the extra tells the
                    // verify screen which lock to check.
                    startActivityForResult(
                            new Intent( LockScreenTypeActivity.this, SecurityScreenInnerActivity.class )
                                    .putExtra( ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, securityMode )
                            , ConstLockScreen.SECURITY_MODE.none.NO );
                } else {
                    // With no stored code to verify, the switch goes straight on; for none this
                    // shows the confirmation overlay.
                    callSecuritySetting( ConstLockScreen.SECURITY_MODE.none.NO );
                }
            }
        } );

        ((View)findViewById( R.id.alst_tv_swipe )).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int securityMode = getSecurityMode();
                // Tapping the mode already stored does nothing.
                if( securityMode == ConstLockScreen.SECURITY_MODE.swipe.NO )
                    return;

                // Example: stored mode pin and the user taps swipe; pin is above swipe, so the PIN
                // is verified first and swipe is applied only on RESULT_OK.
                if( securityMode > ConstLockScreen.SECURITY_MODE.swipe.NO ){
                    startActivityForResult(
                            new Intent( LockScreenTypeActivity.this, SecurityScreenInnerActivity.class )
                                    .putExtra( ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, securityMode)
                            , ConstLockScreen.SECURITY_MODE.swipe.NO );
                } else {
                    callSecuritySetting( ConstLockScreen.SECURITY_MODE.swipe.NO );
                }
            }
        } );
        ((View)findViewById( R.id.alst_tv_pattern )).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int securityMode = getSecurityMode();
                // Already on pattern, so no verification and no new pattern setup are started.
                if( securityMode == ConstLockScreen.SECURITY_MODE.pattern.NO )
                    return;

                // From a secured mode the current lock is checked first; request code pattern.NO
                // then leads callSecuritySetting to open the pattern setup screen.
                if( securityMode > ConstLockScreen.SECURITY_MODE.swipe.NO ){
                    startActivityForResult(
                            new Intent( LockScreenTypeActivity.this, SecurityScreenInnerActivity.class )
                                    .putExtra( ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, securityMode)
                            , ConstLockScreen.SECURITY_MODE.pattern.NO );
                } else {
                    callSecuritySetting( ConstLockScreen.SECURITY_MODE.pattern.NO );
                }
            }
        } );
        ((View)findViewById( R.id.alst_tv_pin )).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int securityMode = getSecurityMode();
                // Already on PIN, so the tap is ignored.
                if( securityMode == ConstLockScreen.SECURITY_MODE.pin.NO )
                    return;

                // Same verify-then-apply flow as the other rows, with pin.NO as the request code.
                if( securityMode > ConstLockScreen.SECURITY_MODE.swipe.NO ){
                    startActivityForResult(
                            new Intent( LockScreenTypeActivity.this, SecurityScreenInnerActivity.class )
                                    .putExtra( ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, securityMode)
                            , ConstLockScreen.SECURITY_MODE.pin.NO );
                } else {
                    callSecuritySetting( ConstLockScreen.SECURITY_MODE.pin.NO );
                }
            }
        } );


        ((View)findViewById( R.id.alst_tv_password )).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int securityMode = getSecurityMode();
                // Already on password, so the tap is ignored.
                if( securityMode == ConstLockScreen.SECURITY_MODE.password.NO )
                    return;

                // A change away from any mode above swipe needs the current lock confirmed;
                // password.NO comes back as requestCode on success.
                if( securityMode > ConstLockScreen.SECURITY_MODE.swipe.NO ){
                    startActivityForResult(
                            new Intent( LockScreenTypeActivity.this, SecurityScreenInnerActivity.class )
                                    .putExtra( ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, securityMode )
                            , ConstLockScreen.SECURITY_MODE.password.NO );
                } else {
                    callSecuritySetting( ConstLockScreen.SECURITY_MODE.password.NO );
                }
            }
        } );



    }

    /**
     * 잠금 체크표시를 모두 초기화한다.
     *
     */
    private void setCheckImgClearAll(){

        // Both branches strip every compound drawable from all five rows, so exactly one check
        // mark remains once the caller adds its own.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            ((AutoSetText)findViewById( R.id.alst_tv_none )).setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
            ((AutoSetText)findViewById( R.id.alst_tv_swipe )).setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
            ((AutoSetText)findViewById( R.id.alst_tv_pattern )).setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
            ((AutoSetText)findViewById( R.id.alst_tv_pin )).setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
            ((AutoSetText)findViewById( R.id.alst_tv_password )).setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );

        } else {
            ((AutoSetText)findViewById( R.id.alst_tv_none )).setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
            ((AutoSetText)findViewById( R.id.alst_tv_swipe )).setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
            ((AutoSetText)findViewById( R.id.alst_tv_pattern )).setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
            ((AutoSetText)findViewById( R.id.alst_tv_pin )).setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
            ((AutoSetText)findViewById( R.id.alst_tv_password )).setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
        }
    }


    /**
     * 보안 잠금 - 사용 안함 , 표시한다.
     */
    private void setCheckImgNone(){

        // Going to none also wipes the stored code and answer, so no earlier secret stays behind
        // with a mode that does not use it.
        SP.instance.setLockscreen_securityMode( this, ConstLockScreen.SECURITY_MODE.none.NO );
        SP.instance.setLockscreen_securityCode( this, "" );
        SP.instance.setLockscreen_securityAnswer( this, "" );

        // All marks are cleared before the new one is placed, so a mark from the previous mode
        // does not linger.
        setCheckImgClearAll();

        // The check icon goes in the end (right) slot; the themed getDrawable overload exists only
        // from Lollipop, so older versions use the single-argument one.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            ((AutoSetText)findViewById( R.id.alst_tv_none )).setCompoundDrawablesWithIntrinsicBounds( null, null, getResources().getDrawable( R.drawable.check, getTheme() ), null );
        } else {
            ((AutoSetText)findViewById( R.id.alst_tv_none )).setCompoundDrawablesWithIntrinsicBounds( null, null, getResources().getDrawable( R.drawable.check ), null );
        }

        // Re-reading from SP keeps the field equal to what was just stored.
        lockType = SP.instance.getLockscreen_securityMode( this );
    }

    /**
     * 보안 잠금 - 옆으로 쓸기 , 표시한다.
     */
    private void setCheckImgSwipe(){
        // Swipe has no secret, so the code and answer are cleared exactly as for none.
        SP.instance.setLockscreen_securityMode( this, ConstLockScreen.SECURITY_MODE.swipe.NO );
        SP.instance.setLockscreen_securityCode( this, "" );
        SP.instance.setLockscreen_securityAnswer( this, "" );

        setCheckImgClearAll();

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            ((AutoSetText)findViewById( R.id.alst_tv_swipe )).setCompoundDrawablesWithIntrinsicBounds( null, null, getResources().getDrawable( R.drawable.check, getTheme() ), null );
        } else {
            ((AutoSetText)findViewById( R.id.alst_tv_swipe )).setCompoundDrawablesWithIntrinsicBounds( null, null, getResources().getDrawable( R.drawable.check ), null );
        }

        lockType = SP.instance.getLockscreen_securityMode( this );
    }

    /**
     * 보안 잠금 - 패턴 , 표시한다.
     */
    private void setCheckImgPattern(){
        // Only the mode is written here; the code and answer are left as they are.
        SP.instance.setLockscreen_securityMode( this, ConstLockScreen.SECURITY_MODE.pattern.NO );
        setCheckImgClearAll();

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            ((AutoSetText)findViewById( R.id.alst_tv_pattern )).setCompoundDrawablesWithIntrinsicBounds( null, null, getResources().getDrawable( R.drawable.check, getTheme() ), null );
        } else {
            ((AutoSetText)findViewById( R.id.alst_tv_pattern )).setCompoundDrawablesWithIntrinsicBounds( null, null, getResources().getDrawable( R.drawable.check ), null );
        }

        lockType = SP.instance.getLockscreen_securityMode( this );
    }

    /**
     * 보안 잠금 - PIN , 표시한다.
     */
    private void setCheckImgPin(){
        // As with pattern, the stored code and answer are not touched.
        SP.instance.setLockscreen_securityMode( this, ConstLockScreen.SECURITY_MODE.pin.NO );
        setCheckImgClearAll();

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            ((AutoSetText)findViewById( R.id.alst_tv_pin )).setCompoundDrawablesWithIntrinsicBounds( null, null, getResources().getDrawable( R.drawable.check, getTheme() ), null );
        } else {
            ((AutoSetText)findViewById( R.id.alst_tv_pin )).setCompoundDrawablesWithIntrinsicBounds( null, null, getResources().getDrawable( R.drawable.check ), null );
        }

        lockType = SP.instance.getLockscreen_securityMode( this );
    }

    /**
     * 보안 잠금 - 비밀번호(Password) , 표시한다.
     */
    private void setCheckImgPassword(){
        // Only the mode changes; the code and answer are left in place.
        SP.instance.setLockscreen_securityMode( this, ConstLockScreen.SECURITY_MODE.password.NO );
        setCheckImgClearAll();

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            ((AutoSetText)findViewById( R.id.alst_tv_password )).setCompoundDrawablesWithIntrinsicBounds( null, null, getResources().getDrawable( R.drawable.check, getTheme() ), null );
        } else {
            ((AutoSetText)findViewById( R.id.alst_tv_password )).setCompoundDrawablesWithIntrinsicBounds( null, null, getResources().getDrawable( R.drawable.check ), null );
        }


        lockType = SP.instance.getLockscreen_securityMode( this );
    }


    @Override
    protected void onResume()
    {
        super.onResume();


        // Runs on first display and after returning from the verify or setup screens, so the check
        // marks follow whatever those screens stored.
        lockType = SP.instance.getLockscreen_securityMode( this );


        // Each branch rewrites the same mode to SP while redrawing; for swipe that also clears the
        // code and answer.
        if( lockType == ConstLockScreen.SECURITY_MODE.swipe.NO ){
            setCheckImgSwipe();
        } else if( lockType == ConstLockScreen.SECURITY_MODE.pattern.NO ){
            setCheckImgPattern();
        } else if( lockType == ConstLockScreen.SECURITY_MODE.pin.NO ){
            setCheckImgPin();
        } else if( lockType == ConstLockScreen.SECURITY_MODE.password.NO ) {
            setCheckImgPassword();
        } else {
            // Any value not matched above, including none, is shown and stored as none, which also
            // clears the code and answer.
            setCheckImgNone();
        }
    }



    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // A cancelled or failed verification leaves the stored mode and check marks unchanged.
        if( resultCode != RESULT_OK )
            return;


        // requestCode is the target mode set when the activity was launched, so a successful check
        // goes on to apply that mode.
        callSecuritySetting( requestCode );

    }

    /**
     * 잠금 설정을 실행한다.
     *
     * @param securityMode security mode
     */
    private void callSecuritySetting( int securityMode ){
        // Pattern, PIN and password open the setup screen with the target mode; nothing is stored
        // here, and the check marks are refreshed by onResume when that screen closes.
        if( securityMode == ConstLockScreen.SECURITY_MODE.pattern.NO ){
            startActivity(
                    new Intent( LockScreenTypeActivity.this, SecuritySettingInnerActivity.class )
                            .putExtra( ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, ConstLockScreen.SECURITY_MODE.pattern.NO
                            ) );
        } else if( securityMode == ConstLockScreen.SECURITY_MODE.pin.NO ){
            startActivity(
                    new Intent( LockScreenTypeActivity.this, SecuritySettingInnerActivity.class )
                            .putExtra( ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, ConstLockScreen.SECURITY_MODE.pin.NO
                            ) );
        } else if( securityMode == ConstLockScreen.SECURITY_MODE.password.NO ){
            startActivity(
                    new Intent( LockScreenTypeActivity.this, SecuritySettingInnerActivity.class )
                            .putExtra( ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, ConstLockScreen.SECURITY_MODE.password.NO
                            ) );
        } else if( securityMode == ConstLockScreen.SECURITY_MODE.swipe.NO ){
            // Swipe needs no setup, so it is stored and marked at once.
            setCheckImgSwipe();
        } else {
            // Every other value, in practice none, opens a two-button overlay instead of clearing
            // the lock straight away.
            showOverlayButtonTwo( R.string.SVLB0013, R.string.SVLB0014, R.string.SUIN0006, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The first listener only closes the overlay, keeping the current mode.
                    hideOverlayButtonTwo();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // The second listener clears the mode, code and answer, then closes the
                    // overlay.
                    setCheckImgNone();
                    hideOverlayButtonTwo();
                }
            } );
        }
    }

    /**
     * 보안 잠금의 상태값을 얻는다.
     *
     * @return mode
     */
    private int getSecurityMode(){
        // Makes the stored mode agree with the stored code before returning it, writing
        // corrections to SP.
        int mode = SP.instance.getLockscreen_securityMode( this );
        // No lock but a leftover code: the code is wiped and none is written again.
        if( mode == ConstLockScreen.SECURITY_MODE.none.NO ){
            if( !"".equals( SP.instance.getLockscreen_securityCode( this ) ) ){
                SP.instance.setLockscreen_securityCode( this, "" );
                SP.instance.setLockscreen_securityMode( this, ConstLockScreen.SECURITY_MODE.none.NO );
            }
        } else if( mode == 1 ){
            // Mode 1 with a stored code: the code is wiped and swipe is stored.
            if( !"".equals( SP.instance.getLockscreen_securityCode( this ) ) ){
                SP.instance.setLockscreen_securityCode( this, "" );
                SP.instance.setLockscreen_securityMode( this, ConstLockScreen.SECURITY_MODE.swipe.NO );
            }
        } else if( "".equals( SP.instance.getLockscreen_securityCode( this ) ) ) {
            // Any other mode with an empty code cannot be verified, so it is demoted to swipe.
            // Example: mode pin with code "" is stored and returned as swipe.NO.
            SP.instance.setLockscreen_securityCode( this, "" );
            SP.instance.setLockscreen_securityMode( this, ConstLockScreen.SECURITY_MODE.swipe.NO );
            mode = ConstLockScreen.SECURITY_MODE.swipe.NO;
        }

        // Returns the mode after correction, so callers compare against what SP now holds.
        return mode;
    }

}
