package com.obleren.epocket.features.literature.model;

import java.io.Serializable;

/**
 * 文献摘要的一段原文及其译文. The source is HTML and is shown first, the translation below it.
 */
public class TranslationBean implements Serializable {

    private String source;//原文
    private String translation;//译文

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
