/*
 * Wrapper around a list of GuideNewVo entries; unlike its sibling list wrappers, it does not
 * implement Serializable.
 */
package com.obleren.epocket.features.guide.model;

import java.util.List;

public class GuideVoListBean {
    private List<GuideNewVo> guideVoList;

    public List<GuideNewVo> getGuideVoList() {
        return guideVoList;
    }

    public void setGuideVoList(List<GuideNewVo> guideVoList) {
        this.guideVoList = guideVoList;
    }
}
