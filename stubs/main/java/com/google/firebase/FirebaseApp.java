// Stand-in for the Firebase core SDK: keeps the application context the other Firebase stand-ins need.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context);
        Log.i("FirebaseApp", "initialized for " + context.getPackageName());
        return instance;
    }

    /**
     * Nothing initializes FirebaseApp at startup as the SDK does, so this throws until
     * initializeApp runs.
     */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized in this process");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
