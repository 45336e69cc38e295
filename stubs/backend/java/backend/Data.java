/* Replacement for the app's own server: its data (start-up data read from resources/backend) and the checks
 * every request goes through (token, maintenance, minimum app version). */
package backend;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public final class Data {

    /** A language the app can download: its string file and the strings changed since each version. */
    public static final class Language {
        public final JsonObject info;
        public final Map<String, String> strings = new LinkedHashMap<>();
        public final Map<String, Integer> changedAt = new HashMap<>();

        Language(JsonObject info) {
            this.info = info;
        }

        public String locale() {
            return info.get("locale").getAsString();
        }

        public int version() {
            return info.get("version_no").getAsInt();
        }

        /** Changes one string: the language moves to the next version. */
        public void change(String key, String text) {
            info.addProperty("version_no", version() + 1);
            strings.put(key, text);
            changedAt.put(key, version());
        }
    }

    public final List<Language> languages = new ArrayList<>();
    public final Map<String, Member> members = new HashMap<>();
    /** Paths a test broke: a request whose path starts with one gets 500 (a server fault). */
    public final List<String> broken = new ArrayList<>();
    /** When true every request gets 503 (server maintenance). */
    public boolean maintenance;
    /** Requests from an app whose versionCode is below this get 505 (forced update). */
    public int minVersionCode;

    synchronized void load(Backend backend) throws Exception {
        languages.clear();
        members.clear();
        maintenance = false;
        minVersionCode = 0;
        broken.clear();
        for (JsonElement e : json("languages.json").getAsJsonArray()) {
            Language language = new Language(e.getAsJsonObject().deepCopy());
            String file = language.info.remove("strings").getAsString();
            language.info.addProperty("res_url", backend.base + "/res/strings/" + language.locale() + ".txt");
            if (file.endsWith(".xml")) {
                readStringsXml(new File(file), language.strings);
            } else {
                for (String line : text(file).split("\n")) {
                    String[] kv = line.split("\",,\"");
                    if (kv.length == 2) {
                        language.strings.put(kv[0].substring(1), kv[1].substring(0, kv[1].length() - 1));
                    }
                }
            }
            languages.add(language);
        }
        // A language's file holds every key: texts not translated yet are the first (English) language's.
        for (Language language : languages) {
            for (Map.Entry<String, String> e : languages.get(0).strings.entrySet()) {
                language.strings.putIfAbsent(e.getKey(), e.getValue());
            }
        }
    }

    public Language language(String locale) {
        for (Language language : languages) {
            if (language.locale().equalsIgnoreCase(locale.replace('_', '-'))) {
                return language;
            }
        }
        return null;
    }

    void check(Backend.Req req) {
        for (String path : broken) {
            if (req.path.startsWith(path)) {
                throw Backend.Reply.error(500, "Internal server error");
            }
        }
        if (maintenance) {
            throw Backend.Reply.error(503, "The service is under maintenance. Please try again later.");
        }
        Matcher m = Pattern.compile("versionCode=(\\d+)").matcher(String.valueOf(req.header("User-Agent")));
        if (m.find() && Integer.parseInt(m.group(1)) < minVersionCode) {
            throw Backend.Reply.error(505, "A new version is required. Please update the app.");
        }
    }

    /** The member a Cognito token names: the token must carry the pool's signature and be unexpired. */
    synchronized Member member(String token) {
        JsonObject claims = claims(token);
        if (claims == null || !claims.has("sub")) {
            throw new Backend.Reply(401, new JsonObject());
        }
        Member member = members.get(claims.get("sub").getAsString());
        if (member == null) {
            member = new Member(claims.get("sub").getAsString(), claims);
            members.put(member.sub, member);
        }
        if (member.deactivated) {
            throw new Backend.Reply(499, new JsonObject());
        }
        return member;
    }

    /** The claims of a token the app's Cognito pool issued that has not expired, else null. */
    static JsonObject claims(String token) {
        try {
            return CognitoUserPool.verify(CognitoHelper.USER_POOL_ID, token);
        } catch (Exception e) {
            return null;
        }
    }

    static JsonElement json(String name) {
        return new JsonParser().parse(text(name));
    }

    static String text(String name) {
        try (InputStreamReader in = new InputStreamReader(Data.class.getResourceAsStream("/backend/" + name),
                StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("backend data file " + name, e);
        }
    }

    /** The English strings are those of the app's own res/values/strings.xml. */
    private static void readStringsXml(File file, Map<String, String> into) throws Exception {
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("string");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            String text = e.getTextContent().replace("\\n", "<br>").replace("\\'", "'").replace("\\\"", "\"");
            into.put(e.getAttribute("name"), text.replace("\n", "<br>"));
        }
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }
}
