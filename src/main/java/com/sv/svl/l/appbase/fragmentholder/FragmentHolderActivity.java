/*
 * Hosts one AppbaseFragment picked at runtime. onCreate reads a full class name from the
 * REQUEST_PARAM_TARGET_FRAGMENT extra, builds the fragment by reflection and places it in the
 * layout's frame, and finishes when the name is empty or the class can't be created. Back presses
 * are then handed to that fragment.
 */
package com.sv.svl.l.appbase.fragmentholder;

import android.os.Bundle;
import android.support.annotation.Nullable;

import androidbase.log.LOG;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;

/**
 * Fragment를 Stack으로 쌓고 Activity처럼 데이터의 유지가 필요할때 배치
 * 대부분의 보여지는 기능들은 Activity가 아닌 Fragment로 구현하고 Stack구성 및 데이터의 유지가 필요할 때
 * Fragment간의 전환을 FragmentHolder에서 제어하기 위함
 */

public class FragmentHolderActivity extends AppbaseActivity {
    /** 요청할때 멤버변수 이름으로된 Intent Extra Name */
    public static String REQUEST_PARAM_TARGET_FRAGMENT = "REQUEST_PARAM_TARGET_FRAGMENT";
    public static String REQUEST_PARAM_IS_LOCKSCREEN_MODE = "REQUEST_PARAM_IS_LOCKSCREEN_MODE";
    private AppbaseFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String target_fragment_name = getIntent().getStringExtra(REQUEST_PARAM_TARGET_FRAGMENT);

        try {
            setContentView(R.layout.appbase_fragment_holder_activity);
        } catch (Exception e) {
            LOG.e(e);
            restartApp();
            return;
        }

        if(target_fragment_name != null && target_fragment_name.length() > 0){
            fragment = null;

            //noinspection TryWithIdenticalCatches
            try {
                // The named class needs a public no-argument constructor; any of the three caught
                // failures leaves fragment null, and the null check below then finishes the
                // activity.
                fragment = (AppbaseFragment) Class.forName(target_fragment_name).newInstance();
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                LOG.e(e);
            }


            if(fragment == null){
                finish();
                return;
            }

            // commitNow attaches the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.afha_framelayout, fragment).commitNow();


        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // fragment is null only when onCreate stopped early, so there is no fragment to delegate
        // to.
        if(fragment == null){
            restartApp();
        } else {
            fragment.onBackPressed();
        }
    }
}
