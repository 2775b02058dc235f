/*
 * Static helpers that read a server reply as JSON and pull out its success flag, error reason,
 * error code, row count and payload. Four helpers read inside the nested "resultObj" member
 * through JSONDataUtils. The other two fill a BaseObjectVO. No state is kept, so the calls can
 * come in any order.
 */
package com.AlvaTor.netdata;

import com.AlvaTor.JSONDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ReturnDataUtil
 * @Description:TODO(数据返回接口，解析成Json，判断Json数据类型和数据内容方法集合)
 * 
 */
public class ReturnDataUtil {
	/**
	 * @Title: JudgeReturnData
	 * @Description: TODO(判断传回的数据是否包含错误信息[result], 还可 以对请求数据状态进行分析)
	 * @param returnData
	 *            后台返回数据
	 * @return boolean true为服务器操作无错误，false服务器操作有错误
	 */
	public static boolean JudgeReturnData(String returnData) {
		// Looks up "resultObj" first and then its "result" field. Boolean.valueOf gives true only
		// for the text "true" in any letter case, so a missing field (null) or any other text
		// gives false.
		String resultStr = JSONDataUtils.JSONDataToString(returnData,
				"resultObj");
		String reason = JSONDataUtils.JSONDataToString(resultStr, "result");
		return Boolean.valueOf(reason);
	}

	public static BaseObjectVO convertToResult(String result) {
		BaseObjectVO baseObjectVO = new BaseObjectVO();

		try {
			// Unlike the other helpers, this reads top-level keys. Each getter throws
			// JSONException on a missing or mistyped key. The catch then returns the object with
			// only the fields set before that key.
			JSONObject jsonObject = new JSONObject(result);
			baseObjectVO.setErrorCode(jsonObject.getString("errorCode"));
			baseObjectVO.setJsonType(jsonObject.getString("jsonType"));
			baseObjectVO.setNumRows(jsonObject.getInt("numRows"));
			baseObjectVO.setObj(jsonObject.getString("obj"));
			baseObjectVO.setReason(jsonObject.getString("reason"));
			baseObjectVO.setResultObj(jsonObject.getBoolean("result"));
			baseObjectVO.setData(jsonObject.getInt("serverTime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return baseObjectVO;
	}

	/**
	 * @Title: getBaseObjectResult
	 * @Description: TODO(根据传入的Json串，获得 BaseObjectVO 对象，并设置好各项数据信息)
	 * @param jsonData
	 *            传入的Json字符串
	 * @return BaseObjectVO 返回封装好的 BaseObjectVO 对象
	 */
	public static BaseObjectVO getBaseObjectResult(String jsonData) {
		BaseObjectVO baseObjectVO = new BaseObjectVO();
		String numRows = "", obj = "", reason = "", errorCode = "";
		boolean result;
		// numRows and obj come from the top level of the reply, while the flag, reason and code
		// come from the nested resultObj.
		numRows = JSONDataUtils.JSONDataToString(jsonData, "numRows");
		obj = JSONDataUtils.JSONDataToString(jsonData, "obj");
		result = JudgeReturnData(jsonData);
		// On success, reason and errorCode stay null. Only a false flag triggers the extra
		// lookups.
		if (result) {
			reason = null;
		} else {
			reason = errorReason(jsonData);
		}
		if (result) {
			errorCode = null;
		} else {
			errorCode = errorReasonCode(jsonData);
		}
		// Absent, empty or literal "null" counts leave numRows unset. For example, "3" becomes 3,
		// while non-numeric text makes Integer.valueOf throw NumberFormatException.
		if (numRows != null && !"".equals(numRows) && !"null".equals(numRows)) {
			baseObjectVO.setNumRows(Integer.valueOf(numRows));
		}
		baseObjectVO.setErrorCode(errorCode);
		baseObjectVO.setObj(obj);
		baseObjectVO.setResultObj(result);
		baseObjectVO.setReason(reason);
		return baseObjectVO;
	}

	/**
	 * @Title: errorReason
	 * @Description: TODO(如果[result]得到的是错误原因)
	 * @param returnData
	 *            后台返回数据
	 * @return String 返回错误原因
	 */
	public static String errorReason(String returnData) {
		String resultStr = JSONDataUtils.JSONDataToString(returnData,
				"resultObj");
		return JSONDataUtils.JSONDataToString(resultStr, "reason");
	}

	/**
	 * @Title: errorReasonCode
	 * @Description: TODO(如果[result]得到的是错误编码)
	 * @param returnData
	 *            后台返回数据
	 * @return String 返回错误编码
	 */
	public static String errorReasonCode(String returnData) {
		String resultStr = JSONDataUtils.JSONDataToString(returnData,
				"resultObj");
		return JSONDataUtils
				.JSONDataToString(resultStr, "errorCode");
	}

	/**
	 * @Title: JudgeReturnDataToStr
	 * @Description: TODO(判断传回的数据是否包含错误信息[result], 返回字符串)
	 * @param returnData
	 *            后台返回数据
	 * @return String String数据类型，不为"true",且不为"false",则是返回错误原因
	 */
	public static String JudgeReturnDataToStr(String returnData) {
		// Returns the raw "result" text unconverted, so callers can tell "true", "false" and other
		// text apart.
		String resultStr = JSONDataUtils.JSONDataToString(returnData,
				"resultObj");
		String reason = JSONDataUtils.JSONDataToString(resultStr, "result");
		return reason;
	}

}
