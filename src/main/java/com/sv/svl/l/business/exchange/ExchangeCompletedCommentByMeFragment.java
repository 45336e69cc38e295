/*
 * Shows a paged, sortable list of comment rows and lets the user vote on them, report them, delete
 * them and edit them in place. onActivityCreated and each sort choice go through
 * initReqCondition_andReq, which empties commentList and commentSparseArray and asks
 * reqCommentList for the first page with cursor 0. Each response appends only comment numbers not
 * seen before. Scrolling to the end calls onLoadMore, which passes the last row's comment number
 * as the next cursor. reqReplyNetback allows one list request at a time, and req_lastReqTime
 * blocks a new one within 1000 ms. Row taps go through the adapter's onClick_comment to the vote,
 * overlay and reply-screen paths, and any successful change sets isModify, which onBackPressed
 * returns to the caller.
 */
package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.appcommon.comment.CommentChecker;
import com.sv.svl.l.appcommon.comment.CommentInitMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Fields and helpers not declared here, such as rootView, appbaseActivity, showLoading,
 * hideLoading and snackbar, come from the AppbaseFragment superclass chain.
 */
public class ExchangeCompletedCommentByMeFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 4932;

    /**
     * Chooses which of the two list endpoints reqCommentList calls. The current choice is held in
     * reqSort.
     */
    private enum SORT {
        RECENT_COMMENT,
        RECENT_REPLY
    }

    /**
     * Its spinner marks a first-page load started by pull-to-refresh. Every list response turns it
     * off in handleMessage.
     */
    private SwipeRefreshLayout scbmf_srl_commentList;
    private RecyclerView scbmf_rv_commentList;
    /**
     * Kept as a field so the visible row range can be read after rows change, in onActivityResult
     * and after a delete.
     */
    private SafeLinearLayoutManager commentLayoutManager;
    /**
     * Shown only while a later page loads (not the first page and not a refresh). Hidden again
     * after every list response.
     */
    private ProgressBar scbmf_pb_bottom_loading;
    private CommentListAdpater commentListAdpater;
    /**
     * Set to true after a successful vote, delete or edit. onBackPressed sends it back under the
     * "isModify" extra with RESULT_OK, and only when it is true. Changes merged in
     * onActivityResult do not set it.
     */
    private boolean isModify = false;

    /**
     * Only delegates. All setup happens in onCreateView and onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's parameters are not resolved against a
        // container. The lint suppression above covers this.
        rootView = inflater.inflate(R.layout.exchange_completed_comment_by_me_fragment, null);


        // Goes through onBackPressed, so an open edit overlay asks for confirmation before the
        // screen closes.
        rootView.findViewById(R.id.scbmf_ll_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens the sort options panel and closes the row "more" menu first, so only one of the
        // two panels shows at a time.
        rootView.findViewById(R.id.scbmf_ll_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.VISIBLE);
            }
        });

        // A tap on the sort panel's background closes both panels and leaves the sort unchanged.
        rootView.findViewById(R.id.scbmso_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.GONE);
            }
        });
        // Each sort option sets reqSort, marks the next response as a first page and reloads from
        // cursor 0 with the center loading view (not the swipe spinner).
        rootView.findViewById(R.id.scbmso_tv_sort_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.GONE);
                reqSort = SORT.RECENT_COMMENT;
                isFirst_req = true;
                initReqCondition_andReq(false);
            }
        });
        rootView.findViewById(R.id.scbmso_tv_sort_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.GONE);
                reqSort = SORT.RECENT_REPLY;
                isFirst_req = true;
                initReqCondition_andReq(false);
            }
        });


        // The list is wired here. The adapter reads commentList, which stays null until
        // onActivityCreated, so getItemCount guards against null.
        scbmf_srl_commentList = (SwipeRefreshLayout) rootView.findViewById(R.id.scbmf_srl_commentList);
        scbmf_srl_commentList.setOnRefreshListener(commentList_refreshListener);
        scbmf_rv_commentList = (RecyclerView) rootView.findViewById(R.id.scbmf_rv_commentList);
        commentLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
        scbmf_rv_commentList.setLayoutManager(commentLayoutManager);
        commentListAdpater = new CommentListAdpater();
        scbmf_rv_commentList.setAdapter(commentListAdpater);
        // Scrolling near the end calls onLoadMore. handleMessage resets this listener after each
        // list response.
        scbmf_rv_commentList.addOnScrollListener(commentList_loadMoreListener);
        scbmf_pb_bottom_loading = (ProgressBar) rootView.findViewById(R.id.scbmf_pb_bottom_loading);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load always uses the recent-comment order and the center loading view.
        reqSort = SORT.RECENT_COMMENT;
        isFirst_req = true;
        initReqCondition_andReq(false);
    }

    /**
     * Merges changes made on the reply screen back into the matching row. The row is matched by
     * exchange_comment_no. The good, bad and reply counts and statuses and the comment text are
     * copied over, and then the visible rows are redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3122 is the request code both reply-screen launches in onClick_comment use. Other codes
        // and non-OK results are ignored.
        if (3122 == requestCode && Activity.RESULT_OK == resultCode) {
            // The reply screen returns the updated item as a Serializable extra, keyed by the item
            // class's canonical name. A missing extra ends the merge.
            ExchangeCompletedCommentReplyDT _itemDt = (ExchangeCompletedCommentReplyDT) data.getSerializableExtra(ExchangeCompletedCommentReplyDT.class.getCanonicalName());
            if (null == _itemDt) return;
            for (ExchangeCompletedCommentReplyDT item : commentList) {
                if (item.getExchange_comment_no() == _itemDt.getExchange_comment_no()) {
                    // Only the three counts and the text are compared. If they all match, the
                    // method returns without copying, so a change limited to the status fields is
                    // not applied.
                    if (item.getGood_cnt() == _itemDt.getGood_cnt()
                            && item.getBad_cnt() == _itemDt.getBad_cnt()
                            && item.getReply_cnt() == _itemDt.getReply_cnt()
                            && item.getComment().equals(_itemDt.getComment())
                            ) return;
                    item.setGood_cnt(_itemDt.getGood_cnt()).setGood_sts(_itemDt.getGood_sts())
                            .setBad_cnt(_itemDt.getBad_cnt()).setBad_sts(_itemDt.getBad_sts())
                            .setReply_cnt(_itemDt.getReply_cnt()).setReply_sts(_itemDt.getReply_sts())
                            .setComment(_itemDt.getComment())
                    ;

                    // Redraws the visible range instead of looking up the row's adapter position.
                    // For example, first 3 and last 7 give notifyItemRangeChanged(3, 5).
                    int first = commentLayoutManager.findFirstVisibleItemPosition();
                    int last = commentLayoutManager.findLastVisibleItemPosition();
                    // Any exception from the range notification falls back to a full redraw.
                    try {
                        commentListAdpater.notifyItemRangeChanged(first, last - first + 1);
                    } catch (Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the edit overlay (sceo_ll) is open, back shows a two-button dialog instead of
        // leaving. The first button only closes the dialog. The second closes the edit overlay and
        // clears its text, and the screen stays open.
        if (rootView.findViewById(R.id.sceo_ll).getVisibility() == View.VISIBLE) {
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                    ((EditText) rootView.findViewById(R.id.sceo_et)).setText("");
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                }
            });
        } else {
            // The result is set only after a successful change. Otherwise the activity finishes
            // without setting a result.
            if(isModify == true){
                appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("isModify", isModify));
            }

            appbaseActivity.finish();
        }
    }

    //댓글 리스트 요청 변수 선언
    private LongSparseArray<Boolean> commentSparseArray;
    /**
     * Backing list for the adapter; null until the first initReqCondition_andReq call.
     * commentSparseArray, declared above, maps each listed exchange_comment_no to true so that
     * rows repeated across pages are added only once. Delete removes the key, so that number can
     * be added again later.
     */
    private ArrayList<ExchangeCompletedCommentReplyDT> commentList;
    private SORT reqSort;

    /**
     * Resets both lookup structures, redraws the now-empty list and requests page 0. The list is
     * cleared before reqCommentList checks its in-flight and 1000 ms guards, so a call those
     * guards stop leaves the list empty. _isRefresh only selects the first-page indicator: the
     * swipe spinner when true, the center loading view when false.
     */
    private void initReqCondition_andReq(boolean _isRefresh) {
        //기존데이터 초기화
        if (commentSparseArray == null) {
            commentSparseArray = new LongSparseArray<>();
        } else {
            commentSparseArray.clear();
        }

        if (commentList == null) {
            commentList = new ArrayList<>();
        } else {
            commentList.clear();
        }
        commentListAdpater.notifyDataSetChanged();

        reqCommentList(0, _isRefresh);
    }

    /**
     * Start time in ms of the last list request. 0 means none has been sent. reqCommentList and
     * onRefresh both compare it with the current time against a 1000 ms window.
     */
    private long req_lastReqTime;
    /**
     * When true, the next list response redraws the whole list and the request shows a first-page
     * indicator. When false, appended rows are reported as a range and the bottom bar is used.
     */
    private boolean isFirst_req = true;
    /**
     * Non-null while a list request is in flight. reqCommentList and onLoadMore refuse to start
     * another, and onRefresh stops its spinner instead. handleMessage and the 401 retry set it
     * back to null.
     */
    private Netback reqReplyNetback;

    /**
     * Loads one page. _lastCommentNo is appended to the URL as the cursor: 0 for the first page,
     * the last row's comment number for later pages. Worked throttle example: last start at 10000
     * ms and a call at 10600 ms give a difference of 600, so nothing is sent. At 11000 ms the
     * difference is 1000, which is not under 1000, so the request goes out.
     */
    private void reqCommentList(final long _lastCommentNo, final boolean _isRefresh) {
        if (null != reqReplyNetback) return;
        long current = System.currentTimeMillis();
        if (0 < req_lastReqTime && (current - req_lastReqTime) < 1000) return;
        //시작부분의 요청시간이 등록되어있고, 현재시간과의 차이가 1000 이하면 요청 하지 말아라

        //api 주소
        String url = SORT.RECENT_COMMENT == reqSort
                ? Api.getSubDomain() + "/exchange/comment/getMyCommentOrderMain/"
                : Api.getSubDomain() + "/exchange/comment/getMyCommentOrderReply/";

        //api 번호
        url = url + _lastCommentNo;

        //넷웍사용
        reqReplyNetback = new Netback() {

            // Cleanup common to every list response. It turns off all three loading indicators,
            // whichever one was started, and re-enables the load-more listener. If the activity is
            // missing or finishing, it returns before touching any views.
            @Override
            public boolean handleMessage(Message _msg) {
                if (null == appbaseActivity || appbaseActivity.isFinishing()) return false;
                super.handleMessage(_msg);
                hideLoading();
                scbmf_srl_commentList.setRefreshing(false);
                commentList_loadMoreListener.reset();
                scbmf_pb_bottom_loading.setVisibility(View.GONE);
                // After any response, success or failure, later pages report their appended rows
                // instead of a full refresh.
                isFirst_req = false;
                reqReplyNetback = null; //네트워킹이 끝나면 클래스맴버변수로 잡혀있던 요청정보를 클리어해줌

                return false;
            }

            @Override
            public void res100s(@NonNull JsonObject object, @NonNull JsonArray array) {
                // 1xx responses are shown as a network error.
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(@NonNull JsonObject object, @NonNull JsonArray array) {
                // The rows come from the "values" array of the response object. Without it nothing
                // is appended, and handleMessage still clears the indicators.
                JsonElement element = object.get("values");
                if(null  == element) return;
                JsonArray jsonArray = element.getAsJsonArray();
                // Size before appending, used to report only the new rows. For example, 20 rows
                // plus a page of 10 that has 2 already-listed numbers gives
                // notifyItemRangeInserted(20, 8).
                int insertStart = commentList.size();
                for (int index = 0; index < jsonArray.size(); index++) {
                    ExchangeCompletedCommentReplyDT _itemDt = new ExchangeCompletedCommentReplyDT(jsonArray.get(index).getAsJsonObject(), null);
                    // A row is added only when its number is absent from the map or mapped to
                    // false. Either way the number is then marked true, so it is skipped on any
                    // later page.
                    if (null == commentSparseArray.get(_itemDt.getExchange_comment_no()) //SparseArray 는 long으로 꼭 등록해야한다
                            || commentSparseArray.get(_itemDt.getExchange_comment_no()) == false
                            ) {
                        commentSparseArray.put(_itemDt.getExchange_comment_no(), true);
                        commentList.add(_itemDt);
                    }
                }

                // The first page redraws the whole list. Later pages report the appended rows.
                if (isFirst_req) {
                    // Also covers a first page that added nothing, which still redraws the list
                    // cleared earlier.
                    commentListAdpater.notifyDataSetChanged();
                } else {
                    try {
                        // If the range notification throws, a full redraw replaces it.
                        commentListAdpater.notifyItemRangeInserted(insertStart, commentList.size() - insertStart);
                    } catch (Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void res300s(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showNetworkError();
            }

            // No message is shown for this response class.
            @Override
            public void res400s(@NonNull JsonObject object, @NonNull JsonArray array) {

            }

            // An expired sign-in is handed to the activity. It runs the first Runnable after
            // signing in again and the second when that fails.
            @Override
            public void res401(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        // The in-flight guard has to be cleared first, or reqCommentList would
                        // return at once and the retry would be dropped. The same cursor and
                        // refresh flag are reused.
                        reqReplyNetback = null;
                        reqCommentList(_lastCommentNo, _isRefresh);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            // Responses 406, 499, 503 and 505 are each passed to an activity helper. Every Netback
            // in this class uses the same mapping.
            @Override
            public void res406(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showServerResponse_when406(rootView, object, array);
            }

            @Override
            public void res499(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject object, @NonNull JsonArray array) {

            }

            @Override
            public void res503(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.res503_serverUnderstructure(object, array);
            }

            @Override
            public void res505(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.res505_forcedUpdate(object, array);
            }
        };

        //요청(Send Request)
        if (isFirst_req) {
            //첫 요청
            if (_isRefresh) {
                // Indicator choice: first page with refresh uses the swipe spinner, first page
                // without refresh uses the center loading view, a later page without refresh uses
                // the bottom bar, and a later page with refresh shows none.
                scbmf_srl_commentList.setRefreshing(true);
            } else {
                showLoading();
            }
        } else {
            //첫 요청은 아님 (두번째 이후 요청)
            if (!_isRefresh) {
                scbmf_pb_bottom_loading.setVisibility(View.VISIBLE);
            }
        }


        // The time is taken just before sending, so the 1000 ms window counts from the last send.
        // The request is a GET carrying the activity's Authorization header.
        req_lastReqTime = System.currentTimeMillis();
        Network.request
                .byGet(reqReplyNetback, url)
                .setHeader("Authorization", appbaseActivity.getAuthorization())   //요청에 담아 보낸다
                .start();
    }

    /**
     * Sends a vote. _goodBadType ("Good" or "Bad") is glued onto the path: "Good" for comment 57
     * calls .../setCommentGood/57. The response carries the new counts and statuses, which are
     * copied onto the listed row. That row is then redrawn with the type string as its payload, so
     * only its vote area rebinds. No in-flight guard exists here, so repeated taps send repeated
     * requests.
     */
    private void reqGoodOrBad(final String _goodBadType, final ExchangeCompletedCommentReplyDT _commentAsParam) {
        appbaseActivity.hideKeyboard();
        showLoading();
        String url = Api.getMainDomain() + "/exchange/comment/setComment" + _goodBadType + "/" + _commentAsParam.getExchange_comment_no();
        // PUT with no body. The only cleanup, hiding the loading view, is in handleMessage.
        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message _msg) {
                if (null == appbaseActivity || appbaseActivity.isFinishing()) return false;
                super.handleMessage(_msg);
                hideLoading();
                return false;
            }

            @Override
            public void res100s(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(@NonNull JsonObject _jsonObject, @NonNull JsonArray array) {
                // Any successful vote counts as a change to report back when leaving.
                isModify = true;

                // The row is found by the comment number in the response, not by the tapped
                // object.
                long exchange_comment_no = _jsonObject.get("exchange_comment_no").getAsLong();
                for (ExchangeCompletedCommentReplyDT item : commentList) {
                    if (item.getExchange_comment_no() == exchange_comment_no) {
                        item.setGood_cnt(_jsonObject.get("good_cnt").getAsLong())
                                .setBad_cnt(_jsonObject.get("bad_cnt").getAsLong())
                                .setGood_sts(_jsonObject.get("good_sts").getAsInt())
                                .setBad_sts(_jsonObject.get("bad_sts").getAsInt());
                        // The position comes from the one the adapter stored on the tapped object
                        // at bind time. The payload matches the "good"/"bad" check in the payload
                        // onBindViewHolder.
                        commentListAdpater.notifyItemChanged(_commentAsParam.getAdapterPosition(), _goodBadType);
                        break;
                    }
                }
            }

            @Override
            public void res300s(@NonNull JsonObject object, @NonNull JsonArray array) {
            }

            @Override
            public void res400s(@NonNull JsonObject object, @NonNull JsonArray array) {
            }

            @Override
            public void res401(@NonNull JsonObject object, @NonNull JsonArray array) {
                // The retry repeats the whole vote, including showLoading and hiding the keyboard.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqGoodOrBad(_goodBadType, _commentAsParam);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showServerResponse_when406(rootView, object, array);
            }

            @Override
            public void res499(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject object, @NonNull JsonArray array) {
            }

            @Override
            public void res503(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.res503_serverUnderstructure(object, array);
            }

            @Override
            public void res505(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.res505_forcedUpdate(object, array);
            }
        }, url, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }


    /**
     * Opens the per-row menu next to the tapped row's "more" button. It does nothing if the menu
     * is already open or if that row is not among the views currently attached.
     */
    private void onClick_showComment_moreOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        if (rootView.findViewById(R.id.scmo_ll).getVisibility() == View.VISIBLE) return;
        // Index into the RecyclerView's attached children, not an adapter position.
        int targetPosition = -1;
        int[] children_location = new int[2];
        for (int index = 0; index < scbmf_rv_commentList.getChildCount(); index++) {
            try {
                // Each attached row's "more" button is expected to carry its comment object as its
                // tag, and the row is matched by comment number. A child whose tag is missing or
                // of another type throws, is logged and skipped.
                if (((ExchangeCompletedCommentReplyDT) scbmf_rv_commentList.getChildAt(index).findViewById(R.id.ecci_ll_more).getTag()).getExchange_comment_no() == _comment.getExchange_comment_no()) {
                    targetPosition = index;
                    break;
                }
            } catch (Exception e) {
                LOG.d("");
            }
        }
        if (targetPosition < 0) return;

        // Listeners are set again on every open so that they capture this call's _comment.
        rootView.findViewById(R.id.scmo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
            }
        });

        rootView.findViewById(R.id.scmo_tv_comment_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                onClick_showComment_reportOverlay(_comment);
            }
        });
        rootView.findViewById(R.id.scmo_tv_comment_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                // Delete asks first. The second button closes the dialog and sends the delete.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_800102, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                        onClick_commentDeleteReq(_comment);
                    }
                });
            }
        });
        rootView.findViewById(R.id.scmo_tv_comment_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                onClick_showComment_editOverlay(_comment);
            }
        });

        // The menu card's bottom margin is set to the distance from the button's top edge to the
        // device height. For example, a height of 1920 px and a button at y=1500 give a margin of
        // 420.
        scbmf_rv_commentList.getChildAt(targetPosition).findViewById(R.id.ecci_ll_more).getLocationInWindow(children_location);
        final int deviceHeight = appbaseActivity.getDeviceHeight_pixel();
        final int viewPosition = children_location[1];

        FrameLayout.LayoutParams frameLayout_layoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.scmo_cv).getLayoutParams();
        frameLayout_layoutParams.setMargins(0, 0, 0, deviceHeight - viewPosition);
        rootView.findViewById(R.id.scmo_cv).setLayoutParams(frameLayout_layoutParams);
        // Runs once after the card has been measured, then removes itself. resultingHeight is the
        // bottom margin plus the card's height. If that plus 100 reaches the device height, the
        // margin becomes deviceHeight minus three card heights. Example: height 1920, y=300, card
        // 400: 1620+400=2020, and 1920<=2120, so the margin becomes 1920-1200=720. With y=1500:
        // 420+400=820, 1920<=920 is false, and 420 stays.
        rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {//뷰가 다 준비되어 있는 상태. 어떤면에선 thread sleep()으로 기다리는 것 보다는 정확한다
            @SuppressLint("CutPasteId")
            @Override
            public void onGlobalLayout() {
                int containerHeight = rootView.findViewById(R.id.scmo_cv).getHeight();
                int resultingHeight = deviceHeight - viewPosition + containerHeight;
                if (deviceHeight <= (resultingHeight + 100)) {
                    FrameLayout.LayoutParams frameLayout_layoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.scmo_cv).getLayoutParams();
                    frameLayout_layoutParams.setMargins(0, 0, 0, deviceHeight - (containerHeight * 3));
                    rootView.findViewById(R.id.scmo_cv).setLayoutParams(frameLayout_layoutParams);
                }
                rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The user's own comment offers edit and delete. Any other comment offers only report. The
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

    /**
     * Opens the report-reason panel. Its title and four options get their texts from string
     * resources through SRMapper, and a background tap closes it.
     */
    private void onClick_showComment_reportOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        rootView.findViewById(R.id.scroo_ll).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scroo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
            }
        });

        // One listener serves all four options. Each closes the panel and sends the report with
        // the option's reason code: options 1 to 4 send 0 to 3.
        View.OnClickListener optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);

                if (R.id.scroo_tv_option1 == view.getId()) {
                    onClick_commentReportReq(_comment, 0);
                }
                if (R.id.scroo_tv_option2 == view.getId()) {
                    onClick_commentReportReq(_comment, 1);
                }
                if (R.id.scroo_tv_option3 == view.getId()) {
                    onClick_commentReportReq(_comment, 2);
                }
                if (R.id.scroo_tv_option4 == view.getId()) {
                    onClick_commentReportReq(_comment, 3);
                }
            }
        };

        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0434);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option1), R.string.STAB0435);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option2), R.string.STAB0436);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option3), R.string.STAB0437);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option4), R.string.STAB0438);


        rootView.findViewById(R.id.scroo_tv_option1).setOnClickListener(optionClickListener);
        rootView.findViewById(R.id.scroo_tv_option2).setOnClickListener(optionClickListener);
        rootView.findViewById(R.id.scroo_tv_option3).setOnClickListener(optionClickListener);
        rootView.findViewById(R.id.scroo_tv_option4).setOnClickListener(optionClickListener);
    }

    /**
     * Sends a report. The comment number and the reason code both go into the path: comment 57
     * with reason 2 calls .../setCommentReport/57/2. On success a one-button overlay appears, and
     * its button closes it and then shows a snackbar.
     */
    private void onClick_commentReportReq(final ExchangeCompletedCommentReplyDT _comment, final int _reportSts) {
        // A null comment finishes the whole activity instead of sending.
        if (null == _comment) {
            appbaseActivity.finish();// 이 부분의 코드가 들어오지 않길 바람
            return;
        }

        //api 주소
        String url = Api.getMainDomain() + "/exchange/comment/setCommentReport/" + _comment.getExchange_comment_no() + "/" + _reportSts;
        showLoading();
        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message _msg) {
                if (null == appbaseActivity || appbaseActivity.isFinishing()) return false;
                super.handleMessage(_msg);
                hideLoading();
                return false;
            }

            @Override
            public void res100s(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801304, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.hideOverlayButtonOne();
                        snackbar(R.string.STAB0426);
                    }
                });
            }

            @Override
            public void res300s(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res400s(@NonNull JsonObject object, @NonNull JsonArray array) {
            }

            @Override
            public void res401(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        onClick_commentReportReq(_comment, _reportSts);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showServerResponse_when406(rootView, object, array);
            }

            @Override
            public void res499(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject object, @NonNull JsonArray array) {
            }

            @Override
            public void res503(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.res503_serverUnderstructure(object, array);
            }

            @Override
            public void res505(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.res505_forcedUpdate(object, array);
            }

        }, url, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }


    /**
     * Deletes a comment with an HTTP DELETE to .../deleteCommentMain/{number}. On success the row
     * is removed locally at the adapter position stored when it was last bound, its number leaves
     * the duplicate map, and the visible rows are redrawn.
     */
    private void onClick_commentDeleteReq(final ExchangeCompletedCommentReplyDT _comment) {
        // A null comment finishes the activity.
        if (null == _comment) {
            appbaseActivity.finish();
            return;
        }
        //api 주소
        String url = Api.getMainDomain() + "/exchange/comment/deleteCommentMain/" + _comment.getExchange_comment_no();
        showLoading();
        Network.request.byDelete(new Netback() {
            @Override
            public boolean handleMessage(Message _msg) {
                if (null == appbaseActivity || appbaseActivity.isFinishing()) return false;
                super.handleMessage(_msg);
                // On status 200 the loading view is left to res200s, which hides it after showing
                // the snackbar. Any other status hides it here.
                if (200 != getStatusCode()) { hideLoading(); }
                return false;
            }

            @Override
            public void res100s(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(@NonNull JsonObject object, @NonNull JsonArray array) {
                isModify = true;
                snackbar(R.string.STAB0423);
                hideLoading();
                int targetPosition = _comment.getAdapterPosition();
                if (null != commentList) {
                    commentList.remove(targetPosition);
                    // Removing the key lets the same comment number be listed again by a later
                    // page.
                    commentSparseArray.remove(_comment.getExchange_comment_no());
                    commentListAdpater.notifyItemRemoved(targetPosition);
                }

                // Visible rows are redrawn after the removal. First 0 and last 5 give a range of
                // (0, 6). If that throws, (0, 5) is tried, and then a full redraw.
                int first = commentLayoutManager.findFirstVisibleItemPosition();
                int last = commentLayoutManager.findLastVisibleItemPosition();
                try {
                    commentListAdpater.notifyItemRangeChanged(first, last - first + 1);
                } catch (Exception e) {
                    LOG.e(e);
                    try {
                        commentListAdpater.notifyItemRangeChanged(first, last - first);
                    } catch (Exception e1) {
                        LOG.e(e1);
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void res300s(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res400s(@NonNull JsonObject object, @NonNull JsonArray array) {
            }

            @Override
            public void res401(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        onClick_commentDeleteReq(_comment);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showServerResponse_when406(rootView, object, array);
            }

            @Override
            public void res499(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject object, @NonNull JsonArray array) {
            }

            @Override
            public void res503(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.res503_serverUnderstructure(object, array);
            }

            @Override
            public void res505(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.res505_forcedUpdate(object, array);
            }
        }, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Opens the edit overlay for a comment. A null or empty comment text opens nothing, though the
     * more menu is still closed. The visibilities set here undo the sending state left by
     * onClick_commentEditReq, so every open starts in the editing state. The field is prefilled
     * with the current text, so the send icon starts on.
     */
    private void onClick_showComment_editOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
        if (null == _comment || null == _comment.getComment() || _comment.getComment().length() <= 0) return;
        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_et).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sceo_ll_send).setVisibility(View.VISIBLE);
        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.sceo_iv_profile),
                R.drawable.profile_ic_160,
                R.drawable.profile_ic_160);
        // A background tap closes the overlay and keeps the typed text. onClick_commentEditReq
        // clears this listener while a send is in progress.
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
                rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
            }
        });

        ((EditText) rootView.findViewById(R.id.sceo_et)).setText(_comment.getComment());
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
        ((EditText) rootView.findViewById(R.id.sceo_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // The send icon follows the field's content: on when there is text, no background when
            // empty.
            @Override
            public void afterTextChanged(Editable editable) {
                if (null != editable && editable.length() > 0) {
                    rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                } else {
                    rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
                }
            }
        });

        rootView.findViewById(R.id.sceo_ll_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field does not send.
                if (((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString().length() > 0) {
                    onClick_commentEditReq(_comment);
                }
            }
        });
        rootView.findViewById(R.id.sceo_ll).setVisibility(View.VISIBLE);
    }

    /**
     * Saves an edit. The text is read from the field. An empty text does nothing. Text rejected by
     * CommentChecker opens a one-button notice and leaves the editor as it is. Otherwise the
     * overlay shows the message as plain text with a progress bar, and a PUT to
     * .../modifyComment/{number} carries a JSON body with "comment" and an empty "file_list".
     */
    private void onClick_commentEditReq(final ExchangeCompletedCommentReplyDT _comment) {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));
        final String message = ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString();
        if (message.length() <= 0) return;
        if (CommentChecker.isInvalid(message)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
            return;
        }
        rootView.findViewById(R.id.sceo_et).setVisibility(View.GONE);
        // Removing the background listener keeps the overlay from being closed while the request
        // is pending.
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.sceo_tv)).setText(message);

        //api 주소
        String url = Api.getMainDomain() + "/exchange/comment/modifyComment/" + _comment.getExchange_comment_no();
        JsonObject object = new JsonObject();
        object.addProperty("comment", message);
        object.addProperty("file_list", "");

        // handleMessage closes the overlay after every response, success or failure.
        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message _msg) {
                if (null == appbaseActivity || appbaseActivity.isFinishing()) return false;
                super.handleMessage(_msg);
                rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                return false;
            }

            @Override
            public void res100s(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(@NonNull JsonObject _jsonObject, @NonNull JsonArray array) {
                //ui로 처리하는 구간
                isModify = true;
                ((EditText) rootView.findViewById(R.id.sceo_et)).setText("");
                // The row is found by comment number. Its text is replaced and it is marked as
                // edited and fully shown, without reloading it from the server.
                for (ExchangeCompletedCommentReplyDT item : commentList) {
                    if (item.getExchange_comment_no() == _comment.getExchange_comment_no()) {
                        item.setComment(message).setModify_cnt(1).setFullComment(true);
                        break;
                    }
                }
                // The "edit" payload makes the payload onBindViewHolder rebind only the comment
                // text, in its edited form.
                commentListAdpater.notifyItemChanged(_comment.getAdapterPosition(), "edit");
                snackbar(R.string.STAB0424);
            }

            @Override
            public void res300s(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res400s(@NonNull JsonObject object, @NonNull JsonArray array) {
                // Unlike the other requests here, 4xx and 5xx responses to an edit show a network
                // error.
                appbaseActivity.showNetworkError(rootView);
            }

            @Override
            public void res401(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        onClick_commentEditReq(_comment);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showServerResponse_when406(rootView, object, array);
            }

            @Override
            public void res499(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.showNetworkError(rootView);
            }

            @Override
            public void res503(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.res503_serverUnderstructure(object, array);
            }

            @Override
            public void res505(@NonNull JsonObject object, @NonNull JsonArray array) {
                appbaseActivity.res505_forcedUpdate(object, array);
            }
        }, url, new StringBuilder().append(object)).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }


    /**
     * Adapter over commentList. Each row is drawn by ExchangeCompletedCommentViewFactory, which
     * receives the adapter's shared click listener.
     */
    private class CommentListAdpater extends RecyclerView.Adapter<ExchangeCompletedCommentReplyViewHolder.CommentViewHolder> {

        Calendar calendar;
        long signatureDate;

        /**
         * Builds the shared Calendar in the default time zone. signatureDate is today's date at
         * 00:00:00 local time. Both are computed once, when the adapter is created, and passed to
         * the view factory on every full bind.
         */
        CommentListAdpater() {
            calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());

            Calendar date = Calendar.getInstance();
            date.set(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    0, 0, 0);

            signatureDate = date.getTimeInMillis();
        }

        @Override
        public ExchangeCompletedCommentReplyViewHolder.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExchangeCompletedCommentReplyViewHolder.CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_completed_comment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ExchangeCompletedCommentReplyViewHolder.CommentViewHolder holder, int position) {
            // Reads the holder's current adapter position and skips holders that no longer have
            // one.
            final int adapterPosition = holder.getAdapterPosition();
            if (RecyclerView.NO_POSITION == adapterPosition) {
                return;
            }
            ExchangeCompletedCommentReplyDT commentAsParam = commentList.get(adapterPosition);
            // The position is stored on the item. The vote, edit and delete callbacks use it later
            // to notify or remove this row.
            commentAsParam.setAdapterPosition(adapterPosition);

            ExchangeCompletedCommentViewFactory.setView(holder, commentAsParam, calendar, onClick_comment, signatureDate);
        }

        /**
         * Only the first payload is examined, in lower case: "good" or "bad" rebinds the vote
         * area, and "edit" rebinds the text as edited. Any other non-null payload changes nothing.
         * An empty payload list falls through to the full bind. A failure in a partial rebind
         * triggers a full redraw.
         */
        @Override
        public void onBindViewHolder(ExchangeCompletedCommentReplyViewHolder.CommentViewHolder holder, int position, List<Object> payloads) {
            //뷰 위치가 바뀌었을 때 화면깜빡임을 없애준다
            if (null != payloads && payloads.size() > 0 && null != payloads.get(0)) {
                if ("good".equals(payloads.get(0).toString().toLowerCase()) || "bad".equals(payloads.get(0).toString().toLowerCase())) {
                    try {
                        ExchangeCompletedCommentViewFactory.setView_goodBad(holder, commentList.get(position));
                    } catch (Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                } else if ("edit".equals(payloads.get(0).toString().toLowerCase())) {
                    try {
                        ExchangeCompletedCommentViewFactory.setView_comment(holder, commentList.get(position), true); //매개변수 true가 수정했다는 것을 말해줌
                    } catch (Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
            } else {
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            // The adapter is attached in onCreateView, before onActivityCreated creates the list,
            // so null counts as empty.
            if (null == commentList) return 0;
            return commentList.size();
        }

        /**
         * Shared by every row view. The clicked view's tag must be the row's comment object,
         * otherwise the click is ignored. The action is chosen by view id. Good, bad and more
         * refuse a comment with null or empty text and show a toast instead.
         */
        private View.OnClickListener onClick_comment = new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                if (null == _view || null == _view.getTag() || !(_view.getTag() instanceof ExchangeCompletedCommentReplyDT))
                    return;
                ExchangeCompletedCommentReplyDT comment = (ExchangeCompletedCommentReplyDT) _view.getTag();
                if (R.id.ecci_ll_good == _view.getId()) {
                    if (null == comment.getComment() || "".equals(comment.getComment())) {
                        TOAST.show(R.string.STAB0483);
                        return;
                    }
                    reqGoodOrBad("Good", comment);
                } else if (R.id.ecci_ll_bad == _view.getId()) {
                    if (null == comment.getComment() || "".equals(comment.getComment())) {
                        TOAST.show(R.string.STAB0483);
                        return;
                    }
                    reqGoodOrBad("Bad", comment);
                } else if (R.id.ecci_ll_reply == _view.getId()) {
                    // The reply button opens the reply screen in WRITE mode. The reply description
                    // below opens it in READ mode. Both pass the exchange status and comment
                    // numbers and use request code 3122, which onActivityResult handles.
                    startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.WRITE.name())
                                    .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", comment.getExchange_status_no())
                                    .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", comment.getExchange_comment_no())
                            , 3122);
                } else if (R.id.ecci_tv_reply_desc == _view.getId()) {
                    startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                                    .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", comment.getExchange_status_no())
                                    .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", comment.getExchange_comment_no())
                            , 3122);
                } else if (R.id.ecci_ll_more == _view.getId()) {
                    if (null == comment.getComment() || "".equals(comment.getComment())) {
                        TOAST.show(R.string.STAB0483);
                        return;
                    }
                    onClick_showComment_moreOverlay(comment);
                }
            }
        };
    }


    /**
     * Requests the next page when the end of the list is reached. This only happens when the list
     * has rows and no list request is in flight, and the last row's comment number serves as the
     * cursor.
     */
    private EndlessRecyclerOnScrollListener commentList_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int currentPage) {
            if (null != commentList && commentList.size() > 0 && null == reqReplyNetback) {
                ExchangeCompletedCommentReplyDT lastComment = commentList.get(commentList.size() - 1);
                if (null == lastComment) return;
                try {
                    // Cleared before the call so the bottom bar is used and the response reports
                    // an inserted range. If the request is then throttled, the flag still stays
                    // false.
                    isFirst_req = false;
                    reqCommentList(lastComment.getExchange_comment_no(), false);
                } catch (ArrayIndexOutOfBoundsException e) {
                    LOG.e(e);
                }
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener commentList_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull-to-refresh restarts from the first page with the swipe spinner. While a
            // request is pending or the last one started under 1 s ago, only the spinner stops.
            if (null != reqReplyNetback || (0 < req_lastReqTime && (System.currentTimeMillis() - req_lastReqTime) < 1000)) {
                scbmf_srl_commentList.setRefreshing(false);
                return;
            }
            // Restarts from cursor 0. The swipe spinner that is already showing doubles as the
            // first-page indicator.
            isFirst_req = true;
            initReqCondition_andReq(true);
        }
    };
}
