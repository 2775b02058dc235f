/*
 * Static helpers for search result items. route chooses a source title and tracks the click unless
 * the item is a guide-detail recommendation. It then opens the detail screen that matches the
 * item's action string. Unknown actions open nothing, and any exception thrown while dispatching
 * is swallowed. setTag fills a result's label text and sets its text and border colour.
 */
package com.obleren.epocket.features.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.Browser.URLBean;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.discussioncircle.CircleActivity;
import com.obleren.epocket.features.drug.view.DrugDetailActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ColorUtil;
import com.obleren.epocket.utils.TextViewUtils;

public class SearchUtil {

    /**
     * The title passed to the detail screens is "搜索" for ordinary search results and "指南详情页推荐" for
     * guide-detail recommendations.
     */
    public static void route(final Context context, SearchResultViewModel bean, int position) {
        String title = "搜索";
        if (bean.isGuideDetailRecommend()) {
            title = "指南详情页推荐";
        } else {
            // 非指南详情页的推荐才统计点击
            Analyzer.trackSearchClick(bean, position);
        }
        // 防护,避免因为数据异常导致的程序异常
        try {
            // A null action makes the String switch throw a NullPointerException, which the catch
            // below absorbs. An action matching no case does nothing.
            switch (bean.getAction()) {
                case "guide":
                    // A non-numeric id such as "abc" makes Integer.valueOf throw
                    // NumberFormatException, so no screen opens. The same holds for the literature
                    // and drug ids.
                    int guideId = Integer.valueOf(bean.getId());
                    context.startActivity(ClinicalGuideInfoActivity.getStartIntent(context, guideId, title));
                    break;
                // Book and case ids go to their screens as strings with no numeric parsing.
                case "book":
                    context.startActivity(BookDetailsActivity.getStartIntent(context, bean.getId(), title));
                    break;
                case "literature":
                    int literatureId = Integer.valueOf(bean.getId());
                    context.startActivity(LiteratureDetailActivity.getStartIntent(context, literatureId, title));
                    break;
                case "drug":
                    int drugId = Integer.valueOf(bean.getId());
                    // This branch casts context to Activity, so a non-Activity context throws
                    // ClassCastException, which the catch swallows. The other branch accepts any
                    // Context.
                    if (bean.isGuideDetailRecommend()) { // 药品跳转详情页标记为指南详情页推荐跳转
                        DrugDetailActivity.showDetail((Activity) context, bean.getDrugType(), drugId, bean.getTitle(), title);
                    } else {
                        DrugDetailActivity.showDetail(context, bean.getDrugType(), drugId, bean.getTitle(), true);
                    }
                    break;
                // "course" falls through to "circle", so both open CircleActivity with the item's
                // quan URL, and nothing opens when that URL is empty.
                case "course":
                case "circle":
                    String quanUrl = bean.getQuanUrl();
                    if (!TextUtils.isEmpty(quanUrl)) {
                        CircleActivity.go(context, quanUrl);
                    }
                    break;
                case "case":
                    context.startActivity(MedclipDetailActivity.getStartIntent(context, bean.getId(), title));
                    break;
                case "web":
                    if(!TextUtils.isEmpty(bean.getLink())){
                        // The item id becomes the browser bean's sid and its link becomes the
                        // address.
                        URLBean urlBean = new URLBean.Builder().setSid(bean.getId()).setAddress(bean.getLink()).create();
                        IntentUtil.goAppBrowser(context, urlBean);
                    }
                    break;
                // Calculator and inspection items both open ColumnDetailActivity and differ only
                // in the product id taken from MenuCategory.
                case "calculator":
                    context.startActivity(ColumnDetailActivity.getStartIntent(context, bean.getId(), MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(), title));
                    break;
                case "inspection":
                    context.startActivity(ColumnDetailActivity.getStartIntent(context, bean.getId(), MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getProductId(), title));
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The label's background must be a GradientDrawable, or the cast throws ClassCastException.
     * The text colour and the 1-pixel border always get the same colour. For example, a tag colour
     * of "#FF5722" sets both text and border to that value, while an empty tag colour uses
     * item_description_color for both. A string that Color.parseColor cannot read throws
     * IllegalArgumentException, and nothing here catches it.
     */
    public static void setTag(TextView tag, SearchResultViewModel searchResultBean) {
        TextViewUtils.setTextAndVisibility(tag, searchResultBean.getTag());
        String tagColor = searchResultBean.getTagColor();
        if (TextUtils.isEmpty(tagColor)) {
            int color = ColorUtil.getColor(R.color.item_description_color);
            tag.setTextColor(color);
            GradientDrawable drawable = (GradientDrawable) tag.getBackground();
            drawable.setStroke(1, color);
        } else {
            int color = Color.parseColor(tagColor);
            tag.setTextColor(color);
            GradientDrawable drawable = (GradientDrawable) tag.getBackground();
            drawable.setStroke(1, color);
        }
    }
}
