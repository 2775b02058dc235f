/*
 * One section of the drug detail page. The constructor used decides the kind of section and leaves
 * the other body field null.
 */
package com.obleren.epocket.features.drug.model;

import java.util.List;

/**
 * 药品详情页的一个段落:标题加正文,或标题加规格列表(规格、包装及批准文号)
 */
public class DrugDetailItemBean {

    private String title;
    private String content;
    /**
     * Set only for the specification section; null for text sections.
     */
    private List<DrugSpecification> specificationList;

    /**
     * Text section: specificationList stays null.
     */
    public DrugDetailItemBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * Specification section: content stays null, so a reader can tell the two kinds apart by which
     * field is set.
     */
    public DrugDetailItemBean(String title, List<DrugSpecification> specificationList) {
        this.title = title;
        this.specificationList = specificationList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<DrugSpecification> getSpecificationList() {
        return specificationList;
    }

    public void setSpecificationList(List<DrugSpecification> specificationList) {
        this.specificationList = specificationList;
    }
}
