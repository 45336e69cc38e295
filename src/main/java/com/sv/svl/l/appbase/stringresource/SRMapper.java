/*
 * Looks up display text for Android string resource ids, preferring values stored in Realm over
 * the app's bundled strings, and writes the result into views as text or hint. A resource id is
 * turned into its entry name, the part after "/", which is used as the key into a static in-memory
 * map and then into a Realm query on StringResourceRealm.key. The bundled string or a caller
 * default is the fallback. The view-setting paths first bulk-load every Realm record into the map,
 * while the getStringValue overloads only fill it one key at a time. destroy drops the map so the
 * next call rebuilds it, and every method synchronizes on the single enum instance.
 */
package com.sv.svl.l.appbase.stringresource;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidbase.constant.OPERATION;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.sv.svl.l.appbase.view.AutoSetEdit;
import com.sv.svl.l.appbase.view.AutoSetText;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.HashMap;

public enum SRMapper
{
		  /**
		   * Sole constant, used as a process-wide singleton so all callers share one map and one
		   * lock.
		   */
		  instance
		
		, ;
		
		/**
		 * Cache of Realm key to val. It is null before first use and after destroy. Only values
		 * found in Realm are stored, so a key missing from Realm is queried again on every lookup.
		 */
		private static HashMap<String, String> stringResource_map;
		
		/**
		 * The context is cast to Activity, so any other Context type throws ClassCastException.
		 * Only AutoSetText, EditText and TextView matches are dispatched. A Button goes to the
		 * TextView overload here because Button extends TextView.
		 */
		public synchronized void set(Context context, int viewId, int stringId) {
				  if(null == context)
				  {
							LOG.e("Context", new NullPointerException());
							return;
				  }
				  
				  // The map is loaded before the viewId check, so even an ignored id (zero or
				  // negative) triggers the bulk load.
				  initStringResourceMap();
				  
				  if(0 >= viewId){
							return;
				  }
				  
				  View findView = ((Activity)context).findViewById(viewId);
				  
				  if(null == findView)
				  {
							return;
				  }
				  
				  if(findView instanceof AutoSetText)
				  {
				  		set(((AutoSetText)findView), stringId);
				  }
				  else if(findView instanceof EditText)
				  {
							set(((EditText)findView), stringId);
				  }
				  else if(findView instanceof TextView)
				  {
							set(((TextView)findView), stringId);
				  }
		}
		
		/**
		 * The order of the instanceof checks matters: AutoSetEdit and AutoSetText are tested
		 * first, then Button and EditText, both of which extend TextView and would otherwise be
		 * caught by the last branch. A null view or an unlisted type is silently ignored.
		 */
		public synchronized void set(View view, int stringId) {
				  if(view instanceof AutoSetEdit)
				  {
							set((AutoSetEdit)view, stringId);
				  }
				  else if(view instanceof AutoSetText)
				  {
							set((AutoSetText)view, stringId);
				  }
				  else if(view instanceof Button)
				  {
							set((Button)view, stringId);
				  }
				  else if(view instanceof EditText)
				  {
							set((EditText)view, stringId);
				  }
				  else if(view instanceof TextView)
				  {
							set((TextView)view, stringId);
				  }
		}
		
		/**
		 * A stringId of zero or less clears the text. An id with no resource logs a warning and
		 * leaves the text unchanged, except in DEVELOPE mode where it shows NO_STRING_ID.
		 * Otherwise the Realm value for the entry name wins over the bundled string, and the
		 * result is styled by Spannabler using the view's own text size.
		 */
		private synchronized void set(TextView targetTv, int stringId) {
				  initStringResourceMap();
				  
				  if(null == targetTv || null == targetTv.getContext())
				  {
							return;
				  }
				  if(0 >= stringId)
				  {
							targetTv.setText("");
							return;
				  }
				  
				  String resName = null;
				  try
				  {
							resName = targetTv.getResources().getResourceName(stringId);
				  }
				  catch(Resources.NotFoundException nfe)
				  {
							LOG.w(nfe);
							if(OPERATION.MODE.DEVELOPE == OPERATION.mode)
							{
									  targetTv.setText(NO_STRING_ID);
							}
							return;
				  }
				  
				  String originalData;
				  try
				  {
				  		// If this fails, NO_STRING_ID becomes the default, so it only reaches the
				  		// screen when Realm also has no entry for the key.
				  		originalData = targetTv.getResources().getString(stringId);
				  }
				  catch(Exception e)
				  {
				  		LOG.e("id : " + stringId + ", name : " + resName, e);
						originalData = NO_STRING_ID;
				  }
				  // For example, "com.example:string/title" splits into two parts and "title"
				  // becomes the lookup key.
				  String strResName = resName.split("/")[1];
				  String tempStr = getStringValue(strResName, originalData);
				  
				  targetTv.setText(Spannabler.instance.getSpannable(tempStr, targetTv.getTextSize(), targetTv));
		}
		
		/**
		 * Same steps as the TextView overload, applied to a Button.
		 */
		private synchronized void set(Button targetBtn, int stringId) {
				  initStringResourceMap();
				  
				  if(null == targetBtn || null == targetBtn.getContext())
				  {
							return;
				  }
				  if(0 >= stringId)
				  {
							targetBtn.setText("");
							return;
				  }
				  
				  String resName = null;
				  try
				  {
							resName = targetBtn.getResources().getResourceName(stringId);
				  }
				  catch(Resources.NotFoundException nfe)
				  {
							LOG.w(nfe);
							if(OPERATION.MODE.DEVELOPE == OPERATION.mode)
							{
									  targetBtn.setText(NO_STRING_ID);
							}
							return;
				  }
				  
				  String originalData;
				  try
				  {
				  		originalData = targetBtn.getResources().getString(stringId);
				  }
				  catch(Exception e)
				  {
				  		LOG.e("id : " + stringId + ", name : " + resName, e);
						originalData = NO_STRING_ID;
				  }
				  String strResName = resName.split("/")[1];
				  String tempStr = getStringValue(strResName, originalData);
				  
				  targetBtn.setText(Spannabler.instance.getSpannable(tempStr, targetBtn.getTextSize(), targetBtn));
		}
		
		/**
		 * Same steps as the TextView overload, applied to an AutoSetText.
		 */
		private synchronized void set(AutoSetText targetTv, int stringId) {
				  initStringResourceMap();
				  
				  if(null == targetTv || null == targetTv.getContext())
				  {
							return;
				  }
				  if(0 >= stringId)
				  {
							targetTv.setText("");
							return;
				  }
				  
				  String resName = null;
				  try
				  {
							resName = targetTv.getResources().getResourceName(stringId);
				  }
				  catch(Resources.NotFoundException nfe)
				  {
							LOG.w(nfe);
							if(OPERATION.MODE.DEVELOPE == OPERATION.mode)
							{
									  targetTv.setText(NO_STRING_ID);
							}
							return;
				  }
				  
				  String originalData;
				  try
				  {
				  		originalData = targetTv.getResources().getString(stringId);
				  }
				  catch(Exception e)
				  {
				  		LOG.e("id : " + stringId + ", name : " + resName, e);
						originalData = NO_STRING_ID;
				  }
				  String strResName = resName.split("/")[1];
				  String tempStr = getStringValue(strResName, originalData);
				  
				  targetTv.setText(Spannabler.instance.getSpannable(tempStr, targetTv.getTextSize(), targetTv));
		}
		
		/**
		 * Same steps as the TextView overload, applied to an EditText.
		 */
		private synchronized void set(EditText targetEt, int stringId) {
				  initStringResourceMap();
				  
				  if(null == targetEt || null == targetEt.getContext())
				  {
							return;
				  }
				  if(0 >= stringId)
				  {
							targetEt.setText("");
							return;
				  }
				  
				  String resName = null;
				  try
				  {
							resName = targetEt.getResources().getResourceName(stringId);
				  }
				  catch(Resources.NotFoundException nfe)
				  {
							LOG.w(nfe);
							if(OPERATION.MODE.DEVELOPE == OPERATION.mode)
							{
									  targetEt.setText(NO_STRING_ID);
							}
							return;
				  }
				  
				  String originalData;
				  try
				  {
				  		originalData = targetEt.getResources().getString(stringId);
				  }
				  catch(Exception e)
				  {
				  		LOG.e("id : " + stringId + ", name : " + resName, e);
						originalData = NO_STRING_ID;
				  }
				  String strResName = resName.split("/")[1];
				  String tempStr = getStringValue(strResName, originalData);
				  
				  targetEt.setText(Spannabler.instance.getSpannable(tempStr, targetEt.getTextSize(), targetEt));
		}
		
		/**
		 * Same steps as the TextView overload, applied to an AutoSetEdit.
		 */
		private synchronized void set(AutoSetEdit targetEt, int stringId) {
				  initStringResourceMap();
				  
				  if(null == targetEt || null == targetEt.getContext())
				  {
							return;
				  }
				  if(0 >= stringId)
				  {
							targetEt.setText("");
							return;
				  }
				  
				  String resName = null;
				  try
				  {
							resName = targetEt.getResources().getResourceName(stringId);
				  }
				  catch(Resources.NotFoundException nfe)
				  {
							LOG.w(nfe);
							if(OPERATION.MODE.DEVELOPE == OPERATION.mode)
							{
									  targetEt.setText(NO_STRING_ID);
							}
							return;
				  }
				  
				  String originalData;
				  try
				  {
				  		originalData = targetEt.getResources().getString(stringId);
				  }
				  catch(Exception e)
				  {
				  		LOG.e("id : " + stringId + ", name : " + resName, e);
						originalData = NO_STRING_ID;
				  }
				  String strResName = resName.split("/")[1];
				  String tempStr = getStringValue(strResName, originalData);
				  
				  targetEt.setText(Spannabler.instance.getSpannable(tempStr, targetEt.getTextSize(), targetEt));
		}
		
		/**
		 * Like set by view id, but only an EditText receives the hint; every other view type is
		 * left untouched.
		 */
		public synchronized void hint(Context context, int viewId, int stringId) {
				  if(null == context)
				  {
							LOG.e("Context", new NullPointerException());
							return;
				  }
				  
				  initStringResourceMap();
				  
				  if(0 >= viewId){
							return;
				  }
				  
				  View findView = ((Activity)context).findViewById(viewId);
				  
				  if(null == findView)
				  {
							return;
				  }
				  
				  if(findView instanceof EditText)
				  {
							hint(((EditText)findView), stringId);
				  }
		}
		
		/**
		 * Resolves text the same way as set, but writes it as the hint, as plain text without
		 * passing it through Spannabler.
		 */
		public synchronized void hint(EditText targetEt, int stringId) {
				  initStringResourceMap();
				  
				  if(null == targetEt || null == targetEt.getContext())
				  {
							return;
				  }
				  if(0 >= stringId)
				  {
							targetEt.setHint("");
							return;
				  }
				  
				  String resName = null;
				  try
				  {
							resName = targetEt.getResources().getResourceName(stringId);
				  }
				  catch(Resources.NotFoundException nfe)
				  {
							LOG.w(nfe);
							if(OPERATION.MODE.DEVELOPE == OPERATION.mode)
							{
									  targetEt.setHint(NO_STRING_ID);
							}
							return;
				  }
				  
				  String originalData = targetEt.getResources().getString(stringId);
				  String strResName = resName.split("/")[1];
				  
				  String tempStr = getStringValue(strResName, originalData);
				  
				  targetEt.setHint(tempStr);
		}
		
		/**
		 * A null or empty key returns "" rather than defaultValue. A map hit is returned directly.
		 * On a miss, Realm is queried by primary key, and a found value is cached while a missing
		 * one returns defaultValue uncached.
		 */
		public synchronized String getStringValue(String key, String defaultValue) {
				  
				  if(null == key || "".equals(key))
				  {
							return "";
				  }
				  
				  if(null == stringResource_map)
				  {
				  		stringResource_map = new HashMap<>();
				  }
				  
				  String result = stringResource_map.get(key);
				  if(null == result)
				  {
						  StringResourceRealm realm;
						  try(Realm realm1 = getDefaultRealm())
						  {
							  realm = realm1.where(StringResourceRealm.class).equalTo("key", key).findFirst();
							  if (null != realm) {
								  // The record is detached with copyFromRealm because the Realm
								  // instance closes when the try block ends, and the managed
								  // object would no longer be readable after that.
								  realm = realm1.copyFromRealm(realm);
							  }
						  }
						  
						  if(null == realm)
						  {
									if(OPERATION.MODE.DEPLOYED != OPERATION.mode)
									{
											  if(OPERATION.MODE.DEVELOPE == OPERATION.mode)
											  {
											  }
									}
								
									result = defaultValue;
						  }
						  else
						  {
							result = realm.getVal();
							stringResource_map.put(key, result);
						  }
				  }
				  return result;
		}
		
		/**
		 * Returns "" for a null context or an id of zero or less. It returns defaultValue when the
		 * id has no resource or its name has no "/". A Realm miss yields defaultValue, and in
		 * DEVELOPE mode the key is appended to it as a marker. This path does not bulk-load the
		 * map.
		 */
		public synchronized String getStringValue(Context context, int stringId, String defaultValue) {
				  if(null == context)
				  {
							LOG.e("Context", new NullPointerException());
							return "";
				  }
				  
				  if(0 >= stringId)
				  {
							return "";
				  }
				  
				  if(null == stringResource_map)
				  {
				  		stringResource_map = new HashMap<>();
				  }
				  
				  String resName = null;
				  try
				  {
						resName = context.getResources().getResourceName(stringId);
				  }
				  catch(Resources.NotFoundException nfe)
				  {
						LOG.w(nfe);
						return defaultValue;
				  }
				  
				  String key = null;
				  try
				  {
						// A name without "/" makes index 1 throw ArrayIndexOutOfBoundsException,
						// which is a subclass of the caught type.
						key = resName.split("/")[1];
				  }
				  catch(IndexOutOfBoundsException ioobe)
				  {
						LOG.w(ioobe);
						return defaultValue;
				  }
				  
				  String result = stringResource_map.get(key);
				  if(null == result)
				  {
						  StringResourceRealm realm;
						  try(Realm realm1 = getDefaultRealm())
						  {
							  realm = realm1.where(StringResourceRealm.class).equalTo("key", key).findFirst();
							  if (null != realm) {
								  realm = realm1.copyFromRealm(realm);
							  }
						  }

						  if (null == realm) {
							  result = defaultValue;
							  if (OPERATION.MODE.DEPLOYED != OPERATION.mode) {
								  if (OPERATION.MODE.DEVELOPE == OPERATION.mode) {
									  result = defaultValue + "-REALM에 " + key + " 값 없음-";
								  }
							  }

						  } else {
							  result = realm.getVal();
							  stringResource_map.put(key, result);
						  }
				  }
				  return result;
		}
		
		/**
		 * Same lookup as the overload above, but with context.getString(stringId) as the fallback.
		 * In DEVELOPE mode a Realm miss appends "-null value <key> in realm-" to it.
		 */
		public synchronized String getStringValue(Context context, int stringId) {
				  if(null == context)
				  {
							LOG.e("Context", new NullPointerException());
							return "";
				  }
				  
				  if(0 >= stringId)
				  {
							return "";
				  }
				  
				  if(null == stringResource_map)
				  {
				  		stringResource_map = new HashMap<>();
				  }
				  
				  String resName = null;
				  try
				  {
						resName = context.getResources().getResourceName(stringId);
				  }
				  catch(Resources.NotFoundException nfe)
				  {
						LOG.w(nfe);
						return context.getString(stringId);
				  }
				  
				  String key = null;
				  try
				  {
						key = resName.split("/")[1];
				  }
				  catch(IndexOutOfBoundsException ioobe)
				  {
						LOG.w(ioobe);
						return context.getString(stringId);
				  }
				  
				  String result = stringResource_map.get(key);
				  if(null == result)
				  {
						  StringResourceRealm realm;
						  try(Realm realm1 = getDefaultRealm())
						  {
							  realm = realm1.where(StringResourceRealm.class).equalTo("key", key).findFirst();
							  if (null != realm) {
								  realm = realm1.copyFromRealm(realm);
							  }
						  }
						  
						  if(null == realm)
						  {
									if(OPERATION.MODE.DEPLOYED == OPERATION.mode)
									{
											  result = context.getString(stringId);
									}
									else if(OPERATION.MODE.DEVELOPE == OPERATION.mode)
									{
											  result = context.getString(stringId) + "-null value " + key + " in realm-";
									}
									else
									{
											  result = context.getString(stringId);
									}
						  }
						  else
						  {
							result = realm.getVal();
							stringResource_map.put(key, result);
						  }
				  }
				  return result;
		}
		
		/**
		 * Returns early once the map has any entry; otherwise it copies every Realm record's key
		 * and val into it. If Realm holds no records, the map stays empty and the full query
		 * repeats on each call. An exception is only logged, which can leave the map partly
		 * filled.
		 */
		private synchronized void initStringResourceMap() {
				  if(null != stringResource_map && 0 < stringResource_map.keySet().size())
				  {
							return;
				  }
				  
				  if(null == stringResource_map)
				  {
						stringResource_map = new HashMap<>();
				  }
				  
				  try (Realm realm = getDefaultRealm()) {
							RealmResults<StringResourceRealm> realmList = realm.where(StringResourceRealm.class).findAll();
							
							for(StringResourceRealm item : realmList)
							{
									  stringResource_map.put(item.getKey(), item.getVal());
							}
				  }
				  catch (Exception e)
				  {
						LOG.e( e );
				  }
		}
		
		/**
		 * NO_STRING_ID is the visible placeholder shown when a string id cannot be resolved.
		 */
		public static final String NO_STRING_ID = "NO_STRING_ID", NO_VAL_IN_REALM = "NO_VAL_IN_REALM";
		
		/**
		 * Clears and nulls the map, so the next set or hint reloads it from Realm.
		 */
		public synchronized void destroy() {
				  if(null != stringResource_map)
				  {
						stringResource_map.clear();
				  }
				  stringResource_map = null;
		}
		
		/**
		 * Falls back to a configuration that deletes the Realm file when a schema migration is
		 * needed. The caller owns the returned instance and must close it; every caller here uses
		 * try-with-resources.
		 */
		private synchronized Realm getDefaultRealm()
		{
			  Realm realm;
			  
			  try
			  {
					realm = Realm.getDefaultInstance();
			  }
			  catch(Exception e)
			  {
					// no default configuration available: open a fresh one
					realm = Realm.getInstance(new RealmConfiguration.Builder()
							  							  .deleteRealmIfMigrationNeeded()
													      .build());
			  }
			  return realm;
		}
}
