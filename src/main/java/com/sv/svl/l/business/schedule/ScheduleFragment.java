/*
 * Shows a month calendar grid with a dot on each day that has a schedule, and under it the list of
 * schedules for the selected day, all read from an encrypted Realm file. The month-view state
 * lives in currentYear and currentMonth, and the selected day in selectedYear, selectedMonth and
 * selectedDay. changeCalendar redraws the header and the grid for a month, refreshMonthRealm
 * rebuilds hasScheduleArrayList with one entry per grid cell, and refreshDayRealm loads the
 * selected day's rows into a new list adapter. List callbacks toggle vibration or sound on
 * detached copies, write them back with copyToRealmOrUpdate, and broadcast a refresh to
 * ScheduleRegistService's receiver. The calendar panel can be dragged up or down and snaps to
 * fully shown or hidden.
 */
package com.sv.svl.l.business.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.business.profit.ProfitableDT;
import com.sv.svl.l.business.profit.ProfitableManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

@Deprecated
public class ScheduleFragment extends AppbaseFragment implements ScheduleFragmentListAdapter.AnAlarmOnClickListener {


    /**
     * Each constant serves two purposes: getValue() is the request code given to
     * startActivityForResult and checked in onActivityResult, and name() goes into an extra keyed
     * by this enum's canonical name, so ScheduleCreateActivity can tell an add from an edit.
     */
    public enum REQUEST_CODE {
        ALARM_ADD(3654),
        ALARM_EDIT(9874),
        ;

        private final int value;
        REQUEST_CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Read from the host activity's intent in onActivityCreated, which runs after onCreateView, so
     * the header back listener reads its value when it is clicked, not when the view is built.
     */
    public boolean isFromLockScreen = false;	// 잠금화면에서 진입한 경우

    /**
     * Shared scratch calendar. setCalendar moves it to the month it measures and clears it at the
     * end, so no other method should rely on what it holds between calls.
     */
    private Calendar calendar               ;
    private int year,month                  ;	// 달력시작의 년월
    private int currentYear,currentMonth    ;	// 리사이클러뷰에 표시되는 년월. 리사이클러뷰 상단에 표시되는 년월과 달력의 작동을 위해서 필요함.
    private int selectedYear,selectedMonth,selectedDay; // 선택한 연월일
    /**
     * firstDayOfMonth counts from Sunday as 0. The week and day counts are computed each time
     * setCalendar runs.
     */
    private int firstDayOfMonth,numOfWeeksOfMonth,numOfDaysOfMonth,numOfDaysOfLastMonth;
    private TextView yearText,monthText,yearMonthText          ;
    private RecyclerView rvCalendar,rvAlarmList  ;
    private ScheduleFragmentListAdapter alarmListAdapter     ;
    private AddFloatingActionButton fab_default    ;

    private List<ScheduleRealm>         scheduleDayRealmList    ;
    private RealmConfiguration      realmConfiguration      ;

    private LinearLayout            calendarOuter           ;
    private LinearLayout            calendarDragger         ;


    /**
     * One entry per visible grid cell, filled in date order by refreshMonthRealm. The calendar
     * adapter uses its size as the item count, and both cell clicks and refreshDayRealm use it to
     * map a position or a date to that day's query range.
     */
    private ArrayList<HasScheduleDT> hasScheduleArrayList = new ArrayList<HasScheduleDT>();  // 달력의 한달분  00시 00분 00초 부터  23시 59분 59초 까지


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the first visible month to the current one. year and month keep this start month,
        // and currentYear and currentMonth change as the user moves between months.
        calendar = GregorianCalendar.getInstance(Locale.getDefault());
        year = calendar.get(Calendar.YEAR)              ;   currentYear = year;
        month = calendar.get(Calendar.MONTH)            ;   currentMonth = month;
        setCalendar(year,month);                            // 주말넘버와 날짜 초기화

        // Every Realm.getInstance call in this class uses this configuration, so each read and
        // write goes to the same encrypted schedule.realm file with the activity's key.
        realmConfiguration = new RealmConfiguration.Builder()
                                                    .name("schedule.realm")
                                                    .encryptionKey(appbaseActivity.getEncryptKey())
                                                    .build();
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (View) inflater.inflate(R.layout.schedule_fragment, null);

        // header initial start
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAA0142, 0);
        // When the screen was opened from the lock screen, RESULT_OK is set on the activity before
        // it finishes, so the caller can tell that it came back through the header.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFromLockScreen){appbaseActivity.setResult(Activity.RESULT_OK);}
                appbaseActivity.finish();
            }
        }, null);
        // header initial end

        rootView.findViewById(R.id.home_alarm_lock).setOnClickListener(
            new View.OnClickListener() { @Override public void onClick(View v) { onClick_alarmLock();  }  }
        );

        rootView.findViewById(R.id.home_alarm_today).setOnClickListener(
            new View.OnClickListener() { @Override public void onClick(View v) { onClick_alarmToday(); }  }
        );

        // 달력

        yearText    = (TextView) rootView.findViewById(R.id.home_alarm_year);
        monthText   = (TextView) rootView.findViewById(R.id.home_alarm_month);
        yearMonthText = (TextView) rootView.findViewById(R.id.home_alarm_year_month);
        yearText.setText(          LocalizeDateTime.get(LocalizeDateTime.TYPE.YEAR,  calendar.getTimeInMillis()));
        monthText.setText(         LocalizeDateTime.get(LocalizeDateTime.TYPE.MONTH, calendar.getTimeInMillis()));
        yearMonthText.setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.YEAR_MONTH, appbaseActivity.getSignedMember().getLocale(), calendar.getTimeInMillis()));


        // 알람추가버튼
        fab_default = (AddFloatingActionButton) rootView.findViewById(R.id.fab_default);
        // Opens the create screen for the selected date. The month is Calendar's zero-based value,
        // passed as it is. The result arrives in onActivityResult with ALARM_ADD's code.
        fab_default.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(
                            new Intent (appbaseActivity, ScheduleCreateActivity.class)
                                    .putExtra("REQUEST_PARAM_YEAR", selectedYear)
                                    .putExtra("REQUEST_PARAM_MONTH", selectedMonth)
                                    .putExtra("REQUEST_PARAM_DAY", selectedDay)
                                    .putExtra(REQUEST_CODE.class.getCanonicalName(), REQUEST_CODE.ALARM_ADD.name())
                                    .addFlags(Intent. FLAG_ACTIVITY_SINGLE_TOP | Intent. FLAG_ACTIVITY_CLEAR_TOP)
                           , REQUEST_CODE.ALARM_ADD.getValue()
                    );
                }
            }
        );

        // 이전달로
        rootView.findViewById(R.id.home_alarm_left_arrow).setOnClickListener(
                new View.OnClickListener() { @Override public void onClick(View v) {
                    // Moves back one month, with January (0) wrapping to December (11) of the year
                    // before. Day 0 is passed so that refreshMonthRealm rebuilds only the grid
                    // data and leaves the day list as it was.
                    if (currentMonth == 0) { currentYear--; currentMonth= 11; } else { currentMonth--; };
                    changeCalendar(currentYear,currentMonth);
                    refreshMonthRealm(currentYear,currentMonth, 0);
                }}
        ) ;
        // 다음달로
        rootView.findViewById(R.id.home_alarm_right_arrow).setOnClickListener(
                new View.OnClickListener() { @Override public void onClick(View v) {
                    // Moves forward one month, with December (11) wrapping to January (0) of the
                    // next year. As with the left arrow, day 0 skips reloading the day list.
                    if (currentMonth == 11) { currentYear++; currentMonth=0; } else { currentMonth++; };
                    changeCalendar(currentYear,currentMonth);
                    refreshMonthRealm(currentYear,currentMonth, 0);
                }}
        ) ;


        rvAlarmList = (RecyclerView) rootView.findViewById(R.id.home_alarm_list_recyclerView);
        rvAlarmList.setLayoutManager(new LinearLayoutManager(appbaseActivity));

        rvCalendar = (RecyclerView) rootView.findViewById(R.id.home_alarm_calendar_recyclerView);
        // Seven columns make each row of the grid one week, so the cells from refreshMonthRealm
        // fill the rows one week at a time.
        rvCalendar.setLayoutManager(new GridLayoutManager(appbaseActivity, 7));
        rvCalendar.setAdapter(new Adapter());
        rvAlarmList = (RecyclerView) rootView.findViewById(R.id.home_alarm_list_recyclerView);
        rvAlarmList.setLayoutManager(new LinearLayoutManager(getContext()));

        calendarOuter = (LinearLayout) rootView.findViewById(R.id.home_alarm_calendar_outer);
        calendarDragger = (LinearLayout) rootView.findViewById(R.id.home_alarm_calendar_dragger);
        // Dragging this handle changes the calendar panel's top margin, between 0 (fully shown)
        // and minus getCalendarHeight() (hidden except for the handle). When the finger lifts, or
        // the drag would go past either limit, the panel snaps to one end.
        rootView.findViewById(R.id.home_alarm_calendar_dragger).setOnTouchListener(new View.OnTouchListener() {
            private FrameLayout.LayoutParams params;
            private float beforeY,dY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(MotionEvent.ACTION_MOVE == motionEvent.getAction()){
                    params = (FrameLayout.LayoutParams)calendarOuter.getLayoutParams();
                    // beforeY is the last raw Y that was applied, so dY is the movement not yet
                    // applied to the margin.
                    dY = motionEvent.getRawY() - beforeY;
                    // Moves under one pixel from the last applied point are consumed without
                    // touching the layout.
                    if(Math.abs(dY) < 1.0f){return true;}
                    // The move is applied only while the new margin stays strictly inside the
                    // range from -height to 0. Only the integer part is added to beforeY, so a
                    // fraction carries over: with beforeY 100 and a raw Y of 103.7, the margin
                    // grows by 3, beforeY becomes 103, and the 0.7 counts toward the next move.
                    if(-getCalendarHeight() < dY+params.topMargin && dY+params.topMargin < 0){params.topMargin += (int) dY; beforeY += (int) dY; calendarOuter.setLayoutParams(params);}
                    else{attachTopOrBottom();}
                } else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    // Sets the reference point for the MOVE events that follow. Every event
                    // returns true, so the handle keeps receiving the whole gesture.
                    beforeY = motionEvent.getRawY();
                } else if(MotionEvent.ACTION_UP == motionEvent.getAction()){ attachTopOrBottom(); }
                return true;
            }
            // Snaps to the nearer end. For example, with a calendar height of 600, a margin of
            // -250 (less than 300 away) shows the calendar, and -350 hides it.
            private void attachTopOrBottom(){
                if(Math.abs(((FrameLayout.LayoutParams) calendarOuter.getLayoutParams()).topMargin) < getCalendarHeight() /2){ calendarShow();}
                else{ calendarHide();}
            }
        });


        // 요일 표시 (일~토)

        Calendar cal = ScheduleUtil.getFirstYmdInCalendar(year, month);
        ((TextView)rootView.findViewById(R.id.tv_schedule_sun)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, cal.getTimeInMillis()));
        // Each weekday label gets the date one day later than the one before, starting from the
        // date ScheduleUtil.getFirstYmdInCalendar returns, so the seven header views show seven
        // consecutive weekday names in the grid's column order.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)rootView.findViewById(R.id.tv_schedule_mon)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, cal.getTimeInMillis()));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)rootView.findViewById(R.id.tv_schedule_tue)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, cal.getTimeInMillis()));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)rootView.findViewById(R.id.tv_schedule_wed)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, cal.getTimeInMillis()));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)rootView.findViewById(R.id.tv_schedule_thu)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, cal.getTimeInMillis()));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)rootView.findViewById(R.id.tv_schedule_fri)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, cal.getTimeInMillis()));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView)rootView.findViewById(R.id.tv_schedule_sat)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, cal.getTimeInMillis()));

        // 오늘로 이동
        onClick_today();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The extra defaults to false, so an intent without it means a normal entry.
        isFromLockScreen = appbaseActivity.getIntent().getBooleanExtra(FragmentHolderActivity.REQUEST_PARAM_IS_LOCKSCREEN_MODE, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The selected date is held in locals while changeCalendar runs and then written back, so
        // refreshMonthRealm reloads the month and, when the day is above zero, that day's list for
        // the date the user had chosen.
        int tempYear = selectedYear;
        int tempMonth = selectedMonth;
        int tempDay = selectedDay;
        changeCalendar(currentYear, currentMonth);
        selectedYear = tempYear;
        selectedMonth = tempMonth;
        selectedDay = tempDay;
        refreshMonthRealm(selectedYear, selectedMonth, selectedDay);

        // After a successful add, the SCHEDULE profit entry is switched from ENABLE to DISABLE.
        // This happens only when that entry exists, is enabled, and the host intent does not carry
        // DISABLE under the STS class name.
        if(REQUEST_CODE.ALARM_ADD.getValue() == requestCode && Activity.RESULT_OK == resultCode){
                if(ProfitableManager.getList().get(ProfitableDT.TYPE.SCHEDULE.NO) != null
                && ProfitableDT.STS.ENABLE == ((ProfitableDT) ProfitableManager.getList().get(ProfitableDT.TYPE.SCHEDULE.NO)).getSts()
                && !ProfitableDT.STS.DISABLE.name().equals(appbaseActivity.getIntent().getStringExtra(ProfitableDT.STS.class.getCanonicalName()))

            ){
                ((ProfitableDT) ProfitableManager.getList().get(ProfitableDT.TYPE.SCHEDULE.NO)).setSts(ProfitableDT.STS.DISABLE);
            }
        }else if(REQUEST_CODE.ALARM_EDIT.getValue() == requestCode && Activity.RESULT_OK == resultCode){
            LOG.i("REQUEST_CODE.ALARM_EDITREQUEST_CODE.ALARM_EDIT");
        }
        // Runs for every result, including a cancel, so the list redraws even when nothing was
        // saved.
        alarmListAdapter.notifyDataSetChanged();
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    };

    // back button
    @Override
    public void onBackPressed(){
            appbaseActivity.finish();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection
            // after detach. If the field cannot be found or set, the exception is only logged and
            // detach still completes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    public void onClick_cardview(int position, ScheduleRealm objRealm){
        // Only the record's primary key is sent, so the edit screen loads the record itself. The
        // result arrives with ALARM_EDIT's code.
        startActivityForResult(
                new Intent(getContext(), ScheduleCreateActivity.class)
                        .putExtra(ScheduleRealm.class.getCanonicalName(), objRealm.getPk())
                        .putExtra(REQUEST_CODE.class.getCanonicalName(), REQUEST_CODE.ALARM_EDIT.name())
                        .addFlags(Intent. FLAG_ACTIVITY_SINGLE_TOP | Intent. FLAG_ACTIVITY_CLEAR_TOP)
                , REQUEST_CODE.ALARM_EDIT.getValue()
        );
    }

    @Override
    public void onClick_vibration(int position, ScheduleRealm objRealm){
        // A record without isTime always ends up with vibration off. It returns before the Realm
        // write and the broadcast, so the change stays in this copy only.
        if(!objRealm.isTime()){ objRealm.setVibe(false); return; }

        if(objRealm.isVibe()){
            objRealm.setVibe(false);
        }else{
            objRealm.setVibe(true);
        }

        // The list items are detached copies made by copyFromRealm, so the toggle reaches the
        // database only through copyToRealmOrUpdate, which updates the row with the same primary
        // key. A failure inside the transaction is printed and not rethrown.
        try(Realm realm = Realm.getInstance(realmConfiguration)){
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        realm.copyToRealmOrUpdate(objRealm);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        // Refreshes the one changed row. If that throws, it falls back to redrawing the whole
        // list.
        try { alarmListAdapter.notifyItemChanged(position);}catch (Exception e){ alarmListAdapter.notifyDataSetChanged();}
        // The ALARM.refresh extra asks the receiver in ScheduleRegistService to reload the alarms,
        // so the new setting takes effect for scheduled alarms as well as on screen.
        getActivity().sendBroadcast(
                new Intent(ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action)
                        .putExtra(ScheduleRegistService.ALARM.refresh.name(), true)
        );
    }

    @Override
    public void onClick_sound(int position, ScheduleRealm objRealm){
        // As with vibration, a record without isTime is forced to sound off and is not saved or
        // broadcast.
        if(!objRealm.isTime()){ objRealm.setSound(false); return; }

        if(objRealm.isSound()){
            objRealm.setSound(false);
        }else{
            objRealm.setSound(true);
        }

        // When sound is on but any of the ID, URI or title is null or empty, or the volume is 0 or
        // less, a default ringtone is filled in first, so an enabled sound always has these values
        // where the device has an alarm ringtone.
        if(objRealm.isSound() && (objRealm.getSoundId() == null || 1 > objRealm.getSoundId().length() || objRealm.getSoundUri() == null || 1 > objRealm.getSoundUri().length() || objRealm.getSoundTitle() == null || 1 > objRealm.getSoundTitle().length() || objRealm.getSoundVolume() <= 0)){
            final RingtoneManager RM = new RingtoneManager(getContext());
            RM.setType(RingtoneManager.TYPE_ALARM);
            Cursor cursor = RM.getCursor();
            // Takes the first alarm ringtone the cursor returns. If there is none, the fields stay
            // as they were, but sound remains on and is still saved.
            if(cursor.moveToNext()){
                objRealm.setSoundId(cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
                objRealm.setSoundTitle(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                objRealm.setSoundUri(RM.getRingtoneUri(cursor.getPosition()).toString());
                // Fixed default volume for a ringtone chosen automatically.
                objRealm.setSoundVolume(50);
            }
            cursor.close();
        }

        // Saves the toggled flag, plus any default ringtone filled in above, in one transaction.
        try(Realm realm = Realm.getInstance(realmConfiguration)){
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        realm.copyToRealmOrUpdate(objRealm);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        try { alarmListAdapter.notifyItemChanged(position);}catch (Exception e){ alarmListAdapter.notifyDataSetChanged();}


        getActivity().sendBroadcast(
                new Intent(ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action)
                        .putExtra(ScheduleRegistService.ALARM.refresh.name(), true)
        );
    }


    /**
     * Updates the header texts, recomputes the month fields, redraws the grid and snaps the panel
     * open. It does not touch hasScheduleArrayList, so callers follow it with refreshMonthRealm to
     * load the new month's cells.
     */
    private void changeCalendar(int year, int month){
        setCalendarHead(year,month);
        setCalendar(year,month);
        rvCalendar.getAdapter().notifyDataSetChanged();

        calendarShow();
    }

    /**
     * Uses its own Calendar set to the 1st at 00:00:00, so the shared calendar field is not
     * disturbed by the header update.
     */
    private void setCalendarHead(int year, int month){
        Calendar tempCal = GregorianCalendar.getInstance(Locale.getDefault());
        tempCal.set(year, month, 1, 0, 0, 0);
        yearText.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YEAR, tempCal.getTimeInMillis()));
        monthText.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.MONTH, tempCal.getTimeInMillis()));
        yearMonthText.setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.YEAR_MONTH, appbaseActivity.getSignedMember().getLocale(), tempCal.getTimeInMillis()));

    }
    /**
     * Moves the shared calendar to the 1st of the given month and reads the month's facts from it.
     * Setting the day to 1 first keeps the later switch to the previous month from rolling over,
     * as it would from the 31st into a 30-day month.
     */
    private void setCalendar(int year, int month){
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 makes Sunday 0 and Saturday 6.
        firstDayOfMonth     = calendar.get(Calendar.DAY_OF_WEEK) - 1;       // 1일의 요일, 일 = 0
        numOfWeeksOfMonth   = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH); // 이달은 몇주
        numOfDaysOfMonth    = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 이전달의 마지막 날을 구한다.
        if (month == 0) { calendar.set(Calendar.YEAR, year-1); calendar.set(Calendar.MONTH, 11); } else { calendar.set(Calendar.MONTH, month-1); }
        // The previous month is now selected. For month 0 it is December of year-1, so for January
        // 2024 this reads December 2023's 31 days.
        numOfDaysOfLastMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // clear() resets every field, so the scratch calendar carries no date into the next call.
        calendar.clear();
    }

    /**
     * The height the panel can slide: the full panel minus the drag handle, so the handle stays
     * visible when the panel is hidden.
     */
    private int getCalendarHeight(){
        return calendarOuter.getHeight()-calendarDragger.getHeight();
    }
    /**
     * A zero top margin puts the panel fully in view.
     */
    private void calendarShow(){
        int marginTop=0;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) calendarOuter.getLayoutParams();
        params.setMargins(0, marginTop, 0, 0);
        calendarOuter.setLayoutParams(params);
    }
    private void calendarHide(){
        // A negative margin equal to getCalendarHeight() pushes everything but the drag handle
        // above the top edge.
        int marginTop=-calendarOuter.getHeight()+calendarDragger.getHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) calendarOuter.getLayoutParams();
        params.setMargins(0, marginTop, 0, 0);
        calendarOuter.setLayoutParams(params);
    }

    /**
     * Grid adapter over hasScheduleArrayList. Each cell shows the day number, a schedule dot, a
     * selection ring and a today marker, and is styled by whether its month is before, equal to or
     * after the one in view.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder>{

        @Override
        public int getItemCount()       {return hasScheduleArrayList.size(); }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_cell, parent, false));
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The dot comes from the flag set by refreshMonthRealm's per-day query.
            if(hasScheduleArrayList.get(position).getHasSchedule()){ holder.alarm.setVisibility(View.VISIBLE) ;}else{ holder.alarm.setVisibility(View.INVISIBLE) ; }
            // The ring appears only when the cell's year, month and day all match the selected
            // date, so the same day number in a neighbouring month's cell is not marked.
            if(selectedYear == hasScheduleArrayList.get(position).getYear() && selectedMonth == hasScheduleArrayList.get(position).getMonth() && selectedDay == hasScheduleArrayList.get(position).getDay()   ){holder.selected.setVisibility(View.VISIBLE);}else{holder.selected.setVisibility(View.INVISIBLE);}

            // Holders are reused, so the today marker is reset here and only setThisMonth can show
            // it again.
            holder.today.setVisibility(View.INVISIBLE);
            holder.day.setText(String.valueOf(hasScheduleArrayList.get(position).getDay()));

            // Comparing year*12+month orders months across year ends. For example, a December 2023
            // cell gives 2023*12+11 = 24287, which is less than January 2024's 24288, so it is
            // styled as the previous month.
            if(hasScheduleArrayList.get(position).getYear() * 12 + hasScheduleArrayList.get(position).getMonth() < currentYear * 12 + currentMonth){ setPrevMonth(holder); }        // 이전달의 날짜모양변경
            else if(hasScheduleArrayList.get(position).getYear() * 12 + hasScheduleArrayList.get(position).getMonth() > currentYear * 12 + currentMonth){ setNextMonth(holder); }     // 다음달의 날짜모양변경
            else{
                setThisMonth(holder, hasScheduleArrayList.get(position));      // 이번달의 날짜모양변경
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            private LinearLayout itemView;
            private ImageView today,selected,alarm;
            private TextView day;

            ViewHolder(View v)              {
                super(v);
                itemView = (LinearLayout) v;
                // Every cell shares one click listener, which finds the cell's data from its
                // adapter position.
                itemView.setOnClickListener(dayOnClickListener);
                today        = (ImageView) v.findViewById(R.id.item_calendar_cell_ellipse_today);
                selected     = (ImageView) v.findViewById(R.id.item_calendar_cell_ellipse_selected);
                day          = (TextView)  v.findViewById(R.id.item_calendar_cell_day);
                alarm = (ImageView) v.findViewById(R.id.item_calendar_cell_alarm);
            }

        }

        /**
         * Cells that belong to the month before the one in view get a light background and grey
         * text. Cells from the month after are styled the same way by setNextMonth.
         */
        private void setPrevMonth(ViewHolder holder)             {
            holder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                holder.day.setTextColor(getResources().getColor(R.color.grey_clear, getContext().getTheme()));
            } else {
                holder.day.setTextColor(getResources().getColor(R.color.grey_clear));
            }
            holder.today.setVisibility(View.INVISIBLE);
        }

        private void setNextMonth(ViewHolder holder)             {
            holder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                holder.day.setTextColor(getResources().getColor(R.color.grey_clear, getContext().getTheme()));
            } else {
                holder.day.setTextColor(getResources().getColor(R.color.grey_clear));
            }
            holder.today.setVisibility(View.INVISIBLE);
        }

        /**
         * Starts from a white background and black text, then colours weekend days. The text
         * colour is set again on every bind, which clears the grey left from an earlier use of the
         * holder.
         */
        private void setThisMonth(ViewHolder holder, HasScheduleDT arrayList)  {

            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.day.setTextColor(Color.BLACK);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Calendar's DAY_OF_WEEK is 1 for Sunday and 7 for Saturday. On API 23 and above
                // the colour is resolved with the theme, and below that the older getColor without
                // a theme is used.
                if (arrayList.getDayOfWeek() == 1) {    // sunday
                    holder.day.setTextColor(getResources().getColor(R.color.red_clear, getContext().getTheme()));
                }
                if (arrayList.getDayOfWeek() == 7) {    // saturday
                    holder.day.setTextColor(getResources().getColor(R.color.blue_lighter, getContext().getTheme()));
                }
            } else {
                if (arrayList.getDayOfWeek() == 1) {
                    holder.day.setTextColor(getResources().getColor(R.color.red_clear));
                }
                if (arrayList.getDayOfWeek() == 7) {
                    holder.day.setTextColor(getResources().getColor(R.color.blue_lighter));
                }
            }
            // This branch is reached only for cells in the month in view, so checking the month in
            // view against today and the cell's day is enough to find today.
            if (currentYear == getToday_year() && currentMonth == getToday_month() && (arrayList.getDay() == getToday_day())) {
                holder.today.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Each getter reads a new Calendar, so the values always reflect the time of the call.
     */
    private int getToday_year() {return Calendar.getInstance().get(Calendar.YEAR); }
    private int getToday_month() {return Calendar.getInstance().get(Calendar.MONTH);}
    private int getToday_day() {return Calendar.getInstance().get(Calendar.DAY_OF_MONTH); }
    /**
     * Moves the view to today's month and selects today, then loads the grid and the day list.
     * onCreateView calls it last, after both RecyclerViews have their layout managers, because
     * changeCalendar uses the grid's adapter and refreshDayRealm sets the list's adapter.
     */
    private void onClick_today() {
        currentYear = getToday_year();
        currentMonth = getToday_month();
        changeCalendar(getToday_year(), getToday_month());

        selectedYear = getToday_year();
        selectedMonth = getToday_month();
        selectedDay = getToday_day();
        rvCalendar.getAdapter().notifyDataSetChanged();

        refreshMonthRealm(getToday_year(), getToday_month(), getToday_day());
    }

    /** 1. 달력에 표시되는 첫날과 마지막날을 구한다.
     *  2. 날짜별 일정 유무 조회 */
    private void refreshMonthRealm(int year, int month, int day){

            Calendar calendar = ScheduleUtil.getLastYmdInCalendar(year, month);
            // The month is turned from Calendar's zero-based value to one-based before combining,
            // so the end key and the start key below use the same encoding as the stored ymdhm
            // values.
            long ymdhmLast = ScheduleUtil.combineYmdhm(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

            Calendar temp = ScheduleUtil.getFirstYmdInCalendar(year, month);
            long ymdhmStart = ScheduleUtil.combineYmdhm(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH)+1, temp.get(Calendar.DAY_OF_MONTH), temp.get(Calendar.HOUR_OF_DAY), temp.get(Calendar.MINUTE));

            // Cleared before rebuilding, so the list always holds exactly the cells of the month
            // being loaded.
            hasScheduleArrayList.clear();
            HasScheduleDT futureObject = null;

            try(Realm realm = Realm.getInstance(realmConfiguration)){
                RealmResults<ScheduleRealm> objRealmResults = realm.where(ScheduleRealm.class).findAll();

                LOG.e("test SIZE ["+objRealmResults.size()+"]");
                for(int i=0;i<objRealmResults.size();i++){
                    LOG.e("test getYmdhm ["+objRealmResults.get(i).getYmdhm()+"]");
                }

                // Walks one day at a time from the first grid date to the last, adding one cell
                // per day. The combined keys compare as numbers, which ends the loop after the
                // last date.
                while (ymdhmStart <= ymdhmLast){
                    long ymdhmRangeStart = ScheduleUtil.getYmdhmStart(temp);
                    long ymdhmRangeEnd = ScheduleUtil.getYmdhmLast(temp);
                    String dayOfWeekString = ScheduleUtil.getDayOfWeek(temp);
                    // A day has a schedule if there is a non-repeating record whose ymdhm falls in
                    // that day's range, or a repeating record that has this day's weekday flag
                    // field (named by dayOfWeekString) set and ymdhm no later than the day's end.
                    // findFirst is enough because only the presence of a match is needed.
                    ScheduleRealm realmListOfCell = realm.where(ScheduleRealm.class)
                                        .beginGroup()
                                        .equalTo("isRepeat", false).between("ymdhm", ymdhmRangeStart, ymdhmRangeEnd)
                                        .endGroup().or()
                                        .beginGroup()
                                        .equalTo("isRepeat", true).equalTo(dayOfWeekString, true).lessThanOrEqualTo("ymdhm", ymdhmRangeEnd)
                                        .endGroup()
                                        .findFirst();
                    futureObject = new HasScheduleDT();
                    // Besides the flag, the cell keeps its date, weekday and ymdhm range, so
                    // refreshDayRealm can run the matching list query without computing them
                    // again.
                    futureObject.setHasSchedule(realmListOfCell != null ? true : false );
                    futureObject.setYear(temp.get(Calendar.YEAR));
                    futureObject.setMonth(temp.get(Calendar.MONTH));
                    futureObject.setDay(temp.get(Calendar.DAY_OF_MONTH));
                    futureObject.setDayOfWeek(temp.get(Calendar.DAY_OF_WEEK));
                    futureObject.setDayOfWeekString(dayOfWeekString);
                    futureObject.setYmdhmRangeStart(ymdhmRangeStart);
                    futureObject.setYmdhmRangeEnd(ymdhmRangeEnd);
                    hasScheduleArrayList.add(futureObject);
                    // The key is rebuilt from the advanced calendar, which carries month and year
                    // ends, such as January 31 to February 1.
                    temp.add(Calendar.DAY_OF_MONTH, 1);
                    ymdhmStart = ScheduleUtil.combineYmdhm(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH) + 1, temp.get(Calendar.DAY_OF_MONTH), temp.get(Calendar.HOUR_OF_DAY), temp.get(Calendar.MINUTE));
                }
                realm.close();
            }
            // A day of 0 or less skips the list reload. The arrow buttons rely on this.
            if(day > 0 ){ refreshDayRealm(year, month, day); }
    }
    /**
     * Clicking a cell from a neighbouring month first steps the view one month in that direction
     * and then selects the clicked day number there. Clicking a day in the month in view only
     * moves the selection and reloads the day list.
     */
    private View.OnClickListener dayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try{
                // Finds the clicked cell's holder, whose adapter position indexes
                // hasScheduleArrayList.
                RecyclerView.ViewHolder viewHolder = RecyclerViewAdapterUtils.getViewHolder(v);
                HasScheduleDT hasScheduleDT = hasScheduleArrayList.get(viewHolder.getAdapterPosition());
                // Same year*12+month comparison as the adapter uses, so a cell the grid styled as
                // the previous month leads here.
                if(hasScheduleDT.getYear() * 12 + hasScheduleDT.getMonth() < currentYear * 12 + currentMonth){
                    if(currentMonth == 0 ){
                        currentYear -= 1;
                        currentMonth =11;
                    }else{
                        currentMonth -= 1;
                    }
                    changeCalendar(currentYear, currentMonth);
                    selectedYear    = currentYear;
                    selectedMonth   = currentMonth;
                    selectedDay     = hasScheduleDT.getDay();
                    refreshMonthRealm(currentYear, currentMonth, selectedDay);
                }else if(hasScheduleDT.getYear() * 12 + hasScheduleDT.getMonth() > currentYear * 12 + currentMonth){
                    if(currentMonth == 11 ){
                        currentYear +=1;
                        currentMonth = 0;
                    }else{
                        currentMonth +=1;
                    }
                    changeCalendar(currentYear, currentMonth);
                    selectedYear    = currentYear;
                    selectedMonth   = currentMonth;
                    selectedDay     = hasScheduleDT.getDay();
                    refreshMonthRealm(currentYear, currentMonth, selectedDay);
                }else{
                    // The month does not change, so the grid data stays as it is. Only the
                    // selection ring is redrawn, and the list for that day is loaded.
                    selectedYear    = currentYear;
                    selectedMonth   = currentMonth;
                    selectedDay     = hasScheduleDT.getDay();
                    rvCalendar.getAdapter().notifyDataSetChanged();
                    refreshDayRealm(selectedYear, selectedMonth, selectedDay);
                }
            }catch (Exception e){
                // Any failure here, such as a position outside the list, is logged and the view
                // falls back to today.
                LOG.e(e);
                onClick_alarmToday();
            }

        }
    };

    /**
     * List order: timed records come first (isTime descending), then hour, minute and description
     * in ascending order. The two arrays are matched by index.
     */
    private final String[] scheduleRealmSortfieldNames = {"isTime", "hour", "minute", "desc"};
    private final Sort[] scheduleRealmSortOrders = {Sort.DESCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING};

    private void refreshDayRealm(int year, int month, int day){

        // The field is created once and then cleared on each reload. The query below replaces it
        // with a new list anyway.
        if(scheduleDayRealmList == null){ scheduleDayRealmList = new ArrayList<>(); }
        scheduleDayRealmList.clear();


        int k=0;
        // Finds the grid cell for the requested date, so its stored ymdhm range and weekday field
        // drive the query. If no cell matches, the first cell is used.
        while(k < hasScheduleArrayList.size()){
            if(hasScheduleArrayList.get(k).getYear() != year || hasScheduleArrayList.get(k).getMonth() != month || hasScheduleArrayList.get(k).getDay() != day ){ k++;
            }else{ break;    }
        }
        // 해당 날짜가 없으면 첫번째 칸을 사용
        if(k >= hasScheduleArrayList.size()){ k = 0; }


        try(Realm realm = Realm.getInstance(realmConfiguration)){
        RealmResults<ScheduleRealm> objRealmResults ;
        // Same two conditions as the grid's per-day check, either a one-off in the day's range or
        // a repeat on this weekday that started by the day's end, but with findAll and the sort
        // order above.
        objRealmResults = realm.where(ScheduleRealm.class)
                                .beginGroup()
                                    .equalTo("isRepeat", false)
                                    .between("ymdhm", hasScheduleArrayList.get(k).getYmdhmRangeStart(), hasScheduleArrayList.get(k).getYmdhmRangeEnd())
                                .endGroup().or()
                                .beginGroup()
                                    .equalTo("isRepeat", true)
                                    .equalTo(hasScheduleArrayList.get(k).getDayOfWeekString(), true)
                                    .lessThanOrEqualTo("ymdhm", hasScheduleArrayList.get(k).getYmdhmRangeEnd())
                                .endGroup()
                                    .sort(scheduleRealmSortfieldNames, scheduleRealmSortOrders)
                                    .findAll();

        // copyFromRealm returns detached objects, so the list can still be read after the Realm
        // closes. Edits to them reach the database only through the explicit copyToRealmOrUpdate
        // calls in the click handlers.
        scheduleDayRealmList = realm.copyFromRealm(objRealmResults);
        realm.close();
        }

        // A new adapter is built for each reload, with this fragment as the click listener and the
        // signed member's locale. onActivityResult and the toggle handlers notify whichever
        // adapter is current.
        alarmListAdapter = new ScheduleFragmentListAdapter(scheduleDayRealmList, this, appbaseActivity.getSignedMember().getLocale());
        rvAlarmList.setAdapter(alarmListAdapter);
        alarmListAdapter.notifyDataSetChanged();
    }

    // 키 암호 설정
    private void onClick_alarmLock(){
        // A stored password that is not exactly four characters long opens the password setting
        // screen straight away. A four-character one makes the user confirm in an overlay first.
        if(4 != SP.instance.getLockScreen_schedulePassowrd(getContext()).length()){
            // 암호 설정 페이지로
            startActivity(
                    new Intent(getContext(), ScheduleLockscreenPasswordSettingActivity.class)
                            .addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent. FLAG_ACTIVITY_NO_HISTORY | Intent. FLAG_ACTIVITY_SINGLE_TOP )
            );
        }else{
            // 잠금 설정변경 여부 물어본다.
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_800101, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first overlay button only closes the overlay and keeps the current
                    // password.
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                }
            }, new View.OnClickListener() {
                // The second button closes the overlay, clears the stored password and opens the
                // setting screen, so a new password must be entered for the lock to work again.
                @Override
                public void onClick(View v) {
                    // 오버레이 닫고
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                    // 키값 없애고
                    SP.instance.setLockScreen_schedulePassowrd(getContext(), "");
                    // 암호 설정 페이지로
                    startActivity(
                            new Intent(getContext(), ScheduleLockscreenPasswordSettingActivity.class)
                                    .addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent. FLAG_ACTIVITY_NO_HISTORY | Intent. FLAG_ACTIVITY_SINGLE_TOP )
                    );
                }
            });
        }
    }

    // 오늘로 이동
    private void onClick_alarmToday(){
        // Called by the header's today button and by the cell click fallback, so both go through
        // the same reset to today.
        onClick_today();
    }

}
