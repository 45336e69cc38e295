/*
 * Shows a lock-screen panel listing the current schedule entries, optionally behind a four-digit
 * PIN. On construction it inflates its layout, binds the views once, and then shows either the
 * keypad (when the stored password has length 4) or the entry list. All digit buttons share one
 * listener: it fills four indicator images in order, storing each digit as an image's tag, and
 * once all four are visible compares their concatenation with the stored value. openAlarmList
 * reads matching entries from an encrypted Realm database and builds one row per entry. It
 * highlights the first timed entry that is not yet past and scrolls that row to the centre after a
 * short delay. Several methods cast getContext() to LockScreenSlideActivity, so the panel must be
 * created with that activity as its context.
 */
package com.sv.svl.l.business.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.business.schedule.ScheduleActivity;
import com.sv.svl.l.business.schedule.ScheduleRealm;
import com.sv.svl.l.business.schedule.ScheduleUtil;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.Sort;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class LockScreenSlideScheduleLayout extends RelativeLayout {
    /**
     * Set only by the viewID constructor; the other constructors leave it 0, so the
     * lock_screen_slide_auto size adjustments apply only when it was created with exactly that
     * layout id.
     */
    private int ViewID;
    /**
     * The inflated content view; initSchedule binds every child field from it, and onDestroy
     * clears it.
     */
    private View rootView;

    /**
     * Also acts as the "views already bound" marker checked by selectTab_schedule.
     */
    protected RelativeLayout lsis_schedule_rl;
    protected LinearLayout lsis_schedule_ll_info_alarm_password_view;
    protected LinearLayout lsis_schedule_ll_info_alarm_password_keypad;
    protected NestedScrollView lsis_schedule_sv_info_alarm_list_view;
    protected LinearLayout lsis_schedule_ll_info_alarm_list;
    protected TextView lsis_schedule_tv_empty_alarm_msg;
    /**
     * Indicator slots for PIN entry: visibility marks how many digits have been typed, and each
     * slot's tag holds the digit typed into it.
     */
    protected ImageView lsis_schedule_iv_alarm_password_1;
    protected ImageView lsis_schedule_iv_alarm_password_2;
    protected ImageView lsis_schedule_iv_alarm_password_3;
    protected ImageView lsis_schedule_iv_alarm_password_4;
    protected LinearLayout lsis_schedule_ll_show_password_keypad;
    protected TextView lsis_schedule_tv_password_0;
    protected TextView lsis_schedule_tv_password_1;
    protected TextView lsis_schedule_tv_password_2;
    protected TextView lsis_schedule_tv_password_3;
    protected TextView lsis_schedule_tv_password_4;
    protected TextView lsis_schedule_tv_password_5;
    protected TextView lsis_schedule_tv_password_6;
    protected TextView lsis_schedule_tv_password_7;
    protected TextView lsis_schedule_tv_password_8;
    protected TextView lsis_schedule_tv_password_9;

    protected LinearLayout lsis_schedule_ll_add;

    public LockScreenSlideScheduleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public LockScreenSlideScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public LockScreenSlideScheduleLayout(Context context) {
        super(context);

        initView();
    }

    public LockScreenSlideScheduleLayout(Context context, int viewID) {
        super(context);

        // Must be assigned before initView, because initView reaches initSchedule, which reads
        // ViewID.
        ViewID = viewID;

        initView();
    }

    private void initView() {
        // Inflated with attachToRoot false and then added explicitly, so the layout params
        // declared on the inflated root are applied against this RelativeLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.lock_screen_item_schedule, this, false);
        addView(rootView);

        // Binds the views on this first call and chooses between the password screen and the list
        // screen.
        selectTab_schedule();
    }

    protected void initSchedule(View v) {
        lsis_schedule_rl = v.findViewById(R.id.lsis_schedule_rl);
        // In the auto slide layout the container gets a fixed height of 202.5dp converted to
        // pixels, e.g. 405px at density 2.0; the float result is truncated by the int cast.
        if (ViewID == R.layout.lock_screen_slide_auto) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lsis_schedule_rl.getLayoutParams();
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 202.5F, getResources().getDisplayMetrics());
            lsis_schedule_rl.setLayoutParams(layoutParams);
        }

        lsis_schedule_ll_info_alarm_password_view = v.findViewById(R.id.lsis_schedule_ll_info_alarm_password_view);
        lsis_schedule_ll_info_alarm_password_keypad = v.findViewById(R.id.lsis_schedule_ll_info_alarm_password_keypad);
        lsis_schedule_sv_info_alarm_list_view = v.findViewById(R.id.lsis_schedule_sv_info_alarm_list_view);
        if (ViewID == R.layout.lock_screen_slide_auto) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lsis_schedule_sv_info_alarm_list_view.getLayoutParams();
            // 80 / 2 is integer division, giving a 40dp top margin, e.g. 120px at density 3.0.
            layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80 / 2, getResources().getDisplayMetrics()), 0, 0);
            lsis_schedule_sv_info_alarm_list_view.setLayoutParams(layoutParams);
        }
        lsis_schedule_ll_info_alarm_list = v.findViewById(R.id.lsis_schedule_ll_info_alarm_list);
        lsis_schedule_tv_empty_alarm_msg = v.findViewById(R.id.lsis_schedule_tv_empty_alarm_msg);
        lsis_schedule_ll_add = v.findViewById(R.id.lsis_schedule_ll_add);

        // The empty message stays hidden until openAlarmList finds no entries.
        lsis_schedule_tv_empty_alarm_msg.setVisibility(View.GONE);

        lsis_schedule_iv_alarm_password_1 = v.findViewById(R.id.lsis_schedule_iv_alarm_password_1);
        lsis_schedule_iv_alarm_password_2 = v.findViewById(R.id.lsis_schedule_iv_alarm_password_2);
        lsis_schedule_iv_alarm_password_3 = v.findViewById(R.id.lsis_schedule_iv_alarm_password_3);
        lsis_schedule_iv_alarm_password_4 = v.findViewById(R.id.lsis_schedule_iv_alarm_password_4);
        // All slots start hidden, meaning zero digits entered.
        lsis_schedule_iv_alarm_password_1.setVisibility(View.INVISIBLE);
        lsis_schedule_iv_alarm_password_2.setVisibility(View.INVISIBLE);
        lsis_schedule_iv_alarm_password_3.setVisibility(View.INVISIBLE);
        lsis_schedule_iv_alarm_password_4.setVisibility(View.INVISIBLE);

        lsis_schedule_ll_show_password_keypad = v.findViewById(R.id.lsis_schedule_ll_show_password_keypad);
        // Re-shows the keypad and hides the empty message; the list view's visibility is left as
        // it is.
        lsis_schedule_ll_show_password_keypad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lsis_schedule_tv_empty_alarm_msg.setVisibility(View.GONE);
                lsis_schedule_ll_info_alarm_password_keypad.setVisibility(View.VISIBLE);
            }
        });
        lsis_schedule_tv_password_0 = v.findViewById(R.id.lsis_schedule_tv_password_0);
        lsis_schedule_tv_password_1 = v.findViewById(R.id.lsis_schedule_tv_password_1);
        lsis_schedule_tv_password_2 = v.findViewById(R.id.lsis_schedule_tv_password_2);
        lsis_schedule_tv_password_3 = v.findViewById(R.id.lsis_schedule_tv_password_3);
        lsis_schedule_tv_password_4 = v.findViewById(R.id.lsis_schedule_tv_password_4);
        lsis_schedule_tv_password_5 = v.findViewById(R.id.lsis_schedule_tv_password_5);
        lsis_schedule_tv_password_6 = v.findViewById(R.id.lsis_schedule_tv_password_6);
        lsis_schedule_tv_password_7 = v.findViewById(R.id.lsis_schedule_tv_password_7);
        lsis_schedule_tv_password_8 = v.findViewById(R.id.lsis_schedule_tv_password_8);
        lsis_schedule_tv_password_9 = v.findViewById(R.id.lsis_schedule_tv_password_9);

        // One shared listener serves all ten buttons and takes the digit from the button's own
        // text.
        lsis_schedule_tv_password_0.setOnClickListener(onClick_alarmPassword);
        lsis_schedule_tv_password_1.setOnClickListener(onClick_alarmPassword);
        lsis_schedule_tv_password_2.setOnClickListener(onClick_alarmPassword);
        lsis_schedule_tv_password_3.setOnClickListener(onClick_alarmPassword);
        lsis_schedule_tv_password_4.setOnClickListener(onClick_alarmPassword);
        lsis_schedule_tv_password_5.setOnClickListener(onClick_alarmPassword);
        lsis_schedule_tv_password_6.setOnClickListener(onClick_alarmPassword);
        lsis_schedule_tv_password_7.setOnClickListener(onClick_alarmPassword);
        lsis_schedule_tv_password_8.setOnClickListener(onClick_alarmPassword);
        lsis_schedule_tv_password_9.setOnClickListener(onClick_alarmPassword);

        // Starts ScheduleActivity for a result with the ALARM_ADD request code, flagged with
        // isFromLockScreen; the cast throws ClassCastException if the context is not a
        // LockScreenSlideActivity.
        lsis_schedule_ll_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LockScreenSlideActivity) getContext()).startActivityForResult(new Intent(getContext(), ScheduleActivity.class).putExtra("isFromLockScreen", true),
                        ScheduleActivity.REQUEST_CODE.ALARM_ADD.getValue());
            }
        });
    }

    /**
     * Resets entry to zero digits by hiding and untagging all four slots, so the next digit lands
     * in slot 1 again.
     */
    protected void initSchedule_password() {
        lsis_schedule_iv_alarm_password_1.setVisibility(View.INVISIBLE);
        lsis_schedule_iv_alarm_password_2.setVisibility(View.INVISIBLE);
        lsis_schedule_iv_alarm_password_3.setVisibility(View.INVISIBLE);
        lsis_schedule_iv_alarm_password_4.setVisibility(View.INVISIBLE);

        lsis_schedule_iv_alarm_password_1.setTag(null);
        lsis_schedule_iv_alarm_password_2.setTag(null);
        lsis_schedule_iv_alarm_password_3.setTag(null);
        lsis_schedule_iv_alarm_password_4.setTag(null);
    }

    /**
     * The first slot that is not VISIBLE receives the digit, and every slot after it is hidden
     * again. Example: after "1" and "2", slots 1 and 2 are visible with tags "1" and "2"; tapping
     * "7" makes slot 3 visible with tag "7" and keeps slot 4 hidden.
     */
    protected View.OnClickListener onClick_alarmPassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView btn = (TextView) v;
            String num = btn.getText().toString();

            // The regex accepts any text containing at least one digit; the whole text, not just
            // the digit, is stored as the tag.
            if (num.matches(".*[0-9].*")) {
                if (lsis_schedule_iv_alarm_password_1.getVisibility() != View.VISIBLE) {
                    lsis_schedule_iv_alarm_password_1.setVisibility(View.VISIBLE);
                    lsis_schedule_iv_alarm_password_1.setTag(num);

                        /*
                         * 초기화
                         */
                    lsis_schedule_iv_alarm_password_2.setVisibility(View.INVISIBLE);
                    lsis_schedule_iv_alarm_password_3.setVisibility(View.INVISIBLE);
                    lsis_schedule_iv_alarm_password_4.setVisibility(View.INVISIBLE);
                } else if (lsis_schedule_iv_alarm_password_2.getVisibility() != View.VISIBLE) {
                    lsis_schedule_iv_alarm_password_1.setVisibility(View.VISIBLE);
                    lsis_schedule_iv_alarm_password_2.setVisibility(View.VISIBLE);
                    lsis_schedule_iv_alarm_password_2.setTag(num);

                        /*
                         * 초기화
                         */
                    lsis_schedule_iv_alarm_password_3.setVisibility(View.INVISIBLE);
                    lsis_schedule_iv_alarm_password_4.setVisibility(View.INVISIBLE);
                } else if (lsis_schedule_iv_alarm_password_3.getVisibility() != View.VISIBLE) {
                    lsis_schedule_iv_alarm_password_1.setVisibility(View.VISIBLE);
                    lsis_schedule_iv_alarm_password_2.setVisibility(View.VISIBLE);
                    lsis_schedule_iv_alarm_password_3.setVisibility(View.VISIBLE);
                    lsis_schedule_iv_alarm_password_3.setTag(num);

                        /*
                         * 초기화
                         */
                    lsis_schedule_iv_alarm_password_4.setVisibility(View.INVISIBLE);
                } else if (lsis_schedule_iv_alarm_password_4.getVisibility() != View.VISIBLE) {
                    lsis_schedule_iv_alarm_password_1.setVisibility(View.VISIBLE);
                    lsis_schedule_iv_alarm_password_2.setVisibility(View.VISIBLE);
                    lsis_schedule_iv_alarm_password_3.setVisibility(View.VISIBLE);
                    lsis_schedule_iv_alarm_password_4.setVisibility(View.VISIBLE);
                    lsis_schedule_iv_alarm_password_4.setTag(num);
                } else {
                        /*
                         * 이미 4자리 입력했다면
                         */
                    initSchedule_password();
                }
            } else {
                // A button whose text contains no digit clears the whole entry.
                initSchedule_password();
            }

            // Runs after every tap, but all four slots are visible only right after the fourth
            // digit, because a fifth tap first resets the entry.
            if (lsis_schedule_iv_alarm_password_1.getVisibility() == View.VISIBLE &&
                    lsis_schedule_iv_alarm_password_2.getVisibility() == View.VISIBLE &&
                    lsis_schedule_iv_alarm_password_3.getVisibility() == View.VISIBLE &&
                    lsis_schedule_iv_alarm_password_4.getVisibility() == View.VISIBLE) {
                // The stored password is read afresh on each complete entry, so a change takes
                // effect on the next attempt.
                String passResult = SP.instance.getLockScreen_schedulePassowrd(getContext());

                String num1 = lsis_schedule_iv_alarm_password_1.getTag().toString();
                String num2 = lsis_schedule_iv_alarm_password_2.getTag().toString();
                String num3 = lsis_schedule_iv_alarm_password_3.getTag().toString();
                String num4 = lsis_schedule_iv_alarm_password_4.getTag().toString();
                // The digits are joined in slot order, e.g. tags "4", "0", "1", "9" give "4019".
                String keyResult = num1 + num2 + num3 + num4;

                // A comparison is made only when the stored value is exactly four characters; any
                // other stored value opens the list without checking.
                if (!"".equals(passResult) && 4 == passResult.length()) {
                    if (!keyResult.equals(passResult)) {
                        // On a mismatch a toast is shown and the entry is cleared so the user can
                        // retry.
                        TOAST.show(R.string.SULI0016);
                        initSchedule_password();
                    } else {
                        /*
                         * 비밀번호 일치
                         */
                        initSchedule_password();
                        // The entry is cleared before opening, so the keypad starts empty the next
                        // time it is shown.
                        openAlarmList();
                    }
                } else {
                        /*
                         * 비밀번호 설정안한 사용자의 경우 비밀번호 설정 안한 상태
                         */
                    openAlarmList();
                }
            }
        }
    };

    @SuppressLint("InflateParams")
    protected RelativeLayout getAnAlarmView(Context context, ScheduleRealm schedule) {
        // Inflated without a parent; the row takes its layout params from the list LinearLayout
        // when it is added there.
        RelativeLayout alarmView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.lock_screen_item_in_schedule_list, null);

        // Entries without a time keep their row but hide the time label; the label text is still
        // set below.
        if (schedule.isTime()) {
            alarmView.findViewById(R.id.tv_alarm_time).setVisibility(View.VISIBLE);
        } else {
            alarmView.findViewById(R.id.tv_alarm_time).setVisibility(View.GONE);
        }

        // Starts from the current date and time and replaces only the hour and minute; the
        // formatter is asked only for the hour and minute.
        Calendar alarmCalendar = GregorianCalendar.getInstance();
        alarmCalendar.set(Calendar.HOUR_OF_DAY, schedule.getHour());
        alarmCalendar.set(Calendar.MINUTE, schedule.getMinute());

        // Times are formatted in the signed-in member's locale, taken from the host activity.
        String locale = ((LockScreenSlideActivity) getContext()).getSignedMember().getLocale();
        ((TextView) alarmView.findViewById(R.id.tv_alarm_time)).setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.HOUR_MINUTE, locale, alarmCalendar.getTimeInMillis()));

        String description = schedule.getDesc();
        // A null or empty description falls back to the mapped STAB0079 string, with the
        // resource's own text as the default.
        if (null == description || 1 > description.length()) {
            description = SRMapper.instance.getStringValue(getContext(), R.string.STAB0079, getContext().getString(R.string.STAB0079));
        }
        ((TextView) alarmView.findViewById(R.id.tv_alarm_content)).setText(description);

        return alarmView;
    }

    /**
     * Shows the password view and keypad and hides the list; the add button is made INVISIBLE, so
     * it keeps its space but cannot be seen or tapped.
     */
    protected void openAlarmPassword() {
        lsis_schedule_tv_empty_alarm_msg.setVisibility(View.GONE);

        lsis_schedule_sv_info_alarm_list_view.setVisibility(View.GONE);
        lsis_schedule_ll_info_alarm_password_view.setVisibility(View.VISIBLE);
        lsis_schedule_ll_info_alarm_password_keypad.setVisibility(View.VISIBLE);

        lsis_schedule_ll_add.setVisibility(View.INVISIBLE);
    }

    protected void openAlarmList() {
        // The list is rebuilt from scratch on each call; without this the rows would be appended
        // twice.
        lsis_schedule_ll_info_alarm_list.removeAllViews();

        lsis_schedule_tv_empty_alarm_msg.setVisibility(View.GONE);

        lsis_schedule_ll_info_alarm_password_view.setVisibility(View.GONE);
        lsis_schedule_ll_info_alarm_password_keypad.setVisibility(View.GONE);
        lsis_schedule_sv_info_alarm_list_view.setVisibility(View.VISIBLE);

        lsis_schedule_ll_add.setVisibility(View.VISIBLE);

        /*
         * 데이터 가져오기
         */
            /*
             * 현재 일시(년,월,일,시,분,요일)를 알아야 한다.
             */
        Calendar select_cal = GregorianCalendar.getInstance(Locale.getDefault());
        // Milliseconds are cleared; only year through minute are read from this calendar
        // afterwards.
        select_cal.clear(Calendar.MILLISECOND);

        List<ScheduleRealm> list;
        // try-with-resources closes the Realm instance on exit; copyFromRealm detaches the results
        // so the list stays usable after the close.
        try (Realm mRealm = Realm.getInstance(new RealmConfiguration.Builder()
                .name("schedule.realm")
                .encryptionKey(((LockScreenSlideActivity) getContext()).getEncryptKey())
                .build())) {

            // Boolean DESCENDING puts timed entries (isTime true) first; ties are then ordered by
            // hour, minute and description. So a 09:00 entry comes before an entry without a time.
            String[] fieldNames = new String[] {"isTime", "hour", "minute", "desc"};
            Sort[]   sorts      = new Sort[]   {Sort.DESCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING};
            // Matches non-repeating entries whose ymdhm lies between ScheduleUtil's current start
            // and last bounds, or repeating entries whose field named by getDayOfWeek(select_cal)
            // is true.
            list = mRealm.copyFromRealm(
                    mRealm.where(ScheduleRealm.class)
                            .beginGroup()
                            .equalTo("isRepeat", false)
                            .between("ymdhm", ScheduleUtil.getYmdhmCurrStart(), ScheduleUtil.getYmdhmCurrLast())
                            .endGroup()
                            .or()
                            .beginGroup()
                            .equalTo("isRepeat", true)
                            .equalTo(ScheduleUtil.getDayOfWeek(select_cal), true)
                            .endGroup()
                            .sort(fieldNames, sorts)
                            .findAll()
            );
        }

        // With no entries the message is shown; the loop then adds nothing, latestAlarm stays
        // null, and the method returns before scrolling.
        if (list.size() <= 0) {
            lsis_schedule_tv_empty_alarm_msg.setVisibility(View.VISIBLE);
        }

        /*
         * 화면구성
         */
        RelativeLayout latestAlarm = null;

        // Guards the highlight so that only one row, the first qualifying one in sort order, gets
        // it.
        boolean isFind = false;
        // Encodes "now" in the same form as ymdhm so the two can be compared as longs;
        // Calendar.MONTH is zero-based, hence the +1.
        long currTime = ScheduleUtil.combineYmdhm(select_cal.get(Calendar.YEAR), select_cal.get(Calendar.MONTH) + 1, select_cal.get(Calendar.DAY_OF_MONTH)
                , select_cal.get(Calendar.HOUR_OF_DAY), select_cal.get(Calendar.MINUTE));
        for (ScheduleRealm schedule : list) {
            RelativeLayout alarmTemp = getAnAlarmView(getContext(), schedule);

            if (schedule.isTime()) {
                // The first timed entry whose ymdhm is at or after now gets the #4286f5 text
                // colour; every other row is white. Because the list is sorted by hour and minute,
                // this is normally the next upcoming timed entry.
                if (!isFind && currTime <= schedule.getYmdhm()) {
                    ((TextView) alarmTemp.findViewById(R.id.tv_alarm_time)).setTextColor(Color.parseColor("#4286f5"));
                    ((TextView) alarmTemp.findViewById(R.id.tv_alarm_content)).setTextColor(Color.parseColor("#4286f5"));

                    latestAlarm = alarmTemp;
                    isFind = true;
                } else {
                    ((TextView) alarmTemp.findViewById(R.id.tv_alarm_time)).setTextColor(Color.parseColor("#FFFFFF"));
                    ((TextView) alarmTemp.findViewById(R.id.tv_alarm_content)).setTextColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                ((TextView) alarmTemp.findViewById(R.id.tv_alarm_time)).setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView) alarmTemp.findViewById(R.id.tv_alarm_content)).setTextColor(Color.parseColor("#FFFFFF"));
            }

            lsis_schedule_ll_info_alarm_list.addView(alarmTemp);
        }

        // No upcoming timed entry means there is nothing to scroll to.
        if (null == latestAlarm) {
            return;
        }

        final RelativeLayout finLatestAlarm = latestAlarm;
        // The position is read after 300 ms rather than at once, because freshly added rows report
        // zero top and height until they have been laid out.
        lsis_schedule_sv_info_alarm_list_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Centres the row in the viewport: row top minus half the viewport plus half
                    // the row. Example: top 600, viewport 400, row 80 gives 600 - 200 + 40 = 440.
                    final int y = finLatestAlarm.getTop() - lsis_schedule_sv_info_alarm_list_view.getHeight() / 2 + finLatestAlarm.getHeight() / 2;
                    lsis_schedule_sv_info_alarm_list_view.smoothScrollTo(0, y);
                } catch (Exception e) {
                    // Failures are only logged, for example if onDestroy has nulled the scroll
                    // view before the delayed runnable runs.
                    LOG.e(e);
                }
            }
        }, 300L);
    }

    /**
     * Public entry point for showing this tab; it binds the views only on the first call and
     * re-chooses the screen on every call.
     */
    public void selectTab_schedule() {
        if (null == lsis_schedule_rl) {
            initSchedule(rootView);
        }

        String schedulePassword = SP.instance.getLockScreen_schedulePassowrd(getContext());
        // Only a stored value of exactly four characters triggers the keypad; any other length
        // goes straight to the list.
        if (4 == schedulePassword.length()) {
            // 비밀번호창 띄움
            openAlarmPassword();
        } else {
            // 일정목록 띄움
            openAlarmList();
        }
    }
    
    /**
     * Drops the view references; afterwards the panel must not be reused, since selectTab_schedule
     * would try to bind views from the null rootView.
     */
    public void onDestroy() {
        rootView = null;

        lsis_schedule_rl = null;

        lsis_schedule_ll_info_alarm_password_view = null;
        lsis_schedule_ll_info_alarm_password_keypad = null;
        lsis_schedule_sv_info_alarm_list_view = null;
        lsis_schedule_ll_info_alarm_list = null;
        lsis_schedule_tv_empty_alarm_msg = null;

        lsis_schedule_iv_alarm_password_1 = null;
        lsis_schedule_iv_alarm_password_2 = null;
        lsis_schedule_iv_alarm_password_3 = null;
        lsis_schedule_iv_alarm_password_4 = null;

        lsis_schedule_ll_show_password_keypad = null;

        lsis_schedule_tv_password_0 = null;
        lsis_schedule_tv_password_1 = null;
        lsis_schedule_tv_password_2 = null;
        lsis_schedule_tv_password_3 = null;
        lsis_schedule_tv_password_4 = null;
        lsis_schedule_tv_password_5 = null;
        lsis_schedule_tv_password_6 = null;
        lsis_schedule_tv_password_7 = null;
        lsis_schedule_tv_password_8 = null;
        lsis_schedule_tv_password_9 = null;
    }
}
