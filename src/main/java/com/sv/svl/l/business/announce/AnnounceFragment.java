/*
 * Shows a paged list of server announcements, split into a "new" section and an "old" section by
 * comparing each item's insert timestamp with a timestamp stored in SP. The first load starts from
 * onActivityCreated with timestamp 0. Scrolling to the end loads the next page, keyed by the
 * insert timestamp of the last content row. Swipe-to-refresh empties the list and starts again
 * from 0. All loads go through reqAnnounceList, which runs at most one request at a time via
 * reqAnnounceListThread and appends parsed rows, plus section headers, to announceList, which the
 * adapter reads directly. Tapping a content row that carries an action type opens an exchange
 * screen inside FragmentHolderActivity.
 */
package com.sv.svl.l.business.announce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidbase.localize.LocalizeDateTime;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.network.NetworkConnectChecker;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;
import androidbase.text.Spannabler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.appcommon.comment.CommentInitMode;
import com.sv.svl.l.appcommon.push.PushType;
import com.sv.svl.l.business.exchange.ExchangeCompletedCommentFragment;
import com.sv.svl.l.business.exchange.ExchangeCompletedCommentReplyFragment;
import com.sv.svl.l.business.exchange.ExchangeCompletedItemList;
import com.sv.svl.l.business.exchange.ExchangeFragment;
import com.sv.svl.l.business.exchange.ExchangeHistoryByPaypalFragment;
import com.sv.svl.l.member.GetDefaultInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AnnounceFragment extends AppbaseFragment{

    /**
     * True until the first response reaches handleMessage; while true, reqAnnounceList shows the
     * full-screen loading view.
     */
    private boolean isFirst = true;
    /**
     * Copied from the server's is_last_page on each successful response; once true, both
     * onLoadMore and reqAnnounceList stop requesting until a refresh resets it.
     */
    private boolean isLastPage = false;

    private ProgressBar af_pb_bottom_loading;
    private RecyclerView af_rv_announce;
    private AnnounceAdapter announceAdapter;
    private LinearLayoutManager announceLayoutManager;
    private SwipeRefreshLayout af_srl_announce;

    /**
     * Non-null while a request is in flight; reqAnnounceList and onLoadMore both return early
     * while it is set, and handleMessage sets it back to null.
     */
    private Network.RequestThread reqAnnounceListThread;
    /**
     * Stays null until the first successful response. It mixes header rows (layout
     * announce_item_title with stringId STAA0167 or STAA0168) and content rows (layout
     * announce_item_content, stringId 0) in display order.
     */
    private ArrayList<AnnounceDT> announceList = null;

    /**
     * Set once a "new" or "old" item has been placed, so later items of that kind are appended
     * without searching for their header again; both flags are cleared on refresh and when the
     * view is rebuilt.
     */
    private boolean has_newAnnounceTitle = false;
    private boolean has_oldAnnounceTitle = false;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, which is why the InflateParams lint warning is suppressed.
        rootView = inflater.inflate(R.layout.announce_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAA0166, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's back button closes the hosting activity, the same as onBackPressed.
                getActivity().finish();
            }
        }, null);

        af_srl_announce = (SwipeRefreshLayout)rootView.findViewById(R.id.af_srl_announce);
        af_rv_announce = (RecyclerView)rootView.findViewById(R.id.af_rv_announce);
        af_pb_bottom_loading = (ProgressBar)rootView.findViewById(R.id.af_pb_bottom_loading);

        announceAdapter = new AnnounceAdapter();
        announceLayoutManager = new LinearLayoutManager(appbaseActivity);

        af_rv_announce.setLayoutManager(announceLayoutManager);
        af_rv_announce.setAdapter(announceAdapter);
        // Scroll events drive paging through onLoadMore, and pull-down drives a full reload
        // through onRefresh.
        af_rv_announce.addOnScrollListener(announce_loadMoreListener);
        af_srl_announce.setOnRefreshListener(announce_refreshListener);

        // Resetting the flags here makes the next response check announceList again for existing
        // header rows before adding items.
        has_newAnnounceTitle = false;
        has_oldAnnounceTitle = false;

        return rootView;
    }

    /**
     * Empties the existing list instance that the adapter reads, resets paging and header state,
     * and redraws the now-empty list before asking again from timestamp 0. If a load is already
     * running, the guard in reqAnnounceList drops this request, and the running request's response
     * fills the cleared list.
     */
    public SwipeRefreshLayout.OnRefreshListener announce_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (announceList!=null)
                announceList.clear();

            isLastPage = false;
            has_newAnnounceTitle = false;
            has_oldAnnounceTitle = false;

            rootView.findViewById(R.id.af_ll_empty).setVisibility(View.GONE);
            if (announceAdapter!=null) announceAdapter.notifyDataSetChanged();
            // Reloads only when both the refresh layout and the adapter exist.
            if (af_srl_announce!=null) if (announceAdapter!=null) reqAnnounceList(0);
        }
    };

    /**
     * current_page from the scroll listener is not used; the next page is addressed by the insert
     * timestamp of the last content row instead.
     */
    private EndlessRecyclerOnScrollListener announce_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int current_page) {

            if (reqAnnounceListThread!=null) return;
            if (isLastPage) return;

            // With nothing loaded yet, paging falls back to a first-page request.
            if (announceList == null || announceList.size()<=0) { reqAnnounceList(0); return; }

            // Walks backward from the end and stops at the first content row. For example, with
            // [new header, A(t=900), old header, B(t=500)] it stops on B and requests from 500. If
            // there is no content row, the loop ends on element 0, a header whose insert timestamp
            // is 0, so the request starts from 0.
            AnnounceDT lastLoadMore = null;
            for (int i = 0; i < announceList.size(); i++) {
                lastLoadMore = announceList.get(announceList.size()-1-i);
                if (R.layout.announce_item_content == lastLoadMore.getLayoutId()) break;
            }
            // Null only if the list holds a null element.
            if (lastLoadMore ==null) { reqAnnounceList(0); return; }

            // The bottom spinner is shown only for paged loads; handleMessage and the early exits
            // in reqAnnounceList hide it.
            af_pb_bottom_loading.setVisibility(View.VISIBLE);
            reqAnnounceList(lastLoadMore.getInsertTimestamp());
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so rootView and the list views exist before the first request
        // uses them.
        reqAnnounceList(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the return from the PayPal exchange history screen, which is opened by the
        // refund row click. If that screen asks for ExchangeFragment through the TARGET extra,
        // this activity passes the same TARGET up with RESULT_OK and closes.
        if (REQ_CODE_EXCHANGE_HISTORY_BY_PAYPAL == requestCode && Activity.RESULT_OK == resultCode) {
            if (ExchangeFragment.class.getCanonicalName().equals(data.getStringExtra("TARGET"))) {

                Intent i = new Intent()
                        .putExtra("TARGET", ExchangeFragment.class.getCanonicalName());
                appbaseActivity.setResult(Activity.RESULT_OK, i);
                appbaseActivity.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }

    /**
     * Fetches one page of announcements newer or older than nothing in particular: the server gets
     * _insertTimeStamp in the URL path, 0 for the first page, otherwise the last content row's
     * timestamp. Guards run in order: an in-flight request, then connectivity, then the last-page
     * flag.
     */
    private void reqAnnounceList(final long _insertTimeStamp) {
        if (reqAnnounceListThread != null) return;
        // Without a connection, all three loading indicators are cleared and the network error
        // overlay is shown. The thread field stays null, so a later scroll or refresh can retry.
        if (!NetworkConnectChecker.instance.isNetworkEnable(appbaseActivity, 0)) {

            hideLoading(rootView);
            af_srl_announce.setRefreshing(false);
            af_pb_bottom_loading.setVisibility(View.GONE);
            appbaseActivity.showNetworkError(rootView);
            return;
        }

        // Past the last page, only the indicators are cleared; no request is made.
        if (isLastPage) {
            hideLoading(rootView);
            af_srl_announce.setRefreshing(false);
            af_pb_bottom_loading.setVisibility(View.GONE);
            return;
        }

        // The full-screen loader appears only for the very first request. Later pages use the
        // bottom spinner, and refreshes use the swipe spinner.
        if (isFirst) showLoading(rootView);
        String url = Api.getMainDomain() + "/user/getAnnounce/"+_insertTimeStamp;
        reqAnnounceListThread = Network.request.byGet(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                // Clears every loading indicator regardless of which one was shown, then frees the
                // single-request guard so the next page or refresh can start.
                AnnounceFragment.this.hideLoading(rootView); af_srl_announce.setRefreshing(false); af_pb_bottom_loading.setVisibility(View.GONE);

                isFirst = false;
                reqAnnounceListThread = null;
                return false;
            }

            @Override
            public void res401(@NonNull JsonObject o, @NonNull JsonArray e) {
                // On 401 the activity tries to sign in again. On success, the field is cleared
                // first so the guard at the top of reqAnnounceList does not drop the retry, and
                // the same timestamp is requested again. On failure, the loader is hidden and a
                // network error is shown whose button only dismisses the overlay.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        //재 네트워크 콜
                        reqAnnounceListThread = null;
                        reqAnnounceList(_insertTimeStamp);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        //네트워크 에러
                        AnnounceFragment.this.hideLoading(rootView);
                        appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appbaseActivity.hideOverlayButtonOne(rootView);
                            }
                        });
                    }
                });
            }

            // These status ranges leave the list and paging state unchanged.
            @Override
            public void res100s(@NonNull JsonObject o, @NonNull JsonArray e) {

            }

            @Override
            public void res300s(@NonNull JsonObject o, @NonNull JsonArray e) {

            }

            @Override
            public void res400s(@NonNull JsonObject o, @NonNull JsonArray e) {

            }

            // Forced sign-out, server maintenance and forced update are all handed to the
            // activity.
            @Override
            public void res499(@NonNull JsonObject o, @NonNull JsonArray e) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res503(@NonNull JsonObject o, @NonNull JsonArray e) {
                appbaseActivity.res503_serverUnderstructure(o, e);
            }

            @Override
            public void res505(@NonNull JsonObject o, @NonNull JsonArray e) {
                appbaseActivity.res505_forcedUpdate(o, e);
            }

            @Override
            public void res406(@NonNull JsonObject o, @NonNull JsonArray e) {

            }

            @Override
            public void res500s(@NonNull JsonObject o, @NonNull JsonArray e) {

            }

            @Override
            public void res200s(@NonNull JsonObject o, @NonNull JsonArray e) {
                // Clears the shared "has new announcement" flag, since the list has now been
                // fetched.
                GetDefaultInfo.hasNewAnnounce = false;

                if (announceList ==null) announceList = new ArrayList<>();

                // The response must carry is_last_page; this line runs outside the try block
                // below.
                isLastPage = o.get("is_last_page").getAsBoolean();
                JsonArray announces = getAsJsonArray(o);

                // The stored timestamp is the newest insert time seen on an earlier load. Items
                // newer than it go in the "new" section. max_insertTimestamp tracks the newest
                // time in this page so it can be saved afterward.
                long last_insertTimestamp = SP.instance.getAnnounceTimestamp(appbaseActivity);
                long max_insertTimestamp = 0;
                // A NullPointerException while parsing stops the loop at that item; rows already
                // added stay in the list.
                try {
                    for (JsonElement jelem : announces) {
                        JsonObject jobj = jelem.getAsJsonObject();
                        AnnounceDT announceDT = new AnnounceDT(jobj).setLayoutId(R.layout.announce_item_content);
                        if (max_insertTimestamp<announceDT.getInsertTimestamp()) max_insertTimestamp = announceDT.getInsertTimestamp();

                        // Example: with a stored value of 1000 and items at 1200, 1100 and 900 on
                        // an empty list, the result is [new header, 1200, 1100, old header, 900],
                        // and 1200 is then saved.
                        if (last_insertTimestamp<announceDT.getInsertTimestamp()) {
                            //new
                            if (has_newAnnounceTitle) {
                                announceList.add(announceDT);
                            } else {
                                // The first row ever added becomes the section header.
                                if (announceList.size()<=0) {
                                    announceList.add(new AnnounceDT().setStringId(R.string.STAA0167).setLayoutId(R.layout.announce_item_title));

                                } else {
                                    // The new header is expected only at index 0, so only that
                                    // slot is checked; if it is missing, the header is inserted at
                                    // the front.
                                    if (R.string.STAA0167 != announceList.get(0).getStringId()) {
                                        announceList.add(0, new AnnounceDT().setStringId(R.string.STAA0167).setLayoutId(R.layout.announce_item_title));
                                    }
                                }
                                announceList.add(announceDT);
                            }
                            has_newAnnounceTitle = true;
                        } else {
                            //old
                            if (has_oldAnnounceTitle) {
                                announceList.add(announceDT);
                            } else {
                                if (announceList.size()<=0) {
                                    announceList.add(new AnnounceDT().setStringId(R.string.STAA0168).setLayoutId(R.layout.announce_item_title));
                                } else {
                                    // The old header can sit after the new section, so the whole
                                    // list is scanned for it before one is appended.
                                    boolean isExists = false;
                                    for (AnnounceDT _announceDT : announceList) {
                                        if (R.string.STAA0168 == _announceDT.getStringId()) isExists = true;
                                    }
                                    if (!isExists) {
                                        announceList.add(new AnnounceDT().setStringId(R.string.STAA0168).setLayoutId(R.layout.announce_item_title));
                                    }
                                }
                                announceList.add(announceDT);
                            }
                            has_oldAnnounceTitle = true;
                        }
                    }
                } catch (NullPointerException err) {
                    LOG.w(err);
                }
                // The stored value only moves forward, so on the next load these items count as
                // old.
                if (last_insertTimestamp<max_insertTimestamp)
                SP.instance.setAnnounceTimestamp(appbaseActivity, max_insertTimestamp);


                // Shows the empty view only when neither this page nor any earlier one produced a
                // row.
                if (announceList!=null && announceList.size()>0) {
                    rootView.findViewById(R.id.af_ll_empty).setVisibility(View.GONE);
                    // After the first load, with rows already on screen, the whole list is
                    // redrawn so appended rows and any inserted header are picked up.
                    if (!isFirst && af_rv_announce.getChildCount()>0) {
                        try {
                            announceAdapter.notifyDataSetChanged();
                        } catch (Exception err) { announceAdapter.notifyDataSetChanged(); }
                    } else {
                        announceAdapter.notifyDataSetChanged();
                    }

                } else {
                    rootView.findViewById(R.id.af_ll_empty).setVisibility(View.VISIBLE);
                }
            }
        }, url).setHeader("Authorization", appbaseActivity.getAuthorization());
        reqAnnounceListThread.start();
    }

    /**
     * Reads announceList directly. The view type of each row is its layout resource id, so
     * onCreateViewHolder can inflate the type as a layout.
     */
    private class AnnounceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // With no data, type 0 maps to the dummy row in onCreateViewHolder.
            if (announceList ==null || announceList.size()==0) return 0;
            return announceList.get(position).getLayoutId();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Any type other than the two announce layouts falls through to an empty dummy row.
            switch (viewType) {
                case R.layout.announce_item_title: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                    return new AnnounceFragment.AnnounceTitleHolder(view);
                }
                case R.layout.announce_item_content: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                    return new AnnounceFragment.AnnounceContentHolder(view);
                }
                default: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appbase_item_dummy, parent, false);
                    return new AnnounceFragment.DummyHolder(view);
                }
            }
        }

        @Override
        public int getItemCount() {
            if (announceList ==null) { return 0; }
            return announceList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder_model, int position) {
            // -1 means the holder is no longer tied to a position, so nothing is bound. The
            // holder's adapter position is used instead of the position argument.
            int adapterPosition = holder_model.getAdapterPosition(); if (-1 == adapterPosition) return;
            // Dummy rows have nothing to bind.
            if (R.layout.announce_item_title != holder_model.getItemViewType() && R.layout.announce_item_content != holder_model.getItemViewType()) return;

            AnnounceDT announceDT = announceList.get(adapterPosition);
            // Headers are recognized by their stringId rather than by view type; content rows
            // always keep stringId 0.
            if (R.string.STAA0167 == announceDT.getStringId() || R.string.STAA0168 == announceDT.getStringId()) {
                setView_announceTitle((AnnounceTitleHolder) holder_model, announceDT);
            } else {
                setView_announceContent((AnnounceContentHolder) holder_model, announceDT);
            }
        }

        private void setView_announceTitle(AnnounceTitleHolder h, AnnounceDT dt) {
            SRMapper.instance.set(h.ait_ast_title, dt.getStringId());
        }

        /**
         * Shared by every content row; the row's AnnounceDT comes from the view tag set in
         * setView_announceContent. Rows without a tag, or with an action type not matched below,
         * do nothing.
         */
        private View.OnClickListener onClick_announce = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v==null || v.getTag()==null) return;
                AnnounceDT _announceDT = (AnnounceDT)v.getTag();

                // Market calculation notices are deliberately not tappable.
                if (PushType.market_calc_finish.name().equals(_announceDT.getAction_info_type()) ||
                        PushType.market_calculating.name().equals(_announceDT.getAction_info_type())) {
                    return;
                } else if (PushType.refund_success.name().equals(_announceDT.getAction_info_type()) ||
                        PushType.refund_cancel.name().equals(_announceDT.getAction_info_type())) {
                    // Refund notices open the PayPal exchange history for a result, which
                    // onActivityResult may forward up the activity stack.
                    startActivityForResult(new Intent(getContext(), FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeHistoryByPaypalFragment.class.getCanonicalName())
                            , REQ_CODE_EXCHANGE_HISTORY_BY_PAYPAL);
                } else if (PushType.view_exchange_feed.name().equals(_announceDT.getAction_info_type())) {
                    // Opens the completed-exchange comment screen with an item list that carries
                    // only the exchange status number, plus the parent comment number.
                    ExchangeCompletedItemList list = new ExchangeCompletedItemList();
                    list.exchangeStatusNum = _announceDT.getExchange_status_no();
                    startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentFragment.class.getCanonicalName())
                            .putExtra("completedItem", list)
                            .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT", _announceDT.getExchange_comment_no_parent())
                    );
                } else if (PushType.view_exchange_feed_good.name().equals(_announceDT.getAction_info_type())) {
                    ExchangeCompletedItemList list = new ExchangeCompletedItemList();
                    list.exchangeStatusNum = _announceDT.getExchange_status_no();
                    startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentFragment.class.getCanonicalName())
                            .putExtra("completedItem", list)
                            .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT", _announceDT.getExchange_comment_no_parent())
                    );
                }else if (PushType.view_exchange_feed_reply.name().equals(_announceDT.getAction_info_type())) {
                    // Reply notices open the reply screen in READ mode. The extra named
                    // ..._COMMENT_NO carries exchange_comment_no_parent, and ..._COMMENT_NO_PARENT
                    // carries exchange_comment_no.
                    startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                            .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                            .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", _announceDT.getExchange_status_no())
                            .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", _announceDT.getExchange_comment_no_parent())
                            .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT", _announceDT.getExchange_comment_no())
                    );
                }else if (PushType.view_exchange_feed_good_reply.name().equals(_announceDT.getAction_info_type())) {
                    startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                            .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                            .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", _announceDT.getExchange_status_no())
                            .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", _announceDT.getExchange_comment_no_parent())
                            .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT", _announceDT.getExchange_comment_no())
                    );
                }
            }
        };

        /**
         * Holders are recycled, so visibility is reset first in case an earlier bind hid the row.
         * When isCode is true, announceInfo is a string resource name looked up in the app
         * package; if the lookup or mapping throws, the row is hidden. Otherwise, announceInfo is
         * shown as text.
         */
        private void setView_announceContent(AnnounceContentHolder h, AnnounceDT dt) {

            h.aic_ll.setVisibility(View.VISIBLE);
            if (dt.isCode()) {
                try {
                    int res = getResources().getIdentifier(dt.getAnnounceInfo(), "string", appbaseActivity.getPackageName());
                    SRMapper.instance.set(h.aic_ast_content, res);
                } catch (Exception e) {
                    LOG.w(e);
                    h.aic_ll.setVisibility(View.GONE);
                }
            } else {
                Spannabler.instance.set(h.aic_ast_content, dt.getAnnounceInfo());
            }

            // Only announcements that carry an action type keep a tag; a recycled row loses the
            // previous row's tag, so the listener ignores its taps.
            h.aic_ll.getChildAt(0).setTag(dt.getAction_info_type()!=null ? dt : null);
            // The listener sits on the row's first child, which is the view that carries the tag.
            h.aic_ll.getChildAt(0).setOnClickListener(onClick_announce);

            long _LongTimeStamp = dt.getInsertTimestamp();
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTimeInMillis(_LongTimeStamp);
            calendar.setTimeZone(TimeZone.getDefault());
            // Shows the same insert timestamp that drives paging and the new/old split, formatted
            // as year, month, day, hour and minute.
            Spannabler.instance.set(h.aic_ast_date, LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, _LongTimeStamp));
        }
    }

    /**
     * One list row. Header rows come from the no-argument constructor and get only stringId and
     * layoutId, so their timestamp is 0. Content rows are parsed from a JSON item.
     */
    private class AnnounceDT {
        private boolean isCode = false;
        private int stringId = 0;
        private String announceInfo;
        private long insertTimestamp;
        private int layoutId;

        private String action_info_type;
        private String action_info_country_code;
        private long action_info_stock_comment_no;
        private int action_info_real_stock_code_no;
        private long action_info_stock_comment_no_parent;

        private long user_trade_status_no;

        private long rank_comment_no;
        private int rank_comment_type;
        private long rank_comment_no_parent;

        private long exchange_status_no;
        private long exchange_comment_no_parent;
        private long exchange_comment_no;

        private AnnounceDT() { }
        /**
         * Each key is read in its own try block, so a missing or mistyped key is logged and leaves
         * that field at its default. If action_info is absent, every action field keeps its
         * default and action_info_type stays null, which leaves the row untappable.
         */
        private AnnounceDT(JsonObject o) {
            try { announceInfo = o.get("announce_info").getAsString(); } catch (Exception e) { LOG.w(e); }
            try { insertTimestamp = o.get("insert_timestamp").getAsLong(); } catch (Exception e) { LOG.w(e); }
            try { isCode = o.get("is_code").getAsBoolean(); } catch (Exception e) { LOG.w(e); }

            JsonObject action_info_ = o.getAsJsonObject("action_info");
            try { action_info_type = action_info_.get("action_type").getAsString(); } catch (Exception e) { LOG.w(e); }
            try { action_info_country_code = action_info_.get("country_code").getAsString(); } catch (Exception e) { LOG.w(e); }
            try { action_info_stock_comment_no = action_info_.get("stock_comment_no").getAsLong(); } catch (Exception e) { LOG.w(e); }
            try { action_info_real_stock_code_no = action_info_.get("real_stock_code_no").getAsInt(); } catch (Exception e) { LOG.w(e); }
            try { action_info_stock_comment_no_parent = action_info_.get("stock_comment_no_parent").getAsLong(); } catch (Exception e) { LOG.w(e); }
            try { user_trade_status_no = action_info_.get("user_trade_status_no").getAsLong(); } catch (Exception e) { LOG.w(e); }

            try { rank_comment_no = action_info_.get("rank_comment_no").getAsLong(); } catch (Exception e) { LOG.w(e); }
            try { rank_comment_type = action_info_.get("rank_comment_type").getAsInt(); } catch (Exception e) { LOG.w(e); }
            try { rank_comment_no_parent = action_info_.get("rank_comment_no_parent").getAsLong(); } catch (Exception e) { LOG.w(e); }

            try { exchange_status_no = action_info_.get("exchange_status_no").getAsLong(); } catch (Exception e) { LOG.w(e); }
            try { exchange_comment_no_parent = action_info_.get("exchange_comment_no_parent").getAsLong(); } catch (Exception e) { LOG.w(e); }
            try { exchange_comment_no = action_info_.get("exchange_comment_no").getAsLong(); } catch (Exception e) { LOG.w(e); }
        }

        String getAnnounceInfo() {
            return announceInfo;
        }

        boolean isCode() {
            return isCode;
        }

        public AnnounceDT setCode(boolean code) {
            this.isCode = code;
            return this;
        }

        int getStringId() {
            return stringId;
        }

        AnnounceDT setStringId(int stringId) {
            this.stringId = stringId;
            return this;
        }

        long getInsertTimestamp() {
            return insertTimestamp;
        }

        int getLayoutId() {
            return layoutId;
        }

        AnnounceDT setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        String getAction_info_type() {
            return action_info_type;
        }

        AnnounceDT setAction_info_type(String action_info_type) {
            this.action_info_type = action_info_type;
            return this;
        }

        String getAction_info_country_code() {
            return action_info_country_code;
        }

        AnnounceDT setAction_info_country_code(String action_info_country_code) {
            this.action_info_country_code = action_info_country_code;
            return this;
        }

        long getAction_info_stock_comment_no() {
            return action_info_stock_comment_no;
        }

        void setAction_info_stock_comment_no(long action_info_stock_comment_no) {
            this.action_info_stock_comment_no = action_info_stock_comment_no;
        }

        int getAction_info_real_stock_code_no() {
            return action_info_real_stock_code_no;
        }

        void setAction_info_real_stock_code_no(int action_info_real_stock_code_no) {
            this.action_info_real_stock_code_no = action_info_real_stock_code_no;
        }

        long getAction_info_stock_comment_no_parent() {
            return action_info_stock_comment_no_parent;
        }

        void setUser_trade_status_no(long user_trade_status_no) {
            this.user_trade_status_no = user_trade_status_no;
        }

        long getUser_trade_status_no() {
            return user_trade_status_no;
        }

        void setRank_comment_no(long rank_comment_no) {
            this.rank_comment_no = rank_comment_no;
        }

        long getRank_comment_no() {
            return rank_comment_no;
        }

        void setRank_comment_no_parent(long rank_comment_no_parent) {
            this.rank_comment_no_parent = rank_comment_no_parent;
        }

        long getRank_comment_no_parent() {
            return rank_comment_no_parent;
        }

        void setAction_info_stock_comment_no_parent(long action_info_stock_comment_no_parent) {
            this.action_info_stock_comment_no_parent = action_info_stock_comment_no_parent;
        }

        int getRank_comment_type() {
            return rank_comment_type;
        }

        void setRank_comment_type(int rank_comment_type) {
            this.rank_comment_type = rank_comment_type;
        }

        long getExchange_status_no() {
            return exchange_status_no;
        }

        void setExchange_status_no(long exchange_status_no) {
            this.exchange_status_no = exchange_status_no;
        }

        long getExchange_comment_no_parent() {
            return exchange_comment_no_parent;
        }

        void setExchange_comment_no_parent(int exchange_comment_no_parent) {
            this.exchange_comment_no_parent = exchange_comment_no_parent;
        }

        long getExchange_comment_no() {
            return exchange_comment_no;
        }

        void setExchange_comment_no(long exchange_comment_no) {
            this.exchange_comment_no = exchange_comment_no;
        }

        /**
         * Prints the core fields and the stock comment fields; the trade, rank and exchange fields
         * are not included.
         */
        @Override
        public String toString() {
            return super.toString() + "announceInfo : " + announceInfo +", " +
                    "isCode : " + isCode + ", " +
                    "stringId : " + stringId + ", " +
                    "insertTimestamp : " + insertTimestamp + ", " +
                    "layoutId : " + layoutId + ", " +
                    "action_info_type : " + action_info_type + ", " +
                    "action_info_country_code : " + action_info_country_code + ", " +
                    "action_info_stock_comment_no : " + action_info_stock_comment_no + ", " +
                    "action_info_real_stock_code_no : " + action_info_real_stock_code_no + ", " +
                    "action_info_stock_comment_no_parent : " + action_info_stock_comment_no_parent
                    ;
        }
    }

    /**
     * Empty row used for any view type the adapter does not recognize.
     */
    public static class DummyHolder extends RecyclerView.ViewHolder {
        DummyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the header text view so binding does not search the view tree.
     */
    public static class AnnounceTitleHolder extends RecyclerView.ViewHolder {

        AutoSetText ait_ast_title;

        AnnounceTitleHolder(View itemView) {
            super(itemView);

            ait_ast_title = (AutoSetText)itemView.findViewById(R.id.ait_ast_title);
        }
    }

    /**
     * Caches the tappable container, the content text and the date text of a content row.
     */
    public static class AnnounceContentHolder extends RecyclerView.ViewHolder {

        LinearLayout aic_ll;
        AutoSetText aic_ast_content;
        AutoSetText aic_ast_date;

        AnnounceContentHolder(View itemView) {
            super(itemView);

            aic_ll = (LinearLayout)itemView.findViewById(R.id.aic_ll);
            aic_ast_content = (AutoSetText)itemView.findViewById(R.id.aic_ast_content);
            aic_ast_date = (AutoSetText)itemView.findViewById(R.id.aic_ast_date);
        }
    }

    public static final int REQUEST_CODE = 23232;
    /**
     * Links the refund row's startActivityForResult call to the check in onActivityResult.
     */
    private static final int REQ_CODE_EXCHANGE_HISTORY_BY_PAYPAL = 4389;
}
