/* Stand-in for the ad service's consent-region lookup (getconfig/pubvendors), served at the setting sv.adservice beside
 * the backend replacement: whether the request comes from the EEA or from a place it cannot tell, judged from the member's
 * country as the request tells it: the country of its time zone (as the sign-up judges it), else of its language. */
package backend;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class AdService {

    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE",
            "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    static void register(Backend b) {
        b.on("GET", "/adservice/getconfig/pubvendors", req -> {
            String zone = String.valueOf(req.header("SV-Zoneinfo")).toLowerCase().replace('/', '_').replace(' ', '_');
            String country = null;
            for (String line : Data.text("zones.txt").split("\n")) {
                if (line.startsWith(zone + " ")) {
                    country = line.substring(line.indexOf(' ') + 1).trim();
                }
            }
            String language = String.valueOf(req.header("SV-Language"));
            if (country == null && language.matches("[a-z]{2,3}-[A-Z]{2}")) {
                country = language.substring(language.indexOf('-') + 1);
            }
            JsonObject res = new JsonObject();
            res.addProperty("is_request_in_eea_or_unknown", country == null || EEA.contains(country));
            return res;
        });
    }
}
