/*
 * Exports every StepRealm row from the default Realm as a JSON array. It encrypts the array's text
 * with CryptLib using the given key and writes the result to the private file "pedometer". It
 * returns that file's Uri. Any earlier export is deleted first, so whether the file exists
 * afterwards reflects only this run.
 */
package com.sv.svl.l.business.lockscreen;

import android.content.Context;
import android.net.Uri;

import androidbase.crypt.CryptLib;
import androidbase.log.LOG;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepMigration {
    public static Uri RealmToJson(Context context, String encryption_key) {
        // This is the same name and directory that openFileOutput writes to below, so this File
        // refers to the new output.
        File file = new File(context.getFilesDir(), "pedometer");
        if (file.exists()) {
            LOG.d("delete existing pedometer");
            file.delete();
        }

        JSONArray jArray = new JSONArray();
        try (Realm realm = Realm.getInstance(Realm.getDefaultConfiguration())) {
            RealmResults<StepRealm> list = realm.where(StepRealm.class).findAll();

            // A JSONException ends the loop early, so later rows are dropped while earlier ones
            // stay in the array.
            try {
                for (int i = 0; i < list.size(); i ++) {
                    JSONObject object = new JSONObject();
                    object.put("dateYmd", list.get(i).getDateYmd());
                    object.put("count", list.get(i).getCount());
                    object.put("time", list.get(i).getTime());
                    jArray.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            realm.close();
        }

        // With no rows no file is created, yet a Uri to the absent file is still returned.
        if (jArray.length() > 0) {
            try {
                String encrypted = new CryptLib().encryptSimple(jArray.toString(), encryption_key);

                FileOutputStream fos = context.openFileOutput("pedometer", Context.MODE_PRIVATE);
                try {
                    fos.write(encrypted.getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Removes a partly written file so the existence check below reports the
                    // failure.
                    file.delete();
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (file.exists()) {
            LOG.d("pedometer successfully encrypted");
        } else {
            LOG.d("pedometer encrypting not successed");
        }

        // The Uri is returned either way, so it does not tell callers whether the export
        // succeeded.
        return Uri.fromFile(file);
    }

}
