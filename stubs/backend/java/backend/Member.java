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

    Member(String sub, JsonObject claims) {
        this.sub = sub;
        this.claims = claims;
        this.email = claims.has("email") ? claims.get("email").getAsString() : "";
    }
}
