/*
 * Shows the user's PayPal exchange history as a paged list with pull-to-refresh and loading of
 * further pages on scroll. reqUserCashPaypal fetches each page with a GET whose last path segment
 * is 0 for the first page, or the user_paypal_no of the last loaded row for the next one; parsed
 * rows are appended to paypalList, which HistoryAdapter reads directly. The reqUserCashPaypal
 * field holds the request in flight, so at most one runs at a time, and requestGeneration lets a
 * refresh discard responses from requests started earlier. Tapping a row opens a detail screen for
 * that item, and the redeem button offers to start a new PayPal exchange.
 */
package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.RelativeLayout;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;

import java.util.ArrayList;

public class ExchangeHistoryByPaypalFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 4389;

    private RecyclerView ehbpf_rv_history;
    /**
     * Loaded rows in the order the server returned them; null until the first successful response.
     * The adapter reads this list directly, so each change must be followed by a notify call.
     */
    private ArrayList<ExchangedByPaypalDT> paypalList;
    private HistoryAdapter historyAdapter;
    private LinearLayoutManager historyLayoutManager;

    /**
     * Non-null while a request is outstanding; reqUserCashPaypal and onLoadMore both return early
     * while it is set, and the current request's response clears it.
     */
    private Network.RequestThread reqUserCashPaypal;

    /**
     * Advanced on every refresh. A response whose request was started before that is ignored.
     */
    private int requestGeneration = 0;

    /**
     * True until a response for the current load cycle arrives. It decides whether
     * reqUserCashPaypal shows the full-screen loader and whether res200s uses a full refresh
     * instead of a range insert.
     */
    private boolean isFirstRequest = true;
    /**
     * Taken from the server's is_last_page flag and checked only by onLoadMore. A refresh leaves
     * it alone because the refresh's own response sets it again.
     */
    private boolean isLastPage = false;
    private ProgressBar ehbpf_pb_bottom_loading;
    private SwipeRefreshLayout ehbpf_srl_history;


    /**
     * Clears the rows and drops the pending request. Nulling reqUserCashPaypal lets a new request
     * start at once, and incrementing requestGeneration makes the old request's response be
     * ignored when it arrives. The swipe spinner is stopped right away because the full-screen
     * loader is shown instead.
     */
    public SwipeRefreshLayout.OnRefreshListener history_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (null != paypalList) paypalList.clear();

            showLoading(rootView);
            if (null != ehbpf_srl_history) ehbpf_srl_history.setRefreshing(false);

            reqUserCashPaypal = null;
            requestGeneration++;
            isFirstRequest = true;

            if (null != historyAdapter) historyAdapter.notifyDataSetChanged();

            // The first page is requested as a refresh, which skips the extra showLoading in
            // reqUserCashPaypal. This only happens once onCreateView has created the layout and
            // the adapter.
            if (null != ehbpf_srl_history && null != historyAdapter) {
                reqUserCashPaypal(0, true);
            }
        }
    };
    /**
     * Asks for the next page only when the server reported more pages and no request is running.
     * With rows loaded, the cursor is the last row's user_paypal_no; for example, a last row
     * numbered 512 gives a URL ending in /512. With no rows yet, 0 asks for the first page. The
     * bottom progress bar is shown only in the cursor case, and current_page is not used.
     */
    private EndlessRecyclerOnScrollListener history_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int current_page) {
            if (isLastPage) return;
            if (null != reqUserCashPaypal) return;

            if (null != paypalList && paypalList.size() > 0) {
                ExchangedByPaypalDT lastData = paypalList.get(paypalList.size() - 1);

                ExchangeHistoryByPaypalFragment.this.ehbpf_pb_bottom_loading.setVisibility(View.VISIBLE);

                reqUserCashPaypal(lastData.getUser_paypal_no(), false);
            } else {
                reqUserCashPaypal(0, false);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exchange_history_by_paypal_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0150, 0);
        initHeadDefaultEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.finish();
                    }
                },
                null
        );

        historyLayoutManager = new LinearLayoutManager(appbaseActivity);

        ehbpf_rv_history = (RecyclerView) rootView.findViewById(R.id.ehbpf_rv_history);
        ehbpf_rv_history.setLayoutManager(historyLayoutManager);

        historyAdapter = new HistoryAdapter();
        ehbpf_rv_history.setAdapter(historyAdapter);

        rootView.findViewById(R.id.ehbpf_ast_goExchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_redeem();
            }
        });

        ehbpf_srl_history = (SwipeRefreshLayout) rootView.findViewById(R.id.ehbpf_srl_history);
        ehbpf_srl_history.setOnRefreshListener(history_refreshListener);
        // The same load-more listener is also added again in the response handler after each
        // response.
        ehbpf_rv_history.addOnScrollListener(history_loadMoreListener);

        ehbpf_pb_bottom_loading = (ProgressBar) rootView.findViewById(R.id.ehbpf_pb_bottom_loading);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the first page under the full-screen loader once the activity exists.
        showLoading(rootView);
        reqUserCashPaypal(0, false);
    }


    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }


    @SuppressLint("HandlerLeak")
    public void reqUserCashPaypal(final long _userPaypalNo, final boolean _isRefresh) {
        // Overlapping calls are dropped, not queued, so a load-more during a pending request does
        // nothing.
        if (null != reqUserCashPaypal) return;

        String url = Api.getSubDomain() + "/exchange/getUserCashPaypal/" + _userPaypalNo;
        // The generation at start is captured so the handler can tell whether a refresh happened
        // while this request was pending.
        final int generation = requestGeneration;

        // A refresh already showed the loader in the refresh listener, so the loader is shown here
        // only for a first, non-refresh request.
        if (!_isRefresh && isFirstRequest) {
            showLoading(rootView);
        }

        reqUserCashPaypal = Network.request.byGet(
                new Nandler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // A response from before the latest refresh returns before
                        // super.handleMessage and touches neither the list, the indicators nor the
                        // pending handle, which now belongs to the newer request.
                        if (generation != requestGeneration) return;
                        super.handleMessage(msg);

                        // Every response to the current request resets all loading indicators
                        // and clears the pending handle, so further pages can be requested
                        // whatever the status was.
                        ehbpf_srl_history.setRefreshing(false);
                        ehbpf_pb_bottom_loading.setVisibility(View.GONE);
                        hideLoading(rootView);

                        isFirstRequest = false;

                        ehbpf_rv_history.addOnScrollListener(history_loadMoreListener);
                        history_loadMoreListener.reset();
                        reqUserCashPaypal = null;

                        // A status other than 200 or -1 shows an error overlay. Its button closes
                        // the overlay, clears the list and reloads the first page as a first
                        // request.
                        if (-1 != getStatusCode() && 200 != getStatusCode()) {
                            appbaseActivity.showNetworkError(
                                    rootView,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            appbaseActivity.hideOverlayButtonOne(rootView);

                                            if (null != paypalList) paypalList.clear();
                                            historyAdapter.notifyDataSetChanged();
                                            isFirstRequest = true;
                                            reqUserCashPaypal(0, false);
                                        }
                                    }
                            );
                        }
                    }

                    @Override
                    public void res401(@NonNull JsonObject responseJO, @NonNull JsonArray responseJA) {
                        // On 401 the activity tries to sign in again. On success the same page
                        // request is repeated with the original cursor and refresh flag; otherwise
                        // a network error is shown.
                        appbaseActivity.reSiginin_when401(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        reqUserCashPaypal(_userPaypalNo, _isRefresh);
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        appbaseActivity.showNetworkError();
                                    }
                                }
                        );
                    }

                    @Override
                    public void res406(@NonNull JsonObject responseJO, @NonNull JsonArray responseJA) {
                        appbaseActivity.showServerResponse_when406(rootView, responseJO, responseJA);
                    }

                    @Override
                    public void res499(@NonNull JsonObject responseJO, @NonNull JsonArray responseJA) {
                        appbaseActivity.showForcedSignout_499Dialog();
                    }

                    @Override
                    public void res503(@NonNull JsonObject responseJO, @NonNull JsonArray responseJA) {
                        appbaseActivity.res503_serverUnderstructure(responseJO, responseJA);
                    }

                    @Override
                    public void res505(@NonNull JsonObject responseJO, @NonNull JsonArray responseJA) {
                        appbaseActivity.res505_forcedUpdate(responseJO, responseJA);
                    }

                    @Override
                    public void res200s(@NonNull JsonObject responseJO, @NonNull JsonArray responseJA) {
                        // A null or empty list is replaced, so previousSize is 0 on the first load
                        // and after a refresh, and more than 0 when a page is appended.
                        if (null == paypalList || paypalList.size() <= 0) {
                            paypalList = new ArrayList<>();
                        }
                        int previousSize = paypalList.size();

                        // A missing or malformed values array is only logged; rows parsed before
                        // the failure stay in the list and are still shown.
                        try {
                            JsonArray valuesJA = responseJO.getAsJsonArray("values");

                            for (JsonElement value : valuesJA) {
                                paypalList.add(new ExchangedByPaypalDT(value.getAsJsonObject()));
                            }
                        } catch (Exception e) {
                            LOG.e(e);
                        }

                        // This flag alone decides whether onLoadMore will ask for another page.
                        isLastPage = responseJO.get("is_last_page").getAsBoolean();

                        // After the first load, only the appended rows are reported as inserted.
                        // Example: 20 items before and 30 after gives notifyItemRangeInserted(20,
                        // 10). If that throws, everything is refreshed.
                        if (!isFirstRequest && ehbpf_rv_history.getChildCount() > 0) {
                            int positionStart = previousSize;
                            int itemCount = paypalList.size() - previousSize;

                            try {
                                historyAdapter.notifyItemRangeInserted(positionStart, itemCount);
                            } catch (Exception e) {
                                historyAdapter.notifyDataSetChanged();
                            }
                        } else {
                            historyAdapter.notifyDataSetChanged();
                        }

                        // After each successful page, the empty-state view is shown exactly when
                        // the list has no rows.
                        if (paypalList.size() <= 0) {
                            rootView.findViewById(R.id.ehbpf_ll_empty).setVisibility(View.VISIBLE);
                        } else {
                            rootView.findViewById(R.id.ehbpf_ll_empty).setVisibility(View.GONE);
                        }
                    }

                    // These ranges need no extra handling here; handleMessage has already reset
                    // the indicators and shown the error overlay for any status other than 200 or
                    // -1.
                    @Override
                    public void res100s(@NonNull JsonObject responseJO, @NonNull JsonArray responseJA) {
                    }

                    @Override
                    public void res300s(@NonNull JsonObject responseJO, @NonNull JsonArray responseJA) {
                    }

                    @Override
                    public void res400s(@NonNull JsonObject responseJO, @NonNull JsonArray responseJA) {
                    }

                    @Override
                    public void res500s(@NonNull JsonObject responseJO, @NonNull JsonArray responseJA) {
                    }
                },
                url
        ).setHeader(
                "Authorization", appbaseActivity.getAuthorization()
        );
        reqUserCashPaypal.start();
    }

    /**
     * Shows a two-button overlay. The first button only closes it. The second closes it and opens
     * ExchangeFragment in a FragmentHolderActivity, with CONNECTED_APP_EXCHANGE_PAYPAL set to
     * true.
     */
    private void onClick_redeem() {
        appbaseActivity.showOverlayButtonTwo(
                R.string.SVLB0017,
                R.string.SUIN0006,
                R.string.SUIN0007,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonTwo();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonTwo();

                        // The PayPal exchange opens with the extra set below.
                        Intent launchIntent = new Intent(appbaseActivity, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeFragment.class.getCanonicalName());

                        // Companion app not installed: open its store page instead
                        if (launchIntent == null) {
                            startActivity(
                                    new Intent()
                                            .setAction(Intent.ACTION_VIEW)
                                            .setData(Uri.parse("market://details?id=com.example.exchangeapp"))
                            );
                        } else {
                            startActivity(launchIntent.putExtra("CONNECTED_APP_EXCHANGE_PAYPAL", true));
                        }
                    }
                }
        );
    }

    /**
     * Holds the views of one history row, found once when the row is inflated so that binding does
     * not search the view tree again.
     */
    static class PaypalHistoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ehbpi_ll_item;

        AutoSetText ehbpi_ast_title, ehbpi_ast_date;

        AutoSetText ehbpi_ast_ec_value, ehbpi_ast_user_value, ehbpi_ast_user_code, ehbpi_ast_usd_value;

        /**
         * Row for the amount in the user's own currency; onBindViewHolder hides it for USD.
         */
        RelativeLayout ehbpi_ll_user;

        PaypalHistoryViewHolder(View v) {
            super(v);

            ehbpi_ll_item = (LinearLayout) v.findViewById(R.id.ehbpi_ll_item);

            ehbpi_ast_title = (AutoSetText) v.findViewById(R.id.ehbpi_ast_title);
            ehbpi_ast_date = (AutoSetText) v.findViewById(R.id.ehbpi_ast_date);

            ehbpi_ast_ec_value = (AutoSetText) v.findViewById(R.id.ehbpi_ast_ec_value);
            ehbpi_ast_user_value = (AutoSetText) v.findViewById(R.id.ehbpi_ast_user_value);
            ehbpi_ast_user_code = (AutoSetText) v.findViewById(R.id.ehbpi_ast_user_code);
            ehbpi_ast_usd_value = (AutoSetText) v.findViewById(R.id.ehbpi_ast_usd_value);

            ehbpi_ll_user = (RelativeLayout) v.findViewById(R.id.ehbpi_ll_user);
        }

    }

    private class HistoryAdapter extends RecyclerView.Adapter<PaypalHistoryViewHolder> {
        @SuppressLint("InflateParams")
        @Override
        public PaypalHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row does not get the RecyclerView's layout
            // params.
            return new PaypalHistoryViewHolder(
                    LayoutInflater
                            .from(appbaseActivity)
                            .inflate(R.layout.exchange_history_by_paypal_item, null)
            );
        }

        @Override
        public void onBindViewHolder(final PaypalHistoryViewHolder holder, int position) {
            // Uses the holder's adapter position instead of the position argument, and skips
            // binding when the holder has none, such as while it is being removed.
            int adapterPosition = holder.getAdapterPosition();
            if (RecyclerView.NO_POSITION == adapterPosition) return;

            final ExchangedByPaypalDT ed  = paypalList.get(adapterPosition);

            // Statuses 10, 20 and 30 each set their own title color and string. For any other
            // status the title keeps whatever a recycled holder showed before.
            if (10 == ed.getSts()) {
                holder.ehbpi_ast_title.setTextColor(Color.parseColor("#242424"));
                SRMapper.instance.set(holder.ehbpi_ast_title, R.string.STAB0245);
            }
            else if (20 == ed.getSts()) {
                holder.ehbpi_ast_title.setTextColor(Color.parseColor("#2f94fb"));
                SRMapper.instance.set(holder.ehbpi_ast_title, R.string.STAB0247);
            }
            else if (30 == ed.getSts()) {
                holder.ehbpi_ast_title.setTextColor(Color.parseColor("#d84737"));
                SRMapper.instance.set(holder.ehbpi_ast_title, R.string.STAB0248);
            }

            // The insert timestamp is shown as a localized year-month-day date.
            holder.ehbpi_ast_date.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, ed.getInsert_timestamp()));

            holder.ehbpi_ast_ec_value.setText(LocalizeNumber.withFormat(ed.getVank_coin()));
            holder.ehbpi_ast_usd_value.setText(LocalizeNumber.withFormat(ed.getAmount()));
            holder.ehbpi_ast_user_value.setText(LocalizeNumber.withFormat(ed.getCurrency_amount()));
            holder.ehbpi_ast_user_code.setText(ed.getCurrency_code());

            // Exact match only: the local-currency row is shown for any other code, including
            // null.
            if ("USD".equals(ed.getCurrency_code())) {
                holder.ehbpi_ll_user.setVisibility(View.GONE);
            } else {
                holder.ehbpi_ll_user.setVisibility(View.VISIBLE);
            }

            // The bound item is stored as the row's tag, so the single shared onClick_title
            // listener can tell which item was tapped.
            holder.ehbpi_ll_item.setTag(ed);
            holder.ehbpi_ll_item.setOnClickListener(onClick_title);
        }

        @Override
        public int getItemCount() {
            if (null == paypalList) return 0;
            return paypalList.size();
        }

        /**
         * One listener serves every row. It ignores views whose tag is not an ExchangedByPaypalDT,
         * and otherwise opens ExchangeByPaypalInfoFragment, passing the item as an extra keyed by
         * ExchangedByPaypalDT's canonical class name.
         */
        View.OnClickListener onClick_title = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == v || null == v.getTag() || !(v.getTag() instanceof ExchangedByPaypalDT)) return;

                ExchangedByPaypalDT data = (ExchangedByPaypalDT) v.getTag();

                startActivity(
                        new Intent(
                                appbaseActivity,
                                FragmentHolderActivity.class
                        ).putExtra(
                                FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypalInfoFragment.class.getCanonicalName()
                        ).putExtra(
                                ExchangedByPaypalDT.class.getCanonicalName(), data
                        )
                );

            }
        };

    }

}
