/*
 * Builds the lock screen step panel that shows walking pace, distance and calories. Its figures
 * live on the hosting LockScreenSlideActivity. initView fills the panel only when that activity
 * has a nonzero step count and step time. getCaloriesAndDistanceFromWalkCount then stores
 * totalDistance from totalStepCount and the saved height, and getVelocity turns that distance and
 * the elapsed seconds into totalVelocity. Calories are computed last, from the unit labels just
 * written.
 */
package com.sv.svl.l.business.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.localize.LocalizeNumber;
import androidbase.unit.CaloriesStepsConverter;
import androidbase.unit.DistanceVelocityTimeConverter;
import androidbase.unit.PedometerCalculator;
import androidbase.unit.PedometerUnit;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.view.AutoSetText;

public class LockScreenSlideStepLayout extends RelativeLayout {
  private View rootView;

  private AutoSetText tv_pace_value;
  private AutoSetText tv_pace_unit;
  private AutoSetText tv_distance_value;
  private AutoSetText tv_distance_unit;
  private AutoSetText tv_calorie_value;
  private AutoSetText tv_calorie_unit;

  /**
   * Every use casts this to LockScreenSlideActivity, so constructing the view with any other
   * Context throws ClassCastException in initView.
   */
  private Context context;

  public LockScreenSlideStepLayout(Context context) {
    super(context);
    this.context = context;
    initView();
  }

  public void initView() {
    // Inflated with attachToRoot false, so the panel can be filled before addView attaches it
    // below.
    rootView = LayoutInflater.from(getContext()).inflate(R.layout.lock_screen_item_step, this, false);
    tv_pace_value = rootView.findViewById(R.id.lsis_step_tv_pace_value);
    tv_pace_unit = rootView.findViewById(R.id.lsis_step_tv_pace_unit);
    tv_distance_value = rootView.findViewById(R.id.lsis_step_tv_distance_value);
    tv_distance_unit = rootView.findViewById(R.id.lsis_step_tv_distance_unit);
    tv_calorie_value = rootView.findViewById(R.id.lsis_step_tv_calorie_value);

    // Both counters must be nonzero; otherwise no distance, pace or calorie is computed and the
    // value views keep their layout text.
    if (((LockScreenSlideActivity)context).stepCount != 0 && ((LockScreenSlideActivity)context).stepSec != 0) {
      TextView lsis_step_tv_walk_count = rootView.findViewById(R.id.lsis_step_tv_walk_count);
      lsis_step_tv_walk_count.setText(LocalizeNumber.withFormat(((LockScreenSlideActivity)context).stepCount));
      getCaloriesAndDistanceFromWalkCount(((LockScreenSlideActivity)context).stepSec);
    }
    addView(rootView);
    ((LockScreenSlideActivity)context).sendBroadcastOnRegister();
  }

  // 걸음 수로 칼로리, 거리 구하기
  public void getCaloriesAndDistanceFromWalkCount(int sec) {
    // 키 단위가 피트/인치인 경우
    if (SP.instance.pedometer_getHeightUnit(getContext()).name().equals(PedometerUnit.FEET.name())
        || SP.instance.pedometer_getHeightUnit(getContext()).name().equals(PedometerUnit.INCH.name())) {
      ((LockScreenSlideActivity)context).totalDistance = CaloriesStepsConverter.getDistanceFromStepsAndFeetInch(((LockScreenSlideActivity)context).totalStepCount, (int) (SP.instance.pedometer_getHeight(getContext()) / 12), SP.instance.pedometer_getHeight(getContext()) % 12);
    } else {
      // 그 외 키 단위
      ((LockScreenSlideActivity)context).totalDistance = CaloriesStepsConverter.getDistanceFromStepsAndHeight(((LockScreenSlideActivity)context).totalStepCount, SP.instance.pedometer_getHeight(getContext()));
    }
    // Must come after the distance step, because getVelocity divides the totalDistance just stored
    // on the activity. The branch above treats an imperial height as total inches, e.g. 70 gives
    // (int)(70/12) = 5 feet and 70 % 12 = 10 inches.
    getVelocity(sec);

    // Miles are shown only when the height is in feet or inches and the weight is in pounds; a
    // feet height paired with a kilogram weight still shows km.
    if ((SP.instance.pedometer_getHeightUnit(getContext()).name().equals(PedometerUnit.FEET.name())
            || SP.instance.pedometer_getHeightUnit(getContext()).name().equals(PedometerUnit.INCH.name()))
            && SP.instance.pedometer_getWeightUnit(getContext()).name().equals(PedometerUnit.POUND.name())
            ) {
      // totalVelocity and totalDistance stay in km units on the activity; only the displayed text
      // is converted.
      tv_pace_value.setText(LocalizeNumber.withFormat(DistanceVelocityTimeConverter.KMPerHourToMilePerHour(((LockScreenSlideActivity)context).totalVelocity)));
      tv_distance_value.setText(LocalizeNumber.withFormat(DistanceVelocityTimeConverter.getMileFromKM(((LockScreenSlideActivity)context).totalDistance)));
      tv_pace_unit.setText("mile/h");
      tv_distance_unit.setText("mile");
    } else {
      tv_pace_value.setText(LocalizeNumber.withFormat(((LockScreenSlideActivity)context).totalVelocity));
      tv_distance_value.setText(LocalizeNumber.withFormat(((LockScreenSlideActivity)context).totalDistance));
      tv_pace_unit.setText("km/h");
      tv_distance_unit.setText("km");
    }

    // Placed after the unit labels are set, because the calorie formula receives the pace and
    // distance units as the text just written to tv_pace_unit and tv_distance_unit.
    tv_calorie_value.setText(
            PedometerCalculator.getCalories(
                    SP.instance.pedometer_getWeight(getContext())
                    , SP.instance.pedometer_getWeightUnit(getContext()).name()
                    , SP.instance.pedometer_getHeight(getContext()).floatValue()
                    , SP.instance.pedometer_getHeightUnit(getContext()).name()
                    , ((LockScreenSlideActivity)context).totalVelocity
                    , tv_pace_unit.getText().toString()
                    , ((LockScreenSlideActivity)context).totalDistance
                    , tv_distance_unit.getText().toString()
                    , sec));
  }

  // 속도 구하기
  public void getVelocity(int sec) {
    // Zero seconds would divide by zero, so the pace is set to 0 instead. Otherwise sec is turned
    // into hours and the km/h value is rounded by size: above 1000 it is rounded to one decimal
    // and cast to a whole number, above 100 it gets one decimal, and below that two. Example: 2.5
    // km over 1234 s is 2.5 / 0.34278 h = 7.2934, shown as 7.29.
    if (sec != 0) {
      ((LockScreenSlideActivity)context).tmpSec = (float)sec / 3600;
      // 총 속도
      if ((float)((double) Math.round(((LockScreenSlideActivity)context).totalDistance / ((LockScreenSlideActivity)context).tmpSec * 100D) / 100D) > 1000) {
        ((LockScreenSlideActivity)context).totalVelocity = (int)((double) Math.round(((LockScreenSlideActivity)context).totalDistance / ((LockScreenSlideActivity)context).tmpSec * 10D) / 10D);
      } else if ((float)((double) Math.round(((LockScreenSlideActivity)context).totalDistance / ((LockScreenSlideActivity)context).tmpSec * 100D) / 100D) > 100) {
        ((LockScreenSlideActivity)context).totalVelocity = (float)((double) Math.round(((LockScreenSlideActivity)context).totalDistance / ((LockScreenSlideActivity)context).tmpSec * 10D) / 10D);
      } else {
        ((LockScreenSlideActivity)context).totalVelocity = (float)((double) Math.round(((LockScreenSlideActivity)context).totalDistance / ((LockScreenSlideActivity)context).tmpSec * 100D) / 100D);
      }
      tv_pace_value.setText(LocalizeNumber.withFormat(((LockScreenSlideActivity)context).totalVelocity));
    } else {
      ((LockScreenSlideActivity)context).totalVelocity = (float)sec;
      tv_pace_value.setText(LocalizeNumber.withFormat(sec));
    }
  }

  /**
   * Drops the view references; calling getCaloriesAndDistanceFromWalkCount or getVelocity
   * afterwards throws NullPointerException.
   */
  public void onDestroy(){
    rootView = null;
    tv_pace_value = null;
    tv_pace_unit = null;
    tv_distance_value = null;
    tv_distance_unit = null;
    tv_calorie_value = null;
    tv_calorie_unit = null;
  }
}
