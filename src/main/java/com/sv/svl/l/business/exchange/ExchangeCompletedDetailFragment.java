/*
 * Shows the list of completed exchanges for one exchange status number taken from the host
 * activity's intent. onCreateView reads exchange_status_no and exchange_rate, builds the history
 * URL and calls getHistory. On a 2xx reply, getHistory parses the "values" array into historyItem
 * objects and installs a fresh adapter. Each row shows the coin amount, the amount in the standard
 * currency, that amount multiplied by exchange_rate in the member's currency, and the date. The
 * member-currency views are hidden for members whose country code is "us". The progress bar is
 * shown when a request starts and hidden in the Netback's handleMessage.
 */
package com.sv.svl.l.business.exchange;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.view.AutoSetText;

import java.util.ArrayList;

public class ExchangeCompletedDetailFragment extends AppbaseFragment {
    public ExchangeCompletedDetailFragment() {
    }

    RecyclerView ecdf_rv_exchange_history;
    ProgressBar ecdf_progressbar;

    String history_url;
    /**
     * Both values default to 0 when the intent lacks the extra, which makes every converted amount
     * 0.
     */
    long exchange_status_no = 0;
    float exchange_rate = 0;
    String member_country;

    /**
     * One list instance is reused across responses and cleared in place, so any adapter created
     * earlier sees the same object.
     */
    ArrayList<historyItem> historyItemArrayList;

    /**
     * Scratch field overwritten for each array element during parsing.
     */
    JsonObject tmpJsonObject;

    JsonArray tmpJsonArray;

    UserExchangeCompletedAdapter userExchangeCompletedAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params from the XML are not applied
        // against a container.
        rootView = inflater.inflate(R.layout.exchange_completed_detail_fragment, null);

        /* head */
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0150, 0);
        initHeadDefaultEvent(v -> onBackPressed(), null);

        ecdf_rv_exchange_history = rootView.findViewById(R.id.ecdf_rv_exchange_history);
        ecdf_progressbar = rootView.findViewById(R.id.ecdf_progressbar);

        exchange_status_no = appbaseActivity.getIntent().getLongExtra("exchange_status_no", 0);
        exchange_rate = appbaseActivity.getIntent().getFloatExtra("exchange_rate", 0);

        // For example, exchange_status_no 42 gives the sub-domain followed by
        // "/exchange/comment/getExchangeHistory/42/0".
        history_url = Api.getSubDomain() + "/exchange/comment/getExchangeHistory/" + exchange_status_no + "/0";

        // Lower-cased so the comparison with "us" in onBindViewHolder also matches "US".
        member_country = appbaseActivity.getSignedMember().getCountryCode().toLowerCase();
        // A new request is sent every time the view is created.
        getHistory(history_url);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole host activity rather than popping the fragment.
        appbaseActivity.finish();
    }

    public void getHistory(final String _url) {
        ecdf_progressbar.setVisibility(View.VISIBLE);
        Network.request.byGet(new Netback() {
            @Override
            public void res200s(@NonNull JsonObject res200_jsonObject, @NonNull JsonArray res200_jsonArray) {
                try {
                    // Gson's getAsJsonArray returns null for a missing key, and the size call
                    // below then throws. That exception, or any missing field or wrong type, is
                    // only logged by the catch. In that case the list may be left partly filled
                    // and no new adapter is set.
                    tmpJsonArray = res200_jsonObject.getAsJsonArray("values");
                    if (historyItemArrayList == null) {
                        historyItemArrayList = new ArrayList<>();
                    }
                    // Clearing first keeps a retried request, such as the one after re-sign-in,
                    // from appending duplicate rows.
                    historyItemArrayList.clear();
                    for (int i = 0; i < tmpJsonArray.size(); i++) { //values의 크기만큼 루프
                        tmpJsonObject = tmpJsonArray.get(i).getAsJsonObject();
                        // Every entry must carry exchange_no, vank_coin, amount, currency_code and
                        // update_timestamp with values convertible to these types.
                        historyItemArrayList.add(new ExchangeCompletedDetailFragment.historyItem(tmpJsonObject.get("exchange_no").getAsInt(),
                                tmpJsonObject.get("vank_coin").getAsLong(),
                                tmpJsonObject.get("amount").getAsFloat(),
                                tmpJsonObject.get("currency_code").getAsString(),
                                tmpJsonObject.get("update_timestamp").getAsLong()));
                    }
                    // A new adapter is built for each successful response and laid out vertically.
                    userExchangeCompletedAdapter = new UserExchangeCompletedAdapter(appbaseActivity, historyItemArrayList);

                    ecdf_rv_exchange_history.setAdapter(userExchangeCompletedAdapter);
                    ecdf_rv_exchange_history.setLayoutManager(new LinearLayoutManager(appbaseActivity));
                } catch (Exception e) {
                    LOG.e(e);
                }
            }

            @Override
            public void res100s(@NonNull JsonObject res100_jsonObject, @NonNull JsonArray res100_jsonArray) { // 네트워크 불안정
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(@NonNull JsonObject res300_jsonObject, @NonNull JsonArray res300_jsonArray) {
            }

            @Override
            public void res400s(@NonNull JsonObject res400_jsonObject, @NonNull JsonArray res400_jsonArray) {
            }

            @Override
            public void res401(@NonNull JsonObject res401_jsonObject, @NonNull JsonArray res401_jsonArray) { // 재로그인 후 재시도
                // After a successful re-sign-in, the same URL is fetched again. If re-sign-in
                // fails, a network error is shown on the root view.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        getHistory(_url);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(@NonNull JsonObject res406_jsonOnject, @NonNull JsonArray res406_jsonObject1) {
                appbaseActivity.showServerResponse_when406(rootView, res406_jsonOnject, res406_jsonObject1);
            }

            @Override
            public void res499(@NonNull JsonObject res499_jsonObject, @NonNull JsonArray res499_jsonArray) { // 강제탈퇴당한회원
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject res500_jsonObject, @NonNull JsonArray res500_jsonArray) {
            }

            @Override
            public void res503(@NonNull JsonObject res503_jsonObject, @NonNull JsonArray res503_jsonObject1) {
                appbaseActivity.res503_serverUnderstructure(res503_jsonObject, res503_jsonObject1);
            }

            @Override
            public void res505(@NonNull JsonObject res505_jsonObject, @NonNull JsonArray res505_jsonArray) {// 강제업데이트상황
                appbaseActivity.res505_forcedUpdate(res505_jsonObject, res505_jsonArray);
            }

            @Override
            public boolean handleMessage(Message msg) {
                // Hides the progress bar whenever the Netback handles a message, then defers to
                // the base handling.
                ecdf_progressbar.setVisibility(View.GONE);
                return super.handleMessage(msg);
            }
        }, _url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * One history row, filled from the JSON keys of the same names.
     */
    public class historyItem {
        int exchangeNo;
        long vankCoin;
        float amount;
        String currencyCode;
        long updateTimestamp;

        public historyItem(int exchangeNo, long vankCoin, float amount, String currencyCode, long updateTimestamp) {
            this.exchangeNo = exchangeNo;
            this.vankCoin = vankCoin;
            this.amount = amount;
            this.currencyCode = currencyCode;
            this.updateTimestamp = updateTimestamp;

        }
    }

    /**
     * This is an inner, non-static class, so binding reads the fragment's member_country,
     * exchange_rate and appbaseActivity at bind time.
     */
    public class UserExchangeCompletedAdapter extends RecyclerView.Adapter<UserExchangeCompletedAdapter.ViewHolder> {
        Context context;
        ArrayList<historyItem> values;

        UserExchangeCompletedAdapter(Context context, ArrayList<historyItem> values) {
            this.context = context;
            this.values = values;

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_completed_detail_recyclerview_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.ecdri_ast_completed_amount_ec.setText(LocalizeNumber.withFormat(values.get(position).vankCoin));

            // Only the "us" case touches visibility. The views are otherwise left in whatever
            // state the layout or an earlier bind gave them.
            if (member_country.equals("us")) {
                holder.ecdri_ast_user_currency.setVisibility(View.GONE);
                holder.ecdri_ast_completed_amount_user_currency.setVisibility(View.GONE);
            }

            // Float product of amount and rate. For example, amount 10.5 at rate 1200 gives 12600,
            // formatted by twoPointDecimalFormat.
            holder.ecdri_ast_completed_amount_user_currency.setText(appbaseActivity.twoPointDecimalFormat(values.get(position).amount * exchange_rate));
            holder.ecdri_ast_completed_amount_standard_currency.setText(appbaseActivity.twoPointDecimalFormat(values.get(position).amount));
            // The date is formatted in the signed-in member's locale rather than the device
            // default.
            holder.ecdri_ast_completed_day.setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.YEAR_MONTH_DAY_TEXT, appbaseActivity.getSignedMemberLocale(), values.get(position).updateTimestamp));
            holder.ecdri_ast_user_currency.setText(appbaseActivity.getMemberCurrencyCode());
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of throwing.
            if (values != null) {
                return values.size();
            } else {
                return 0;
            }
        }

        /**
         * Looks up the five text views once per holder so binding does no view searches.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            AutoSetText ecdri_ast_completed_day;
            AutoSetText ecdri_ast_completed_amount_ec;
            AutoSetText ecdri_ast_completed_amount_user_currency;
            AutoSetText ecdri_ast_user_currency;
            AutoSetText ecdri_ast_completed_amount_standard_currency;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ecdri_ast_completed_day = itemView.findViewById(R.id.ecdri_ast_completed_day);
                ecdri_ast_completed_amount_ec = itemView.findViewById(R.id.ecdri_ast_completed_amount_ec);
                ecdri_ast_completed_amount_user_currency = itemView.findViewById(R.id.ecdri_ast_completed_amount_user_currency);
                ecdri_ast_user_currency = itemView.findViewById(R.id.ecdri_ast_user_currency);
                ecdri_ast_completed_amount_standard_currency = itemView.findViewById(R.id.ecdri_ast_completed_amount_standard_currency);
            }
        }
    }
}
