/*
 * Captures the current local date and time from Calendar as separate fields, with helpers that
 * turn them into a packed date number or an HH:mm:ss string. now() fills every field, while a
 * TimeInfo made by plain construction holds zeros.
 */
package mitetra.rtiai.util.common;

import java.util.Calendar;

public final class TimeInfo
{
    // 年
    public int year;

    // 月
    public int month;

    // 当月的日
    public int day;

    // 24小时
    public int hour;

    // 分
    public int minute;

    // 秒
    public int second;

    // 一周中的第几天，从周一起
    public int weekday;

    // 开年的第几天
    public int dayOfYear = 0;

    // 毫秒数
    public long millis;

    // 当天的分钟数
    public int minuteOfDay;

    public static String padTwo(int num)
    {
        String str = (num < 10) ? ("0" + num) : ("" + num);
        return str;
    }

    public static TimeInfo now()
    {
        TimeInfo info = new TimeInfo();
        long now = System.currentTimeMillis();
        java.util.Calendar cc = java.util.Calendar.getInstance();
        cc.setTimeInMillis(now);

        info.year = cc.get(java.util.Calendar.YEAR);
        // Calendar months are 0-based and are stored that way; toDateNumber adds 1 when it packs
        // the date.
        info.month = cc.get(java.util.Calendar.MONTH);
        info.day = cc.get(java.util.Calendar.DAY_OF_MONTH);
        info.hour = cc.get(java.util.Calendar.HOUR_OF_DAY);
        info.minute = cc.get(java.util.Calendar.MINUTE);
        info.second = cc.get(java.util.Calendar.SECOND);
        info.weekday = cc.get(java.util.Calendar.DAY_OF_WEEK);
        info.dayOfYear = cc.get(java.util.Calendar.DAY_OF_YEAR);

        // 从周天改为周一为第一天
        info.weekday -= 1;

        info.millis = now;
        // E.g. 13:45 gives 13 * 60 + 45 = 825.
        info.minuteOfDay = info.hour * 60 + info.minute;

        if (info.weekday == 0)
        {
            info.weekday = 7;
        }

        return info;
    }

    public int toDateNumber()
    {
        // Packs the date as yyyyMMdd; e.g. month index 2 and day 5 add 3 * 100 + 5 = 305 to year *
        // 10000.
        int date = year * 10000 + (month + 1) * 100 + day;
        return date;
    }

    public String toTimeString()
    {
        String s = padTwo(hour) + ":" + padTwo(minute) + ":" + padTwo(second);
        return s;
    }
}
