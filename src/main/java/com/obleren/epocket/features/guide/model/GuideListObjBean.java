/*
 * Serializable wrapper around one list of GuideItemBean entries, null until set; it has the same
 * shape as GuideHistoryBean and GuideKeyWordBean.
 */
package com.obleren.epocket.features.guide.model;

import java.io.Serializable;
import java.util.List;

public class GuideListObjBean implements Serializable {
    private List<GuideItemBean> guideVoList;

    public List<GuideItemBean> getGuideVoList() {
        return guideVoList;
    }

    public void setGuideVoList(List<GuideItemBean> guideVoList) {
        this.guideVoList = guideVoList;
    }
}
