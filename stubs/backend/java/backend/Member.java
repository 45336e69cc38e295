/* Replacement for the app's own server: a member as the server keeps it, first seen through a valid token. */
package backend;

import com.google.gson.JsonObject;

public final class Member {
    public final String sub;
    public final JsonObject claims;
    public String email;
    public String zoneinfo;
    public long point;
    public long ecTotal;
    public long ecBalance;
    public long ecInvest;
    public boolean agreed;
    public boolean deactivated;
    public String pushKey;
    /** The number and country sent to setPhoneNumber, waiting for its SMS code. */
    public JsonObject pendingPhone;
    public String phoneCode;
    /** Lock-screen mining (LockApi): step rewards to collect (insert_timestamp to point), EC items to collect, last time reward. */
    public final java.util.TreeMap<Long, Long> stepRewards = new java.util.TreeMap<>();
    public long ecItems;
    public long lastTimeMine;
    /** The pattern captcha the member must draw before the next reward (dots "0,4,8"), or null for none. */
    public String pattern;
    /** The extra attributes sent on the first sign-in after a sign-up (PUT /user/extra/attributes), or null. */
    public com.google.gson.JsonElement extraAttributes;
    /** Point-to-EC conversions, oldest first: {point, vank_coin, insert_timestamp (seconds)}. */
    public final java.util.List<JsonObject> pointToEc = new java.util.ArrayList<>();

    Member(String sub, JsonObject claims) {
        this.sub = sub;
        this.claims = claims;
        this.email = claims.has("email") ? claims.get("email").getAsString() : "";
    }

    /** The member's Cognito username (the user code). */
    public String username() {
        return claims.get("cognito:username").getAsString();
    }
}
