/*
 * Exports every schedule stored in the encrypted Realm "schedule.realm" to a password-encrypted
 * JSON file named "alarm" in the app's files directory and returns a file Uri for it. Rows are
 * read using the given Realm key, and each becomes one JSON object in an array. The whole array is
 * then encrypted with CryptLib and written to that file.
 */
package com.sv.svl.l.business.schedule;

import android.content.Context;
import android.net.Uri;

import androidbase.crypt.CryptLib;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleMigration
{
    public static Uri RealmToJson( Context context, byte[] cryptKey, String password )
    {
        // Any earlier export is deleted first, so a failed encryption leaves no older file at this
        // path; openFileOutput writes into this same directory.
        File file = new File(context.getFilesDir(), "alarm");

        if(file.exists())
        {
            file.delete();
        }

        JSONArray jsonarray = new JSONArray();

        // cryptKey has to match the key the Realm was created with, or opening it fails.
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("schedule.realm").encryptionKey(cryptKey).build());
        try
        {
            RealmResults<ScheduleRealm> results = realm.where(ScheduleRealm.class).findAll();

            // A JSONException ends the loop early, but objects already added stay in the array and
            // are still exported.
            try
            {
                for (int i = 0; i < results.size(); i++)
                {
                    JSONObject jsonobject = new JSONObject();
                    jsonobject.put("pk", results.get(i).getPk());
                    jsonobject.put("ymdhm", results.get(i).getYmdhm());
                    jsonobject.put("desc", results.get(i).getDesc());
                    jsonobject.put("isTime", results.get(i).isTime());
                    jsonobject.put("isRepeat", results.get(i).isRepeat());
                    jsonobject.put("sun", results.get(i).isSun());
                    jsonobject.put("mon", results.get(i).isMon());
                    jsonobject.put("tue", results.get(i).isTue());
                    jsonobject.put("wed", results.get(i).isWed());
                    jsonobject.put("thu", results.get(i).isThu());
                    jsonobject.put("fri", results.get(i).isFri());
                    jsonobject.put("sat", results.get(i).isSat());

                    jsonarray.put(jsonobject);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            // Closed in finally so the instance is released even if reading throws.
            realm.close();
        }

        try
        {
            CryptLib cryptlib = new CryptLib();
            // The whole array is encrypted as one string using the password.
            String encrypt = cryptlib.encryptSimple(jsonarray.toString(), password);

            FileOutputStream fos = null;
            try
            {
                fos = context.openFileOutput("alarm", Context.MODE_PRIVATE);
                fos.write(encrypt.getBytes());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The Uri is built from the path alone and is returned whether or not the write succeeded.
        return Uri.fromFile(file);
    }
}
