/*
 * Static string helpers for display text: blank checks, trimming actor lists, clock-style
 * durations, battery-level phrases, lenient number parsing, full-width to half-width conversion,
 * JSON array parsing and middle ellipsis. Each method stands alone and keeps no state.
 */
package com.lorririx.smart.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 字符串工具类
 *
 */

public class StringUtils {

    /**
     * 判断字符串是否为空
     * @param str 字符串
     * @return 如果str为null或isEmpty() 则返回true, 否则返回 false
     */
	public static boolean isEmpty(String str) {
        // Also true for whitespace-only text, because the trimmed value is compared with the empty
        // string.
        if (android.text.TextUtils.isEmpty(str) || "".equals(str.trim())) {
            return true;
        }
        return false;
    }
    
	
	public static String getSubActors(String actorsStr) {
		String actors = actorsStr;
		try {
			// For example, "A、B、C" keeps the first two names and then drops the trailing
			// separator, giving "A、B". Two or fewer names pass through unchanged, and null input
			// comes back as null after the caught exception.
			String[] split = actors.split("、"); 
			int length = split.length;
			if (length > 2) {
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < 2; i++) {
					builder.append(split[i]);
					builder.append("、");
				}
				builder.deleteCharAt(builder.length() - 1);
				actors = builder.toString();
			}
		} catch (Exception e) {
		}
		return actors;
	}
	
	
	public static String getStringTime(long time) {
		String formatTime;
		
		if (time<=0) {
			formatTime = "00:00";
		} else {
			SimpleDateFormat formatter;
			long s = time / 1000;
			long h = s / 3600;
			if (h > 0) {
				formatter = new SimpleDateFormat("HH:mm:ss");	
			} else {
				formatter = new SimpleDateFormat("mm:ss");
			}
			// GMT makes the millisecond count format as a duration rather than a local time. For
			// example, 3725000 ms gives "01:02:05" and 65000 ms gives "01:05".
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			formatTime = formatter.format(time);
		}
		return formatTime;
	}
	
	public static String getBatteryString(int level) {
            if (level < 0) {
	            level = 0;
	    }
		
		String str;
		if (level <= 10) {
			str = getSingleBatteryString(level);
		} else {
			// Above 10, the tens digit and the ones digit are used separately. For example, 37
			// gives the tens phrase with 3 followed by the phrase for 7, and 100 gives the tens
			// phrase with 10 alone.
			int bai = level/10;
			int ge = level%10;
			if (ge == 0) {
				str = "风扇开" + bai + "整夜";
			} else {
				str = "风扇开" + bai + "整夜" + getSingleBatteryString(ge);
			}
		}
		return str;
	}

	private static String getSingleBatteryString(int level) {
		String str ="";
		switch (level) {
		case 0:
			str = "刚刚踏上暴风省电之旅";
			break;
		case 1:
			str = "节能手电亮近2小时";
			break;
		case 2:
			str = "手机看完1整部葫芦娃";
			break;
		case 3:
			str = "让你刷微博刷到吐";
			break;
		case 4:
			str = "LED电视能看1个小时";
			break;
		case 5:
			str = "节能空调开1上午";
			break;
		case 6:
			str = "洗衣机洗1周的脏衣服";
			break;
		case 7:
			str = "节能灯亮1天";
			break;
		case 8:
			str = "电视遥控器用1年";
			break;
		case 9:
			str = "使用蓝牙听歌1整天";
			break;
		case 10:
			str = "风扇开1整夜";
			break;

		// Levels outside 0 to 10 give the empty string.
		default:
			break;
		}
		return str;
	}

	public static boolean isChinese(char c) {
		String regex = "[\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher("" + c);
		return m.find();
	}
	/**
	 * The number parsers return 0 for null or malformed input, so a failure cannot be told apart
	 * from a real zero.
	 */
	public static long stringToLong(String s){
	    try{
	        return Long.parseLong(s);
	    }catch(Exception e){
	        return 0;
	    }
	}
	public static double stringTodouble(String s){
	    try{
	        return Double.parseDouble(s);
	    }catch(Exception e){
	        return 0;
	    }
	}
	public static float stringToFloat(String s){
        try{
            return Float.parseFloat(s);
        }catch(Exception e){
            return 0;
        }
    }
	public static int stringToInt(String s){
	    try{
	        return Integer.parseInt(s);
	    }catch(Exception e){
	        return 0;
	    }
	}
	public static String toDBC(String input) {
		if (input == null) {
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space, which is mapped to an ASCII space. 65281 to 65374
			// are full-width forms shifted down by 65248; for example, 65313 becomes 65, "A".
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	/**
	 * @功能: json串转换arraylist
	 */
	public static ArrayList<String> jsonArrayString2ArrayList(String ja_str)
	{
		ArrayList<String> list = null;
		// Null or empty input returns null, while malformed JSON returns the list built before the
		// failure.
		if (TextUtils.isEmpty(ja_str))
		{
			return list;
		}
		list = new ArrayList<String>();
		try
		{
			JSONArray ja = new JSONArray(ja_str);
			for (int i = 0; i < ja.length(); ++i)
			{
				list.add(i, ja.getString(i));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	public static String ellipsisMiddle(String fullStr, int limit) {
		StringBuffer str = new StringBuffer();
		int srcLength = fullStr.length();
		// For example, "abcdefghijkl" with limit 8 becomes "abcdef...kl". The shortened form
		// always keeps the first six and last two characters, whatever the limit.
		if(srcLength > limit) {
			str.append(fullStr.substring(0, 6));
			str.append("...");
			str.append(fullStr.substring(srcLength - 2, srcLength));
		} else {
			str.append(fullStr);
		}
			
		return str.toString();
	}
}
