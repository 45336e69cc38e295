/*
 * Drives the main screen: it shows the user's ec and point totals and a notification icon, opens
 * other screens through a fragment holder activity, and starts background services at creation.
 * Fresh totals arrive by broadcast: registerECReceiver installs a one-shot receiver,
 * GetDefaultInfo.reqUserInfo asks for data, and the receiver redraws the totals, unregisters
 * itself and then shows any pending agreement. Public static flags decide in onResume which push
 * target to open, after an overlay-permission gate. The static Agreement holder and those flags
 * are shared across instances and are cleared as they are consumed.
 */
package com.sv.svl.l.business.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Patterns;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.unit.PedometerUnit;
import androidbase.view.OnClickChecker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.appcommon.common.Utiles;
import com.sv.svl.l.appcommon.push.PushRegistManager;
import com.sv.svl.l.appcommon.webview.ServiceAlertActivity;
import com.sv.svl.l.appcommon.webview.WebViewActivity;
import com.sv.svl.l.business.announce.AnnounceFragment;
import com.sv.svl.l.business.exchange.ExchangeCompletedFragment;
import com.sv.svl.l.business.exchange.ExchangeFragment;
import com.sv.svl.l.business.help.HelpFragment;
import com.sv.svl.l.business.lockscreen.StepRegistService;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;
import com.sv.svl.l.business.lockscreensetting.LockScreenTypeActivity;
import com.sv.svl.l.business.menu.MenuActivity;
import com.sv.svl.l.business.point.PointToECFragment;
import com.sv.svl.l.business.supervankcode.SupervankCodeFragment;
import com.sv.svl.l.gdpr.GDPRForm;
import com.sv.svl.l.member.GetDefaultInfo;

public class HomeActivity extends AppbaseActivity {

	/**
	 * Request code passed when opening the overlay permission settings from onResume; the
	 * permission itself is checked again on each onResume.
	 */
	public static final int REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION = 3232;

	SwipeRefreshLayout hl_srl;


	LinearLayout ahri_ll_left_btn;
	LinearLayout ahri_ll_right_btn;
	private ImageView ahri_iv_right_btn;


	/**
	 * Static push targets: each flag is read by its matching private check in onResume, which
	 * clears it when it launches the screen, so a consumed push does not reopen its screen.
	 */
	public static boolean isFromPush_friend_invite;
	public static boolean isFromPush_announce;
	public static boolean isFromPush_point_to_ec;
	public static boolean isFromPush_exchange;
	public static boolean isFromPush_webview;
	/**
	 * Target of the webview push; starts empty and is reset to empty after it has been opened.
	 */
	public static String isFromPush_webview_url = "";


	/**
	 * Pending agreement notice kept in static fields: has marks that one is waiting and info
	 * carries its JSON; checkAgreement shows it once and clears both.
	 */
	public static class Agreement {
		public static boolean has;
		public static JsonObject info;
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.home_activity);

		// The consent lookup runs only while the stored GDPR-checked flag is false.
		if(SP.instance.isGDPR_checked(this) == false)
			getGDPR();

		CookieManager cookieManager = CookieManager.getInstance();
		// Passes the app's language code to that site's pages as a cookie of the form language =
		// code.
		cookieManager.setCookie("https://www.vendor.example", "language = " + getStringResouce_languageCode());

		hl_srl = this.findViewById(R.id.hl_srl);

		ahri_ll_left_btn = this.findViewById(R.id.ahri_ll_left_btn);
		ahri_ll_right_btn = this.findViewById(R.id.ahri_ll_right_btn);

		ahri_iv_right_btn = this.findViewById(R.id.ahri_iv_right_btn);
		final ImageView ahri_iv_left_btn = this.findViewById(R.id.ahri_iv_left_btn);
		ahri_iv_left_btn.setImageResource(R.drawable.menu_ic);


		// Pull to refresh re-arms the receiver, which may have removed itself after the last
		// broadcast, then requests data and hides the spinner at once without waiting for the
		// reply.
		hl_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				registerECReceiver();
				GetDefaultInfo.reqUserInfo(HomeActivity.this);
				hl_srl.setRefreshing(false);
			}
		});


		ahri_ll_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, MenuActivity.class));
			}
		});

		ahri_ll_right_btn.setOnClickListener(new View.OnClickListener() { // 공지사항
			@Override
			public void onClick(View v) {
				if (!OnClickChecker.isValid())
					return;
				// Clearing hasNewAnnounce before opening makes the header icon show the plain
				// state on the next user-info broadcast.
				GetDefaultInfo.hasNewAnnounce = false;
				HomeActivity.this.startActivityForResult(
						new Intent(HomeActivity.this, FragmentHolderActivity.class)
								.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, AnnounceFragment.class.getCanonicalName())
						, 23232);
			}
		});


		findViewById(R.id.hl_ast_redeem_paypal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick_redeem();

			}
		});



		findViewById(R.id.hl_ast_user_redeem_status).setOnClickListener(new View.OnClickListener() { // 회원 페이팔 상환현황
			@Override
			public void onClick(View v) {
				startActivity(
						new Intent(HomeActivity.this, FragmentHolderActivity.class)
								.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedFragment.class.getCanonicalName())

				);

			}
		});




		findViewById(R.id.hl_ast_supervank_package).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the installed package when a launch intent exists; otherwise sends the
				// user to the store listing for that package id.
				final Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.partner");

				if(intent != null) {

					startActivity(intent);
				} else {

					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse("market://details?id=com.example.partner"));
					startActivity(i);

				}

			}
		});


		findViewById(R.id.hl_rl_point_to_ec).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(
						new Intent(HomeActivity.this, FragmentHolderActivity.class)
								.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, PointToECFragment.class.getCanonicalName())
						, 1289
				);
			}
		});

		findViewById(R.id.hl_ll_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(
						new Intent(HomeActivity.this, FragmentHolderActivity.class)
								.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, HelpFragment.class.getCanonicalName())

				);
			}
		});


		// Push topics follow the stored subscription setting on every creation: init when
		// subscribed, otherwise unsubscribe from all.
		if (SP.instance.isPush_subscribe(this)) {
			new PushRegistManager(this).init();
		} else {
			new PushRegistManager(this).allUnsubscribe();
		}


		// ################################################## 백그라운드로 잠금화면, 스케쥴러 등록 ########################################################
		Utiles.startLockScreenService(this);
		Utiles.startScheduleRegistService(this);
		// The step history is restored from its backup once per member, and backed up after that.
		startService(new Intent(this, StepRegistService.class).putExtra(StepRegistService.class.getCanonicalName(),
				(getSignedMember().getUuid().equals(SP.instance.getPedometer_isFirstBackUpID(this)) ? StepRegistService.STEP_MIGRATION.upload : StepRegistService.STEP_MIGRATION.download).name()));
		// ################################################################################################################################

		registerECReceiver();
		// Requested only after registerECReceiver, so the broadcast this request triggers has a
		// listener.
		GetDefaultInfo.reqUserInfo(this);
		// Chooses pedometer units from the signed member's country on every creation.
		initUnit(getSignedMember().getCountryCode());
	}

	@Override
	protected void onResume() {
		super.onResume();

		((AutoSetText) findViewById(R.id.hl_ast_user_ec)).setText(LocalizeNumber.withFormat(GetDefaultInfo.ec_total)); // 초기값 설정
		((AutoSetText) findViewById(R.id.hl_ast_user_point)).setText(LocalizeNumber.withFormat(GetDefaultInfo.point)); // 초기값 설정
		// Shows the cached totals first, then re-arms the one-shot receiver that onPause removed
		// and asks for fresh data.
		registerECReceiver();
		GetDefaultInfo.reqUserInfo(HomeActivity.this);

		// On API 23 and later, without overlay permission the dialog is shown and onResume stops
		// here, so push targets and the lock screen setup wait for a later resume with the
		// permission granted.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(this)) {

				showOverlayButtonOne(R.string.app_name, R.string.STAB0637, R.string.STAB0638, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HomeActivity.this.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + HomeActivity.this.getPackageName())), REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION);
						// The dialog is hidden right after the settings screen is launched;
						// returning from it runs onResume, which checks the permission again.
						hideOverlayButtonOne();
					}
				});

				return;
			}
		}




		// ## 아래 순서대로 수행되야함 ##
		if (isFromPush_friend_invite()) return;
		// Each check returns true after starting a screen, so at most one target opens per resume,
		// in this fixed order, and the rest wait for the next onResume.
		if (isFromPush_announce()) return;
		if (isFromPush_point_to_ec()) return;
		if (isFromPush_exchange()) return;
		if(isFromPush_webview()) return;


		// Reached only when no push target opened a screen on this resume.
		if(isFirstLoginAndLockScreenSetting()) return;

	}

	/**
	 * Shows the pending agreement once; all six keys must be present in info, since a missing key
	 * makes get return null and the getAs call throw before has and info are cleared.
	 */
	public void checkAgreement(){
		if(Agreement.has && Agreement.info != null) {


			startActivity(
					new Intent(this, ServiceAlertActivity.class)
							.putExtra("agreement_notice", Agreement.info.get("agreement_notice").getAsInt())
							.putExtra("agreement_url", Agreement.info.get("agreement_url").getAsString())
							.putExtra("agreement_button_cnt", Agreement.info.get("agreement_button_cnt").getAsInt())
							.putExtra("agreement_button_1", Agreement.info.get("agreement_button_1").getAsString())
							.putExtra("agreement_button_2", Agreement.info.get("agreement_button_2").getAsString())
							.putExtra("agreement_force", Agreement.info.get("agreement_force").getAsBoolean())


			);

			Agreement.has = false;
			Agreement.info = null;
		}
	}








	/**
	 * Clears the flag before launching, so the code screen opens once per push.
	 */
	private boolean isFromPush_friend_invite() {
		if (isFromPush_friend_invite) {
			isFromPush_friend_invite = false;

			startActivity(

					new Intent(HomeActivity.this, FragmentHolderActivity.class)
							.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, SupervankCodeFragment.class.getCanonicalName())


			);
			return true;
		}
		return false;
	}


	private boolean isFromPush_announce() {
		if (isFromPush_announce) {
			isFromPush_announce = false;
			// Same as the header tap: opening announcements clears the new-announce mark.
			GetDefaultInfo.hasNewAnnounce = false;
			startActivityForResult(
					new Intent(HomeActivity.this, FragmentHolderActivity.class)
							.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, AnnounceFragment.class.getCanonicalName())
					, 23232);
			return true;
		}
		return false;
	}

	private boolean isFromPush_point_to_ec() {
		if (isFromPush_point_to_ec) {
			isFromPush_point_to_ec = false;

			startActivityForResult(
					new Intent(HomeActivity.this, FragmentHolderActivity.class)
							.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, PointToECFragment.class.getCanonicalName())
					, 1289
			);
			return true;
		}
		return false;
	}

	private boolean isFromPush_exchange() {
		if (isFromPush_exchange) {
			isFromPush_exchange = false;
			startActivity(
					new Intent(this, FragmentHolderActivity.class)
							.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedFragment.class.getCanonicalName())


			);
			return true;
		}
		return false;
	}

	private boolean isFromPush_webview() {
		if (isFromPush_webview) {
			// The flag and URL are reset only after a URL that matches Patterns.WEB_URL is opened;
			// a null or non-matching URL leaves both as they are and lets the later checks run.
			if(isFromPush_webview_url != null && Patterns.WEB_URL.matcher(isFromPush_webview_url).matches()) { // URL 체크

				startActivity(
						new Intent(this, WebViewActivity.class)
								.putExtra("url", isFromPush_webview_url)
				);
				isFromPush_webview = false;
				isFromPush_webview_url = "";

				return true;
			}
		}
		return false;
	}

	private boolean isFirstLoginAndLockScreenSetting() {
		// Example: with the shown-flag false and a stored security mode at or below swipe.NO, the
		// flag becomes true and the type picker opens; with a higher mode nothing is stored, so
		// the same check runs again on later resumes.
		if (SP.instance.isFirstLogin_showLockscreenSetting(this) == false) { // 첫번째 로그인일때
			if (ConstLockScreen.SECURITY_MODE.swipe.NO >= SP.instance.getLockscreen_securityMode(this)) { // 이전에 잠금화면을 설정하지 않았다면 설정한다
				SP.instance.setFirstLogin_showLockscreenSetting(this, true);

				startActivity(
						new Intent(this, LockScreenTypeActivity.class)
				);
				return true;
			}
		}
		return false;
	}

	private void initUnit(String countryCode) {
		// Example: "US" gives FEET and POUND, "KR" gives CM and KG; a null code also ends in CM
		// and KG because equals is called on the literals.
		if ("MM".equals(countryCode)
				|| "US".equals(countryCode)
				|| "LR".equals(countryCode)
				) {
			SP.instance.pedometer_setHeightUnit(this, PedometerUnit.FEET);
			SP.instance.pedometer_setWeightUnit(this, PedometerUnit.POUND);
		} else {
			SP.instance.pedometer_setHeightUnit(this, PedometerUnit.CM);
			SP.instance.pedometer_setWeightUnit(this, PedometerUnit.KG);
		}


		// Marks the pedometer as configured after both units are written.
		SP.instance.pedometer_setFirstConfig(this, true);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops total updates while paused; onResume registers a receiver again.
		unRegisterECReceiver();
	}

	/**
	 * Non-null only while a receiver is registered; both registerECReceiver and
	 * unRegisterECReceiver use this to avoid registering or unregistering twice.
	 */
	private BroadcastReceiver receiver;

	private void registerECReceiver() {
		// Returns when a receiver is already waiting, so the calls from onCreate, onResume and
		// refresh register at most one, and none is added while finishing.
		if (receiver != null) return;
		if (this.isFinishing()) return;

		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(GetDefaultInfo.Broadcast_UserInfo);
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					((AutoSetText) findViewById(R.id.hl_ast_user_ec)).setText(LocalizeNumber.withFormat(GetDefaultInfo.ec_total));
					((AutoSetText) findViewById(R.id.hl_ast_user_point)).setText(LocalizeNumber.withFormat(GetDefaultInfo.point));


					if (GetDefaultInfo.hasNewAnnounce) {
						ahri_iv_right_btn.setImageResource(R.drawable.notification_ic_on);
					} else {
						ahri_iv_right_btn.setImageResource(R.drawable.notification_ic);
					}

					try {
						// The receiver removes itself after the first broadcast, so each
						// registration delivers one update and a new request needs
						// registerECReceiver again.
						unRegisterECReceiver();
					} catch (Exception e) {
						LOG.e(e);
					}
					receiver = null;

					// The agreement opens only after the totals are drawn and the receiver is
					// gone.
					checkAgreement();


				}
			};

			try {
				// A failed registration is logged and receiver keeps its value, so
				// registerECReceiver returns early until unRegisterECReceiver clears it.
				this.registerReceiver(receiver, intentFilter);
			} catch (Exception e) {
				LOG.e(e);

			}
		}
	}

	private void unRegisterECReceiver() {
		if (receiver == null) return;
		try {
			this.unregisterReceiver(receiver);
		} catch (Exception e) {
			LOG.e(e);
		}
		// 다시 등록할 수 있도록 비운다
		receiver = null;
	}


	private void onClick_redeem() {
		// Asks for confirmation in a two-button dialog; the first button only closes it, the
		// second closes it and opens the exchange screen with CONNECTED_APP_EXCHANGE_PAYPAL set to
		// true.
		showOverlayButtonTwo(R.string.SVLB0017, R.string.SUIN0006, R.string.SUIN0007, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideOverlayButtonTwo();
					}
				}
				, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideOverlayButtonTwo();


						final Intent intent = new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeFragment.class.getCanonicalName());

						if(intent == null) { // 앱이 없을때
							startActivity(
									new Intent()
											.setAction(Intent.ACTION_VIEW)
											.setData(Uri.parse("market://details?id=com.example.partner"))
							);
							return;
						}

						// 앱이 있을때
						startActivity(intent.putExtra("CONNECTED_APP_EXCHANGE_PAYPAL", true));

					}
				}
		);
	}




	/**
	 * Asks whether the request comes from the EEA or an unknown region and, when it does and this
	 * window has focus, stores that and opens the GDPR form.
	 */
	private void getGDPR()	{


		// Local Netback subclass; inside getGDPR the name R refers to this class rather than the
		// resource class.
		class R extends Netback {

			@Override
			public void res200s(@NonNull JsonObject res1s, @NonNull JsonArray res2s) {

				// The checked flag is set on a 2xx answer unless the form is due but this window
				// has no focus. All other statuses are ignored.
				if(res1s.get("is_request_in_eea_or_unknown").getAsBoolean() && !hasWindowFocus()) return;
				// Example: is_request_in_eea_or_unknown false stores checked true and nothing
				// else; true with focus stores checked, stores true and opens the form.
				SP.instance.setIsInEEAorUnknownChecked(HomeActivity.this, true);

				if(res1s.get("is_request_in_eea_or_unknown").getAsBoolean() && hasWindowFocus()) {

					SP.instance.setIsInEEAOrUnknown(HomeActivity.this, res1s.get("is_request_in_eea_or_unknown").getAsBoolean());

					startActivity(
							new Intent(HomeActivity.this, FragmentHolderActivity.class)
									.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, GDPRForm.class.getCanonicalName())
					);
				}


			}
			@Override
			public void res100s(@NonNull JsonObject res1s, @NonNull JsonArray res2s) {}

			@Override
			public void res300s(@NonNull JsonObject res1s, @NonNull JsonArray res2s) {}

			@Override
			public void res400s(@NonNull JsonObject res1s, @NonNull JsonArray res2s) {}

			@Override
			public void res401(@NonNull JsonObject res1s, @NonNull JsonArray res2s) {}

			@Override
			public void res406(@NonNull JsonObject res1s, @NonNull JsonArray res2s) {}

			@Override
			public void res499(@NonNull JsonObject res1s, @NonNull JsonArray res2s) {}

			@Override
			public void res500s(@NonNull JsonObject res1s, @NonNull JsonArray res2s) {}

			@Override
			public void res503(@NonNull JsonObject res1s, @NonNull JsonArray res2s) {}

			@Override
			public void res505(@NonNull JsonObject res1s, @NonNull JsonArray res2s) {}
		}

		// The base address comes from the sv.adservice system property when set, else a fixed
		// default, and the request starts at once; the reply arrives on the callbacks above.
		Network.request.byGet(
				new R()
				, System.getProperty("sv.adservice", "https://adservice.google.com") + "/getconfig/pubvendors"
		).start();
	}

}
