package com.sv.svl.l;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import backend.Backend;

/**
 * The host's HttpURLConnection, as Android has it: the JVM's own refuses a request with a chunked streaming
 * mode and no body (every GET the app makes sets one), which Android sends as a plain request. Requests go
 * through the JDK's HttpClient, trusting the backend replacement's certificate.
 */
final class AndroidHttp extends URLStreamHandler {

    private static final Set<String> RESTRICTED = new HashSet<>(Arrays.asList(
            "connection", "content-length", "date", "expect", "from", "host", "upgrade", "via", "warning"));

    static void install() {
        try {
            URL.setURLStreamHandlerFactory(p -> "https".equals(p) || "http".equals(p) ? new AndroidHttp() : null);
        } catch (Error alreadyInstalled) {
            // One factory per JVM: an earlier Robolectric sandbox installed it.
        }
    }

    @Override
    protected URLConnection openConnection(URL url) {
        return new Connection(url);
    }

    private static final class Connection extends HttpsURLConnection {
        private final Map<String, List<String>> headers = new LinkedHashMap<>();
        private ByteArrayOutputStream body;
        private HttpResponse<byte[]> response;

        Connection(URL url) {
            super(url);
        }

        @Override
        public void setRequestProperty(String key, String value) {
            headers.put(key, new ArrayList<>(Collections.singletonList(value)));
        }

        @Override
        public void addRequestProperty(String key, String value) {
            headers.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }

        @Override
        public String getRequestProperty(String key) {
            List<String> values = headers.get(key);
            return values == null ? null : values.get(0);
        }

        @Override
        public Map<String, List<String>> getRequestProperties() {
            return Collections.unmodifiableMap(headers);
        }

        @Override
        public OutputStream getOutputStream() {
            if (body == null) {
                body = new ByteArrayOutputStream();
            }
            return body;
        }

        @Override
        public void connect() throws IOException {
            if (response != null) {
                return;
            }
            HttpRequest.Builder request = HttpRequest.newBuilder(java.net.URI.create(url.toString()))
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                            : HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
            if (getReadTimeout() > 0) {
                request.timeout(Duration.ofMillis(getReadTimeout()));
            }
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (!RESTRICTED.contains(e.getKey().toLowerCase())) {
                    for (String value : e.getValue()) {
                        request.header(e.getKey(), value);
                    }
                }
            }
            HttpClient.Builder client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
                    .sslContext(Backend.tls);
            if (getConnectTimeout() > 0) {
                client.connectTimeout(Duration.ofMillis(getConnectTimeout()));
            }
            try {
                response = client.build().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            connected = true;
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return response.statusCode();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (getResponseCode() >= 400) {
                throw new FileNotFoundException(url.toString());
            }
            return new ByteArrayInputStream(response.body());
        }

        @Override
        public InputStream getErrorStream() {
            return response == null || response.statusCode() < 400 ? null : new ByteArrayInputStream(response.body());
        }

        @Override
        public String getHeaderField(String name) {
            try {
                connect();
            } catch (IOException e) {
                return null;
            }
            return response.headers().firstValue(name).orElse(null);
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            return response == null ? Collections.emptyMap() : response.headers().map();
        }

        @Override
        public String getContentType() {
            return getHeaderField("content-type");
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public String getCipherSuite() {
            return null;
        }

        @Override
        public Certificate[] getLocalCertificates() {
            return null;
        }

        @Override
        public Certificate[] getServerCertificates() {
            return null;
        }
    }
}
