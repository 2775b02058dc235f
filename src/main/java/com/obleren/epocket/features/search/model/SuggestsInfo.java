/*
 * Serializable holder for search suggestions: a list of Suggest, each pairing a keyword with the
 * labels it has results in. Both lists are stored and returned as set, and stay null until then.
 */
package com.obleren.epocket.features.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索联想词
 */
public class SuggestsInfo implements Serializable {

    private List<Suggest> suggests;

    public List<Suggest> getSuggests() {
        return suggests;
    }

    public void setSuggests(List<Suggest> suggests) {
        this.suggests = suggests;
    }

    /**
     * One suggested keyword with the labels (content types) it has results in.
     */
    public static class Suggest implements Serializable {

        private String keyword;
        /**
         * Kept in the order set; null when never set.
         */
        private List<String> labels;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public List<String> getLabels() {
            return labels;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }
    }
}
