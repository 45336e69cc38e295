/*
 * Shows a paged list of point-to-EC conversion history that is loaded from the server with a
 * timestamp cursor. onActivityCreated requests the first page, swipe-to-refresh clears the list
 * and starts again from cursor 0, and scrolling near the end asks for the next page using the last
 * row's insert timestamp in seconds. reqPointToECHistory keeps one request in flight through
 * reqUserCashPaypal and tags each request with historyRequestSeq, so responses to replaced
 * requests are dropped. Successful responses append rows to historyList, which HistoryAdapter
 * reads to bind date, EC and point values, and isLastPage stops load-more once the server reports
 * the final page.
 */
package com.sv.svl.l.business.point;

import android.annotation.SuppressLint;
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
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.view.AutoSetText;

import java.util.ArrayList;

public class PointToECHistoryFragment extends AppbaseFragment {
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int REQUEST_CODE = 4399;
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean isFirstRequest = true;
    /**
     * Set from each successful response's is_last_page field; while it is true, onLoadMore returns
     * without requesting anything.
     */
    private boolean isLastPage = false;

    private RecyclerView ptehf_rv_history;
    private HistoryAdapter historyAdapter;
    private LinearLayoutManager historyLayoutManager;
    private SwipeRefreshLayout ptehf_srl_history;
    private ProgressBar ptehf_pb_bottom_loading;

    /**
     * Holds the running history request. While it is non-null, reqPointToECHistory and onLoadMore
     * both return early. The current request's response handler sets it back to null.
     */
    private Network.RequestThread reqUserCashPaypal;
    /**
     * Incremented for each history request. Responses of older requests are ignored.
     */
    private int historyRequestSeq = 0;
    /**
     * Shared by the response handler, which appends, the refresh and retry paths, which clear it,
     * and the adapter, which reads it. It stays null until the first successful response, and
     * getItemCount treats null as zero rows.
     */
    private ArrayList<PointToECHistoryDT> historyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, which is why the InflateParams lint warning is
        // suppressed on this method.
        rootView = inflater.inflate(R.layout.point_to_ec_history_fragment, null);

        ///////////////////////////////////////////////////////////////////////////////////////////

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.SVLA0012, 0);
        // The header's back button and the exchange button below both close the hosting activity
        // rather than navigating inside it.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, null);

        historyLayoutManager = new LinearLayoutManager(appbaseActivity);
        ptehf_rv_history = (RecyclerView) rootView.findViewById(R.id.ptehf_rv_history);
        ptehf_rv_history.setLayoutManager(historyLayoutManager);
        historyAdapter = new HistoryAdapter();
        ptehf_rv_history.setAdapter(historyAdapter);

        rootView.findViewById(R.id.ptehf_ast_goExchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appbaseActivity.finish();
            }
        });
        ptehf_srl_history = (SwipeRefreshLayout) rootView.findViewById(R.id.ptehf_srl_history);
        ptehf_srl_history.setOnRefreshListener(history_refreshListener);
        // The load-more listener is attached here and again after every response in the request
        // handler.
        ptehf_rv_history.addOnScrollListener(history_loadMoreListener);
        ptehf_pb_bottom_loading = (ProgressBar) rootView.findViewById(R.id.ptehf_pb_bottom_loading);

        ///////////////////////////////////////////////////////////////////////////////////////////

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ///////////////////////////////////////////////////////////////////////////////////////////

        showLoading(rootView);
        // The first page uses cursor 0 with isRefresh false. Because isFirstRequest is still true,
        // reqPointToECHistory calls showLoading a second time.
        reqPointToECHistory(0, false);

        ///////////////////////////////////////////////////////////////////////////////////////////
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public SwipeRefreshLayout.OnRefreshListener history_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // Clearing the list and dropping reqUserCashPaypal lets a refresh start even while a page
        // request is running. That older request's response is then ignored, because the new call
        // increments historyRequestSeq.
        @Override
        public void onRefresh() {
            if (null != historyList) historyList.clear();
            showLoading(rootView);
            // The swipe spinner is stopped at once, and showLoading serves as the indicator during
            // the reload.
            if (null != ptehf_srl_history) ptehf_srl_history.setRefreshing(false);
            reqUserCashPaypal = null;
            // With isFirstRequest true, the response redraws the whole list instead of notifying
            // only the appended rows.
            isFirstRequest = true;
            if (null != historyAdapter) historyAdapter.notifyDataSetChanged();

            if (null != ptehf_srl_history && null != historyAdapter) {
                // Passing true skips the extra showLoading call inside reqPointToECHistory, since
                // loading was already shown above.
                reqPointToECHistory(0, true);
            }
        }
    };

    private EndlessRecyclerOnScrollListener history_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int page) {
            if (isLastPage) return;
            // Checking the in-flight request here, and not only inside reqPointToECHistory, keeps
            // the bottom progress bar from appearing for a request that would be refused.
            if (null != reqUserCashPaypal) return;

            if (null != historyList && historyList.size() > 0) {
                PointToECHistoryDT alimasooDT = historyList.get(historyList.size() - 1);
                ptehf_pb_bottom_loading.setVisibility(View.VISIBLE);
                // The cursor is the last row's insert timestamp cut to whole seconds. For example,
                // 1500000000123 becomes 1500000000, because integer division drops the last three
                // digits.
                reqPointToECHistory(alimasooDT.getInsert_timestamp() / 1000L, false);
            } else {
                // With no rows yet, load-more falls back to the first page and does not show the
                // bottom progress bar.
                reqPointToECHistory(0, false);
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 포인트 EC 전환 내역 조회
     */
    public void reqPointToECHistory(final long _insert_timestamp, final boolean _isRefresh) {
        // Only one request can run at a time, and calls made while one is running are dropped, not
        // queued.
        if (null != reqUserCashPaypal) return;
        // The cursor goes in the path, e.g. cursor 1500000000 gives
        // ".../exchange/getPointToEcList/1500000000". 0 is used for the first page.
        String url = Api.getSubDomain() + "/exchange/getPointToEcList" + "/" + _insert_timestamp;

        // Captured per request so that the response handler can compare it with the latest
        // sequence value.
        final int requestSeq = ++historyRequestSeq;
        // The full-screen loading indicator is shown only for a first load that is not a swipe
        // refresh.
        if (!_isRefresh && isFirstRequest) showLoading(rootView);
        reqUserCashPaypal = Network.request.byGet(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A response to a request that has since been replaced is ignored.
                if (requestSeq != historyRequestSeq) return false;
                super.handleMessage(msg);
                // Every current response, success or not, stops all three loading indicators and releases
                // the in-flight guard.
                ptehf_srl_history.setRefreshing(false);
                ptehf_pb_bottom_loading.setVisibility(View.GONE);
                hideLoading(rootView);
                isFirstRequest = false;
                ptehf_rv_history.addOnScrollListener(history_loadMoreListener);
                history_loadMoreListener.reset();
                reqUserCashPaypal = null;
                // Status -1 and 200 show no error overlay; any other status does. The overlay's
                // retry clears the list and reloads from timestamp 0 as a first request.
                if (-1 != getStatusCode() && 200 != getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                            if (null != historyList) historyList.clear();
                            historyAdapter.notifyDataSetChanged();
                            isFirstRequest = true;
                            reqPointToECHistory(0, false);
                        }
                    });
                }
                return false;
            }

            // These empty 4xx, 5xx, 3xx and 1xx handlers do nothing themselves. Any status other
            // than -1 and 200 still gets the error overlay from handleMessage.
            @Override
            public void res400s(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
            }

            @Override
            public void res401(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
                // After a successful re-sign-in, the same request is retried with the same cursor
                // and refresh flag; if re-sign-in fails, a network error is shown instead.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqPointToECHistory(_insert_timestamp, _isRefresh);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError();
                    }
                });
            }

            @Override
            public void res406(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
                appbaseActivity.showServerResponse_when406(rootView, _ans, _indicates);
            }

            @Override
            public void res499(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res503(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
                appbaseActivity.res503_serverUnderstructure(_ans, _indicates);
            }

            @Override
            public void res505(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
                appbaseActivity.res505_forcedUpdate(_ans, _indicates);
            }

            @Override
            public void res500s(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
            }

            @Override
            public void res300s(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
            }

            @Override
            public void res200s(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
                // A null or empty list is replaced with a new one, so after a refresh or retry the
                // rows go into a fresh list.
                if (null == historyList || historyList.size() <= 0) {
                    historyList = new ArrayList<>();
                }
                // Marks where the new rows begin. For example, 20 existing rows plus 10 received
                // gives notifyItemRangeInserted(20, 10).
                final int insertStart = historyList.size();
                // A missing or malformed values array is only logged, and any rows parsed before
                // the failure stay in the list.
                try {
                    JsonArray jsonArray = _ans.getAsJsonArray("values");
                    for (JsonElement element : jsonArray) {
                        historyList.add(new PointToECHistoryDT(element.getAsJsonObject()));
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }

                isLastPage = _ans.get("is_last_page").getAsBoolean();
                // After the first load only the newly appended rows are notified as inserted. If
                // the range call throws, the whole list is redrawn.
                if (!isFirstRequest && ptehf_rv_history.getChildCount() > 0) {
                    try {
                        historyAdapter.notifyItemRangeInserted(insertStart, historyList.size() - insertStart);
                    } catch (Exception e) {
                        historyAdapter.notifyDataSetChanged();
                    }
                } else {
                    historyAdapter.notifyDataSetChanged();
                }
                // The empty view is toggled on the total list size, so a later page with no rows
                // does not replace existing rows with the empty view.
                if (historyList.size() <= 0) {
                    rootView.findViewById(R.id.ptehf_ll_empty).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.ptehf_ll_empty).setVisibility(View.GONE);
                }
            }

            @Override
            public void res100s(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
            }
        }, url)
                .setHeader("Authorization", appbaseActivity.getAuthorization())
        ;
        reqUserCashPaypal.start();
    }

    /**
     * Adapter
     */
    private class HistoryAdapter extends RecyclerView.Adapter<PointToECHistoryViewHolder> {

        @SuppressLint("InflateParams")
        @Override
        public PointToECHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PointToECHistoryViewHolder(LayoutInflater.from(appbaseActivity).inflate(R.layout.point_to_ec_history_item, null));
        }

        @Override
        public void onBindViewHolder(PointToECHistoryViewHolder holder, int position) {
            // Uses getAdapterPosition instead of the position argument and skips binding when the
            // holder currently has no adapter position.
            int vh_position = holder.getAdapterPosition();
            if (RecyclerView.NO_POSITION == vh_position) return;
            PointToECHistoryDT alimasooDT = historyList.get(vh_position);

            // Shows the date as year-month-day from the stored insert timestamp. EC and point
            // amounts are formatted through LocalizeNumber.
            holder.ehbpi_ast_date.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, alimasooDT.getInsert_timestamp()));
            holder.ehbpi_ast_ec_value.setText(LocalizeNumber.withFormat(alimasooDT.getEC()));
            holder.ehbpi_ast_point_value.setText(LocalizeNumber.withFormat(alimasooDT.getPoint()));
        }

        @Override
        public int getItemCount() {
            if (null == historyList) return 0;
            return historyList.size();
        }
    }

    /**
     * Looks up each row view by id once per holder, so onBindViewHolder only has to set text.
     */
    static class PointToECHistoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ehbpi_ll_item;
        AutoSetText ehbpi_ast_date;
        AutoSetText ehbpi_ast_ec_value;
        AutoSetText ehbpi_ast_point_value;


        PointToECHistoryViewHolder(View itemView) {
            super(itemView);
            ehbpi_ll_item = (LinearLayout) itemView.findViewById(R.id.ehbpi_ll_item);
            ehbpi_ast_date = (AutoSetText) itemView.findViewById(R.id.ehbpi_ast_date);
            ehbpi_ast_ec_value = (AutoSetText) itemView.findViewById(R.id.ehbpi_ast_ec_value);
            ehbpi_ast_point_value = (AutoSetText) itemView.findViewById(R.id.ehbpi_ast_point_value);
        }
    }
}
