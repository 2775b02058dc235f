/*
 * Pairs a search keyword with an optional label and packs both into one string joined by "@!", so
 * they can be stored as a single value. getSearchKeyword reverses the packing. For example,
 * ("aspirin", "tablet") becomes "aspirin@!tablet", which splits back into the same pair.
 */
package com.obleren.epocket.features.search.model;

import android.text.TextUtils;

import com.Dordara.DownLoad.StringUtil;

import java.io.Serializable;

public class SearchKeyword implements Serializable{

    private static final String splitCode = "@!";

    private String keyword;

    private String label;

    public SearchKeyword(String keyword, String label) {
        this.keyword = keyword;
        this.label = label;
    }

    public SearchKeyword(String keyword) {
        this.keyword = keyword;
        this.label = "";
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * An empty or null label gives just the keyword with no separator, so the result parses back
     * into a keyword-only instance with an empty label.
     */
    public String uniteText(){
        return TextUtils.isEmpty(label) ? keyword : keyword + splitCode  +label;
    }

    /**
     * Only a split into exactly two parts yields a labelled keyword. Any other result, such as
     * text without the separator, keeps the whole input as the keyword with an empty label.
     */
    public static SearchKeyword getSearchKeyword(String search){
        String[] searchArray = StringUtil.split(search,splitCode);
        return searchArray.length == 2 ? new SearchKeyword(searchArray[0], searchArray[1]): new SearchKeyword(search);
    }

    /**
     * Display form of a packed string, with a space instead of the separator. For example,
     * "aspirin@!tablet" gives "aspirin tablet".
     */
    public static String getSearchKeywordText(String search){
        SearchKeyword searchKeyword = getSearchKeyword(search);
        return TextUtils.isEmpty(searchKeyword.label) ? searchKeyword.keyword : searchKeyword.keyword + " "+searchKeyword.label;
    }
}
