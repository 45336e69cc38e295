/* Replacement for the app's own server: the member endpoints (sign-up checks, terms, consent, push key, the first
 * sign-in's extra attributes, profile edits kept in the Cognito pool's attributes as the server does through the pool's
 * admin API, phone codes, deactivation) and the stored profile photos at the storage bucket's public address. */
package backend;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.google.gson.JsonObject;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class MemberApi {

    private static final SecureRandom random = new SecureRandom();

    static void register(Backend b) {
        b.on("GET", "/cdn/v1/3600/common/getCountryCodeByTimezone/{tz}", req -> {
            JsonObject res = new JsonObject();
            for (String line : Data.text("zones.txt").split("\n")) {
                if (line.startsWith(req.var("tz") + " ")) {
                    res.addProperty("country_code", line.substring(line.indexOf(' ') + 1).trim());
                    return res;
                }
            }
            res.addProperty("country_code", "");
            return res;
        });
        b.on("GET", "/cdn/v1/3600/common/getTerm/{locale}", req -> {
            JsonObject terms = Data.json("terms.json").getAsJsonObject();
            return terms.has(req.var("locale")) ? terms.get(req.var("locale")) : terms.get("en-US");
        });
        b.on("GET", "/api/v1/common/getExistEmail/{email}", req -> {
            if (userWith("email", req.var("email").toLowerCase()) != null) {
                throw Backend.Reply.error(403, "This email address is already registered.");
            }
            return new JsonObject();
        });
        b.on("PUT", "/api/v1/common/checkValidSignUpWithTagId", req -> {
            String code;
            do {
                code = "";
                for (int i = 0; i < 7; i++) {
                    code += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
                }
            } while (users().containsKey(code) || userWith("custom:tag_id", "user_" + code.toLowerCase()) != null);
            JsonObject res = new JsonObject();
            res.addProperty("valid_code", code);
            res.addProperty("tag_id", "user_" + code.toLowerCase());
            return res;
        });
        b.on("GET", "/sub/v1/user/getAgreementStatus", req -> {
            if (!req.member().agreed) {
                throw Backend.Reply.error(403, "The member has not agreed to the terms.");
            }
            return new JsonObject();
        });
        b.on("PUT", "/api/v1/user/setAgreement", req -> {
            req.member().agreed = true;
            return new JsonObject();
        });
        b.on("PUT", "/api/v1/user/setPushKey", req -> {
            req.member().pushKey = req.json().get("push_key").getAsString();
            return new JsonObject();
        });
        b.on("PUT", "/api/v1/user/extra/attributes", req -> {
            req.member().extraAttributes = req.json().get("extra_attributes");
            return new JsonObject();
        });
        b.on("PUT", "/api/v1/user/attributes/locale", req -> attribute(req.member(), "locale", req.json().get("locale").getAsString()));
        b.on("PUT", "/api/v1/user/attributes/userCountryCode", req -> attribute(req.member(), "custom:user_country_code",
                req.json().get("user_country_code").getAsString()));
        b.on("PUT", "/api/v1/user/setUserName", req -> attribute(req.member(), "given_name", req.json().get("given_name").getAsString()));
        b.on("PUT", "/api/v1/user/setTagId", req -> {
            Member m = req.member();
            String tagId = req.json().get("tag_id").getAsString().toLowerCase();
            String owner = userWith("custom:tag_id", tagId);
            if (owner != null && !owner.equals(m.username())) {
                throw Backend.Reply.error(403, "This tag ID is already taken.");
            }
            return attribute(m, "custom:tag_id", tagId);
        });
        b.on("PUT", "/api/v1/user/setEmail", req -> {
            Member m = req.member();
            String email = req.json().get("email").getAsString().toLowerCase();
            if (userWith("email", email) != null) {
                throw Backend.Reply.error(403, "This email address is already registered.");
            }
            m.email = email;
            return attribute(m, "email", email);
        });
        b.on("PUT", "/api/v1/user/setPhoneNumber", req -> {
            Member m = req.member();
            m.pendingPhone = req.json();
            m.phoneCode = String.format("%06d", random.nextInt(1000000));
            b.sms(m.pendingPhone.get("phone_number").getAsString(), m.phoneCode);
            return new JsonObject();
        });
        b.on("PUT", "/api/v1/user/verifyUserPhoneNumber", req -> {
            Member m = req.member();
            if (m.phoneCode == null || !m.phoneCode.equals(req.json().get("code").getAsString())) {
                throw Backend.Reply.error(403, "CodeMismatchException");
            }
            Map<String, String> phone = new HashMap<>();
            phone.put("phone_number", m.pendingPhone.get("phone_number").getAsString());
            phone.put("custom:phone_number", m.pendingPhone.get("phone_number").getAsString());
            phone.put("custom:user_info", m.pendingPhone.get("custom:user_info").getAsString());
            CognitoUserPool.adminUpdateUserAttributes(CognitoHelper.USER_POOL_ID, m.username(), phone);
            m.pendingPhone = null;
            m.phoneCode = null;
            return new JsonObject();
        });
        b.on("DELETE", "/api/v1/user/deactivateSuperVank", req -> {
            req.member().deactivated = true;
            return new JsonObject();
        });
        b.on("GET", "/s3/{bucket}/users/profile/{code}/{file}", req -> {
            // This route reads each object from a local folder per bucket, named by the
            // stubs.s3.dir property or else placed under java.io.tmpdir, and not from the storage
            // service. A photo is therefore found only if a file was written to that folder at
            // users/profile/{code}/{file}.
            File file = new File(new File(System.getProperty("stubs.s3.dir", System.getProperty("java.io.tmpdir") + "/s3-standin"),
                    req.var("bucket")), "users/profile/" + req.var("code") + "/" + req.var("file"));
            if (!file.isFile()) {
                throw Backend.Reply.error(404, "no such file");
            }
            return Files.readAllBytes(file.toPath());
        });
    }

    /** Sets one Cognito attribute of the member, as the server does through the pool's admin API. */
    static JsonObject attribute(Member m, String name, String value) {
        CognitoUserPool.adminUpdateUserAttributes(CognitoHelper.USER_POOL_ID, m.username(), Collections.singletonMap(name, value));
        return new JsonObject();
    }

    private static Map<String, Map<String, String>> users() {
        return CognitoUserPool.adminListUsers(CognitoHelper.USER_POOL_ID);
    }

    /** The username of the pool's user whose attribute has this value, or null. */
    private static String userWith(String attribute, String value) {
        for (Map.Entry<String, Map<String, String>> user : users().entrySet()) {
            if (value.equalsIgnoreCase(user.getValue().get(attribute))) {
                return user.getKey();
            }
        }
        return null;
    }
}
