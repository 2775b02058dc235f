/*
 * Holds date pattern strings and Calendar field aliases for callers to use. It also has two
 * helpers: one returns the current time as a millisecond string, and the other reformats a date
 * string from one pattern into another.
 */
package com.obleren.epocket.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    public static final String MONTG_DATE_FORMAT = "yyyy-MM";
    public final static String LONG_TIME_FORMAT = "HH:mm";
    public final static String LONG_TIME_FORMAT_SS = "HH:mm:ss";
    public final static String LONG_DATE_FORMAT = "yyyy-MM-dd";
    public final static String SHORT_DATE_FORMAT = "MM-dd";
    public final static String LONG_DATE_TIME_FORMAT_SS = "yyyy-MM-dd HH:mm:ss";
    public final static String LONG_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    public final static String COMPACT_DATE_TIME_FORMAT = "yyyyMMdd-HHmmss";

    /**
     * These equal the Calendar field numbers, so they can be passed wherever Calendar expects a
     * field index.
     */
    public static final int SUB_YEAR = Calendar.YEAR;
    public static final int SUB_MONTH = Calendar.MONTH;
    public static final int SUB_DAY = Calendar.DAY_OF_MONTH;
    public static final int SUB_HOUR = Calendar.HOUR;
    public static final int SUB_MINUTE = Calendar.MINUTE;
    public static final int SUB_SECOND = Calendar.SECOND;

    /**
     * Index 0 is empty so Calendar.DAY_OF_WEEK values, which run from 1 for Sunday to 7 for
     * Saturday, index the names directly.
     */
    static final String[] dayNames = new String[]{"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat(LONG_DATE_FORMAT);

    /**
     * Returns epoch milliseconds as a plain decimal string, not a formatted date.
     */
    public static String getCurrentDateString() {
        Date date = new Date();
        return String.valueOf(date.getTime());
    }

    /**
     * New SimpleDateFormat objects are built on each call, so calls share no formatter state. If
     * parsing fails, the stack trace is printed and the input string comes back unchanged. For
     * example, a yyyy-MM-dd input reformatted with SHORT_DATE_FORMAT keeps only the month and day.
     */
    public static String formatDate(String dateString, String beforeFormat, String afterFormat) {
        try {
            SimpleDateFormat beforeSimpleDataFormat = new SimpleDateFormat(beforeFormat);
            Date date = beforeSimpleDataFormat.parse(dateString);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(afterFormat);
            dateString = simpleDateFormat.format(date);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return dateString;
    }

}
