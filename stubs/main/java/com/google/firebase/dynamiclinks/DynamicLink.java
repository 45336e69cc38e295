// Stand-in for a Firebase dynamic link and its builders: the long link is https://<domain>/?link=..&apn=..&st=..&utm_source=..
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private String domain;
        private Uri link;
        private Uri longLink;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialMetaTagParameters;
        private GoogleAnalyticsParameters googleAnalyticsParameters;

        Builder() {
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            androidParameters = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            socialMetaTagParameters = parameters;
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters parameters) {
            googleAnalyticsParameters = parameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            return new DynamicLink(longLink());
        }

        // The short path is taken from a digest of the long link, so the same long link always gets the same short one.
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri longLink = longLink();
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(longLink.toString().getBytes(StandardCharsets.UTF_8));
                // The SDK asks its service for the short link; here the first 6 digest bytes, read
                // unsigned in base 36, give a path of at most 10 characters on the long link's
                // domain.
                String path = new BigInteger(1, Arrays.copyOf(digest, 6)).toString(36);
                return Tasks.forResult(new ShortDynamicLink(new Uri.Builder().scheme("https")
                        .authority(longLink.getAuthority()).appendPath(path).build()));
            } catch (NoSuchAlgorithmException e) {
                return Tasks.forException(e);
            }
        }

        private Uri longLink() {
            if (longLink != null) {
                return longLink;
            }
            Uri.Builder builder = new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                builder.appendQueryParameter("apn", androidParameters.packageName);
            }
            if (socialMetaTagParameters != null && socialMetaTagParameters.title != null) {
                builder.appendQueryParameter("st", socialMetaTagParameters.title);
            }
            if (googleAnalyticsParameters != null && googleAnalyticsParameters.source != null) {
                builder.appendQueryParameter("utm_source", googleAnalyticsParameters.source);
            }
            return builder.build();
        }
    }

    public static class AndroidParameters {
        private final String packageName;

        private AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static class Builder {
            /**
             * Only the package name from FirebaseApp is set; the SDK's other Android options, such
             * as a minimum version, are absent.
             */
            private final String packageName = FirebaseApp.getInstance().getApplicationContext().getPackageName();

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static class SocialMetaTagParameters {
        private final String title;

        private SocialMetaTagParameters(String title) {
            this.title = title;
        }

        /**
         * Only a title, where the SDK also takes a description and an image.
         */
        public static class Builder {
            private String title;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title);
            }
        }
    }

    public static class GoogleAnalyticsParameters {
        private final String source;

        private GoogleAnalyticsParameters(String source) {
            this.source = source;
        }

        /**
         * Only a source, where the SDK also takes a medium and a campaign.
         */
        public static class Builder {
            private String source;

            public Builder setSource(String source) {
                this.source = source;
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(source);
            }
        }
    }
}
