/*
 * Reuses InviteActivity's invite-code screen with the next button and two sections hidden. It adds
 * a back-arrow header with a title and a right header text whose click submits the entered code
 * through onClick_checkInviteCode.
 */
package com.sv.svl.l.business.supervankcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.sv.svl.l.R;
import com.sv.svl.l.invite.InviteActivity;

public class SupervankCodeInviteActivity extends InviteActivity {

    TextView rightText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.findViewById(R.id.iiic_ast_nextBtn).setVisibility(View.GONE);
        this.findViewById(R.id.iimn_ll).setVisibility(View.GONE);
        this.findViewById(R.id.iima_ll).setVisibility(View.GONE);

        // The right header view is looked up before the header is set up; its click handler is
        // attached after setHeadRightText sets its label.
        rightText = (TextView)findViewById(R.id.ahd_tv_right_btn);

        defineHead();
        setHeadLeftImage(R.drawable.arrow_back_w);
        setHeadTitle(R.string.SUIN0001);
        setHeadRightText(R.string.STAB0081);

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_checkInviteCode(v);
            }
        });
    }
}
