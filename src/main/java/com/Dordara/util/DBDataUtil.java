/*
 * Keeps per-item favourite flags in private SharedPreferences files, one file per content kind,
 * named by the constants below. The item id is the key.
 */
package com.Dordara.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obleren.epocket.app.EPocketApplicationDelegate;

/*
 * 收藏状态存储工具
 */
public class DBDataUtil {
	/**
	 * 插入数据
	 * @param id 
	 * @param fileName
	 */
    public static void insertData(String id,String fileName) {
    	SharedPreferences clinicalGuideSP = EPocketApplicationDelegate.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = clinicalGuideSP.edit();
    	// Only true is ever written here. An id that was never inserted reads as false in
    	// getIsSelectedData.
    	edit.putBoolean(id, true);
    	// commit writes synchronously and blocks the caller until the file is saved.
    	edit.commit();
    }

    /**
     * 返回是否已收藏
     * @param id
     * @param fileName
     * @return 是否已收藏
     */
    public static boolean getIsSelectedData(String id,String fileName) {
    	SharedPreferences clinicalGuideSP = EPocketApplicationDelegate.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return clinicalGuideSP.getBoolean(id, false);
    }
    
    public static final String CLINICAL_GUIDE_ISSEL="clinical_guide_issel";
    
    public static final String LITERATURE_NAME = "literature_issel";
    
    /**
     * 导读收藏状态文件
     */
    public static final String MEDICLIP_FILE_NAME = "medclip_issel";
}
