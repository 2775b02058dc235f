/*
 * Abstract base for services that work with a Context and SharedPreferences. Its two protected
 * checks only log an error when given null, and neither throws nor returns a result, so callers
 * carry on either way.
 */
package com.welveza.discussioncircle.photo.photoutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public abstract class ShareService {

    private static final String TAG = ShareService.class.getSimpleName();



    /**
     * 判断是否传入Context对象
     * @param mcontext
     */
    protected void CheckContext(Context  mcontext){
        if(null==mcontext){
            Log.e(TAG,"上下文不能为空");
        }
    }

    /**
     * 判断是否传入SharedPreferences对象
     * @param sharedPreferences
     */
    protected void CheckSharePreferrence(SharedPreferences sharedPreferences){
        if(null==sharedPreferences){
            Log.e(TAG,"sharedPreferences 不能为空");
        }
    }







}
