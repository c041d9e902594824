/*
 * Formats dates and counts into short Chinese display strings: relative times, chat timestamps,
 * divider labels, and counts abbreviated in units of 万. All methods are static and stateless, and
 * the chat methods share the same-day and previous-day checks and the two-digit padding.
 */
package com.belmetia.mallmanagement.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalculateUtils {

    /**
     * Picks the label from the whole seconds elapsed between begin and end; a null argument gives
     * an empty string and a begin later than end gives 刚刚.
     */
    public static String betweenTime(Date begin, Date end) {
        String returnStr = "";
        if (null != begin && null != end) {
            if (begin.after(end)) {
                return "刚刚";
            }
            // 获取两个日期相差的秒数
            Long mistiming = (end.getTime() - begin.getTime()) / 1000;
            // Example: 3700 seconds gives day 0, hour 1, min 1, so the hour branch yields 1小时前; 90
            // seconds gives 1分钟前, and anything under 60 seconds gives 刚刚.
            long day = mistiming / 86400;// 秒 -> 天
            long hour = (mistiming % 86400) / 3600;// 秒 -> 小时
            long min = (mistiming % 3600) / 60;// 秒 -> 分钟
            if (day == 0 && hour == 0 && min == 0) {
                returnStr = "刚刚";
                return returnStr;
            } else if (day < 1 && hour < 1 && min < 60) {
                returnStr = min + "分钟前";
                return returnStr;
            } else if (day < 1 && hour < 24) {
                returnStr = hour + "小时前";
                return returnStr;
            }
            if (day >= 1 && day < 2) {
                returnStr = "昨天";
                return returnStr;
            }

            // The shown count is day minus one, so 5 whole days gives 4天前; from 12 days on,
            // calendar fields of begin are shown instead.
            if (day >= 2 && day <= 11) {
                returnStr = (day - 1) + "天前";
                return returnStr;
            }
            if (day > 11) {
                Calendar calBegin = Calendar.getInstance();
                Calendar calEnd = Calendar.getInstance();
                calBegin.setTime(begin);
                calEnd.setTime(end);
                // The same calendar year gives month and day, such as 3月5日, and a different year
                // gives year and month; Calendar.MONTH is zero-based, hence the +1.
                if (calBegin.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR)) {
                    returnStr = calBegin.get(Calendar.MONTH) + 1 + "月"
                            + calBegin.get(Calendar.DAY_OF_MONTH) + "日";
                    return returnStr;
                } else {
                    returnStr = calBegin.get(Calendar.YEAR) + "年"
                            + (calBegin.get(Calendar.MONTH) + 1) + "月";
                    return returnStr;
                }
            }
        }
        return returnStr;
    }
    /**
     * Counts below 10000 stay as digits and counts above 100000000 become 9999万+. The rest are
     * divided by 10000 with at most one decimal, so 123456 becomes 12.3万 and 20000 becomes 2万.
     */
    public static String calculateNum(int num){
        String returnNum = "";
        if(num < 10000){
            returnNum = num+"";
        }else if(num > 100000000){
            returnNum = "9999万+";
        }else{
            DecimalFormat df = new DecimalFormat("#.#");
            returnNum = df.format(num/10000.00)+"万";
        }
        return returnNum;
    }
    /**
     * 是否同一天
     *
     * @return
     */
    private static boolean isToday(Date begin, Date end) {
        // Compares year and day of year in the default time zone, so the time of day plays no
        // part.
        Calendar calBegin = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        calBegin.setTime(begin);
        calEnd.setTime(end);
        return calBegin.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR) &&
                calBegin.get(Calendar.DAY_OF_YEAR) == calEnd.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 是不是昨天
     *
     * @return
     */
    private static boolean isYesterday(Date begin, Date end) {

        // Matches only when end falls on the next day of the same calendar year, because the
        // day-of-year values are compared within one year.
        Calendar calBegin = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        calBegin.setTime(begin);
        calEnd.setTime(end);
        return calBegin.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR)
                && calBegin.get(Calendar.DAY_OF_YEAR) == calEnd.get(Calendar.DAY_OF_YEAR) - 1;
    }

    /**
     * 聊天记录 时间分割线显示 日期
     *
     * @param begin
     * @param end
     * @return
     */
    public static String betweenTimeChatGroup(Date begin, Date end) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String time = timeFormat.format(begin);
        String returnStr = "";
        // 是今天就 默认返回时间显示
        if (isToday(begin, end)) {
            return time;
        } else if (isYesterday(begin, end)) {
            // 是否昨天
            return "昨天 ";
        } else {
            Calendar calBegin = Calendar.getInstance();
            calBegin.setTime(begin);
            // calEnd stays at the current time rather than end, so the year test compares begin
            // with now. Month 3 day 5 gives 03-05, with the year and a dash in front when the
            // years differ.
            Calendar calEnd = Calendar.getInstance();
            if (calBegin.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR)) {
                returnStr = getZeroNum(calBegin.get(Calendar.MONTH) + 1) + "-"
                        + getZeroNum(calBegin.get(Calendar.DAY_OF_MONTH));
                return returnStr;
            } else {
                returnStr = calBegin.get(Calendar.YEAR) + "-"
                        + getZeroNum((calBegin.get(Calendar.MONTH) + 1)) + "-"
                        + getZeroNum(calBegin.get(Calendar.DAY_OF_MONTH));
                return returnStr;
            }
        }
    }

    /**
     * 小于10时前面补0 ==> 00 01 02 03 04 05 06 07 08 09
     *
     * @param num
     * @return
     */
    private static String getZeroNum(int num) {
        // Pads only values below 10, so 7 gives 07 while 12 stays 12.
        return num >= 10 ? num + "" : "0" + num;
    }

    /**
     * 聊天信息时间显示：今天显示时间，昨天显示"昨天 时间"，其他显示年月日和时间
     *
     * @param begin
     * @param end
     * @return
     */
    public static String betweenTimeChat(Date begin, Date end) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String time = timeFormat.format(begin);
        String returnStr = "";
        if (isToday(begin, end)) {
            return time;
        } else if (isYesterday(begin, end)) {
            return "昨天 " + time;
        } else {
            Calendar calBegin = Calendar.getInstance();
            calBegin.setTime(begin);
            // Older dates get the year, the unpadded month and day, and the time; a day-5 date in
            // month 3 ends with 3月5日 followed by HH:mm.
            returnStr = calBegin.get(Calendar.YEAR) + "年"
                    + (calBegin.get(Calendar.MONTH) + 1) + "月"
                    + calBegin.get(Calendar.DAY_OF_MONTH) + "日 " + time;
            return returnStr;
        }
    }
}
