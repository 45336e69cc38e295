/*
 * Lets the user choose which of seven weekdays are selected and returns the edited list to the
 * caller. onCreate reads a parcelable list of DayOfWeekDT from the launching intent, keyed by that
 * class's canonical name, then marks and labels seven FrameLayouts from index 0 (Sunday) to 6
 * (Saturday). Each tap flips a Boolean kept in the tapped view's tag and shows or hides that
 * view's first child; until completion the tags are the only record of the choices. The header's
 * right action copies the seven tags back into the list in the same order and returns it with
 * RESULT_OK, while back and the left action finish without setting a result.
 */
package com.sv.svl.l.business.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.LockbaseActivity;

import java.util.ArrayList;

public class ScheduleDayOfWeekActivity extends LockbaseActivity {

    /**
     * Replaced in onCreate by the list from the intent; it must hold at least seven entries
     * ordered Sunday to Saturday, because indexes 0 to 6 are tied to fixed views both in onCreate
     * and in onClick_complete.
     */
    private ArrayList<DayOfWeekDT> dayOfWeekDTArrayList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLockLayout(R.layout.schedule_dayofweek_activity);

        paddingStatusAndNavigationBar(R.id.ll_main);

        defineHead();
        setHeadTitle(R.string.STAB0105);
        setHeadRightText(R.string.STAB0081);

        setHeadLeftImage(R.drawable.arrow_back_w);
        setHeadLeftEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        setHeadRightEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClick_complete();
                    }
                });

        // All seven day views share one listener, and its handler casts the tapped view to
        // FrameLayout and unboxes its tag, so each tag must already be set; the loop below sets
        // them before any tap can arrive.
        wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_sun).setOnClickListener(onClick_repeat_dayOfWeek);
        wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_mon).setOnClickListener(onClick_repeat_dayOfWeek);
        wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_tue).setOnClickListener(onClick_repeat_dayOfWeek);
        wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_wed).setOnClickListener(onClick_repeat_dayOfWeek);
        wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_thu).setOnClickListener(onClick_repeat_dayOfWeek);
        wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_fri).setOnClickListener(onClick_repeat_dayOfWeek);
        wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_sat).setOnClickListener(onClick_repeat_dayOfWeek);

        // A missing extra leaves the list null, and the loop's get calls then throw; a list
        // shorter than seven entries throws IndexOutOfBoundsException.
        dayOfWeekDTArrayList = getIntent().getParcelableArrayListExtra(DayOfWeekDT.class.getCanonicalName());

        // Index i picks one frame and label pair; for example, i = 3 marks the Wednesday frame
        // from entry 3's selected flag and sets the Wednesday label to entry 3's full localized
        // name.
        for (int i = 0; i < 7; i++) {
            switch (i) {
                case 0:
                    repeat_dayOfWeek((FrameLayout) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_sun), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) wrapperRootView.findViewById(R.id.tv_add_home_alarm_day_of_week_sun)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
                case 1:
                    repeat_dayOfWeek((FrameLayout) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_mon), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) wrapperRootView.findViewById(R.id.tv_add_home_alarm_day_of_week_mon)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
                case 2:
                    repeat_dayOfWeek((FrameLayout) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_tue), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) wrapperRootView.findViewById(R.id.tv_add_home_alarm_day_of_week_tue)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
                case 3:
                    repeat_dayOfWeek((FrameLayout) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_wed), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) wrapperRootView.findViewById(R.id.tv_add_home_alarm_day_of_week_wed)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
                case 4:
                    repeat_dayOfWeek((FrameLayout) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_thu), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) wrapperRootView.findViewById(R.id.tv_add_home_alarm_day_of_week_thu)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
                case 5:
                    repeat_dayOfWeek((FrameLayout) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_fri), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) wrapperRootView.findViewById(R.id.tv_add_home_alarm_day_of_week_fri)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
                case 6:
                    repeat_dayOfWeek((FrameLayout) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_sat), dayOfWeekDTArrayList.get(i).getIsSelected());
                    ((TextView) wrapperRootView.findViewById(R.id.tv_add_home_alarm_day_of_week_sat)).setText(dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekFull());
                    break;
            }
        }
    }

    private View.OnClickListener onClick_repeat_dayOfWeek = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClick_repeat_dayOfWeek(view);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Inverts the stored state: a tag of true leads to repeat_dayOfWeek(view, false), which hides
     * the mark; a null tag would fail when unboxed.
     */
    public void onClick_repeat_dayOfWeek(View view) {
        Boolean isSelected = (Boolean) view.getTag();
        repeat_dayOfWeek((FrameLayout) view, !isSelected);
    }

    /**
     * Keeps the tag and child 0's visibility in step: the tag is what onClick_complete later
     * reads, and child 0 is the visible selection mark.
     */
    public void repeat_dayOfWeek(FrameLayout parentFrameLayout, boolean isSelected) {
        if (isSelected) {
            parentFrameLayout.setTag(true);
            parentFrameLayout.getChildAt(0).setVisibility(View.VISIBLE);
        } else {
            parentFrameLayout.setTag(false);
            parentFrameLayout.getChildAt(0).setVisibility(View.GONE);
        }
    }

    /**
     * Writes the choices back into the same DayOfWeekDT objects that were received, so their other
     * fields pass through unchanged, and returns them under the same extra key that was used for
     * input.
     */
    private void onClick_complete() {
        Intent returnIntent = new Intent();

        dayOfWeekDTArrayList.get(0).setIsSelected((Boolean) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_sun).getTag());
        dayOfWeekDTArrayList.get(1).setIsSelected((Boolean) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_mon).getTag());
        dayOfWeekDTArrayList.get(2).setIsSelected((Boolean) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_tue).getTag());
        dayOfWeekDTArrayList.get(3).setIsSelected((Boolean) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_wed).getTag());
        dayOfWeekDTArrayList.get(4).setIsSelected((Boolean) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_thu).getTag());
        dayOfWeekDTArrayList.get(5).setIsSelected((Boolean) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_fri).getTag());
        dayOfWeekDTArrayList.get(6).setIsSelected((Boolean) wrapperRootView.findViewById(R.id.add_home_alarm_day_of_week_sat).getTag());

        returnIntent.putParcelableArrayListExtra(DayOfWeekDT.class.getCanonicalName(), dayOfWeekDTArrayList);
        // setResult has to come before finish for the caller to receive RESULT_OK and the list.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Finishing here without setResult means the caller gets a cancelled result and any toggles
     * are dropped.
     */
    @Override
    public void onLockBackPressed() {
        finish();
    }
}
