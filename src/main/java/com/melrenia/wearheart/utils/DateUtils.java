/*
 * Converts between Date, Calendar and the app's date text forms, and computes day, month, week and
 * minute spans. Each formatter is built per call with Locale.US. Day arithmetic first truncates to
 * local midnight through dayCalendar, so the time of day never tips a count. Most parse failures
 * return the input, 0 or a fixed fallback instead of throwing. minutesBetween and the String forms
 * of formatHours and formatMinutes are the exceptions: they throw on malformed text.
 */
package com.melrenia.wearheart.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具. Days are "yyyy-MM-dd", months "yyyy-MM", times of day "HH:mm"; sleep and other
 * durations are counts of minutes.
 */
public class DateUtils {

    private static final String DAY = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** 解析失败时的默认日期, the same day BleCommandPacker.parseDateFromPacket falls back to. */
    private static final String DEFAULT_DATE = "2017-08-08";

    /** 更新提示的间隔 (毫秒): one day. */
    private static final long PROMPT_INTERVAL = 24L * 60 * 60 * 1000;

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat is built per call, since one instance must not be shared between
        // threads. Locale.US keeps the digits ASCII on every device.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Parses the leading "yyyy-MM-dd" of a day or date-time text. */
    private static Date parseDay(String date) throws ParseException {
        // parse stops after the pattern and ignores the rest, so a full date-time text parses as
        // its day. A null date throws NullPointerException at trim.
        return new SimpleDateFormat(DAY, Locale.US).parse(date.trim());
    }

    private static Calendar dayCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Zeroing the time fields makes two days a whole number of days apart, give or take a
        // daylight-saving hour.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** 今天 "yyyy-MM-dd" */
    public static String getToday() {
        return format(DAY, new Date());
    }

    /** 当前时间 "yyyy-MM-dd HH:mm:ss" */
    public static String getNowString() {
        return format(DATE_TIME, new Date());
    }

    /** 当前日期 "yyyyMMdd", as the band clock fields are entered. */
    public static String getCurrentDate() {
        return format("yyyyMMdd", new Date());
    }

    /** 当前时分 "HHmm" */
    public static String getCurrentTime() {
        return format("HHmm", new Date());
    }

    /** 当前秒 "ss" */
    public static String getCurrentSecond() {
        return format("ss", new Date());
    }

    public static String getDefaultDate() {
        return DEFAULT_DATE;
    }

    /** The day offset days from today: negative is in the past, e.g. -1 is yesterday. */
    public static String getDateByOffset(int offset) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over months and years, so an offset of -1 on the first of a month
        // gives the last day of the previous month.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return format(DAY, c.getTime());
    }

    /** The day after the given "yyyy-MM-dd"; text that is no date is returned as it is. */
    public static String addOne(String date) {
        try {
            Calendar c = dayCalendar(parseDay(date));
            c.add(Calendar.DAY_OF_MONTH, 1);
            return format(DAY, c.getTime());
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Label of the week whose last day lies daysAgo days before today: "MM.dd-MM.dd" from its
     * first to its last day.
     */
    public static String formatWeekRange(int daysAgo) {
        Calendar end = Calendar.getInstance();
        // daysAgo 0 makes the range end today and 7 makes it end a week ago, so consecutive weeks
        // come from steps of 7.
        end.add(Calendar.DAY_OF_MONTH, -daysAgo);
        Calendar start = (Calendar) end.clone();
        // The start is 6 days back, not 7, so the range holds seven days counting both ends.
        start.add(Calendar.DAY_OF_MONTH, -6);
        return format("MM.dd", start.getTime()) + "-" + format("MM.dd", end.getTime());
    }

    /** The month offset months from this one, "yyyy-MM"; 0 is the current month. */
    public static String getMonthString(int offset) {
        Calendar c = Calendar.getInstance();
        // Setting day 1 first makes the result depend only on the month, whatever today's day is.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return format("yyyy-MM", c.getTime());
    }

    /** Number of days of a "yyyy-MM" month. */
    public static int getDaysInMonth(String month) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM", Locale.US).parse(month));
            // getActualMaximum reads the month's real length, so February gives 28 or 29 according
            // to the year. An unparsable month gives 0.
            return c.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Day of the week of a "yyyy-MM-dd", Monday = 1 … Sunday = 7. */
    public static int getDayOfWeek(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(parseDay(date));
            int day = c.get(Calendar.DAY_OF_WEEK) - 1;
            // Calendar numbers Sunday 1 to Saturday 7. Subtracting 1 gives Monday 1 through
            // Saturday 6 and Sunday 0, which is then moved to 7.
            return day == 0 ? 7 : day;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Days from the first day to the second: negative when the second is earlier. */
    public static long daysBetween(String from, String to) {
        try {
            // Across a spring-forward change one day lasts 23 hours; 23/24 is about 0.96, which
            // rounds to 1. Unparsable input gives 0.
            long start = dayCalendar(parseDay(from)).getTimeInMillis();
            long end = dayCalendar(parseDay(to)).getTimeInMillis();
            // 四舍五入, so a daylight-saving hour does not lose a day
            return Math.round((end - start) / (24.0 * 60 * 60 * 1000));
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Minutes from one "HH:mm" to the next, going forward through midnight: "23:00" to "00:30"
     * is 90.
     */
    public static int minutesBetween(String start, String end) {
        int minutes = toMinutes(end) - toMinutes(start);
        // Adding a full day before the modulo turns a negative difference into the forward one.
        // Equal times give 0, not 24 hours.
        return (minutes + 24 * 60) % (24 * 60);
    }

    private static int toMinutes(String time) {
        String[] parts = time.trim().split(":");
        // "7:05" gives 425. Text without a colon, or with parts that are not digits, throws
        // instead of returning 0.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** A day written "yyyy-M-d" or "yyyy-MM-dd" as "yyyy-MM-dd"; other text stays as it is. */
    public static String formatDate(String date) {
        try {
            // With "yyyy-M-d" the parser accepts one or more digits per field, so single-digit
            // months and days are taken and padded in the output.
            return format(DAY, new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 列表显示用: a record time "yyyy-MM-dd HH:mm:ss" as "MM-dd HH:mm". Null, or text in another
     * form, is returned as it is.
     */
    public static String toDisplayDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            Date time = new SimpleDateFormat(DATE_TIME, Locale.US).parse(date);
            // The year and the seconds are dropped for display.
            return format("MM-dd HH:mm", time);
        } catch (ParseException e) {
            return date;
        }
    }

    /** Age in whole years, today, of someone born on the given "yyyy-MM-dd". */
    public static String calculateAge(String birthday) {
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(parseDay(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Comparing days of the year means the current year counts only once the birthday's
            // day of the year has been reached.
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            // A birthday in the future would give a negative age, which is shown as 0.
            return String.valueOf(Math.max(age, 0));
        } catch (ParseException e) {
            return "0";
        }
    }

    /** A real calendar day "yyyy-MM-dd" that is not later than today. */
    public static boolean isValidDate(String date) {
        // The regex rejects other shapes before parsing, including trailing text that the parser
        // alone would ignore.
        if (date == null || !date.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DAY, Locale.US);
        // Non-lenient parsing rejects impossible days, such as month 13 or a 31st in a 30-day
        // month, instead of rolling them over.
        sdf.setLenient(false);
        try {
            // The parsed day is at midnight, so today still counts as not later than now.
            return !sdf.parse(date.trim()).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /** Whether a day or date-time text falls on today. */
    public static boolean isToday(String time) {
        // Comparing with today's "yyyy-MM-dd" as a prefix works for both a day and a date-time
        // text; leading spaces are trimmed first.
        return time != null && time.trim().startsWith(getToday());
    }

    /** Whether the first day is the same as or earlier than the second. */
    public static boolean isBeforeOrSame(String first, String second) {
        // Unparsable input makes daysBetween return 0, so it counts as the same day and gives
        // true.
        return daysBetween(first, second) >= 0;
    }

    /**
     * Whether at least a day has passed since lastTime ("yyyy-MM-dd HH:mm:ss"); true when there
     * is no readable last time.
     */
    public static boolean isIntervalElapsed(String lastTime) {
        if (StringUtils.isBlank(lastTime)) {
            return true;
        }
        try {
            Date last = new SimpleDateFormat(DATE_TIME, Locale.US).parse(lastTime);
            // A last time in the future gives a negative difference, so the interval counts as not
            // yet elapsed.
            return System.currentTimeMillis() - last.getTime() >= PROMPT_INTERVAL;
        } catch (ParseException e) {
            return true;
        }
    }

    /** The whole hours of a number of minutes: 452 gives "7". */
    public static String formatHours(int minutes) {
        // Integer division drops the remainder, so 119 minutes gives "1".
        return String.valueOf(minutes / 60);
    }

    public static String formatHours(String minutes) {
        return formatHours(parseMinutes(minutes));
    }

    /** The minutes left over after the whole hours: 452 gives "32". */
    public static String formatMinutes(int minutes) {
        return String.valueOf(minutes % 60);
    }

    public static String formatMinutes(String minutes) {
        return formatMinutes(parseMinutes(minutes));
    }

    // A count sent as "452" or "452.0"; a blank count is no minutes
    private static int parseMinutes(String minutes) {
        if (StringUtils.isBlank(minutes)) {
            return 0;
        }
        // Double parsing accepts "452.0" and the fraction is dropped. Text that is not a number
        // throws NumberFormatException.
        return (int) Double.parseDouble(minutes.trim());
    }
}
