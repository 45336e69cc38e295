/* Replacement for the app's own server: the home area's answers (notices and what each member has read, agreement
 * notices and the members' answers, today's currency prices with their change since yesterday). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HomeApi {

    private static final int PAGE = 10;

    /** The notices, newest first: announce_info, insert_timestamp, is_code and action_info as the app reads them. */
    public static final List<JsonObject> notices = new ArrayList<>();
    /** Agreement notices waiting for an answer, in the form the app reads as agreement_info. */
    public static final List<JsonObject> agreements = new ArrayList<>();
    /** Each member's newest notice read (ms), by sub. */
    private static final Map<String, Long> read = new HashMap<>();
    /** Each member's answers to agreement notices (notice number to button number), by sub. */
    private static final Map<String, Map<Integer, Integer>> answers = new HashMap<>();

    static void register(Backend b) {
        b.onReset(() -> {
            notices.clear();
            agreements.clear();
            read.clear();
            answers.clear();
            long now = System.currentTimeMillis();
            for (JsonElement e : Data.json("notices.json").getAsJsonArray()) {
                JsonObject notice = e.getAsJsonObject().deepCopy();
                notice.addProperty("insert_timestamp", now - notice.remove("minutes_ago").getAsLong() * 60000);
                notices.add(notice);
            }
        });
        b.on("GET", "/api/v1/user/getAnnounce/{cursor}", req -> {
            Member m = req.member();
            long cursor = Long.parseLong(req.var("cursor"));
            JsonArray values = new JsonArray();
            int older = 0;
            for (JsonObject notice : newestFirst()) {
                if (cursor == 0 || notice.get("insert_timestamp").getAsLong() < cursor) {
                    if (values.size() < PAGE) {
                        values.add(notice);
                    } else {
                        older++;
                    }
                }
            }
            if (cursor == 0 && values.size() > 0) {
                read.put(m.sub, Math.max(readBy(m), values.get(0).getAsJsonObject().get("insert_timestamp").getAsLong()));
            }
            JsonObject res = new JsonObject();
            res.addProperty("is_last_page", older == 0);
            res.add("values", values);
            return res;
        });
        b.on("PUT", "/api/v1/user/noticeAgreement", req -> {
            Member m = req.member();
            JsonObject body = req.json();
            int no = body.get("agreement_notice").getAsInt();
            if (agreement(no) == null) {
                throw Backend.Reply.error(403, "There is no such agreement notice.");
            }
            answers.computeIfAbsent(m.sub, k -> new HashMap<>()).put(no, body.get("agreement_btn_no").getAsInt());
            return new JsonObject();
        });
        b.on("GET", "/cdn/v1/60/common/getCurrency/{code}", req -> {
            JsonArray values = new JsonArray();
            for (String line : Data.text("currencies.txt").split("\n")) {
                String[] f = line.trim().split(" ");
                if (f.length != 4 || line.startsWith("#")) {
                    continue;
                }
                BigDecimal today = new BigDecimal(f[2]);
                BigDecimal change = today.subtract(new BigDecimal(f[3]));
                JsonObject value = new JsonObject();
                value.addProperty("currency_code", f[0]);
                value.addProperty("currency_symbol", f[1]);
                value.addProperty("price_vc", today);
                value.addProperty("price_gap", change);
                value.addProperty("rate_gap", change.multiply(BigDecimal.valueOf(100)).divide(new BigDecimal(f[3]), 2, RoundingMode.HALF_UP));
                values.add(value);
                if (f[0].equals(req.var("code"))) { // the requested currency comes first
                    values.set(values.size() - 1, values.set(0, value));
                }
            }
            if (values.size() == 0 || !values.get(0).getAsJsonObject().get("currency_code").getAsString().equals(req.var("code"))) {
                throw Backend.Reply.error(404, "There is no price for this currency.");
            }
            JsonObject res = new JsonObject();
            res.add("fluctuation_values", values);
            return res;
        });
    }

    /** The getDefaultInfo fields of this area: the notice mark and bell, and the first agreement notice not answered. */
    static void defaultInfo(Member m, JsonObject res) {
        List<JsonObject> newest = newestFirst();
        res.addProperty("announce_timestamp", readBy(m));
        res.addProperty("has_new_announce", !newest.isEmpty() && newest.get(0).get("insert_timestamp").getAsLong() > readBy(m));
        for (JsonObject agreement : agreements) {
            if (!answers.getOrDefault(m.sub, new HashMap<>()).containsKey(agreement.get("agreement_notice").getAsInt())) {
                res.addProperty("has_agreement", true);
                res.add("agreement_info", agreement);
                return;
            }
        }
        res.addProperty("has_agreement", false);
    }

    private static long readBy(Member m) {
        return read.getOrDefault(m.sub, 0L);
    }

    private static JsonObject agreement(int no) {
        for (JsonObject agreement : agreements) {
            if (agreement.get("agreement_notice").getAsInt() == no) {
                return agreement;
            }
        }
        return null;
    }

    private static List<JsonObject> newestFirst() {
        List<JsonObject> list = new ArrayList<>(notices);
        list.sort((a, b) -> Long.compare(b.get("insert_timestamp").getAsLong(), a.get("insert_timestamp").getAsLong()));
        return list;
    }
}
