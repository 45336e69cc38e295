/*
 * Shows the member menu screen: nickname, profile image, and EC and point totals read from
 * GetDefaultInfo's static fields, plus an invite icon that follows
 * GetDefaultInfo.has_recommend_point. onCreate wires every menu row to one shared click listener
 * and calls GetDefaultInfo.reqUserInfo. A one-shot BroadcastReceiver for
 * GetDefaultInfo.Broadcast_UserInfo redraws the totals when that broadcast arrives and then
 * unregisters itself. The receiver is registered in onCreate, on pull-to-refresh, and in onResume
 * when the static refresh flag is set. onPause removes it.
 */
package com.sv.svl.l.business.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.signiture.SignitureUtil;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.business.announce.AnnounceFragment;
import com.sv.svl.l.business.exchange.ExchangeCompletedFragment;
import com.sv.svl.l.business.exchange.ExchangeFragment;
import com.sv.svl.l.business.exchange.ExchangeHistoryByPaypalFragment;
import com.sv.svl.l.business.lockscreensetting.LockScreenSettingFragment;
import com.sv.svl.l.business.marketprice.MarketPriceFragment;
import com.sv.svl.l.business.point.PointToECFragment;
import com.sv.svl.l.business.setting.SettingFragment;
import com.sv.svl.l.business.supervankcode.SupervankCodeFragment;
import com.sv.svl.l.member.GetDefaultInfo;

public class MenuActivity extends AppbaseActivity{
    /**
     * Any class can set this public static flag so the next onResume registers the update receiver
     * again. The receiver clears it after handling one broadcast.
     */
    public static boolean refresh = false;
    /**
     * When true, the next onResume reloads the profile image once and then clears the flag.
     */
    public static boolean refreshProfile= false;

    SwipeRefreshLayout ml_srl;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_activity);

        // Registered before the reqUserInfo call at the end of onCreate, so a Broadcast_UserInfo
        // broadcast that follows that request has a listener. It returns early if a receiver
        // already exists.
        registerECReceiver();


        findViewById(R.id.ml_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { finish(); } });

        ((AutoSetText) findViewById(R.id.ml_ast_nickname)).setText(getSignedMember().getUser_name());

        ml_srl = (SwipeRefreshLayout) findViewById(R.id.ml_srl);
        // Registers again first because the receiver removes itself after one broadcast. If it is
        // still registered, registerECReceiver returns without doing anything.
        ml_srl.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                registerECReceiver();
                GetDefaultInfo.reqUserInfo(MenuActivity.this);


                // The spinner stops at once, not when the data arrives. The totals change later,
                // when the broadcast is handled.
                ml_srl.setRefreshing(false);
            }
        } );





        setProfileImage((ImageView) findViewById(R.id.ml_iv_profile) , R.drawable.profile_ic_196 , R.drawable.profile_ic_196);


        // All eleven rows share menuClickListener, which chooses the destination from the clicked
        // view's id.
        findViewById(R.id.ma_ll_profile).setOnClickListener(menuClickListener);
        findViewById(R.id.ml_ll_point_to_ec).setOnClickListener(menuClickListener);
        findViewById(R.id.ml_ll_free_redeem).setOnClickListener(menuClickListener);
        findViewById(R.id.ml_ll_vankcoin_mp).setOnClickListener(menuClickListener);
        findViewById(R.id.ml_ll_exchange_completed).setOnClickListener(menuClickListener);
        findViewById(R.id.ml_ll_lockscreen_setting).setOnClickListener(menuClickListener);
        findViewById(R.id.ml_ll_rate_us).setOnClickListener(menuClickListener);
        findViewById(R.id.ml_ll_announce).setOnClickListener(menuClickListener);
        findViewById(R.id.ml_ll_redeem_history).setOnClickListener(menuClickListener);
        findViewById(R.id.ml_ll_setting).setOnClickListener(menuClickListener);
        findViewById(R.id.ml_ll_invite).setOnClickListener(menuClickListener);

        GetDefaultInfo.reqUserInfo(this);
    }

    /**
     * The totals are redrawn from GetDefaultInfo's cached static values on every resume. Values
     * updated while another screen was in front therefore appear without waiting for a broadcast.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ((AutoSetText) findViewById(R.id.ml_user_EC)).setText( LocalizeNumber.withFormat(GetDefaultInfo.ec_total) );
        ((AutoSetText) findViewById(R.id.ml_user_point)).setText( LocalizeNumber.withFormat(GetDefaultInfo.point) );

        if(refreshProfile){

            // Cleared before the reload, so one request causes exactly one reload.
            refreshProfile = false;

            setProfileImage((ImageView) findViewById(R.id.ml_iv_profile) , R.drawable.profile_ic_196 , R.drawable.profile_ic_196);
        }

        inviteRefresh();

        // Without the flag, no receiver is active after a pause-resume cycle, because onPause
        // removed it. Only the totals read above are shown.
        if(refresh){
            registerECReceiver();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters whenever the screen leaves the foreground, so broadcasts sent while it is
        // paused do not reach it. onResume reads the totals again instead.
        unRegisterECReceiver();
    }

    /**
     * Non-null from creation until unRegisterECReceiver clears it. registerECReceiver checks for
     * null to decide whether to build a new receiver.
     */
    BroadcastReceiver receiver;
    private void registerECReceiver() {

        // Prevents a second receiver from being registered while the first one would lose its only
        // reference and could never be unregistered.
        if(receiver != null)
            return;

        // A finishing activity gets no new receiver.
        if(isFinishing())
            return;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GetDefaultInfo.Broadcast_UserInfo);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                ((AutoSetText) findViewById(R.id.ml_user_EC)).setText( LocalizeNumber.withFormat(GetDefaultInfo.ec_total) );
                ((AutoSetText) findViewById(R.id.ml_user_point)).setText( LocalizeNumber.withFormat(GetDefaultInfo.point) );

                inviteRefresh();

                // Unregisters itself after the first broadcast, so each registration updates the
                // screen exactly once.
                try {
                    unRegisterECReceiver();
                }catch (Exception e) {
                    LOG.e(e);
                }

                receiver = null;

                // After this, later resumes do not register again until some code sets refresh
                // back to true.
                refresh = false;
            }
        };

        // A failure is only logged. receiver stays non-null, so later registerECReceiver calls
        // return early until unRegisterECReceiver clears it.
        try {
            registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            LOG.e(e);
        }
    }




    /**
     * Shows the "on" invite icon when GetDefaultInfo.has_recommend_point is true and the plain one
     * otherwise. It is called on each resume and on each received broadcast.
     */
    private void inviteRefresh() {

        if(GetDefaultInfo.has_recommend_point){
            ((ImageView) findViewById(R.id.ma_iv_invite_friend)).setImageResource(R.drawable.invite_friend_icon_on);
        }else{
            ((ImageView) findViewById(R.id.ma_iv_invite_friend)).setImageResource(R.drawable.invite_friend_icon);
        }

    }

    private void unRegisterECReceiver() {

        // Returns at once when nothing is registered. For example, onPause after the receiver
        // already removed itself does nothing here.
        if(receiver == null)
            return;

        try {
            // Exceptions from unregistering, such as a receiver the system no longer holds, are
            // logged instead of being thrown.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            LOG.e(e);
        }

        // allow a later registerECReceiver() to register again
        receiver = null;
    }



    /**
     * Most rows open FragmentHolderActivity and pass the target fragment's canonical class name in
     * REQUEST_PARAM_TARGET_FRAGMENT. That activity decides which fragment to show from this name.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()){
                // The profile row and the setting row both open SettingFragment.
                case R.id.ma_ll_profile:{
                    startActivity(new Intent(MenuActivity.this , FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT , SettingFragment.class.getCanonicalName()));
                    break;
                }
                case R.id.ml_ll_point_to_ec:{
                    startActivity(new Intent(MenuActivity.this , FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT , PointToECFragment.class.getCanonicalName()));
                    break;
                }
                // This row does not navigate directly. It first asks for confirmation through a
                // two-button overlay.
                case R.id.ml_ll_free_redeem:{

                    onClick_redeem();

                    break;
                }
                case R.id.ml_ll_vankcoin_mp:{
                    startActivity(new Intent(MenuActivity.this , FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT , MarketPriceFragment.class.getCanonicalName()));
                    break;
                }
                case R.id.ml_ll_exchange_completed:{
                    startActivity(new Intent(MenuActivity.this , FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT , ExchangeCompletedFragment.class.getCanonicalName()));
                    break;
                }


                case R.id.ml_ll_lockscreen_setting:{


                    String key = SignitureUtil.getSigniture(MenuActivity.this, "com.sv.svl.l");
                    Log.d("ature" , "ature [" + key + "]");

                    startActivity(new Intent(MenuActivity.this , FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT , LockScreenSettingFragment.class.getCanonicalName()));
                    break;
                }
                // Opens this app's own listing through a market: URI with ACTION_VIEW.
                // startActivity throws ActivityNotFoundException when no installed app handles
                // that scheme.
                case R.id.ml_ll_rate_us:{
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=" + "com.sv.svl.l"));
                    startActivity(i);
                    break;
                }
                // This row and the redeem-history row are started for a result, each with its own
                // request code, so a result handler can tell which screen returned.
                case R.id.ml_ll_announce:{
                    startActivityForResult(new Intent(MenuActivity.this , FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT , AnnounceFragment.class.getCanonicalName()) , 23232);
                    break;
                }

                case R.id.ml_ll_redeem_history:{
                    startActivityForResult(new Intent(MenuActivity.this , FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT , ExchangeHistoryByPaypalFragment.class.getCanonicalName()) , 4389);
                    break;
                }
                case R.id.ml_ll_setting:{
                    startActivity(new Intent(MenuActivity.this , FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT , SettingFragment.class.getCanonicalName()));
                    break;
                }
                case R.id.ml_ll_invite:{
                    startActivity(new Intent(MenuActivity.this , FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT , SupervankCodeFragment.class.getCanonicalName()));
                    break;
                }

            }

        }
    };


    /**
     * Shows a two-button overlay. The first button only closes it. The second opens the
     * PayPal exchange (ExchangeFragment).
     */
    private void onClick_redeem() {
        showOverlayButtonTwo(R.string.SVLB0017, R.string.SUIN0006, R.string.SUIN0007, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideOverlayButtonTwo();

            }
            }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideOverlayButtonTwo();

                Intent svPackage = new Intent(MenuActivity.this , FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT , ExchangeFragment.class.getCanonicalName());

                if(svPackage == null){
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=" + "com.supervank.sv"));
                    startActivity(i);

                }else{
                    // The boolean extra CONNECTED_APP_EXCHANGE_PAYPAL is passed to the holder
                    // activity together with the target fragment name.
                    startActivity(svPackage.putExtra("CONNECTED_APP_EXCHANGE_PAYPAL" , true));
                }



            }
        });
    }



}
