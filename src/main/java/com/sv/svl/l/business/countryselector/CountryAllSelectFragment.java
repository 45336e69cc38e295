/*
 * Builds a single-choice list of countries from the COUNTRY enum, names each one through the host
 * activity, and returns the pick to the calling activity as its result. onCreateView fills the
 * countries field once. The inner adapter reads it by position, and one shared click listener
 * turns the tapped row's tag into the result.
 */
package com.sv.svl.l.business.countryselector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidbase.constant.COUNTRY;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Picks one country of all, listed by name with the one passed as REQUEST_PARAM_DFT_COUNTRY_CODE
 * first and checked. A pick returns RESULT_OK with its two-letter code as RESULT_PARAM_COUNTRY_CODE;
 * back returns RESULT_CANCELED.
 */
public class CountryAllSelectFragment extends AppbaseFragment {

    /**
     * Filled in onCreateView before the adapter is set. When the default was found it sits at
     * index 0, and the rest follow in name order.
     */
    private final ArrayList<String[]> countries = new ArrayList<>(); // {code, name}
    private String defaultCode;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.country_all_select_fragment, null);
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0197, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);

        // May be null when the caller passes no code. Then no entry matches, nothing is held aside
        // and no row is checked.
        defaultCode = appbaseActivity.getIntent().getStringExtra("REQUEST_PARAM_DFT_COUNTRY_CODE");
        String[] defaultCountry = null;
        for (COUNTRY country : COUNTRY.values()) {
            String name = appbaseActivity.getCountryName(country.CODE);
            // An entry whose code is not two characters long, or that has no name to show, is
            // dropped and can't be picked.
            if (2 != country.CODE.length() || null == name || name.isEmpty()) {
                continue;
            }
            // The default is kept out of the list so the sort below can't move it. For example,
            // with entries for DE and FR and a default of FR, only DE is sorted and FR is put back
            // at index 0.
            if (country.CODE.equals(defaultCode)) {
                defaultCountry = new String[] { country.CODE, name };
            } else {
                countries.add(new String[] { country.CODE, name });
            }
        }
        // Collator compares names by the default locale's rules, unlike String.compareTo, which
        // orders by raw UTF-16 values.
        final Collator collator = Collator.getInstance();
        Collections.sort(countries, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return collator.compare(a[1], b[1]);
            }
        });
        if (null != defaultCountry) {
            countries.add(0, defaultCountry);
        }

        RecyclerView casf_rv = (RecyclerView) rootView.findViewById(R.id.casf_rv);
        casf_rv.setLayoutManager(new LinearLayoutManager(appbaseActivity));
        casf_rv.setAdapter(new CountryAdapter());
        return rootView;
    }

    @Override
    public void onBackPressed() {
        // Header back and system back both end here, with RESULT_CANCELED and no data.
        appbaseActivity.setResult(Activity.RESULT_CANCELED);
        appbaseActivity.finish();
    }

    private final View.OnClickListener onClick_country = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("RESULT_PARAM_COUNTRY_CODE", (String) v.getTag()));
            appbaseActivity.finish();
        }
    };

    private class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass. Inflating against parent
            // without attaching gives the row the list's layout params.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.country_all_select_item, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String[] country = countries.get(position);
            TextView casi_tv_name = (TextView) holder.itemView.findViewById(R.id.casi_tv_name);
            casi_tv_name.setText(country[1]);
            // The check is cleared on every other row because rows are recycled. Without that, a
            // reused view would keep the check of the row it showed before.
            casi_tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, country[0].equals(defaultCode) ? R.drawable.check : 0, 0);
            holder.itemView.setTag(country[0]);
            holder.itemView.setOnClickListener(onClick_country);
        }

        @Override
        public int getItemCount() {
            return countries.size();
        }
    }
}
