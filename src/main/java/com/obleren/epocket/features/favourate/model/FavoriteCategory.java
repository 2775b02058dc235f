/*
 * Describes one favourites category by URL, item count, display name and a type string, and maps
 * that type string to a drawable and a MenuCategory. The two mapping methods switch on the same
 * Type constants, so a new type needs a constant in Type and a case in each switch. Neither
 * mapping caches its result; each call re-reads type.
 */
package com.obleren.epocket.features.favourate.model;

import com.Drarorel.R;
import com.obleren.epocket.constants.MenuCategory;

public class FavoriteCategory {
  private String url;
  private int count;
  private String name;
  private String type;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public int getImageId() {
    // Starts at the books icon so an unrecognised type, such as "video", falls back to it; the
    // BOOK case sets the same value again.
    int imageId = R.drawable.collect_books_n;
    // Switching on a String calls type.hashCode(), so here and in getMenuCategory a null type
    // throws NullPointerException; setType must run first.
    switch (type) {
      case Type.BOOK:
        imageId = R.drawable.collect_books_n;
        break;
      case Type.CALCULATOR:
        imageId = R.drawable.collect_count_n;
        break;
      case Type.DISCUSSION_CIRCLE:
        imageId = R.drawable.collect_group_n;
        break;
      case Type.DRUG:
        imageId = R.drawable.collect_medicine_n;
        break;
      case Type.GUIDE:
        imageId = R.drawable.collect_guide_n;
        break;
      case Type.LITERATURE:
        imageId = R.drawable.collect_literature_n;
        break;
      case Type.MEDICAL_CASE:
        imageId = R.drawable.collect_medclip_n;
        break;
      case Type.TEST:
        imageId = R.drawable.collect_test_n;
        break;
      default:
        break;
    }
    return imageId;
  }

  public MenuCategory getMenuCategory() {
    // Unlike getImageId there is no fallback: an unrecognised type returns null, so callers must
    // check before using the result.
    MenuCategory menuCategory = null;
    switch (type) {
      case Type.BOOK:
        menuCategory = MenuCategory.MENU_CATEGORY_BOOK;
        break;
      case Type.CALCULATOR:
        menuCategory = MenuCategory.MENU_CATEGORY_MEASURE_TOOL;
        break;
      case Type.DISCUSSION_CIRCLE:
        menuCategory = MenuCategory.MENU_CATEGORY_DISCUSS_CIRCLE;
        break;
      case Type.DRUG:
        menuCategory = MenuCategory.MENU_CATEGORY_DRUG;
        break;
      case Type.GUIDE:
        menuCategory = MenuCategory.MENU_CATEGORY_GUIDE;
        break;
      case Type.LITERATURE:
        menuCategory = MenuCategory.MENU_CATEGORY_LITERATURE;
        break;
      case Type.MEDICAL_CASE:
        menuCategory = MenuCategory.MENU_CATEGORY_MEDICAL_RECORD;
        break;
      case Type.TEST:
        menuCategory = MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL;
        break;
      default:
        break;
    }
    return menuCategory;
  }

  /**
   * Holds the exact strings matched against type; matching is case-sensitive, so "Book" maps to
   * neither an icon nor a category.
   */
  public static final class Type {
    public static final String TEST = "test";
    public static final String GUIDE = "guide";
    public static final String BOOK = "book";
    public static final String CALCULATOR = "calculator";
    public static final String DRUG = "drug";
    public static final String LITERATURE = "literature";
    public static final String DISCUSSION_CIRCLE = "medicalCircle";
    public static final String MEDICAL_CASE = "medicalCase";
  }
}
