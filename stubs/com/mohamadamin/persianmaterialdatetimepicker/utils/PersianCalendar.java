// Stand-in for the Persian (Jalali) calendar library (not served): a Gregorian calendar whose
// getPersianLongDate() gives the Persian long date, through the platform's ICU Persian calendar.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {
    /**
     * The set time as a Persian date with weekday, day, month name and year in Persian digits,
     * e.g. "شنبه ۲۲ آذر ۱۴۰۵". The pattern is spelled out because ICU's full Persian style puts
     * the year first.
     */
    public String getPersianLongDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEEE d MMMM y", new ULocale("fa_IR@calendar=persian"));
        format.setTimeZone(TimeZone.getTimeZone(getTimeZone().getID()));
        return format.format(getTime());
    }
}
