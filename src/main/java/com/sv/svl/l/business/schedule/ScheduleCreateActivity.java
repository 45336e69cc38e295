/*
 * Screen for creating or editing one schedule entry that is stored in the encrypted
 * "schedule.realm" database. In onCreate, the launch mode (add or edit) decides whether a new
 * ScheduleRealm is built or a detached copy of a stored one is loaded. The date dialog, time
 * picker, circle slider, all-day switch, sound screen and weekday screen all write into shared
 * fields: the selected* values, selectedCalendar, the sound label's tag and dayOfWeekDTArrayList.
 * onFinishClick checks those fields, copies them into the record and saves it. Deleting is offered
 * only in edit mode, and both saving and deleting broadcast a refresh and return RESULT_OK.
 */
package com.sv.svl.l.business.schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.LockbaseActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.appcommon.common.CnCnUtil;
import com.sv.svl.l.appcommon.common.Utiles;
import com.sv.svl.l.business.schedule.ScheduleFragment.REQUEST_CODE;
import com.sv.svl.l.customizedlibraries.circleslider.CircleSlider;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressWarnings("ALL")
public class ScheduleCreateActivity extends LockbaseActivity {

    /**
     * Optional extras that preset the date in add mode. The month is zero-based, as in Calendar.
     * Any missing part falls back to today's value, and a date before today is replaced by today.
     */
    public static final String REQUEST_PARAM_YEAR = "REQUEST_PARAM_YEAR";
    public static final String REQUEST_PARAM_MONTH = "REQUEST_PARAM_MONTH";
    public static final String REQUEST_PARAM_DAY = "REQUEST_PARAM_DAY";

    /**
     * The selected* values hold the chosen date and time. The date dialog and the time picker (and
     * through it the slider) write them, and setAlarmDateView and onFinishClick read them.
     */
    private int selectedYear;
    private int selectedMonth;  // 0 : January, ...
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;

    public int getSelectedYear() {
        return selectedYear;
    }

    public void setSelectedYear(int selectedYear) {
        this.selectedYear = selectedYear;
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(int selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
    }

    public int getSelectedHour() {
        return selectedHour;
    }

    public void setSelectedHour(int selectedHour) {
        this.selectedHour = selectedHour;
    }

    public int getSelectedMinute() {
        return selectedMinute;
    }

    public void setSelectedMinute(int selectedMinute) {
        this.selectedMinute = selectedMinute;
    }

    /**
     * Kept in a field because the date callback closes the same dialog after a valid choice.
     */
    private LockDatePickerDialog lockDatePickerDialog;
    private RelativeLayout add_home_alarm_time_picker_outer;
    /**
     * Mirrors the selected* values after each setAlarmDateView call. The date label is formatted
     * from it, and onFinishClick rebuilds it before deriving the stored ymdhm.
     */
    private Calendar selectedCalendar;
    private Switch alarmAlldaySwitch;
    /**
     * In add mode this is a new unmanaged object; in edit mode it is a detached copy. It stays
     * null only when no stored record matches, and onFinishClick mutates it and then writes it
     * back.
     */
    private ScheduleRealm scheduleRealm;
    private TextView alarmDate;
    private TextView tvAddHomeAlarmDayOfWeek;
    private EditText alarmContent;
    private TimePicker alarmTimePicker;
    private CircleSlider add_home_alarm_circle_slider;
    private Switch alarmVibrationSwitch;
    /**
     * onActivityResult finishes the screen when this code returns, whatever the result code is.
     */
    public final int REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION = 3232;
    private final int REQUEST_CODE_SELECT_SOUND = 0;
    private final int REQUEST_CODE_SELECT_DAY_OF_WEEK = 1;
    /**
     * Holds seven entries in Sunday-to-Saturday order, and onFinishClick relies on that order by
     * index. The weekday screen's result replaces the whole list.
     */
    private ArrayList<DayOfWeekDT> dayOfWeekDTArrayList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The rest of setup uses the layout that initLockLayout sets up, through wrapperRootView.
        super.onCreate(savedInstanceState);
        initLockLayout(R.layout.schedule_create_activity);
        paddingStatusAndNavigationBar(R.id.fl_main);
        this.selectedCalendar = Calendar.getInstance(Locale.getDefault());
        // The extra holds a REQUEST_CODE name. Only ALARM_ADD and ALARM_EDIT keep the screen open;
        // any other value, or none, leads to finish below.
        String mode = getIntent().getStringExtra(REQUEST_CODE.class.getCanonicalName());
        // Intent Parameter Read
        if (REQUEST_CODE.ALARM_EDIT.name().equals(mode)) {
            // The realm is closed when the try block ends. Managed Realm objects cannot be used
            // after close, which is why the record is copied out with copyFromRealm.
            try (Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("schedule.realm").encryptionKey(getEncryptKey()).build())) {
                ScheduleRealm scheduleRealmItem = realm.where(ScheduleRealm.class).equalTo("pk", getIntent().getStringExtra(ScheduleRealm.class.getCanonicalName())).findFirst();
                if (scheduleRealmItem != null) {
                    scheduleRealm = realm.copyFromRealm(scheduleRealmItem);
                    // If no record matches the pk passed in the intent, scheduleRealm stays null,
                    // selectedCalendar keeps the current time, and the null check below closes the
                    // screen.
                    this.selectedCalendar.set(
                            ScheduleUtil.getYear(scheduleRealm.getYmdhm())
                            , ScheduleUtil.getMonth(scheduleRealm.getYmdhm())-1 // SET은 0~11월을 사용
                            , ScheduleUtil.getDay(scheduleRealm.getYmdhm())
                            , ScheduleUtil.getHour(scheduleRealm.getYmdhm())
                            , ScheduleUtil.getMinute(scheduleRealm.getYmdhm())
                            , 0);
                }
            }
            // Edit mode starts from the stored date and time, converted back to the zero-based
            // month that Calendar uses.
            this.setSelectedYear(this.selectedCalendar.get(Calendar.YEAR));
            this.setSelectedMonth(this.selectedCalendar.get(Calendar.MONTH));
            this.setSelectedDay(this.selectedCalendar.get(Calendar.DAY_OF_MONTH));
            this.setSelectedHour(this.selectedCalendar.get(Calendar.HOUR_OF_DAY));
            this.setSelectedMinute(this.selectedCalendar.get(Calendar.MINUTE));
        } else {
            scheduleRealm = new ScheduleRealm();
            // login 정보 사용시 예외처리
            if (getSignedMember() == null) refreshSignedMember();
            // The key is the user code, an underscore and the current time in whole seconds. For
            // example, user code A1 at 12345678 ms gives A1_12345.
            scheduleRealm.setPk(getSignedMember().getUser_code() + "_" + (GregorianCalendar.getInstance().getTimeInMillis() / 1000));
            // Hour and minute are never taken from the intent; a new entry always starts at the
            // current time of day.
            int year = getIntent().getIntExtra(REQUEST_PARAM_YEAR, this.selectedCalendar.get(Calendar.YEAR));
            int month = getIntent().getIntExtra(REQUEST_PARAM_MONTH, this.selectedCalendar.get(Calendar.MONTH));  //0 : January ...
            int day = getIntent().getIntExtra(REQUEST_PARAM_DAY, this.selectedCalendar.get(Calendar.DAY_OF_MONTH));
            int hour = this.selectedCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = this.selectedCalendar.get(Calendar.MINUTE);
            // paramCalendar keeps the current time of day, and todayCalendar is today at midnight.
            // So a requested date of today is never earlier and is kept, while yesterday at 14:00
            // is earlier than today 00:00 and is replaced by today.
            Calendar paramCalendar = GregorianCalendar.getInstance();
            paramCalendar.set(Calendar.YEAR, year);
            paramCalendar.set(Calendar.MONTH, month);  //0 : January ...
            paramCalendar.set(Calendar.DAY_OF_MONTH, day);
            Calendar todayCalendar = GregorianCalendar.getInstance();
            todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
            todayCalendar.set(Calendar.MINUTE, 0);
            todayCalendar.set(Calendar.SECOND, 0);
            todayCalendar.set(Calendar.MILLISECOND, 0);
            // 과거 날짜가 넘어오면 오늘로 바꾼다.
            if (paramCalendar.getTimeInMillis() < todayCalendar.getTimeInMillis()) {
                year = todayCalendar.get(Calendar.YEAR);
                month = todayCalendar.get(Calendar.MONTH);
                day = todayCalendar.get(Calendar.DAY_OF_MONTH);
            }
            this.setSelectedYear(year);
            this.setSelectedMonth(month);
            this.setSelectedDay(day);
            this.setSelectedHour(hour);
            this.setSelectedMinute(minute);
        }
        // This must run after scheduleRealm is settled so that edit mode shows the stored
        // weekdays. If scheduleRealm is null, every day is unselected just before the screen
        // closes.
        this.setDayOfWeekDTArrayList();
        // A null record happens only when an edit target was not found.
        if (scheduleRealm == null) {
            finish();
            return;
        } else if (REQUEST_CODE.ALARM_ADD.name().equals(mode) || REQUEST_CODE.ALARM_EDIT.name().equals(mode)) {
            // The left button leaves without saving; the right button validates and saves through
            // onFinishClick.
            defineHead();
            if (REQUEST_CODE.ALARM_EDIT.name().equals(mode))
                setHeadTitle(R.string.STAB0465);
            else setHeadTitle(R.string.STAB0080);
            setHeadLeftImage(R.drawable.arrow_back_w);
            setHeadLeftEvent(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            setHeadRightText(R.string.STAB0081);
            setHeadRightEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFinishClick(v);
                }
            });
        } else {
            finish();
            return;
        }

        alarmDate = (TextView) wrapperRootView.findViewById(R.id.add_home_alarm_date);
        alarmDate.setOnClickListener(onClick_selectDate);
        // This syncs selectedCalendar with the selected values, including hour and minute, before
        // anything reads it.
        this.setAlarmDateView(this.getSelectedYear(), this.getSelectedMonth(), this.getSelectedDay());

        alarmAlldaySwitch = (Switch) wrapperRootView.findViewById(R.id.add_home_alarm_allday_switch);
        alarmAlldaySwitch.setOnClickListener(onAlldaySwitchClick);

        tvAddHomeAlarmDayOfWeek = (TextView) wrapperRootView.findViewById(R.id.tv_add_home_alarm_day_of_week);

        this.alarmVibrationSwitch = (Switch) wrapperRootView.findViewById(R.id.add_home_alarm_vibration_switch);
        add_home_alarm_time_picker_outer = (RelativeLayout) wrapperRootView.findViewById(R.id.add_home_alarm_time_picker_outer);
        alarmContent = (EditText) wrapperRootView.findViewById(R.id.activity_add_home_alarm_content);
        alarmTimePicker = (TimePicker) wrapperRootView.findViewById(R.id.add_home_alarm_time_picker);
        add_home_alarm_circle_slider = (CircleSlider) wrapperRootView.findViewById(R.id.add_home_alarm_circle_slider);
        // Both rows open child screens for a result, and onActivityResult applies what they
        // return.
        wrapperRootView.findViewById(R.id.sca_rl_sound).setOnClickListener(this.onClick_selectAlarmSound);
        wrapperRootView.findViewById(R.id.sca_rl_repeat).setOnClickListener(this.onDayOfWeekRepeatSwitchClick);

        // The 24-hour view gives hourOfDay as 0 to 23, which maps directly to minutes of the day
        // on the slider.
        alarmTimePicker.setIs24HourView(true);
        // The picker is filled before its listener is attached: the callback of setHour would
        // otherwise overwrite the selected minute before setMinute reads it.
        if (Build.VERSION.SDK_INT >= 23) alarmTimePicker.setHour(this.getSelectedHour());
        else alarmTimePicker.setCurrentHour(this.getSelectedHour());
        if (Build.VERSION.SDK_INT >= 23) alarmTimePicker.setMinute(this.getSelectedMinute());
        else alarmTimePicker.setCurrentMinute(this.getSelectedMinute());
        // Each picker change updates the selected values and moves the slider to minutes since
        // midnight, so 7:30 becomes 450. The slider's listener is removed during setValue so that
        // the slider does not call back into the picker.
        alarmTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                setSelectedHour(hourOfDay);
                setSelectedMinute(minute);
                add_home_alarm_circle_slider.setOnSliderMovedListener(null);
                add_home_alarm_circle_slider.setValue((hourOfDay * 60) + minute);
                add_home_alarm_circle_slider.setOnSliderMovedListener(onSliderMovedListener);
            }
        });
        // The slider's starting value is applied after the first layout pass, before the slider's
        // listener is attached: the value it reads back from the thumb position can be a minute
        // less, which must not move the picker. The layout listener then removes itself, so a
        // later layout never resets a value the user has moved.
        add_home_alarm_circle_slider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                add_home_alarm_circle_slider.setValue(getSelectedHour() * 60 + getSelectedMinute());
                add_home_alarm_circle_slider.setOnSliderMovedListener(onSliderMovedListener);
                add_home_alarm_circle_slider.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Fills the repeat label from the list built above, before any weekday screen result
        // arrives.
        this.setTvAddHomeAlarmDayOfWeek();
        // The mode-specific init runs before the vibration listener is attached further down, so
        // setting the stored vibration state here does not trigger a test vibration.
        if (REQUEST_CODE.ALARM_ADD.name().equals(mode)) {
            this.initAs_addMode();
        } else if (REQUEST_CODE.ALARM_EDIT.name().equals(mode)) {
            this.initAs_editMode();
        }

        // A focused content field gets the yellow border; losing focus removes the background
        // entirely.
        alarmContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            v.setBackground(getDrawable(R.drawable.border_yelow_line_box));
                        } else {
                            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_yelow_line_box));
                        }
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                } else {
                    v.setBackgroundResource(0);
                    v.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
        alarmVibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The phone vibrates for 500 ms only when the switch is turned on, as a preview.
                // Any failure is logged and the switch keeps its state.
                if (!isChecked) return;
                try {
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(500);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        });
        // The date label is refreshed from selectedCalendar after mode init has rebuilt it through
        // setAlarmDateView.
        this.alarmDate.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, this.selectedCalendar.getTimeInMillis()));
    }

    /**
     * Add mode hides the delete controls, shows the time and vibration/sound sections, and resets
     * sound to the default label. A null sound also clears the label's tag, which onFinishClick
     * reads as "no sound".
     */
    private void initAs_addMode() {
        wrapperRootView.findViewById(R.id.edit_dummy).setVisibility(View.GONE);
        wrapperRootView.findViewById(R.id.edit_delete).setVisibility(View.GONE);
        alarmAlldaySwitch.setChecked(false);
        add_home_alarm_time_picker_outer.setVisibility(View.VISIBLE);
        wrapperRootView.findViewById(R.id.add_home_alarm_vibration_and_sound_outer).setVisibility(View.VISIBLE);
        this.alarmVibrationSwitch.setChecked(false);
        this.setAlarmSound(null);
        alarmContent.setText("");
    }

    /**
     * The all-day switch is the inverse of isTime. setChecked does not fire the switch's click
     * listener, so the section visibility has to be set here by hand.
     */
    private void initAs_editMode() {
        wrapperRootView.findViewById(R.id.edit_dummy).setVisibility(View.VISIBLE);
        wrapperRootView.findViewById(R.id.edit_delete).setVisibility(View.VISIBLE);
        wrapperRootView.findViewById(R.id.edit_delete).setOnClickListener(this.onClick_alarmDelete);
        this.setAlarmDateView(this.getSelectedYear(), this.getSelectedMonth(), this.getSelectedDay());
        alarmAlldaySwitch.setChecked(!this.scheduleRealm.isTime());
        if (!this.scheduleRealm.isTime()) {
            add_home_alarm_time_picker_outer.setVisibility(View.GONE);
            wrapperRootView.findViewById(R.id.add_home_alarm_vibration_and_sound_outer).setVisibility(View.GONE);
        } else {
            add_home_alarm_time_picker_outer.setVisibility(View.VISIBLE);
            wrapperRootView.findViewById(R.id.add_home_alarm_vibration_and_sound_outer).setVisibility(View.VISIBLE);
        }
        alarmVibrationSwitch.setChecked(this.scheduleRealm.isVibe());
        // The stored sound fields are wrapped for setAlarmSound. If any of id, title or uri is
        // null or empty, it falls back to "no sound".
        AlarmSoundDT alarmSoundDT = new AlarmSoundDT();
        alarmSoundDT.setSoundId(scheduleRealm.getSoundId());
        alarmSoundDT.setSoundTitle(scheduleRealm.getSoundTitle());
        alarmSoundDT.setSoundUri(scheduleRealm.getSoundUri());
        alarmSoundDT.setSoundVolume(scheduleRealm.getSoundVolume());
        this.setAlarmSound(alarmSoundDT);
        alarmContent.setText(scheduleRealm.getDesc());
    }

    /**
     * Each listener field wraps the public method of the same name, so the same handler can be
     * reached both ways.
     */
    private View.OnClickListener onClick_selectDate = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClick_selectDate(view);
        }
    };

    /**
     * The dialog opens on the currently selected date. A change to a date before today is ignored
     * and leaves the dialog open; a valid change updates the date and closes it.
     */
    public void onClick_selectDate(final View view) {
        this.lockDatePickerDialog = new LockDatePickerDialog(this
                , new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The chosen date keeps the current time of day and is compared with today's
                // midnight, so picking today is accepted.
                Calendar inputedDateCalendar = GregorianCalendar.getInstance();
                inputedDateCalendar.set(year, monthOfYear, dayOfMonth);
                Calendar todayCalendar = GregorianCalendar.getInstance();
                todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                todayCalendar.set(Calendar.MINUTE, 0);
                todayCalendar.set(Calendar.SECOND, 0);
                todayCalendar.set(Calendar.MILLISECOND, 0);
                // 과거로 등록할수 없게 한다.
                if (inputedDateCalendar.getTimeInMillis() < todayCalendar.getTimeInMillis())
                    return;
                setSelectedYear(year);
                setSelectedMonth(monthOfYear);
                setSelectedDay(dayOfMonth);
                // setAlarmDateView updates selectedCalendar first; the label on the next line
                // reads from it.
                setAlarmDateView(getSelectedYear(), getSelectedMonth(), getSelectedDay());
                alarmDate.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, selectedCalendar.getTimeInMillis()));
                lockDatePickerDialog.hideLockDatePicker();
            }
        }
                , this.getSelectedYear()
                , this.getSelectedMonth()  // 0 : January
                , this.getSelectedDay());
        this.lockDatePickerDialog.showLockDatePicker();
    }

    /**
     * The guard skips assignment when a part is out of range, such as month -1. The calendar is
     * still rebuilt from the current selected values, including hour and minute.
     */
    private void setAlarmDateView(int year, int month, int day) {
        if (year > 0 && month >= 0 && day > 0) {
            this.setSelectedYear(year);
            this.setSelectedMonth(month);
            this.setSelectedDay(day);
        }
        this.selectedCalendar.set(this.getSelectedYear(),
                this.getSelectedMonth(),
                this.getSelectedDay(),
                this.getSelectedHour(),
                this.getSelectedMinute());
        // Calendar.set with five arguments leaves seconds untouched, so only milliseconds are
        // cleared here.
        this.selectedCalendar.clear(Calendar.MILLISECOND);
    }

    private View.OnClickListener onAlldaySwitchClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onAlldaySwitchClick(view);
        }
    };

    /**
     * As a click listener, this reacts only to user taps. Checking the switch hides the time
     * picker and the vibration/sound section; unchecking shows them again.
     */
    public void onAlldaySwitchClick(View view) {
        Switch alldaySwitch = (Switch) view;
        if (alldaySwitch.isChecked()) {
            add_home_alarm_time_picker_outer.setVisibility(View.GONE);
            wrapperRootView.findViewById(R.id.add_home_alarm_vibration_and_sound_outer).setVisibility(View.GONE);
        } else {
            add_home_alarm_time_picker_outer.setVisibility(View.VISIBLE);
            wrapperRootView.findViewById(R.id.add_home_alarm_vibration_and_sound_outer).setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener onDayOfWeekRepeatSwitchClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onDayOfWeekRepeatSwitchClick(view);
        }
    };

    /**
     * The child screen receives the current weekday list, and its result replaces the list in
     * onActivityResult.
     */
    public void onDayOfWeekRepeatSwitchClick(final View view) {
        Intent intent = new Intent(getApplicationContext(), ScheduleDayOfWeekActivity.class);
        intent.putParcelableArrayListExtra(DayOfWeekDT.class.getCanonicalName(), dayOfWeekDTArrayList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_CODE_SELECT_DAY_OF_WEEK);
    }

    private View.OnClickListener onClick_selectAlarmSound = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClick_selectAlarmSound(view);
        }
    };

    public void onClick_selectAlarmSound(final View view) {
        // The label's tag is the single holder of the chosen sound. It is null when none is set,
        // and the child screen then receives null.
        AlarmSoundDT currentSound = (AlarmSoundDT) wrapperRootView.findViewById(R.id.add_home_alarm_sound_name).getTag();
        Intent intent = new Intent(getApplicationContext(), ScheduleAlarmSoundSettingActivity.class)
                .putExtra(AlarmSoundDT.class.getCanonicalName(), currentSound)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_CODE_SELECT_SOUND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_SOUND && resultCode == this.RESULT_OK) {
            this.setAlarmSound((AlarmSoundDT) data.getSerializableExtra(AlarmSoundDT.class.getCanonicalName()));
        } else if (requestCode == REQUEST_CODE_SELECT_DAY_OF_WEEK && resultCode == this.RESULT_OK) {
            dayOfWeekDTArrayList = data.getParcelableArrayListExtra(DayOfWeekDT.class.getCanonicalName());
            this.setTvAddHomeAlarmDayOfWeek();
        } else if (requestCode == REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION) {
            finish();
        }
    }

    /**
     * Any null or empty id, title or uri shows the default "no sound" text and clears the tag.
     * Otherwise the title is shown and the whole object is stored as the tag.
     */
    private void setAlarmSound(AlarmSoundDT alarmSoundDT) {
        TextView addHomeAlarmSoundName = (TextView) wrapperRootView.findViewById(R.id.add_home_alarm_sound_name);
        if (alarmSoundDT == null || alarmSoundDT.getSoundId() == null || 1 > alarmSoundDT.getSoundId().length()
                || alarmSoundDT.getSoundTitle() == null || 1 > alarmSoundDT.getSoundTitle().length()
                || alarmSoundDT.getSoundUri() == null || 1 > alarmSoundDT.getSoundUri().length()) {
            Spannabler.instance.set(addHomeAlarmSoundName, SRMapper.instance.getStringValue(this, R.string.STAB0090, getString(R.string.STAB0090)));
            addHomeAlarmSoundName.setTag(null);
        } else {
            addHomeAlarmSoundName.setText(alarmSoundDT.getSoundTitle());
            addHomeAlarmSoundName.setTag(alarmSoundDT);
        }
    }

    /**
     * Content is trimmed only after the length check. So "   " passes the check, is saved as "",
     * and is then rejected below if the entry is all-day.
     */
    public void onFinishClick(View view) {
        if (this.alarmContent.getText() != null && 1 <= this.alarmContent.getText().toString().length()) {
            this.scheduleRealm.setDesc(this.alarmContent.getText().toString().trim());
        } else {
            this.scheduleRealm.setDesc("");
        }

        // A checked all-day switch means the entry has no time.
        this.scheduleRealm.setIsTime(!this.alarmAlldaySwitch.isChecked());
        this.scheduleRealm.setVibe(this.alarmVibrationSwitch.isChecked());

        // The sound comes from the label's tag. A null tag turns sound off, blanks the text fields
        // and sets the volume to 0.
        AlarmSoundDT alarmSoundDT = (AlarmSoundDT) ((TextView) wrapperRootView.findViewById(R.id.add_home_alarm_sound_name)).getTag();
        if (alarmSoundDT == null) {
            this.scheduleRealm.setSound(false);
            this.scheduleRealm.setSoundId("");
            this.scheduleRealm.setSoundUri("");
            this.scheduleRealm.setSoundTitle("");
            this.scheduleRealm.setSoundVolume(0);
        } else {
            this.scheduleRealm.setSound(true);
            this.scheduleRealm.setSoundId(alarmSoundDT.getSoundId());
            this.scheduleRealm.setSoundUri(alarmSoundDT.getSoundUri());
            this.scheduleRealm.setSoundTitle(alarmSoundDT.getSoundTitle());
            this.scheduleRealm.setSoundVolume(alarmSoundDT.getSoundVolume());
        }
        // Repeat ends up true only when at least one weekday is selected. The loop reads indices 0
        // to 6, so the list must hold all seven days in Sunday-first order.
        this.scheduleRealm.setRepeat(false);
        for (int i = 0; i < 7; i++) {
            switch (i) {
                case 0:
                    this.scheduleRealm.setSun(dayOfWeekDTArrayList.get(i).getIsSelected());
                    break;
                case 1:
                    this.scheduleRealm.setMon(dayOfWeekDTArrayList.get(i).getIsSelected());
                    break;
                case 2:
                    this.scheduleRealm.setTue(dayOfWeekDTArrayList.get(i).getIsSelected());
                    break;
                case 3:
                    this.scheduleRealm.setWed(dayOfWeekDTArrayList.get(i).getIsSelected());
                    break;
                case 4:
                    this.scheduleRealm.setThu(dayOfWeekDTArrayList.get(i).getIsSelected());
                    break;
                case 5:
                    this.scheduleRealm.setFri(dayOfWeekDTArrayList.get(i).getIsSelected());
                    break;
                case 6:
                    this.scheduleRealm.setSat(dayOfWeekDTArrayList.get(i).getIsSelected());
                    break;
            }
        }
        if (this.scheduleRealm.isSun() || this.scheduleRealm.isMon() || this.scheduleRealm.isTue() || this.scheduleRealm.isWed()
                || this.scheduleRealm.isThu() || this.scheduleRealm.isFri() || this.scheduleRealm.isSat()) {
            this.scheduleRealm.setRepeat(true);
        }
        // 종일 등록시 내용은 필수이다.
        if (!this.scheduleRealm.isTime() && (this.scheduleRealm.getDesc() == null || 1 > this.scheduleRealm.getDesc().length())) {
            TOAST.show(SRMapper.instance.getStringValue(ScheduleCreateActivity.this, R.string.STAB0084, getString(R.string.STAB0084)));
            return;
        }
        // 요일 선택은 필수이다.
        if (this.scheduleRealm.isRepeat() && !this.scheduleRealm.isSun() && !this.scheduleRealm.isMon() && !this.scheduleRealm.isTue()
                && !this.scheduleRealm.isWed() && !this.scheduleRealm.isThu() && !this.scheduleRealm.isFri() && !this.scheduleRealm.isSat()
                ) {
            return;
        }
        // 종일일 경우 진동, 사운드는 없다.
        if (!this.scheduleRealm.isTime()) {
            this.scheduleRealm.setSound(false);
            this.scheduleRealm.setVibe(false);
        }
        // An all-day entry is stored at 00:00; a timed entry uses the picked hour and minute.
        if (!this.scheduleRealm.isTime()) {
            this.selectedCalendar.set(this.getSelectedYear(), this.getSelectedMonth(), this.getSelectedDay(), 0, 0, 0);
            this.scheduleRealm.setHour(0);
            this.scheduleRealm.setMinute(0);
        } else {
            this.selectedCalendar.set(this.getSelectedYear(), this.getSelectedMonth(), this.getSelectedDay(), this.getSelectedHour(), this.getSelectedMinute(), 0);
            this.scheduleRealm.setHour(this.getSelectedHour());
            this.scheduleRealm.setMinute(this.getSelectedMinute());
        }
        this.selectedCalendar.clear(Calendar.MILLISECOND);
        // The stored month is one-based, so a Calendar month of 4 is passed as 5.
        this.scheduleRealm.setYmdhm(ScheduleUtil.combineYmdhm(
                this.selectedCalendar.get(Calendar.YEAR),
                this.selectedCalendar.get(Calendar.MONTH) + 1,  // selectedCalendar은 0~11월을 사용하지만 ymdhm은 1~12월을 사용
                this.selectedCalendar.get(Calendar.DAY_OF_MONTH),
                this.selectedCalendar.get(Calendar.HOUR_OF_DAY),
                this.selectedCalendar.get(Calendar.MINUTE)
        ));
        // A final local is needed so the anonymous transaction can reach the record.
        final ScheduleRealm scheduleRealmToSave = this.scheduleRealm;
        String mode = getIntent().getStringExtra(REQUEST_CODE.class.getCanonicalName());
        if (REQUEST_CODE.ALARM_ADD.name().equals(mode) || REQUEST_CODE.ALARM_EDIT.name().equals(mode)) {
            // copyToRealmOrUpdate inserts a new key or replaces the row that has the same pk. An
            // exception inside is printed and not rethrown, so executeTransaction still commits.
            try (Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("schedule.realm").encryptionKey(getEncryptKey()).build())) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        try {
                            realm.copyToRealmOrUpdate(scheduleRealmToSave);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            finish();
        }
        // After a save, the schedule service is started and a refresh broadcast is sent so that it
        // reloads the entries. RESULT_OK is also set for the caller.
        Utiles.startScheduleRegistService(ScheduleCreateActivity.this);
        sendBroadcast(new Intent(ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action).putExtra(ScheduleRegistService.ALARM.refresh.name(), true));
        setResult(this.RESULT_OK, new Intent());
        // Below API 23, or when the overlay permission is already granted, the screen closes at
        // once. Otherwise a two-button dialog either closes the screen or opens the overlay
        // settings, and the return from settings ends in onActivityResult, which finishes.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this))
            finish();
        else {
            showOverlayButtonTwo(
                    R.string.STAA0142
                    , R.string.STAB0701
                    , R.string.SUIN0006
                    , R.string.SUIN0007
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(
                                    new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()))
                                    , REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION);
                        }
                    });
        }
    }

    private View.OnClickListener onClick_alarmDelete = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClick_alarmDelete(view);
        }
    };

    /**
     * Deleting is possible only in edit mode; any other mode just closes the screen. The first
     * overlay button dismisses the prompt; the second deletes the entry, broadcasts a refresh,
     * sets RESULT_OK and finishes.
     */
    public void onClick_alarmDelete(View view) {
        String mode = getIntent().getStringExtra(REQUEST_CODE.class.getCanonicalName());
        if (!REQUEST_CODE.ALARM_EDIT.name().equals(mode)) {
            finish();
            return;
        }
        showOverlay(
                OVERLAY.NO_800105,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideOverlayButtonTwo();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alarmDelete();
                        ScheduleCreateActivity.this.sendBroadcast(new Intent(ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action).putExtra(ScheduleRegistService.ALARM.refresh.name(), true));
                        ScheduleCreateActivity.this.setResult(ScheduleCreateActivity.this.RESULT_OK, new Intent());
                        ScheduleCreateActivity.this.finish();
                    }
                }
        );
    }

    /**
     * The record is looked up again by the intent's pk in a new realm instance, because
     * scheduleRealm is a detached copy and cannot be deleted directly.
     */
    private void alarmDelete() {
        try (Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("schedule.realm").encryptionKey(getEncryptKey()).build())) {
            final ScheduleRealm scheduleToDelete = realm.where(ScheduleRealm.class).equalTo("pk", getIntent().getStringExtra(ScheduleRealm.class.getCanonicalName())).findFirst();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        scheduleToDelete.deleteFromRealm();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Entries are appended, never replaced, so this must run once to keep exactly seven entries in
     * Sunday-to-Saturday order. Names are localized for the signed member's locale, and selection
     * comes from scheduleRealm, or false when it is null.
     */
    private void setDayOfWeekDTArrayList() {
        DayOfWeekDT dTSunday = new DayOfWeekDT();
        dTSunday.setLocalizeDayOfWeekFull(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.SUNDAY
                , LocalizeTime.FULL_NAME_TYPE.FULL
                , CnCnUtil.forInside(getSignedMember().getLocale())
        ));
        dTSunday.setLocalizeDayOfWeekShort(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.SUNDAY
                , LocalizeTime.FULL_NAME_TYPE.SHORT
                , CnCnUtil.forInside(getSignedMember().getLocale()))
        );
        if (this.scheduleRealm != null) {
            dTSunday.setIsSelected(this.scheduleRealm.isSun());
        } else {
            dTSunday.setIsSelected(false);
        }
        dayOfWeekDTArrayList.add(dTSunday);

        DayOfWeekDT dTMonday = new DayOfWeekDT();
        dTMonday.setLocalizeDayOfWeekFull(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.MONDAY
                , LocalizeTime.FULL_NAME_TYPE.FULL
                , CnCnUtil.forInside(getSignedMember().getLocale()))
        );
        dTMonday.setLocalizeDayOfWeekShort(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.MONDAY
                , LocalizeTime.FULL_NAME_TYPE.SHORT
                , CnCnUtil.forInside(getSignedMember().getLocale()))
        );
        dTMonday.setIsSelected(this.scheduleRealm != null && this.scheduleRealm.isMon());
        dayOfWeekDTArrayList.add(dTMonday);

        DayOfWeekDT dTTuesday = new DayOfWeekDT();
        dTTuesday.setLocalizeDayOfWeekFull(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.TUESDAY
                , LocalizeTime.FULL_NAME_TYPE.FULL
                , CnCnUtil.forInside(getSignedMember().getLocale()))
        );
        dTTuesday.setLocalizeDayOfWeekShort(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.TUESDAY
                , LocalizeTime.FULL_NAME_TYPE.SHORT
                , CnCnUtil.forInside(getSignedMember().getLocale())));
        dTTuesday.setIsSelected(this.scheduleRealm != null && this.scheduleRealm.isTue());
        dayOfWeekDTArrayList.add(dTTuesday);

        DayOfWeekDT dTWendsday = new DayOfWeekDT();
        dTWendsday.setLocalizeDayOfWeekFull(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.WENDSDAY
                , LocalizeTime.FULL_NAME_TYPE.FULL
                , CnCnUtil.forInside(getSignedMember().getLocale())));
        dTWendsday.setLocalizeDayOfWeekShort(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.WENDSDAY
                , LocalizeTime.FULL_NAME_TYPE.SHORT
                , CnCnUtil.forInside(getSignedMember().getLocale())));
        dTWendsday.setIsSelected(this.scheduleRealm != null && this.scheduleRealm.isWed());
        dayOfWeekDTArrayList.add(dTWendsday);

        DayOfWeekDT dTThursday = new DayOfWeekDT();
        dTThursday.setLocalizeDayOfWeekFull(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.THURTHDAY
                , LocalizeTime.FULL_NAME_TYPE.FULL
                , CnCnUtil.forInside(getSignedMember().getLocale())));
        dTThursday.setLocalizeDayOfWeekShort(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.THURTHDAY
                , LocalizeTime.FULL_NAME_TYPE.SHORT
                , CnCnUtil.forInside(getSignedMember().getLocale())));
        dTThursday.setIsSelected(this.scheduleRealm != null && this.scheduleRealm.isThu());
        dayOfWeekDTArrayList.add(dTThursday);

        DayOfWeekDT dTFriday = new DayOfWeekDT();
        dTFriday.setLocalizeDayOfWeekFull(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.FRIDAY
                , LocalizeTime.FULL_NAME_TYPE.FULL
                , CnCnUtil.forInside(getSignedMember().getLocale())));
        dTFriday.setLocalizeDayOfWeekShort(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.FRIDAY
                , LocalizeTime.FULL_NAME_TYPE.SHORT
                , CnCnUtil.forInside(getSignedMember().getLocale())));
        dTFriday.setIsSelected(this.scheduleRealm != null && this.scheduleRealm.isFri());
        dayOfWeekDTArrayList.add(dTFriday);

        DayOfWeekDT dTSaturday = new DayOfWeekDT();
        dTSaturday.setLocalizeDayOfWeekFull(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.SATURDAY
                , LocalizeTime.FULL_NAME_TYPE.FULL
                , CnCnUtil.forInside(getSignedMember().getLocale())));
        dTSaturday.setLocalizeDayOfWeekShort(LocalizeTime.getDayOfWeekText(
                LocalizeTime.DAY_OF_WEEK_TYPE.SATURDAY
                , LocalizeTime.FULL_NAME_TYPE.SHORT
                , CnCnUtil.forInside(getSignedMember().getLocale())));
        dTSaturday.setIsSelected(this.scheduleRealm != null && this.scheduleRealm.isSat());
        dayOfWeekDTArrayList.add(dTSaturday);
    }

    /**
     * Joins the short names of the selected days with single spaces, giving an empty label when
     * none are selected. If the short names were "M" and "W" and both were selected, the result
     * would be "M W".
     */
    private void setTvAddHomeAlarmDayOfWeek() {
        String resultDayWeek = "";
        for (int i = 0; i < dayOfWeekDTArrayList.size(); i++) {
            if (dayOfWeekDTArrayList.get(i).getIsSelected()) {
                if (resultDayWeek.length() > 0) {
                    resultDayWeek += " ";
                }
                resultDayWeek += dayOfWeekDTArrayList.get(i).getLocalizeDayOfWeekShort();
            }
        }
        tvAddHomeAlarmDayOfWeek.setText(resultDayWeek);
    }

    @Override
    public void onLockBackPressed() {
        finish();
    }

    /**
     * The value is minutes since midnight. 1440 wraps to 0, so it becomes 00:00, and 615 becomes
     * 10:15. Setting the picker fires its listener, which updates the selected values and moves
     * the slider back with this listener removed.
     */
    private CircleSlider.OnSliderMovedListener onSliderMovedListener = new CircleSlider.OnSliderMovedListener() {
        @Override
        public void onSliderMoved(int value) {
            if (1440 == value) {
                value = 0;
            }
            if (Build.VERSION.SDK_INT >= 23) alarmTimePicker.setHour(value / 60);
            else alarmTimePicker.setCurrentHour(value / 60);
            if (Build.VERSION.SDK_INT >= 23) alarmTimePicker.setMinute(value % 60);
            else alarmTimePicker.setCurrentMinute(value % 60);
        }
    };
}
