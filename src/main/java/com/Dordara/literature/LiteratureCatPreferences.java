/*
 * Keeps the literature module's cached category data, last request time, last chosen channel and
 * last chosen parent channel in one private SharedPreferences file. Each setter writes through the
 * single editor made in the constructor and then calls commit, so the value is stored when the
 * setter returns. Getters read the same preferences and fall back to fixed defaults for keys that
 * were never written.
 */
package com.Dordara.literature;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 医学文献模块浏览记录缓存
 */
public class LiteratureCatPreferences {

    /** 文件名称  **/
    private static final String CONFIG_NAME = "literature_cat_config";
    /** 文献数据  **/
    private static final String LITERATURE_NAME = "literature_cat_log";
    /** 最后一次请求时间  **/
    public static final String LAST_LITERATURE_CAT_LOG_REQ_TIME = "lastLiteratureCatLog_ReqTime";
    /** 上一次选择的频道  **/
    public static final String LAST_SELECT_ID = "lastSelectId";
    /** 上一次选择的父频道  **/
    public static final String LAST_SELECT_P_ID = "lastSelectPId";

    private Context context;
    private SharedPreferences spf;
    private SharedPreferences.Editor editor;

    /**
     *
     * @param context 上下文
     */
    public LiteratureCatPreferences(Context context) {
        this.context = context;
        spf = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        // One editor lasts for the object's life, and clear and every setter reuse it; each commit
        // writes all edits pending on it.
        editor = spf.edit();
    }

    /** 清空所有缓存记录  **/
    public void clear() {
        // Removes every key in this preferences file, so later getters return their defaults, for
        // example 3 for the channel and 1 for the parent channel.
        editor.clear();
        editor.commit();
    }

    /**
     * 缓存文献数据
     * @param catlogCache 数据
     */
    public void setLiteratureCatlogCache(String catlogCache){
        editor.putString(LITERATURE_NAME, catlogCache);
        editor.commit();
    }

    /**
     * 获取缓存的文献数据
     * @return 数据
     */
    public String getLiteratureCatlogCache(){
        // Gives an empty string when nothing has been cached yet or after clear.
        return spf.getString(LITERATURE_NAME,"");
    }

    /**
     * 记录最后请求时间
     * @param reqTime 请求时间
     */
    public void setLiteratureCatLogTime(long reqTime){
        editor.putLong(LAST_LITERATURE_CAT_LOG_REQ_TIME, reqTime);
        editor.commit();
    }

    /**
     * 记录上一次选择的频道
     * @param selectId id
     */
    public void setLastSelectCataId(int selectId){
        editor.putInt(LAST_SELECT_ID, selectId);
        editor.commit();
    }

    /**
     * 获取上一次选择的频道
     * @return 频道id
     */
    public int getLastSelectCataId(){
        return spf.getInt(LAST_SELECT_ID, 3);
    }

    /**
     * 记录上一次选择的父频道
     * @param pid id
     */
    public void setLastSelectPCataId(int pid){
        editor.putInt(LAST_SELECT_P_ID, pid);
        editor.commit();
    }

    /**
     * 获取上一次选择的父频道
     * @return 父频道id
     */
    public int getLastSelectPCataId(){
        return spf.getInt(LAST_SELECT_P_ID, 1);
    }

    /**
     * 获取最后请求时间
     * @return 最后请求时间
     */
    public long getLiteratureCatLogTime(){
        // Gives 0 when no request time has been recorded.
        return spf.getLong(LAST_LITERATURE_CAT_LOG_REQ_TIME, 0);
    }

}
