package com.sv.svl.l.member;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A member who signed in on this device; the row with signin == true is the current member.
 * Setters return this so sign-in can build the row in one chain.
 */
public class MemberRealm extends RealmObject {

    /**
     * One row per account: a detached copy written back with insertOrUpdate replaces the stored
     * row.
     */
    @PrimaryKey
    private String email;

    /** Kept to sign in again by itself when the tokens expire (HTTP 401). */
    private String password;
    private String uuid;
    private String user_code;
    private String tag_id;
    private String user_name;
    /** e.g. "ko_KR". */
    private String locale;
    private String countryCode;
    private String extraAttributes;

    private String awsCognitoAccessToken;
    private String awsCognitoRefreshToken;
    private String awsCognitoIdToken;
    private String awsCognitoUserName;

    private String weightUnit;
    private String heightUnit;
    private String userGender;
    private float userHeight;
    private float userWeight;

    /** 0 male, 1 female. */
    private int gender;
    private boolean signin;
    private long signinCount;

    public String getEmail() { return email; }
    public MemberRealm setEmail(String email) { this.email = email; return this; }

    public String getPassword() { return password; }
    public MemberRealm setPassword(String password) { this.password = password; return this; }

    public String getUuid() { return uuid; }
    public MemberRealm setUuid(String uuid) { this.uuid = uuid; return this; }

    public String getUser_code() { return user_code; }
    public MemberRealm setUser_code(String user_code) { this.user_code = user_code; return this; }

    public String getTag_id() { return tag_id; }
    public MemberRealm setTag_id(String tag_id) { this.tag_id = tag_id; return this; }

    public String getUser_name() { return user_name; }
    public MemberRealm setUser_name(String user_name) { this.user_name = user_name; return this; }

    public String getLocale() { return locale; }
    public MemberRealm setLocale(String locale) { this.locale = locale; return this; }

    public String getCountryCode() { return countryCode; }
    public MemberRealm setCountryCode(String countryCode) { this.countryCode = countryCode; return this; }

    public String getExtraAttributes() { return extraAttributes; }
    public MemberRealm setExtraAttributes(String extraAttributes) { this.extraAttributes = extraAttributes; return this; }

    public String getAwsCognitoAccessToken() { return awsCognitoAccessToken; }
    public MemberRealm setAwsCognitoAccessToken(String awsCognitoAccessToken) { this.awsCognitoAccessToken = awsCognitoAccessToken; return this; }

    public MemberRealm setAwsCognitoRefreshToken(String awsCognitoRefreshToken) { this.awsCognitoRefreshToken = awsCognitoRefreshToken; return this; }

    public String getAwsCognitoIdToken() { return awsCognitoIdToken; }
    public MemberRealm setAwsCognitoIdToken(String awsCognitoIdToken) { this.awsCognitoIdToken = awsCognitoIdToken; return this; }

    public MemberRealm setAwsCognitoUserName(String awsCognitoUserName) { this.awsCognitoUserName = awsCognitoUserName; return this; }

    public MemberRealm setWeightUnit(String weightUnit) { this.weightUnit = weightUnit; return this; }
    public MemberRealm setHeightUnit(String heightUnit) { this.heightUnit = heightUnit; return this; }
    public MemberRealm setUserGender(String userGender) { this.userGender = userGender; return this; }
    public MemberRealm setUserHeight(float userHeight) { this.userHeight = userHeight; return this; }
    public MemberRealm setUserWeight(float userWeight) { this.userWeight = userWeight; return this; }

    public int getGender() { return gender; }
    public MemberRealm setGender(int gender) { this.gender = gender; return this; }

    public boolean isSignin() { return signin; }
    public MemberRealm setSignin(boolean signin) { this.signin = signin; return this; }

    public MemberRealm setSigninCount(long signinCount) { this.signinCount = signinCount; return this; }

    /**
     * The profile picture sits at users/profile/&lt;user_code&gt;/ under this one name, so a new
     * upload replaces the old one.
     */
    public String getProfileImage_fileName_inS3() {
        return "profile.jpg";
    }

    /** Where Glide loads the photo: the bucket's public address (sv.s3.public where the backend replacement serves it). */
    public String getProfileImage_urlAddress() {
        String bucket = null != System.getProperty("sv.s3.public") ? System.getProperty("sv.s3.public") + "/file.example" : "https://file.example";
        return bucket + "/users/profile/" + user_code + "/" + getProfileImage_fileName_inS3();
    }
}
