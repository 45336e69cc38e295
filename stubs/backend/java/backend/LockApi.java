/* Replacement for the app's own server: the lock screen's mining (step and time rewards, EC items, their claims added
 * to the member's points and EC, the pattern captcha a member may be set to draw first), the wise sayings by locale
 * and version (wise.json) and the background pictures (the app's own thumbnails). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.SortedMap;

import javax.imageio.ImageIO;

public final class LockApi {

    /** Steps one pedometer reward needs, and the seconds between two time rewards. */
    static final int STEP_UNIT = 400;
    static final int REQUEST_SEC = 600;
    /** The sayings of each locale, from wise.json at each reset. */
    public static JsonObject wise;

    static void register(Backend b) {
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
            res.addProperty("pattern_sts", m.pattern == null ? 0 : 1);
            res.addProperty("pattern_img", m.pattern == null ? "" : picture(m.pattern));
            res.addProperty("values_gold", m.ecItems);
            res.addProperty("is_smart_banner", false);
            return res;
        });
        b.on("PUT", "/api/v1/capcha/setPatternCheck", req -> {
            Member m = req.member();
            if (m.pattern == null || !m.pattern.equals(req.json().get("pattern_key").getAsString())) {
                throw Backend.Reply.error(406, "The pattern does not match.");
            }
            m.pattern = null;
            return new JsonObject();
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

    /** The captcha's picture: a PNG of the nine dots and the path through the pattern's dots (its start larger), in Base64. */
    static String picture(String pattern) throws java.io.IOException {
        BufferedImage image = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 150, 150);
        g.setColor(Color.GRAY);
        for (int dot = 0; dot < 9; dot++) {
            g.fillOval(dot % 3 * 50 + 17, dot / 3 * 50 + 17, 16, 16);
        }
        String[] dots = pattern.split(",");
        g.setColor(Color.BLUE);
        g.setStroke(new BasicStroke(6));
        for (int i = 0; i < dots.length; i++) {
            int dot = Integer.parseInt(dots[i]);
            int prev = Integer.parseInt(dots[Math.max(0, i - 1)]);
            g.drawLine(prev % 3 * 50 + 25, prev / 3 * 50 + 25, dot % 3 * 50 + 25, dot / 3 * 50 + 25);
            int size = i == 0 ? 28 : 18;
            g.fillOval(dot % 3 * 50 + 25 - size / 2, dot / 3 * 50 + 25 - size / 2, size, size);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** Mining needs the member's lock screen on (is_lock_type "1"). */
    private static boolean locked(Backend.Req req) {
        return "1".equals(req.json().get("is_lock_type").getAsString());
    }
}
