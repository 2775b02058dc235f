/*
 * Wraps one named SharedPreferences file. The typed getters read straight from it, while put,
 * remove and clear stage changes on a single Editor that reach storage only when commit is called.
 * put, remove and clear return this, so calls chain, as in put("a", 1).put("b", true).commit().
 */
package com.Drarorel.LocalSave.SharedPrefer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharePreference管理类
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil{
  // 储存的地方
  private SharedPreferences mKV;
  // 写的编辑抽象
  private SharedPreferences.Editor mEditor;

  /**
   * @param mContext
   * @param cache
   *          保存的xml文件名，注意不要有中文等面向对象中标示符号中不被允许的符号
   * @param method
   *          SharedPreferences的打开模式
   * @param writable
   *          是否是写属性
   */
  public SharePreferenceUtil(Context mContext, String cache, int method, boolean writable) {
    this.mKV = mContext.getSharedPreferences(cache, method);
    // Writes need writable set to true. Otherwise mEditor stays null, and put, remove, clear and
    // commit throw NullPointerException.
    if (writable) {
      // 只读属性不需要
      this.mEditor = mKV.edit();
    }
  }

  public boolean getBoolean(String key, boolean defValue) {
    return mKV.getBoolean(key, defValue);
  }
  
  public int getInt(String key,int defValue){
    return mKV.getInt(key,defValue);
  }

  public long getLong(String key, long defValue) {
    return mKV.getLong(key, defValue);
  }

  public float getFloat(String key, float defValue) {
    return mKV.getFloat(key, defValue);
  }

  public String getString(String key, String defValue) {
    return mKV.getString(key, defValue);
  }


  @SuppressWarnings("unchecked")
  public Map<String, ?> getAll() {
    return mKV.getAll();
  }

  public SharePreferenceUtil put(String key, Object value) {
    // The stored type follows the runtime class. A Byte is widened to int and reads back with
    // getInt. Short, Double and any other object fall through to toString and read back with
    // getString, so 2.5d is stored as "2.5". A null value throws at toString.
    if (value instanceof Boolean) {
      mEditor.putBoolean(key, ((Boolean) value).booleanValue());
    } else if (value instanceof Integer || value instanceof Byte) {
      mEditor.putInt(key, ((Number) value).intValue());
    } else if (value instanceof Long) {
      mEditor.putLong(key, ((Long) value).longValue());
    } else if (value instanceof Float) {
      mEditor.putFloat(key, ((Float) value).floatValue());
    } else if (value instanceof String) {
      mEditor.putString(key, value.toString());
    } else {//其他情况按照默认的String进行存储
      mEditor.putString(key, value.toString());
    }
    return this;
  }

  public SharePreferenceUtil remove(String key) {
    mEditor.remove(key);
    return this;
  }

  public SharePreferenceUtil clear() {
    mEditor.clear();
    return this;
  }

  public boolean contains(String key) {
    return mKV.contains(key);
  }
  
  

  /**
   * Returns true only when the write to storage succeeded.
   */
  public boolean commit() {
    // The {@link #commit} method writes its data to persistent storage immediately,
    // whereas {@link #apply} handles it in the background.
    return mEditor.commit();
  }
}
