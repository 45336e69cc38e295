/*
 * Shows a list of currency prices for today and converts a typed amount into the currently
 * selected currency. After the views are set up, the first request uses the signed-in member's
 * country. The response fills the price list with the member's currency row first. It also fills a
 * shared code-to-price map. Typing in the amount field runs a TextWatcher that multiplies the
 * amount by the selected currency's price from that map. A country overlay lets the user pick
 * another country, which sets the selected currency and requests the list again for that country's
 * currency.
 */
package com.sv.svl.l.business.marketprice;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.constant.CountryComparator;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MarketPriceFragment extends AppbaseFragment {

    /**
     * Shows the converted amount; its tag may hold a Thread that calcCurrencyInit interrupts when
     * resetting.
     */
    private TextView mpf_tv_currency_val;
    /**
     * Shows the typed amount again, formatted for the locale, after each successful parse.
     */
    private TextView mpf_ast_input;
    private EditText mpf_ase_input;
    private RecyclerView mpf_rv_content_outer;
    private MarketPriceAdapter marketPriceAdapter;
    /**
     * Maps currency_code to price_vc for every row of each response; later responses overwrite
     * matching keys and never remove old ones, and calcCurrencyValues reads it for the selected
     * code.
     */
    private Map<String, Double> currencyCode_priceVC_map = new HashMap<String, Double>();

    /**
     * Stays null until a list row is clicked, a country is picked, or getSelectedCurrencyCode
     * falls back to the member's currency; while null, the delayed auto-click of row 0 is allowed.
     */
    private String selectedCurrencyCode;

    /* 통화 환산 */
    private TextWatcher textWatcher = new TextWatcher() {
        // Holds the text from just before the edit, so afterTextChanged can ignore changes that
        // leave the text the same.
        private String beforeText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            final String afterText = s.toString();
            // Makes the watcher re-entrant: calcCurrencyInit calls setText("") on this same field,
            // which fires the watcher again; the second call sees "" both before and after and
            // returns here instead of looping.
            if(afterText.equals(beforeText)){
                return;
            }
            try {
                calcCurrencyValues(s.toString());

            } catch(Exception e) {
                // Any failure while converting is logged, and then the input and both result views
                // are cleared.
                LOG.w(e);
                calcCurrencyInit();
            }
        }
    };
    /* 통화 환산 */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout parameters come from the XML
        // alone.
        rootView = inflater.inflate(R.layout.market_price_fragment, null);

        /* 헤더 초기화 */
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAA0154, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, null);
        /* 헤더 초기화 */

        /* 오늘 날짜 */
        TextView mpf_tv_today = (TextView) rootView.findViewById(R.id.mpf_tv_today);
        // Fills the date label with today's date in year-month-day form.
        mpf_tv_today.setText(LocalizeDateTime.getNow(LocalizeDateTime.TYPE.YMD));
        /* 오늘 날짜 */

        /* 통화 환산 */
        mpf_ase_input = (EditText) rootView.findViewById(R.id.mpf_ase_input);
        mpf_ast_input = (TextView) rootView.findViewById(R.id.mpf_ast_input);
        // From here on, every edit of the amount field goes through textWatcher.
        mpf_ase_input.addTextChangedListener(textWatcher);
        mpf_tv_currency_val = (TextView) rootView.findViewById(R.id.mpf_tv_currency_val);
        /* 통화 환산 */

        /* 리스트 초기화 */
        mpf_rv_content_outer = (RecyclerView) rootView.findViewById(R.id.mpf_rv_content_outer);
        // The price list is a vertical list built on the host activity.
        mpf_rv_content_outer.setLayoutManager(new LinearLayoutManager(appbaseActivity));
        marketPriceAdapter = new MarketPriceAdapter();
        mpf_rv_content_outer.setAdapter(marketPriceAdapter);
        /* 리스트 초기화 */

        /* 국가/통화 선택 */
        rootView.findViewById(R.id.mpf_rl_country_opener)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick_openCountry();
                    }
                });
        /* 국가/통화 선택 */

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the first price request, using the signed-in member's country code.
        init();
    }

    @Override
    public void onBackPressed() {
        /* 아웃라인 여부 */
        View aol_ll = rootView.findViewById(R.id.aol_ll);
        // While the aol_ll view is visible, Back is swallowed and nothing else happens.
        if(View.VISIBLE == aol_ll.getVisibility()) {
            return;
        }
        /* 아웃라인 여부 */

        /* 국가 선택 화면이 열려 있으면 닫기 */
        if(View.VISIBLE == rootView.findViewById(R.id.mpf_ll_country).getVisibility()) {
            // An open country overlay is closed first, so Back only leaves the screen when no
            // overlay is showing.
            onClick_closeCountry();
            return;
        }
        getActivity().finish();
    }

    /**
     * Loads the first price list, based on the member's own country.
     */
    private void init() {
        /* 회원 국가 코드로 최초 국가 셋팅 */
        reqMarketPrice(this.appbaseActivity.getSignedMember().getCountryCode());
        /* 회원 국가 코드로 최초 국가 셋팅 */
    }

    /**
     * 회원 통화를 첫 번째 항목으로 하여 시세 목록 요청
     */
    private void reqMarketPrice(String countryCode) {

        /* 로딩 프로그레스바 보이기 */
        this.appbaseActivity.showLoading();
        /* 로딩 프로그레스바 보이기 */

        final String countryCode_upper = countryCode;

        /* 국가 코드로 요청할 통화 코드 셋팅 */
        String curreny_code_always_in_case_of_error = "";
        try {
            // An unknown or null country code makes the map lookup return null, so reading
            // CURRENCY_CODE throws and the catch below falls back to the US currency; for example,
            // an unmapped code still requests the US currency list.
            curreny_code_always_in_case_of_error = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(countryCode_upper).CURRENCY_CODE;
        } catch (Exception e) { //  알 수 없는 국가 코드는 US 통화로 대체
            curreny_code_always_in_case_of_error = COUNTRY.US.CURRENCY_CODE;
        }
        /* 국가 코드로 요청할 통화 코드 셋팅 */

        final String url = Api.getCdnDomain() + "/60/common/getCurrency/" + curreny_code_always_in_case_of_error;

        // Handles the GET response on the main thread: a status check and the loading bar in
        // handleMessage, with results split by status range into the resNNN callbacks.
        final Nandler nandler = new Nandler() {
            @Override
            public void handleMessage(Message msg) {
                // Drops the response when the activity is gone or finishing, so no views of a
                // closed screen are touched.
                if(null == appbaseActivity || appbaseActivity.isFinishing()) {
                    return;
                }
                super.handleMessage(msg);
                // Any status other than 200 shows the network error view; the loading bar is
                // hidden either way below.
                if(HttpURLConnection.HTTP_OK != getStatusCode()) { // network error
                    appbaseActivity.showNetworkError(rootView);
                }

                /* 로딩 프로그레스바 숨김 */
                MarketPriceFragment.this.hideLoading();
                /* 로딩 프로그레스바 숨김 */
            }

            @Override
            public void res100s(@NonNull JsonObject jo, @NonNull JsonArray jre) { // res errors
                // Errors in the 100s range show the same network error view as a failed
                // connection.
                appbaseActivity.showNetworkError(rootView);
            }

            @Override
            public void res200s(@NonNull JsonObject jo, @NonNull JsonArray jre) {

                try {
                    /* 로컬라이징 기본값 및 리스트아이템에 넘겨줄 인자값 셋팅 */
                    JsonArray fluctuation_values = jo.getAsJsonArray("fluctuation_values");
                    for (JsonElement je : fluctuation_values) { // 통화 변경시 재계산을 위한 사본
                        // A duplicate currency_code in one response keeps the later price_vc.
                        currencyCode_priceVC_map.put(je.getAsJsonObject().get("currency_code").getAsString(), je.getAsJsonObject().get("price_vc").getAsDouble());
                    }

                    /* 회원 통화 코드로 상단 최우선 리스트아이템 셋팅 */
                    String memberCurrencyCode = appbaseActivity.getMemberCurrencyCode().toUpperCase();
                    JsonArray fluctuation_values_member_first = new JsonArray();
                    // Reserves index 0 with a placeholder, so the member's row can go first once
                    // it is found.
                    fluctuation_values_member_first.add(0);
                    JsonObject fluctuation_value_member = null;
                    JsonObject fluctuation_value_temp;
                    // Moves the member row to the front and keeps the other rows in their order:
                    // with rows [USD, KRW, EUR] and member KRW this gives [0, USD, EUR], and the
                    // placeholder is then replaced to make [KRW, USD, EUR]. If the member code is
                    // absent, the placeholder is removed and the order is unchanged. If the code
                    // appears twice, only the last match is kept.
                    for(int i=0; i<fluctuation_values.size(); i++) {
                        fluctuation_value_temp = fluctuation_values.get(i).getAsJsonObject();
                        if (memberCurrencyCode.equals(fluctuation_value_temp.get("currency_code").getAsString())) { // 회원 국가 첫 번째 그룹으로 지정
                            fluctuation_value_member = fluctuation_value_temp;
                        } else {
                            fluctuation_values_member_first.add(fluctuation_value_temp);
                        }
                    }
                    /* 회원 통화 코드로 상단 최우선 리스트아이템 셋팅 끝 */

                    if (null == fluctuation_value_member) {
                        ((JsonArray) fluctuation_values_member_first).remove(0);
                    } else {
                        // Replaces the placeholder with the member's entry.
                        fluctuation_values_member_first.set(0, fluctuation_value_member);
                    }

                    // setArr only swaps the backing array; the notify call that follows is what
                    // redraws the rows.
                    marketPriceAdapter.setArr(fluctuation_values_member_first);
                    marketPriceAdapter.notifyDataSetChanged();

                    /* 가치환산 기본셋팅 - 회원 통화코드 항목 선택 - onClick */
                    mpf_rv_content_outer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Waits 200 ms so that row 0 has a chance to be laid out after
                            // notifyDataSetChanged. If no holder exists yet, or a currency was
                            // already picked, the auto-selection is skipped, but the keyboard is
                            // still shown.
                            MarketPriceViewHolder holder = (MarketPriceViewHolder) mpf_rv_content_outer.findViewHolderForAdapterPosition(0);
                            if(null != holder && null == selectedCurrencyCode) {
                                // The click runs MarketPriceAdapter's row listener, which sets
                                // selectedCurrencyCode from row 0's tag and hides the country
                                // name, just as a tap by the user would.
                                holder.mpi_ll.performClick();
                            }

                            /* 키보드 보이기 - 포커스 이동 한 후에 타이밍 처리 */
                            appbaseActivity.showKeyboard(R.id.mpf_ase_input);
                            /* 키보드 보이기 - 포커스 이동 한 후에 타이밍 처리 */
                        }
                    }, 200);
                        /* 가치환산 기본셋팅 - 회원 통화코드 항목 선택 - onClick */


                } catch (Exception e) {

                    // A malformed body, such as a missing fluctuation_values or a non-numeric
                    // price_vc, is only logged; the map may be partly updated and the list keeps
                    // its earlier contents.
                    LOG.e(e);

                }

            }

            @Override
            public void res300s(@NonNull JsonObject jo, @NonNull JsonArray jre) {

            }

            @Override
            public void res400s(@NonNull JsonObject jo, @NonNull JsonArray jre) {

            }

            @Override
            public void res401(@NonNull JsonObject jo, @NonNull JsonArray jre) {

            }

            @Override
            public void res406(@NonNull JsonObject jo, @NonNull JsonArray jre) { // res errors
                // A 406 response is passed with its body to the activity to show the server's
                // message.
                appbaseActivity.showServerResponse_when406(rootView, jo, jre);
            }

            @Override
            public void res499(@NonNull JsonObject jo, @NonNull JsonArray jre) {
                // A 499 response makes the activity show its forced sign-out dialog.
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject jo, @NonNull JsonArray jre) {

            }

            @Override
            public void res503(@NonNull JsonObject jo, @NonNull JsonArray jre) {

                // A 503 response is passed on to the activity's server-maintenance handling.
                appbaseActivity.res503_serverUnderstructure(jo, jre);
            }

            @Override
            public void res505(@NonNull JsonObject jo, @NonNull JsonArray jre) {

                // A 505 response is passed on to the activity's forced-update handling.
                appbaseActivity.res505_forcedUpdate(jo, jre);
            }
        };

        // The request runs asynchronously; this method returns at once, and results arrive later
        // through the nandler callbacks.
        Network.request.byGet(nandler, url).start();
    }

    /**
     * Falls back lazily to the member's currency code and writes that country name and code into
     * the header labels. The code is returned as getMemberCurrencyCode gives it, without the
     * upper-casing used when the list is ordered.
     */
    private String getSelectedCurrencyCode() {
        if(null == selectedCurrencyCode || "".equals(selectedCurrencyCode)) {
            selectedCurrencyCode = appbaseActivity.getMemberCurrencyCode();
            ((TextView) rootView.findViewById(R.id.mpf_tv_country_name)).setText(appbaseActivity.getCountryName(appbaseActivity.getMemberCurrencyCode()));
            ((TextView) rootView.findViewById(R.id.mpf_tv_currency_code)).setText(appbaseActivity.getMemberCurrencyCode());
        }
        return selectedCurrencyCode;
    }

    /**
     * 입력값과 환산 결과 초기화
     */
    private void calcCurrencyInit() {
        // This setText fires textWatcher once more, and the unchanged-text guard there ends that
        // call.
        mpf_ase_input.setText("");
        mpf_ast_input.setText("");

        if(null == mpf_tv_currency_val.getTag()) {
            mpf_tv_currency_val.setText("");
        } else {
            // A Thread kept as the tag is interrupted before the result is cleared.
            Thread th = (Thread) mpf_tv_currency_val.getTag();
            th.interrupt();

            mpf_tv_currency_val.setText("");
        }
    }

    /**
     * 입력 금액에 선택 통화의 시세를 곱해 환산 금액 표시
     */
    private void calcCurrencyValues(String editValue) {
        if(null == editValue || "".equals(editValue)) { //  공백 및 셀럭션문자 연산 이슈
            calcCurrencyInit();
            return;
        }

        try {
            // Strips locale formatting, so that for example "1,500" becomes the digits "1500"
            // before parsing.
            String s = LocalizeNumber.withoutFormat(editValue).toString();
            // An empty digit string clears the result here, but then fails in parseLong below; the
            // catch turns that into a full reset.
            if(0 >= s.length()) {
                mpf_tv_currency_val.setText("");
            }
            // Cuts the input to 18 characters, because any 18-digit number fits in a long (the
            // maximum has 19 digits), so parseLong cannot overflow on digit count.
            if(18 < s.length()) { // 최대 18자리로 자름
                s = s.substring(0, 18);
            }

            long realValue = Long.parseLong(s);
            // Zero or negative amounts are clamped to 0, so the converted value is never negative.
            if(0 >= realValue) {
                realValue = Long.parseLong("0");
            }
            mpf_ast_input.setText(LocalizeNumber.withFormat(realValue));
            // Rewriting the formatted echo can move the caret, so it is put back at the end of the
            // amount field.
            mpf_ase_input.setSelection(mpf_ase_input.getText().length());

            // price_vc is scaled by one million: an amount of 1500 with price_vc 1,200,000 gives
            // 1500 × 1,200,000 / 1,000,000 = 1800. If the map has no entry for the selected code,
            // unboxing the null throws and the catch resets everything.
            double realValuePriceVC = ((double) realValue) * (double) currencyCode_priceVC_map.get(getSelectedCurrencyCode());
            realValuePriceVC = realValuePriceVC / 1000000;
            setCurrencyValues(realValuePriceVC);

        } catch (Exception e) {
            LOG.e(e);
            calcCurrencyInit();
        }

    }

    private void setCurrencyValues(double realValuePriceVC) {
        // Formats the converted value for the locale into the result view.
        mpf_tv_currency_val.setText(LocalizeNumber.withFormat(realValuePriceVC));
    }

    /* 국가 */
    public void onClick_closeCountry() {
        // Hides the country overlay; no other state changes.
        rootView.findViewById(R.id.mpf_ll_country).setVisibility(View.GONE);
    }

    /* 국가 */
    public void onClick_openCountry() {
        /* 키보드 임의 내림 */
        appbaseActivity.hideKeyboard();
        /* 키보드 임의 내림 */

        if(false == isInitCountry) {
            // Runs the activity's destroyEvent_touch_click on the overlay before the country list
            // is first built.
            appbaseActivity.destroyEvent_touch_click(R.id.mpf_ll_country);

            initCountry();
        }

        // Shows the overlay after the keyboard has been hidden above, so it is not covered by the
        // keyboard.
        rootView.findViewById(R.id.mpf_ll_country).setVisibility(View.VISIBLE);
    }

    /* 국가 - 데이터 로드 */
    private boolean isInitCountry = false;
    /**
     * Fills the overlay with all usable countries and wires the overlay header's back button to
     * close it.
     */
    public void initCountry() {
        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.mpf_rv_country_content_outer);
        rv.setLayoutManager(new LinearLayoutManager(appbaseActivity));
        // The adapter filters and orders COUNTRY.values() in its constructor, so the list is final
        // before it is attached.
        CountryCurrencyAdapter adapter = new CountryCurrencyAdapter(COUNTRY.values());
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        /* 국가 - 헤더 초기화 */
        rootView.findViewById(R.id.mpf_ll_country).findViewById(R.id.ahd_iv_left_btn).setBackgroundResource(R.drawable.arrow_back_w);
        // The overlay has its own copy of the header views; only its left button is wired here.
        rootView.findViewById(R.id.mpf_ll_country).findViewById(R.id.ahd_ll_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_closeCountry();
            }
        });
        /* 국가 - 헤더 초기화 */
    }
    /**
     * Makes the picked country's currency the selected one before the new request, so the delayed
     * auto-click of row 0 in res200s is skipped and this choice is kept.
     */
    public void onClick_aCurrency(COUNTRY c) {
        selectedCurrencyCode = c.CURRENCY_CODE;
        rootView.findViewById(R.id.mpf_tv_country_name).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.mpf_tv_country_name)).setText(appbaseActivity.getCountryName(c.CODE));
        ((TextView) rootView.findViewById(R.id.mpf_tv_currency_code)).setText(c.CURRENCY_CODE);

        // Clearing a non-empty field fires textWatcher, which routes the empty text to
        // calcCurrencyInit, so the formatted echo is cleared too.
        mpf_ase_input.setText("");
        mpf_tv_currency_val.setText("");
        onClick_closeCountry();
        // The picked currency's price is fetched, so an amount typed next is converted with it.
        reqMarketPrice(c.CODE);
    }
    /* 국가 - 1. RECYCLER_VIEW_ADAPTER */
    class CountryCurrencyAdapter extends RecyclerView.Adapter<CountryCurrencyViewHolder> {
        final ArrayList<COUNTRY> countries = new ArrayList<>();
        /**
         * Keeps only countries with a two-letter code and a non-empty localized name, sorts them
         * with CountryComparator, and puts the member's country back at index 0, above the sorted
         * rest.
         */
        CountryCurrencyAdapter(COUNTRY[] countries) {
            this.countries.clear();
            String memberCountryCode = appbaseActivity.getMemberCountryCode();
            COUNTRY memberCountry = null;
            for (COUNTRY c : countries) {
                // The localized name is stored on each COUNTRY object itself, so every other
                // reader of these constants sees it too.
                c.setName(appbaseActivity.getCountryName(c.CODE));
                /* 2자리 코드이며 이름이 있는 국가만 */
                if(2 != c.CODE.length() || null == c.getName() || "".equals(c.getName()))
                    continue;
                /* 2자리 코드이며 이름이 있는 국가만 */

                /* 회원 국가 첫 번째 그룹으로 지정 */
                if (c.CODE.equals(memberCountryCode)) {
                    // The member's country is held out of the sort and re-added at index 0
                    // afterwards.
                    memberCountry = c;
                    continue;
                }
                /* 회원 국가 첫 번째 그룹으로 지정 */

                this.countries.add(c);
            }

            /* ArrayList 정렬하기 */
            Collections.sort(this.countries, new CountryComparator());

            /* 회원 국가 첫 번째 그룹으로 지정 추가 */
            if(null != memberCountry) {
                this.countries.add(0, memberCountry);
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public CountryCurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(appbaseActivity).inflate(R.layout.market_price_country_currency_item, null, false);
            view.setLayoutParams(rlp);

            return new CountryCurrencyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CountryCurrencyViewHolder holder, int position) {
            // Skips holders that have no adapter position, such as ones whose item was just
            // removed.
            if(-1 == holder.getAdapterPosition()) {
                return;
            }
            COUNTRY c = countries.get(position);

            // The COUNTRY on the tag is what the shared click listener reads to tell rows apart.
            holder.acc_ll_select_btn.setTag(c);
            holder.acc_ll_select_btn.setOnClickListener(onClickListener);

            holder.acc_tv_country_name.setText(appbaseActivity.getCountryName(c.CODE));
            holder.acc_tv_currency_code.setText(c.CURRENCY_CODE);
        }
        @Override
        public int getItemCount() {
            return countries.size();
        }

        /**
         * One listener serves every row; a view with no tag is ignored.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null == v || null == v.getTag()) {
                    return;
                }
                onClick_aCurrency((COUNTRY)v.getTag());
            }
        };
    }
    /* 국가 - 1. RECYCLER_VIEW_ViewHolderS */
    static class CountryCurrencyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one country row: the clickable container, the localized name and the currency
         * code.
         */
        LinearLayout acc_ll_select_btn;
        TextView acc_tv_country_name;
        TextView acc_tv_currency_code;
        CountryCurrencyViewHolder(View itemView) {
            super(itemView);

            acc_ll_select_btn = (LinearLayout) itemView.findViewById(R.id.acc_ll_select_btn);
            acc_tv_country_name = (TextView) itemView.findViewById(R.id.acc_tv_country_name);
            acc_tv_currency_code = (TextView) itemView.findViewById(R.id.acc_tv_currency_code);
        }
    }
    /* 국가/통화 선택 - END */

    /* 통화 목록 - 1. RECYCLER_VIEW_ADAPTER */
    private class MarketPriceAdapter extends RecyclerView.Adapter<MarketPriceViewHolder> {

        /**
         * Makes the tapped row's currency the selected one and hides the country name, because a
         * row gives only a code. If an amount is already typed, it is converted again with the new
         * price.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null == v || null == v.getTag()) {
                    return;
                }
                try {

                    selectedCurrencyCode = ((JsonObject)v.getTag()).get("currency_code").getAsString();
                    ((TextView) rootView.findViewById(R.id.mpf_tv_currency_code)).setText(selectedCurrencyCode);
                    rootView.findViewById(R.id.mpf_tv_country_name).setVisibility(View.GONE);

                    // With an empty amount there is nothing to convert, so only the selection
                    // changes.
                    if(0 >= mpf_ase_input.getText().toString().length())
                        return;

                    final String editValue = mpf_ase_input.getText().toString();
                    if("".equals(editValue)) {
                        mpf_tv_currency_val.setText("");
                    } else {
                        calcCurrencyValues(editValue);
                    }

                } catch(Exception e) {
                    LOG.e(e);
                }
            }
        };

        /**
         * Scratch values overwritten on every bind; they hold only the row most recently bound.
         */
        private JsonObject jObj;
        private String curreycy_code;
        private String currency_symbol;
        private double price_vc;
        private double price_gap;
        private double rate_gap;

        private JsonArray jArr;


        @Override
        @SuppressLint("InflateParams")
        public MarketPriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(appbaseActivity).inflate(R.layout.market_price_item, null, false);
            view.setLayoutParams(rlp);

            return new MarketPriceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MarketPriceViewHolder holder, int position) {
            if (-1 == holder.getAdapterPosition()) {
                return;
            }
            try {
                // Reads the row through the holder's adapter position rather than the position
                // argument.
                jObj = (JsonObject) getArr().get(holder.getAdapterPosition()).getAsJsonObject();

                curreycy_code = jObj.get("currency_code").getAsString();
                currency_symbol = jObj.get("currency_symbol").getAsString();
                price_vc = jObj.get("price_vc").getAsDouble();
                price_gap = jObj.get("price_gap").getAsDouble();
                rate_gap = jObj.get("rate_gap").getAsDouble();

                holder.mpi_tv_currency_code.setText(curreycy_code);
                holder.mpi_tv_price_vc.setText(String.valueOf(currency_symbol).concat(" ").concat(LocalizeNumber.withFormat(price_vc)));

                // A zero change shows the raw JSON text in a neutral color; a positive change gets
                // an up-pointing triangle and a negative one a down-pointing triangle, each in its
                // own color.
                if (0 == price_gap) { // 0
                    holder.mpi_tv_price_gap.setText(jObj.get("price_gap").getAsString());
                    holder.mpi_tv_price_gap.setTextColor(Color.parseColor("#8c8c8c"));
                } else if (0 < price_gap) { // 상승
                    holder.mpi_tv_price_gap.setText(new StringBuilder("\u25B2 ").append(LocalizeNumber.withFormat(price_gap)));
                    holder.mpi_tv_price_gap.setTextColor(Color.parseColor("#109d58"));
                } else { // 하락
                    holder.mpi_tv_price_gap.setText(new StringBuilder("\u25BC ").append(LocalizeNumber.withFormat(price_gap)));
                    holder.mpi_tv_price_gap.setTextColor(Color.parseColor("#d84737"));
                }
                // The rate change follows the same three cases, with a percent sign instead of an
                // arrow.
                if (0 == rate_gap) { // 0
                    holder.mpi_tv_rate_gap.setText(jObj.get("rate_gap").getAsString());
                    holder.mpi_tv_rate_gap.setTextColor(Color.parseColor("#8c8c8c"));
                } else if (0 < rate_gap) { // 상승
                    holder.mpi_tv_rate_gap.setText(new StringBuilder(String.valueOf(LocalizeNumber.withFormat(rate_gap))).append("%"));
                    holder.mpi_tv_rate_gap.setTextColor(Color.parseColor("#109d58"));
                } else { // 하락
                    holder.mpi_tv_rate_gap.setText(new StringBuilder(String.valueOf(LocalizeNumber.withFormat(rate_gap))).append("%"));
                    holder.mpi_tv_rate_gap.setTextColor(Color.parseColor("#d84737"));
                }

                // The row's JSON object goes on the tag so the shared listener can read its
                // currency_code.
                holder.mpi_ll.setTag(jObj);
                holder.mpi_ll.setOnClickListener(onClickListener);

            } catch (Exception e) {
                LOG.e(e);
            }
        }

        @Override
        public int getItemCount() {
            // Before the first response the backing array is created empty, so the list shows no
            // rows.
            return getArr().size();
        }

        /**
         * Replaces the rows without notifying; the caller must call notifyDataSetChanged.
         */
        private void setArr(JsonArray jArr) {
            this.jArr = jArr;
        }

        private JsonArray getArr() {
            if(null == this.jArr) {
                this.jArr = new JsonArray();
            }
            return this.jArr;
        }
    }

    /* 통화 목록 - 1. RECYCLER_VIEW_ViewHolderS */
    private static class MarketPriceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one price row; mpi_ll carries the click listener and the row's JSON tag.
         */
        LinearLayout mpi_ll;
        TextView mpi_tv_currency_code;
        TextView mpi_tv_price_vc;
        TextView mpi_tv_price_gap;
        TextView mpi_tv_rate_gap;

        MarketPriceViewHolder(View itemView) {
            super(itemView);

            mpi_ll = (LinearLayout) itemView.findViewById(R.id.mpi_ll);
            mpi_tv_currency_code = (TextView) itemView.findViewById(R.id.mpi_tv_currency_code);
            mpi_tv_price_vc = (TextView) itemView.findViewById(R.id.mpi_tv_price_vc);
            mpi_tv_price_gap = (TextView) itemView.findViewById(R.id.mpi_tv_price_gap);
            mpi_tv_rate_gap = (TextView) itemView.findViewById(R.id.mpi_tv_rate_gap);
        }
    }


}
