/*
 * Keeps the local lock screen sayings in step with a CDN endpoint. A start command picks the
 * locale and version to ask for, and req_checkWise sends a GET for that pair. On a 2xx reply,
 * res_checkWise writes every returned saying into Realm in one transaction. The service is only
 * started, never bound, and START_NOT_STICKY means it is not recreated after being killed.
 */
package com.sv.svl.l.business.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.service.AppbaseService;

import io.realm.Realm;
import io.realm.Sort;

public class LockScreenWiseCheckService extends AppbaseService
{
  public static final String REQUEST_PARAM_VERSION                 = "REQUEST_PARAM_FORCED_UPSERT";
  public static final String REQUEST_PARAM_SIGNED_MEMBER_LOCALE = "REQUEST_PARAM_SIGNEND_MEMBER_LOCALE";
  public static final String REQUEST_PARAM_FORCED_UPSERT          = "REQUEST_PARAM_FORCED_UPSERT";

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // A null intent carries no locale, so nothing is requested.
    if ( intent == null ) { return Service.START_NOT_STICKY; }

    /**
     * 명언 결과 갱신
     */
    if (intent.getBooleanExtra(LockScreenWiseCheckService.REQUEST_PARAM_FORCED_UPSERT, false  )) {
      // The forced path clears all stored sayings first and passes the locale exactly as given,
      // without the underscore-to-hyphen change below.
      deleteAllWise();
      int wise_currentVersion = intent.getIntExtra(REQUEST_PARAM_FORCED_UPSERT, -1);
      req_checkWise(intent.getStringExtra(REQUEST_PARAM_SIGNED_MEMBER_LOCALE), wise_currentVersion);
      return Service.START_NOT_STICKY;
    }

    String _locale = intent.getStringExtra(LockScreenWiseCheckService.REQUEST_PARAM_SIGNED_MEMBER_LOCALE);
    if ( _locale == null ) {
      return Service.START_NOT_STICKY;
    }
    /**
     * 명언 자동 갱신 체크 시작
     */
    try ( Realm realm = Realm.getDefaultInstance() ) {
      // Normalized so it matches the locale saved with each row, e.g. ko_KR becomes ko-KR.
      _locale = _locale.replaceAll("_", "-");
      // 현재 보유 명언 버전 조회
      LockScreenWiseRealm wise = realm.where(LockScreenWiseRealm.class)
        .sort("version_last", Sort.DESCENDING)
        .findFirst();
      // The row with the highest version_last decides the request. With no row stored it asks from
      // version 0; a different locale wipes the store and asks from 0; a matching locale asks from
      // its version_last.
      if ( wise == null ) {
        req_checkWise(_locale, 0);
      }
      else if ( !wise.getLocale().equals(_locale)) {
        deleteAllWise();
        req_checkWise(_locale, 0);
      }
      else {
        req_checkWise(_locale, wise.getVersion_last());
      }
    }
    return Service.START_NOT_STICKY;
  }

  private void deleteAllWise()
  {
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.beginTransaction();
      realm.delete(LockScreenWiseRealm.class);
      realm.commitTransaction();
      realm.close();
    }
  }

  private void req_checkWise(String _locale, int _version)
  {
    // Negative versions are sent as 0, so the -1 default of the forced path becomes 0; e.g. ko-KR
    // at version 5 ends the path with /getWiseSaying/ko-KR/5.
    String url = new StringBuilder()
      .append(Api.getCdnDomain())
      .append("/3600/common/getWiseSaying/")
      .append(_locale)
      .append("/")
      .append((_version<0?0:_version))
      .toString();

    Network.request.byGet(
      new Nandler(){
        @Override
        public void res200s( @NonNull JsonObject response, @NonNull JsonArray responseA)
        {
          // Only 2xx replies are handled, and the reply's version_last is stamped on every row.
          // All other status handlers do nothing, so a failed request leaves the store as it was
          // before the request.
          res_checkWise(getAsJsonArray(response), response.get("version_last").getAsInt(), _locale);
        }
        @Override public void res100s( @NonNull JsonObject response, @NonNull JsonArray responseA) { }
        @Override public void res300s( @NonNull JsonObject response, @NonNull JsonArray responseA) { }
        @Override public void res400s( @NonNull JsonObject response, @NonNull JsonArray responseA) { }
        @Override public void res401 ( @NonNull JsonObject response, @NonNull JsonArray responseA) { }
        @Override public void res406 ( @NonNull JsonObject response, @NonNull JsonArray responseA) { }
        @Override public void res499 ( @NonNull JsonObject response, @NonNull JsonArray responseA) { }
        @Override public void res500s( @NonNull JsonObject response, @NonNull JsonArray responseA) { }
        @Override public void res503 ( @NonNull JsonObject response, @NonNull JsonArray responseA) { }
        @Override public void res505 ( @NonNull JsonObject response, @NonNull JsonArray responseA) { }
      },
      url
    ).start();
  }

  private void res_checkWise(JsonArray _wiseArr, int _version_last, String _locale)
  {
    try ( Realm realm = Realm.getDefaultInstance() ) {
      realm.beginTransaction();
      for (JsonElement jsonElement : _wiseArr) {
        JsonObject wiseObject = jsonElement.getAsJsonObject();
        // insertOrUpdate keys on the key_nm primary key, so a saying already stored is overwritten
        // rather than duplicated, and its version_last and locale are refreshed.
        realm.insertOrUpdate(
          new LockScreenWiseRealm()
            .setKey_nm(      wiseObject.get("key_nm"  ).getAsString())
            .setAuthor(             wiseObject.get("author"  ).getAsString())
            .setMent(               wiseObject.get("ment"    ).getAsString())
            .setVersion(            wiseObject.get("version" ).getAsInt())
            .setVersion_last(       _version_last)
            .setLocale(             _locale)
        );
      }
      realm.commitTransaction();
    }
  }

  @Override
  public @Nullable IBinder onBind(Intent intent) { return null; }
}
