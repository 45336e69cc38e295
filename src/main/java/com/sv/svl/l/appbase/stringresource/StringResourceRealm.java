/*
 * Realm record holding one overriding string: key is the primary key matched against resource
 * entry names, and val is the replacement text. Locale, language and version are stored with it
 * but not read by SRMapper. Setters return this for chaining, and all accessors go through the
 * realmGet$/realmSet$ methods of the Realm proxy interface, so a managed proxy can redirect them
 * to the database. A detached copy reads the plain fields instead.
 */
package com.sv.svl.l.appbase.stringresource;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_sv_svl_l_appbase_stringresource_StringResourceRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class StringResourceRealm extends RealmObject
		  implements com_sv_svl_l_appbase_stringresource_StringResourceRealmRealmProxyInterface {
		  /**
		   * Unique per record; SRMapper queries it with equalTo, so "title" matches only the
		   * record keyed exactly "title".
		   */
		  @PrimaryKey
		  private String key;
		  private String  val;
		  
		  private String locale;
		  private String language;
		
		  private int version;
		
		  /**
		   * When the instance is a managed Realm proxy, its object context is injected before any
		   * accessor is used; plain instances skip this.
		   */
		  public StringResourceRealm()
		  {
				  if(this instanceof RealmObjectProxy)
				  {
						  ((RealmObjectProxy) this).realm$injectObjectContext();
				  }
		  }
		
  public String getKey() {
    return realmGet$key();
  }
	
	public StringResourceRealm setKey( String key) {
		realmSet$key(key);
		return this;
	}
	
	public String getVal() {
    return realmGet$val();
  }
	
	public StringResourceRealm setVal(String val) {
		realmSet$val(val);
		return this;
	}
	
	public String getLocale() {
    return realmGet$locale();
  }
	
	public StringResourceRealm setLocale(String locale) {
		realmSet$locale(locale);
		return this;
	}
	
	public String getLanguage() {
    return realmGet$language();
  }
	
	public StringResourceRealm setLanguage(String language) {
		realmSet$language(language);
		return this;
	}
	
	public int getVersion() {
    return realmGet$version();
  }
	
	public StringResourceRealm setVersion(int version) {
		realmSet$version(version);
		return this;
	}
	
	/**
	 * Reads through the realmGet$ accessors so a managed proxy reports stored values rather than
	 * the unset plain fields.
	 */
	@Override
		public String toString() {
				  return super.toString() +
						 " key : " + realmGet$key() +
						 " , val : " + realmGet$val() +
						 " , locale : " + realmGet$locale() +
						 " , language : " + realmGet$language() +
						 " , version : " + realmGet$version();
		}
	
	@Override
	public String realmGet$key() {
		return key;
	}
	
	@Override
	public String realmGet$language() {
		return language;
	}
	
	@Override
	public String realmGet$locale() {
		return locale;
	}
	
	@Override
	public String realmGet$val() {
		return val;
	}
	
	@Override
	public int realmGet$version() {
		return version;
	}
	
	@Override
	public void realmSet$key(String key) {
		this.key = key;
	}
	
	@Override
	public void realmSet$language(String language) {
		this.language = language;
	}
	
	@Override
	public void realmSet$locale(String locale) {
		this.locale = locale;
	}
	
	@Override
	public void realmSet$val(String val) {
		this.val = val;
	}
	
	@Override
	public void realmSet$version(int version) {
		this.version = version;
	}
}
