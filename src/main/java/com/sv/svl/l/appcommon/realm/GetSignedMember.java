/*
 * Gives static access to a Cognito user pool that is built once, and to a detached copy of the
 * stored member row whose signin flag is true.
 */
package com.sv.svl.l.appcommon.realm;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.facebook.FacebookSdk;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.member.MemberRealm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class GetSignedMember {

  /**
   * Filled on the first getCognitoUserPool call and reused after that; because it is public, other
   * code can also replace it.
   */
  public static CognitoUserPool cognitoUserPool;

  /**
   * Builds the pool from the application context that FacebookSdk holds, so that SDK must already
   * be initialized.
   */
  public static CognitoUserPool getCognitoUserPool() {
    if (cognitoUserPool == null) {
      cognitoUserPool = CognitoHelper.getCognitoUserPool(FacebookSdk.getApplicationContext());
    }
    return cognitoUserPool;
  }

  /**
   * Returns an unmanaged copy of the first member with signin true, or null when no such row
   * exists.
   */
  public static MemberRealm getMemberSignedIn() {

    Realm realm = null;
    try {
      realm = Realm.getDefaultInstance();
    } catch (Exception e) {
      // If the default instance cannot be opened, a fallback configuration is used that deletes
      // the Realm file whenever a migration would be needed.
      realm = Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());

    }

    try (Realm r = realm) {
      MemberRealm signin = r.where(MemberRealm.class).equalTo("signin", true).findFirst();
      if (signin != null) {
        // The copy is required because the Realm is closed when the try block exits, and a managed
        // object cannot be used after that.
        return r.copyFromRealm(signin);
      }
    }
    return null;
  }
}
