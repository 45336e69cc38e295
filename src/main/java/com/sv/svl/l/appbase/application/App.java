/*
 * Boots the process: installs MultiDex, starts the Facebook, Realm, Firebase and ads SDKs, seeds
 * default Realm rows, and reads the signed-in member's locale to set number, date and percent
 * formats and the network language headers. It then starts the lock screen and scheduling
 * services. A static self-reference set in onCreate backs getInstance and getAppContext. Memory
 * callbacks shrink Glide caches and pass trim levels to a lifecycle helper, which logs when the
 * app goes to the background. Realm must be initialised, migrated and set as default before
 * realmDataInit and the member lookup run.
 */
package com.sv.svl.l.appbase.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizePercent;
import androidbase.log.LOG;
import androidbase.network.Network;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.sv.svl.l.R;
import com.sv.svl.l.appcommon.common.Utiles;
import com.sv.svl.l.appcommon.realm.DefaultRealmMigration;
import com.sv.svl.l.appcommon.realm.SettingRealm;
import com.sv.svl.l.business.bookmarkapp.BookmarkAppRealm;
import com.sv.svl.l.member.MemberRealm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.FileNotFoundException;
import java.security.SecureRandom;
import java.util.Locale;

public class App extends MultiDexApplication {
	public static final String APP_ALIAS = "supervank";

	private String LOG_TAG = this.getClass().getSimpleName().trim();

	/**
	 * Lock screen flags live only in memory through the static accessors below, so a new process
	 * starts with both false.
	 */
	private static boolean isLockScreenAutoMode;

	private static boolean isLockscreenStatusBar;

	public static boolean isIsLockScreenAutoMode() {
		return isLockScreenAutoMode;
	}

	public static void setIsLockScreenAutoMode(boolean isLockScreenAutoMode) {
		App.isLockScreenAutoMode = isLockScreenAutoMode;
	}

	public static boolean isLockscreenStatusBar() {
		return isLockscreenStatusBar;
	}

	public static void setIsLockscreenStatusBar(boolean isLockscreenStatusBar) {
		App.isLockscreenStatusBar = isLockscreenStatusBar;
	}

	/**
	 * Volatile so other threads see the instance once onCreate assigns it; it stays null until
	 * then.
	 */
	private static volatile App sInstance;

	@Override
	public void onCreate() {
		LOG.e(LOG_TAG + "onCreate()");
		super.onCreate();
		sInstance = this;

		try {
			if (!FacebookSdk.isInitialized()) {
				FacebookSdk.sdkInitialize(this);
			}
			AppEventsLogger.activateApp(this);

		} catch (Exception e) {
			LOG.d(e);
		}

		// Must run before the configuration is built and before any migration or
		// getDefaultInstance call.
		Realm.init(this);

		// Realm 버전 업데이트
		final RealmConfiguration configuration = new RealmConfiguration.Builder().name("default.realm").schemaVersion(1).build();

		// Realm throws FileNotFoundException when no realm file exists yet, for example on first
		// launch, so that case is only logged at debug level.
		try {
			Realm.migrateRealm(configuration, new DefaultRealmMigration(getBaseContext()));
		} catch (FileNotFoundException e) {
			LOG.d(e);
		} catch (Exception e) {
			LOG.e(e);
		}

		// Set after migration so every later getDefaultInstance opens the migrated file.
		Realm.setDefaultConfiguration(configuration);

		realmDataInit();

		FirebaseApp.initializeApp(this);

		MobileAds.initialize(App.this, getString(R.string.ad_google_init_key));

		MemberRealm memberRealm = null;

		// copyFromRealm detaches the member so its locale can still be read after the realm closes
		// below.
		try (Realm realm = Realm.getDefaultInstance()) {
			memberRealm = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
			if (memberRealm != null) {
				memberRealm = realm.copyFromRealm(memberRealm);
			}
			realm.close();
		} catch (Exception e) {
			LOG.e(e);
		}

		String defaultLocalize = Locale.getDefault().toString();

		// 회원의 Locale 로 숫자, 날짜/시간, 퍼센트 형식 설정
		// (회원으로 로그인한 상태라면 Locale 값이 들어가 있을 것이다.)
		String memberLocalize = (null != memberRealm && null != memberRealm.getLocale()) ? memberRealm.getLocale() : defaultLocalize;

		LocalizeNumber.prepare(memberLocalize); // localize number
		LocalizeDateTime.prepare(memberLocalize); // localize date/time
		LocalizePercent.prepare(memberLocalize); // localize percent.

		Network.setDefaultHeader("Content-Language", Locale.getDefault().getLanguage());
		// Content-Language carries only the device language, while SV-Language carries the member
		// locale with hyphens; for example "ko_KR" becomes "ko-KR".
		Network.setDefaultHeader("SV-Language", memberLocalize.replaceAll("_", "-"));

		Utiles.startLockScreenService(getApplicationContext());

		// 요청사항을 주기적으로 요청
		Utiles.startScheduleRegistService(getApplicationContext());

		// The helper receives each trim level from onTrimMemory; only the background transition
		// logs anything.
		this.applicationLifeCycleHelper = new AbstractApplicationLifeCycleHelper(this) {

			@Override
			protected void applicationEnteredForeground() {
			}

			@Override
			protected void applicationEnteredBackground() {
				LOG.d("Detected application has entered the background.");
			}
		};

	}

	private AbstractApplicationLifeCycleHelper applicationLifeCycleHelper;

	public static App getInstance() {
		return sInstance;
	}

	/**
	 * Throws NullPointerException if called before onCreate has stored sInstance.
	 */
	public static Context getAppContext() {
		return sInstance.getApplicationContext();
	}

	@Override
	protected void attachBaseContext(Context base) {
		LOG.e(LOG_TAG + "attachBaseContext()");
		super.attachBaseContext(base);
		// Installing here, before onCreate, lets classes from secondary dex files load during
		// startup.
		MultiDex.install(this);
	}

	@Override
	public void onTerminate() {
		LOG.e(LOG_TAG + "onTerminate()");
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		LOG.e(LOG_TAG + "onLowMemory()");

		Glide.get(this).clearMemory();

		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		// level이 TRIM_MEMORY_UI_HIDDEN (20)이면 백그라운드로 넘어간 상태다.

		LOG.e(LOG_TAG + "onTrimMemory() level [" + level + "]");

		Glide.get(this).trimMemory(level);

		// applicationLifeCycleHelper is created in onCreate, so this relies on onCreate having
		// finished.
		this.applicationLifeCycleHelper.handleOnTrimMemory(level);

		super.onTrimMemory(level);
	}

	/**
	 * Makes sure two seed rows exist: one bookmark entry and a random 64-byte value stored under
	 * the key scheduleEncryptBytes. It returns early when both already exist. Otherwise it builds
	 * only the missing rows and writes them in one transaction. Any exception is logged and
	 * swallowed, so startup continues without the seed data.
	 */
	private void realmDataInit() {
		try (Realm realm = Realm.getDefaultInstance()) {

			BookmarkAppRealm bookmarkAppRealm = new BookmarkAppRealm();
			SettingRealm settingRealm = new SettingRealm();

			if (realm.where(BookmarkAppRealm.class).count() != 0 && //
					realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").count() != 0) {
				realm.close();
				return;
			} else {

				if (realm.where(BookmarkAppRealm.class).count() == 0) {
					bookmarkAppRealm.setAppPackge("AppListBookmarkSettingActivity");
					// The ordering value and the increment key are both Integer.MAX_VALUE
					// (2147483647); the key is widened to long.
					bookmarkAppRealm.setVorder(Integer.MAX_VALUE);
					bookmarkAppRealm.setViewType(30);
					bookmarkAppRealm.setIncrementKey((long) Integer.MAX_VALUE);
				}

				if (realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").count() == 0) {

					// 암호화용 랜덤 바이트 생성
					byte[] encryptIv = new byte[64];
					SecureRandom randomGen = new SecureRandom();
					// Fills all 64 bytes from SecureRandom; a new value is made only when no row
					// with that key exists.
					randomGen.nextBytes(encryptIv);

					settingRealm.setPkValue("scheduleEncryptBytes");
					settingRealm.setByteValue(encryptIv);
				}

				realm.beginTransaction();

				// Counts are checked again inside the transaction, so only rows still missing are
				// inserted.
				if (realm.where(BookmarkAppRealm.class).count() == 0) {
					realm.insertOrUpdate(bookmarkAppRealm);
				}

				if (realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").count() == 0) {
					realm.insertOrUpdate(settingRealm);
				}

				realm.commitTransaction();
			}
			realm.close();
		} catch (Exception e) {
			LOG.e(e);
		}

	}

	public String getAppVersion() {
		// Returns "0.0.0" when the package lookup fails.
		String retVal = "0.0.0";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			retVal = pInfo.versionName;
		} catch (Exception e) {
			LOG.e(e);
		}
		return retVal;
	}

	public int getAppVersionCode() {
		// Returns 0 when the package lookup fails.
		int retVal = 0;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			retVal = pInfo.versionCode;
		} catch (Exception e) {
			LOG.e(e);
		}
		return retVal;
	}
}
