/*
 * Decides whether now falls on the calendar day right after the first launch, ignoring the hour.
 * Both moments are mapped to a year and day-of-year by the default Calendar and turned into a
 * whole-day difference.
 */
package com.fenvitro.unified.sdk.analytics;

import android.text.format.Time;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DayBoundaryCondition implements RetentionCondition {

  @Override
  public boolean isDue(long firstLaunchTime) {
    String TAG = "FenviTroHelper";
    Time firstTime = new Time();
    //first app launch time
    firstTime.set(firstLaunchTime);

    //current time
    long currentTimeMillis = System.currentTimeMillis();
    Time currentTime = new Time();
    currentTime.set(currentTimeMillis);

    FenviTroHelper.logDebug(TAG,String.format(Locale.getDefault(),"FirstTime: %d-%d-%d, " +
        "CurrentTime: %d-%d-%d",firstTime.year,firstTime.month + 1,firstTime.monthDay,
        currentTime.year,currentTime.month + 1,currentTime.monthDay));

    //get day of Year
    Date firstDate = new Date(firstLaunchTime);
    Date currentDate = new Date(currentTimeMillis);

    Calendar firstCalendar = Calendar.getInstance();
    firstCalendar.setTime(firstDate);
    Calendar nowCalendar = Calendar.getInstance();
    nowCalendar.setTime(currentDate);
    int differentDays;
    int firstDayOfYear = firstCalendar.get(Calendar.DAY_OF_YEAR);
    int nowDayOfYear = nowCalendar.get(Calendar.DAY_OF_YEAR);
    int firstYear = firstCalendar.get(Calendar.YEAR);
    int nowYear = nowCalendar.get(Calendar.YEAR);

    // Across a year change, each year from the first year up to but not including the current one
    // adds 365 or 366 days. For example, a first launch on day 365 of a non-leap year and now on
    // day 1 of the next gives 365 + (1 - 365) = 1.
    if (firstYear != nowYear) {
      int timeDistance = 0;
      for (int i = firstYear ; i < nowYear ; i ++) {
        if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) //润年
        {
          timeDistance += 366;
        } else //非润年
        {
          timeDistance += 365;
        }
      }

      differentDays = timeDistance + (nowDayOfYear - firstDayOfYear) ;
    } else //同年
    {
      differentDays = nowDayOfYear - firstDayOfYear;
    }
    FenviTroHelper.logDebug(TAG,"differentDays: " + differentDays);
    // Only a difference of exactly one day counts, so later days are never due.
    return differentDays == 1;

  }
}
