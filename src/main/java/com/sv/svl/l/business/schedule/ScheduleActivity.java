/*
 * Shows a month calendar grid with a marker on each day that has a schedule, and below it the list
 * of schedules for the selected day, all read from an encrypted Realm file. refreshMonthRealm
 * rebuilds hasScheduleArrayList, one entry per grid cell, which the inner Adapter binds;
 * refreshDayRealm then uses the matching cell's time range to load that day's schedules into a new
 * list adapter. currentYear/currentMonth hold the month on screen, and selectedYear/Month/Day hold
 * the chosen date. Arrows, cell taps and returns from the create/edit screen change these fields
 * first, then redraw the grid and reload the data. Vibration and sound toggles write the schedule
 * back to Realm and broadcast a refresh to ScheduleRegistService.
 */
package com.sv.svl.l.business.schedule;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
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
import com.sv.svl.l.appbase.activity.LockbaseActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.business.profit.ProfitableDT;
import com.sv.svl.l.business.profit.ProfitableManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements the list adapter's click callbacks, so card, vibration and sound taps on a day's
 * schedule rows come back to onClick_cardview, onClick_vibration and onClick_sound.
 */
public class ScheduleActivity extends LockbaseActivity implements ScheduleFragmentListAdapter.AnAlarmOnClickListener {

    /**
     * Pairs a request name with an integer request code; the launches in this class use
     * ScheduleFragment.REQUEST_CODE for the same two names.
     */
    public enum REQUEST_CODE {
        ALARM_ADD(3654),
        ALARM_EDIT(9874);

        private final int value;

        REQUEST_CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public boolean isFromLockScreen = false;

    /**
     * Replaced with a fresh adapter on every refreshDayRealm call, so it is null until the first
     * day list is loaded.
     */
    private ScheduleFragmentListAdapter alarmListAdapter;

    private TextView yearText;
    private TextView monthText;
    private TextView yearMonthText;
    private AddFloatingActionButton fab_default;
    private LinearLayout calendarOuter;
    private LinearLayout calendarDragger;

    /**
     * Month on screen, zero-based as in Calendar.MONTH (0 = January, 11 = December); every month
     * step wraps these two fields together.
     */
    private int currentYear;
    private int currentMonth;

    /**
     * Date whose cell shows the selection marker and whose schedules fill the list; the month is
     * zero-based like currentMonth.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private RecyclerView rvAlarmList;
    private RecyclerView rvCalendar;

    private Calendar calendar;
    private int year;
    private int month;
    private int firstDayOfMonth;
    private int numOfWeeksOfMonth;
    private int numOfDaysOfMonth;
    private int numOfDaysOfLastMonth;

    private RealmConfiguration realmConfiguration;
    /**
     * One entry per calendar cell, in grid order, including padding days of the neighbouring
     * months; cleared and refilled by refreshMonthRealm and read directly by the grid adapter and
     * the click listener.
     */
    private ArrayList<HasScheduleDT> hasScheduleArrayList = new ArrayList<>();
    /**
     * Holds detached copies of the selected day's schedules, so the list can still read them after
     * the Realm instance is closed.
     */
    private List<ScheduleRealm> scheduleDayRealmList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        initLockLayout(R.layout.schedule_fragment);
        paddingStatusAndNavigationBar(R.id.fl_main);
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        calendar = GregorianCalendar.getInstance(Locale.getDefault());
        // year and month seed setCalendar, and later the weekday header and the first weekday
        // labels, before onClick_today overwrites the displayed month.
        year = calendar.get(Calendar.YEAR);
        currentYear = year;
        month = calendar.get(Calendar.MONTH);
        currentMonth = month;
        setCalendar(year, month); // firstWeekDay, numOfWeeks;

        // Every Realm open in this screen uses this configuration, so the named file is always
        // opened with the key from getEncryptKey().
        realmConfiguration = new RealmConfiguration.Builder()
                .name("schedule.realm")
                .encryptionKey(getEncryptKey())
                .build();

        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        defineHead();
        setHeadTitle(R.string.STAA0142);
        setHeadLeftImage(R.drawable.arrow_back_w);
        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The lock icon opens either the password setup or a confirm overlay, depending on the
        // stored schedule password.
        wrapperRootView.findViewById(R.id.home_alarm_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick_alarmLock();
            }
        });
        wrapperRootView.findViewById(R.id.home_alarm_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick_alarmToday();
            }
        });
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        yearText = ((TextView) wrapperRootView.findViewById(R.id.home_alarm_year));
        monthText = ((TextView) wrapperRootView.findViewById(R.id.home_alarm_month));
        yearMonthText = ((TextView) wrapperRootView.findViewById(R.id.home_alarm_year_month));
        yearText.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YEAR, calendar.getTimeInMillis()));
        monthText.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.MONTH, calendar.getTimeInMillis()));
        yearMonthText.setText(
                LocalizeTime.getDateByTimeInMillis(
                        LocalizeTime.DATE_FORMAT_TYPE.YEAR_MONTH,
                        getSignedMember().getLocale(),
                        calendar.getTimeInMillis()
                )
        );

        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        fab_default = (AddFloatingActionButton) wrapperRootView.findViewById(R.id.fab_default);
        // Opens the create screen prefilled with the selected date (month zero-based) and, after
        // the date extras, the ALARM_ADD name as an extra plus its integer as the request code;
        // onActivityResult reacts to that code.
        fab_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(
                        new Intent(ScheduleActivity.this, ScheduleCreateActivity.class)
                                .putExtra("REQUEST_PARAM_YEAR", selectedYear)
                                .putExtra("REQUEST_PARAM_MONTH", selectedMonth)
                                .putExtra("REQUEST_PARAM_DAY", selectedDay)
                                .putExtra(ScheduleFragment.REQUEST_CODE.class.getCanonicalName(), ScheduleFragment.REQUEST_CODE.ALARM_ADD.name())
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        ScheduleFragment.REQUEST_CODE.ALARM_ADD.getValue()
                );
            }
        });
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        //업다운메뉴 좌로
        wrapperRootView.findViewById(R.id.home_alarm_left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one month, wrapping January (0) to December (11) of the previous
                // year.
                if (currentMonth == 0) {
                    currentYear--;
                    currentMonth = 11;
                } else
                    currentMonth--;

                changeCalendar(currentYear, currentMonth);
                // Day argument 0 rebuilds only the grid; the selected date and the schedule list
                // below stay as they were.
                refreshMonthRealm(currentYear, currentMonth, 0);
            }
        });
        //업다운메뉴 우로
        wrapperRootView.findViewById(R.id.home_alarm_right_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward one month, wrapping December (11) to January (0) of the next year.
                if (currentMonth == 11) {
                    currentYear++;
                    currentMonth = 0;
                } else
                    currentMonth++;

                changeCalendar(currentYear, currentMonth);
                refreshMonthRealm(currentYear, currentMonth, 0);
            }
        });
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        rvAlarmList = (RecyclerView) wrapperRootView.findViewById(R.id.home_alarm_list_recyclerView);
        rvAlarmList.setLayoutManager(new LinearLayoutManager(this));
        rvCalendar = (RecyclerView) wrapperRootView.findViewById(R.id.home_alarm_calendar_recyclerView);
        // Seven columns make each row one week, so the cells of hasScheduleArrayList fill the grid
        // row by row.
        rvCalendar.setLayoutManager(new GridLayoutManager(this, 7));
        rvCalendar.setAdapter(new Adapter());

        rvAlarmList = (RecyclerView) wrapperRootView.findViewById(R.id.home_alarm_list_recyclerView);
        rvAlarmList.setLayoutManager(new LinearLayoutManager(this));
        calendarOuter = (LinearLayout) wrapperRootView.findViewById(R.id.home_alarm_calendar_outer);
        calendarDragger = (LinearLayout) wrapperRootView.findViewById(R.id.home_alarm_calendar_dragger);

        // Dragging this handle slides the calendar up or down by changing the top margin of
        // calendarOuter; releasing it snaps the calendar fully open or fully collapsed.
        wrapperRootView.findViewById(R.id.home_alarm_calendar_dragger).setOnTouchListener(new View.OnTouchListener() {
            // State kept across touch events of one drag; beforeY is the raw screen Y already
            // applied to the margin.
            private FrameLayout.LayoutParams params;
            private float dY;
            private float beforeY;

            // Snaps to whichever end is nearer: with a 600 px outer layout and a 60 px dragger the
            // collapsible height is 540, so a top margin of -200 (under 270) reopens and -300
            // collapses.
            private void attachTopOrBottom() {
                int top = Math.abs(((FrameLayout.LayoutParams) calendarOuter.getLayoutParams()).topMargin);
                int height = getCalendarHeight() / 2;

                if (top < height) {
                    calendarShow();
                } else {
                    calendarHide();
                }
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The margin only moves while it stays strictly between -getCalendarHeight() and
                // 0; a step that would reach or pass either bound snaps instead.
                if (MotionEvent.ACTION_MOVE == motionEvent.getAction()) {
                    params = (FrameLayout.LayoutParams) calendarOuter.getLayoutParams();
                    // dY is measured from the last position that was applied, first set on ACTION_DOWN.
                    dY = motionEvent.getRawY() - beforeY;
                    // Sub-pixel moves are dropped so the int margin is not updated by zero.
                    if (Math.abs(dY) < 1f)
                        return true;

                    if (-getCalendarHeight() < params.topMargin + dY
                            && params.topMargin + dY < 0) {
                        params.topMargin += (int) dY;
                        // beforeY advances by the truncated amount actually applied, so the
                        // dropped fraction is carried into the next move instead of being lost.
                        beforeY += (int) dY;
                        calendarOuter.setLayoutParams(params);
                    } else {
                        attachTopOrBottom();
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Must be recorded on ACTION_DOWN, since every move computes dY from it.
                    beforeY = motionEvent.getRawY();
                } else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    attachTopOrBottom();
                }

                // Returning true for every event, ACTION_DOWN included, keeps the rest of the
                // gesture coming to this listener.
                return true;
            }
        });


        // Labels the seven header cells with the short weekday names of seven consecutive days
        // starting from the first date of the grid, so the header follows the same starting
        // weekday as the cells.
        Calendar firstCalendar = ScheduleUtil.getFirstYmdInCalendar(year, month);
        ((TextView) wrapperRootView.findViewById(R.id.tv_schedule_sun)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, firstCalendar.getTimeInMillis()));
        firstCalendar.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView) wrapperRootView.findViewById(R.id.tv_schedule_mon)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, firstCalendar.getTimeInMillis()));
        firstCalendar.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView) wrapperRootView.findViewById(R.id.tv_schedule_tue)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, firstCalendar.getTimeInMillis()));
        firstCalendar.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView) wrapperRootView.findViewById(R.id.tv_schedule_wed)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, firstCalendar.getTimeInMillis()));
        firstCalendar.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView) wrapperRootView.findViewById(R.id.tv_schedule_thu)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, firstCalendar.getTimeInMillis()));
        firstCalendar.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView) wrapperRootView.findViewById(R.id.tv_schedule_fri)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, firstCalendar.getTimeInMillis()));
        firstCalendar.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView) wrapperRootView.findViewById(R.id.tv_schedule_sat)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.WEEK_SHORT, firstCalendar.getTimeInMillis()));

        // Sets the displayed month and the selection to today and loads both the grid and the
        // day's schedule list.
        onClick_today();
    }

    /**
     * Runs after the create or edit screen returns, whatever the result, so the grid and the day
     * list always reflect any change made there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The selected date is copied out and put back around the grid redraw, then used to reload
        // the month and that day's list.
        int savedSelectedYear = selectedYear;
        int savedSelectedMonth = selectedMonth;
        int savedSelectedDay = selectedDay;

        changeCalendar(currentYear, currentMonth);

        selectedYear = savedSelectedYear;
        selectedMonth = savedSelectedMonth;
        selectedDay = savedSelectedDay;

        // A nonzero day makes refreshMonthRealm also call refreshDayRealm, which installs a new
        // alarmListAdapter before notifyDataSetChanged at the end.
        refreshMonthRealm(selectedYear, selectedMonth, selectedDay);

        // After a successful add, the SCHEDULE entry of ProfitableManager is switched from ENABLE
        // to DISABLE, unless the extra keyed by the STS class name in this screen's own launch
        // intent is already DISABLE.
        if (ScheduleFragment.REQUEST_CODE.ALARM_ADD.getValue() == requestCode && Activity.RESULT_OK == resultCode) {
            if (ProfitableManager.getList().get(ProfitableDT.TYPE.SCHEDULE.NO) != null
                    && ProfitableDT.STS.ENABLE == ((ProfitableDT) ProfitableManager.getList().get(ProfitableDT.TYPE.SCHEDULE.NO)).getSts()
                    && !ProfitableDT.STS.DISABLE.name().equals(getIntent().getStringExtra(ProfitableDT.STS.class.getCanonicalName()))) {
                ((ProfitableDT) ProfitableManager.getList().get(ProfitableDT.TYPE.SCHEDULE.NO)).setSts(ProfitableDT.STS.DISABLE);
            }

        } else if (ScheduleFragment.REQUEST_CODE.ALARM_EDIT.getValue() == requestCode && Activity.RESULT_OK == resultCode) {
            LOG.i("REQUEST_CODE.ALARM_EDITREQUEST_CODE.ALARM_EDIT");
        }

        alarmListAdapter.notifyDataSetChanged();
    }

    /**
     * Each grid cell uses this one listener; it finds the tapped cell's data through its
     * ViewHolder position.
     */
    private View.OnClickListener dayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(view);
                // Comparing year*12+month orders months across years: a December cell of year Y-1
                // shown in January of Y gives 12(Y-1)+11 = 12Y-1, which is less than 12Y, so it
                // counts as earlier.
                HasScheduleDT tempDT = hasScheduleArrayList.get(holder.getAdapterPosition());
                // A cell of an earlier month (year included) steps the view back one month and
                // selects that day there.
                if (tempDT.getYear() * 12 + tempDT.getMonth() < currentYear * 12 + currentMonth) {

                    // Moves exactly one month, whatever the tapped cell's month; the grid only
                    // shows the next and previous months' days as padding.
                    if (currentMonth == 0) {
                        currentYear--;
                        currentMonth = 11;
                    } else
                        currentMonth--;

                    changeCalendar(currentYear, currentMonth);

                    selectedYear = currentYear;
                    selectedMonth = currentMonth;
                    selectedDay = tempDT.getDay();

                    // Rebuilds the grid for the new month and loads the tapped day's list in the
                    // same call.
                    refreshMonthRealm(currentYear, currentMonth, selectedDay);

                } else if (tempDT.getYear() * 12 + tempDT.getMonth() > currentYear * 12 + currentMonth) {

                    // A cell of a later month steps forward one month, wrapping December to
                    // January.
                    if (currentMonth == 11) {
                        currentYear++;
                        currentMonth = 0;
                    } else
                        currentMonth++;

                    changeCalendar(currentYear, currentMonth);

                    selectedYear = currentYear;
                    selectedMonth = currentMonth;
                    selectedDay = tempDT.getDay();

                    refreshMonthRealm(currentYear, currentMonth, selectedDay);

                } else {

                    // A cell of the displayed month only changes the selection: the grid is
                    // redrawn to move the selection marker, and only the day list is reloaded.
                    selectedYear = currentYear;
                    selectedMonth = currentMonth;
                    selectedDay = tempDT.getDay();

                    rvCalendar.getAdapter().notifyDataSetChanged();

                    refreshDayRealm(selectedYear, selectedMonth, selectedDay);
                }
            } catch (Exception e) {
                // Any failure here, such as a position of -1 from a recycled holder, resets the
                // screen to today.
                LOG.e(e);
                onClick_alarmToday();
            }
        }
    };

    /**
     * Binds hasScheduleArrayList to the 7-column grid; each bind reads the shared selection and
     * current-month fields, so callers must set those before notifying the adapter.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return hasScheduleArrayList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // INVISIBLE rather than GONE keeps every cell the same size whether or not it has a
            // marker.
            if (hasScheduleArrayList.get(position).getHasSchedule()) {
                holder.alarm.setVisibility(View.VISIBLE);
            } else {
                holder.alarm.setVisibility(View.INVISIBLE);
            }

            // A cell is marked selected only when all three fields match the selected date, so a
            // padding day can carry the marker if it equals the selection.
            if (selectedYear == hasScheduleArrayList.get(position).getYear()
                    && selectedMonth == hasScheduleArrayList.get(position).getMonth()
                    && selectedDay == hasScheduleArrayList.get(position).getDay()
                    ) {
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.INVISIBLE);
            }

            // Reset on every bind because holders are recycled; only setThisMonth turns it back on
            // for today's cell.
            holder.today.setVisibility(View.INVISIBLE);
            holder.day.setText(String.valueOf(hasScheduleArrayList.get(position).getDay()));

            // Cells whose month differs from currentMonth get the dimmed padding style;
            // setPrevMonth and setNextMonth apply the same colors.
            if (hasScheduleArrayList.get(position).getMonth() < currentMonth)
                setPrevMonth(holder);
            else if (hasScheduleArrayList.get(position).getMonth() > currentMonth)
                setNextMonth(holder);
            else
                setThisMonth(holder, hasScheduleArrayList.get(position));
        }

        /**
         * Caches the cell's views; the root is cast to LinearLayout, so the cell layout must have
         * a LinearLayout root.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout itemView;
            private ImageView today;
            private ImageView selected;
            private TextView day;
            private ImageView alarm;

            ViewHolder(View itemView) {
                super(itemView);
                this.itemView = (LinearLayout) itemView;
                // Every cell shares dayOnClickListener, which finds its data through this holder's
                // adapter position.
                this.itemView.setOnClickListener(dayOnClickListener);
                today = (ImageView) itemView.findViewById(R.id.item_calendar_cell_ellipse_today);
                selected = (ImageView) itemView.findViewById(R.id.item_calendar_cell_ellipse_selected);
                day = (TextView) itemView.findViewById(R.id.item_calendar_cell_day);
                alarm = (ImageView) itemView.findViewById(R.id.item_calendar_cell_alarm);
            }
        }

        private void setPrevMonth(ViewHolder holder) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));

            // The two-argument getColor needs API 23 (M); older versions use the deprecated
            // one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                holder.day.setTextColor(getResources().getColor(R.color.grey_clear, getTheme()));
            else
                holder.day.setTextColor(getResources().getColor(R.color.grey_clear));

            holder.today.setVisibility(View.INVISIBLE);
        }

        private void setNextMonth(ViewHolder holder) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                holder.day.setTextColor(getResources().getColor(R.color.grey_clear, getTheme()));
            else
                holder.day.setTextColor(getResources().getColor(R.color.grey_clear));

            holder.today.setVisibility(View.INVISIBLE);

        }

        /**
         * Weekday colors are set after black, so Sunday cells end red and Saturday cells blue;
         * getDayOfWeek uses Calendar values (1 = Sunday, 7 = Saturday).
         */
        private void setThisMonth(ViewHolder holder, HasScheduleDT hasScheduleDT) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.day.setTextColor(Color.BLACK);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasScheduleDT.getDayOfWeek() == Calendar.SUNDAY)
                    holder.day.setTextColor(getResources().getColor(R.color.red_clear, getTheme()));
                if (hasScheduleDT.getDayOfWeek() == Calendar.SATURDAY)
                    holder.day.setTextColor(getResources().getColor(R.color.blue_lighter, getTheme()));

            } else {
                if (hasScheduleDT.getDayOfWeek() == Calendar.SUNDAY)
                    holder.day.setTextColor(getResources().getColor(R.color.red_clear));
                if (hasScheduleDT.getDayOfWeek() == Calendar.SATURDAY)
                    holder.day.setTextColor(getResources().getColor(R.color.blue_lighter));
            }
            // The today marker shows only when the displayed month is today's month and this
            // cell's day equals today's date.
            if (currentYear == getToday_year() && currentMonth == getToday_month() && hasScheduleDT.getDay() == getToday_day()) {
                holder.today.setVisibility(View.VISIBLE);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than using the default back handling.
        finish();
    }

    @Override
    public void onLockBackPressed() {
        finish();
    }

    /**
     * Opens the create screen in edit mode for the tapped schedule, identified by its primary key
     * extra.
     */
    @Override
    public void onClick_cardview(int position, ScheduleRealm item) {
        startActivityForResult(
                new Intent(this, ScheduleCreateActivity.class)
                        .putExtra(ScheduleRealm.class.getCanonicalName(), item.getPk())
                        .putExtra(ScheduleFragment.REQUEST_CODE.class.getCanonicalName(), ScheduleFragment.REQUEST_CODE.ALARM_EDIT.name())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                ScheduleFragment.REQUEST_CODE.ALARM_EDIT.getValue()
        );
    }

    /**
     * Toggles vibration on the detached schedule copy, saves it, redraws its row and asks the
     * alarm service to reschedule.
     */
    @Override
    public void onClick_vibration(final int position, final ScheduleRealm objRealm) {
        // When isTime is false vibration is forced off and the method returns before the Realm
        // write, the row refresh and the broadcast, so only the in-memory object changes.
        if (!objRealm.isTime()) {
            objRealm.setVibe(false);
            return;
        }

        if (objRealm.isVibe())
            objRealm.setVibe(false);
        else
            objRealm.setVibe(true);

        // The object is a detached copy, so copyToRealmOrUpdate writes it back over the stored row
        // with the same primary key; try-with-resources closes the Realm after the transaction.
        try (Realm realm = Realm.getInstance(realmConfiguration)) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        realm.copyToRealmOrUpdate(objRealm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // If notifying a single row throws, the whole list is redrawn instead.
        try {
            alarmListAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            alarmListAdapter.notifyDataSetChanged();
        }
        // Tells the receiver registered for ScheduleRegistService's action to refresh, so
        // scheduled alarms pick up the new setting.
        Intent intent = new Intent();
        intent.setAction(ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action);
        intent.putExtra(ScheduleRegistService.ALARM.refresh.name(), true);
        sendBroadcast(intent);
    }

    /**
     * Same flow as onClick_vibration, but for sound, and it fills in a default ringtone when sound
     * is switched on without a complete sound setting.
     */
    @Override
    public void onClick_sound(final int position, final ScheduleRealm objRealm) {
        // When isTime is false sound is forced off and nothing is saved or broadcast.
        if (!objRealm.isTime()) {
            objRealm.setSound(false);
            return;
        }

        if (objRealm.isSound())
            objRealm.setSound(false);
        else
            objRealm.setSound(true);

        // Sound turned on without a complete sound setting: fall back to the first alarm ringtone
        if (objRealm.isSound() == true && (
                objRealm.getSoundId() == null || objRealm.getSoundId().length() < 1
                        || objRealm.getSoundUri() == null || objRealm.getSoundUri().length() < 1
                        || objRealm.getSoundTitle() == null || objRealm.getSoundTitle().length() < 1
                        || objRealm.getSoundVolume() <= 0
        )) {
            // Takes the first row of the alarm ringtone cursor; if the cursor is empty, the sound
            // fields stay as they were and sound is still saved as on.
            RingtoneManager r = new RingtoneManager(this);
            r.setType(RingtoneManager.TYPE_ALARM);
            Cursor c = r.getCursor();

            if (c.moveToNext()) {
                objRealm.setSoundId(c.getString(RingtoneManager.ID_COLUMN_INDEX));
                objRealm.setSoundTitle(c.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                // The URI comes from the cursor's current position, which after the one moveToNext
                // is the first row.
                objRealm.setSoundUri(r.getRingtoneUri(c.getPosition()).toString());
                // Volume 50 is the default when a ringtone is picked here; it replaces a stored
                // volume of 0 or less.
                objRealm.setSoundVolume(50);
            }
            // Closed whether or not a row was found.
            c.close();
        }

        try (Realm realm = Realm.getInstance(realmConfiguration)) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        realm.copyToRealmOrUpdate(objRealm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        try {
            alarmListAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            alarmListAdapter.notifyDataSetChanged();
        }

        Intent intent = new Intent();
        intent.setAction(ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action);
        intent.putExtra(ScheduleRegistService.ALARM.refresh.name(), true);
        sendBroadcast(intent);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void changeCalendar(int y, int m) {
        // Updates the head labels and the month metrics, redraws the grid from the current
        // hasScheduleArrayList, and reopens a collapsed calendar; the grid data itself is reloaded
        // only by a later refreshMonthRealm call.
        setCalendarHead(y, m);
        setCalendar(y, m);
        rvCalendar.getAdapter().notifyDataSetChanged();

        // Every month change expands the calendar, so a collapsed calendar reopens.
        calendarShow();
    }

    /**
     * Builds a separate Calendar at 00:00:00 on day 1 of the month, leaving the shared calendar
     * field untouched.
     */
    private void setCalendarHead(int y, int m) {
        Calendar calendar = GregorianCalendar.getInstance(Locale.getDefault());
        calendar.set(y, m, 1, 0, 0, 0);

        yearText.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YEAR, calendar.getTimeInMillis()));
        monthText.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.MONTH, calendar.getTimeInMillis()));
        yearMonthText.setText(
                LocalizeTime.getDateByTimeInMillis(
                        LocalizeTime.DATE_FORMAT_TYPE.YEAR_MONTH,
                        getSignedMember().getLocale(),
                        calendar.getTimeInMillis()
                )
        );
    }

    /**
     * Fills the month metrics from the shared calendar field and clears that field at the end.
     */
    private void setCalendar(int year, int month) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts from Sunday = 1, so firstDayOfMonth is 0 when the month starts on a
        // Sunday and 6 on a Saturday.
        firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        numOfWeeksOfMonth = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        numOfDaysOfMonth = calendar.getActualMaximum(Calendar.DATE);

        // Month 0 steps back to December of the previous year, so numOfDaysOfLastMonth is 31 when
        // the displayed month is January.
        if (month == 0) {
            calendar.set(Calendar.YEAR, year - 1);
            calendar.set(Calendar.MONTH, 11);
        } else {
            calendar.set(Calendar.MONTH, month - 1);
        }
        numOfDaysOfLastMonth = calendar.getActualMaximum(Calendar.DATE);

        // clear() resets every field of the shared calendar, so a later read of it without setting
        // a date again gets the cleared state rather than this month.
        calendar.clear();
    }


    /**
     * The part of the calendar that can slide away: everything above the drag handle.
     */
    private int getCalendarHeight() {
        return calendarOuter.getHeight() - calendarDragger.getHeight();
    }

    /**
     * Top margin 0 is the fully open position.
     */
    private void calendarShow() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) calendarOuter.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        calendarOuter.setLayoutParams(params);
    }

    /**
     * Shifts the outer layout up by getCalendarHeight(), leaving a strip the dragger's height, the
     * same lower bound the drag handler keeps within.
     */
    private void calendarHide() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) calendarOuter.getLayoutParams();
        params.setMargins(0, -calendarOuter.getHeight() + calendarDragger.getHeight(), 0, 0);
        calendarOuter.setLayoutParams(params);
    }

    /**
     * Each today getter makes a new Calendar in the default time zone; month is zero-based and
     * DATE is the day of the month.
     */
    private int getToday_year() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    private int getToday_month() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    private int getToday_day() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    /**
     * Sets the displayed month before changeCalendar and refreshMonthRealm, because both the grid
     * binding and the click handler compare cells against currentYear/currentMonth.
     */
    private void onClick_today() {
        currentYear = getToday_year();
        currentMonth = getToday_month();

        changeCalendar(getToday_year(), getToday_month());

        selectedYear = getToday_year();
        selectedMonth = getToday_month();
        selectedDay = getToday_day();

        // Redraws the grid so the selection marker moves to today before the month data is
        // reloaded.
        rvCalendar.getAdapter().notifyDataSetChanged();
        refreshMonthRealm(getToday_year(), getToday_month(), getToday_day());
    }

    /**
     * Day list order: schedules with isTime true come first, then by hour, minute and desc
     * ascending; the two arrays are paired by index.
     */
    private final String[] scheduleRealmSortfieldNames = new String[]{"isTime", "hour", "minute", "desc"};
    private final Sort[] scheduleRealmSortOrders = new Sort[]{Sort.DESCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING};

    /**
     * Rebuilds hasScheduleArrayList with one entry per day from the first to the last date that
     * ScheduleUtil gives for the month's grid, each marked with whether any schedule falls on it;
     * a day argument above 0 also reloads that day's list.
     */
    private void refreshMonthRealm(int y, int m, int d) {
        Calendar lastCal = ScheduleUtil.getLastYmdInCalendar(y, m);
        // combineYmdhm takes a one-based month, so Calendar.MONTH gets +1 here and in every later
        // call.
        long lastYmdhm = ScheduleUtil.combineYmdhm(
                lastCal.get(Calendar.YEAR),
                lastCal.get(Calendar.MONTH) + 1,
                lastCal.get(Calendar.DAY_OF_MONTH),
                lastCal.get(Calendar.HOUR_OF_DAY),
                lastCal.get(Calendar.MINUTE));
        Calendar firstCal = ScheduleUtil.getFirstYmdInCalendar(y, m);
        long firstYmdhm = ScheduleUtil.combineYmdhm(
                firstCal.get(Calendar.YEAR),
                firstCal.get(Calendar.MONTH) + 1,
                firstCal.get(Calendar.DAY_OF_MONTH),
                firstCal.get(Calendar.HOUR_OF_DAY),
                firstCal.get(Calendar.MINUTE));
        RealmResults<ScheduleRealm> results;

        // Cleared before the Realm query, so the grid sees an empty list if opening the Realm
        // throws.
        hasScheduleArrayList.clear();
        try (Realm realm = Realm.getInstance(realmConfiguration)) {

            results = realm.where(ScheduleRealm.class).findAll();
            LOG.e("test SIZE [" + results.size() + "]");
            for (int i = 0; i < results.size(); i++) {
                LOG.e("test getYmdhm [" + results.get(i).getYmdhm() + "]");
            }


            // Inclusive loop: the last grid date also gets an entry, and the cell count equals the
            // number of days walked.
            while (firstYmdhm <= lastYmdhm) {
                long ymdhmStart = ScheduleUtil.getYmdhmStart(firstCal);
                long ymdhmLast = ScheduleUtil.getYmdhmLast(firstCal);
                String dow = ScheduleUtil.getDayOfWeek(firstCal);

                // A day has a schedule if a one-time schedule's ymdhm lies in that day's range, or
                // a repeating schedule has that weekday's flag field (named by dow) true and
                // starts no later than the end of that day; findFirst is enough because only
                // existence matters.
                ScheduleRealm monthRealm = realm.where(ScheduleRealm.class)
                        .beginGroup()
                        .equalTo("isRepeat", false)
                        .between("ymdhm", ymdhmStart, ymdhmLast)
                        .endGroup()
                        .or()
                        .beginGroup()
                        .equalTo("isRepeat", true)
                        .equalTo(dow, true)
                        .lessThanOrEqualTo("ymdhm", ymdhmLast)
                        .endGroup()
                        .findFirst();

                // The day's range and weekday field name are stored so refreshDayRealm can run the
                // same match for a selected cell without recomputing them.
                HasScheduleDT dt = new HasScheduleDT();
                dt.setHasSchedule((monthRealm != null));
                dt.setYear(firstCal.get(Calendar.YEAR));
                dt.setMonth(firstCal.get(Calendar.MONTH));
                dt.setDay(firstCal.get(Calendar.DAY_OF_MONTH));
                dt.setDayOfWeek(firstCal.get(Calendar.DAY_OF_WEEK)); //1==일요일 ~ 7==토요일
                dt.setDayOfWeekString(dow);
                dt.setYmdhmRangeStart(ymdhmStart);
                dt.setYmdhmRangeEnd(ymdhmLast);
                hasScheduleArrayList.add(dt);

                // Advancing firstCal and recomputing firstYmdhm is what ends the loop once it
                // passes lastYmdhm.
                firstCal.add(Calendar.DAY_OF_MONTH, 1);
                firstYmdhm = ScheduleUtil.combineYmdhm(
                        firstCal.get(Calendar.YEAR),
                        firstCal.get(Calendar.MONTH) + 1,
                        firstCal.get(Calendar.DAY_OF_MONTH),
                        firstCal.get(Calendar.HOUR_OF_DAY),
                        firstCal.get(Calendar.MINUTE));
            }
        }

        // With d of 0 the current day list and its adapter are kept as they were.
        if (d > 0)
            refreshDayRealm(y, m, d);
    }

    /**
     * Loads the schedules of one date using the range and weekday field stored in its grid cell,
     * so refreshMonthRealm must have built the grid for that month first.
     */
    private void refreshDayRealm(int y, int m, int d) {

        if (scheduleDayRealmList == null)
            scheduleDayRealmList = new ArrayList<>();
        scheduleDayRealmList.clear();

        /////////////////////////////////////////////////////////////////
        int pos = 0;
        // Finds the first cell whose date matches; if none does, pos stays 0 and the first cell of
        // the grid is used.
        for (int i = 0; i < hasScheduleArrayList.size(); i++) {
            if (hasScheduleArrayList.get(i).getYear() == y
                    && hasScheduleArrayList.get(i).getMonth() == m
                    && hasScheduleArrayList.get(i).getDay() == d
                    ) {
                pos = i;
                break;
            }
        }
        /////////////////////////////////////////////////////////////////

        try (Realm realm = Realm.getInstance(realmConfiguration)) {
            // Same match as the month scan, but returning every schedule of the day sorted for
            // display rather than just the first.
            RealmResults<ScheduleRealm> dayRealms = realm.where(ScheduleRealm.class)
                    .beginGroup()
                    .equalTo("isRepeat", false)

                    .between("ymdhm", hasScheduleArrayList.get(pos).getYmdhmRangeStart(), hasScheduleArrayList.get(pos).getYmdhmRangeEnd())
                    .endGroup()
                    .or()
                    .beginGroup()
                    .equalTo("isRepeat", true)
                    .equalTo(hasScheduleArrayList.get(pos).getDayOfWeekString(), true)
                    .lessThanOrEqualTo("ymdhm", hasScheduleArrayList.get(pos).getYmdhmRangeEnd())
                    .endGroup()
                    .sort(scheduleRealmSortfieldNames, scheduleRealmSortOrders)
                    .findAll();
            // copyFromRealm detaches the results, so the list and the toggle handlers can use them
            // after this try block closes the Realm.
            scheduleDayRealmList = realm.copyFromRealm(dayRealms);
        }

        // A new adapter is built for each day, which is why alarmListAdapter can change between
        // calls.
        alarmListAdapter = new ScheduleFragmentListAdapter(scheduleDayRealmList,
                this,
                getSignedMember().getLocale()
        );
        rvAlarmList.setAdapter(alarmListAdapter);
        alarmListAdapter.notifyDataSetChanged();
    }

    /**
     * Lets the today button and the click listener's error path share the reset-to-today logic.
     */
    private void onClick_alarmToday() {
        onClick_today();
    }


    /**
     * Opens the lock password setup directly when no 4-character schedule password is stored,
     * otherwise shows a two-button overlay first.
     */
    private void onClick_alarmLock() {
        // Only a stored value of exactly 4 characters counts as set; any other length goes
        // straight to the setup screen.
        if (4 != SP.instance.getLockScreen_schedulePassowrd(this).length())
            startActivity(
                    new Intent(this, ScheduleLockscreenPasswordSettingActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            );
        else {
            // Both buttons close the overlay; only the second one goes on to reset the password.
            showOverlay(wrapperRootView, OVERLAY.NO_800101, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOverlayButtonTwo(wrapperRootView);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOverlayButtonTwo(wrapperRootView);

                    // The stored password is cleared to an empty string before the setup screen
                    // opens, so the lock stays unset if setup is left unfinished.
                    SP.instance.setLockScreen_schedulePassowrd(ScheduleActivity.this, "");
                    startActivity(
                            new Intent(ScheduleActivity.this, ScheduleLockscreenPasswordSettingActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)

                    );
                }
            });

        }
    }
}
