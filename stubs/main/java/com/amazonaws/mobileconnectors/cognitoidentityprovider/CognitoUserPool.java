// Stand-in for the AWS Cognito user pool: an in-memory sign-in service per process (sign-up, password sign-in, JWT sessions signed with a key of the pool's own, forgot/change password, attributes); each code it "sends" is logged.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CognitoUserPool {
    // The pools of each process by pool id (a new Application object means a new process); stores are the newest process's.
    private static final Map<Context, Map<String, Store>> processes = new WeakHashMap<>();
    private static Map<String, Store> stores = new HashMap<>();

    private final Store store;

    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, Regions region) {
        synchronized (processes) {
            Map<String, Store> pools = processes.get(context.getApplicationContext());
            if (pools == null) {
                processes.put(context.getApplicationContext(), pools = new HashMap<>());
                stores = pools;
            }
            Store pooled = pools.get(userPoolId);
            if (pooled == null) {
                pools.put(userPoolId, pooled = new Store(clientSecret));
            }
            store = pooled;
        }
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(store, userId);
    }

    // The user who signed in last in this process (the SDK's "last auth user").
    public CognitoUser getCurrentUser() {
        return getUser(store.lastAuthUser);
    }

    // Sign-up confirms the account at once: the app signs in right after sign-up and never confirms it.
    public void signUpInBackground(String userId, String password, CognitoUserAttributes userAttributes, Map<String, String> validationData, SignUpHandler handler) {
        inBackground(() -> store.signUp(userId, password, userAttributes.getAttributes()), sent -> handler.onSuccess(getUser(userId), true, sent), handler::onFailure);
    }

    // Not in the SDK: the claims of a JWT this process's pool issued, or null when its signature does not match or it has expired.
    public static JsonObject verify(String userPoolId, String jwt) {
        Store pool;
        synchronized (processes) {
            pool = stores.get(userPoolId);
        }
        String[] parts = jwt.split("\\.");
        if (pool == null || parts.length != 3 || !MessageDigest.isEqual(parts[2].getBytes(StandardCharsets.US_ASCII), sign(pool.secret, parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        JsonObject claims = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return claims.get("exp").getAsLong() * 1000 > System.currentTimeMillis() ? claims : null;
    }

    // Not in the SDK (the server's admin API): username to a copy of the attributes of each user of this process's pool.
    public static Map<String, Map<String, String>> adminListUsers(String userPoolId) {
        Map<String, Map<String, String>> list = new HashMap<>();
        Store pool;
        synchronized (processes) {
            pool = stores.get(userPoolId);
        }
        if (pool != null) {
            synchronized (pool) {
                for (User user : pool.users.values()) {
                    list.put(user.username, new HashMap<>(user.attributes));
                }
            }
        }
        return list;
    }

    // Not in the SDK (the server's admin API): sets attributes of a user; later sessions and getDetails carry them.
    public static void adminUpdateUserAttributes(String userPoolId, String username, Map<String, String> attributes) {
        Store pool;
        synchronized (processes) {
            pool = stores.get(userPoolId);
        }
        synchronized (pool) {
            pool.existing(username).attributes.putAll(attributes);
        }
    }

    // Not in the SDK: the pool's authentication trigger (a server-side function in the real service), told of each password sign-in
    // with the user name and the validation data; what it throws fails the sign-in.
    public static BiConsumer<String, Map<String, String>> authenticationTrigger;

    // Runs work on a new thread and hands its result or failure to the main looper.
    static <T> void inBackground(Supplier<T> work, Consumer<T> onSuccess, Consumer<Exception> onFailure) {
        new Thread(() -> {
            Runnable callback;
            try {
                T result = work.get();
                callback = () -> onSuccess.accept(result);
            } catch (RuntimeException e) {
                callback = () -> onFailure.accept(e);
            }
            new Handler(Looper.getMainLooper()).post(callback);
        }).start();
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String sign(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return base64Url(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class User {
        final String username;
        final Map<String, String> attributes;
        String password;
        long authTime;
        CognitoUserSession session;
        String resetCode;

        User(String username, String password, Map<String, String> attributes) {
            this.username = username;
            this.password = password;
            this.attributes = attributes;
        }
    }

    static final class Store {
        private static final SecureRandom random = new SecureRandom();
        final String secret;
        private final Map<String, User> users = new HashMap<>();
        String lastAuthUser;

        // The client secret and a random part: a token verifies only in the pool (and so the process) that issued it.
        Store(String secret) {
            this.secret = secret + Long.toHexString(random.nextLong());
        }

        // A user is found by username or by the email alias.
        private User find(String userId) {
            for (User user : users.values()) {
                if (user.username.equals(userId) || user.attributes.get("email") != null && user.attributes.get("email").equals(userId)) {
                    return user;
                }
            }
            return null;
        }

        private User existing(String userId) {
            User user = find(userId);
            if (user == null) {
                throw new UserNotFoundException("User does not exist.");
            }
            return user;
        }

        private User signedIn(String userId) {
            if (session(userId) == null) {
                throw new NotAuthorizedException("User is not authenticated.");
            }
            return find(userId);
        }

        synchronized CognitoUserCodeDeliveryDetails signUp(String username, String password, Map<String, String> attributes) {
            if (find(username) != null || find(attributes.get("email")) != null) {
                throw new AmazonServiceException("An account with the given username or email already exists.", 400, "UsernameExistsException");
            }
            User user = new User(username, password, new HashMap<>(attributes));
            user.attributes.put("sub", UUID.randomUUID().toString());
            users.put(username, user);
            return new CognitoUserCodeDeliveryDetails(attributes.get("email"), "EMAIL", "email");
        }

        // The cached session; an expired one is renewed, as the SDK does with the refresh token.
        synchronized CognitoUserSession session(String userId) {
            User user = find(userId);
            if (user == null || user.session == null) {
                return null;
            }
            if (user.session.expired()) {
                user.session = issue(user);
            }
            return user.session;
        }

        synchronized CognitoUserSession signIn(String userId, String password, Map<String, String> validationData) {
            User user = existing(userId);
            if (!user.password.equals(password)) {
                throw new NotAuthorizedException("Incorrect username or password.");
            }
            if (authenticationTrigger != null) {
                authenticationTrigger.accept(user.username, validationData);
            }
            user.authTime = System.currentTimeMillis() / 1000;
            user.session = issue(user);
            lastAuthUser = user.username;
            return user.session;
        }

        synchronized CognitoUserDetails details(String userId) {
            CognitoUserAttributes attributes = new CognitoUserAttributes();
            attributes.getAttributes().putAll(signedIn(userId).attributes);
            return new CognitoUserDetails(attributes);
        }

        synchronized CognitoUserCodeDeliveryDetails sendResetCode(String userId) {
            User user = existing(userId);
            user.resetCode = String.format("%06d", random.nextInt(1000000));
            Log.i("CognitoStandIn", "forgot password code: " + user.resetCode + " for " + user.username);
            return new CognitoUserCodeDeliveryDetails(user.attributes.get("email"), "EMAIL", "email");
        }

        synchronized Void resetPassword(String userId, String code, String newPassword) {
            User user = existing(userId);
            if (user.resetCode == null || !user.resetCode.equals(code)) {
                throw new CodeMismatchException("Invalid verification code provided, please try again.");
            }
            user.password = newPassword;
            user.resetCode = null;
            return null;
        }

        synchronized Void changePassword(String userId, String oldPassword, String newPassword) {
            User user = signedIn(userId);
            if (!user.password.equals(oldPassword)) {
                throw new NotAuthorizedException("Incorrect username or password.");
            }
            user.password = newPassword;
            return null;
        }

        synchronized void signOut(String userId) {
            User user = find(userId);
            if (user != null) {
                user.session = null;
            }
        }

        private CognitoUserSession issue(User user) {
            long now = System.currentTimeMillis() / 1000;
            long exp = now + Long.getLong("stubs.cognito.tokenSeconds", 3600);
            return new CognitoUserSession(user.username, new CognitoIdToken(jwt(user, "id", now, exp)), new CognitoAccessToken(jwt(user, "access", now, exp)),
                    new CognitoRefreshToken(UUID.randomUUID().toString()), exp * 1000);
        }

        // Payload: every user attribute (sub, email, given_name, custom:*, ...) plus the standard claims.
        private String jwt(User user, String tokenUse, long now, long exp) {
            JsonObject payload = new JsonObject();
            for (Map.Entry<String, String> attribute : user.attributes.entrySet()) {
                payload.addProperty(attribute.getKey(), attribute.getValue());
            }
            payload.addProperty("cognito:username", user.username);
            payload.addProperty("token_use", tokenUse);
            payload.addProperty("auth_time", user.authTime);
            payload.addProperty("iat", now);
            payload.addProperty("exp", exp);
            String signed = base64Url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "." + base64Url(payload.toString().getBytes(StandardCharsets.UTF_8));
            return signed + "." + sign(secret, signed);
        }
    }
}
