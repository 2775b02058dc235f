/*
 * Serializable model of a journal that holds its cover, id, literature count, title, subscribe
 * count, subscribed flag and impact factor. Every field is a plain getter and setter pair except
 * getSciif, which replaces a missing or zero impact factor with a localized placeholder string.
 */
package com.obleren.epocket.features.literature.model;

import android.text.TextUtils;

import com.Drarorel.R;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.io.Serializable;

public class JournalBean implements Serializable {

    private String cover;
    private int id;
    private String literatureCount;
    private String title;
    /**
     * Stays 0 until a setter or deserializer assigns another value.
     */
    private int subscribeNum = 0;//订阅按钮首次进入页面默认数值
    private boolean subscribed;
    private String sciif;//影响因子

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLiteratureCount() {
        return literatureCount;
    }

    public void setLiteratureCount(String literatureCount) {
        this.literatureCount = literatureCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * A null or empty value returns the no_influence_factor string, as does any text that parses
     * to zero, such as "0" or "0.00". Text that fails to parse, such as "N/A", prints its
     * exception and is returned unchanged, and "3.2" is also returned as stored.
     */
    public String getSciif() {
        if (TextUtils.isEmpty(sciif)) {
            return EPocketApplicationDelegate.getInstance().getString(R.string.no_influence_factor);
        } else {
            try {
                if (Double.parseDouble(sciif) == 0) {
                    return EPocketApplicationDelegate.getInstance().getString(R.string.no_influence_factor);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return sciif;
    }

    public void setSciif(String sciif) {
        this.sciif = sciif;
    }
}
