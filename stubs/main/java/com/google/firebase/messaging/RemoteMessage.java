// Stand-in for a Firebase push message, built with RemoteMessage.Builder; data keys "gcm.notification.<field>" form its notification part.
package com.google.firebase.messaging;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final String to;
    private final String messageId;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    private RemoteMessage(Builder builder) {
        to = builder.to;
        messageId = builder.messageId;
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, String> e : builder.data.entrySet()) {
            if (e.getKey().startsWith(NOTIFICATION_PREFIX)) {
                fields.put(e.getKey().substring(NOTIFICATION_PREFIX.length()), e.getValue());
            } else {
                // Every key outside the notification prefix lands in the data map, including gcm.
                // and google. keys, which the real getData leaves out.
                data.put(e.getKey(), e.getValue());
            }
        }
        notification = fields.isEmpty() ? null : new Notification(fields);
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();
        private String messageId;

        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }

    public static class Notification {
        private final Map<String, String> fields;

        private Notification(Map<String, String> fields) {
            this.fields = fields;
        }

        public String getTitle() {
            return fields.get("title");
        }

        public String getBody() {
            return fields.get("body");
        }

        public String getSound() {
            return fields.get("sound");
        }

        public String getTag() {
            return fields.get("tag");
        }

        public String getIcon() {
            return fields.get("icon");
        }

        public String getColor() {
            return fields.get("color");
        }

        public String getClickAction() {
            return fields.get("click_action");
        }

        public Uri getLink() {
            String link = fields.get("link");
            return link == null ? null : Uri.parse(link);
        }

        public String getTitleLocalizationKey() {
            return fields.get("title_loc_key");
        }

        public String getBodyLocalizationKey() {
            return fields.get("body_loc_key");
        }

        public String[] getTitleLocalizationArgs() {
            return args("title_loc_args");
        }

        public String[] getBodyLocalizationArgs() {
            return args("body_loc_args");
        }

        // The arguments are a JSON array of strings, as the push carries them.
        private String[] args(String field) {
            String json = fields.get(field);
            if (json == null) {
                return null;
            }
            try {
                JSONArray array = new JSONArray(json);
                String[] args = new String[array.length()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = array.getString(i);
                }
                return args;
            } catch (JSONException e) {
                // Bad JSON throws here, while Firebase logs it and gives null for the arguments.
                throw new IllegalArgumentException(field + " is not a JSON array: " + json, e);
            }
        }
    }
}
