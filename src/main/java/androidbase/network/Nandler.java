/*
 * Turns a message posted to an Android Handler into a JSON object and a JSON array, neither ever
 * null. It passes them to one of ten abstract callbacks, chosen by an HTTP status code. The caller
 * stores the status code, URL and cookie strings on the instance first, because handleMessage
 * reads that state and not the message. A 401 is also written to the default Realm as a log
 * record.
 */
package androidbase.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import androidbase.log.LOG;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.appcommon.realm.LogRealm;

import io.realm.Realm;

import java.util.Iterator;
import java.util.List;

public abstract class Nandler extends Handler {
	
	protected JsonArray jArr;
	/**
	 * Raw cookie header strings, each holding pairs separated by semicolons; getCookieValue treats
	 * null as no cookies.
	 */
	public List<String> cookies;
	private String url;
	private int statusCode;
	private long delay;

	public Nandler(){
		super();
	}

	public Nandler(Looper looper) {
		super(looper);
	}
	
	/**
	 * Scans the strings in order and returns the value of the first pair whose key equals key
	 * exactly, case included. It returns null when the list is null or nothing matches; for "a=1;
	 * JSESSIONID=xy; Path=/" and key "JSESSIONID" it returns "xy".
	 */
	public String getCookieValue(String key) {
		String value = null;
		if (null == this.cookies) {
			return null;
		}
		
		Iterator<String> its = this.cookies.iterator();
		while(its.hasNext()) {
			String cookieString = its.next();
			String[] cookies = cookieString.split(";\\s*");
			for(int i=0; i<cookies.length; i++) {
				// A malformed pair is skipped; the remaining pairs are still checked
				try {
					// This splits on the first '=' only, so "k=a=b" yields "a=b" and "k=" yields "".
					// Bare attributes such as "Secure" have no second part and throw.
					String[] keyValueing = cookies[i].split("=", 2);
					
					String cookieKey = keyValueing[0];
					String cookieValue = keyValueing[1];
					
					LOG.d("Nandler "+cookieKey);
					
					if(cookieKey.equals(key)) {
						value = cookieValue;
						break;
					}
				} catch(Exception e) {
					LOG.e(e);
				}
			}
			
			// A match in one string stops the scan, so later strings cannot replace it.
			if(null != value) {
				break;
			}
		}

		return value;
	}

	protected void saveJSessionId() {
		String jsessionid = this.getCookieValue("JSESSIONID");
		if (null != jsessionid && 0 < jsessionid.length()) {
		}
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public long getDelay() {
		return this.delay;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void handleMessage(Message msg) {
		JsonElement jElem=null;
		JsonObject jObj=null;
		JsonArray jArr=null;
		// A missing message or payload still yields an empty object and array, so every callback
		// gets non-null arguments.
		if(null==msg || null==msg.obj) {
			jObj = new JsonObject();
			jArr = new JsonArray();
			LOG.d("handleMessage null==msg || null==msg.obj");
		} else if(msg.obj instanceof JsonElement) {
			// Gson's JsonObject and JsonArray are both JsonElements, so they land here. An object
			// keeps itself and gets an empty array, and an array does the reverse. JsonNull or a
			// primitive gets both empty, because each getAs call throws.
			jElem = (JsonElement) msg.obj;
			try {
				jObj = jElem.getAsJsonObject();
			} catch(Exception e) {
				jObj = new JsonObject();
			}

			try {
				jArr = jElem.getAsJsonArray();
			} catch(Exception e) {
				jArr = new JsonArray();
			}
			LOG.d("handleMessage JsonElement > "+jElem.toString());
		} else if(msg.obj instanceof JsonArray) {
			jObj = new JsonObject();
			jArr = (JsonArray) msg.obj;
			LOG.d("handleMessage JsonArray > "+jArr.toString());
		} else if(msg.obj instanceof JsonObject) {
			jObj = (JsonObject) msg.obj;
			jArr = new JsonArray();
			LOG.d("handleMessage JsonObject > "+jObj.toString());
		} else {
			jObj = new JsonObject();
			jArr = new JsonArray();
			LOG.d("handleMessage Object > "+msg.obj.toString());
		}

		// Reads the stored status, not the message; an unset status is 0 and goes to res100s. The
		// exact codes 401, 406 and 499 are tested before the 400 range, and 503 and 505 before the
		// fallback. So 404 reaches res400s, while 502 or 600 reaches res500s.
		if (this.getStatusCode() < 200) {
			this.res100s(jObj, jArr);
		} else if (200 <= this.getStatusCode() && this.getStatusCode() < 300) {
			this.res200s(jObj, jArr);
		} else if (300 <= this.getStatusCode() && this.getStatusCode() < 400) {
			this.res300s(jObj, jArr);
		} else if (401 == this.getStatusCode()) {
			// Each part is appended in its own try, so a null piece only drops that line; jElem,
			// for instance, is null when the payload was not JSON.
			String log = "Nandler 401 > "+this.getUrl();

			try {
				log += "\r\n\tJsonElement > " + jElem.toString();
			} catch(Exception e) {
			}

			try {
				log += "\r\n\tJsonArray > " + jArr.toString();
			} catch(Exception e) {
			}

			try {
				log += "\r\n\tjsonObject > " + jObj.toString();
			} catch(Exception e) {
			}

			try {
				log += "\r\n\tObject > " + msg.obj.toString();
			} catch(Exception e) {
			}

			// Adds one line per frame of the current thread's stack, as file@class_method : line.
			for(StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				log += "\r\n\t" + ste.getFileName() + "@" + ste.getClassName() + "_" + ste.getMethodName() + " : "+ste.getLineNumber();
			}

			// Persist the 401 details together with the call stack
			try(Realm realm = Realm.getDefaultInstance()) {
				realm.beginTransaction();
				realm.insertOrUpdate(new LogRealm().setMsg(log));
				realm.commitTransaction();
			}
			// Runs only after the record is committed; an exception from Realm leaves
			// handleMessage before this call.
			this.res401(jObj, jArr);
		} else if (406 == this.getStatusCode()) {
			this.res406(jObj, jArr);
		} else if (499 == this.getStatusCode()) {
			this.res499(jObj, jArr);
		} else if (400 <= this.getStatusCode() && this.getStatusCode() < 500) {
			this.res400s(jObj, jArr);
		} else if (503 == this.getStatusCode()) {
			this.res503(jObj, jArr);
		} else if (505 == this.getStatusCode()) {
			this.res505(jObj, jArr);
		} else {
			this.res500s(jObj, jArr);
		}
	}

	public abstract void res100s(@NonNull JsonObject jObj, @NonNull JsonArray jArr);

	public abstract void res200s(@NonNull JsonObject jObj, @NonNull JsonArray jArr);

	public abstract void res300s(@NonNull JsonObject jObj, @NonNull JsonArray jArr);

	public abstract void res400s(@NonNull JsonObject jObj, @NonNull JsonArray jArr);

	public abstract void res401(@NonNull JsonObject jObj, @NonNull JsonArray jArr);

	public abstract void res406(@NonNull JsonObject jObj, @NonNull JsonArray jArr);

	public abstract void res499(@NonNull JsonObject jObj, @NonNull JsonArray jArr);

	public abstract void res500s(@NonNull JsonObject jObj, @NonNull JsonArray jArr);

	public abstract void res503(@NonNull JsonObject jObj, @NonNull JsonArray jArr);

	public abstract void res505(@NonNull JsonObject jObj, @NonNull JsonArray jArr);

	/**
	 * Stores its result in the jArr field as well as returning it. A "values" member that is not
	 * an array throws and is replaced by a new empty array.
	 */
	protected JsonArray getAsJsonArray(@NonNull JsonObject jobj) {
		try {
			jArr = jobj.getAsJsonArray("values");
		} catch (Exception e) {
			LOG.e(e);
			jArr = new JsonArray();
		}
		return jArr;
	}

	/**
	 * A missing member makes get return null, so the call throws. An object or array value throws
	 * too, and both read as false.
	 */
	protected boolean isMoreContents(@NonNull JsonObject jobj) {
		try {
			return jobj.get("is_more_contents").getAsBoolean();
		} catch(Exception e) {
			LOG.e(e);
			return false;
		}
	}
}
