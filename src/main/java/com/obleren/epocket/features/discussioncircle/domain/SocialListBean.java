/*
 * Wraps a list of discussion result beans; Java serialization of it succeeds only if the list and
 * each element in it are serializable.
 */
package com.obleren.epocket.features.discussioncircle.domain;

import java.io.Serializable;
import java.util.List;

public class SocialListBean implements Serializable {

    private List<DiscussionResultBean> socialVoList;

    public List<DiscussionResultBean> getSocialVoList() {
        return socialVoList;
    }

    public void setSocialVoList(List<DiscussionResultBean> socialVoList) {
        this.socialVoList = socialVoList;
    }

}
