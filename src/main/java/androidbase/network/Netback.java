/*
 * Holds the same status-based JSON dispatch as a Handler.Callback rather than a Handler subclass,
 * so one Handler can be given it at construction. The caller sets status code, URL and delay
 * before the message is dispatched, because handleMessage reads only that stored state to pick a
 * callback. The payload is normalised into a non-null object and array. A 401 is logged with the
 * call stack into the default Realm. For the 400 range and the fallback, an error text is then
 * built from status, URL, delay and payload. getEmptyNetback gives an instance whose callbacks do
 * nothing.
 */
package androidbase.network;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import androidbase.log.LOG;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.appcommon.realm.LogRealm;

import io.realm.Realm;

public abstract class Netback implements Handler.Callback {

	protected JsonArray jArr;
	private String url;
	private int statusCode;
	/**
	 * Read only into the error text built for the 400 range and the fallback.
	 */
	private long delay;

	public Netback(){
		super();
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

	/**
	 * Returns false every time, so the Handler that owns this callback still runs its own
	 * handleMessage afterwards.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		JsonObject jObj=null;
		JsonArray jArr=null;
		JsonElement jElem = null;
		// Without a payload, both arguments are new empty values rather than null.
		if (null==msg || null==msg.obj) {
			jObj = new JsonObject();
			jArr = new JsonArray();
			LOG.d("handleMessage null==msg || null==msg.obj");
		} else if(msg.obj instanceof JsonElement) {
			// Object and array payloads arrive here too, being JsonElements. The form that does
			// not match is replaced by an empty one, and for JsonNull or a primitive both forms
			// are.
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

		// Exact codes 401, 406 and 499 win over the 400 to 499 range, and 503 and 505 over the
		// fallback. An unset status of 0 therefore goes to res100s, and 418 to res400s.
		if (this.getStatusCode() < 200) {
			this.res100s(jObj, jArr);
		} else if (200 <= this.getStatusCode() && this.getStatusCode() < 300) {
			this.res200s(jObj, jArr);
		} else if (300 <= this.getStatusCode() && this.getStatusCode() < 400) {
			this.res300s(jObj, jArr);
		} else if (401 == this.getStatusCode()) {
			// Each piece is appended in its own try, so a null jElem or msg only drops that line
			// before the stack frames are added.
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

			for(StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				log += "\r\n\t" + ste.getFileName() + "@" + ste.getClassName() + "_" + ste.getMethodName() + " : "+ste.getLineNumber();
			}

			// Persist the 401 details together with the call stack
			try(Realm realm = Realm.getDefaultInstance()) {
				realm.beginTransaction();
				realm.insertOrUpdate(new LogRealm().setMsg(log));
				realm.commitTransaction();
			}
			// Reached only after the Realm commit; an exception there leaves handleMessage first.
			this.res401(jObj, jArr);
		} else if (406 == this.getStatusCode()) {
			this.res406(jObj, jArr);
		} else if (499 == this.getStatusCode()) {
			this.res499(jObj, jArr);
		} else if (400 <= this.getStatusCode() && this.getStatusCode() < 500) {
			this.res400s(jObj, jArr);
			// Runs after res400s returns and builds text such as "[404] URL (delay:250)". One line
			// follows for each payload form that could be printed.
			String msgError = "["+this.getStatusCode()+"] "+this.getUrl()+" (delay:"+this.getDelay()+")"+'\n';
			try { msgError += "\r\n\tJsonElement > " + jElem.toString(); }catch (Exception ignored) {}
			try { msgError += "\r\n\tJsonArray > " + jArr.toString(); }catch (Exception ignored) {}
			try { msgError += "\r\n\tjsonObject > " + jObj.toString(); }catch (Exception ignored) {}
			try { msgError += "\r\n\tObject > " + msg.obj.toString(); }catch (Exception ignored) {}
		} else if (503 == this.getStatusCode()) {
			this.res503(jObj, jArr);
		} else if (505 == this.getStatusCode()) {
			this.res505(jObj, jArr);
		} else {
			this.res500s(jObj, jArr);
			// Same text as for the 400 range, built after res500s for 500, 502 or any code the
			// earlier branches leave.
			String msgError = "["+this.getStatusCode()+"] "+this.getUrl()+" (delay:"+this.getDelay()+")"+'\n';
			try { msgError += "\r\n\tJsonElement > " + jElem.toString(); }catch (Exception ignored) {}
			try { msgError += "\r\n\tJsonArray > " + jArr.toString(); }catch (Exception ignored) {}
			try { msgError += "\r\n\tjsonObject > " + jObj.toString(); }catch (Exception ignored) {}
			try { msgError += "\r\n\tObject > " + msg.obj.toString(); }catch (Exception ignored) {}
		}

		return false;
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
	 * Writes the shared jArr field as well as returning it. A "values" member that is not an array
	 * throws and becomes a new empty array.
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
	 * A missing member makes get return null and the call throw, as does an object or array value,
	 * so both read as false.
	 */
	protected boolean isMoreContents(@NonNull JsonObject jobj) {
		try {
			return jobj.get("is_more_contents").getAsBoolean();
		} catch(Exception e) {
			LOG.e(e);
			return false;
		}
	}

	/**
	 * Each call returns a new instance whose ten callbacks do nothing. Its handleMessage still
	 * logs the payload and still writes the Realm record on 401.
	 */
	public static Netback getEmptyNetback() {
		return new Netback() {
			@Override
			public void res100s(@NonNull JsonObject jObj, @NonNull JsonArray jArr) {

			}

			@Override
			public void res200s(@NonNull JsonObject jObj, @NonNull JsonArray jArr) {

			}

			@Override
			public void res300s(@NonNull JsonObject jObj, @NonNull JsonArray jArr) {

			}

			@Override
			public void res400s(@NonNull JsonObject jObj, @NonNull JsonArray jArr) {

			}

			@Override
			public void res401(@NonNull JsonObject jObj, @NonNull JsonArray jArr) {

			}

			@Override
			public void res406(@NonNull JsonObject jObj, @NonNull JsonArray jArr) {

			}

			@Override
			public void res499(@NonNull JsonObject jObj, @NonNull JsonArray jArr) {

			}

			@Override
			public void res500s(@NonNull JsonObject jObj, @NonNull JsonArray jArr) {

			}

			@Override
			public void res503(@NonNull JsonObject jObj, @NonNull JsonArray jArr) {

			}

			@Override
			public void res505(@NonNull JsonObject jObj, @NonNull JsonArray jArr) {

			}
		};
	}
}
