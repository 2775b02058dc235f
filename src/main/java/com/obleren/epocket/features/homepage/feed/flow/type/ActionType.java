/*
 * Maps feed action names received as strings to enum constants; valueOfActionName scans every
 * constant and compares against its stored actionName, so lookups follow whatever names the
 * constants currently hold.
 */
package com.obleren.epocket.features.homepage.feed.flow.type;

import android.text.TextUtils;

import java.io.Serializable;

public enum ActionType implements Serializable {
    LITERATURE("literature");

    private String actionName;

    ActionType(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Returns null for a null, empty or unmatched name; matching is exact and case-sensitive, so
     * "Literature" finds nothing.
     */
    public static ActionType valueOfActionName(String actionName) {
        if (!TextUtils.isEmpty(actionName)) {
            for (ActionType type : values()) {
                if (type.actionName.equals(actionName)) {
                    return type;
                }
            }
        }
        return null;

    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
