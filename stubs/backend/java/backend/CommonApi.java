/* Replacement for the app's own server: languages and their string files, and the member's default info. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class CommonApi {

    static void register(Backend b) {
        b.on("GET", "/cdn/v1/3600/common/getLanguageList/{locale}", req -> {
            JsonArray values = new JsonArray();
            for (Data.Language language : b.data.languages) {
                values.add(language.info);
            }
            JsonObject res = new JsonObject();
            res.add("values", values);
            return res;
        });
        b.on("GET", "/res/strings/{file}", req -> {
            Data.Language language = b.data.language(req.var("file").replace(".txt", ""));
            if (language == null) {
                throw Backend.Reply.error(404, "no such string file");
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : language.strings.entrySet()) {
                sb.append('"').append(e.getKey()).append("\",,\"").append(e.getValue()).append("\"\n");
            }
            return sb.toString();
        });
        b.on("GET", "/cdn/v1/3600/common/getLanguageByVersion/{locale}/{version}", req -> {
            Data.Language language = b.data.language(req.var("locale"));
            if (language == null) {
                throw Backend.Reply.error(404, "no such language");
            }
            int since = Integer.parseInt(req.var("version"));
            JsonArray values = new JsonArray();
            for (Map.Entry<String, Integer> e : language.changedAt.entrySet()) {
                if (e.getValue() > since) {
                    JsonObject row = new JsonObject();
                    row.addProperty("key_nm", e.getKey());
                    row.addProperty("ment", language.strings.get(e.getKey()));
                    values.add(row);
                }
            }
            JsonObject res = new JsonObject();
            res.addProperty("version_no_final", language.version());
            res.add("values", values);
            return res;
        });
        b.on("PUT", "/api/v1/user/attributes/zoneinfo", req -> {
            Member m = req.member();
            m.zoneinfo = req.json().get("zoneinfo").getAsString();
            return MemberApi.attribute(m, "zoneinfo", m.zoneinfo);
        });
        b.on("GET", "/api/v1/user/getDefaultInfo/{timestamp}", req -> {
            Member m = req.member();
            JsonObject res = new JsonObject();
            res.addProperty("vank_coin", m.ecTotal);
            res.addProperty("vank_coin_balance", m.ecBalance);
            res.addProperty("vank_coin_invest", m.ecInvest);
            res.addProperty("point", m.point);
            res.addProperty("point_sum", m.point);
            res.addProperty("has_recommend_point", PointApi.hasReward(m) ? 1 : 0);
            res.addProperty("is_already_recommend", PointApi.hasRecommended(m));
            Data.Language language = b.data.language(String.valueOf(req.header("SV-Language")));
            if (language != null) {
                res.addProperty("lang_version_no", language.version());
                res.addProperty("wise_version_no", language.info.get("version_wise").getAsInt());
            }
            HomeApi.defaultInfo(m, res);
            return res;
        });
    }
}
