/*
 * A RecyclerView adapter that lists each country's international dialing codes, one row per code,
 * built once in the constructor from the COUNTRY enum. Rows for the SIM card's country come first,
 * followed by all the others sorted by country name. Each bound row carries its entry as the view
 * tag and shares one click listener supplied by the caller, which can read the chosen entry from
 * that tag.
 */
package com.sv.svl.l.internationalphoneno;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.telephone.Telephone;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;

import java.util.ArrayList;
import java.util.Collections;

public class InternationalPhoneNoAdapter extends RecyclerView.Adapter<InternationalPhoneNoAdapter.InternationalPhoneNoViewHolder>
{
    private ArrayList<InternationalPhoneNoDT> countryList = new ArrayList<>();
    private View.OnClickListener onClick_aInternationalPhoneNo;

    public InternationalPhoneNoAdapter(Context context, View.OnClickListener onClick_aInternationalPhoneNo)
    {
        this.onClick_aInternationalPhoneNo = onClick_aInternationalPhoneNo;

        // Entries that match the SIM country are collected separately so they can go in front of
        // the sorted list.
        final ArrayList<InternationalPhoneNoDT> arTemp_StartCountry = new ArrayList<>();

        final String str_simCountryCode = Telephone.instance.getSimCountryCode(context);
        for (COUNTRY country : COUNTRY.values())
        {
            for (String s1 : country.getInternationalPhoneList())
            {
                // Empty codes and country codes that are not two characters long are skipped; the
                // length check runs for each code, so a country with a wrong CODE length is
                // dropped entirely.
                if ("".equals(s1)
                        || 2 != country.CODE.length())
                {
                    continue;
                }

                // A SIM code counts only when it is non-null, exactly two characters long and
                // equal to the country's CODE.
                if (null != str_simCountryCode
                        && 2 == str_simCountryCode.length()
                        && country.CODE.equals(str_simCountryCode))
                {
                    // The context must be an AppbaseActivity or this cast throws; an entry whose
                    // name comes back null is left out of both lists.
                    final String countryName = ((AppbaseActivity)context).getCountryName(country.CODE);
                    if(null != countryName)
                    arTemp_StartCountry.add(new InternationalPhoneNoDT(country.CODE, s1, countryName));
                }
                else
                {
                    final String countryName = ((AppbaseActivity)context).getCountryName(country.CODE);
                    if(null != countryName)
                    countryList.add(new InternationalPhoneNoDT(country.CODE, s1, countryName));
                }

            }
        }

        //按国家名字首字母排序
        Collections.sort(countryList, new CountryNameComparator());

        // Prepending after the sort keeps SIM-country entries at the top in enum order; for
        // example, a SIM country with two dialing codes yields two leading rows, followed by the
        // alphabetical rest.
        countryList.addAll(0, arTemp_StartCountry);
    }

    @SuppressLint("InflateParams")
    @Override
    public InternationalPhoneNoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without a parent, so the item layout's root params are not applied, hence the
        // lint suppression.
        return new InternationalPhoneNoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.international_phone_no_item, null));
    }

    @Override
    public void onBindViewHolder(final InternationalPhoneNoViewHolder holder, int position)
    {
        // Uses the holder's current adapter position rather than the position argument, and skips
        // binding when the holder has none.
        if (RecyclerView.NO_POSITION == holder.getAdapterPosition())
        {
            return;
        }

        int itemPosition = holder.getAdapterPosition();

        InternationalPhoneNoDT aInternationalPhoneNoDT = countryList.get(itemPosition);

        holder.ipni_tv_countryName.setText(aInternationalPhoneNoDT.COUNTRY_NAME);
        // The stored dialing code is shown with a leading plus sign.
        holder.ipni_tv_countryInternationalPhoneNo.setText("+".concat(aInternationalPhoneNoDT.INTERNATIONAL_PHONE));

        // The tag lets the shared listener find which entry was tapped.
        holder.ipni_ll.setTag(aInternationalPhoneNoDT);
        holder.ipni_ll.setOnClickListener(onClick_aInternationalPhoneNo);
    }

    @Override
    public int getItemCount()
    {
        return null == countryList ? 0 : countryList.size();
    }

    static class InternationalPhoneNoViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout ipni_ll;
        TextView ipni_tv_countryName;
        TextView ipni_tv_countryInternationalPhoneNo;

        InternationalPhoneNoViewHolder(View itemView)
        {
            super(itemView);

            this.ipni_ll = itemView.findViewById(R.id.ipni_ll);
            this.ipni_tv_countryName = itemView.findViewById(R.id.ipni_tv_countryName);
            this.ipni_tv_countryInternationalPhoneNo = itemView.findViewById(R.id.ipni_tv_countryInternationalPhoneNo);
        }
    }
}
