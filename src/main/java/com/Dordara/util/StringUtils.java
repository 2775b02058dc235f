/*
 * Static helpers for null-safe string checks and for building styled text: highlighted HTML,
 * greyed keywords, struck-through text, a CJK-character test and the short reason shown when
 * sharing fails.
 */
package com.Dordara.util;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.Drarorel.R;
import com.obleren.epocket.app.EPocketApplicationDelegate;

/**
 * 字符串操作工具类 <br>
 */

public class StringUtils {

	/**
	 * 若参数s为null时，返回空串（“”）；若参数s有值，则不作任何操作
	 * 
	 * @param s
	 *            判断是否为null的字符串
	 * @return 判断好的字符串
	 */
	public static String convertNullToString(String s) {
		if (s == null) {
			s = "";
		}
		return s;
	}

	/**
	 * 判断字符串是否不为空
	 * 
	 * @param str
	 *            字符串
	 * @return 是否不为空
	 */
	public static boolean isNotEmpty(String str) {
		return !TextUtils.isEmpty(str);
	}

	/**
	 * 判断字符串中是否存在另一个字符串
	 * 
	 * @param str
	 *            源字符串
	 * @param purposeStr
	 *            字符串
	 * @return 是否存在
	 */
	public static boolean exitString(String str, String purposeStr) {
		return str.contains(purposeStr);
	}

	/**
	 * 获取高亮html
	 * 
	 * @param des
	 *            html字符串
	 * @return 解析后的html文本
	 */
	public static Spanned getHighlightHtml(String des) {
		if (TextUtils.isEmpty(des)) {
			return null;
		}
		// Removes both real newlines and the two-character sequence backslash-n. It then maps em
		// tags to font tags, so "a<em>b</em>" becomes "a<font color='#f97d42'>b</font>" before
		// Html.fromHtml.
		des = des.replace("\n", "");
		des = des.replace("\\n", "");
		des = des.replace("<em>", "<font color='#f97d42'>");
		des = des.replace("</em>", "</font>");

		return Html.fromHtml(des);
	}

	/**
	 * 以灰色文字显示结果的
	 * 
	 * @param keyword
	 *            显示灰色的字
	 * @param targetText
	 *            显示的文字
	 * @return 处理后的可显示的字
	 */
	public static SpannableString getTheGreyText(String keyword,
			String targetText) {

		SpannableString spanString;
		if (TextUtils.isEmpty(targetText)) {
			return new SpannableString("");
		} else if (TextUtils.isEmpty(keyword)) {
			return new SpannableString(targetText);
		} else {
			spanString = new SpannableString(targetText);
			// Only the first occurrence is greyed: e.g. keyword "ab" in "xxabab" gives start 2 and
			// end 4. When the keyword is absent, start is -1 and no span is set.
			int start = targetText.indexOf(keyword);
			int end = start + keyword.length();
			if (start >= 0) {
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(
						Color.parseColor("#a8afba"));
				spanString.setSpan(colorSpan, start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spanString;
	}
	

	/**
	 * 给参数 String 后加删除线
	 * 
	 * @param str
	 * @return
	 */
	public static SpannableString getStrikethroughLine(String str) {
		SpannableString ss = new SpannableString(str);
		StrikethroughSpan strike = new StrikethroughSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The color is resolved from the application context on every draw, and the span
				// covers the whole string.
				int color = ContextCompat.getColor(
						EPocketApplicationDelegate.getInstance(),
						R.color.item_description_color);
				ds.setColor(color);
				ds.setStrikeThruText(true);
			}
		};
		ss.setSpan(strike, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;

	}

	/**
	 * 判断是否包含汉字
	 * 
	 * @param chineseStr
	 * @return
	 */
	public static final boolean isChinese(String chineseStr) {

		char[] charArray = chineseStr.toCharArray();
		boolean existsChinese = false;
		for (int i = 0; i < charArray.length; i++) {
			// Stops at the first char in 0x4E00–0x9FBB, the CJK Unified Ideographs block. An empty
			// string returns false.
			if (charArray[i] >= 0x4e00 && charArray[i] <= 0x9fbb) {
				existsChinese = true;
				break;
			}
		}
		return existsChinese;
	}
	
	
	public static String getShareErrorMessage(final String errorInfo){
		
    	String error_message_info = "分享失败";
    	
       	if(!TextUtils.isEmpty(errorInfo)){
        	 // Looks for the last full-width colon, so "code：timeout" gives "timeout". With no
        	 // colon, or a colon as the last char, the default message is kept.
        	 int lastIndex = errorInfo.lastIndexOf("：");
        	 if(lastIndex != -1){
        		 if((lastIndex + 1) < errorInfo.length() ){
        			 error_message_info = errorInfo.substring(lastIndex + 1);
        		 }
        	 } 
        }
       	
       	return error_message_info;
	}

}
