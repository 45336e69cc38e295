/*
 * Shows the comment thread of one completed exchange. The thread is a header row with the other
 * party's profile and amounts, followed by comments loaded page by page from the server in recent
 * or popularity order. onCreateView wires the views and reads the exchange item, rate and currency
 * from the host activity's intent; onActivityCreated then starts the first list request. Each list
 * response fills both the header data and the comment rows. commentList is shared by the adapter
 * and every network callback: after a list response its index 0 holds null as the header's slot,
 * and commentMap stops a page from adding a comment number already listed. Writing, editing,
 * deleting, reporting and voting each send their own request and patch or reload the list on
 * success, while replies and the user's own comments open other screens whose results return
 * through onActivityResult.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;
import androidbase.recyclerview.SafeLinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.appcommon.comment.CommentChecker;
import com.sv.svl.l.appcommon.comment.CommentInitMode;
import com.sv.svl.l.customizedlibraries.textview.ViewMoreTextLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * rootView, appbaseActivity, showLoading, hideLoading and snackbar come from AppbaseFragment.
 * rootView is assigned in onCreateView, and every handler below looks views up through it, so they
 * all assume the view has been created.
 */
public class ExchangeCompletedCommentFragment extends AppbaseFragment {

    /**
     * Intent extra key read from the host activity. Its long value, 0 when absent, is the last
     * path segment of the recent-order list address; the popularity address does not use it.
     */
    public static final String REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT = "REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT";

    // -------------------------------------------------

    private long exchangeStatusNo = -1;
    /**
     * True until a first page arrives, and set back to true on every refresh. It chooses the
     * loading indicator and whether a response redraws everything or only reports the appended
     * rows.
     */
    private boolean isFirst_req_commentList = true;
    /**
     * Send time of the last list request in ms; -1 until the first one and after a refresh.
     */
    private long req_lastReqTime = -1;
    /**
     * Multiplier that turns the exchanged amount into the local amount shown in the header. It
     * starts as the intent's exchangeRate extra, or 0 when absent. setData_forTargetUser replaces
     * it from currency_values, and the detail screen receives it as an extra.
     */
    float exchange_rate;
    /**
     * Currency code shown beside the converted amount: first the intent's userCurrency extra, then
     * the signed member's currency code once a list response has set the header data.
     */
    String user_currency;
    /**
     * Exchange shown in the header, read from the intent's completedItem extra and overwritten
     * field by field from main_comment in each list response. exchangeStatusNo is copied from it
     * only once, in onCreateView.
     */
    private ExchangeCompletedItemList anExchangeCompletedItemList;
    /**
     * currency_values array from the latest list response that carried one. setData_forTargetUser
     * needs at least one entry and derives exchange_rate from the first one or two entries.
     */
    private JsonArray currencyValues;

    // -------------------------------------------------

    private long totalCommentCount = -1;
    private RecyclerView scf_rv_commentList;

    private SwipeRefreshLayout scf_srl_commentList;
    /**
     * Maps each appended comment number to true, so a page entry whose number maps to true is
     * skipped. It is null until show_commentList creates it, and delete removes the deleted number
     * from it.
     */
    private Map<Long, Boolean> commentMap;
    /**
     * Rows of the adapter. After a list response, index 0 holds null as the header slot, and
     * comments follow from index 1 in the order their pages arrived. Only index 0 is ever filled
     * with null.
     */
    private ArrayList<ExchangeCompletedCommentReplyDT> commentList;
    private SafeLinearLayoutManager commentLayoutManager;
    private CommentListAdpater commentListAdpater;
    private Netback req_commentList_netback;
    /**
     * Created in onCreateView; every list response calls reset on it once the request has ended.
     */
    private EndlessRecyclerOnScrollListener commentList_loadMoreListener;
    /**
     * Copied from is_last_page on each successful list response. While it is true the scroll
     * listener stops asking for more; a refresh sets it back to false.
     */
    private boolean isLastPage = false;

    /**
     * Small spinner under the list, shown while a later page loads and hidden by every list
     * response.
     */
    private ProgressBar scf_pb_bottom_loading;
    /**
     * Order used by list requests. It is null until the first request, which defaults it to
     * RECENT; the sort options set it and then refresh.
     */
    private SORT commentSort;

    /**
     * The two list orders, each with its own server address. RECENT pages by the last comment
     * number, and POPULARITY by the last comment number plus its popularity points.
     */
    public enum SORT {
        RECENT, POPULARITY,
    }

    // -------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the root layout's own layout_ attributes are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.exchange_completed_comment_fragment, null);

        View eccf_ll_head_back = rootView.findViewById(R.id.eccf_ll_head_back);
        eccf_ll_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as system back: the host activity finishes and no result is set.
                onBackPressed();
            }
        });

        View eccf_ll_my_comment = rootView.findViewById(R.id.eccf_ll_my_comment);
        eccf_ll_my_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of the user's own comments. Request code 4932 routes its result
                // to the refresh branch of onActivityResult.
                startActivityForResult(
                        new Intent(getContext(), FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentByMeFragment.class.getCanonicalName())
                        , 4932);
            }
        });

        // =======================
        anExchangeCompletedItemList = (ExchangeCompletedItemList) appbaseActivity.getIntent().getSerializableExtra("completedItem");
        // exchangeStatusNo is fixed from the intent item here. Later responses update the item's
        // number but not this copy, so every address keeps the intent's number.
        exchangeStatusNo = anExchangeCompletedItemList.exchangeStatusNum;

        user_currency = appbaseActivity.getIntent().getStringExtra("userCurrency");
        // Falls back to 0 when the extra is missing. The converted header amount is then 0 until a
        // list response sets the rate.
        exchange_rate = appbaseActivity.getIntent().getFloatExtra("exchangeRate", 0);

        exchangeStatusNo = anExchangeCompletedItemList.exchangeStatusNum;
        // =======================

        scf_srl_commentList = rootView.findViewById(R.id.scf_srl_commentList);
        // Pull-to-refresh, both sort options and an OK result from the user's own comments all go
        // through commentList_refreshListener.
        scf_srl_commentList.setOnRefreshListener(commentList_refreshListener);
        // -------------------------------------------------

        scf_rv_commentList = rootView.findViewById(R.id.scf_rv_commentList);
        commentLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
        scf_rv_commentList.setLayoutManager(commentLayoutManager);
        // The list and adapter are kept if the fragment view is recreated, so rows already loaded
        // stay. Only the layout manager is built anew and attached to the new RecyclerView.
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        if (commentListAdpater == null) {
            commentListAdpater = new CommentListAdpater();
        }
        scf_rv_commentList.setAdapter(commentListAdpater);
        // -------------------------------------------------

        scf_pb_bottom_loading = rootView.findViewById(R.id.scf_pb_bottom_loading);

        // -------------------------------------------------

        View eccf_ll_sort = rootView.findViewById(R.id.eccf_ll_sort);
        eccf_ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the sort menu closes the comment more menu first, so that menu is not
                // left open beneath it.
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scso_ll).setVisibility(View.VISIBLE);
            }
        });

        View scso_ll = rootView.findViewById(R.id.scso_ll);
        scso_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dim background closes the sort menu and leaves the order unchanged.
                rootView.findViewById(R.id.scso_ll).setVisibility(View.GONE);
            }
        });

        View scf_tv_sort_popularity = rootView.findViewById(R.id.scf_tv_sort_popularity);
        scf_tv_sort_popularity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing popularity restarts from the first page through the refresh path, which
                // clears the rows already shown.
                commentSort = SORT.POPULARITY;
                rootView.findViewById(R.id.scso_ll).setVisibility(View.GONE);
                commentList_refreshListener.onRefresh();
            }
        });

        View scf_tv_sort_recent = rootView.findViewById(R.id.scf_tv_sort_recent);
        scf_tv_sort_recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as popularity but with RECENT. Picking the order already in use still
                // clears and reloads the list.
                commentSort = SORT.RECENT;
                rootView.findViewById(R.id.scso_ll).setVisibility(View.GONE);
                commentList_refreshListener.onRefresh();
            }
        });

        // -------------------------------------------------

        commentList_loadMoreListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Needs more than two rows, meaning the null header slot plus at least two
                // comments, and no list request in flight. The last row supplies the paging
                // cursor.
                if (commentList != null && 2 < commentList.size() && req_commentList_netback == null
                ) {
                    // Ui 스크롤 로딩에 대한 방어를 한다.
                    ExchangeCompletedCommentReplyDT tmpCommentAsParam = commentList.get(commentList.size() - 1);
                    if (tmpCommentAsParam == null) {
                        return;
                    }

                    try {
                        // Marking the request as not first makes the response report only the
                        // appended rows and show the bottom progress bar.
                        isFirst_req_commentList = false;
                        req_commentList(
                                tmpCommentAsParam.getExchange_comment_no(),
                                tmpCommentAsParam.getPopularity_point(), false
                        );
                    } catch (ArrayIndexOutOfBoundsException e) {
                        LOG.e(e);
                    }
                }
            }
        };
        // =======================

        scf_rv_commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Runs on each scroll event while the last adapter row is visible, the list holds
                // the header slot plus at least one comment, and isLastPage is false. With more
                // than one row the last row is a comment, not the null slot, so its number and
                // popularity points form the cursor. Example: rows [null, #88, #75] ask for the
                // page after 75. Repeated calls during one fling are held back by the busy check
                // and the 1 s window in req_commentList.
                if (commentLayoutManager.findLastVisibleItemPosition() == commentListAdpater.getItemCount() - 1 &&
                        commentList != null && 1 < commentList.size() &&
                        isLastPage == false
                ) {
                    req_commentList(
                            commentList.get(commentList.size() - 1).getExchange_comment_no(),
                            commentList.get(commentList.size() - 1).getPopularity_point(),
                            false
                    );
                }
            }
        });
        // -------------------------------------------------

        if (appbaseActivity.getIntent().getBooleanExtra("noComment", false)) {
            // The host can ask through the noComment extra for the write overlay to open at once.
            // It then opens before any comments have loaded.
            onClick_show_commentWriteOverlay();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // commentList is null after initRefreshCondition, so it is recreated here and the adapter
        // and callbacks have a list to work on.
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView runs before this in the fragment lifecycle and has set exchangeStatusNo
        // from the intent. A negative number, including the initial -1, closes the screen before
        // any request is sent.
        if (0 > exchangeStatusNo) {
            appbaseActivity.finish();
            return;
        }

        // -------------------------------------------------
        // 종목에 해당되는 종목 코멘트를 출력한다.
        show_commentList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3122 is the request code used when opening the reply screen from a comment. An OK from
        // my comments (4932) means something changed there, so the list is loaded again.
        if (4932 == requestCode && Activity.RESULT_OK == resultCode) {
            commentList_refreshListener.onRefresh();
        } else if (3122 == requestCode) {

            if (Activity.RESULT_OK == resultCode) {
                // The reply screen hands back the updated comment under its class's canonical
                // name. A missing object leaves the list untouched.
                ExchangeCompletedCommentReplyDT commentAsParam = (ExchangeCompletedCommentReplyDT) data.getSerializableExtra(ExchangeCompletedCommentReplyDT.class.getCanonicalName());
                if (commentAsParam == null) {
                    return;
                }

                for (ExchangeCompletedCommentReplyDT tmpCommentAsParam : commentList) {
                    if (tmpCommentAsParam != null && tmpCommentAsParam.getExchange_comment_no() == commentAsParam.getExchange_comment_no()) {
                        // Only the first row with the same comment number is looked at. When the
                        // good, bad and reply counts and the text are all unchanged, the loop
                        // stops without redrawing anything.
                        if (
                                tmpCommentAsParam.getGood_cnt() == commentAsParam.getGood_cnt() &&
                                        tmpCommentAsParam.getBad_cnt() == commentAsParam.getBad_cnt() &&
                                        tmpCommentAsParam.getReply_cnt() == commentAsParam.getReply_cnt() &&
                                        tmpCommentAsParam.getComment().equals(commentAsParam.getComment())
                        ) {
                            break;
                        }

                        // Counts, the user's good, bad and reply states, and the text are copied
                        // onto the row; every other field of the row stays as loaded.
                        tmpCommentAsParam
                                .setGood_cnt(commentAsParam.getGood_cnt()).setGood_sts(commentAsParam.getGood_sts())
                                .setBad_cnt(commentAsParam.getBad_cnt()).setBad_sts(commentAsParam.getBad_sts())
                                .setReply_cnt(commentAsParam.getReply_cnt()).setReply_sts(commentAsParam.getReply_sts())
                                .setComment(commentAsParam.getComment());
                        // --------------------------
                        int tmpFirstVisibleItemPosition = commentLayoutManager.findFirstVisibleItemPosition();
                        int tmpLastVisibleItemPosition = commentLayoutManager.findLastVisibleItemPosition();
                        try {
                            // Only the rows on screen are redrawn. Example: first visible 3 and
                            // last visible 7 give notifyItemRangeChanged(3, 5). If that call
                            // throws, the whole list is redrawn instead.
                            commentListAdpater.notifyItemRangeChanged(tmpFirstVisibleItemPosition, tmpLastVisibleItemPosition - tmpFirstVisibleItemPosition + 1);
                        } catch (Exception e) {
                            commentListAdpater.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 뒤로 가기
     */
    private void finish_with_result() {
        if (0 <= totalCommentCount) {
            long tmpTotalCommentCount = totalCommentCount;
        }

        // Closes the host activity with no result set, the same as onBackPressed.
        appbaseActivity.finish();
    }


    @SuppressLint("UseSparseArrays")
    private void show_commentList() {
        // Runs only while the list or the map is null. The map starts null, so the first call
        // after view creation goes through; later calls do nothing until both are set to null
        // again, as initRefreshCondition does.
        if (commentList == null || commentMap == null) {
            commentListInit();
            commentMap = new HashMap<>();
            // Cursor 0 and popularity 0 ask for the first page. refresh false picks the
            // full-screen loader because isFirst_req_commentList is still true.
            req_commentList(0, 0, false);
        }
    }


    private void req_commentList(long lastStockCommentNo,
                                 long popularityPoint, boolean _isRefresh) {
        // The netback field doubles as the busy flag: while a list request is in flight, every
        // other call returns here. It is cleared in handleMessage, or by a refresh, which sets
        // the pending request aside.
        if (req_commentList_netback != null) {
            return;
        }

        // Requests started within 1000 ms of the previous start are dropped. Example: last start
        // at 10 000 ms and now 10 600 ms gives 600 < 1000, so this returns. A value of 0 or below
        // means no request has been sent yet, or a refresh has reset the window.
        if (
                0 < req_lastReqTime &&
                        System.currentTimeMillis() - req_lastReqTime < 1000L
        ) {
            return;
        }

        // The first request defaults the order to RECENT, so the sort field is set from here on.
        if (commentSort == null) {
            commentSort = SORT.RECENT;
        }

        String netAddress;
        // Recent address parts: exchange number, last comment number seen, and the parent comment
        // number from the intent. Example: page two after comment 75 with no parent extra ends in
        // /{exchange}/75/0. The popularity address ends with the last row's popularity points
        // instead.
        if (SORT.RECENT == commentSort) {

            // 정렬 기준을 코멘트 번호
            netAddress = Api.getSubDomain() + "/exchange/comment/getCommentStockCodeNoOrderRecent/" +
                    exchangeStatusNo + "/" + lastStockCommentNo + "/" +
                    appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT, 0);

        } else if (SORT.POPULARITY == commentSort) {

            // 정렬 기준을 인기도 순서
            netAddress = Api.getSubDomain() + "/exchange/comment/getCommentStockCodeNoOrderPopularity/" +
                    exchangeStatusNo + "/" + lastStockCommentNo + "/" + popularityPoint;
        } else {
            commentSort = SORT.RECENT;

            netAddress = Api.getSubDomain() + "/exchange/comment/getCommentStockCodeNoOrderRecent/" +
                    exchangeStatusNo + "/" + lastStockCommentNo + "/" +
                    appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT, 0);
        }

        String tmpCurrencyCode = appbaseActivity.getMemberCurrencyCode();
        // Every list address carries the member's currency code as the currency_code query
        // parameter.
        netAddress += "?currency_code=" + tmpCurrencyCode;
        req_commentList_netback = new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // When the host is gone or finishing, the response is dropped before any view
                // work, and req_commentList_netback is left as it was.
                if (appbaseActivity == null || appbaseActivity.isFinishing()) {
                    return false;
                }
                // A response to a request set aside by a refresh is ignored.
                if (req_commentList_netback != this) {
                    return false;
                }

                // Every indicator this request may have shown is turned off: the full-screen
                // loader here, then the swipe spinner and the bottom bar below.
                hideLoading(rootView);

                super.handleMessage(msg);
                scf_srl_commentList.setRefreshing(false);

                commentList_loadMoreListener.reset();
                scf_pb_bottom_loading.setVisibility(View.GONE);

                // The first-request flag and the busy field are cleared only after
                // super.handleMessage returns. Anything that runs inside that call still sees the
                // values from when this request was sent.
                isFirst_req_commentList = false;
                req_commentList_netback = null;

                // Any status other than 200 also gets the generic network error, including
                // statuses that have their own callback below.
                if (200 != getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView);
                }
                return false;
            }

            @Override
            public void res200s(@NonNull JsonObject res200_obj, @NonNull JsonArray res200_arry) {
                JsonElement je_all = res200_obj.get("values");

                // Read on every successful response, even one with no values array, so paging
                // stops as soon as the server says so.
                isLastPage = res200_obj.get("is_last_page").getAsBoolean();

                try {
                    // currency_values must be read before main_comment, because
                    // setData_forTargetUser uses it and closes the screen when it is missing or
                    // empty. A response without it keeps the previous array.
                    currencyValues = res200_obj.get("currency_values").getAsJsonArray();
                } catch (Exception e) {
                    LOG.e(e);
                }

                try {
                    // A missing or malformed main_comment is logged. Header fields assigned before
                    // the failing one keep their new values, and the rest keep the old ones.
                    setData_forTargetUser(res200_obj.get("main_comment").getAsJsonObject());
                } catch (Exception e) {
                    LOG.e(e);
                }

                // With no values array, only an empty list gets the null header slot so the header
                // still shows. Rows already loaded are left as they are.
                if (je_all == null) {

                    if (commentList.size() == 0) {
                        commentList.add(null);
                        commentListAdpater.notifyDataSetChanged();
                    }
                    return;
                }

                if (commentList.size() == 0) {
                    commentList.add(null);
                }
                // The header slot is added when the list is empty, so comments start at index 1.
                // insertStart is the first index this page fills. Example: [null plus 10 comments]
                // gives insertStart 11; a page of 10 containing one known number adds 9 rows and
                // reports notifyItemRangeInserted(11, 9).
                int insertStart = commentList.size();

                JsonArray comments = je_all.getAsJsonArray();

                for (int i = 0; i < comments.size(); i++) {

                    // Each entry becomes a row of comment view type.
                    ExchangeCompletedCommentReplyDT commentAsParam = new ExchangeCompletedCommentReplyDT(comments.get(i).getAsJsonObject(), ExchangeCompletedCommentReplyDT.VIEW_TYPE.comment);


                    if (commentMap.get(commentAsParam.getExchange_comment_no()) != null && commentMap.get(commentAsParam.getExchange_comment_no()) == true) {
                        // 이미 추가된 코멘트는 건너뛴다.
                    } else {
                        // The number is recorded before the row is added, so a second copy later
                        // in the same page is skipped as well.
                        commentMap.put(commentAsParam.getExchange_comment_no(), true);
                        commentList.add(commentAsParam);
                    }

                }
                try {
                    // comment_cnt, when present, replaces the running total; when absent it is
                    // only logged.
                    totalCommentCount = res200_obj.get("comment_cnt").getAsLong();
                } catch (Exception e) {
                    LOG.e(e);
                }


                // The first page redraws everything. Later pages report the appended rows. If
                // that call throws, the whole list is redrawn.
                if (isFirst_req_commentList) {
                    commentListAdpater.notifyDataSetChanged();
                } else {
                    try {
                        commentListAdpater.notifyItemRangeInserted(insertStart, commentList.size() - insertStart);
                    } catch (Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void res100s(@NonNull JsonObject res100_obj, @NonNull JsonArray res100_array) {
                // 1xx responses show the generic network error. The empty 3xx, 4xx and 5xx
                // callbacks leave the outcome to handleMessage, which shows the network error for
                // any non-200 status.
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(@NonNull JsonObject res300_obj, @NonNull JsonArray res300_array) {

            }

            @Override
            public void res400s(@NonNull JsonObject res400_obj, @NonNull JsonArray res400_array) {

            }

            @Override
            public void res401(@NonNull JsonObject res401_obj, @NonNull JsonArray res401_array) {
                // On 401 the activity re-signs in. It is given a retry of this same page, with the
                // same cursor and refresh flag, and a fallback that shows the network error.
                appbaseActivity.reSiginin_when401(
                        new Runnable() {
                            @Override
                            public void run() {
                                req_commentList(lastStockCommentNo, popularityPoint, _isRefresh);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        }
                );
            }

            @Override
            public void res406(@NonNull JsonObject res406_obj, @NonNull JsonArray res406_array) {
                // 406 bodies are passed to the activity, which shows the server's response over
                // rootView.
                appbaseActivity.showServerResponse_when406(rootView, res406_obj, res406_array);
            }

            @Override
            public void res499(@NonNull JsonObject res499_obj, @NonNull JsonArray res499_array) {
                // INFO : 로그아웃시켜야 하는 상황을 정의한다.
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject res500_obj, @NonNull JsonArray res500_array) {

            }

            @Override
            public void res503(@NonNull JsonObject res503_obj, @NonNull JsonArray res503_array) {
                // 503 and 505 bodies are handed to the activity's own handlers.
                appbaseActivity.res503_serverUnderstructure(res503_obj, res503_array);
            }

            @Override
            public void res505(@NonNull JsonObject res505_obj, @NonNull JsonArray res505_array) {
                appbaseActivity.res505_forcedUpdate(res505_obj, res505_array);
            }

        };

        // On the first page, a refresh shows the swipe spinner and a plain load shows the
        // full-screen loader. Later pages show the bottom spinner unless the call is a refresh,
        // which adds no indicator.
        if (isFirst_req_commentList) {
            if (_isRefresh) {
                scf_srl_commentList.setRefreshing(true);
            } else {
                showLoading(rootView);
            }
        } else {
            if (!_isRefresh) {
                scf_pb_bottom_loading.setVisibility(View.VISIBLE);
            }
        }
        // The send time is stored just before the request starts, which opens the 1 s window
        // checked above.
        req_lastReqTime = System.currentTimeMillis();
        // GET with the member's Authorization header. The callback is stored in
        // req_commentList_netback before start, so the busy check already holds for any call made
        // while this one runs.
        Network.request.byGet(req_commentList_netback, netAddress)
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }

    private void setData_forTargetUser(JsonObject targetUserObject) {
        // Without at least one currency entry the rate cannot be derived, so the whole screen
        // closes.
        if (currencyValues == null || 1 > currencyValues.size()) {
            appbaseActivity.finish();
            return;
        }

        if (anExchangeCompletedItemList == null) {
            anExchangeCompletedItemList = new ExchangeCompletedItemList();
        }

        // Each get(...).getAs call throws when its key is missing or JSON null. The caller logs
        // that, and the fields after the failing one keep their old values.
        anExchangeCompletedItemList.gender = targetUserObject.get("gender").getAsInt();
        anExchangeCompletedItemList.userProfileImage = targetUserObject.get("profile").getAsString();
        anExchangeCompletedItemList.userName = targetUserObject.get("user_name").getAsString();
        anExchangeCompletedItemList.countryCode = targetUserObject.get("country_code").getAsString();
        anExchangeCompletedItemList.updateTimestamp = targetUserObject.get("update_timestamp").getAsLong();
        anExchangeCompletedItemList.exchangedAmount = targetUserObject.get("amount").getAsFloat();
        anExchangeCompletedItemList.sumExchangedAmount = targetUserObject.get("sum_amount").getAsFloat();
        anExchangeCompletedItemList.comment = targetUserObject.get("comment").getAsString();
        anExchangeCompletedItemList.exchangeStatusNum = targetUserObject.get("exchange_status_no").getAsLong();

        // The header currency becomes the member's own code, replacing the intent's userCurrency.
        this.user_currency = appbaseActivity.getMemberCurrencyCode();
        // With one entry, its price_vc is the rate. With two or more, the first two price_vc
        // values are multiplied and any further entries are ignored. Example: 1.2 and 1100 give
        // 1320, and an exchanged amount of 25.5 then shows as Math.round(25.5 * 1320) = 33660.
        if (1 == currencyValues.size()) {
            this.exchange_rate = currencyValues.get(0).getAsJsonObject().get("price_vc").getAsFloat();
        } else {
            this.exchange_rate = currencyValues.get(0).getAsJsonObject().get("price_vc").getAsFloat() * currencyValues.get(1).getAsJsonObject().get("price_vc").getAsFloat();
        }
    }

    /**
     * Binds the header row from anExchangeCompletedItemList, exchange_rate and user_currency.
     * onBindViewHolder calls it for position 0 only, so it shows whatever the latest list response
     * stored.
     */
    private void setTargetUser_view(exchangeCompletedTargetUserItem exchangeCompletedTargetUserItem) {
        // Both branches of the myProfile extra load the image the same way: gender 0 uses the male
        // placeholder and error image, any other value the female ones, each with a circle crop.
        if (appbaseActivity.getIntent().getBooleanExtra("myProfile", false)) {
            if (anExchangeCompletedItemList.gender == 0) {
                Glide.with(appbaseActivity).load(anExchangeCompletedItemList.userProfileImage)
                        .apply(
                                new RequestOptions().apply(RequestOptions.circleCropTransform())
                                        .placeholder(R.drawable.profile_male_160)
                                        .error(R.drawable.profile_male_160))
                        .into(exchangeCompletedTargetUserItem.eccf_iv_userProfileImage);

            } else {
                Glide.with(appbaseActivity).load(anExchangeCompletedItemList.userProfileImage)
                        .apply(
                                new RequestOptions().apply(RequestOptions.circleCropTransform())
                                        .placeholder(R.drawable.profile_female_160)
                                        .error(R.drawable.profile_female_160))
                        .into(exchangeCompletedTargetUserItem.eccf_iv_userProfileImage);
            }
        } else {
            if (anExchangeCompletedItemList.gender == 0) {
                Glide.with(appbaseActivity).load(anExchangeCompletedItemList.userProfileImage)
                        .apply(
                                new RequestOptions().apply(RequestOptions.circleCropTransform())
                                        .placeholder(R.drawable.profile_male_160)
                                        .error(R.drawable.profile_male_160))
                        .into(exchangeCompletedTargetUserItem.eccf_iv_userProfileImage);
            } else {
                Glide.with(appbaseActivity).load(anExchangeCompletedItemList.userProfileImage)
                        .apply(
                                new RequestOptions().apply(RequestOptions.circleCropTransform())
                                        .placeholder(R.drawable.profile_female_160)
                                        .error(R.drawable.profile_female_160))
                        .into(exchangeCompletedTargetUserItem.eccf_iv_userProfileImage);
            }
        }
        exchangeCompletedTargetUserItem.eccf_ast_userName.setText(anExchangeCompletedItemList.userName);

        // The activity turns the two-letter country code into a display name.
        exchangeCompletedTargetUserItem.eccf_ast_userCountry.setText(appbaseActivity.getCountryName(anExchangeCompletedItemList.countryCode));

        // Completion date from updateTimestamp in ms, formatted in the signed member's locale as
        // year, month and day text.
        exchangeCompletedTargetUserItem.eccf_ast_user_completed_day.setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.YEAR_MONTH_DAY_TEXT, appbaseActivity.getSignedMember().getLocale(), anExchangeCompletedItemList.updateTimestamp));
        // Exchanged amount with two decimals; the local amount below is derived from this same
        // value.
        exchangeCompletedTargetUserItem.eccf_ast_user_completed_dollar.setText(appbaseActivity.twoPointDecimalFormat(anExchangeCompletedItemList.exchangedAmount));

        // Members whose country code is exactly US see only the dollar figure. Everyone else also
        // sees the amount times exchange_rate, rounded to a whole number, with user_currency
        // beside it.
        if (!appbaseActivity.getSignedMember().getCountryCode().equals("US")) {
            exchangeCompletedTargetUserItem.eccf_ast_user_completed_num.setText(LocalizeNumber.withFormat(Math.round(anExchangeCompletedItemList.exchangedAmount * exchange_rate)));
            exchangeCompletedTargetUserItem.eccf_ast_user_completed_currency.setText(user_currency);
        } else {
            exchangeCompletedTargetUserItem.eccf_ast_user_completed_num.setVisibility(View.GONE);
            exchangeCompletedTargetUserItem.eccf_ast_user_completed_currency.setVisibility(View.GONE);
        }

        exchangeCompletedTargetUserItem.eccf_ast_user_total_completed_num.setText(appbaseActivity.twoPointDecimalFormat(anExchangeCompletedItemList.sumExchangedAmount));

        exchangeCompletedTargetUserItem.eccf_ll_user_detail.setOnClickListener(show_user_detail);
        // An empty exchange comment hides the comment block instead of showing blank text.
        if (anExchangeCompletedItemList.comment.length() == 0) {
            exchangeCompletedTargetUserItem.eccf_etv_user_exchange_comment.setVisibility(View.GONE);
        } else {
            exchangeCompletedTargetUserItem.eccf_etv_user_exchange_comment.setText(anExchangeCompletedItemList.comment);
        }


        // The prompt at the bottom of the header shows the signed member's picture and its string,
        // and tapping it opens the write overlay.
        appbaseActivity.setProfileImage(exchangeCompletedTargetUserItem.scarwa_iv_profile, R.drawable.profile_male_160, R.drawable.profile_female_160);
        SRMapper.instance.set(exchangeCompletedTargetUserItem.scarwa_tv_desc, R.string.STAB0414);

        exchangeCompletedTargetUserItem.scarwa_ll.setOnClickListener(show_comment_overlay);
    }

    /**
     * Opens the detail screen for the exchange in the header, passing its number and the current
     * exchange_rate. No result is expected back.
     */
    private View.OnClickListener show_user_detail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(
                    new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedDetailFragment.class.getCanonicalName())
                            .putExtra("exchange_status_no", anExchangeCompletedItemList.exchangeStatusNum)
                            .putExtra("exchange_rate", exchange_rate)
            );
        }
    };

    /**
     * Tap target on the header prompt; it opens the same write overlay as the noComment start
     * path.
     */
    private View.OnClickListener show_comment_overlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_show_commentWriteOverlay();
        }
    };

    /**
     * Shared by pull-to-refresh, both sort options and an OK result from the user's own comments.
     */
    private SwipeRefreshLayout.OnRefreshListener commentList_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh clears the list and map, resets paging flags, and asks for the first page
            // with refresh=true. Sort taps come through here too. Any request still in flight is
            // set aside and the 1 s window is reset, so the first page is always asked for.
            if (commentList != null) {
                commentListInit();
                commentMap.clear();
            }
            isFirst_req_commentList = true;
            // The adapter is told before the request is sent, so the cleared rows disappear at
            // once rather than when the page arrives.
            commentListAdpater.notifyDataSetChanged();
            isLastPage = false;
            req_commentList_netback = null;
            req_lastReqTime = -1;
            req_commentList(0, 0, true);
        }
    };

    /**
     * Empties the list in place, or creates it when missing. This also drops the null header slot,
     * which the next list response adds back when it finds the list empty.
     */
    private void commentListInit() {
        if (commentList == null) {
            commentList = new ArrayList<>();
        } else {
            commentList.clear();
        }
    }

    /**
     * Returns to the state before the first load: list and map are emptied, the adapter is told,
     * then both are set to null. show_commentList then passes its null check and starts over, and
     * getItemCount reports 0 while the list is null.
     */
    private void initRefreshCondition() {
        if (commentList != null) {
            commentList.clear();
        }

        if (commentMap != null) {
            commentMap.clear();
        }

        commentListAdpater.notifyDataSetChanged();
        isFirst_req_commentList = true;
        commentList = null;
        commentMap = null;
    }

    // -------------------------------------------------

    private class CommentListAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Single calendar handed to the comment view factory for every bound row.
         */
        Calendar calendar = Calendar.getInstance();
        /**
         * Time in ms for the day the adapter was built, with hours, minutes and seconds set to
         * zero; every bound row receives it.
         */
        long signatureDate;

        CommentListAdpater() {
            calendar.setTimeZone(TimeZone.getDefault());
            Calendar tmpCalendar = Calendar.getInstance();
            // Year, month and day come from the current time in the default zone, with hours,
            // minutes and seconds set to 0.
            tmpCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            signatureDate = tmpCalendar.getTimeInMillis();
        }

        @SuppressLint("InflateParams")
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type equals the position, so only position 0 gets the header layout and
            // holder; every other position gets a comment row.
            if (viewType == 0) {
                return new exchangeCompletedTargetUserItem(LayoutInflater.from(appbaseActivity).inflate(R.layout.exchange_completed_comment_target_user_item, parent, false));
            } else {
                return new ExchangeCompletedCommentReplyViewHolder.CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_completed_comment_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderT, int position) {
            ExchangeCompletedCommentReplyDT commentAsParam;

            if (holderT == null) {
                return;
            }

            // The holder's current adapter position indexes commentList. A value of -1 means the
            // holder is no longer tied to a row, so nothing is bound.
            int adapterPosition = holderT.getAdapterPosition();
            if (-1 == adapterPosition) {
                return;
            }

            commentAsParam = commentList.get(adapterPosition);
            // A null entry is expected only at index 0. A null anywhere else leaves the row
            // unbound.
            if (commentAsParam == null && position != 0) {
                return;
            }

            if (position == 0) {
                ExchangeCompletedCommentFragment.this.setTargetUser_view((exchangeCompletedTargetUserItem) holderT);
                return;
            } else {
                // The row's adapter position is stored on the comment before binding, and delete
                // later removes the list entry at that stored index. Taps inside the row go to
                // onClick_inAComment.
                ExchangeCompletedCommentViewFactory.setView(
                        (ExchangeCompletedCommentReplyViewHolder.CommentViewHolder) holderT,
                        commentAsParam.setAdapterPosition(adapterPosition), calendar, onClick_inAComment, signatureDate
                );
            }
        }

        @Override
        public int getItemCount() {
            if (commentList == null) {
                return 0;
            } else {
                return commentList.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type. onCreateViewHolder checks only for 0, which
            // makes row 0 the header.
            return position;
        }
    }

    /**
     * Holder for the header row: profile image, name, country, completion date, amounts, the
     * exchange comment, a link to the exchange detail, and a write-comment prompt. Views are
     * looked up once here and filled in setTargetUser_view.
     */
    private class exchangeCompletedTargetUserItem extends RecyclerView.ViewHolder {
        private ImageView eccf_iv_userProfileImage;
        private AutoSetText eccf_ast_userName;
        private AutoSetText eccf_ast_userCountry;
        private AutoSetText eccf_ast_user_completed_day;
        private AutoSetText eccf_ast_user_completed_dollar;
        private AutoSetText eccf_ast_user_EC_num;
        private AutoSetText eccf_ast_user_completed_num;
        private AutoSetText eccf_ast_user_completed_currency;
        private AutoSetText eccf_ast_user_total_completed_num;
        private AutoSetText eccf_ast_user_total_completed_currency;
        private ViewMoreTextLayout eccf_etv_user_exchange_comment;
        private LinearLayout eccf_ll_user_detail;
        private ImageView scarwa_iv_profile;
        private AutoSetText scarwa_tv_desc;
        private LinearLayout scarwa_ll;

        public exchangeCompletedTargetUserItem(View itemView) {
            super(itemView);

            eccf_iv_userProfileImage = itemView.findViewById(R.id.eccf_iv_userProfileImage);
            eccf_ast_userName = itemView.findViewById(R.id.eccf_ast_userName);
            eccf_ast_userCountry = itemView.findViewById(R.id.eccf_ast_userCountry);
            eccf_ast_user_completed_day = itemView.findViewById(R.id.eccf_ast_user_completed_day);
            eccf_ast_user_completed_dollar = itemView.findViewById(R.id.eccf_ast_user_completed_dollar);
            eccf_ast_user_EC_num = itemView.findViewById(R.id.eccf_ast_user_EC_num);
            eccf_ast_user_completed_num = itemView.findViewById(R.id.eccf_ast_user_completed_num);
            eccf_ast_user_completed_currency = itemView.findViewById(R.id.eccf_ast_user_completed_currency);
            eccf_ast_user_total_completed_num = itemView.findViewById(R.id.eccf_ast_user_total_completed_num);
            eccf_ast_user_total_completed_currency = itemView.findViewById(R.id.eccf_ast_user_total_completed_currency);
            eccf_etv_user_exchange_comment = itemView.findViewById(R.id.eccf_etv_user_exchange_comment);
            eccf_ll_user_detail = itemView.findViewById(R.id.eccf_ll_user_detail);
            scarwa_iv_profile = itemView.findViewById(R.id.scarwa_iv_profile);
            scarwa_tv_desc = itemView.findViewById(R.id.scarwa_tv_desc);
            scarwa_ll = itemView.findViewById(R.id.scarwa_ll);
        }
    }

    // ============================================================================================
// Comment 관련 된 부분
// ============================================================================================
    private View.OnClickListener onClick_inAComment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are acted on only when the tapped view's tag is a comment object; any other
            // tag, or none, is ignored.
            if (v == null) {
                return;
            } else if (v.getTag() == null) {
                return;
            } else if (!(v.getTag() instanceof ExchangeCompletedCommentReplyDT)) {
                return;
            }

            ExchangeCompletedCommentReplyDT tmpCommentAsParam = (ExchangeCompletedCommentReplyDT) v.getTag();
            // A comment with null or empty text takes no action, whatever part of it was tapped.
            if (tmpCommentAsParam.getComment() == null || "".equals(tmpCommentAsParam.getComment())) {
                return;
            } else if (R.id.ecci_ll_good == v.getId()) {
                // The vote type becomes part of the address, giving setCommentGood or
                // setCommentBad followed by the comment number.
                reqCommentGoodOrBad("Good", tmpCommentAsParam);
            } else if (R.id.ecci_ll_bad == v.getId()) {
                reqCommentGoodOrBad("Bad", tmpCommentAsParam);
            } else if (R.id.ecci_ll_reply == v.getId()) {
                // The reply button opens the reply screen in WRITE mode, and the reply text opens
                // it in READ mode. Both use 3122, so onActivityResult can copy the updated counts
                // back onto the row.
                startActivityForResult(
                        new Intent(getContext(), FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                                .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.WRITE.name())
                                .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", tmpCommentAsParam.getExchange_status_no())
                                .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", tmpCommentAsParam.getExchange_comment_no())
                        , 3122);
            } else if (R.id.ecci_tv_reply_desc == v.getId()) {
                startActivityForResult(
                        new Intent(getContext(), FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                                .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                                .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", tmpCommentAsParam.getExchange_status_no())
                                .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", tmpCommentAsParam.getExchange_comment_no())
                        , 3122);
            } else if (R.id.ecci_ll_more == v.getId()) {
                onClick_showComment_moreOverlay(tmpCommentAsParam);
            }
        }
    };

    /*
     * -> 코멘트 좋아요 / 나빠요
     * */
    private void reqCommentGoodOrBad(final String _goodBadType, final ExchangeCompletedCommentReplyDT _commentAsParam) {
        // The keyboard is hidden and the full-screen loader is shown before the PUT, which carries
        // no body.
        appbaseActivity.hideKeyboard();
        showLoading(rootView);
        // INFO : Good | Bad
        String netAddress = Api.getMainDomain() + "/exchange/comment/setComment" + _goodBadType + "/" + _commentAsParam.getExchange_comment_no();

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The loader is hidden for every outcome before super.handleMessage runs.
                hideLoading(rootView);
                super.handleMessage(msg);
                return false;
            }

            @Override
            public void res200s(@NonNull JsonObject res200_obj, @NonNull JsonArray res200_array) {
                // The response echoes the comment number. The first row with that number takes the
                // new counts and the user's vote states, then only the visible rows are redrawn,
                // with a full redraw if that throws.
                long tmpExchangeCommentNo = res200_obj.get("exchange_comment_no").getAsLong();
                for (ExchangeCompletedCommentReplyDT tmpExchangeCommentAsParam : commentList) {
                    if (tmpExchangeCommentAsParam == null || tmpExchangeCommentAsParam.getExchange_comment_no() != tmpExchangeCommentNo) {
                        continue;
                    } else {
                        tmpExchangeCommentAsParam.setGood_cnt(res200_obj.get("good_cnt").getAsLong());
                        tmpExchangeCommentAsParam.setBad_cnt(res200_obj.get("bad_cnt").getAsLong());
                        tmpExchangeCommentAsParam.setGood_sts(res200_obj.get("good_sts").getAsInt());
                        tmpExchangeCommentAsParam.setBad_sts(res200_obj.get("bad_sts").getAsInt());
                        // --------------------------
                        int tmpFirstVisibleItemPosition = commentLayoutManager.findFirstVisibleItemPosition();
                        int tmpLastVisibleItemPosition = commentLayoutManager.findLastVisibleItemPosition();
                        try {
                            commentListAdpater.notifyItemRangeChanged(tmpFirstVisibleItemPosition, tmpLastVisibleItemPosition - tmpFirstVisibleItemPosition + 1);
                        } catch (Exception e) {
                            commentListAdpater.notifyDataSetChanged();
                        }
                        break;
                    }

                }
            }

            @Override
            public void res100s(@NonNull JsonObject res100_obj, @NonNull JsonArray res100_array) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(@NonNull JsonObject res300_obj, @NonNull JsonArray res300_array) {

            }

            @Override
            public void res400s(@NonNull JsonObject res400_obj, @NonNull JsonArray res400_array) {

            }

            @Override
            public void res401(@NonNull JsonObject res401_obj, @NonNull JsonArray res401_array) {
                appbaseActivity.reSiginin_when401(
                        new Runnable() {
                            @Override
                            public void run() {
                                // After re-sign-in the vote is sent again with the same type and
                                // comment.
                                reqCommentGoodOrBad(_goodBadType, _commentAsParam);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        }
                );
            }

            @Override
            public void res406(@NonNull JsonObject res406_obj, @NonNull JsonArray res406_array) {
                appbaseActivity.showServerResponse_when406(rootView, res406_obj, res406_array);
            }

            @Override
            public void res499(@NonNull JsonObject res499_obj, @NonNull JsonArray res499_array) {
                // INFO : 로그아웃시켜야 하는 상황을 정의한다.
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject res500_obj, @NonNull JsonArray res500_array) {

            }

            @Override
            public void res503(@NonNull JsonObject res503_obj, @NonNull JsonArray res503_array) {
                appbaseActivity.res503_serverUnderstructure(res503_obj, res503_array);
            }

            @Override
            public void res505(@NonNull JsonObject res505_obj, @NonNull JsonArray res505_array) {
                appbaseActivity.res505_forcedUpdate(res505_obj, res505_array);
            }

        }, netAddress, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    // -------------------------------------------------

    private void onClick_showComment_moreOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        // While the more menu is open, taps on other more buttons are ignored until it closes.
        if (rootView.findViewById(R.id.scmo_ll).getVisibility() == View.VISIBLE) {
            return;
        }
        int tmpTargetIndex = -1;
        // Finds the comment's row among the views currently attached to the list, matched by the
        // comment number on the more button's tag. A row scrolled off screen has no attached view,
        // so the menu is not shown for it.
        for (int i = 0; i < scf_rv_commentList.getChildCount(); i++) {
            View tmpMoreView = null;
            try {
                tmpMoreView = scf_rv_commentList.getChildAt(i).findViewById(R.id.ecci_ll_more);
            } catch (Exception e) {
                LOG.d("");
            }
            if (tmpMoreView != null && tmpMoreView.getTag() instanceof ExchangeCompletedCommentReplyDT) {
                ExchangeCompletedCommentReplyDT tmpCommentAsParam = (ExchangeCompletedCommentReplyDT) tmpMoreView.getTag();
                if (tmpCommentAsParam != null && tmpCommentAsParam.getExchange_comment_no() == _comment.getExchange_comment_no()) {
                    tmpTargetIndex = i;
                    break;
                }
            }
        }
        if (tmpTargetIndex < 0) {
            return;
        }
        // Listeners are set again on each open, so report, delete and modify act on the comment
        // this menu was opened for.
        rootView.findViewById(R.id.scmo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
            }
        });


        rootView.findViewById(R.id.scmo_tv_comment_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                onClick_showComment_reportOverlay(_comment);
            }
        });
        rootView.findViewById(R.id.scmo_tv_comment_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                // Delete asks for confirmation in an overlay. The first button only closes it; the
                // second closes it and sends the delete.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_800102,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appbaseActivity.hideOverlayButtonTwo(rootView);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appbaseActivity.hideOverlayButtonTwo(rootView);
                                onClick_commentDeleteReq(_comment);
                            }
                        }
                );

            }
        });
        rootView.findViewById(R.id.scmo_tv_comment_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                onClick_showComment_editOverlay(_comment);
            }
        });

        int[] location = new int[2];
        scf_rv_commentList.getChildAt(tmpTargetIndex).findViewById(R.id.ecci_ll_more).getLocationInWindow(location);
        int drawerH = appbaseActivity.getDeviceHeight_pixel();
        int keyboardH = location[1];

        // 더보기 버튼 위치에 맞춰 메뉴를 띄운다.
        FrameLayout.LayoutParams scmo_cv_lp = (FrameLayout.LayoutParams) rootView.findViewById(R.id.scmo_cv).getLayoutParams();
        // drawerH is the device height and keyboardH the top of the tapped more button in window
        // coordinates; the menu card gets their difference as its bottom margin. Example: height
        // 2000 px and button top 1500 px give a bottom margin of 500 px.
        scmo_cv_lp.setMargins(0, 0, 0, drawerH - keyboardH);
        rootView.findViewById(R.id.scmo_cv).setLayoutParams(scmo_cv_lp);

        // Own comments offer modify and delete, and other people's comments offer report. The
        // reply item is hidden in both cases.
        if (_comment.isMy_comment()) {
            rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.scmo_ll).setVisibility(View.VISIBLE);
    }

    private void onClick_show_commentWriteOverlay() {
        // The more menu closes first. The overlay is then reset to its input state: sending
        // spinner and sent text hidden, input and send button shown, since a previous send leaves
        // it in the sending state.
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
        // ---------------------------------------
        rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_tv).setVisibility(View.GONE);
        // ---------------------------------------
        rootView.findViewById(R.id.scwo_et).setVisibility(View.VISIBLE);
        // ---------------------------------------
        rootView.findViewById(R.id.scwo_ll_send).setVisibility(View.VISIBLE);
        // ---------------------------------------
        rootView.findViewById(R.id.scwo_ll).setVisibility(View.VISIBLE);


        // The overlay shows the signed member's picture, using the 160 px male or female fallback
        // images.
        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.scwo_iv_profile), R.drawable.profile_male_160, R.drawable.profile_female_160);

        // Tapping outside the input hides the keyboard and closes the overlay, and the typed text
        // stays in the field.
        rootView.findViewById(R.id.scwo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
            }
        });

        ((EditText) rootView.findViewById(R.id.scwo_et)).setHint(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0414));
        appbaseActivity.showKeyboard((EditText) rootView.findViewById(R.id.scwo_et));
        ((EditText) rootView.findViewById(R.id.scwo_et)).addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The send icon is drawn only while the field has text; background
                        // resource 0 removes it.
                        if (s != null && s.length() > 0) {
                            rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                        } else {
                            rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
                        }
                    }
                }
        );
        rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_commentRegistReq();
            }
        });
    }

    private void onClick_commentRegistReq() {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));

        String comment = ((EditText) rootView.findViewById(R.id.scwo_et)).getText().toString();
        // The keyboard hides first. Empty text returns quietly, while text that CommentChecker
        // rejects gets a one-button notice and the overlay stays open for editing.
        if (comment.length() <= 0) {
            return;
        }

        if (CommentChecker.isInvalid(comment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    }
            );
            return;
        }


        // From here the overlay is in its sending state: input hidden, outside taps no longer
        // close it, spinner on, and the sent text shown read-only.
        rootView.findViewById(R.id.scwo_et).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.scwo_tv).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.scwo_tv)).setText(comment);

        // --------------------------

        String netAddress = Api.getMainDomain() + "/exchange/comment/setCommentMain";
        JsonObject data = new JsonObject();

        // The body holds an empty file_list, the exchange number and the trimmed text. The length
        // check above used the untrimmed text.
        data.addProperty("file_list", "");
        data.addProperty("exchange_status_no", exchangeStatusNo);

        data.addProperty("comment", comment.trim());
        Network.request.byPost(new Netback() {
            @Override
            public void res200s(@NonNull JsonObject res200_obj, @NonNull JsonArray res200_array) {
                ((EditText) rootView.findViewById(R.id.scwo_et)).setText("");
                // On success the input is cleared, and the list, including its header slot, is
                // emptied so it can be rebuilt from the first page.
                if (commentList != null) {
                    commentListInit();
                    commentMap.clear();
                }
                try {
                    // The response's comment field is read as the new total; if it is absent, that
                    // is only logged.
                    totalCommentCount = res200_obj.get("comment").getAsLong();
                } catch (Exception e) {
                    LOG.e(e);
                }
                commentListAdpater.notifyDataSetChanged();

                // The reload starts 500 ms later. isFirst_req_commentList is set true right after
                // posting, before the delayed call runs, so that call shows the swipe spinner and
                // redraws everything. It still passes through the busy check and the 1 s window.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        req_commentList(0, 0, true);
                    }
                }, 500);
                isFirst_req_commentList = true;

                snackbar(R.string.STAB0425);
            }

            @Override
            public void res100s(@NonNull JsonObject res100_obj, @NonNull JsonArray res100_array) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(@NonNull JsonObject res300_obj, @NonNull JsonArray res300_array) {

            }

            @Override
            public void res400s(@NonNull JsonObject res400_obj, @NonNull JsonArray res400_array) {

            }

            @Override
            public void res401(@NonNull JsonObject res401_obj, @NonNull JsonArray res401_array) {
                appbaseActivity.reSiginin_when401(
                        new Runnable() {
                            @Override
                            public void run() {
                                // After re-sign-in the whole send runs again, reading the text
                                // from the field once more.
                                onClick_commentRegistReq();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        }
                );
            }

            @Override
            public void res406(@NonNull JsonObject res406_obj, @NonNull JsonArray res406_array) {
                appbaseActivity.showServerResponse_when406(rootView, res406_obj, res406_array);
            }

            @Override
            public void res499(@NonNull JsonObject res499_obj, @NonNull JsonArray res499_array) {
                // INFO : 로그아웃시켜야 하는 상황을 정의한다.
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject res500_obj, @NonNull JsonArray res500_array) {
            }

            @Override
            public void res503(@NonNull JsonObject res503_obj, @NonNull JsonArray res503_array) {
                appbaseActivity.res503_serverUnderstructure(res503_obj, res503_array);
            }

            @Override
            public void res505(@NonNull JsonObject res505_obj, @NonNull JsonArray res505_array) {
                appbaseActivity.res505_forcedUpdate(res505_obj, res505_array);
            }

            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                // The write overlay closes for every outcome. Only a success clears the field, so
                // after a failure the text stays in the hidden input.
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
                return false;
            }
        }, netAddress, new StringBuilder(data.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    private void onClick_showComment_reportOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        // The report overlay is shown at once and closes on an outside tap without sending
        // anything.
        rootView.findViewById(R.id.scroo_ll).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scroo_ll).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
                    }
                }
        );

        View.OnClickListener option_reason_click_listener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
                        // Each option sends its zero-based index as the report reason, from 0 for
                        // option1 up to 3 for option4. Example: option3 sends
                        // .../setCommentReport/{number}/2.
                        if (R.id.scroo_tv_option1 == v.getId()) {
                            onClick_commentReportReq(_comment, 0);
                        }
                        if (R.id.scroo_tv_option2 == v.getId()) {
                            onClick_commentReportReq(_comment, 1);
                        }
                        if (R.id.scroo_tv_option3 == v.getId()) {
                            onClick_commentReportReq(_comment, 2);
                        }
                        if (R.id.scroo_tv_option4 == v.getId()) {
                            onClick_commentReportReq(_comment, 3);
                        }
                    }
                };

        // The title and the four option labels are set from string resources each time the overlay
        // opens.
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0433);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option1), R.string.STAB0435);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option2), R.string.STAB0436);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option3), R.string.STAB0437);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option4), R.string.STAB0438);

        rootView.findViewById(R.id.scroo_tv_option1).setOnClickListener(option_reason_click_listener);
        rootView.findViewById(R.id.scroo_tv_option2).setOnClickListener(option_reason_click_listener);
        rootView.findViewById(R.id.scroo_tv_option3).setOnClickListener(option_reason_click_listener);
        rootView.findViewById(R.id.scroo_tv_option4).setOnClickListener(option_reason_click_listener);
    }


    private void onClick_commentDeleteReq(final ExchangeCompletedCommentReplyDT _comment) {
        // A null comment closes the whole screen instead of sending a request.
        if (_comment == null) {
            appbaseActivity.finish();
            return;
        }
        String netAddress = Api.getMainDomain() + "/exchange/comment/deleteCommentMain/" + _comment.getExchange_comment_no();
        showLoading(rootView);
        Network.request.byDelete(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                hideLoading(rootView);
                super.handleMessage(msg);
                return false;
            }

            @Override
            public void res200s(@NonNull JsonObject res200_obj, @NonNull JsonArray res200_array) {
                if (commentList != null) {
                    try {
                        // The row is removed at the index stored on the comment by
                        // onBindViewHolder, and a failure such as an index past the end is only
                        // logged. The map entry is removed too, so the same number could be added
                        // again by a later page.
                        commentList.remove(_comment.getAdapterPosition());
                    } catch (Exception e) {
                        LOG.w(e);
                    }
                    totalCommentCount--;
                    try {
                        commentMap.remove(_comment.getExchange_comment_no());
                    } catch (Exception e) {
                        LOG.w(e);
                    }
                }
                // --------------------------
                try {
                    // The whole list is redrawn, since every row after the removed one shifts up
                    // by one.
                    commentListAdpater.notifyDataSetChanged();
                } catch (Exception e) {
                    LOG.w(e);
                }
                snackbar(R.string.STAB0423);
            }

            @Override
            public void res100s(@NonNull JsonObject res100_obj, @NonNull JsonArray res100_array) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(@NonNull JsonObject res300_obj, @NonNull JsonArray res300_array) {

            }

            @Override
            public void res400s(@NonNull JsonObject res400_obj, @NonNull JsonArray res400_array) {

            }

            @Override
            public void res401(@NonNull JsonObject res401_obj, @NonNull JsonArray res401_array) {
                appbaseActivity.reSiginin_when401(
                        new Runnable() {
                            @Override
                            public void run() {
                                onClick_commentDeleteReq(_comment);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        }
                );
            }

            @Override
            public void res406(@NonNull JsonObject res406_obj, @NonNull JsonArray res406_array) {
                appbaseActivity.showServerResponse_when406(rootView, res406_obj, res406_array);
            }

            @Override
            public void res499(@NonNull JsonObject res499_obj, @NonNull JsonArray res499_array) {
                // INFO : 로그아웃시켜야 하는 상황을 정의한다.
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject res500_obj, @NonNull JsonArray res500_array) {

            }

            @Override
            public void res503(@NonNull JsonObject res503_obj, @NonNull JsonArray res503_array) {
                appbaseActivity.res503_serverUnderstructure(res503_obj, res503_array);
            }

            @Override
            public void res505(@NonNull JsonObject res505_obj, @NonNull JsonArray res505_array) {
                appbaseActivity.res505_forcedUpdate(res505_obj, res505_array);
            }
        }, netAddress).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * 코멘트 신고
     * /exchange/comment/setCommentReport/{exchange_comment_no}/{report_index}
     */
    private void onClick_commentReportReq(final ExchangeCompletedCommentReplyDT _comment, final int _reportSts) {
        if (_comment == null) {
            appbaseActivity.finish();
            return;
        }
        String netAddress = Api.getMainDomain() + "/exchange/comment/setCommentReport/" + _comment.getExchange_comment_no() + "/" + _reportSts;

        showLoading(rootView);
        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Here super.handleMessage runs before the loader is hidden. Any non-200 status
                // also shows the network error.
                super.handleMessage(msg);
                hideLoading(rootView);
                if (200 != getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView);
                }
                return false;
            }

            @Override
            public void res200s(@NonNull JsonObject res200_obj, @NonNull JsonArray res200_array) {
                // Success shows a confirmation overlay; its button closes the overlay and then
                // shows a snackbar.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801304,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appbaseActivity.hideOverlayButtonOne();
                                snackbar(R.string.STAB0426);
                            }
                        }
                );
            }

            @Override
            public void res100s(@NonNull JsonObject res100_obj, @NonNull JsonArray res100_array) {

            }

            @Override
            public void res300s(@NonNull JsonObject res300_obj, @NonNull JsonArray res300_array) {

            }

            @Override
            public void res400s(@NonNull JsonObject res400_obj, @NonNull JsonArray res400_array) {

            }

            @Override
            public void res401(@NonNull JsonObject res401_obj, @NonNull JsonArray res401_array) {
                appbaseActivity.reSiginin_when401(
                        new Runnable() {
                            @Override
                            public void run() {
                                onClick_commentReportReq(_comment, _reportSts);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        }
                );
            }

            @Override
            public void res406(@NonNull JsonObject res406_obj, @NonNull JsonArray res406_array) {
                appbaseActivity.showServerResponse_when406(rootView, res406_obj, res406_array);
            }

            @Override
            public void res499(@NonNull JsonObject res499_obj, @NonNull JsonArray res499_array) {
                // INFO : 로그아웃시켜야 하는 상황을 정의한다.
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject res500_obj, @NonNull JsonArray res500_array) {

            }

            @Override
            public void res503(@NonNull JsonObject res503_obj, @NonNull JsonArray res503_array) {
                appbaseActivity.res503_serverUnderstructure(res503_obj, res503_array);
            }

            @Override
            public void res505(@NonNull JsonObject res505_obj, @NonNull JsonArray res505_array) {
                appbaseActivity.res505_forcedUpdate(res505_obj, res505_array);
            }
        }, netAddress, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * -> 코멘트 수정 표시
     */
    private void onClick_showComment_editOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        // The more menu closes before the edit overlay opens, and a comment without text does not
        // open it at all.
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

        if (_comment == null || _comment.getComment() == null || _comment.getComment().length() <= 0) {
            return;
        }

        // The edit overlay uses the 240 px profile fallbacks, where the write overlay uses the 160
        // px ones.
        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.sceo_iv_profile), R.drawable.profile_male_240, R.drawable.profile_female_240);

        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.GONE);
        // ---------------------------------------
        rootView.findViewById(R.id.sceo_et).setVisibility(View.VISIBLE);
        // ---------------------------------------
        rootView.findViewById(R.id.sceo_ll_send).setVisibility(View.VISIBLE);
        // ---------------------------------------
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
                        rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                    }
                }
        );


        ((EditText) rootView.findViewById(R.id.sceo_et)).setText(_comment.getComment());
        // The field starts filled with the current text, so the send icon starts on; the watcher
        // below keeps it in step with later edits.
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);

        ((EditText) rootView.findViewById(R.id.sceo_et)).addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s != null && s.length() > 0) {
                            rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                        } else {
                            rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
                        }
                    }
                }
        );

        rootView.findViewById(R.id.sceo_ll_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send is ignored while the field is empty. The keyboard, CommentChecker and
                // sending-state steps are in onClick_commentEditReq.
                if (((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString().length() > 0) {
                    onClick_commentEditReq(_comment);
                }
            }
        });
        rootView.findViewById(R.id.sceo_ll).setVisibility(View.VISIBLE);
    }

    private void onClick_commentEditReq(final ExchangeCompletedCommentReplyDT _comment) {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));

        final String comment = ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString();
        if (comment.length() <= 0) {
            return;
        }

        if (CommentChecker.isInvalid(comment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    }
            );
            return;
        }


        // Sending state as in the write overlay: input hidden, outside taps no longer close it,
        // spinner on, and the text shown read-only.
        rootView.findViewById(R.id.sceo_et).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.sceo_tv).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.sceo_tv)).setText(comment);

        // PUT to modifyComment with the comment number in the path. The body holds the trimmed
        // text and an empty file_list.
        String netAddress = Api.getMainDomain() + "/exchange/comment/modifyComment/" + _comment.getExchange_comment_no();
        JsonObject data = new JsonObject();
        data.addProperty("comment", comment.trim());
        data.addProperty("file_list", "");

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                // The edit overlay closes for any outcome, and a non-200 status also shows the
                // network error.
                rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                if (200 != getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView);
                }
                return false;
            }

            @Override
            public void res200s(@NonNull JsonObject res200_obj, @NonNull JsonArray res200_array) {
                ((EditText) rootView.findViewById(R.id.sceo_et)).setText("");
                // Only the text of the first matching row changes, taking the text as typed, while
                // its counts stay. Afterwards only the visible rows are redrawn, with a full
                // redraw if that throws.
                for (ExchangeCompletedCommentReplyDT tmpCommentAsParam : commentList) {
                    if (tmpCommentAsParam != null && tmpCommentAsParam.getExchange_comment_no() == _comment.getExchange_comment_no()) {
                        tmpCommentAsParam.setComment(comment);
                        break;
                    }
                }

                // --------------------------
                int tmpFirstVisibleItemPosition = commentLayoutManager.findFirstVisibleItemPosition();
                int tmpLastVisibleItemPosition = commentLayoutManager.findLastVisibleItemPosition();
                try {
                    commentListAdpater.notifyItemRangeChanged(tmpFirstVisibleItemPosition, tmpLastVisibleItemPosition - tmpFirstVisibleItemPosition + 1);
                } catch (Exception e) {
                    commentListAdpater.notifyDataSetChanged();
                }

                snackbar(R.string.STAB0424);
            }

            @Override
            public void res100s(@NonNull JsonObject res100_obj, @NonNull JsonArray res100_array) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(@NonNull JsonObject res300_obj, @NonNull JsonArray res300_array) {

            }

            @Override
            public void res400s(@NonNull JsonObject res400_obj, @NonNull JsonArray res400_array) {

            }

            @Override
            public void res401(@NonNull JsonObject res401_obj, @NonNull JsonArray res401_array) {
                appbaseActivity.reSiginin_when401(
                        new Runnable() {
                            @Override
                            public void run() {
                                onClick_commentEditReq(_comment);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        }
                );
            }

            @Override
            public void res406(@NonNull JsonObject res406_obj, @NonNull JsonArray res406_array) {
                appbaseActivity.showServerResponse_when406(rootView, res406_obj, res406_array);
            }

            @Override
            public void res499(@NonNull JsonObject res499_obj, @NonNull JsonArray res499_array) {
                // INFO : 로그아웃시켜야 하는 상황을 정의한다.
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject res500_obj, @NonNull JsonArray res500_array) {

            }

            @Override
            public void res503(@NonNull JsonObject res503_obj, @NonNull JsonArray res503_array) {
                appbaseActivity.res503_serverUnderstructure(res503_obj, res503_array);
            }

            @Override
            public void res505(@NonNull JsonObject res505_obj, @NonNull JsonArray res505_array) {
                appbaseActivity.res505_forcedUpdate(res505_obj, res505_array);
            }

        }, netAddress, new StringBuilder(data.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

}
