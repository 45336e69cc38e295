/* Replacement for the app's own server: point-to-EC options, conversions and their history, invite codes (each
 * member's user code), the invitation's SMS check and the rewards of both members. */
package backend;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class PointApi {

    private static final int PAGE = 20;
    private static final SecureRandom random = new SecureRandom();
    /** Who entered whose code: user code of the invited member -> user code of the inviting member. */
    private static final Map<String, String> recommended = new HashMap<>();
    /** Invitation points not yet claimed, by user code. */
    private static final Map<String, Long> rewards = new HashMap<>();
    /** Numbers sent to setRecommendUserCode with their SMS code, by user code: {phone_number, code}. */
    private static final Map<String, String[]> sms = new HashMap<>();
    /** Numbers already verified with an invitation. */
    private static final Set<String> phones = new HashSet<>();

    static void register(Backend b) {
        b.onReset(() -> {
            recommended.clear();
            rewards.clear();
            sms.clear();
            phones.clear();
        });
        b.on("GET", "/cdn/v1/3600/common/getPointOptionListLite", req -> {
            req.member();
            return options();
        });
        b.on("PUT", "/api/v1/exchange/putPointToEC", req -> {
            Member m = req.member();
            long serNo = req.json().get("ser_no").getAsLong();
            for (JsonElement e : options()) {
                JsonObject option = e.getAsJsonObject();
                if (option.get("ser_no").getAsLong() != serNo) {
                    continue;
                }
                long point = option.get("point").getAsLong();
                long ec = option.get("vank_coin").getAsLong();
                if (m.point < point) {
                    throw Backend.Reply.error(403, "Not enough points.");
                }
                m.point -= point;
                m.ecTotal += ec;
                m.ecBalance += ec;
                JsonObject row = new JsonObject();
                row.addProperty("point", point);
                row.addProperty("vank_coin", ec);
                row.addProperty("insert_timestamp", System.currentTimeMillis() / 1000);
                m.pointToEc.add(row);
                return new JsonObject();
            }
            throw Backend.Reply.error(404, "No such option.");
        });
        b.on("GET", "/sub/v1/exchange/getPointToEcList/{cursor}", req -> {
            Member m = req.member();
            long cursor = Long.parseLong(req.var("cursor"));
            JsonArray values = new JsonArray();
            int i = m.pointToEc.size() - 1;
            for (; i >= 0 && values.size() < PAGE; i--) {
                JsonObject row = m.pointToEc.get(i);
                if (cursor == 0 || row.get("insert_timestamp").getAsLong() < cursor) {
                    values.add(row);
                }
            }
            JsonObject res = new JsonObject();
            res.add("values", values);
            res.addProperty("is_last_page", i < 0);
            return res;
        });
        b.on("GET", "/cdn/v1/3600/common/getJoinRecommendMentLite/{locale}", req -> {
            JsonObject invite = Data.json("points.json").getAsJsonObject().getAsJsonObject("invite");
            Data.Language language = b.data.language(req.var("locale"));
            JsonObject res = new JsonObject();
            res.addProperty("point_recommend", invite.get("point_recommend").getAsString());
            res.addProperty("point_invited", invite.get("point_invited").getAsString());
            res.addProperty("ment", (language != null ? language : b.data.languages.get(0)).strings.get("SVLA0027"));
            return res;
        });
        b.on("GET", "/sub/v1/common/getExistUserCode/{code}", req -> {
            if (!CognitoUserPool.adminListUsers(CognitoHelper.USER_POOL_ID).containsKey(req.var("code"))) {
                throw Backend.Reply.error(403, "No member has this code.");
            }
            return new JsonObject();
        });
        b.on("PUT", "/api/v1/user/setRecommendUserCode", req -> {
            Member m = req.member();
            String phone = req.json().get("phone_number").getAsString();
            String code = String.format("%06d", random.nextInt(1000000));
            sms.put(m.username(), new String[] {phone, code});
            b.sms(phone, code);
            return new JsonObject();
        });
        b.on("PUT", "/api/v1/user/verifyUserPhoneNumberWithRecommend", req -> {
            Member m = req.member();
            JsonObject body = req.json();
            String[] sent = sms.get(m.username());
            if (sent == null || !sent[1].equals(body.get("code").getAsString())) {
                throw Backend.Reply.error(403, "CodeMismatchException");
            }
            sms.remove(m.username());
            String inviter = body.get("recommend_user_code").getAsString();
            JsonObject res = new JsonObject();
            if (phones.contains(sent[0])) {
                res.addProperty("result_code", 91);
            } else if (recommended.containsKey(m.username()) || inviter.equals(m.username())
                    || !CognitoUserPool.adminListUsers(CognitoHelper.USER_POOL_ID).containsKey(inviter)) {
                res.addProperty("result_code", 93);
            } else {
                JsonObject invite = Data.json("points.json").getAsJsonObject().getAsJsonObject("invite");
                phones.add(sent[0]);
                recommended.put(m.username(), inviter);
                rewards.merge(inviter, invite.get("point_recommend").getAsLong(), Long::sum);
                rewards.merge(m.username(), invite.get("point_invited").getAsLong(), Long::sum);
                res.addProperty("result_code", 10);
            }
            return res;
        });
        b.on("PUT", "/api/v1/mine/putUserCashInvitedMine", req -> {
            Member m = req.member();
            Long point = rewards.remove(m.username());
            if (point == null) {
                throw Backend.Reply.error(403, "No invitation points to claim.");
            }
            m.point += point;
            JsonObject res = new JsonObject();
            res.addProperty("point", point);
            return res;
        });
    }

    private static JsonArray options() {
        return Data.json("points.json").getAsJsonObject().getAsJsonArray("options");
    }

    /** Whether the member has invitation points to claim. */
    static boolean hasReward(Member m) {
        return rewards.containsKey(m.username());
    }

    /** Whether the member has entered a friend's code. */
    static boolean hasRecommended(Member m) {
        return recommended.containsKey(m.username());
    }
}
