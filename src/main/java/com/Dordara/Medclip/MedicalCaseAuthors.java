/*
 * Serializable pair of an author's name and unit for a medical case. Both are plain strings and
 * are not checked.
 */
package com.Dordara.Medclip;

import java.io.Serializable;

/**
 * 病例作者
 */
public class MedicalCaseAuthors implements Serializable {

    private String author;//作者姓名
    private String authorUnit;//作者单位

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorUnit() {
        return authorUnit;
    }

    public void setAuthorUnit(String authorUnit) {
        this.authorUnit = authorUnit;
    }
}
