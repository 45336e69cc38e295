/*
 * Runs as a started, unbound service that keeps the wise sayings stored in Realm in step with a
 * CDN endpoint for the member's locale. onStartCommand chooses the version to fetch. It uses 0
 * when nothing is stored, when the stored locale differs, or on a forced refresh; the last two
 * wipe the table first. Otherwise it uses the highest stored version_last. req_checkWise sends the
 * GET, and only a 2xx response reaches res_checkWise, which upserts each returned record stamped
 * with the header's version_last and the request locale.
 */
package com.sv.svl.l.business.queto;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.business.lockscreen.LockScreenWiseRealm;

import io.realm.Realm;
import io.realm.Sort;

public class QuetoCheckService extends AppbaseService
{
//  prepare:---------------------------------------------------------------------------------------
	public static final String REQUEST_PARAM_VERSION = "REQUEST_PARAM_FORCED_UPSERT";
	/**
	 * The locale lookup in onStartCommand repeats this literal instead of using the constant, so
	 * the two strings must stay identical.
	 */
	public static final String REQUEST_PARAM_SIGNED_MEMBER_LOCALE = "REQUEST_PARAM_SIGNEND_MEMBER_LOCALE";
	public static final String REQUEST_PARAM_FORCED_UPSERT = "REQUEST_PARAM_FORCED_UPSERT";
//  overrides:-------------------------------------------------------------------------------------
    @Nullable
    @Override
    public IBinder onBind(Intent intent) { return null; }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	// A null intent carries no locale, so nothing is done.
    	if( intent == null) return START_NOT_STICKY;
    	
		/*
			강제 갱신 요청이면 저장된 명언을 모두 지우고 다시 요청한다.
		*/
		if( intent.getBooleanExtra(REQUEST_PARAM_FORCED_UPSERT, false) ){
			// A forced refresh still needs a locale; without one the table is left untouched.
			String forcedLocale = intent.getStringExtra(REQUEST_PARAM_SIGNED_MEMBER_LOCALE);
			if(forcedLocale == null) return START_NOT_STICKY;
			deleteAllWise();
			// Underscores become hyphens, e.g. "ko_KR" becomes "ko-KR". The int read here defaults
			// to -1 when absent, and req_checkWise raises any negative value to 0.
			req_checkWise( forcedLocale.replaceAll("_","-"), intent.getIntExtra(REQUEST_PARAM_FORCED_UPSERT,-1) );
			return START_NOT_STICKY;
		}
    	
    	/*
		    로케일이 없으면 처리하지 않는다.
		 */
    	String signedMemberLocale = intent.getStringExtra("REQUEST_PARAM_SIGNEND_MEMBER_LOCALE");
    	if(signedMemberLocale == null) return START_NOT_STICKY;
    	try(Realm realm = Realm.getDefaultInstance()){
    		Realm finalRealm = realm;
    		final String locale = signedMemberLocale.replaceAll("_","-");
			// The newest row by version_last stands for the whole table, since every row from one
			// response gets the same version_last and locale.
			LockScreenWiseRealm _realm_started_wise = finalRealm.where(LockScreenWiseRealm.class).sort("version_last", Sort.DESCENDING).findFirst();
			if(_realm_started_wise == null) // 저장된 명언이 없는 경우.
				req_checkWise(locale, 0);
			else // 로컬로케일이 다른경우.
				if(!_realm_started_wise.getLocale().equals(locale)){
					// On a locale change the table is emptied before rows of the new locale are
					// written, and the fetch restarts from 0.
					deleteAllWise();
					req_checkWise(locale, 0);
				}// 같은 로케일이면 마지막 버전부터 요청
				else req_checkWise(locale,_realm_started_wise.getVersion_last());
    	}
        
        return START_NOT_STICKY;
    }
//  method:----------------------------------------------------------------------------------------
    /**
	 * 권고 명언 DB 삭제
     */
    private void deleteAllWise()
    {
        try(Realm realm = Realm.getDefaultInstance()){
            Realm finalRealm = realm;
            finalRealm.beginTransaction();
            finalRealm.delete(LockScreenWiseRealm.class);
            finalRealm.commitTransaction();
            finalRealm.close();
        }
    }
    
	private void req_checkWise(String locale, int version)
	{
		// A negative version such as -1 is sent as 0.
		if(version < 0) version = 0;
		// For locale ko-KR and version 12 this gives <cdn
		// domain>/3600/common/getWiseSaying/ko-KR/12.
		final String _r = Api.getCdnDomain()+"/3600/common/getWiseSaying/"+locale+"/"+version;

		// Only the 2xx handler does work; the other shown handlers are empty, so stored rows stay
		// unchanged on those statuses.
		Nandler nandler = new Nandler() {
			@Override
			public void res100s(@NonNull com.google.gson.JsonObject res_header, @NonNull JsonArray response) {}

			@Override
			public void res200s(@NonNull com.google.gson.JsonObject res_header, @NonNull JsonArray response) {
				try{
					JsonArray responseArray = this.getAsJsonArray(res_header);
					// If the header lacks version_last, get returns null and getAsInt throws
					// NullPointerException. The exception is logged and nothing is saved.
					int version_last = res_header.get("version_last").getAsInt();
					res_checkWise(responseArray, version_last, locale);
				}catch (NullPointerException e){
					LOG.e(e);
				}
			}

			@Override
			public void res300s(@NonNull com.google.gson.JsonObject res_header, @NonNull JsonArray response) {}

			@Override
			public void res400s(@NonNull com.google.gson.JsonObject res_header, @NonNull JsonArray response) {}

			@Override
			public void res401(@NonNull com.google.gson.JsonObject res_header, @NonNull JsonArray response) {}

			@Override
			public void res406(@NonNull com.google.gson.JsonObject res_header, @NonNull JsonArray response) {}

			@Override
			public void res499(@NonNull com.google.gson.JsonObject res_header, @NonNull JsonArray response) {}

			@Override
			public void res500s(@NonNull com.google.gson.JsonObject res_header, @NonNull JsonArray response) {}

			@Override
			public void res503(@NonNull com.google.gson.JsonObject res_header, @NonNull JsonArray response) {}

			@Override
			public void res505(@NonNull com.google.gson.JsonObject res_header, @NonNull JsonArray response) {}

		};
		Network.request.byGet(nandler, _r)
				.start();
	}
	private void res_checkWise(JsonArray rarray, int version_last, String locale)
    {
		Realm finalRealm;
		try(Realm _r = Realm.getDefaultInstance()){
			finalRealm = _r;
			// All records are written in one transaction that is committed once after the loop. A
			// record missing key_nm, author, ment or version throws before the commit.
			finalRealm.beginTransaction();
			for (JsonElement e : rarray){
				JsonObject _jo = e.getAsJsonObject();
				finalRealm.insertOrUpdate( new LockScreenWiseRealm()
					.setKey_nm(_jo.get("key_nm").getAsString())
					.setAuthor(_jo.get("author").getAsString())
					.setMent(_jo.get("ment").getAsString())
					.setVersion(_jo.get("version").getAsInt())
					.setVersion_last( version_last )
					.setLocale( locale ) );
			}
			finalRealm.commitTransaction();
		}
    }
}// End Class.
