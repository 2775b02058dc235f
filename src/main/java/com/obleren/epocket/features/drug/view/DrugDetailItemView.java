/*
 * Renders one drug-detail section as a title over either specification cards or HTML body content,
 * with an expand/collapse control. setDrugDetailItem picks the branch: when the bean has a
 * specification list it builds cards, otherwise it cleans the HTML and builds the body. Collapsed,
 * the body becomes native text and image views cut off at a character or image limit; expanded, a
 * WebView shows the whole page and calls back through a JavaScript bridge. The expanded,
 * canExpanded and limit fields are shared by both branches, and setExpanded/toggleExpand only
 * rebuild after a build has set canExpanded.
 */
package com.obleren.epocket.features.drug.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.Medclip.MedclipImageEntity;
import com.Dordara.Medclip.MedclipImageUtil;
import com.Dordara.ProductDetail.ImageShowActivity;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.drug.model.DrugDetailItemBean;
import com.obleren.epocket.features.drug.model.DrugSpecification;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.UIUtils;

import java.util.List;

public class DrugDetailItemView extends RelativeLayout {

    /**
     * Collapsed limits: text stops once 160 characters of rendered HTML text are reached, images
     * stop after the third one is added.
     */
    private static final int DEFAULT_MAX_CHARS_SHOW = 160;
    private static final int DEFAULT_MAX_IMAGES_SHOW = 3;
    private static final int DEFAULT_FONT_SIZE_SP = 16;

    private LinearLayout panelContainer;
    private TextView tvExpand;
    private TextView tvTitle;
    private ImageView ivExpand;
    /**
     * True while the full content is shown; read by both build paths to choose which views to
     * create.
     */
    private boolean expanded;
    /**
     * Set during a build: true when specifications number more than one or a collapsed limit was
     * hit, and setExpanded does nothing while it is false.
     */
    private boolean canExpanded;
    private int maxCharsShow = DEFAULT_MAX_CHARS_SHOW;
    private int maxImagesShow = DEFAULT_MAX_IMAGES_SHOW;
    private LayoutInflater mInflater;
    private DrugDetailItemBean itemBean;
    private int currentContentSize = DEFAULT_FONT_SIZE_SP;
    private int currentTitleSize = DEFAULT_FONT_SIZE_SP;
    /**
     * Field initializers run after the super constructor, so getContext() is already valid here;
     * used as the bottom margin under each text block and the WebView.
     */
    private int margin = ScreenUtils.dpToPxInt(getContext(), 20);

    public DrugDetailItemView(Context context) {
        super(context);
        initView(context);
    }

    public DrugDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrugDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.view_durg_detail_item, this, true);

        tvTitle = (TextView) findViewById(R.id.tv_detail_title);
        ivExpand = (ImageView) findViewById(R.id.iv_is_expand);
        tvExpand = (TextView) findViewById(R.id.tv_expand);
        panelContainer = (LinearLayout) findViewById(R.id.panel_common_area);
    }

    /**
     * Must be called before setExpanded, toggleExpand or setFontSize matter, since those read
     * itemBean and the views built here.
     */
    public void setDrugDetailItem(DrugDetailItemBean bean) {
        itemBean = bean;

        setTitle(itemBean.getTitle());

        if (!isSpecificationItem()) {
            initDrugDetailView();
        } else {
            initSpecificationView();
        }
    }

    /**
     * Builds one card per specification; only the first is visible unless expanded, and each field
     * row is hidden when its text is empty.
     */
    private void initSpecificationView() {

        panelContainer.removeAllViews();

        for (int i = 0; i < itemBean.getSpecificationList().size(); i++) {

            View specificationView = mInflater.inflate(R.layout.item_drug_specification, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            // Every card after the first gets an 8dp gap above it.
            if (i != 0) {
                params.topMargin = UIUtils.convertDpToPixel(8, getContext());
            }
            panelContainer.addView(specificationView, params);

            DrugSpecification specification = itemBean.getSpecificationList().get(i);

            // Any list of two or more specifications can be expanded, so the control shows only
            // then.
            canExpanded = itemBean.getSpecificationList().size() > 1;

            if (i < 1 || expanded) {
                specificationView.setVisibility(VISIBLE);
            } else {
                specificationView.setVisibility(GONE);
            }

            TextView tvSpecification = (TextView) specificationView.findViewById(R.id.tv_specification);
            TextView tvDrugPackages = (TextView) specificationView.findViewById(R.id.tv_drug_packages);
            TextView tvApprovalCode = (TextView) specificationView.findViewById(R.id.tv_approval_code);
            TextView tvImportCode = (TextView) specificationView.findViewById(R.id.tv_import_code);

            View panelImportCodeArea = specificationView.findViewById(R.id.panel_import_code);
            View panelSpecification = specificationView.findViewById(R.id.panel_specification);
            View panelApprovalCodeArea = specificationView.findViewById(R.id.panel_approval_code);
            View panelDrugPackagesArea = specificationView.findViewById(R.id.panel_packages);

            // Each field is parsed as HTML; an empty field gets an empty string because its row is
            // hidden below.
            tvSpecification.setText(TextUtils.isEmpty(specification.getSpecification())
                    ? "" : Html.fromHtml(specification.getSpecification()));
            tvDrugPackages.setText(TextUtils.isEmpty(specification.getPackages())
                    ? "" : Html.fromHtml(specification.getPackages()));
            tvApprovalCode.setText(TextUtils.isEmpty(specification.getApprovalCode())
                    ? "" : Html.fromHtml(specification.getApprovalCode()));
            tvImportCode.setText(TextUtils.isEmpty(specification.getImportCode())
                    ? "" : Html.fromHtml(specification.getImportCode()));

            panelImportCodeArea.setVisibility(!TextUtils.isEmpty(specification.getImportCode())
                    ? VISIBLE : GONE);
            panelDrugPackagesArea.setVisibility(!TextUtils.isEmpty(specification.getPackages())
                    ? VISIBLE : GONE);
            panelApprovalCodeArea.setVisibility(!TextUtils.isEmpty(specification.getApprovalCode())
                    ? VISIBLE : GONE);
            panelSpecification.setVisibility(!TextUtils.isEmpty(specification.getSpecification())
                    ? VISIBLE : GONE);

        }

        ivExpand.setVisibility(canExpanded ? VISIBLE : GONE);
        tvExpand.setVisibility(canExpanded ? VISIBLE : GONE);

        if (canExpanded) {
            showExpandInfo();
        }
    }

    /**
     * Swaps the arrow icon and the label to match the current expanded state.
     */
    private void showExpandInfo() {
        ivExpand.setImageResource(expanded ? R.drawable.unfold_p : R.drawable.unfold_n);
        tvExpand.setText(expanded ? R.string.collapse : R.string.expand_show_all);
    }

    /**
     * Cleans the HTML, then builds the WebView when expanded or the truncated native views when
     * collapsed.
     */
    private void initDrugDetailView() {

        String content = itemBean.getContent();

        // Strips real CR/LF and the literal escape pairs, then collapses doubled breaks in one
        // left-to-right pass: "a<br/><br/><br/>" becomes "a<br/><br/>".
        content = content.replace("\n", "")
                .replace("\r", "")
                .replace("\\r", "")
                .replace("\\n", "")
                .replace("<br/><br/>", "<br/>");
        // Removes every trailing break, so the example above ends as "a"; lastIndexOf finds the
        // trailing one because the string ends with it.
        while (content.endsWith("<br/>")) {
            content = content.substring(0, content.lastIndexOf("<br/>"));
        }

        List<Object> contentList = MedclipImageUtil.getContentFromWeb(content);

        panelContainer.removeAllViews();

        if (expanded) {
            initSubViewForExpand(content);
        } else {
            initSubViewForCollapse(contentList);
        }

        // When nothing was cut off, the control is hidden and the section gets a white background.
        if (!canExpanded) {
            ivExpand.setVisibility(GONE);
            tvExpand.setVisibility(GONE);
            setBackgroundColor(getResources().getColor(com.obleren.R.color.white));
        } else {
            showExpandInfo();
        }

    }

    /**
     * use webView to show drug detail(contain image)
     *
     * @param detailContent html content
     */
    private void initSubViewForExpand(String detailContent) {

        // Text autosizing is only set on KitKat and later; older versions use the normal layout.
        WebView webView = new WebView(getContext());
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webView.getSettings().setDomStorageEnabled(true);
        // The page is the body wrapped by getHtmlData, loaded from a string with no base URL.
        webView.loadDataWithBaseURL(null, getHtmlData(detailContent), "text/html", "utf-8", null);
        webView.setBackgroundColor(getResources().getColor(R.color.main_bg));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, margin);

        panelContainer.addView(webView, params);
        webView.getSettings().setJavaScriptEnabled(true);

        // Bridge exposed to page script as "android": showImage opens the full-screen viewer,
        // showCollapse toggles the section. Bridge methods are not called on the main thread, so
        // each posts its work through AppUtils.runOnUiThread before touching views.
        final Object jsInterface = new
                Object() {
                    @JavascriptInterface
                    public void showImage(final String url) {
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDetailImageUrl(url);
                            }
                        });
                    }

                    @JavascriptInterface
                    public void showCollapse() {
                        AppUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toggleExpand();
                            }
                        });
                    }
                };
        webView.addJavascriptInterface(jsInterface, "android");

    }

    /**
     * Opens ImageShowActivity with the URL in the "imageUrl" extra; FLAG_ACTIVITY_NEW_TASK lets
     * startActivity work from a context that is not an Activity.
     */
    private void showDetailImageUrl(final String url) {

        Intent intent = new Intent();
        intent.setClass(getContext(), ImageShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("imageUrl", url);
        getContext().startActivity(intent);
    }

    /**
     * Adds content pieces in order until a limit is hit, then sets canExpanded and stops. Example
     * with the default limits: text of 100 characters shows whole (count 100); a next text of 80
     * gives 180 ≥ 160, so its first 60 characters show with "..." appended.
     */
    private void initSubViewForCollapse(List<Object> contentList) {

        int currentFontShow = 0;
        int currentImageShow = 0;

        panelContainer.removeAllViews();

        for (int i = 0; i < contentList.size(); i++) {

            Object itemContent = contentList.get(i);
            if (itemContent instanceof MedclipImageEntity) {
                currentImageShow++;
                ImageView detailIv = new ImageView(getContext());
                detailIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                MedclipImageEntity entity = (MedclipImageEntity) itemContent;
                // The image path is reduced by MedclipImageUtil before loading, and a tap opens
                // that same reduced URL in the viewer.
                final String imageUrl = MedclipImageUtil.subStringImageName(entity.getImagePath());
                ImageLoaderUtils.displayImageForIv(detailIv, imageUrl, ImageLoaderUtils.ImageType.ImageTypeDefault);


                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                );

                panelContainer.addView(detailIv, params);
                detailIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDetailImageUrl(imageUrl);
                    }
                });

                // The image that reaches the limit is still shown; only the pieces after it are
                // dropped.
                if (currentImageShow >= maxImagesShow) {
                    canExpanded = true;
                    break;
                }

            } else {//text

                TextView tvContent = new TextView(getContext());
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentContentSize);
                tvContent.setTextColor(getResources().getColor(R.color.drug_content_col));
                tvContent.setLineSpacing(ScreenUtils.dpToPx(getContext(), 2), 1.2f);
                tvContent.setBackgroundColor(getResources().getColor(R.color.main_bg));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                params.setMargins(0, 0, 0, margin);

                panelContainer.addView(tvContent, params);
                Spanned htmlSpan = Html.fromHtml(itemContent.toString());

                if (htmlSpan.length() + currentFontShow >= maxCharsShow) {
                    // The slice length maxCharsShow - currentFontShow fills exactly to the limit;
                    // concatenating with "..." yields a plain String, so this piece shows without
                    // the HTML styling.
                    CharSequence text = htmlSpan.subSequence(0, maxCharsShow - currentFontShow);
                    tvContent.setText(text + "...");
                    canExpanded = true;
                    break;
                } else {
                    tvContent.setText(htmlSpan);
                    currentFontShow += htmlSpan.length();
                }

            }
        }


    }

    /**
     * The style prefix from DrugUtil is expected to open the body and a div, which the appended
     * tags close; with an empty prefix the body is returned unwrapped.
     */
    private String getHtmlData(String bodyHTML) {

        String content = DrugUtil.getDrugStyleContent();

        if (!TextUtils.isEmpty(content)) {
            return content + bodyHTML + "</div></body></html>";
        }
        return bodyHTML;
    }

    private boolean isSpecificationItem() {
        return !ListUtils.isEmpty(itemBean.getSpecificationList());
    }

    /**
     * The title hides when null or only whitespace.
     */
    private void setTitle(String newTitle) {

        tvTitle.setText(newTitle);

        if (newTitle == null || TextUtils.isEmpty(newTitle.trim())) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setVisibility(VISIBLE);
        }
    }

    /**
     * Expanded removes the collapsed limits by raising them to Integer.MAX_VALUE; collapsing
     * restores the defaults. The view rebuilds only when the last build found something to expand.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;

        if (this.expanded) {
            maxCharsShow = Integer.MAX_VALUE;
            maxImagesShow = Integer.MAX_VALUE;
        } else {
            maxCharsShow = DEFAULT_MAX_CHARS_SHOW;
            maxImagesShow = DEFAULT_MAX_IMAGES_SHOW;
        }

        if (canExpanded) {
            if (isSpecificationItem()) {
                initSpecificationView();
            } else {
                initDrugDetailView();
            }
        }

    }

    /**
     * Maps one content style to separate title and content sizes through ContentDisplayAction,
     * then applies the content size to every text view in the panel, including those nested in
     * specification cards.
     */
    public void setFontSize(int textSizeStyle) {

        currentContentSize = textSizeStyle;
        currentTitleSize = ContentDisplayAction.getTextSizeByContentStyle(textSizeStyle,
                ContentDisplayAction.TextStyle.TEXT_TITLE_STYLE);
        currentContentSize = ContentDisplayAction.getTextSizeByContentStyle(textSizeStyle,
                ContentDisplayAction.TextStyle.TEXT_CONTENT_STYLE);

        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentTitleSize);

        setTextSizeForAllSubView(panelContainer);

    }

    /**
     * Walks the tree depth-first; a WebView gets a changeSize call run in its page, so that
     * function must exist in the loaded HTML for the size to change there.
     */
    private void setTextSizeForAllSubView(ViewGroup viewGroup) {

        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            if (viewGroup.getChildAt(i) instanceof TextView) {
                TextView tv = (TextView) viewGroup.getChildAt(i);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentContentSize);
            } else if (viewGroup.getChildAt(i) instanceof WebView) {
                WebView webView = (WebView) viewGroup.getChildAt(i);
                webView.loadUrl("javascript:changeSize('" + currentContentSize + "');");
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                setTextSizeForAllSubView((ViewGroup) viewGroup.getChildAt(i));
            }

        }
    }

    /**
     * Also reached from the web page through the showCollapse bridge method.
     */
    public void toggleExpand() {
        setExpanded(!expanded);
    }

}
