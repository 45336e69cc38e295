/*
 * Shows a paged, sortable list of completed exchanges, with the signed member's own summary pinned
 * as row 0 above other users' rows. onCreateView wires the sort overlay, pull-to-refresh and
 * end-of-list scrolling. Every path that reloads calls initializeItems and then getList, which
 * builds the endpoint URL for the current sort and appends the response rows to one shared list.
 * The fields requestGeneration, isNetworking, isFirstFetched, isLastPage and pagingStart are
 * shared by those callbacks and decide whether a response is applied, whether row 0 is built, and
 * whether the adapter is replaced or told about an insert. The inner adapter binds rows from that
 * same list and hands clicks to listener fields that open detail and comment screens through
 * FragmentHolderActivity.
 */
package com.sv.svl.l.business.exchange;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.customizedlibraries.textview.ViewMoreTextLayout;

import java.util.ArrayList;

/**
 * Keeps the list, paging cursors and currency values in fields so that the network callbacks, the
 * scroll listener and the adapter all read the same state.
 */
public class ExchangeCompletedFragment extends AppbaseFragment {

    RecyclerView ecf_rv_exchanged_ranking;
    RelativeLayout ecf_sort_base_layout;
    ProgressBar ecf_progressbar;
    SwipeRefreshLayout ecf_srl;
    /**
     * The three rows inside the sort overlay; each one selects byRecent, byAmount or byReply in
     * that order, resets the list and fetches a first page.
     */
    LinearLayout ecf_filter1, ecf_filter2, ecf_filter3;

    ExchangeCompletedFragmentAdapter exchangeCompletedFragmentAdapter;
    /**
     * Created once in onCreateView and cleared in place by initializeItems, so every adapter built
     * later shares this same object; once the first page of a generation arrives, index 0 is the
     * member's own row and the rest are other users.
     */
    ArrayList<ExchangeCompletedItemList> exchangeCompletedItemList;

    /**
     * Glide options for other users' avatars: circle-cropped, with the gender's placeholder shown
     * while loading and also on a load error.
     */
    RequestOptions profileImageMaleOptions, profileImageFemaleOptions;

    /**
     * True until the first successful page of the current generation is applied; only that page
     * builds row 0 and reads the currency values.
     */
    boolean isFirstFetched;
    /**
     * Set once the server reports is_last_page; only initializeItems clears it, and while it is
     * set the scroll listener requests no further pages.
     */
    boolean isLastPage;
    /**
     * Prevents overlapping requests. It is set before each request and cleared when a response
     * to a request made since the last reset arrives.
     */
    boolean isNetworking;
    /**
     * Advanced by initializeItems. A response whose request was made before the last reset is
     * not applied to the list.
     */
    int requestGeneration;

    /**
     * lastVisibleItem and totalItemCount are scratch values for the end-of-list check; pagingStart
     * is the list size before a later page is appended and stays 0 for a generation's first page.
     */
    int lastVisibleItem, totalItemCount, pagingStart;

    /**
     * tmpJArr holds the values array of the response being applied; tmpURL holds the URL built by
     * the latest getList call.
     */
    JsonArray tmpJArr;
    String tmpURL;
    /**
     * Taken from the last entry after the first in currency_values; while it is 0 the adapter
     * hides the converted amount on every row.
     */
    float exchange_rate;

    String standard_currency;
    String user_currency;
    String memberCountry;
    /**
     * One of the three constants below, or an empty string when convertExtraToQuery gets an
     * unmatched value.
     */
    String queryFilter;

    final String byRecent = "byRecent";
    final String byAmount = "byAmount";
    final String byReply = "byReply";

    /**
     * Second paging key sent with byAmount and byReply requests; it is copied from the last row
     * before each next-page request and reset to 0 by initializeItems.
     */
    long keyNo;
    /**
     * myComment is the member's own comment from the first page and is passed to the edit screen.
     */
    String myComment = "", memberLocale;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also set by initializeItems; both must be true before the first response so that it
        // builds row 0.
        isFirstFetched = true;

        profileImageMaleOptions = new RequestOptions().apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.profile_male_160)
                .error(R.drawable.profile_male_160);
        profileImageFemaleOptions = new RequestOptions().apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.profile_female_160)
                .error(R.drawable.profile_female_160);

        memberLocale = appbaseActivity.getSignedMemberLocale();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept in a field because the 401 and 406 handlers show their messages on it.
        rootView = inflater.inflate(R.layout.exchange_completed_fragment, null);

        ecf_rv_exchanged_ranking = (RecyclerView) rootView.findViewById(R.id.ecf_rv_exchanged_ranking);
        ecf_sort_base_layout = (RelativeLayout) rootView.findViewById(R.id.ecf_sort_base_layout);

        ecf_progressbar = (ProgressBar) rootView.findViewById(R.id.ecf_progressbar);
        ecf_srl = (SwipeRefreshLayout) rootView.findViewById(R.id.ecf_srl);
        ecf_filter1 = (LinearLayout) rootView.findViewById(R.id.ecf_sort_by_recent);
        ecf_filter2 = (LinearLayout) rootView.findViewById(R.id.ecf_sort_by_amount);
        ecf_filter3 = (LinearLayout) rootView.findViewById(R.id.ecf_sort_by_reply);

        // Must exist before initializeItems runs further down, since that method clears this list
        // and hands it to a new adapter.
        exchangeCompletedItemList = new ArrayList<ExchangeCompletedItemList>();

        defineHeadRightImage();
        // The left header image closes the activity and the right one opens the sort overlay.
        initHeadRightImageValue(R.drawable.arrow_back_w, R.string.STAB0720, R.drawable.comment_filter_icon_white);
        initHeadRightImageEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appbaseActivity.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ecf_sort_base_layout.getVisibility() != View.VISIBLE) {
                    ecf_sort_base_layout.setVisibility(View.VISIBLE);
                    // bringToFront moves the overlay to the top of its parent's drawing order so
                    // it sits above the list and can take the taps.
                    ecf_sort_base_layout.bringToFront();
                }
            }
        });

        // A tap on the overlay itself only dismisses it; the filter rows have their own listeners
        // that reload first and then hide it.
        ecf_sort_base_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (View.GONE != ecf_sort_base_layout.getVisibility()) {
                    ecf_sort_base_layout.setVisibility(View.GONE);
                }
            }
        });

        // Starts a fresh first page (num 0) in the chosen sort; keyNo is read after
        // initializeItems has run, so it is always 0 here.
        ecf_filter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryFilter = byRecent;
                initializeItems();
                getList(0, queryFilter, keyNo);
                ecf_sort_base_layout.setVisibility(View.GONE);
            }
        });

        ecf_filter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryFilter = byAmount;
                initializeItems();
                getList(0, queryFilter, keyNo);
                ecf_sort_base_layout.setVisibility(View.GONE);
            }
        });

        ecf_filter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryFilter = byReply;
                initializeItems();
                getList(0, queryFilter, keyNo);
                ecf_sort_base_layout.setVisibility(View.GONE);
            }
        });

        ecf_srl.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Ignored while a request is in flight so a pull cannot start a second overlapping load;
        // the pull spinner is stopped at once and the progress bar shows the load instead.
        ecf_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isNetworking) {
                    initializeItems();
                    getList(0, queryFilter, keyNo);
                    ecf_srl.setRefreshing(false);
                }
            }
        });

        ecf_rv_exchanged_ranking.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // totalItemCount is the last index, so 41 rows give 40 and the check passes only
                // when that row is fully on screen; with no rows both values can be -1, which the
                // size check below then rejects.
                lastVisibleItem = ((LinearLayoutManager) ecf_rv_exchanged_ranking.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                totalItemCount = ecf_rv_exchanged_ranking.getAdapter().getItemCount() - 1;
                if (lastVisibleItem == totalItemCount) {
                    // Loads the next page only when more pages exist, the list already has rows,
                    // and no request is running.
                    if (!isLastPage
                            && null != exchangeCompletedItemList
                            && 0 != exchangeCompletedItemList.size()
                            && !isNetworking) {

                        // byAmount and byReply take a second cursor from the last row; byRecent
                        // keeps whatever keyNo holds, and getList leaves it out of that URL.
                        if (queryFilter.equals(byAmount)) {
                            keyNo = exchangeCompletedItemList.get(exchangeCompletedItemList.size() - 1).exchangeStatusNum;
                        }
                        if (queryFilter.equals(byReply)) {
                            keyNo = exchangeCompletedItemList.get(exchangeCompletedItemList.size() - 1).commentKeyNo;
                        }

                        // The last row's exchangeNo is the main cursor, passed as num.
                        getList(exchangeCompletedItemList.get(exchangeCompletedItemList.size() - 1).exchangeNo, queryFilter, keyNo);
                    }
                }
            }
        });

        // The reset comes first so the generation, the flags and an empty adapter are in place
        // before the first request.
        initializeItems();
        if (null != appbaseActivity.getIntent().getStringExtra("EXCHANGE_STATUS_VIEW_TYPE")) {
            // The extra is converted only when present; an unmatched value gives an empty string,
            // not null.
            queryFilter = convertExtraToQuery(appbaseActivity.getIntent().getStringExtra("EXCHANGE_STATUS_VIEW_TYPE"));
        }
        // Falls back to byRecent only when no sort came from the extra and none was kept from an
        // earlier view.
        if (null == queryFilter) {
            queryFilter = byRecent;
        }
        getList(0, queryFilter, keyNo);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the sort overlay so it is closed when the screen comes back.
        ecf_sort_base_layout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on every resume; the adapter reads it only when exchange_rate is non-zero,
        // because of the short-circuit in its check.
        memberCountry = appbaseActivity.getSignedMember().getCountryCode();
    }

    /**
     * Builds the endpoint for filter and starts an authorized GET whose callbacks fill the shared
     * list. num is the exchangeNo cursor (0 for a first page), and keyNo is appended only for
     * byAmount and byReply. A filter other than the three constants leaves tmpURL unchanged.
     */
    private void getList(final long num, final String filter, final long keyNo) {

        if (filter.equals(byAmount)) {
            // For example, num 120 with keyNo 35 ends the path in /120/35, after the member's
            // country and currency codes.
            tmpURL = Api.getSubDomain() + "/exchange/comment/getExcahngeSumVankCoin/" + appbaseActivity.getMemberCountryCode() +
                    "/" + appbaseActivity.getMemberCurrencyCode() + "/" + num + "/" + keyNo;

        } else if (filter.equals(byRecent)) {
            tmpURL = Api.getSubDomain() + "/exchange/comment/getExcahngeVankCoin/" + appbaseActivity.getMemberCountryCode() +
                    "/" + appbaseActivity.getMemberCurrencyCode() + "/" + num;

        } else if (filter.equals(byReply)) {
            tmpURL = Api.getSubDomain() + "/exchange/comment/getExcahngeVankCoinOrderPopularity/" + appbaseActivity.getMemberCountryCode() +
                    "/" + appbaseActivity.getMemberCurrencyCode() + "/" + num + "/" + keyNo;
        }

        ecf_progressbar.setVisibility(View.VISIBLE);
        // The spinner and this flag are cleared in handleMessage when the response comes back,
        // unless the list was reset after this request.
        isNetworking = true;
        // Captured so every callback can tell whether initializeItems ran after this request; a
        // request made at generation 3 is ignored once a filter tap moves the counter to 4.
        final int generation = requestGeneration;

        Network.request.byGet(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Resets the loading state unless the list was reset after this request, then
                // passes the message to the base handler.
                if (generation == requestGeneration) {
                    ecf_progressbar.setVisibility(View.GONE);
                    isNetworking = false;
                    ecf_srl.setRefreshing(false);
                }
                return super.handleMessage(msg);
            }

            @Override
            public void res400s(@NonNull JsonObject jobj, @NonNull JsonArray jarr) {

            }

            @Override
            public void res100s(@NonNull JsonObject jobj, @NonNull JsonArray jarr) {
                // Responses in the 1xx range show the activity's generic network error.
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(@NonNull JsonObject jobj, @NonNull JsonArray jarr) {
                // A page from before the last reset would otherwise be added to the list a newer
                // request is filling.
                if (generation != requestGeneration) {
                    return;
                }

                //Last page check
                if (jobj.get("is_last_page").getAsBoolean()) {
                    // Only ever set to true here, so a later page cannot undo it; only a reset
                    // clears it.
                    isLastPage = true;
                }

                // The user rows of this page; an absent key gives null here.
                tmpJArr = jobj.getAsJsonArray("values");

                //1. 처음 페이징일 경우만 실행
                if (isFirstFetched) {

                    //1-1. 마이프로필 아이템 생성
                    exchangeCompletedItemList.add(new ExchangeCompletedItemList(
                            0,
                            null,
                            null,
                            null,
                            appbaseActivity.getSignedMember().getGender(),
                            jobj.get("update_timestamp").getAsLong(),
                            jobj.get("amount").getAsFloat(),
                            jobj.get("sum_amount").getAsFloat(),
                            jobj.get("comment").getAsString(),
                            jobj.get("exchange_comment_cnt").getAsInt(),
                            jobj.get("exchange_status_no").getAsLong(),
                            0L));

                    // Row 0, added above, is built from the response's top-level fields, with
                    // exchangeNo 0, a null profile, name and country, the member's gender, and
                    // commentKeyNo 0.
                    myComment = jobj.get("comment").getAsString();
                    // Cleared only after row 0 exists, so later pages of this generation add only
                    // user rows.
                    isFirstFetched = false;

                    //통화용 파라미터 체크
                    JsonArray currency_values = jobj.getAsJsonArray("currency_values");
                    if (null != currency_values) {
                        // Entry 0 supplies standard_currency; every later entry overwrites
                        // exchange_rate and user_currency, so with three entries the third one's
                        // values are kept.
                        for (int i = 0; i < currency_values.size(); i++) {
                            if (0 == i) {
                                //기본통화
                                standard_currency = currency_values.get(i).getAsJsonObject().get("currency_code").getAsString();
                            } else {
                                //사용자통화
                                exchange_rate = currency_values.get(i).getAsJsonObject().get("price_vc").getAsFloat();
                                user_currency = currency_values.get(i).getAsJsonObject().get("currency_code").getAsString();
                            }
                        }
                    }
                }

                //2. 페이지마다 남은 아이템 생성
                if (View.VISIBLE == ecf_rv_exchanged_ranking.getVisibility()) {
                    // The view is hidden by initializeItems and shown only after the first page,
                    // so pagingStart stays 0 for that page and takes the pre-append size for later
                    // ones.
                    pagingStart = exchangeCompletedItemList.size();
                }
                for (int i = 0; i < tmpJArr.size(); i++) {
                    JsonObject obj = tmpJArr.get(i).getAsJsonObject();
                    // A row with a missing or mistyped field throws here and is skipped while the
                    // other rows are still added; the insert count below uses the size difference,
                    // so skipped rows don't shift it.
                    try {
                        exchangeCompletedItemList.add(new ExchangeCompletedItemList(
                                obj.get("exchange_no").getAsLong(),
                                obj.get("profile").getAsString(),
                                obj.get("user_name").getAsString(),
                                obj.get("country_code").getAsString(),
                                obj.get("gender").getAsInt(),
                                obj.get("update_timestamp").getAsLong(),
                                obj.get("amount").getAsFloat(),
                                obj.get("sum_amount").getAsFloat(),
                                obj.get("comment").getAsString(),
                                obj.get("exchange_comment_cnt").getAsInt(),
                                obj.get("exchange_status_no").getAsLong(),
                                obj.get("comment_key_no").getAsLong()
                        ));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (0 < pagingStart) {
                    // With 21 rows before the page and 20 added, this reports an insert of 20
                    // items starting at index 21.
                    exchangeCompletedFragmentAdapter.notifyItemRangeInserted(pagingStart, exchangeCompletedItemList.size() - pagingStart);
                } else {
                    // A first page binds a new adapter over the shared list and only then shows
                    // the view, which also makes later pages take the insert branch.
                    exchangeCompletedFragmentAdapter = new ExchangeCompletedFragmentAdapter(appbaseActivity, exchangeCompletedItemList);
                    ecf_rv_exchanged_ranking.setAdapter(exchangeCompletedFragmentAdapter);
                    // The scroll listener casts the layout manager to LinearLayoutManager, which
                    // is set here.
                    ecf_rv_exchanged_ranking.setLayoutManager(new LinearLayoutManager(appbaseActivity));
                    ecf_rv_exchanged_ranking.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void res499(@NonNull JsonObject jobj, @NonNull JsonArray jarr) {
                // A 499 response shows the forced sign-out dialog.
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res505(@NonNull JsonObject jobj, @NonNull JsonArray jarr) {
                // A 505 response is passed whole to the activity's forced-update handler.
                appbaseActivity.res505_forcedUpdate(jobj, jarr);
            }

            @Override
            public void res503(@NonNull JsonObject jobj, @NonNull JsonArray jarr) {
                // A 503 response is passed whole to the activity's server-maintenance handler.
                appbaseActivity.res503_serverUnderstructure(jobj, jarr);
            }

            @Override
            public void res300s(@NonNull JsonObject jobj, @NonNull JsonArray jarr) {

            }

            @Override
            public void res500s(@NonNull JsonObject jobj, @NonNull JsonArray jarr) {

            }

            @Override
            public void res401(@NonNull final JsonObject jobj, @NonNull final JsonArray jarr) {
                // After signing in again, the same request is repeated with the same arguments
                // unless a reset happened in the meantime; if that sign-in fails, a network error
                // is shown on rootView.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == requestGeneration) {
                            getList(num, filter, keyNo);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(@NonNull JsonObject jobj, @NonNull JsonArray jarr) {
                // A 406 response lets the activity show the server's message on rootView.
                appbaseActivity.showServerResponse_when406(rootView, jobj, jarr);
            }
        }, tmpURL).setHeader("Authorization", appbaseActivity.getAuthorization()).start();

    }

    /**
     * Starts a new generation and returns every paging field and the list to the state before any
     * fetch. Hiding the RecyclerView here is what makes the next accepted res200s take the
     * new-adapter branch, since pagingStart only changes while the view is visible.
     */
    private void initializeItems() {
        // Any request still in flight now belongs to an old generation, so its rows are dropped
        // and it won't clear the loading state.
        requestGeneration++;
        isFirstFetched = true;
        isLastPage = false;
        pagingStart = 0;
        keyNo = 0;
        ecf_rv_exchanged_ranking.setVisibility(View.GONE);
        // Cleared in place instead of replaced, because the adapter built below and any later one
        // hold this same object.
        exchangeCompletedItemList.clear();
        exchangeCompletedFragmentAdapter = new ExchangeCompletedFragmentAdapter(appbaseActivity, exchangeCompletedItemList);
        ecf_rv_exchanged_ranking.setAdapter(exchangeCompletedFragmentAdapter);
        ecf_rv_exchanged_ranking.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 8574 is the request code used by add_my_exchange_comment; when the edit screen returns
        // RESULT_OK, the list reloads in the current sort so row 0 shows the new comment.
        if (8574 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                initializeItems();
                getList(0, queryFilter, keyNo);
                ecf_srl.setRefreshing(false);
            }
        }
    }

    /**
     * Maps the EXCHANGE_STATUS_VIEW_TYPE extra to a sort constant; any unmatched value returns an
     * empty string, which the null check in onCreateView does not replace.
     */
    private String convertExtraToQuery(String type) {
        String tmpQuery = "";
        switch (type) {
            case "receltly":
                tmpQuery = byRecent;
                break;
            case "sum":
                tmpQuery = byAmount;
                break;
            case "comment":
                tmpQuery = byReply;
                break;
            default:
                break;
        }

        return tmpQuery;
    }

    /**
     * Opens the comment edit screen with the current own comment and waits for its result under
     * request code 8574.
     */
    private View.OnClickListener add_my_exchange_comment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedEditCommentFragment.class.getCanonicalName())
                            .putExtra("myComment", myComment)
                    , 8574);
        }
    };

    //add user's exchange comment view
    private View.OnClickListener add_user_exchange_comment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position, set as an Integer in onBindViewHolder and unboxed by
            // the cast.
            int tmpPos = (int) v.getTag();
            startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentFragment.class.getCanonicalName())
                    .putExtra("completedItem", exchangeCompletedItemList.get(tmpPos))
                    .putExtra("userCurrency", user_currency)
                    .putExtra("exchangeRate", exchange_rate)
                    .putExtra("noComment", true));
        }
    };

    /**
     * Reads row 0, so it is attached only in binds where row 0 exists and the member has a
     * non-zero exchange total.
     */
    private View.OnClickListener show_my_detail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //show detail
            startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedDetailFragment.class.getCanonicalName())
                    .putExtra("exchange_status_no", exchangeCompletedItemList.get(0).exchangeStatusNum)
                    .putExtra("exchange_rate", exchange_rate));
        }
    };

    private View.OnClickListener show_user_detail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row's exchangeStatusNum, boxed as a Long by setTag and unboxed by
            // this cast.
            long tmpNo = (long) v.getTag();
            //show detail
            startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedDetailFragment.class.getCanonicalName())
                    .putExtra("exchange_status_no", tmpNo)
                    .putExtra("exchange_rate", exchange_rate));
        }
    };

    private View.OnClickListener show_my_exchange_comment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Row 0 has no profile, name or country of its own, so this copy fills them from the
            // signed member and keeps row 0's exchange, amount and comment values.
            ExchangeCompletedItemList tmpItem = new ExchangeCompletedItemList(
                    exchangeCompletedItemList.get(0).exchangeNo,
                    appbaseActivity.getSignedMember().getProfileImage_urlAddress(),
                    appbaseActivity.getSignedMember().getUser_name(),
                    appbaseActivity.getMemberCountryCode(),
                    appbaseActivity.getSignedMember().getGender(),
                    exchangeCompletedItemList.get(0).updateTimestamp,
                    exchangeCompletedItemList.get(0).exchangedAmount,
                    exchangeCompletedItemList.get(0).sumExchangedAmount,
                    exchangeCompletedItemList.get(0).comment,
                    exchangeCompletedItemList.get(0).exchangeCommentCnt,
                    exchangeCompletedItemList.get(0).exchangeStatusNum,
                    exchangeCompletedItemList.get(0).commentKeyNo
            );
            // The myProfile extra marks the comment screen as showing the member's own exchange.
            startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentFragment.class.getCanonicalName())
                    .putExtra("completedItem", tmpItem)
                    .putExtra("userCurrency", user_currency)
                    .putExtra("exchangeRate", exchange_rate)
                    .putExtra("myProfile", true));
        }
    };

    private View.OnClickListener show_user_exchange_comment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position set on the comment count view during binding.
            int tmpPos = (int) v.getTag();
            startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentFragment.class.getCanonicalName())
                    .putExtra("completedItem", exchangeCompletedItemList.get(tmpPos))
                    .putExtra("userCurrency", user_currency)
                    .putExtra("exchangeRate", exchange_rate));
        }
    };

    /**
     * Binds the shared list: row 0 with the my-profile section and every other position with the
     * user-profile section of the same item layout. Both sections are toggled on every bind
     * because one view type is used, so a holder can move between row 0 and user rows.
     */
    public class ExchangeCompletedFragmentAdapter extends RecyclerView.Adapter<ExchangeCompletedFragmentAdapter.ViewHolder> {

        Context context;
        ArrayList<ExchangeCompletedItemList> values;

        /**
         * values is the fragment's list object, so items added by res200s are visible here without
         * copying.
         */
        ExchangeCompletedFragmentAdapter(Context context, ArrayList<ExchangeCompletedItemList> values) {
            this.context = context;
            this.values = values;
        }

        @Override
        public ExchangeCompletedFragmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_completed_recyclerview_item, parent, false);
            return new ExchangeCompletedFragmentAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ExchangeCompletedFragmentAdapter.ViewHolder holder, final int position) {
            String tmpStr;

            // Row 0 is always the member's own summary, built by the first page of the generation.
            if (0 == position) {

                /**--------------------
                 * 마이 프로파일
                 --------------------*/
                holder.exri_ll_my_profile.setVisibility(View.VISIBLE);
                holder.exri_ll_user_profile.setVisibility(View.GONE);

                //프로필 이미지
                appbaseActivity.setProfileImage(holder.exri_iv_myProfileImage
                        , R.drawable.profile_male_160
                        , R.drawable.profile_female_160);

                //유저 이름
                holder.exri_ast_myName.setText(appbaseActivity.getSignedMember().getUser_name());

                //유저 국가명
                holder.exri_ast_myCountry.setText(appbaseActivity.getCountryName(appbaseActivity.getMemberCountryCode()));

                //환전한 일자 표시
                holder.exri_ast_my_completed_day.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, values.get(0).updateTimestamp));

                //환전한 금액(달러) 표시
                holder.exri_ast_my_completed_dollar.setText(appbaseActivity.twoPointDecimalFormat(values.get(0).exchangedAmount));

                //환전한 금액(VD) 표시
                if (0.0f != exchange_rate && !memberCountry.equals("US")) {
                    // exchangedAmount times exchange_rate gives the member-currency amount, for
                    // example 10 at a rate of 1100 gives 11000, formatted by
                    // twoPointDecimalFormat; members whose country is US, or all members while the
                    // rate is 0, get no converted amount.
                    holder.exri_ast_my_completed_num.setText(appbaseActivity.twoPointDecimalFormat(values.get(position).exchangedAmount * exchange_rate));
                    holder.exri_ast_my_completed_currency.setText(user_currency);
                } else {
                    holder.exri_ast_my_completed_num.setVisibility(View.GONE);
                    holder.exri_ast_my_completed_currency.setVisibility(View.GONE);
                }

                //내 코멘트 개수
                holder.exri_ast_my_comment.setOnClickListener(show_my_exchange_comment);

                //나의 환전내역 금액 총합(달러) 표시
                tmpStr = appbaseActivity.twoPointDecimalFormat(values.get(0).sumExchangedAmount);
                // The total is formatted with the same two-decimal helper as the single amount.
                holder.exri_ast_my_total_completed_num.setText(tmpStr);

                //Pressed 된 코멘트 보여주기
                //댓글 갯수 업데이트시 표시..
                if (0 == values.get(0).exchangeCommentCnt) {
                    holder.exri_ast_my_comment.setVisibility(View.GONE);
                } else {
                    holder.exri_ast_my_comment.setVisibility(View.VISIBLE);
                    // The count, formatted by LocalizeNumber, replaces the _value_ placeholder in
                    // the text the view currently holds.
                    tmpStr = holder.exri_ast_my_comment.getText().toString();
                    holder.exri_ast_my_comment.setText(tmpStr.replace("_value_", String.valueOf(LocalizeNumber.withFormat(values.get(0).exchangeCommentCnt))));
                }

                //exchanged sum 에 따른 comment 보여줄지 말지 파악하기
                if (0.0f != values.get(0).sumExchangedAmount) {
                    //환전 내역이 있을 경우 보여줌.
                    if (0 == values.get(0).comment.length()) {
                        //자신의 코멘트가 없을 때
                        holder.exri_ll_my_add_comment.setVisibility(View.VISIBLE);

                        // With no own comment yet, the add prompt replaces both the comment text
                        // and its edit link.
                        holder.exri_etv_my_exchange_comment.setVisibility(View.GONE);
                        holder.exri_ast_edit_my_exchange_comment.setVisibility(View.GONE);

                        // Adding and editing both open the same edit screen through
                        // add_my_exchange_comment, and its result reloads the list.
                        holder.exri_ll_my_add_comment.setOnClickListener(add_my_exchange_comment);
                        holder.exri_ll_my_detail.setOnClickListener(show_my_detail);
                    } else {
                        //자신의 코멘트가 있을 때
                        holder.exri_ll_my_add_comment.setVisibility(View.GONE);

                        holder.exri_etv_my_exchange_comment.setVisibility(View.VISIBLE);
                        holder.exri_ast_edit_my_exchange_comment.setVisibility(View.VISIBLE);

                        // The edit link reuses the add listener, which passes the current
                        // myComment to the edit screen.
                        holder.exri_ast_edit_my_exchange_comment.setOnClickListener(add_my_exchange_comment);
                        holder.exri_etv_my_exchange_comment.setEllipsis();
                        holder.exri_etv_my_exchange_comment.setText(values.get(0).comment);
                        holder.exri_ll_my_detail.setOnClickListener(show_my_detail);

                    }

                } else {

                    // With a zero exchange total there is nothing to detail, so the detail link
                    // loses its listener and is hidden along with the comment area and the date.
                    holder.exri_ll_my_detail.setOnClickListener(null);
                    holder.exri_rl_wrapper_my_comment.setVisibility(View.GONE);
                    holder.exri_ast_my_completed_day.setVisibility(View.GONE);
                    holder.exri_ll_my_detail.setVisibility(View.GONE);
                }

            } else {

                /**--------------------
                 * 남아있는 유저 프로파일
                 --------------------*/
                holder.exri_ll_my_profile.setVisibility(View.GONE);
                holder.exri_ll_user_profile.setVisibility(View.VISIBLE);

                // Both comment controls start hidden, and the count check below shows exactly one
                // of them.
                holder.exri_ast_user_comment.setVisibility(View.GONE);
                holder.exri_ll_user_add_comment.setVisibility(View.GONE);

                // 프로파일 이미지 선정
                if (0 == values.get(position).gender) {
                    //남자
                    Glide.with(appbaseActivity).load(values.get(position).userProfileImage).apply(profileImageMaleOptions).into(holder.exri_iv_userProfileImage);
                } else {
                    //여자
                    Glide.with(appbaseActivity).load(values.get(position).userProfileImage).apply(profileImageFemaleOptions).into(holder.exri_iv_userProfileImage);
                }

                // Unlike row 0, user rows take name and country from the response row rather than
                // from the signed member.
                holder.exri_ast_userName.setText(values.get(position).userName);

                //유저 국가명
                holder.exri_ast_userCountry.setText(appbaseActivity.getCountryName(values.get(position).countryCode));

                //환전한 일자 표시
                holder.exri_ast_user_completed_day.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, values.get(position).updateTimestamp));

                //환전한 금액(달러) 표시
                holder.exri_ast_user_completed_dollar.setText(appbaseActivity.twoPointDecimalFormat(values.get(position).exchangedAmount));

                //환전한 금액(VD) 표시
                if (0.0f != exchange_rate && !memberCountry.equals("US")) {
                    // Same conversion as row 0: exchangedAmount times exchange_rate, shown with
                    // user_currency when the rate is non-zero and the member's country is not US.
                    holder.exri_ast_user_completed_num.setText(appbaseActivity.twoPointDecimalFormat(values.get(position).exchangedAmount * exchange_rate));
                    holder.exri_ast_user_completed_currency.setText(user_currency);
                } else {
                    holder.exri_ast_user_completed_num.setVisibility(View.GONE);
                    holder.exri_ast_user_completed_currency.setVisibility(View.GONE);
                }

                //유저의 자신이 받은 환전완료 내역 금액 VC 표시
                holder.exri_ast_user_total_currency_num.setText(appbaseActivity.twoPointDecimalFormat(values.get(position).sumExchangedAmount));

                //Click 된 유저의 환전 내역 보여주기
                holder.exri_ll_user_detail.setTag(values.get(position).exchangeStatusNum);
                // The tag set just above is the exchangeStatusNum that show_user_detail reads.
                holder.exri_ll_user_detail.setOnClickListener(show_user_detail);

                //코멘트 컨트롤
                if (0 == values.get(position).comment.length()) {
                    // An empty comment string hides the comment block; a null comment would
                    // already have made the row fail to parse in res200s.
                    holder.exri_etv_user_redeem_completed_comment.setVisibility(View.GONE);
                } else {
                    holder.exri_etv_user_redeem_completed_comment.setVisibility(View.VISIBLE);
                    holder.exri_etv_user_redeem_completed_comment.setEllipsis();
                    holder.exri_etv_user_redeem_completed_comment.setText(values.get(position).comment);
                }

                //Pressed 된 코멘트 보여주기
                if (0 == values.get(position).exchangeCommentCnt) {
                    //댓글이 없을 때
                    holder.exri_ll_user_add_comment.setVisibility(View.VISIBLE);
                    // The position is stored as the tag so add_user_exchange_comment can fetch
                    // this row from the list.
                    holder.exri_ll_user_add_comment.setTag(position);
                    holder.exri_ll_user_add_comment.setOnClickListener(add_user_exchange_comment);

                    holder.exri_ast_user_comment.setVisibility(View.GONE);

                    // The add prompt shows the signed member's own avatar, with the gender
                    // drawables as fallback.
                    appbaseActivity.setProfileImage(holder.exri_iv_user_commentProfileImage
                            , R.drawable.profile_male_160
                            , R.drawable.profile_female_160);

                } else {
                    //댓글이 있을 때
                    holder.exri_ll_user_add_comment.setVisibility(View.GONE);
                    holder.exri_ast_user_comment.setVisibility(View.VISIBLE);

                    // The STAB0702 template is fetched again on each bind, so its _value_
                    // placeholder is always present to replace.
                    String tmpString  = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0702);

                    // For a row with 12 comments, the placeholder becomes the count 12 formatted
                    // by LocalizeNumber.
                    tmpStr = tmpString.replace("_value_", String.valueOf(LocalizeNumber.withFormat(values.get(position).exchangeCommentCnt)));
                    holder.exri_ast_user_comment.setText(tmpStr);
                    holder.exri_ast_user_comment.setOnClickListener(show_user_exchange_comment);
                    // The position tag lets show_user_exchange_comment open this row's comments.
                    holder.exri_ast_user_comment.setTag(position);
                }

                // The wrapper is hidden under the byAmount sort and shown under the other two.
                if (queryFilter.equals(byAmount)) {
                    holder.exri_ll_wrapper_user_profit_that_time.setVisibility(View.GONE);
                } else {
                    holder.exri_ll_wrapper_user_profit_that_time.setVisibility(View.VISIBLE);
                }
            }
        }


        @Override
        public int getItemCount() {
            // Returns 0 when the adapter has no list.
            if (null != values) {
                return values.size();
            } else {
                return 0;
            }
        }

        /**
         * Looks up the views of both sections once for each inflated item, so each bind only sets
         * text, visibility and listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            //My
            public AutoSetText exri_ast_user_EC_num, exri_ast_myName, exri_ast_myTotalProfit, exri_ast_myCountry, exri_ast_my_completed_day, exri_ast_my_completed_dollar, exri_ast_my_EC_num, exri_ast_my_completed_num, exri_ast_my_completed_currency, exri_ast_stab0708, exri_ast_my_total_completed_num, exri_ast_my_total_completed_currency, exri_ast_edit_my_exchange_comment, exri_ast_my_comment;
            public LinearLayout exri_ll_my_profile, exri_ll_total_amount_numbers, exri_ll_my_detail, exri_ll_my_add_comment;
            public RelativeLayout exri_rl_wrapper_my_comment;
            public ViewMoreTextLayout exri_etv_my_exchange_comment;
            public ImageView exri_iv_myProfileImage;

            //User
            public LinearLayout exri_ll_user_profile, exri_ll_user_detail, exri_ll_user_add_comment, exri_ll_wrapper_user_profit_that_time;
            public AutoSetText exri_ast_userName, exri_ast_userCountry, exri_ast_user_completed_day, exri_ast_user_emailProfit, exri_ast_user_completed_dollar, exri_ast_user_completed_num, exri_ast_user_completed_currency, exri_ast_user_stab0708, exri_ast_user_total_completed_currency, exri_ast_user_total_currency_num, exri_ast_user_comment;
            public ViewMoreTextLayout exri_etv_user_redeem_completed_comment;
            public ImageView exri_iv_userProfileImage, exri_iv_user_commentProfileImage;

            public ViewHolder(View v) {
                super(v);

                //My view
                exri_ll_my_profile = (LinearLayout) v.findViewById(R.id.exri_ll_my_profile);
                exri_iv_myProfileImage = (ImageView) v.findViewById(R.id.exri_iv_myProfileImage);
                exri_ast_myName = (AutoSetText) v.findViewById(R.id.exri_ast_myName);
                exri_ast_myCountry = (AutoSetText) v.findViewById(R.id.exri_ast_myCountry);
                exri_ast_my_completed_day = (AutoSetText) v.findViewById(R.id.exri_ast_my_completed_day);
                exri_ast_myTotalProfit = (AutoSetText) v.findViewById(R.id.exri_ast_myTotalProfit);
                exri_ast_my_completed_dollar = (AutoSetText) v.findViewById(R.id.exri_ast_my_completed_dollar);
                exri_ast_my_EC_num = (AutoSetText) v.findViewById(R.id.exri_ast_my_EC_num);
                exri_ast_my_completed_num = (AutoSetText) v.findViewById(R.id.exri_ast_my_completed_num);
                exri_ast_my_completed_currency = (AutoSetText) v.findViewById(R.id.exri_ast_my_completed_currency);
                exri_ast_stab0708 = (AutoSetText) v.findViewById(R.id.exri_ast_stab0708);
                exri_ast_my_total_completed_num = (AutoSetText) v.findViewById(R.id.exri_ast_my_total_completed_num);
                exri_ast_my_total_completed_currency = (AutoSetText) v.findViewById(R.id.exri_ast_my_total_completed_currency);
                exri_ll_my_detail = (LinearLayout) v.findViewById(R.id.exri_ll_my_detail);
                exri_rl_wrapper_my_comment = (RelativeLayout) v.findViewById(R.id.exri_rl_wrapper_my_comment);
                exri_ast_my_comment = (AutoSetText) v.findViewById(R.id.exri_ast_my_comment);
                exri_ll_my_add_comment = (LinearLayout) v.findViewById(R.id.exri_ll_my_add_comment);

                exri_etv_my_exchange_comment = (ViewMoreTextLayout) v.findViewById(R.id.exri_etv_my_exchange_comment);
                exri_ast_edit_my_exchange_comment = (AutoSetText) v.findViewById(R.id.exri_ast_edit_my_exchange_comment);

                //User view
                exri_ll_user_profile = (LinearLayout) v.findViewById(R.id.exri_ll_user_profile);
                exri_iv_userProfileImage = (ImageView) v.findViewById(R.id.exri_iv_userProfileImage);
                exri_ast_userName = (AutoSetText) v.findViewById(R.id.exri_ast_userName);
                exri_ast_userCountry = (AutoSetText) v.findViewById(R.id.exri_ast_userCountry);
                exri_ast_user_completed_day = (AutoSetText) v.findViewById(R.id.exri_ast_user_completed_day);

                exri_ll_wrapper_user_profit_that_time = (LinearLayout) v.findViewById(R.id.exri_ll_wrapper_user_profit_that_time);
                exri_ast_user_emailProfit = (AutoSetText) v.findViewById(R.id.exri_ast_user_emailProfit);

                exri_ast_user_completed_dollar = (AutoSetText) v.findViewById(R.id.exri_ast_user_completed_dollar);
                exri_ast_user_completed_num = (AutoSetText) v.findViewById(R.id.exri_ast_user_completed_num);
                exri_ast_user_completed_currency = (AutoSetText) v.findViewById(R.id.exri_ast_user_completed_currency);
                exri_ast_user_stab0708 = (AutoSetText) v.findViewById(R.id.exri_ast_user_stab0708);
                exri_ast_user_total_completed_currency = (AutoSetText) v.findViewById(R.id.exri_ast_user_total_completed_currency);
                exri_ast_user_total_currency_num = (AutoSetText) v.findViewById(R.id.exri_ast_user_total_currency_num);
                exri_ll_user_detail = (LinearLayout) v.findViewById(R.id.exri_ll_user_detail);
                exri_etv_user_redeem_completed_comment = (ViewMoreTextLayout) v.findViewById(R.id.exri_etv_user_redeem_completed_comment);
                exri_ast_user_comment = (AutoSetText) v.findViewById(R.id.exri_ast_user_comment);
                exri_ll_user_add_comment = (LinearLayout) v.findViewById(R.id.exri_ll_user_add_comment);
                exri_iv_user_commentProfileImage = (ImageView) v.findViewById(R.id.exri_iv_user_commentProfileImage);
            }
        }
    }
}
