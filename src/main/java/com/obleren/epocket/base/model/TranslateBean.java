/*
 * Wraps a single TranslateVo, and the outer object holds nothing else. Callers read every detail
 * through getTranslateVo, which is null until set. The nested class keeps each part of a result in
 * its own field, so any part can be absent on its own.
 */
package com.obleren.epocket.base.model;

import java.io.Serializable;

/**
 * The reply of GET /translate for a word or phrase.
 */
public class TranslateBean implements Serializable {

    /**
     * Null until set, so callers check it before reading any field of the result.
     */
    private TranslateVo translateVo;

    public TranslateVo getTranslateVo() {
        return translateVo;
    }

    public void setTranslateVo(TranslateVo translateVo) {
        this.translateVo = translateVo;
    }

    /**
     * One translation: the queried content, its phonetics, dictionary explanations and
     * translations. translated is false when nothing was found.
     */
    public static class TranslateVo implements Serializable {
        private String content;
        /**
         * A boolean defaults to false, so a TranslateVo whose flag was never set reads as not
         * translated.
         */
        private boolean translated;
        /**
         * The US and UK pronunciations are separate fields, and either may be null independently
         * of the other.
         */
        private String usPhonetic;
        private String ukPhonetic;
        /**
         * Both arrays are null until set, so iterating them needs a null check first.
         */
        private String[] explains;
        private String[] translation;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isTranslated() {
            return translated;
        }

        public void setTranslated(boolean translated) {
            this.translated = translated;
        }

        public String getUsPhonetic() {
            return usPhonetic;
        }

        public void setUsPhonetic(String usPhonetic) {
            this.usPhonetic = usPhonetic;
        }

        public String getUkPhonetic() {
            return ukPhonetic;
        }

        public void setUkPhonetic(String ukPhonetic) {
            this.ukPhonetic = ukPhonetic;
        }

        /**
         * Returns the stored array itself, so changing its elements changes this object too.
         */
        public String[] getExplains() {
            return explains;
        }

        public void setExplains(String[] explains) {
            this.explains = explains;
        }

        public String[] getTranslation() {
            return translation;
        }

        public void setTranslation(String[] translation) {
            this.translation = translation;
        }
    }
}
