package com.Dordara.clinicalguide;

/**
 * 指南文本的清理
 */
public class ReplaceString {

	/**
	 * Tidies a guide summary before it is shown as HTML: Windows line ends become "\n", non-breaking
	 * space entities become spaces, and blank (also full-width) space around the text is dropped.
	 * Null stays null.
	 */
	public static String clinicalguideReolace(String content) {
		if (content == null) {
			return null;
		}
		String result = content.replace("\r\n", "\n")
				.replace("\r", "\n")
				.replace("&nbsp;", " ");
		int start = 0;
		int end = result.length();
		while (start < end && isBlank(result.charAt(start))) {
			start++;
		}
		while (end > start && isBlank(result.charAt(end - 1))) {
			end--;
		}
		return result.substring(start, end);
	}

	private static boolean isBlank(char c) {
		return Character.isWhitespace(c) || c == '\u3000' || c == '\u00a0';
	}
}
