/*
 * Holds one row of the comment list for a completed exchange: either a comment parsed from a Gson
 * JsonObject or a placeholder for the write area, chosen by viewType. The JSON constructor fills
 * every server field, leaving user_name and profile null when they cannot be read. The second
 * constructor sets only viewType. adapterPosition and isFullComment never come from JSON and are
 * set by the list code through the fluent setters, which return this for chaining. The class is
 * Serializable, so rows can travel in Bundles or Intents.
 */
package com.sv.svl.l.business.exchange;

import androidbase.log.LOG;

import com.google.gson.JsonObject;
import com.sv.svl.l.R;

import java.io.Serializable;

/**
 * 교환거래 완료 댓글 DT
 */
public class ExchangeCompletedCommentReplyDT implements Serializable {

    private long exchange_status_no; // 교환거래 LNO
    private long exchange_comment_no; // 교환거래 댓글 LNO
    private long exchange_comment_no_parent; // 교환거래 최상위 댓글 LNO
    private String country_code;
    private long good_cnt; // 좋아요 카운트
    private long bad_cnt; // 싫어요 카운트
    private long reply_cnt; // 대댓글 카운트
    private long popularity_point;
    private long insert_timestamp; // 글 쓴 시간
    private int sts; // 글 상태
    private int modify_cnt; // 글 수정 횟수
    private long update_timestamp; // 마지막 글을 수정한 시간
    private String comment; // 댓글
    private String user_name;
    private String profile;
    private int good_sts; // 좋아요 상태
    private int bad_sts; // 싫어요 상태
    private int reply_sts; // 대댓글 상태
    private boolean my_comment; // 내 댓글인지 (0 : 내 댓글, 1 : 다른 유저의)

    /**
     * List position kept by the caller; it is 0 until setAdapterPosition is called.
     */
    private int adapterPosition;
    /**
     * Display flag for whether the whole comment text is shown; not part of the server data.
     */
    private boolean isFullComment = false;

    /**
     * Final and fixed at construction; it picks the row layout, and a null argument becomes
     * comment.
     */
    public final ExchangeCompletedCommentReplyDT.VIEW_TYPE viewType;

    /**
     * Every key except user_name and profile is required: Gson's get returns null for a missing
     * key, so getAsLong or getAsString throws and the constructor fails.
     */
    public ExchangeCompletedCommentReplyDT(JsonObject o, ExchangeCompletedCommentReplyDT.VIEW_TYPE type) {
        if (type == null) {
            this.viewType = ExchangeCompletedCommentReplyDT.VIEW_TYPE.comment;
        } else {
            this.viewType = type;
        }

        // Reads the key fields first, in a fixed order, so the toString logged below shows them
        // even when a later optional field fails.
        this.exchange_status_no = o.get("exchange_status_no").getAsLong();
        this.exchange_comment_no = o.get("exchange_comment_no").getAsLong();
        this.exchange_comment_no_parent = o.get("exchange_comment_no_parent").getAsLong();
        this.country_code = o.get("country_code").getAsString();
        this.good_cnt = o.get("good_cnt").getAsLong();
        this.bad_cnt = o.get("bad_cnt").getAsLong();
        this.reply_cnt = o.get("reply_cnt").getAsLong();
        this.popularity_point = o.get("popularity_point").getAsLong();
        this.insert_timestamp = o.get("insert_timestamp").getAsLong();
        this.sts = o.get("sts").getAsInt();
        this.modify_cnt = o.get("modify_cnt").getAsInt();
        this.update_timestamp = o.get("update_timestamp").getAsLong();
        this.comment = o.get("comment").getAsString();
        if (this.comment == null) {
            this.comment = "";
        }

        // user_name is optional: a missing key or a JSON null is logged, the field stays null, and
        // parsing goes on.
        try {
            this.user_name = o.get("user_name").getAsString();
        } catch (Exception e) {
            // toString here dumps a partly filled object, showing which fields had been read
            // before the failure.
            LOG.e(this.toString(), e);
        }

        // profile is optional in the same way as user_name and stays null when it cannot be read.
        try {
            this.profile = o.get("profile").getAsString();
        } catch (Exception e) {
            LOG.e(this.toString(), e);
        }

        this.good_sts = o.get("good_sts").getAsInt();
        this.bad_sts = o.get("bad_sts").getAsInt();
        this.reply_sts = o.get("reply_sts").getAsInt();

        // Only 0 means the member's own comment; any other value, e.g. 1 or 2, gives false.
        if (o.get("is_my_comment").getAsInt() == 0) {
            this.my_comment = true;
        } else {
            this.my_comment = false;
        }
    }

    /**
     * Placeholder row, such as the write area: every data field keeps its default (0, false or
     * null), so getComment here returns null rather than "".
     */
    public ExchangeCompletedCommentReplyDT(ExchangeCompletedCommentReplyDT.VIEW_TYPE type) {
        if (type == null) {
            this.viewType = ExchangeCompletedCommentReplyDT.VIEW_TYPE.comment;
        } else {
            this.viewType = type;
        }
    }

    /**
     * Each constant carries the layout resource id in NO, so list code can inflate a row's layout
     * straight from its viewType.
     */
    public enum VIEW_TYPE {
        comment(R.layout.earning_statistics_comment_item),
        write(R.layout.earning_statistics_comment_and_reply_write_area);

        public int NO;

        VIEW_TYPE(int resourcesId) {
            this.NO = resourcesId;
        }
    }

    public long getExchange_status_no() {
        return exchange_status_no;
    }

    /**
     * Setters return this so updates chain, e.g. dt.setGood_cnt(5).setBad_cnt(2) changes both
     * counts in one expression.
     */
    public ExchangeCompletedCommentReplyDT setExchange_status_no(long exchange_status_no) {
        this.exchange_status_no = exchange_status_no;

        return this;
    }

    public long getExchange_comment_no() {
        return exchange_comment_no;
    }

    public ExchangeCompletedCommentReplyDT setExchange_comment_no(long exchange_comment_no) {
        this.exchange_comment_no = exchange_comment_no;

        return this;
    }

    public long getExchange_comment_no_parent() {
        return exchange_comment_no_parent;
    }

    public ExchangeCompletedCommentReplyDT setExchange_comment_no_parent(long exchange_comment_no_parent) {
        this.exchange_comment_no_parent = exchange_comment_no_parent;

        return this;
    }

    public String getCountry_code() {
        return country_code;
    }

    public ExchangeCompletedCommentReplyDT setCountry_code(String country_code) {
        this.country_code = country_code;

        return this;
    }

    public long getGood_cnt() {
        return good_cnt;
    }

    public ExchangeCompletedCommentReplyDT setGood_cnt(long good_cnt) {
        this.good_cnt = good_cnt;

        return this;
    }

    public long getBad_cnt() {
        return bad_cnt;
    }

    public ExchangeCompletedCommentReplyDT setBad_cnt(long bad_cnt) {
        this.bad_cnt = bad_cnt;

        return this;
    }

    public long getReply_cnt() {
        return reply_cnt;
    }

    public ExchangeCompletedCommentReplyDT setReply_cnt(long reply_cnt) {
        this.reply_cnt = reply_cnt;

        return this;
    }

    public long getPopularity_point() {
        return popularity_point;
    }

    public ExchangeCompletedCommentReplyDT setPopularity_point(long popularity_point) {
        this.popularity_point = popularity_point;

        return this;
    }

    public long getInsert_timestamp() {
        return insert_timestamp;
    }

    public ExchangeCompletedCommentReplyDT setInsert_timestamp(long insert_timestamp) {
        this.insert_timestamp = insert_timestamp;

        return this;
    }

    public int getSts() {
        return sts;
    }

    public ExchangeCompletedCommentReplyDT setSts(int sts) {
        this.sts = sts;

        return this;
    }

    public int getModify_cnt() {
        return modify_cnt;
    }

    public ExchangeCompletedCommentReplyDT setModify_cnt(int modifay_cnt) {
        this.modify_cnt = modifay_cnt;

        return this;
    }

    public long getUpdate_timestamp() {
        return update_timestamp;
    }

    public ExchangeCompletedCommentReplyDT setUpdate_timestamp(long update_timestamp) {
        this.update_timestamp = update_timestamp;

        return this;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Unlike the JSON constructor, this stores whatever it is given, including null.
     */
    public ExchangeCompletedCommentReplyDT setComment(String comment) {
        this.comment = comment;

        return this;
    }

    public String getUser_name() {
        return user_name;
    }

    public ExchangeCompletedCommentReplyDT setUser_name(String user_name) {
        this.user_name = user_name;

        return this;
    }

    public String getProfile() {
        return profile;
    }

    public ExchangeCompletedCommentReplyDT setProfile(String profile) {
        this.profile = profile;

        return this;
    }

    public int getGood_sts() {
        return good_sts;
    }

    public ExchangeCompletedCommentReplyDT setGood_sts(int good_sts) {
        this.good_sts = good_sts;

        return this;
    }

    public int getBad_sts() {
        return bad_sts;
    }

    public ExchangeCompletedCommentReplyDT setBad_sts(int bad_sts) {
        this.bad_sts = bad_sts;

        return this;
    }

    public int getReply_sts() {
        return reply_sts;
    }

    public ExchangeCompletedCommentReplyDT setReply_sts(int reply_sts) {
        this.reply_sts = reply_sts;

        return this;
    }

    public boolean isMy_comment() {
        return my_comment;
    }

    public ExchangeCompletedCommentReplyDT setMy_comment(boolean my_comment) {
        this.my_comment = my_comment;

        return this;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    /**
     * The only way adapterPosition is set; no constructor assigns it.
     */
    public ExchangeCompletedCommentReplyDT setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;

        return this;
    }

    public boolean isFullComment() {
        return isFullComment;
    }

    /**
     * The only way isFullComment changes; it starts false in both constructors.
     */
    public ExchangeCompletedCommentReplyDT setFullComment(boolean fullComment) {
        isFullComment = fullComment;

        return this;
    }

    /**
     * Prints one field per line after Object's identity string for logs; update_timestamp,
     * reply_sts and isFullComment are not included.
     */
    @Override
    public String toString() {
        return super.toString()
                + "\ntype : " + this.viewType
                + "\nexchange_status_no : " + this.exchange_status_no
                + "\nexchange_comment_no : " + this.exchange_comment_no
                + "\nexchange_comment_no_parent : " + this.exchange_comment_no_parent
                + "\ncountry_code : " + this.country_code
                + "\ngood_cnt : " + this.good_cnt
                + "\nbad_cnt : " + this.bad_cnt
                + "\nreply_cnt : " + this.reply_cnt
                + "\npopularity_point : " + this.popularity_point
                + "\ninsert_timestamp : " + this.insert_timestamp
                + "\nsts : " + this.sts
                + "\nmodify_cnt : " + this.modify_cnt
                + "\ncomment : " + this.comment
                + "\nuser_name : " + this.user_name
                + "\nprofile : " + this.profile
                + "\ngood_sts : " + this.good_sts
                + "\nbad_sts : " + this.bad_sts
                + "\nmy_comment : " + this.my_comment
                + "\nadapterPosition : " + this.adapterPosition
                ;
    }
}
