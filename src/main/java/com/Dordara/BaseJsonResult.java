/*
 * Holds the common fields of a server JSON reply and offers static checks on raw JSON text. parse
 * fills the fields with Gson by matching field names. The check methods read the text with
 * org.json and return false on empty input or on any JSONException.
 */
package com.Dordara;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonResult {

	public String getRequestUserID() {
		return requestUserID;
	}

	public void setRequestUserID(String requestUserID) {
		this.requestUserID = requestUserID;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getJsonType() {
		return jsonType;
	}

	public void setJsonType(String jsonType) {
		this.jsonType = jsonType;
	}

	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public String requestUserID;
	public String reason;
	public boolean result;
	public String serverTime;
	public String jsonType;
	public int numRows;

	 public static boolean isValid(String json) {
	        boolean valid = false;
	        if (!TextUtils.isEmpty(json)) {  
	            try {
					JSONObject jsonObject = new JSONObject(json);
		            // get throws for a missing "obj" key, so that case ends in the catch and
		            // leaves valid false.
		            if (jsonObject.get("obj") != null) {
		                valid = true;
		            }
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	        
	        return valid;
	    }

	    public static boolean isAvailable(String json) {
	        boolean available = false;
	        if (!TextUtils.isEmpty(json)) { 
	            try {
					JSONObject jsonObject = new JSONObject(json);
		            // "resultObj" must itself hold JSON; its text is parsed a second time and its
		            // "object" entry must be non-empty, e.g. {"resultObj":{"object":"x"}} passes.
		            if (!TextUtils.isEmpty(jsonObject.getString("resultObj"))) {  
		            	if(!TextUtils.isEmpty(new JSONObject(jsonObject.getString("resultObj")).getString("object")))
		                available = true;
		            }  
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	        
	        return available;
	    }

	    public static boolean isInvalid(String json) {
	        return !isValid(json);
	    }

	    public static boolean isSuccessful(String json) {
	        boolean is_result = false;
	        
	        if (!TextUtils.isEmpty(json)) {  
	            try {
					JSONObject jsonObject = new JSONObject(json);
		            // A missing or non-boolean "result" throws and leaves the answer false.
		            is_result = jsonObject.getBoolean("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	        
	        return is_result;
	    }

	    /**
	     * Unlike the checks above, this catches nothing, so Gson's exception for malformed JSON
	     * reaches the caller.
	     */
	    public static BaseJsonResult parse(String json) {
	        Gson gson = new Gson();
	        return gson.fromJson(json, BaseJsonResult.class);
	    }
}
