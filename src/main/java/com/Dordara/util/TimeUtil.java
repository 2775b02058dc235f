package com.Dordara.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换处理类 <br>
 */
@SuppressWarnings("SimpleDateFormat")
public class TimeUtil {

	/**
	 * 将日期转换成"yyyy-MM-dd HH:mm:ss"格式的日期字符串
	 * 
	 * @return 转换后的日期字符串
	 */
	public static String getFormatTime() {

		// A new SimpleDateFormat is made on each call because the class is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sdf.format(new Date());
	}
	
	/**
	 * 传入的Date转化成想要的格式
	 * 
	 * @param date
	 *            Date格式的日期
	 * @return 转换后的日期字符串
	 */
	public static String getFormatTime(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sdf.format(date);
	}

	/**
	 * 传入的Date转化成想要的格式
	 * 
	 * @param date
	 *            Date格式的日期
	 * @return 转换后的日期字符串
	 */
	public static String getFormatShortTime(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.format(date);
	}

	/**
	 * 传入的时间格式默认为： yyyy-MM-dd HH:mm:ss
	 * 
	 * @param timeString
	 *            固定格式的时间
	 * @return 转化成为Date格式的日期
	 * @throws ParseException 时间转换错误
	 */

	public static Date getFormatTime(String timeString) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sdf.parse(timeString);
	}

	/**
	 * 传入只是日期时的转换 yyyy-MM-dd
	 * 
	 * @param timeString 主要格式为：yyyy-MM-dd
	 * @return 返回yyyy-MM-dd格式的日期
	 * @throws ParseException 时间转换错误
	 */
	public static Date getFormatShortTime(String timeString)
			throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		return sdf.parse(timeString);
	}

	/**
	 * 将英文格式转化为Java认识的格式
	 * 
	 * @param timeString 英文格式的时间字符串
	 * @return Date日期格式
	 */
	public static Date getEnglishFormatTime(String timeString)
			throws ParseException {

		// K is the hour 0–11 and a is AM/PM. Locale.ENGLISH lets English month names parse
		// whatever the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy K:m:s a",
				Locale.ENGLISH);

		return sdf.parse(timeString);
	}

	/**
	 * 返回当前时间到目前时间相隔多少天
	 * 
	 * @param currentTime java.util.Date格式的当前时间
	 * @param parseTime yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss 格式的时间字符串
	 * @return 相隔的天数，为空时返回0，解析失败返回-1
	 */
	public static int daysBetween(Date currentTime, String parseTime) {
		int interval;
		if (TextUtils.isEmpty(parseTime)) {
			return 0;
		} else {
			try {
				
				Date postTime;
			    // Input longer than 10 chars is taken as "yyyy-MM-dd HH:mm:ss", shorter input as
			    // "yyyy-MM-dd".
			    if(parseTime.length() > "yyyy-MM-dd".length()){
					 postTime = TimeUtil.getFormatTime(parseTime);
				}else{
					 postTime = TimeUtil.getFormatShortTime(parseTime);
				}
			    // Division truncates toward zero: 36 hours gives 1, and −36 hours gives −1, the
			    // same value as a parse failure.
			    interval = (int) ((currentTime.getTime() - postTime.getTime()) / (60 * 60 * 24 * 1000));
				return interval;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 返回显示时间差 如:***分钟前,***小时前,***天前
	 * 
	 * @param postTime 时间戳
	 * @return 发表时间
	 */
	public static String timeBetween(long postTime) {
		long currentTime = new Date().getTime();
		long duringTime = currentTime - postTime;

		long oneMin = 60 * 1000;
		long oneHour = 60 * 60 * 1000;
		long oneDay = 60 * 60 * 24 * 1000;

		// Anything under a minute, including a timestamp in the future, shows as "1分钟前".
		if (duringTime < oneMin) {
			return "1分钟前";
		} else if (oneMin <= duringTime && duringTime < oneHour) {
			// Floors to whole units. For example, 90 minutes falls in the next branch and gives
			// "1小时前".
			return (int) Math.floor(duringTime / oneMin) + "分钟前";
		} else if (oneHour <= duringTime && duringTime < oneDay) {
			return (int) Math.floor(duringTime / oneHour) + "小时前";
		} else if (duringTime >= oneDay) {
			return (int) Math.floor(duringTime / oneDay) + "天前";
		}

		return "";
	}

}
