package com.Drarorel.LocalSave.SharedPrefer;

import android.content.Context;
import android.content.SharedPreferences;

import com.AlvaTor.exception.WelvezaError;

/**
 * Base for the preference services. Each check throws WelvezaError when it is given null, so
 * callers fail at once instead of later.
 */
public abstract class ShareService {
	protected void CheckContext(Context context){
		if(context==null){
			throw new WelvezaError("context is not null");
		}
	}
	protected void CheckSharePreferrence(SharedPreferences sharedPreferences){
		if(sharedPreferences == null){
			throw new WelvezaError("sharedPreferences is not null");
		}
	}
}
