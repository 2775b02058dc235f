package com.obleren.epocket.utils;

import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.storage.EPocketStorage;

/**
 * Remembers the calculator category chosen last, so the calculator list opens on it next time.
 */
public class CalculatorUtils {

    private static final String KEY_CALCULATOR_DEFAULT_CATEGORY = "KEY_CALCULATOR_DEFAULT_CATEGORY";

    private CalculatorUtils() {
    }

    public static void storeDefaultCategory(DepartmentBean departmentBean) {
        EPocketStorage.getInstance().setObjectForKey(KEY_CALCULATOR_DEFAULT_CATEGORY, departmentBean);
    }

    /**
     * The category stored last, null when none was stored.
     */
    public static DepartmentBean getDefaultCategory() {
        return EPocketStorage.getInstance().getObjectForKey(KEY_CALCULATOR_DEFAULT_CATEGORY, DepartmentBean.class);
    }
}
