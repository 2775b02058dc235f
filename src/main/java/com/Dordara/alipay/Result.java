/*
 * Splits the raw string on semicolons and keeps the text between "key={" and the last "}" of each
 * part in the matching public field. Parts with other keys are ignored, and a null string leaves
 * all three fields null.
 */
package com.Dordara.alipay;

/**
 * 支付宝支付结果的解析。结果串形如
 * resultStatus={9000};memo={...};result={...}
 */
public class Result {

	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		// A part without the prefix or the closing brace yields "", so "memo=x" gives an empty
		// memo.
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
