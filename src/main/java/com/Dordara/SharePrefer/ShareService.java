package com.Dordara.SharePrefer;

import android.content.Context;
import android.content.SharedPreferences;

import com.AlvaTor.exception.WelvezaError;

/**
 * Both checks throw WelvezaError, so a missing context or preferences object fails immediately
 * instead of at a later dereference.
 */
public abstract class ShareService {

	protected void CheckContext(Context  mcontext){
		if(mcontext==null){
            throw new WelvezaError("上下文不能为空");
	   }
	}   
	
	protected void CheckSharePreferrence(SharedPreferences  sharedPreferences){
		if(sharedPreferences==null){
            throw new WelvezaError("sharedPreferences 不能为空");
	   }
	}   
}
