/*
 * Shows one main comment with its replies in a paged RecyclerView, and lets the user write, edit,
 * delete, report and rate them. Every list load goes through reqReplyList. A first page
 * (isFirst_req true) puts the main comment at index 0 and a write row at index 1, and each page
 * then appends replies that replySparseArray has not already seen. The adapter relies on that
 * layout: position 0 binds as the main comment, 1 as the write row and the rest as replies.
 * reqReplyNetback and reqReply_lastReqTime together let only one list request run, and a new one
 * can start only 1000 ms after the last one started. On leaving, the row whose parent number is 0
 * goes back to the caller as the activity result.
 */
package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;
import androidbase.recyclerview.SafeLinearLayoutManager;
import androidbase.text.Spannabler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.color.COLOR;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appcommon.comment.CommentChecker;
import com.sv.svl.l.appcommon.comment.CommentInitMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ExchangeCompletedCommentReplyFragment extends AppbaseFragment {
    /**
     * Intent extra keys read from the hosting activity's intent. This one is compared with
     * CommentInitMode.WRITE.name() after the first list response, and a match opens the write
     * overlay.
     */
    public static final String REQUEST_PARAM_INIT_MODE = "REQUEST_PARAM_INIT_MODE";
    /**
     * Together with the comment number, this extra is required: reqReplyList closes the activity
     * when either is missing, because getLongExtra then returns the default 0.
     */
    public static final String REQUEST_PARAM_EXCHANGE_STATUS_NO = "REQUEST_PARAM_EXCHANGE_STATUS_NO";
    public static final String REQUEST_PARAM_EXCHANGE_COMMENT_NO = "REQUEST_PARAM_EXCHANGE_COMMENT_NO";
    /**
     * Optional parent number for the list URL; it defaults to 0 when absent.
     */
    public static final String REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT = "REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT";
    public static final int REQUEST_CODE = 3122;

    /**
     * Makes sure the init-mode check in handleMessage runs once, after the first list response,
     * whatever its outcome.
     */
    private boolean isFirst_initMode = true;
    /**
     * True means the next list response is a first page, which must insert the main comment and
     * write rows and refresh the whole list. Every handled list response sets it back to false,
     * and so does load-more.
     */
    private boolean isFirst_req = true;
    /**
     * Copied from the header's is_last_page on each successful page; while true, load-more does
     * nothing.
     */
    private boolean isLastPage = false;

    private ProgressBar scrf_pb_bottom_loading;
    private SwipeRefreshLayout scrf_srl_replyList;
    private RecyclerView scrf_rv_replyList;

    /**
     * Non-null while a list request is in flight. It is cleared in handleMessage, and reqReplyList
     * and load-more both refuse to start while it is set.
     */
    private Netback reqReplyNetback;
    /**
     * Start time in ms of the last list request; 0 means none has started. A new request is
     * refused within 1000 ms of it.
     */
    private long reqReply_lastReqTime;

    /**
     * The main comment parsed from the header's main_comment on a first page. It is the same
     * object as replyList index 0, and the write, delete, report and menu code compare row numbers
     * against it.
     */
    private ExchangeCompletedCommentReplyDT commentDT;
    /**
     * Index 0 is the main comment and index 1 is a write placeholder; replies follow from index 2
     * in server order.
     */
    private ArrayList<ExchangeCompletedCommentReplyDT> replyList;
    /**
     * Comment numbers already appended, each mapped to true, so rows that come back again on a
     * later page are not added twice. A deleted reply is removed from it as well.
     */
    private LongSparseArray<Boolean> replySparseArray;
    private SafeLinearLayoutManager replyLayoutManager;
    private ReplyListAdpater replyListAdpater;

    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed.
        rootView = inflater.inflate(R.layout.exchange_completed_comment_reply_fragment, null);

        // head
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0422, 0);
        // The back arrow goes through finish(), so the caller still gets the main comment back as
        // the result.
        initHeadDefaultEvent(new View.OnClickListener() {@Override public void onClick(View v) { finish(); }}, null);

        scrf_srl_replyList = (SwipeRefreshLayout) rootView.findViewById(R.id.scrf_srl_replyList);
        // A pull-to-refresh reloads from the first page; see the listener for its guards.
        scrf_srl_replyList.setOnRefreshListener(replyList_refreshListener);

        scrf_rv_replyList = (RecyclerView) rootView.findViewById(R.id.scrf_rv_replyList);
        replyLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
        scrf_rv_replyList.setLayoutManager(replyLayoutManager);
        replyListAdpater = new ReplyListAdpater();
        scrf_rv_replyList.setAdapter(replyListAdpater);
        // Near the end of the list, this listener asks for the next page using the last row's
        // comment number as the cursor.
        scrf_rv_replyList.addOnScrollListener(replyList_loadMoreListener);

        // Bottom progress bar shown only for later pages; first pages use the full loading view
        // instead.
        scrf_pb_bottom_loading = (ProgressBar) rootView.findViewById(R.id.scrf_pb_bottom_loading);

        return rootView;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first list load starts here, after the activity exists, because reqReplyList reads
        // its extras from appbaseActivity's intent.
        initReply();
    }

    @Override public void onResume() {
        super.onResume();
        // Rebinds every row on each resume, so rows are redrawn from the current list data.
        replyListAdpater.notifyDataSetChanged();
    }

    @Override public void onBackPressed() {
        // Back closes whichever overlay is open, checking the write overlay first and the edit
        // overlay second; only when neither is visible does it leave the screen.
        if(rootView.findViewById(R.id.scwo_ll).getVisibility() == View.VISIBLE) { // write overlay 접근
            appbaseActivity.hideKeyboard();
            // Text already typed decides whether to ask before discarding; an empty field just
            // closes the overlay.
            String String_scwo_et = ((EditText)rootView.findViewById(R.id.scwo_et)).getText().toString();
            if(String_scwo_et.length() > 0) { // 작성중인 comment가 있다면
                // The first listener returns to editing: it hides the dialog, shows the keyboard
                // and moves the cursor to the end. The second listener hides the overlay and
                // clears the typed text.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                        appbaseActivity.showKeyboard(R.id.scwo_et);
                        EditText scwo_et = (EditText)rootView.findViewById(R.id.scwo_et);
                        scwo_et.setSelection(scwo_et.getText().length());
                    }
                }, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
                        ((EditText)rootView.findViewById(R.id.scwo_et)).setText("");
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                    }
                });
            } else rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);

        } else if(rootView.findViewById(R.id.sceo_ll).getVisibility() == View.VISIBLE) {
            // The edit overlay always asks, because its field is prefilled with the existing
            // comment text. The second listener discards the edit and clears the field.
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002, new View.OnClickListener() {
                @Override public void onClick(View v) { appbaseActivity.hideOverlayButtonTwo(rootView); }
            }, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                    ((EditText)rootView.findViewById(R.id.sceo_et)).setText("");
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                }
            });

        } else finish();
    }

    /**
     * Picks the first row whose parent number is 0, which once loaded is the main comment at index
     * 0, and returns it keyed by the DT class's canonical name. update_comment stays null when no
     * such row exists, for example while a refresh has cleared the list.
     */
    private void finish() {
        ExchangeCompletedCommentReplyDT update_comment = null;
        for(ExchangeCompletedCommentReplyDT comment : replyList)
            if(0 == comment.getExchange_comment_no_parent()) {
                update_comment = comment;
                break;
            }

        appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(ExchangeCompletedCommentReplyDT.class.getCanonicalName(), update_comment));
        appbaseActivity.finish();
    }

    //--- init
    private SwipeRefreshLayout.OnRefreshListener replyList_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // A pull-to-refresh resets paging state and reloads from the first page, which again
        // inserts the main comment and write row. While a request is pending or the last one
        // started under 1 s ago, only the spinner stops.
        @Override public void onRefresh() {
            if(reqReplyNetback != null || (0 < reqReply_lastReqTime && System.currentTimeMillis() - reqReply_lastReqTime < 1000)) {
                scrf_srl_replyList.setRefreshing(false);
                return;
            }
            // Both containers are emptied before the notify, so the adapter sees zero rows while
            // the reload is pending.
            if(replySparseArray != null) replySparseArray.clear();
            if(replyList != null) replyList.clear();

            // A failing notify is only logged, and the reload still goes ahead.
            try { replyListAdpater.notifyDataSetChanged(); }
            catch (Exception e) { LOG.e(e); }

            // Setting isFirst_req back to true makes the response insert the main comment and
            // write rows again; initReply then allocates fresh containers and asks with cursor 0.
            isFirst_req = true;
            isLastPage = false;
            initReply();
        }
    };

    private EndlessRecyclerOnScrollListener replyList_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override public void onLoadMore(int current_page) {
            // Two or fewer rows means only the main comment and write rows, or nothing at all, so
            // there is no reply to page from. For example, a size of 2 returns here.
            if(replyList == null || 2 >= replyList.size()) {
                return;
            } else if(reqReplyNetback != null) {
                return;
            } else if(isLastPage) {
                return;
            }

            // The last row's comment number becomes the cursor for the next page. For example, if
            // the last reply is number 57, the request path carries 57 in the cursor slot.
            ExchangeCompletedCommentReplyDT lastItem = replyList.get(replyList.size() - 1);
            if(lastItem == null) {
                return;
            }

            try {
                // Cleared before the request, so the response appends rows instead of reinserting
                // the head rows. reqReplyList can still refuse the request under its 1000 ms
                // throttle.
                isFirst_req = false;
                reqReplyList(lastItem.getExchange_comment_no());
            } catch(ArrayIndexOutOfBoundsException e) { LOG.e(e); }
        }
    };

    /**
     * Drops any old rows, allocates new containers and loads a first page, passing 0 as the last
     * comment number.
     */
    private void initReply() {
        if(replySparseArray != null) replySparseArray.clear();
        if(replyList != null) replyList.clear();

        replySparseArray = new LongSparseArray<>();
        replyList = new ArrayList<>();

        reqReplyList(0);
    }

    //--- server req
    private void reqReplyList(final long _lastCommentNo) {
        // The second guard measures from the last request's start. For example, a call 700 ms
        // after the previous start returns without doing anything.
        if(reqReplyNetback != null) return; // app에서도 막고
        else if(0 < reqReply_lastReqTime && System.currentTimeMillis() - reqReply_lastReqTime < 1000) return;

        // Both numbers default to 0 when the extra is missing, and 0 for either one closes the
        // activity before any request.
        final long exchange_Status_No = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_EXCHANGE_STATUS_NO, 0);
        final long exchange_Comment_No = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_EXCHANGE_COMMENT_NO, 0);
        if(0 == exchange_Status_No || 0 == exchange_Comment_No) {
            appbaseActivity.finish();
            return;
        }

        // Path order is status number, cursor, comment number, then parent number. For example,
        // status 5, cursor 0, comment 9 and no parent extra give ".../getCommentReply/5/0/9/0".
        final String url = Api.getSubDomain() + "/exchange/comment/getCommentReply/"
                + exchange_Status_No + "/"
                + _lastCommentNo + "/"
                + exchange_Comment_No + "/"
                + appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT, 0);

        // One callback per response class. A first page reads main_comment and paging data from
        // response_header; response_values is not used here.
        reqReplyNetback = new Netback() {
            @Override public void res100s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) { appbaseActivity.showNetworkError(); }

            @Override public void res200s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                // A first page must carry main_comment in the header; without it the screen cannot
                // show its head row, so the activity closes.
                if(isFirst_req) {
                    JsonObject main_comment_json = null;
                    try { main_comment_json = response_header.get("main_comment").getAsJsonObject(); }
                    catch (Exception e) { LOG.e(e); }

                    if(main_comment_json == null) {
                        appbaseActivity.finish();
                        return;
                    }

                    commentDT = new ExchangeCompletedCommentReplyDT(main_comment_json, null);
                    // The list is empty at this point on a first page, so the main comment lands
                    // at index 0 and the write placeholder at index 1.
                    replyList.add(0, commentDT); // head
                    replyList.add(new ExchangeCompletedCommentReplyDT(ExchangeCompletedCommentReplyDT.VIEW_TYPE.write)); // 작성
                }

                JsonElement jsonElementValues = response_header.get("values");
                // Read on every page, even when values is absent, so load-more stops as soon as
                // the server reports the last page.
                isLastPage = response_header.get("is_last_page").getAsBoolean();
                // No values means no replies on this page, but the head rows added above still
                // need a refresh.
                if(jsonElementValues == null) {
                    replyListAdpater.notifyDataSetChanged();
                    return;
                }

                JsonArray jsonArrayValues = jsonElementValues.getAsJsonArray();
                // Size before appending marks where the new rows start. For example, with 12 rows
                // and 10 new replies, rows 12 to 21 are announced as inserted.
                int insert_start = replyList.size();
                ExchangeCompletedCommentReplyDT dt;
                for(int i=0; i< jsonArrayValues.size(); i++) { // List setting
                    dt = new ExchangeCompletedCommentReplyDT(jsonArrayValues.get(i).getAsJsonObject(), null);
                    // A number already in the map is skipped, so overlapping pages never duplicate
                    // a row. Entries are only ever set to true.
                    if(replySparseArray.get(dt.getExchange_comment_no()) == null || !replySparseArray.get(dt.getExchange_comment_no())) {
                        replySparseArray.put(dt.getExchange_comment_no(), true);
                        replyList.add(dt);
                    }
                } // for List setting

                // A first page changes rows 0 and 1 as well, so the whole list is refreshed.
                if(isFirst_req) {
                    replyListAdpater.notifyDataSetChanged();

                } else {
                    // On later pages the rows currently on screen are rebound and the appended
                    // rows are announced as inserted. If the partial notify throws, the code
                    // falls back to a full refresh.
                    int first_position = replyLayoutManager.findFirstVisibleItemPosition();
                    int last_position = replyLayoutManager.findLastVisibleItemPosition();
                    try {
                        // The count is inclusive of both ends. For example, visible positions 3 to
                        // 8 rebind 6 rows.
                        replyListAdpater.notifyItemRangeChanged(first_position, last_position - first_position + 1);
                        replyListAdpater.notifyItemRangeInserted(insert_start, replyList.size() - insert_start);
                    }
                    catch (Exception e) { replyListAdpater.notifyDataSetChanged(); }
                }
            }

            @Override public void res300s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {}

            @Override public void res400s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {}

            @Override public void res401(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                // The first runnable repeats this same page request with the same cursor, and the
                // second shows a network error on the root view.
                appbaseActivity.reSiginin_when401(new Runnable() { @Override public void run() { reqReplyList(_lastCommentNo); }}, new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); } });
            }

            @Override public void res499(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override public void res500s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {

            }

            @Override public void res503(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.res503_serverUnderstructure(response_header, response_values);
            }

            @Override public void res505(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.res505_forcedUpdate(response_header, response_values);
            }

            @Override public void res406(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showServerResponse_when406(rootView, response_header, response_values);
            }

            @Override public boolean handleMessage(Message msg) {
                // Once the activity is gone or finishing, none of the views or state below are
                // touched.
                if(appbaseActivity == null || appbaseActivity.isFinishing()) return false;
                hideLoading();
                super.handleMessage(msg);

                scrf_srl_replyList.setRefreshing(false);
                // Resetting the scroll listener lets onLoadMore fire again for the next page.
                replyList_loadMoreListener.reset();
                scrf_pb_bottom_loading.setVisibility(View.GONE);

                // Any handled response, including an error, ends first-page mode, so a later
                // request appends instead of reinserting head rows.
                isFirst_req = false;

                // The init mode is checked only after the first response, so the write overlay
                // opens once the list is in place.
                if(isFirst_initMode) {
                    isFirst_initMode = false;
                    if(CommentInitMode.WRITE.name().equals(appbaseActivity.getIntent().getStringExtra(REQUEST_PARAM_INIT_MODE)))
                        onClick_show_replyWriteOverlay();
                }

                // Clearing the in-flight marker last reopens the gate for refresh, load-more and
                // the next reqReplyList call.
                reqReplyNetback = null;
                return false;
            }
        };

        // A first page shows the full loading view, while a later page shows only the bottom
        // progress bar.
        if(isFirst_req) {
            showLoading();
        } else scrf_pb_bottom_loading.setVisibility(View.VISIBLE);

        // The throttle timestamp is taken just before the request starts, so the 1000 ms window
        // counts from the start of a request, not from its response.
        reqReply_lastReqTime = System.currentTimeMillis();
        Network.request.byGet(reqReplyNetback, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    //--- write comment
    @SuppressLint("SetTextI18n")
    private void onClick_show_replyWriteOverlay() { onClick_show_replyWriteOverlay(null); }
    /**
     * With a comment, the field is replaced by that user's name in bold (markup run through
     * Spannabler) followed by a space. With null, whatever text is already in the field is kept.
     */
    private void onClick_show_replyWriteOverlay(ExchangeCompletedCommentReplyDT _comment) {
        final EditText scwo_et = (EditText) rootView.findViewById(R.id.scwo_et);

        // 답글 쓰는 것이면
        if(_comment != null) {
            String showText = "<a style=font-weight:bold; >" + _comment.getUser_name() + "</a> ";
            scwo_et.setText(Spannabler.instance.getSpannable(showText, scwo_et.getTextSize(), scwo_et));
        }

        // Closes the comment menu and restores the editing state, because a previous send leaves
        // the field hidden and the spinner and read-only text showing.
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_et).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scwo_ll_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scwo_ll).setVisibility(View.VISIBLE);

        appbaseActivity.setProfileImage((ImageView)rootView.findViewById(R.id.scwo_iv_profile), R.drawable.profile_ic_160, R.drawable.profile_ic_160);

        // Tapping the backdrop hides the keyboard and the overlay but keeps the typed text, which
        // onBackPressed later checks.
        rootView.findViewById(R.id.scwo_ll).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
            rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
        }});

        scwo_et.setHint(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0432));
        appbaseActivity.showKeyboard(scwo_et);
        // Moves the cursor to the end after 350 ms. The view is looked up again and null-checked,
        // since the overlay may have been torn down by then.
        scwo_et.postDelayed(new Runnable() { @Override public void run() {
            EditText scwo_et = (EditText) rootView.findViewById(R.id.scwo_et);
            if(scwo_et == null) return;
            scwo_et.setSelection(scwo_et.getText().length());
        } },350);

        // Switches the send icon on while the field has text and clears its background when the
        // field is empty.
        scwo_et.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable s) {
                if(s != null && s.length() > 0) rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                else rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
            }
        });

        rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { onClick_replyRegistReq(); }});
    }

    private void onClick_replyRegistReq() {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
        final String writeComment = ((EditText)rootView.findViewById(R.id.scwo_et)).getText().toString();
        // An empty field sends nothing. The length check is on the raw text, while the body below
        // carries the trimmed text.
        if(writeComment.length() <= 0) return;

        // Text rejected by CommentChecker gets a one-button notice and is not sent.
        if(CommentChecker.isInvalid(writeComment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() {@Override public void onClick(View v) { appbaseActivity.hideOverlayButtonOne(rootView); }});
            return;
        } else if (commentDT == null) {
            appbaseActivity.showNetworkError(new View.OnClickListener() { @Override public void onClick(View v) { appbaseActivity.finish(); } });
            return;
        }

        /* view */
        rootView.findViewById(R.id.scwo_et).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scwo_tv).setVisibility(View.VISIBLE);
        ((TextView)rootView.findViewById(R.id.scwo_tv)).setText(writeComment);

        /* reg */
        String url = Api.getMainDomain() + "/exchange/comment/setCommentReply/" + commentDT.getExchange_comment_no();

        JsonObject params = new JsonObject();
        // The body carries the trimmed text and an empty file_list.
        params.addProperty("comment", writeComment.trim());
        params.addProperty("file_list", "");

        Netback netback = new Netback() {
            @Override public void res100s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) { appbaseActivity.showNetworkError(); }

            @Override public void res200s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                ((EditText)rootView.findViewById(R.id.scwo_et)).setText("");
                // The rows are dropped and shown empty first, then a fresh first page is loaded
                // 500 ms later. reply_cnt from the header updates commentDT in the meantime.
                if(replyList != null) replyList.clear();
                if(replySparseArray != null) replySparseArray.clear();
                commentDT.setReply_cnt(response_header.get("reply_cnt").getAsLong());
                replyListAdpater.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() { initReply(); }
                }, 500);
                // Set before the delayed initReply runs, so the reload inserts the main comment
                // and write rows again.
                isFirst_req = true;
                snackbar(R.string.STAB0429);
            }

            @Override public void res300s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {

            }

            @Override public void res400s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {

            }

            @Override public void res401(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                // The retry rereads the field text and reposts it; the second runnable shows a
                // network error on the root view.
                appbaseActivity.reSiginin_when401(new Runnable() { @Override public void run() { onClick_replyRegistReq(); }}, new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); } });
            }

            @Override public void res499(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override public void res500s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {

            }

            @Override public void res503(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.res503_serverUnderstructure(response_header, response_values);
            }

            @Override public void res505(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.res505_forcedUpdate(response_header, response_values);
            }

            @Override public void res406(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showServerResponse_when406(rootView, response_header, response_values);
            }

            @Override public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                // The write overlay closes after any handled response, whether it succeeded or
                // failed.
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
                return false;
            }
        };

        Network.request.byPost(netback, url, new StringBuilder(params.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    //--- comment menu
    private void reqGoodOrBad(final String _goodBadType, final ExchangeCompletedCommentReplyDT _commentAsParam) {
        appbaseActivity.hideKeyboard();
        showLoading();

        String url = Api.getMainDomain() + "/exchange/comment/setComment" + _goodBadType + "/" + _commentAsParam.getExchange_comment_no();

        Network.request.byPut(new Netback() {
            @Override public void res100s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) { appbaseActivity.showNetworkError(); }

            @Override public void res200s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                // The row is found by the number the server returns, and its counts and statuses
                // are copied from the header.
                long rsp_exchange_comment_no = response_header.get("exchange_comment_no").getAsLong();
                for(ExchangeCompletedCommentReplyDT comment : replyList) {
                    if(comment.getExchange_comment_no() == rsp_exchange_comment_no) {
                        comment.setGood_cnt(response_header.get("good_cnt").getAsLong())
                                .setBad_cnt(response_header.get("bad_cnt").getAsLong())
                                .setGood_sts(response_header.get("good_sts").getAsInt())
                                .setBad_sts(response_header.get("bad_sts").getAsInt());
                        // The type string is the payload; the adapter compares it in lower case
                        // against "good" and "bad" and rebinds only the rating views. The position
                        // is the one stored on the DT at bind time.
                        replyListAdpater.notifyItemChanged(_commentAsParam.getAdapterPosition(), _goodBadType);
                        break;
                    }
                }
            }

            @Override public void res300s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                // Unlike the list request, a 300-class response here shows a network error.
                appbaseActivity.showNetworkError();
            }

            @Override public void res400s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {

            }

            @Override public void res401(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.reSiginin_when401(new Runnable() { @Override public void run() { reqGoodOrBad(_goodBadType, _commentAsParam); }}, new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); } });
            }

            @Override public void res499(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override public void res500s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {

            }

            @Override public void res503(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.res503_serverUnderstructure(response_header, response_values);
            }

            @Override public void res505(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.res505_forcedUpdate(response_header, response_values);
            }

            @Override public void res406(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showServerResponse_when406(rootView, response_header, response_values);
            }

            @Override public boolean handleMessage(Message msg) {
                hideLoading();
                super.handleMessage(msg);
                return false;
            }
        }, url, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    @SuppressLint("SetTextI18n")
    private void onClick_showComment_moreOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        // Ignored while the menu is already open.
        if(rootView.findViewById(R.id.scmo_ll).getVisibility() == View.VISIBLE) return;
        int position = -1;
        // Searches the attached child views for a more-button whose tagged DT has this comment
        // number. Children without that view, such as the write row, throw an NPE and are skipped.
        // position ends up as a child index, not an adapter position.
        for(int i=0; i< scrf_rv_replyList.getChildCount(); i++) {
            try {
                if(((ExchangeCompletedCommentReplyDT)scrf_rv_replyList.getChildAt(i).findViewById(R.id.ecci_ll_more).getTag()).getExchange_comment_no() == _comment.getExchange_comment_no()) {
                    position = i;
                    break;
                }
            } catch (NullPointerException e) { LOG.d("different view");}
        }

        // A comment whose row is not on screen gets no menu, because there is nothing to anchor it
        // to.
        if(position < 0) return;

        rootView.findViewById(R.id.scmo_ll).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE); }});
        // Each menu action hides the menu before opening its next step: report, delete
        // confirmation, edit or reply.
        rootView.findViewById(R.id.scmo_tv_comment_report).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE); onClick_showComment_reportOverlay(_comment); } });
        rootView.findViewById(R.id.scmo_tv_comment_delete).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

                View.OnClickListener onClick_cancel = new View.OnClickListener() {@Override public void onClick(View v) { appbaseActivity.hideOverlayButtonTwo(rootView); }};
                View.OnClickListener onClick_confirm = new View.OnClickListener() { @Override public void onClick(View v) { appbaseActivity.hideOverlayButtonTwo(rootView); onClick_replyDeleteReq(_comment); } };

                // 댓글 삭제
                if(commentDT.getExchange_comment_no() == _comment.getExchange_comment_no()) appbaseActivity.showOverlay(rootView, OVERLAY.NO_800102, onClick_cancel, onClick_confirm);
                // 답글 삭제
                else appbaseActivity.showOverlay(rootView, OVERLAY.NO_800103, onClick_cancel, onClick_confirm);
            }
        });
        rootView.findViewById(R.id.scmo_tv_comment_modify).setOnClickListener(new View.OnClickListener(){ @Override public void onClick(View v) {
            rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
            onClick_showReply_editOverlay(_comment);
        }});

        rootView.findViewById(R.id.scmo_tv_comment_reply).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
            onClick_show_replyWriteOverlay(_comment);
        }});


        //--- Overlay 위치 계산
        View anchorView = scrf_rv_replyList.getChildAt(position).findViewById(R.id.ecci_ll_more);
        final int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        final int deviceHeight = appbaseActivity.getDeviceHeight_pixel();
        final int viewPosition = location[1];

        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.scmo_cv).getLayoutParams();
        // The bottom margin is the device height minus the anchor's window y. For example, a
        // device 1920 tall and an anchor at y 1500 give a margin of 420.
        frameLayoutParams.setMargins(0, 0, 0, deviceHeight - viewPosition);
        rootView.findViewById(R.id.scmo_cv).setLayoutParams(frameLayoutParams);

        rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // Once the card has a height h, the code tests whether 2h plus the margin
                // overflows the device height, that is, whether the anchor y is less than 2h. For
                // example, with a device 1920 tall, y 300 and h 200: 1620 + 200 + 200 = 2020 >
                // 1920, so the margin becomes 1920 - 400 = 1520.
                int rootViewBottomHeight = rootView.findViewById(R.id.scmo_cv).getHeight();
                int overlayTop = deviceHeight - viewPosition + rootViewBottomHeight;
                if(deviceHeight < overlayTop + rootViewBottomHeight) {
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.scmo_cv).getLayoutParams();
                    frameLayoutParams.setMargins(0, 0, 0, deviceHeight - (rootViewBottomHeight * 2));
                    rootView.findViewById(R.id.scmo_cv).setLayoutParams(frameLayoutParams);
                }

                // The listener removes itself, so the adjustment runs on the first layout pass
                // only.
                rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });



        // The reply action is hidden for the main comment either way. The user's own comment gets
        // modify and delete, and any other comment gets report only.
        if(_comment.isMy_comment()) {
            if(commentDT.getExchange_comment_no() == _comment.getExchange_comment_no()) rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            else rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.GONE);

        } else {
            if(commentDT.getExchange_comment_no() == _comment.getExchange_comment_no()) rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            else rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.scmo_ll).setVisibility(View.VISIBLE);
    }


    @SuppressLint("SetTextI18n")
    private void onClick_showComment_reportOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        // Tapping the backdrop just hides the report options.
        rootView.findViewById(R.id.scroo_ll).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scroo_ll).setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) { rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE); }});

        // The four options map to report status 0 to 3 in order, and that value goes into the
        // request path.
        View.OnClickListener onClickOption = new View.OnClickListener() { @Override public void onClick(View v) {
            rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
            if(R.id.scroo_tv_option1 == v.getId()) onClick_commentReportReq(_comment, 0);
            if(R.id.scroo_tv_option2 == v.getId()) onClick_commentReportReq(_comment, 1);
            if(R.id.scroo_tv_option3 == v.getId()) onClick_commentReportReq(_comment, 2);
            if(R.id.scroo_tv_option4 == v.getId()) onClick_commentReportReq(_comment, 3);
        }};

        // comment report
        if(commentDT.getExchange_comment_no() == _comment.getExchange_comment_no())
            SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0433);
            // reply report
        else SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0434);

        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option1), R.string.STAB0435);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option2), R.string.STAB0436);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option3), R.string.STAB0437);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option4), R.string.STAB0438);

        rootView.findViewById(R.id.scroo_tv_option1).setOnClickListener(onClickOption);
        rootView.findViewById(R.id.scroo_tv_option2).setOnClickListener(onClickOption);
        rootView.findViewById(R.id.scroo_tv_option3).setOnClickListener(onClickOption);
        rootView.findViewById(R.id.scroo_tv_option4).setOnClickListener(onClickOption);
    }

    private void onClick_commentReportReq(final ExchangeCompletedCommentReplyDT _comment, final int _reportSts) {
        // A null comment closes the activity instead of sending a report.
        if(_comment == null) {
            appbaseActivity.finish();
            return;
        }

        // The path carries the comment number then the status. For example, comment 42 with the
        // third option gives ".../setCommentReport/42/2".
        final String url = Api.getMainDomain() + "/exchange/comment/setCommentReport/" + _comment.getExchange_comment_no() + "/" + _reportSts;
        showLoading();

        Network.request.byPut(new Netback() {
            @Override public void res100s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {appbaseActivity.showNetworkError(); }

            @Override public void res200s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                // After the confirmation overlay is tapped, the snackbar text depends on whether
                // the reported row is the main comment (parent number 0) or a reply.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801304, new View.OnClickListener() { @Override public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne();
                    if(0 == _comment.getExchange_comment_no_parent()) snackbar(R.string.STAB0426);
                    else snackbar(R.string.STAB0430);
                }});
            }

            @Override public void res300s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {

            }

            @Override public void res400s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {

            }

            @Override public void res401(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.reSiginin_when401(new Runnable() { @Override public void run() { onClick_commentReportReq(_comment, _reportSts); }}, new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); } });
            }

            @Override public void res499(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override public void res500s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {

            }

            @Override public void res503(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.res503_serverUnderstructure(response_header, response_values);
            }

            @Override public void res505(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.res505_forcedUpdate(response_header, response_values);
            }

            @Override public void res406(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showServerResponse_when406(rootView, response_header, response_values);
            }

            @Override public boolean handleMessage(Message msg) {
                hideLoading();
                super.handleMessage(msg);
                return false;
            }
        }, url, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    private void onClick_replyDeleteReq(final ExchangeCompletedCommentReplyDT _reply) {
        if(_reply == null) {
            appbaseActivity.finish();
            return;
        }

        final String url;
        // Parent number 0 selects the main-comment delete endpoint, and anything else selects the
        // reply endpoint.
        if(0 == _reply.getExchange_comment_no_parent())
            url = Api.getMainDomain() + "/exchange/comment/deleteCommentMain/" + _reply.getExchange_comment_no();
        else url = Api.getMainDomain() + "/exchange/comment/deleteCommentReply/" + _reply.getExchange_comment_no();

        showLoading();

        Network.request.byDelete(new Netback() {
            @Override public void res100s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) { appbaseActivity.showNetworkError(); }

            @Override public void res200s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                ExchangeCompletedCommentReplyDT reply = null;
                for(int i=0; i<replyList.size(); i++) {
                    if(replyList.get(i).getExchange_comment_no() == _reply.getExchange_comment_no()) {
                        reply = replyList.get(i);
                        // Text is emptied on the matched row in both cases. The main comment stays
                        // in the list with empty text, while a reply is also removed from the list
                        // and from replySparseArray.
                        reply.setComment("");
                        if(0 == reply.getExchange_comment_no_parent()) { // 댓글의 삭제
                            snackbar(R.string.STAB0423);
                        } else { // 답글 삭제
                            replySparseArray.remove(reply.getExchange_comment_no());
                            replyList.remove(i);
                            snackbar(R.string.STAB0427);
                        }
                        break;
                    }
                }//for

                if(reply != null) // 답글 삭제일 때, 댓글의 답글 수 재정렬
                    if(0 != reply.getExchange_comment_no_parent()) {
                        for(ExchangeCompletedCommentReplyDT replyItem : replyList) {
                            if(0 == replyItem.getExchange_comment_no_parent()) {
                                replyItem.setReply_cnt(replyItem.getReply_cnt() - 1);
                                if(0 > replyItem.getReply_cnt()) replyItem.setReply_cnt(0);
                            }
                        }
                    }

                if(reply != null && replyList != null) // 댓글이 삭제되고 남은 답글이 없으면 결과를 넘기고 finish()
                    if(2 >= replyList.size() && "".equals(replyList.get(0).getComment())) {

                    appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(ExchangeCompletedCommentReplyDT.class.getCanonicalName(), reply));
                    appbaseActivity.finish();
                    return;
                }

                // Full refresh, because a removed reply shifts every later position.
                replyListAdpater.notifyDataSetChanged(); // 리스트 리프래쉬.
            }

            @Override public void res300s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showNetworkError();
            }

            @Override public void res400s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {

            }

            @Override public void res401(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.reSiginin_when401(new Runnable() { @Override public void run() { onClick_replyDeleteReq(_reply); }}, new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); } });
            }

            @Override public void res499(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override public void res500s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {

            }

            @Override public void res503(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.res503_serverUnderstructure(response_header, response_values);
            }

            @Override public void res505(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.res505_forcedUpdate(response_header, response_values);
            }

            @Override public void res406(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showServerResponse_when406(rootView, response_header, response_values);
            }

            @Override public boolean handleMessage(Message msg) {
                hideLoading();
                super.handleMessage(msg);
                return false;
            }
        }, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();

    }

    //--- comment edit
    private void onClick_showReply_editOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        // The comment menu is closed first. A row with null or empty text, such as a deleted main
        // comment, opens no editor.
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

        if(_comment == null || _comment.getComment() == null || _comment.getComment().length() <= 0) {
            return;
        }

        /* insert layout setting */
        appbaseActivity.setProfileImage((ImageView)rootView.findViewById(R.id.sceo_iv_profile), R.drawable.profile_ic_160, R.drawable.profile_ic_160);

        // Restores the editing state, because a previous send leaves the field hidden and the
        // spinner and read-only text showing.
        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_et).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sceo_ll_send).setVisibility(View.VISIBLE);

        // Tapping the backdrop closes the edit overlay; it keeps the field text, which
        // onBackPressed later checks.
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
            rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
        }});

        ((EditText)rootView.findViewById(R.id.sceo_et)).setText(_comment.getComment());
        // The field starts filled with the current text, so the send icon starts switched on.
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);

        ((EditText)rootView.findViewById(R.id.sceo_et)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable s) {
                if(s != null && s.length() > 0) rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                else rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
            }
        });

        // Send does nothing while the field is empty.
        rootView.findViewById(R.id.sceo_ll_send).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if(((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString().length() > 0) onClick_replyEditReq(_comment); }});

        rootView.findViewById(R.id.sceo_ll).setVisibility(View.VISIBLE);
    }

    private void onClick_replyEditReq(final ExchangeCompletedCommentReplyDT _comment) {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));

        final String writeComment = ((EditText)rootView.findViewById(R.id.sceo_et)).getText().toString();
        // Empty text returns silently, and text rejected by CommentChecker gets a one-button
        // notice, the same as for new replies.
        if(writeComment.length() <= 0) return;

        if(CommentChecker.isInvalid(writeComment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() { @Override public void onClick(View v) { appbaseActivity.hideOverlayButtonOne(rootView); }});
            return;
        }

        /* view */
        rootView.findViewById(R.id.sceo_et).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.VISIBLE);
        ((TextView)rootView.findViewById(R.id.sceo_tv)).setText(writeComment);

        /* reg */
        String url = Api.getMainDomain() + "/exchange/comment/modifyComment/" + _comment.getExchange_comment_no();

        JsonObject params = new JsonObject();
        params.addProperty("comment", writeComment.trim());
        params.addProperty("file_list", "");

        Netback netback = new Netback() {
            @Override public void res100s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) { appbaseActivity.showNetworkError(); }

            @Override public void res200s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                ((EditText)rootView.findViewById(R.id.sceo_et)).setText("");
                for(ExchangeCompletedCommentReplyDT comment : replyList) {
                    if(comment.getExchange_comment_no() == _comment.getExchange_comment_no()) {
                        // The local row gets the text as typed, while the server received the
                        // trimmed text. modify_cnt is set to 1 and the full-comment flag to true.
                        comment.setComment(writeComment).setModify_cnt(1).setFullComment(true);
                        break;
                    }
                }
                // The "edit" payload makes the adapter redraw only the comment text of that row,
                // at the position stored at bind time.
                replyListAdpater.notifyItemChanged(_comment.getAdapterPosition(), "edit");
                snackbar(R.string.STAB0428);
            }

            @Override public void res300s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {appbaseActivity.showNetworkError(); }

            @Override public void res400s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                // Unlike the other requests here, 400- and 500-class responses show a network
                // error on the root view.
                appbaseActivity.showNetworkError(rootView);
            }

            @Override public void res401(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.reSiginin_when401(new Runnable() { @Override public void run() { onClick_replyEditReq(_comment); }}, new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); } });
            }

            @Override public void res499(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override public void res500s(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showNetworkError(rootView);
            }

            @Override public void res503(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.res503_serverUnderstructure(response_header, response_values);
            }

            @Override public void res505(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.res505_forcedUpdate(response_header, response_values);
            }

            @Override public void res406(@NonNull JsonObject response_header, @NonNull JsonArray response_values) {
                appbaseActivity.showServerResponse_when406(rootView, response_header, response_values);
            }

            @Override public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                // The edit overlay closes after any handled response.
                rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                return false;
            }
        };

        Network.request.byPut(netback, url, new StringBuilder(params.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }


    //--- ADAPTER
    private static class WriteViewHolder extends RecyclerView.ViewHolder {
        ImageView esicarwa_iv_profile;
        TextView esicarwa_tv_desc;

        WriteViewHolder(View v) {
            super(v);
            esicarwa_iv_profile = (ImageView)v.findViewById(R.id.esicarwa_iv_profile);
            esicarwa_tv_desc = (TextView) v.findViewById(R.id.esicarwa_tv_desc);
        }
    }

    /**
     * Binds rows by adapter position according to the layout of replyList, and reuses one Calendar
     * and one start-of-day value for every row.
     */
    private class ReplyListAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Local midnight of the day the adapter was built, in ms, passed to the view factory with
         * every comment row.
         */
        long signatureDate;
        Calendar calendar = Calendar.getInstance();
        ReplyListAdpater() {
            calendar.setTimeZone(TimeZone.getDefault());

            Calendar signatureDate_cal = Calendar.getInstance();
            // Hours, minutes and seconds are zeroed on a fresh Calendar, taking the date fields
            // from calendar in the default time zone.
            signatureDate_cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0,0,0);
            signatureDate = signatureDate_cal.getTimeInMillis();
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is itself a layout id and is inflated directly; only the write layout
            // gets a WriteViewHolder, and every other type gets a comment holder.
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            if(viewType == R.layout.earning_statistics_comment_and_reply_write_area) return new WriteViewHolder(v);
            else return new ExchangeCompletedCommentReplyViewHolder.CommentViewHolder(v);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A holder whose adapter position is -1 is skipped. Otherwise that position decides
            // the row: 0 is the main comment, 1 is the write row, and from 2 on the reply at that
            // index.
            if(-1 == holder.getAdapterPosition()) return;
            int type = holder.getAdapterPosition();
            if(type == 0) setCommentView((ExchangeCompletedCommentReplyViewHolder.CommentViewHolder) holder); // Commnet
            else if(1 == type) setWriteView((WriteViewHolder) holder); // write
            else setReplyView((ExchangeCompletedCommentReplyViewHolder.CommentViewHolder) holder, replyList.get(type)); // Reply
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // With no usable payload, or for the write row, the full bind runs. An unknown payload
            // string changes nothing.
            if(payloads == null || payloads.size() <= 0 || payloads.get(0) == null || holder instanceof WriteViewHolder) onBindViewHolder(holder, position);
            else if ("good".equals(payloads.get(0).toString().toLowerCase()) || "bad".equals(payloads.get(0).toString().toLowerCase())) {
                // If a partial rebind throws, the whole list is refreshed instead.
                try { ExchangeCompletedCommentViewFactory.setView_goodBad((ExchangeCompletedCommentReplyViewHolder.CommentViewHolder)holder, replyList.get(position)); }
                catch (Exception e) { replyListAdpater.notifyDataSetChanged(); }
            } else if("edit".equals(payloads.get(0).toString().toLowerCase())) {
                try { ExchangeCompletedCommentViewFactory.setView_comment((ExchangeCompletedCommentReplyViewHolder.CommentViewHolder)holder, replyList.get(position), true); }
                catch (Exception e) { replyListAdpater.notifyDataSetChanged(); }
            }
        }

        @SuppressLint("SetTextI18n")
        private void setCommentView(ExchangeCompletedCommentReplyViewHolder.CommentViewHolder holder) {
            // Row 0 cannot be drawn without the main comment, so the activity closes.
            if(commentDT == null) {
                appbaseActivity.finish();
                return;
            }
            LOG.d(commentDT.toString());
            // Stores adapter position 0 on commentDT, so rating and edit updates can later target
            // this row with a payload.
            ExchangeCompletedCommentViewFactory.setView(holder, commentDT.setAdapterPosition(0), calendar, onClick_comment, true, signatureDate);

            holder.ecci_tv_reply_desc.setVisibility(View.GONE);
            holder.ecci_ll_reply.setVisibility(View.VISIBLE);
            holder.ecci_ll.setBackgroundColor(COLOR.V_f0f0f0);

            // The reply area is shown on the head row but does not respond to clicks here.
            holder.ecci_ll_reply.setOnClickListener(null);
        }

        private void setWriteView(WriteViewHolder holder) {
            SRMapper.instance.set(holder.esicarwa_tv_desc, R.string.STAB0432);
            appbaseActivity.setProfileImage(holder.esicarwa_iv_profile, R.drawable.profile_ic_160, R.drawable.profile_ic_160);

            // The write row opens the write overlay only when the main comment is loaded and its
            // sts is 0; otherwise its click listener is removed.
            if(commentDT == null || commentDT.getSts() != 0) {
                holder.itemView.setOnClickListener(null);
                return;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { onClick_show_replyWriteOverlay(); } });
        }

        private void setReplyView(ExchangeCompletedCommentReplyViewHolder.CommentViewHolder holder, ExchangeCompletedCommentReplyDT dt) {
            holder.ecci_ll.setBackgroundColor(COLOR.V_ffffff);

            // Stores the holder's adapter position on the DT, which the rating and edit responses
            // later pass to notifyItemChanged.
            ExchangeCompletedCommentViewFactory.setView(holder, dt.setAdapterPosition(holder.getAdapterPosition()), calendar, onClick_comment, signatureDate);

            holder.ecci_tv_reply_desc.setVisibility(View.GONE);
            holder.ecci_ll_reply.setVisibility(View.GONE);
        }

        private View.OnClickListener onClick_comment = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clickable views carry their row's DT as a tag. Anything else, or a row whose
                // text is null or empty such as a deleted main comment, ignores the click.
                if(v == null || v.getTag() == null || ! (v.getTag() instanceof ExchangeCompletedCommentReplyDT) ) return;
                ExchangeCompletedCommentReplyDT comment = (ExchangeCompletedCommentReplyDT) v.getTag();
                if(comment.getComment() == null || "".equals(comment.getComment())) return;

                // Dispatch is by view id: good and bad send a rating request, and more opens the
                // comment menu.
                if(R.id.ecci_ll_good == v.getId()) reqGoodOrBad("Good", comment);
                else if(R.id.ecci_ll_bad == v.getId()) reqGoodOrBad("Bad", comment);
                else if(R.id.ecci_ll_more == v.getId()) onClick_showComment_moreOverlay(comment);
            }
        };

        /**
         * Zero until initReply allocates the list.
         */
        @Override public int getItemCount() { return replyList == null ? 0 : replyList.size(); }

        public int getItemViewType(int position) {
            // Layout ids double as view types: positions 0 and 2 onward share the comment layout,
            // and position 1 uses the write-area layout.
            if(position == 0) return R.layout.exchange_completed_comment_item;
            else if(1 == position) return R.layout.earning_statistics_comment_and_reply_write_area;
            else return R.layout.exchange_completed_comment_item;
        }
    }
}
