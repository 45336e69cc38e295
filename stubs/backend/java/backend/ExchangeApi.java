/* Replacement for the app's own server: PayPal cash-out (the member's EC, minimums and prices, requests confirmed by the
 * password sign-in, their states) and the completed-exchange feed with its comments, replies, votes and reports. */
package backend;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class ExchangeApi {

    private static final int PAGE = 10;
    private static final long DAY = 24L * 3600 * 1000;

    /** A cash-out request: sts 0 until the password confirms it, then 10 requested, 20 paid, 30 rejected (EC given back). */
    public static final class Request {
        public final int no;
        public final Member member;
        public final JsonObject body;
        public final boolean needsTax;
        public JsonObject tax;
        public int sts;
        final long time = System.currentTimeMillis();

        Request(int no, Member member, JsonObject body, boolean needsTax) {
            this.no = no;
            this.member = member;
            this.body = body;
            this.needsTax = needsTax;
        }

        long coins() {
            return body.get("vank_coin").getAsLong();
        }
    }

    /** Someone in the feed: a member (name, country, gender and photo from the pool's attributes) or a start-up exchanger. */
    static final class Person {
        final Member member;
        final String name;
        final String country;
        final int gender;

        Person(Member member, String name, String country, int gender) {
            this.member = member;
            this.name = name;
            this.country = country;
            this.gender = gender;
        }

        private String attribute(String name) {
            return CognitoUserPool.adminListUsers(CognitoHelper.USER_POOL_ID)
                    .getOrDefault(member.username(), Collections.emptyMap()).getOrDefault(name, "");
        }

        String name() {
            return member == null ? name : attribute("given_name");
        }

        String country() {
            return member == null ? country : attribute("custom:user_country_code");
        }

        int gender() {
            return member == null ? gender : "male".equals(attribute("gender")) ? 0 : 1;
        }

        String profile() {
            return member == null ? "" : System.getProperty("sv.s3.public") + "/file.example/users/profile/" + member.username() + "/profile.jpg";
        }
    }

    /** One person's completed exchanges and the comment they wrote about them (exchange_status_no). */
    static final class Status {
        final long no;
        final Person person;
        String comment = "";
        /** exchange_no, vank_coin, amount, currency_code, update_timestamp; oldest first. */
        final List<JsonObject> exchanges = new ArrayList<>();

        Status(long no, Person person) {
            this.no = no;
            this.person = person;
        }

        double sum() {
            double sum = 0;
            for (JsonObject e : exchanges) {
                sum += e.get("amount").getAsDouble();
            }
            return sum;
        }

        JsonObject latest() {
            return exchanges.get(exchanges.size() - 1);
        }

        long comments() {
            return mainComments(this).size();
        }

        /** The popularity order's key: more comments first, then the newer status. */
        long key() {
            return comments() * 1000000L + no;
        }
    }

    /** A comment on a status (parent 0) or a reply to one; a deleted one keeps its place while it has replies. */
    static final class Comment {
        final long no;
        final Status status;
        final long parent;
        final Person author;
        String text;
        boolean deleted;
        int modified;
        final long time = System.currentTimeMillis();
        long updated = time;
        final Set<Person> good = new HashSet<>();
        final Set<Person> bad = new HashSet<>();
        /** Reason (0..3) of each report, by reporter. */
        final Map<Person, Integer> reports = new HashMap<>();

        Comment(long no, Status status, long parent, Person author, String text) {
            this.no = no;
            this.status = status;
            this.parent = parent;
            this.author = author;
            this.text = text;
        }

        List<Comment> replies() {
            List<Comment> replies = new ArrayList<>();
            for (Comment c : comments) {
                if (c.parent == no && !c.deleted) {
                    replies.add(c);
                }
            }
            return replies;
        }

        long popularity() {
            return good.size() - bad.size() + replies().size();
        }
    }

    public static final List<Request> requests = new ArrayList<>();
    static final List<Status> statuses = new ArrayList<>();
    static final List<Comment> comments = new ArrayList<>();
    /** Members whose tax form is on file, by sub: the form of their first cash-out that needed one. */
    static final Map<String, JsonObject> taxForms = new HashMap<>();
    private static JsonObject config;
    private static long exchangeNo;
    private static int requestNo;

    static void register(Backend b) {
        b.onReset(() -> {
            requests.clear();
            statuses.clear();
            comments.clear();
            taxForms.clear();
            exchangeNo = 0;
            config = Data.json("exchange.json").getAsJsonObject();
            requestNo = 1000;
            List<JsonObject> seeded = new ArrayList<>();
            Map<String, Status> people = new HashMap<>();
            for (JsonElement e : config.getAsJsonArray("exchangers")) {
                JsonObject x = e.getAsJsonObject();
                Status status = new Status(statuses.size() + 1,
                        new Person(null, x.get("name").getAsString(), x.get("country").getAsString(), x.get("gender").getAsInt()));
                status.comment = x.get("comment").getAsString();
                statuses.add(status);
                people.put(status.person.name, status);
                for (JsonElement p : x.getAsJsonArray("exchanges")) {
                    JsonObject exchange = exchange(status, p.getAsJsonObject().get("vank_coin").getAsLong(), "USD");
                    exchange.addProperty("update_timestamp", System.currentTimeMillis() - p.getAsJsonObject().get("days_ago").getAsLong() * DAY);
                    seeded.add(exchange);
                }
            }
            seeded.sort(Comparator.comparingLong(e -> e.get("update_timestamp").getAsLong()));
            for (JsonObject exchange : seeded) {
                exchange.addProperty("exchange_no", ++exchangeNo);
            }
            for (Status status : statuses) {
                status.exchanges.sort(Comparator.comparingLong(e -> e.get("exchange_no").getAsLong()));
            }
            for (JsonElement e : config.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                Comment parent = c.has("reply_to") ? comment(c.get("reply_to").getAsLong()) : null;
                comments.add(new Comment(comments.size() + 1, parent != null ? parent.status : people.get(c.get("on").getAsString()),
                        parent != null ? parent.no : 0, people.get(c.get("by").getAsString()).person, c.get("text").getAsString()));
            }
        });
        CognitoUserPool.authenticationTrigger = (username, validation) -> {
            if (validation != null && "2".equals(validation.get("login_type")) && !"-1".equals(validation.get("pk_value"))) {
                synchronized (b.data) {
                    confirm(b, username, Integer.parseInt(validation.get("pk_value")));
                }
            }
        };

        b.on("GET", "/res/exchange/refund_policy", req -> config.get("refund_policy").getAsString());
        b.on("GET", "/sub/v1/exchange/getUserCash/{currency}", req -> {
            Member m = req.member();
            JsonObject res = new JsonObject();
            JsonArray values = new JsonArray();
            values.add(price(currencies().get("USD")));
            if (!"USD".equals(req.var("currency")) && currencies().containsKey(req.var("currency"))) {
                values.add(price(currencies().get(req.var("currency"))));
            }
            res.add("currency_values", values);
            res.addProperty("my_vank_coin", m.ecBalance);
            res.addProperty("min_ec", minCoins());
            res.addProperty("min_dollor", config.get("min_dollor").getAsDouble());
            res.addProperty("is_tax", !taxForms.containsKey(m.sub));
            res.addProperty("9_url", config.get("w_9_url").getAsString());
            res.addProperty("8_url", config.get("w_8_ben_url").getAsString());
            res.addProperty("refund_policy_url", b.base + "/res/exchange/refund_policy");
            return res;
        });
        b.on("POST", "/api/v1/exchange/userCashPaypalFirstRequest", req -> {
            Member m = req.member();
            JsonObject body = req.json();
            long coins = body.get("vank_coin").getAsLong();
            if (coins < minCoins() || usd(coins) < config.get("min_dollor").getAsDouble()) {
                throw Backend.Reply.error(406, "The amount is below the minimum.");
            }
            if (coins > m.ecBalance) {
                throw Backend.Reply.error(406, "You do not have that much EC.");
            }
            requests.removeIf(r -> r.member == m && r.sts == 0);
            Request request = new Request(++requestNo, m, body, !taxForms.containsKey(m.sub));
            requests.add(request);
            JsonObject res = new JsonObject();
            res.addProperty("user_paypal_no", request.no);
            res.addProperty("is_tax", request.needsTax);
            res.addProperty("w_9_url", config.get("w_9_url").getAsString());
            res.addProperty("w_8_ben_url", config.get("w_8_ben_url").getAsString());
            return res;
        });
        b.on("POST", "/api/v1/exchange/userCashPaypalSecondRequest", req -> {
            Member m = req.member();
            Request request = null;
            for (Request r : requests) {
                if (r.member == m && r.sts == 0) {
                    request = r;
                }
            }
            if (request == null) {
                throw Backend.Reply.error(406, "There is no cash-out request waiting for a tax form.");
            }
            request.tax = req.json();
            JsonObject res = new JsonObject();
            res.addProperty("user_paypal_no", request.no);
            return res;
        });
        b.on("GET", "/sub/v1/exchange/getUserCashPaypal/{cursor}", req -> {
            Member m = req.member();
            long cursor = Long.parseLong(req.var("cursor"));
            List<Request> mine = new ArrayList<>();
            for (Request r : requests) {
                if (r.member == m && r.sts != 0) {
                    mine.add(0, r);
                }
            }
            JsonObject res = new JsonObject();
            JsonArray values = new JsonArray();
            for (Request r : page(mine, r -> r.no == cursor, cursor == 0, res)) {
                values.add(history(r));
            }
            res.add("values", values);
            return res;
        });

        b.on("GET", "/sub/v1/exchange/comment/getExcahngeVankCoin/{country}/{currency}/{num}", req -> {
            Member m = req.member();
            List<JsonObject> rows = new ArrayList<>();
            for (Status s : statuses) {
                if (s.person.member != m) {
                    for (JsonObject e : s.exchanges) {
                        rows.add(row(s, e));
                    }
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("exchange_no").getAsLong()).reversed());
            long num = Long.parseLong(req.var("num"));
            JsonObject res = feed(m, req.var("currency"));
            res.add("values", Data.array(page(rows, r -> r.get("exchange_no").getAsLong() == num, num == 0, res)));
            return res;
        });
        b.on("GET", "/sub/v1/exchange/comment/getExcahngeSumVankCoin/{country}/{currency}/{num}/{keyNo}", req -> {
            Member m = req.member();
            List<Status> list = others(m);
            list.sort(Comparator.comparingDouble(Status::sum).thenComparingLong(s -> s.no).reversed());
            long keyNo = Long.parseLong(req.var("keyNo"));
            JsonObject res = feed(m, req.var("currency"));
            res.add("values", Data.array(rows(page(list, s -> s.no == keyNo, keyNo == 0, res))));
            return res;
        });
        b.on("GET", "/sub/v1/exchange/comment/getExcahngeVankCoinOrderPopularity/{country}/{currency}/{num}/{keyNo}", req -> {
            Member m = req.member();
            List<Status> list = others(m);
            list.sort(Comparator.comparingLong(Status::key).reversed());
            long keyNo = Long.parseLong(req.var("keyNo"));
            JsonObject res = feed(m, req.var("currency"));
            res.add("values", Data.array(rows(page(list, s -> s.key() == keyNo, keyNo == 0, res))));
            return res;
        });
        b.on("GET", "/sub/v1/exchange/comment/getExchangeHistory/{status}/{cursor}", req -> {
            req.member();
            JsonArray values = new JsonArray();
            for (JsonObject e : status(Long.parseLong(req.var("status"))).exchanges) {
                values.add(e);
            }
            JsonObject res = new JsonObject();
            res.add("values", values);
            return res;
        });
        b.on("PUT", "/api/v1/exchange/comment/modifyMyExchangedComment", req -> {
            own(req.member()).comment = req.json().get("comment").getAsString();
            return new JsonObject();
        });

        b.on("GET", "/sub/v1/exchange/comment/getCommentStockCodeNoOrderRecent/{status}/{last}/{parent}", req ->
                comments(req, Comparator.comparingLong((Comment c) -> c.no).reversed()));
        b.on("GET", "/sub/v1/exchange/comment/getCommentStockCodeNoOrderPopularity/{status}/{last}/{popularity}", req ->
                comments(req, Comparator.comparingLong(Comment::popularity).thenComparingLong(c -> c.no).reversed()));
        b.on("PUT", "/api/v1/exchange/comment/setCommentGood/{no}", req -> vote(req, true));
        b.on("PUT", "/api/v1/exchange/comment/setCommentBad/{no}", req -> vote(req, false));
        b.on("POST", "/api/v1/exchange/comment/setCommentMain", req -> {
            Person me = person(req.member());
            JsonObject body = req.json();
            Status status = status(body.get("exchange_status_no").getAsLong());
            comments.add(new Comment(nextComment(), status, 0, me, text(body)));
            JsonObject res = new JsonObject();
            res.addProperty("comment", status.comments());
            return res;
        });
        b.on("POST", "/api/v1/exchange/comment/setCommentReply/{no}", req -> {
            Person me = person(req.member());
            Comment main = main(comment(Long.parseLong(req.var("no"))));
            if (main.deleted) {
                throw Backend.Reply.error(406, "This comment has been deleted.");
            }
            comments.add(new Comment(nextComment(), main.status, main.no, me, text(req.json())));
            JsonObject res = new JsonObject();
            res.addProperty("reply_cnt", main.replies().size());
            return res;
        });
        b.on("PUT", "/api/v1/exchange/comment/modifyComment/{no}", req -> {
            Comment c = mine(req);
            c.text = text(req.json());
            c.modified++;
            c.updated = System.currentTimeMillis();
            return new JsonObject();
        });
        b.on("DELETE", "/api/v1/exchange/comment/deleteCommentMain/{no}", ExchangeApi::delete);
        b.on("DELETE", "/api/v1/exchange/comment/deleteCommentReply/{no}", ExchangeApi::delete);
        b.on("PUT", "/api/v1/exchange/comment/setCommentReport/{no}/{reason}", req -> {
            Person me = person(req.member());
            Comment c = live(Long.parseLong(req.var("no")));
            int reason = Integer.parseInt(req.var("reason"));
            if (c.author == me) {
                throw Backend.Reply.error(403, "You cannot report your own comment.");
            }
            if (reason < 0 || reason > 3) {
                throw Backend.Reply.error(406, "Unknown report reason.");
            }
            c.reports.put(me, reason);
            return new JsonObject();
        });
        b.on("GET", "/sub/v1/exchange/comment/getCommentReply/{status}/{last}/{no}/{parent}", req -> {
            Person me = person(req.member());
            Comment main = main(comment(Long.parseLong(req.var("no"))));
            long last = Long.parseLong(req.var("last"));
            JsonObject res = new JsonObject();
            res.add("main_comment", json(main, me));
            res.add("values", json(page(main.replies(), c -> c.no == last, last == 0, res), me));
            return res;
        });
        b.on("GET", "/sub/v1/exchange/comment/getMyCommentOrderMain/{last}", req -> myComments(req, true));
        b.on("GET", "/sub/v1/exchange/comment/getMyCommentOrderReply/{last}", req -> myComments(req, false));
    }

    /** A cash-out the member has requested to this PayPal account, as the app's steps and the password leave it (a test's data). */
    public static int requested(Backend b, Member m, long coins, String paypal) {
        synchronized (b.data) {
            JsonObject body = new JsonObject();
            body.addProperty("email", m.email);
            body.addProperty("user_name", person(m).name());
            body.addProperty("paypal", paypal);
            body.addProperty("country_no", "1");
            body.addProperty("mobile_no", "2025550123");
            body.addProperty("country_code", "US");
            body.addProperty("vank_coin", coins);
            body.addProperty("currency_code", "USD");
            Request r = new Request(++requestNo, m, body, false);
            requests.add(r);
            confirm(b, m.username(), r.no);
            return r.no;
        }
    }

    /** The operator pays a requested cash-out (sts 20: it joins the feed) or rejects it (sts 30: its EC goes back). */
    public static void settle(Backend b, int no, boolean paid) {
        synchronized (b.data) {
            Request r = find(no);
            if (r == null || r.sts != 10) {
                throw new IllegalStateException("no requested cash-out " + no);
            }
            r.sts = paid ? 20 : 30;
            if (paid) {
                JsonObject exchange = exchange(own(r.member), r.coins(), r.body.get("currency_code").getAsString());
                exchange.addProperty("exchange_no", ++exchangeNo);
                exchange.addProperty("update_timestamp", System.currentTimeMillis());
            } else {
                r.member.ecBalance += r.coins();
            }
        }
    }

    /** The password sign-in of StepX: the member's waiting request (with its tax form when one is needed) is confirmed. */
    private static void confirm(Backend b, String username, int no) {
        Request r = find(no);
        if (r == null || !r.member.username().equals(username) || r.sts != 0 || r.needsTax && r.tax == null
                || r.member.ecBalance < r.coins()) {
            throw new AmazonServiceException("PreAuthentication failed: no cash-out request to confirm.", 400, "UserLambdaValidationException");
        }
        r.sts = 10;
        r.member.ecBalance -= r.coins();
        if (r.needsTax) {
            taxForms.put(r.member.sub, r.tax);
        }
    }

    private static Request find(int no) {
        for (Request r : requests) {
            if (r.no == no) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject history(Request r) {
        String code = r.body.get("currency_code").getAsString();
        String[] currency = currencies().getOrDefault(code, currencies().get("USD"));
        JsonObject row = new JsonObject();
        row.addProperty("user_paypal_no", r.no);
        row.addProperty("vank_coin", r.coins());
        row.addProperty("amount", usd(r.coins()));
        row.addProperty("currency_code", currency[0]);
        row.addProperty("currency_symbol", currency[1]);
        row.addProperty("currency_amount", r.coins() * Double.parseDouble(currency[2]) / 1e6);
        row.addProperty("insert_timestamp", r.time);
        row.addProperty("sts", r.sts);
        for (String key : new String[] {"email", "user_name", "paypal", "country_no", "mobile_no", "country_code"}) {
            row.add(key, r.body.get(key));
        }
        return row;
    }

    /** Today's prices from the market price data: code to {code, symbol, price of 1 000 000 EC}. */
    private static Map<String, String[]> currencies() {
        Map<String, String[]> map = new HashMap<>();
        for (String line : Data.text("currencies.txt").split("\n")) {
            String[] f = line.trim().split(" ");
            if (f.length == 4 && !line.startsWith("#")) {
                map.put(f[0], f);
            }
        }
        return map;
    }

    private static JsonObject price(String[] currency) {
        JsonObject value = new JsonObject();
        value.addProperty("price_vc", Double.parseDouble(currency[2]));
        value.addProperty("currency_code", currency[0]);
        value.addProperty("currency_day", System.currentTimeMillis() / DAY * DAY);
        value.addProperty("currency_symbol", currency[1]);
        return value;
    }

    private static double usd(long coins) {
        return coins * Double.parseDouble(currencies().get("USD")[2]) / 1e6;
    }

    private static long minCoins() {
        return (long) Math.ceil(config.get("min_dollor").getAsDouble() * 1e6 / Double.parseDouble(currencies().get("USD")[2]));
    }

    /** The currency rows of the feed and comment screens: USD first, then the member's currency in USD. */
    private static JsonArray rates(String code) {
        JsonArray values = new JsonArray();
        JsonObject usd = new JsonObject();
        usd.addProperty("currency_code", "USD");
        usd.addProperty("price_vc", 1);
        values.add(usd);
        if (code != null && !"USD".equals(code) && currencies().containsKey(code)) {
            JsonObject user = new JsonObject();
            user.addProperty("currency_code", code);
            user.addProperty("price_vc", Double.parseDouble(currencies().get(code)[2]) / Double.parseDouble(currencies().get("USD")[2]));
            values.add(user);
        }
        return values;
    }

    private static JsonObject exchange(Status status, long coins, String currency) {
        JsonObject exchange = new JsonObject();
        exchange.addProperty("vank_coin", coins);
        exchange.addProperty("amount", usd(coins));
        exchange.addProperty("currency_code", currency);
        status.exchanges.add(exchange);
        return exchange;
    }

    /** The items after the cursor item (from the start on the first page), one page of them; sets is_last_page. */
    private static <T> List<T> page(List<T> all, Predicate<T> cursor, boolean first, JsonObject res) {
        int from = 0;
        for (int i = 0; !first && i < all.size(); i++) {
            if (cursor.test(all.get(i))) {
                from = i + 1;
            }
        }
        if (!first && from == 0) {
            from = all.size();
        }
        res.addProperty("is_last_page", from + PAGE >= all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** The member's own status, made on first need. */
    private static Status own(Member m) {
        for (Status s : statuses) {
            if (s.person.member == m) {
                return s;
            }
        }
        Status status = new Status(statuses.size() + 1, new Person(m, null, null, 0));
        statuses.add(status);
        return status;
    }

    private static Person person(Member m) {
        return own(m).person;
    }

    private static Status status(long no) {
        for (Status s : statuses) {
            if (s.no == no) {
                return s;
            }
        }
        throw Backend.Reply.error(404, "There is no such exchange.");
    }

    private static List<Status> others(Member m) {
        List<Status> list = new ArrayList<>();
        for (Status s : statuses) {
            if (s.person.member != m && !s.exchanges.isEmpty()) {
                list.add(s);
            }
        }
        return list;
    }

    private static List<JsonObject> rows(List<Status> list) {
        List<JsonObject> rows = new ArrayList<>();
        for (Status s : list) {
            rows.add(row(s, s.latest()));
        }
        return rows;
    }

    private static JsonObject row(Status s, JsonObject exchange) {
        JsonObject row = summary(s);
        row.add("exchange_no", exchange.get("exchange_no"));
        row.add("update_timestamp", exchange.get("update_timestamp"));
        row.add("amount", exchange.get("amount"));
        row.addProperty("comment_key_no", s.key());
        return row;
    }

    private static JsonObject summary(Status s) {
        JsonObject row = new JsonObject();
        row.addProperty("profile", s.person.profile());
        row.addProperty("user_name", s.person.name());
        row.addProperty("country_code", s.person.country());
        row.addProperty("gender", s.person.gender());
        row.addProperty("sum_amount", s.sum());
        row.addProperty("comment", s.comment);
        row.addProperty("exchange_comment_cnt", s.comments());
        row.addProperty("exchange_status_no", s.no);
        row.addProperty("update_timestamp", s.exchanges.isEmpty() ? 0 : s.latest().get("update_timestamp").getAsLong());
        row.addProperty("amount", s.exchanges.isEmpty() ? 0 : s.latest().get("amount").getAsDouble());
        return row;
    }

    /** A feed page without its rows: the member's own summary at the top level and the currency rows. */
    private static JsonObject feed(Member m, String currency) {
        JsonObject res = summary(own(m));
        res.add("currency_values", rates(currency));
        return res;
    }

    private static List<Comment> mainComments(Status status) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.status == status && c.parent == 0 && (!c.deleted || !c.replies().isEmpty())) {
                list.add(c);
            }
        }
        return list;
    }

    private static JsonObject comments(Backend.Req req, Comparator<Comment> order) throws Exception {
        Person me = person(req.member());
        Status status = status(Long.parseLong(req.var("status")));
        long last = Long.parseLong(req.var("last"));
        List<Comment> list = mainComments(status);
        list.sort(order);
        JsonObject res = new JsonObject();
        res.add("values", json(page(list, c -> c.no == last, last == 0, res), me));
        res.add("currency_values", rates(req.query("currency_code")));
        JsonObject main = summary(status);
        res.add("main_comment", main);
        res.addProperty("comment_cnt", list.size());
        return res;
    }

    private static JsonObject myComments(Backend.Req req, boolean main) {
        Person me = person(req.member());
        long last = Long.parseLong(req.var("last"));
        List<Comment> mine = new ArrayList<>();
        for (Comment c : comments) {
            if (c.author == me && !c.deleted && (c.parent == 0) == main) {
                mine.add(0, c);
            }
        }
        JsonObject res = new JsonObject();
        res.add("values", json(page(mine, c -> c.no == last, last == 0, res), me));
        return res;
    }

    private static JsonObject vote(Backend.Req req, boolean good) {
        Person me = person(req.member());
        Comment c = live(Long.parseLong(req.var("no")));
        Set<Person> votes = good ? c.good : c.bad;
        if (!votes.remove(me)) {
            votes.add(me);
            (good ? c.bad : c.good).remove(me);
        }
        JsonObject res = new JsonObject();
        res.addProperty("exchange_comment_no", c.no);
        res.addProperty("good_cnt", c.good.size());
        res.addProperty("bad_cnt", c.bad.size());
        res.addProperty("good_sts", c.good.contains(me) ? 1 : 0);
        res.addProperty("bad_sts", c.bad.contains(me) ? 1 : 0);
        return res;
    }

    private static Object delete(Backend.Req req) {
        Comment c = mine(req);
        c.deleted = true;
        c.text = "";
        c.updated = System.currentTimeMillis();
        return new JsonObject();
    }

    private static Comment mine(Backend.Req req) {
        Comment c = live(Long.parseLong(req.var("no")));
        if (c.author != person(req.member())) {
            throw Backend.Reply.error(403, "This is not your comment.");
        }
        return c;
    }

    private static String text(JsonObject body) {
        String text = body.get("comment").getAsString().trim();
        if (text.isEmpty()) {
            throw Backend.Reply.error(406, "The comment is empty.");
        }
        return text;
    }

    private static long nextComment() {
        return comments.size() + 1;
    }

    private static Comment comment(long no) {
        for (Comment c : comments) {
            if (c.no == no) {
                return c;
            }
        }
        throw Backend.Reply.error(404, "There is no such comment.");
    }

    private static Comment live(long no) {
        Comment c = comment(no);
        if (c.deleted) {
            throw Backend.Reply.error(406, "This comment has been deleted.");
        }
        return c;
    }

    private static Comment main(Comment c) {
        return c.parent == 0 ? c : comment(c.parent);
    }

    private static JsonArray json(List<Comment> list, Person me) {
        JsonArray values = new JsonArray();
        for (Comment c : list) {
            values.add(json(c, me));
        }
        return values;
    }

    private static JsonObject json(Comment c, Person me) {
        JsonObject o = new JsonObject();
        o.addProperty("exchange_status_no", c.status.no);
        o.addProperty("exchange_comment_no", c.no);
        o.addProperty("exchange_comment_no_parent", c.parent);
        o.addProperty("country_code", c.author.country());
        o.addProperty("good_cnt", c.good.size());
        o.addProperty("bad_cnt", c.bad.size());
        o.addProperty("reply_cnt", c.replies().size());
        o.addProperty("popularity_point", c.popularity());
        o.addProperty("insert_timestamp", c.time);
        o.addProperty("sts", c.deleted ? 1 : 0);
        o.addProperty("modify_cnt", c.modified);
        o.addProperty("update_timestamp", c.updated);
        o.addProperty("comment", c.text);
        o.addProperty("user_name", c.author.name());
        o.addProperty("profile", c.author.profile());
        o.addProperty("good_sts", c.good.contains(me) ? 1 : 0);
        o.addProperty("bad_sts", c.bad.contains(me) ? 1 : 0);
        boolean replied = false;
        for (Comment r : c.replies()) {
            replied |= r.author == me;
        }
        o.addProperty("reply_sts", replied ? 1 : 0);
        o.addProperty("is_my_comment", c.author == me ? 0 : 1);
        return o;
    }
}
