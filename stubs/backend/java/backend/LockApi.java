/* Replacement for the app's own server: the lock screen's mining (step and time rewards, EC items, their claims added
 * to the member's points and EC), the wise sayings by locale and version (wise.json) and the background pictures (the app's own thumbnails). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.SortedMap;

public final class LockApi {

    /** Steps one pedometer reward needs, and the seconds between two time rewards. */
    static final int STEP_UNIT = 400;
    static final int REQUEST_SEC = 600;
    /** The sayings of each locale, from wise.json at each reset. */
    public static JsonObject wise;

    static void register(Backend b) {
        System.setProperty("sv.cdn.public", b.base + "/public");
        b.onReset(() -> wise = Data.json("wise.json").getAsJsonObject());
        b.on("POST", "/api/v1/mine/userMinePedometerRequestLite", req -> {
            Member m = req.member();
            int steps = req.json().get("step_cnt").getAsInt();
            if (!locked(req) || steps < STEP_UNIT) {
                throw Backend.Reply.error(403, locked(req) ? "Not enough steps yet." : "Turn the lock screen on to earn rewards.");
            }
            long at = m.stepRewards.isEmpty() ? System.currentTimeMillis()
                    : Math.max(System.currentTimeMillis(), m.stepRewards.lastKey() + 1);
            m.stepRewards.put(at, steps / 100L);
            JsonObject res = new JsonObject();
            res.addProperty("next_step", STEP_UNIT);
            return res;
        });
        b.on("POST", "/api/v1/mine/checkItemList", req -> {
            Member m = req.member();
            JsonArray values = new JsonArray();
            for (Map.Entry<Long, Long> reward : m.stepRewards.entrySet()) {
                JsonObject value = new JsonObject();
                value.addProperty("insert_timestamp", reward.getKey());
                value.addProperty("point", reward.getValue());
                values.add(value);
            }
            JsonObject res = new JsonObject();
            res.add("values", values);
            res.addProperty("pattern_sts", 0);
            res.addProperty("pattern_img", "");
            res.addProperty("values_gold", m.ecItems);
            res.addProperty("is_smart_banner", false);
            return res;
        });
        b.on("PUT", "/api/v1/mine/userMinePedometerLite", req -> {
            Member m = req.member();
            SortedMap<Long, Long> claimed = m.stepRewards.headMap(req.json().get("last_timestamp").getAsLong() + 1);
            if (claimed.isEmpty()) {
                throw Backend.Reply.error(403, "There is no reward to collect.");
            }
            for (long point : claimed.values()) {
                m.point += point;
            }
            claimed.clear();
            return new JsonObject();
        });
        b.on("PUT", "/api/v1/mine/userMineItems", req -> {
            Member m = req.member();
            if (m.ecItems == 0) {
                throw Backend.Reply.error(403, "There is no item to collect.");
            }
            m.ecTotal += m.ecItems;
            m.ecBalance += m.ecItems;
            m.ecItems = 0;
            return new JsonObject();
        });
        b.on("POST", "/api/v1/mine/userMineInfinityRequestLite", req -> {
            Member m = req.member();
            long now = System.currentTimeMillis();
            if (!locked(req) || now - m.lastTimeMine < REQUEST_SEC * 1000L) {
                throw Backend.Reply.error(403, locked(req) ? "The next reward is not due yet." : "Turn the lock screen on to earn rewards.");
            }
            m.lastTimeMine = now;
            m.point++;
            m.ecItems++;
            JsonObject res = new JsonObject();
            res.addProperty("request_sec", REQUEST_SEC);
            res.addProperty("point_sum", m.point);
            return res;
        });
        b.on("GET", "/cdn/v1/3600/common/getWiseSaying/{locale}/{version}", req -> {
            if (!wise.has(req.var("locale"))) {
                throw Backend.Reply.error(404, "no sayings for this locale");
            }
            int since = Integer.parseInt(req.var("version"));
            int last = 0;
            JsonArray values = new JsonArray();
            for (JsonElement saying : wise.getAsJsonArray(req.var("locale"))) {
                int version = saying.getAsJsonObject().get("version").getAsInt();
                last = Math.max(last, version);
                if (version > since) {
                    values.add(saying);
                }
            }
            JsonObject res = new JsonObject();
            res.add("values", values);
            res.addProperty("version_last", last);
            return res;
        });
        b.on("GET", "/public/lockscreen-bg/{file}", req -> {
            File file = new File("src/main/res/drawable/lock_back_thumb_" + req.var("file"));
            if (req.var("file").startsWith("00") || !file.isFile()) {
                throw Backend.Reply.error(404, "no such picture");
            }
            return Files.readAllBytes(file.toPath());
        });
    }

    /** Mining needs the member's lock screen on (is_lock_type "1"). */
    private static boolean locked(Backend.Req req) {
        return "1".equals(req.json().get("is_lock_type").getAsString());
    }
}
