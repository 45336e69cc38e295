/*
 * Shows the list of point-to-coin exchange options and starts an exchange when a row is tapped.
 * onCreateView wires the header buttons, attaches the adapter and calls reqExchangePointOption.
 * That request GETs the options, refills ecToPointList and notifies the adapter, which reads the
 * same list. A tap compares the user's point balance in GetDefaultInfo.point with the option's
 * cost. If the balance is too low it shows the shortfall in an overlay; otherwise it opens
 * PointToECPasswordActivity for a result, and a RESULT_OK from there finishes the host activity
 * with RESULT_OK.
 */
package com.sv.svl.l.business.point;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidbase.localize.LocalizeNumber;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.SafeLinearLayoutManager;
import androidbase.text.Spannabler;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.member.GetDefaultInfo;

import java.util.ArrayList;
import java.util.List;

public class PointToECFragment extends AppbaseFragment{
    RecyclerView ptef_rv;
    ECToPointViewAdapter ecToPointViewAdapter;
    /**
     * Stays null until the first successful response; the adapter treats null as zero rows.
     */
    private List<PointToECDT> ecToPointList;
    public static final int REQUEST_CODE = 1289;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.point_to_ec_fragment, null);

        defineHeadRightImage();
        // The arguments are the left icon, the title string and the right icon.
        initHeadRightImageValue(R.drawable.arrow_back_w, R.string.SVLA0008, R.drawable.exchange_history_ic_white);
        // The first listener closes the host activity. The second opens PointToECHistoryFragment
        // inside FragmentHolderActivity, naming the fragment by its canonical class name.
        initHeadRightImageEvent(
            new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    appbaseActivity.finish();
                }
            },
            new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, PointToECHistoryFragment.class.getCanonicalName()));
                }
            }
        );


        ptef_rv = (RecyclerView) rootView.findViewById(R.id.ptef_rv);
        ptef_rv.setLayoutManager(new SafeLinearLayoutManager(appbaseActivity));
        // The adapter has no list of its own and reads ecToPointList directly, so every change to
        // that list must be followed by a notify call.
        ecToPointViewAdapter = new ECToPointViewAdapter();
        ptef_rv.setAdapter(ecToPointViewAdapter);

        reqExchangePointOption();

        return rootView;
    }

    public void reqExchangePointOption(){
        // The loading view shown here is hidden in handleMessage before the message goes on to the
        // base Netback handling.
        showLoading(rootView);
        Network.request.byGet(
            new Netback(){
                @Override
                public boolean handleMessage(Message msg){
                    hideLoading(rootView);
                    return super.handleMessage(msg);
                }

                @Override
                public void res200s(@NonNull JsonObject _resData, @NonNull JsonArray _payload){
                    // The same list instance is reused and cleared, so a reload replaces the rows
                    // instead of appending to them.
                    if(ecToPointList == null){
                        ecToPointList = new ArrayList<>();
                    } else{
                        ecToPointList.clear();
                    }

                    // Each payload element becomes one row. Fields missing from an element fall
                    // back to defaults inside PointToECDT.
                    for(JsonElement je : _payload){
                        ecToPointList.add(new PointToECDT(je));
                    }
                    ecToPointViewAdapter.notifyDataSetChanged();
                }

                // This group and the other empty status groups below leave the list and the screen
                // unchanged.
                @Override
                public void res100s(@NonNull JsonObject _resData, @NonNull JsonArray _payload){

                }

                @Override
                public void res300s(@NonNull JsonObject _resData, @NonNull JsonArray _payload){

                }

                @Override
                public void res400s(@NonNull JsonObject _resData, @NonNull JsonArray _payload){

                }

                @Override
                public void res401(@NonNull JsonObject _resData, @NonNull JsonArray _payload){
                    // Hands the activity two callbacks: one repeats this same request, the other
                    // restarts the app.
                    appbaseActivity.reSiginin_when401(()->{reqExchangePointOption();},()->{restartApp();});
                }

                @Override
                public void res406(@NonNull JsonObject _resData, @NonNull JsonArray _payload){

                }

                @Override
                public void res499(@NonNull JsonObject _resData, @NonNull JsonArray _payload){

                }

                @Override
                public void res500s(@NonNull JsonObject _resData, @NonNull JsonArray _payload){

                }

                @Override
                public void res503(@NonNull JsonObject _resData, @NonNull JsonArray _payload){

                }

                @Override
                public void res505(@NonNull JsonObject _resData, @NonNull JsonArray _payload){

                }
            },
            Api.getCdnDomain() + "/3600/common/getPointOptionListLite"

        )
            .setHeader("Authorization", appbaseActivity.getAuthorization())
            .start();
    }

    private class ECToPointViewAdapter extends RecyclerView.Adapter<ECToPointViewHolder>{
        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public ECToPointViewHolder onCreateViewHolder(@NonNull ViewGroup _vp, int _viewType){
            return new ECToPointViewHolder(
                LayoutInflater.from(appbaseActivity).inflate(R.layout.point_to_ec_item, null)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull ECToPointViewHolder _vh, int _i){
            if(_vh == null || RecyclerView.NO_POSITION==_vh.getAdapterPosition()){
                return;
            }

            // The adapter position indexes ecToPointList. The item is stored as the row's tag so
            // the single shared click listener can tell which option was tapped.
            PointToECDT etpdt = ecToPointList.get(_i);
            _vh.etpi_ll.setTag(etpdt);
            _vh.etpi_ll.setOnClickListener(exchangeClickListener);

            Glide.with(appbaseActivity)
                .load(etpdt.getImageUrl())
                .into(_vh.etpi_iv);
            // The coin amount is shown as a localized number, a space and the mapped unit string.
            // The point amount gets a " P" suffix.
            _vh.etpi_ast_ec.setText(
                LocalizeNumber.withFormat(etpdt.getEc()).concat(" ").concat(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0493))
            );
            _vh.etpi_ast_point.setText(
                LocalizeNumber.withFormat(etpdt.getPoint()).concat(" P")
            );
        }

        @Override
        public int getItemCount(){
            if(ecToPointList == null){
                return 0;
            }
            return ecToPointList.size();
        }
    }

    /**
     * Caches the row's subviews once per holder so binding does not repeat the findViewById
     * lookups.
     */
    static class ECToPointViewHolder extends RecyclerView.ViewHolder{
        LinearLayout etpi_ll;
        ImageView etpi_iv;
        AutoSetText etpi_ast_ec;
        AutoSetText etpi_ast_point;

        ECToPointViewHolder(View _v){
            super(_v);
            etpi_ll = (LinearLayout) _v.findViewById(R.id.etpi_ll);
            etpi_iv = (ImageView) _v.findViewById(R.id.etpi_iv);
            etpi_ast_ec = (AutoSetText) _v.findViewById(R.id.etpi_ast_ec);
            etpi_ast_point = (AutoSetText) _v.findViewById(R.id.etpi_ast_point);
        }
    }

    /**
     * One listener instance serves every row; the option comes only from the clicked view's tag.
     */
    private View.OnClickListener exchangeClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // Ignores clicks on views that carry no PointToECDT tag.
            if(v==null || !(v.getTag() instanceof PointToECDT)){
                return;
            }

            PointToECDT etpdt = (PointToECDT)v.getTag();
            // Only a balance strictly below the cost is refused, so a balance equal to the cost
            // proceeds to the password step.
            if(GetDefaultInfo.point < etpdt.getPoint()){
                appbaseActivity.showOverlayButtonOne(R.string.SVLA0013, R.string.SVLA0014, R.string.SUIN0007, new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        appbaseActivity.hideOverlayButtonOne();
                    }
                });

                // The overlay is shown first, and then its message view is overwritten with the
                // text containing the shortfall. For example, a cost of 5000 and a balance of 3200
                // gives a gap of 1800, which is formatted and put in place of "_value_".
                long gapPoint = etpdt.getPoint()-GetDefaultInfo.point;
                String message = SRMapper.instance.getStringValue(appbaseActivity, R.string.SVLA0014)
                .replace("_value_", LocalizeNumber.withFormat(gapPoint));
                Spannabler.instance.set(rootView.findViewById(R.id.aobowt_tv_message), message);
                return;
            }else{
                // The chosen option is passed as a Serializable extra, keyed by PointToECDT's
                // canonical class name.
                startActivityForResult(
                    new Intent(appbaseActivity, PointToECPasswordActivity.class)
                        .putExtra(PointToECDT.class.getCanonicalName(), etpdt),
                    PointToECPasswordActivity.REQUEST_CODE
                );
            }


        }
    };

    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data){
        super.onActivityResult(_requestCode, _resultCode, _data);
        // Only an OK result from the password activity closes this screen. A cancel or any other
        // request code leaves the list in place.
        if(PointToECPasswordActivity.REQUEST_CODE == _requestCode && Activity.RESULT_OK == _resultCode){
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        }
    }

    @Override
    public void onBackPressed(){
        // Back closes the host activity without setting a result.
        appbaseActivity.finish();
    }
}
