/*
 * Static helpers that build and fire Intents to open the app's screens. The targets are an in-app
 * browser in several variants, the system browser, a local PDF reader, the feedback form, guide
 * and column pages, and a detail screen chosen by product id. Several helpers that take an
 * Activity follow startActivity with TransitionUtility.RightPushInTrans so the new screen slides
 * in. Serializable payloads are wrapped in a Bundle stored under an outer key, and the receiving
 * screen must unwrap them the same way.
 */
package com.Dordara.Browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.Dordara.Guide.GuideDetailWebActivity;
import com.Dordara.Medclip.MedclipDetailActivity;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.ColumnDetailActivity;
import com.Dordara.ProductDetail.ColumnDetailVO;
import com.Dordara.ProductFieldRelation.ColumnFieldWebActivity;
import com.Dordara.TransitionUtility;
import com.Dordara.literature.LiteratureDetailActivity;
import com.Dordara.more.FeedBackActivity;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.utils.Analyzer;

/**
 *
 *
 * Intent跳转工具类(跳转到内置浏览器、系统浏览器、pdf、我的反馈、通用阅读界面等)
 */
public class IntentUtil {

    /**
     * 跳转到内置浏览器
     */
    public static void goAppBrowser(Context context, URLBean bean) {
        // Building the Intent is left to URLBrowerActivity.getStartIntent; this helper only starts
        // it and does not check context for null.
        context.startActivity(URLBrowerActivity.getStartIntent(context, bean));
    }

    /**
     * 跳转到内置浏览器
     */
    public static void goAppBrower(Context context, String paramTitle, String url) {
        // The fourth argument is passed as null, and URLBrowerActivity decides what that means.
        context.startActivity(URLBrowerActivity.getStartIntent(
                context, url, paramTitle, null));
    }

    /**
     * 跳转到内置浏览器, 打开视频列表
     */
    public static void goAppBrowserForVideo(Context context) {
        // The analytics event is logged before the screen opens, so it is recorded even if the
        // launch then fails.
        Analyzer.trackVideo("page", "video_list");
        context.startActivity(URLBrowerActivity.getStartIntent(
                context, HttpConstants.VIDEO_COURSE, null, "视频", true));
    }

    /**
     * 跳转到内置浏览器
     */
    public static void goAppBrowserForDiscussionCircle(Context context, String paramTitle, String url) {
        // A null context makes the whole call a no-op.
        if (context != null) {
            Intent intent = new Intent();
            // param_title is set only when non-null, so the receiving screen finds the extra
            // absent rather than holding a null.
            if (paramTitle != null) {
                intent.putExtra("param_title", paramTitle);
            }
            // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context, such as the
            // application context, where Android otherwise rejects startActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.setClass(context, URLBrowerActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到系统浏览器
     */
    public static void goSysBrower(Context context, String url) {
        if (url != null) {
            try {
                Uri uri;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    uri = Uri.parse("http://" + url);
                } else {
                    uri = Uri.parse(url);
                }
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            } catch (Throwable e) {
                Toast.makeText(context, "您未安装任何浏览器", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 本地PDF阅读
     */
    public static void goMuPDF(Context context, String pdfPath,
                                      String itemId, String itemTitle, String itemType) {
        // pdfPath is parsed as given, so a plain file path becomes a scheme-less Uri; the item
        // extras travel under item_nid, item_title and item_type.
        Uri uri = Uri.parse(pdfPath);
        Intent intent = new Intent(context, MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra("item_nid", itemId);
        intent.putExtra("item_title", itemTitle);
        intent.putExtra("item_type", itemType);
        context.startActivity(intent);
    }

    /**
     * 我的反馈跳转
     */
    public static void goFeedBackAct(Context context,
                                            String content, boolean isPro) {
        // context must be an Activity, since it is cast for startActivityForResult and for the
        // transition. The result comes back to that Activity's onActivityResult with request code
        // 100.
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("isProduct", isPro);
        ((Activity) context).startActivityForResult(intent, 100);
        TransitionUtility.RightPushInTrans((Activity) context);
    }

    /**
     * 临床指南
     */
    public static void goGuideDetail(Activity activity,
                                           ProductColumnVO productColumn, GuideDirVO guideDir) {
        // Each Serializable goes into its own Bundle under an outer key (GuideDirVOBundle,
        // ProductColumnBundle), so the guide page reads the Bundle first and then the object
        // inside it.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("GuideDirVO", guideDir);
        intent.putExtra("GuideDirVOBundle", bundle);
        Bundle productColumnBundle = new Bundle();
        productColumnBundle.putSerializable("ProductColumn", productColumn);
        intent.putExtra("ProductColumnBundle", productColumnBundle);
        // IntentSource is added only when the caller is the search screen, which lets the guide
        // page tell that origin apart.
        if (activity instanceof SearchTabActivity) {
            intent.putExtra("IntentSource", SearchTabActivity.class.getSimpleName());
        }
        intent.setClass(activity, GuideDetailWebActivity.class);
        activity.startActivity(intent);
        TransitionUtility.RightPushInTrans(activity);
    }

    /**
     * 数字化出版
     */
    public static void goColumnFieldWeb(Activity activity,
                                              ColumnDetailVO columnDetail) {
        // Uses the same Bundle wrapping as goGuideDetail, under ColumnDetailBundle.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ColumnDetail", columnDetail);
        intent.putExtra("ColumnDetailBundle", bundle);
        intent.setClass(activity, ColumnFieldWebActivity.class);
        activity.startActivity(intent);
        TransitionUtility.RightPushInTrans(activity);
    }

    /**
     * 普通资源
     *
     */
    public static void goDetail(Context context, ProductColumnVO productColumn) {
        if (productColumn != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Dispatches by product id: 10 opens MedclipDetailActivity, 9 opens
            // BookDetailsActivity, 6 opens ClinicalGuideInfoActivity, 3, 5 and 7 open
            // ColumnDetailActivity, and 4 opens LiteratureDetailActivity. Each factory receives
            // the item id and the source.
            if (productColumn.getProductId() == 10 || productColumn.getProductId() == 9) {
                if (productColumn.getProductId() == 10) {
                    intent = MedclipDetailActivity.getStartIntent(context, String.valueOf(productColumn.getItemID()), productColumn.getSource());
                } else if (productColumn.getProductId() == 9) {
                    intent = BookDetailsActivity.getStartIntent(context, productColumn.getItemID() + "", productColumn.getSource());
                }
            } else {
                // The ProductColumnBundle goes on the initial Intent. When one of the ids below
                // matches, that Intent is replaced by the factory's, so the bundle is not carried
                // into the launched one.
                bundle.putSerializable("ProductColumn", productColumn);
                intent.putExtra("ProductColumnBundle", bundle);
                if (productColumn.getProductId() == 6) {
                    intent = ClinicalGuideInfoActivity.getStartIntent(context, productColumn.getItemID(), productColumn.getSource());
                } else if (productColumn.getProductId() == 3
                        || productColumn.getProductId() == 7
                        || productColumn.getProductId() == 5) {
                    intent = ColumnDetailActivity.getStartIntent(context, String.valueOf(productColumn.getItemID()), productColumn.getProductId(), productColumn.getSource());
                } else if (productColumn.getProductId() == 4) {
                    intent = LiteratureDetailActivity.getStartIntent(context, productColumn.getItemID(), productColumn.getSource());
                }
            }
            // A null productColumn skips the launch entirely, and no transition animation is
            // applied here.
            context.startActivity(intent);
        }
    }

}
