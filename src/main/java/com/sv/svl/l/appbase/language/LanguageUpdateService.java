/*
 * Started service that brings the stored string table up to date. It finds the highest stored
 * version in StringResourceRealm and asks the CDN for changes after that version for the same
 * locale. It then writes each returned key into Realm, tagged with the server's final version
 * number, and clears AppbaseActivity's string cache and SRMapper. Nothing is changed when no
 * strings are stored yet, when the server returns an empty list, or when the status is not 2xx.
 */
package com.sv.svl.l.appbase.language;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;

import io.realm.Realm;
import io.realm.Sort;

public class LanguageUpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reqLanguageUpdateList();

        // With START_NOT_STICKY the system does not recreate the service to retry if the process
        // is killed.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /* 현재 DB에 최신 버전의 정보를 가지고, 그 버전 이후의 언어 업데이트 목록을 요청 합니다 */
    private void reqLanguageUpdateList(){
        StringResourceRealm latestLanguage;
        // StringResource 의 버전값을 찾습니다
        try (Realm realm = Realm.getDefaultInstance()){
            // Sorting by version descending and taking the first row gives the newest version
            // among all stored rows; copyFromRealm detaches it so its fields can still be read
            // after the Realm closes.
            latestLanguage = realm.where(StringResourceRealm.class).sort("version", Sort.DESCENDING).findFirst();
            if (latestLanguage != null)
                latestLanguage = realm.copyFromRealm(latestLanguage);
            realm.close();
        }

        if (latestLanguage == null)
            return;

        // Underscores become hyphens for the URL, e.g. en_US becomes en-US; this hyphenated form
        // is also the locale stored on the updated rows.
        final String LOCALE = latestLanguage.getLocale().replaceAll("_","-");
        final int version = latestLanguage.getVersion();
        final String LANGUAGE = latestLanguage.getLanguage();

        String requestURL = Api.getCdnDomain() + "/3600/common/getLanguageByVersion/" + LOCALE + "/" + version;

        Nandler nandler = new Nandler() {
            @Override
            public void res200s(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {
                jArr = getAsJsonArray(statusMsg);
                // version_no_final, not the requested version, is stored on every updated row, so
                // the next run asks for changes after it.
                int versionNo = statusMsg.get("version_no_final").getAsInt();

                resLanguageUpdateList(jArr, LOCALE, LANGUAGE, versionNo);
            }

            @Override
            public void res100s(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res300s(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res400s(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res401(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res406(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res499(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res500s(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res503(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
            @Override
            public void res505(@NonNull JsonObject statusMsg, @NonNull JsonArray jArr) {}
        };

        Network.request.byGet(nandler, requestURL).start();
    }

    private void resLanguageUpdateList(JsonArray jArr, String LOCALE, String LANGUAGE, int versionNo){
        // A null or empty list leaves the database and the string caches untouched.
        if(jArr==null || jArr.size() < 1) return;

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            // Each item supplies key_nm and ment; rows whose key already exists are overwritten
            // with the new text, locale, language and version.
            for (int i = 0; i < jArr.size(); i++) {
                JsonObject item = jArr.get(i).getAsJsonObject();

                String key = item.get("key_nm").getAsString();
                String val = item.get("ment").getAsString();

                realm.insertOrUpdate(
                        new StringResourceRealm()
                                .setKey(key)
                                .setVal(val)
                                .setLocale(LOCALE)
                                .setLanguage(LANGUAGE)
                                .setVersion(versionNo)
                );
            }

            realm.commitTransaction();
            realm.close();
        }

        // The caches are reset only after the commit, so the next lookup runs after the updated
        // rows are saved.
        AppbaseActivity.clearStringResource();

        SRMapper.instance.destroy();
        SRMapper.instance.getStringValue(this, R.string.STAB0386);
    }
}
