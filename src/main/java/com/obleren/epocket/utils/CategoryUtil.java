/*
 * Saves a Category as the user's last-used selections. Its department levels go to the book module
 * as a DepartmentBean and to the guide module as a ChildCategoryVoList, and its filter goes to the
 * book module as a book type. storeCategory is the entry point. A null category stores nothing,
 * while a category with no first level still stores its book type.
 */
package com.obleren.epocket.utils;

import com.Dordara.Medclip.ChildCategoryVoList;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.category.BookTypeBean;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.homepage.feed.block.data.Category;

public class CategoryUtil {

    public static void storeCategory(Category category) {
        if (category == null) {
            return;
        }

        // The two steps are independent: storeUserCategory can return early on a missing first
        // level without stopping storeBookType from running.
        storeUserCategory(category);
        storeBookType(category);
    }

    private static void storeUserCategory(Category category) {
        Category.DepartmentLevelBean firstLevel = category.getFirstLevel();
        Category.DepartmentLevelBean secondLevel = category.getSecondLevel();

        if (firstLevel == null) {
            return;
        }
        storeUserCategoryForBook(firstLevel, secondLevel);
        storeUserCategoryForGuide(firstLevel, secondLevel);
    }

    /**
     * With only a first level, that level is stored with parent id -1. With a second level, the
     * second level is stored and the first level's id becomes its parent, e.g. first id 3 and
     * second id 12 give DepartmentBean(12, 3, secondName, null).
     */
    private static void storeUserCategoryForBook(Category.DepartmentLevelBean firstLevel, Category.DepartmentLevelBean secondLevel) {
        if (secondLevel == null) {
            BookUtil.storeLastCategory(new DepartmentBean(firstLevel.getId(), -1, firstLevel.getName(), null));
        } else {
            BookUtil.storeLastCategory(new DepartmentBean(secondLevel.getId(), firstLevel.getId(), secondLevel.getName(), null));
        }
    }

    /**
     * Follows the same choice as the book branch, but with no second level the parent id is left
     * unset instead of being given -1.
     */
    private static void storeUserCategoryForGuide(Category.DepartmentLevelBean firstLevel, Category.DepartmentLevelBean secondLevel) {
        ChildCategoryVoList categoryVo = new ChildCategoryVoList();

        if (secondLevel == null) {
            categoryVo.setId(firstLevel.getId());
            categoryVo.setName(firstLevel.getName());
        } else {
            categoryVo.setParentId(firstLevel.getId());
            categoryVo.setId(secondLevel.getId());
            categoryVo.setName(secondLevel.getName());
        }
        GuideUtils.storeDefaultCategory(categoryVo);
    }

    private static void storeBookType(Category category) {
        Category.FilterBean filter = category.getFilter();
        BookTypeBean bookTypeBean = new BookTypeBean();

        // Without a filter the book type falls back to type id 0, labelled 全部 (all).
        if (filter == null) {
            bookTypeBean.setTypeId(0);
            bookTypeBean.setTypeName("全部");
        } else {
            bookTypeBean.setTypeId(filter.getId());
            bookTypeBean.setTypeName(filter.getTitle());
        }

        BookUtil.storeLastBookType(bookTypeBean);
    }
}
