package com.obleren.epocket.features.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 指南搜索结果: the guides found and the topic tags (主题词) matching the keyword.
 */
public class GuideListBean {

    private List<GuideSearchBean> guideList;
    private List<TopicTag> topicTags;

    public List<GuideSearchBean> getGuideList() {
        return guideList;
    }

    public void setGuideList(List<GuideSearchBean> guideList) {
        this.guideList = guideList;
    }

    public List<TopicTag> getTopicTags() {
        return topicTags;
    }

    public void setTopicTags(List<TopicTag> topicTags) {
        this.topicTags = topicTags;
    }

    /**
     * A topic tag; opening it shows the keyword page of that tag.
     */
    public static class TopicTag implements Serializable {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
