/*
 * Bound service that supplies the list of supported languages and installs a chosen language's
 * string table into Realm. languageList answers from the static cache while it is no more than a
 * day old and a stock count is stored; otherwise reqSupportedLanguageList fetches the list from
 * the CDN and refreshes the cache. downloadStringResource runs one background thread at a time.
 * That thread streams the language file and writes every key into StringResourceRealm in a single
 * transaction. It then resets the country, string and localization caches and reports
 * DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to the caller's Handler.
 */
package com.sv.svl.l.appbase.language;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizePercent;
import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;
import com.sv.svl.l.appcommon.common.CnCnUtil;
import com.sv.svl.l.appcommon.dt.SupportedLanguageDT;
import com.sv.svl.l.appcommon.realm.GetSignedMember;
import com.sv.svl.l.business.lockscreen.LockScreenService;
import com.sv.svl.l.business.noti.DftNoti;
import com.sv.svl.l.business.schedule.ScheduleRegistService;
import com.sv.svl.l.member.MemberRealm;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class LanguageService extends AppbaseService {
    /**
     * Callers cast the IBinder from onBind to LanguageServiceBinder and call getService to reach
     * this instance directly.
     */
    private final IBinder languageServiceBinder = new LanguageServiceBinder();
    public class LanguageServiceBinder extends Binder{
        public LanguageService getService(){
            return LanguageService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent i) {
        return languageServiceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static, so the list outlives any one service instance and is shared by every caller; each
     * successful response replaces it with a new list.
     */
    public static ArrayList<SupportedLanguageDT> languageList;
    /**
     * Millisecond time of the last list request, taken when the request starts rather than when it
     * answers; -1 fails the 0 < check and forces a fetch.
     */
    public static long languageList_reqTime = -1;

    /**
     * Delivers the list to handler as msg.obj with what 0; a failed fetch instead sends an empty
     * message with what -1. A null handler returns without fetching.
     */
    public void languageList(Handler handler){
        if(handler == null) return;

        // 스태틱에 캐쉬한 데이터중 24시간 안된 데이터이면 그대로 리턴
        if(0 < languageList_reqTime && System.currentTimeMillis() - languageList_reqTime < 24*60*60*1000 && languageList != null && languageList.size() > 0 && SP.instance.getStockCount(this) > 0){
            // 24*60*60*1000 is 86,400,000 ms; with reqTime 1,000 and now 86,400,999 the age is
            // 86,399,999, so the cached list is sent with no network call.
            Message message = new Message();
            message.obj = languageList;
            handler.sendMessage(message);
            return;
        }

        // 스태틱에 캐쉬한 데이터가 24시간 이내(정확히 24시간 포함)이면 그대로 리턴
        if(languageList != null && languageList.size() > 0 && 0 < languageList_reqTime && SP.instance.getStockCount(this) > 0 && 24*60*60*1000 >= System.currentTimeMillis() - languageList_reqTime){
            // Same reply as above, but this condition also accepts an age of exactly 86,400,000
            // ms, the one age the strict check above rejects.
            Message message = new Message();
            message.obj = languageList;
            handler.sendMessage(message);
            return;
        }

        // Reached when the list is null or empty, was never requested, no stock count is stored,
        // or the age is over one day.
        reqSupportedLanguageList(handler);
    }

    @SuppressLint("HandlerLeak")
    private void reqSupportedLanguageList(Handler _handler){
        // The path ends with Locale.toString() of the current configuration, e.g. en_US.
        String url = Api.getCdnDomain() + "/3600/common/getLanguageList/"+getResources().getConfiguration().locale.toString();

        Nandler nandler = new Nandler() {
            // Only 503 and 505 are passed on to the base service's handlers; the other status
            // callbacks below do nothing.
            @Override
            public void res503(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {
                LanguageService.this.res503_serverUnderstructure(statusMsg, jArr);
            }

            @Override
            public void res505(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {
                LanguageService.this.res505_forcedUpdate(statusMsg, jArr);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // After the base handling, any status other than 200 sends an empty message with
                // what -1, so the caller gets a reply even though most failure callbacks are
                // empty.
                if(200 != getStatusCode()){
                    _handler.sendEmptyMessage(-1);
                }
            }

            @Override
            public void res500s(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res499(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res400s(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res406(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res401(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res100s(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res300s(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res200s(@NonNull JsonObject statusMsg, @NonNull  JsonArray jArr) {
                // The list is taken from statusMsg through getAsJsonArray and replaces the jArr
                // argument.
                jArr = getAsJsonArray(statusMsg);

                // A new list is assigned, so anyone holding the previous list keeps that object
                // unchanged.
                languageList = new ArrayList<>();
                for (int i = 0; i < jArr.size(); i++) {
                    languageList.add(new SupportedLanguageDT(jArr.get(i).getAsJsonObject()));
                }

                // supported language의 stockCount 를 보관
                SP.instance.setStockCount(LanguageService.this,languageList.get(0).STOCK_COUNT);

                Message message = new Message();
                message.obj = languageList;
                _handler.sendMessage(message);
            }
        };

        Network.request.byGet(nandler, url).start();

        // Set even if this request later fails, so a list cached earlier is then served for
        // another day.
        languageList_reqTime = System.currentTimeMillis();
    }

    /**
     * what codes of the message that finish sends; its obj is always the requested
     * SupportedLanguageDT.
     */
    public static final int DOWNLOAD_COMPLETE = 12;
    public static final int DOWNLOAD_FAIL = 23;
    /**
     * Set just before the thread starts and read once the response code arrives, to log the
     * network delay.
     */
    private long networkStartTime = 0;

    /**
     * Non-null while a download runs; finish sets it back to null so a later call can start
     * another download.
     */
    private Thread language_download_thread;

    public void downloadStringResource(SupportedLanguageDT _language, Handler _handler){
        // A second call during a running download returns at once, and its handler never receives
        // a message.
        if(language_download_thread != null) return;

        language_download_thread = new Thread(){
            private HttpsURLConnection connection;
            private BufferedReader bufferedReader;
            private Realm realm;

            private String[] lineArr;
            private String key;
            private String val;

            @Override
            public void run() {
                try {
                    URL url = new URL(_language.RES_URL);
                    connection = (HttpsURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setUseCaches(true);
                    connection.setAllowUserInteraction(true);
                    connection.setChunkedStreamingMode(1);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-type", "application/json; charset=UTF-8");
                    connection.setRequestProperty("User-Agent", "SuperVankL-HttpClient-app_type=1-versionCode=12-osType=android");

                    // A non-200 response ends with DOWNLOAD_FAIL before any Realm work, so the
                    // stored strings stay untouched.
                    if (200 != connection.getResponseCode()) {
                        finish(DOWNLOAD_FAIL);
                        return;
                    }

                    LOG.d(_language.RES_URL + " language download network delay : " + (System.currentTimeMillis() - networkStartTime));

                    bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

                    long start_time = System.currentTimeMillis();
                    // 언어 다운 후 서버에서 내려준 것을 insert 해준다.
                    realm = Realm.getDefaultInstance();
                    // One transaction covers every inserted line and the member locale change, so
                    // they are committed together or cancelled together in the catch.
                    realm.beginTransaction();

                    int count = 0;

                    while (true) {
                        // 한 줄씩 읽음
                        String line = bufferedReader.readLine();
                        if (line == null) break;

                        // Each line has the form "KEY",,"VALUE"; splitting on the
                        // quote-comma-comma-quote separator gives "KEY and VALUE" with a quote
                        // left at each outer end.
                        lineArr = line.split("\",,\"");

                        // Drops the leading quote of the key: "KEY becomes KEY.
                        key = lineArr[0].replaceFirst("\"", "");
                        // Drops the last character, the closing quote: VALUE" becomes VALUE. A
                        // line without the separator has no lineArr[1] and throws, which leads to
                        // the failure path.
                        val = lineArr[1].substring(0, (lineArr[1].length() - 1));

                        // Each <br> in the file becomes a CRLF line break in the stored value.
                        val = val.replaceAll("<br>", "\r\n");

                        // A row whose primary key already exists is overwritten rather than
                        // duplicated.
                        realm.insertOrUpdate(
                                new StringResourceRealm()
                                        .setKey(key)
                                        .setVal(val)
                                        .setLocale(_language.LOCALE)
                                        .setLanguage(_language.LANGUAGE)
                                        .setVersion(_language.VERSION_NO)
                        );

                        count++;
                    }


                    // The signed-in member's locale is changed inside the same transaction, so it
                    // persists only if the whole download commits.
                    MemberRealm signedIn = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
                    if (signedIn != null) {
                        signedIn.setLocale(_language.LOCALE);
                    }

                    LOG.d(_language.RES_URL + " language insert delay (" + count + "count) : " + (System.currentTimeMillis() - start_time));

                    realm.commitTransaction();

                    // 로그인한 멤버가 있으면 알림을 변경된 언어로 갱신
                    if (GetSignedMember.getMemberSignedIn() != null) {
                        startService(new Intent(LanguageService.this, LockScreenService.class).putExtra(DftNoti.class.getCanonicalName(), "NOTI_UPDATE_BY_LANGUAGE_CHANGE"));
                        startService(new Intent(LanguageService.this, ScheduleRegistService.class).putExtra(DftNoti.class.getCanonicalName(), "NOTI_UPDATE_BY_LANGUAGE_CHANGE"));
                    }

                    // Clearing these statics drops values built for the previous language.
                    COUNTRY.countryNameMap = null;
                    COUNTRY.userLang = null;

                    // SRMapper is destroyed and then asked for one string, so its first lookup
                    // after the change happens here, after the commit.
                    SRMapper.instance.destroy();
                    SRMapper.instance.getStringValue(LanguageService.this, R.string.STAB0386);

                    SP.instance.setSearchStockVersion(LanguageService.this, _language.VERSION_STOCK);

                    // Each Localize helper is cleared before being prepared with the new locale.
                    LocalizeNumber.clear();
                    LocalizeDateTime.clear();
                    LocalizePercent.clear();

                    LocalizeNumber.prepare(CnCnUtil.forInside(_language.LOCALE));
                    LocalizeDateTime.prepare(CnCnUtil.forInside(_language.LOCALE));
                    LocalizePercent.prepare(CnCnUtil.forInside(_language.LOCALE));

                    // 변경 언어 전달 및 관련 객체들 초기화
                    finish(DOWNLOAD_COMPLETE);

                } catch (Exception e) {

                    LOG.e(e);

                    // Cancels the half-written transaction, so none of this download's rows and no
                    // member locale change are kept.
                    if (realm != null && realm.isInTransaction()) realm.cancelTransaction();

                    // 언어 다운로드 실패시 db의 모든 key를 삭제
                    try {
                        // A fresh Realm instance does the cleanup and is closed in its own finally
                        // whether the delete succeeds or not; delete removes every
                        // StringResourceRealm row, for all languages, not only the failed one.
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            realm.beginTransaction();
                            // 모든 key 삭제
                            realm.delete(StringResourceRealm.class);
                            realm.commitTransaction();
                        } finally {
                            if (realm != null) realm.close();
                        }
                    } catch (Exception e2) {
                        LOG.e(e2);
                    }

                    // The caller is notified only after the cleanup, so by then the string table
                    // is already empty.
                    finish(DOWNLOAD_FAIL);
                } finally {
                    // Runs on every path, including the early non-200 return, where realm and
                    // bufferedReader are still null and are skipped.
                    if (realm != null) realm.close();
                    if (bufferedReader != null) {
                        try { bufferedReader.close(); } catch (Exception e3) { LOG.e(e3); }
                    }
                    if (connection != null) connection.disconnect();
                }

            }

            // Posts what and the language from this worker thread; the Handler delivers the
            // message on its own Looper.
            private void finish(int what) {
                if (_handler != null) {
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = _language;
                    _handler.sendMessage(msg);
                }

                // Cleared inside the try, before the finally block runs, so a new download can
                // start while this thread is still closing its resources.
                language_download_thread = null;
            }
        };

        networkStartTime = System.currentTimeMillis();
        language_download_thread.start();
    }
}
