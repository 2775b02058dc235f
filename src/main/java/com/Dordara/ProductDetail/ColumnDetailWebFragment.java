/*
 * Shows one column detail page as HTML in a WebView. onAttach reads either a serialized product
 * column or a category and item id from the host Activity's intent, sets the title and records the
 * visit. onResume starts a background thread that builds the page path from a product id and item
 * id and reads its content through WebPageDataUtil. The thread posts the result to mHandler, which
 * loads it into the WebView and dismisses the progress dialog. The progress dialog is created in
 * onCreateView and shown by the thread's constructor, so onCreateView must run before any load
 * starts.
 */
package com.Dordara.ProductDetail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.Dialog.ProgressDialog;
import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.BaseFragment;
import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.Guide.WebPageDataUtil;
import com.Dordara.POJO.CalculatorVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.util.ExceptionUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.repository.UserRecordRepository;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 专栏详情页面 Fragment
 */

public class ColumnDetailWebFragment extends BaseFragment {
    /**
     * Item and category ids taken from the intent in onAttach; catid defaults to -1 when its extra
     * is missing.
     */
    int itemid;
    int catid;
    private String columnDetailHtmlPath;
    private Context mcontext;
    private WebView webView;
    private ProductColumnVO productColumn;
    private ProgressDialog progressDialog = null;

    /**
     * Bound to the Looper of the thread that creates the fragment; what 0 carries the page HTML,
     * or null when reading failed.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String data = (String) msg.obj;

                    // A null base URL means relative links in the page have no base to resolve
                    // against.
                    webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.column_detail_list_main_web_fragment, container, false);
        mcontext = getActivity();
        initView(v);
        // Created after initView but before any load, because the loader thread's constructor
        // shows this dialog.
        progressDialog = new ProgressDialog(getActivity());
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // With a product column, its own product and item ids are used; otherwise catid serves as
        // the product id.
        if (productColumn != null) {
            new GetProductColumnDataAsyncTask(productColumn.getProductId(), productColumn.getItemID()).start();
        } else {
            CalculatorBean bean = CalculatorDBController.getInstance().getCalculatorByID(itemid);
            if (bean != null) {
                ((ColumnDetailActivity) getActivity()).setTitle(bean.getTitle());
            }
            ((ColumnDetailActivity) getActivity()).updateFavLogo(catid, itemid, 0);
            new GetProductColumnDataAsyncTask(catid, itemid).start();
        }

    }

    private void initView(View v) {
        webView = (WebView) v.findViewById(R.id.column_detail_list_main_web_webview);
        // JavaScript must stay on, since ChangeTextSize works by calling a page function.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setVerticalScrollBarEnabled(true); //垂直显示

        // The page is never served from the WebView cache, so each load reads fresh content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software layer rendering on API 11 and later.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.requestFocus();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this WebView rather than in another app.
                view.loadUrl(url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // On API 23 and later, load errors are reported as IOExceptions carrying the error
                // text.
                ExceptionUtil.reportException(new IOException(error.getDescription().toString()));
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                ExceptionUtil.reportException(new IOException(request.getUrl().toString()));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Once a page finishes loading, the Activity's current text size is applied again,
                // since a fresh page starts at its own default.
                super.onPageFinished(view, url);
                if (getActivity() instanceof ColumnDetailActivity) {
                    ColumnDetailActivity columnDetailAct = (ColumnDetailActivity) getActivity();
                    ContentDisplayAction contentDisplayAct = columnDetailAct.getContentDisplayAction();
                    if (contentDisplayAct != null) {
                        contentDisplayAct.setCurrentContentDisplaySize();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older error callback swaps in a bundled error page.
                view.loadUrl("file:///android_asset/error.html");
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Shows JavaScript alerts as native dialogs; the dialog cannot be cancelled, so its
            // only exit confirms the result and lets the script resume.
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                new AlertDialog.Builder(mcontext)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create().show();
                return true;
            }

        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            Intent intent = activity.getIntent();
            // A bundle extra means the screen was opened from a product column; otherwise the ids
            // come from plain extras, and the item id arrives as a string and is parsed.
            Bundle bundle = intent.getBundleExtra("ProductColumnBundle");
            if (bundle != null) {
                productColumn = (ProductColumnVO) bundle.getSerializable("ProductColumn");
                itemid = productColumn.getItemID();
            } else {
                catid = intent.getIntExtra("catid_key", -1);
                itemid = Integer.valueOf(intent.getStringExtra("webinfoid_key"));
            }

            // A known item sets the Activity and item titles and is added to the user record under
            // the measure tool category.
            CalculatorBean bean = CalculatorDBController.getInstance().getCalculatorByID(itemid);
            if (bean != null) {
                getActivity().setTitle(bean.getTitle());
                UserRecordRepository.getInstance().addUserRecord(bean.getID(), MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getProductId(), bean.getTitle());
                ColumnDetailActivity holdAct = (ColumnDetailActivity) getActivity();
                holdAct.setItemTitle(bean.getTitle());

            }
        } catch (ClassCastException e) {
            // A host Activity that is not a ColumnDetailActivity is reported as a
            // ClassCastException naming that Activity.
            throw new ClassCastException(activity.toString() + " must implement OnDoctorRegisterListener");
        }

    }

    /**
     * Passes the style code to the page's ChangeSize script function; before the view exists the
     * call does nothing.
     */
    public void ChangeTextSize(int textSizeStyle) {
        if (webView != null) {
            webView.loadUrl("javascript:ChangeSize(" + textSizeStyle + ")");
        }
    }




    /**
     * Parses a JSON string into a CalculatorVO with Gson; the instance created first is replaced
     * by the parsed one.
     */
    private CalculatorVO getCalculatorVO(String json) {
        CalculatorVO calculator = new CalculatorVO();
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        Type type = new TypeToken<CalculatorVO>() {
        }.getType();
        calculator = gson.fromJson(json, type);
        return calculator;
    }

    /**
     * 页面详情数据异步加载任务
     */

    public class GetProductColumnDataAsyncTask extends Thread {
        int productId;
        int itemId;

        public GetProductColumnDataAsyncTask(int productId, int itemId) {
            this.productId = productId;
            this.itemId = itemId;
            // Runs on the thread that creates the task, so the dialog is shown before run starts.
            progressDialog.show();

        }

        @Override
        public void run() {
            try {
                String htmlStr = null;
                // The path has three parts under the data root, for example productId 5 and itemId
                // 42 give "5/1/42.html".
                columnDetailHtmlPath = FileConstants.ROOT_APP_ASSETS_DATA_PATH + productId + File.separator
                        + 1 + File.separator + itemId
                        + ".html";
                File htmlFile = new File(columnDetailHtmlPath);
                // When the file is missing and the device is online, the thread waits 3 seconds,
                // and the file is checked once more below.
                if (!htmlFile.exists()) {
                    if (getActivity() != null && CheckInternet.getInstance(getActivity()).checkInternet()) {
                        Thread.sleep(3000);
                    }
                }


                if (htmlFile.exists()) {

                    htmlStr = new WebPageDataUtil().getEncryptUrlContentByBasePath(FileConstants.ROOT_APP_ASSETS_DATA_PATH, productId, columnDetailHtmlPath, -100);

                }
                // Posts even when the file never appeared, so the handler still dismisses the
                // dialog with null data.
                mHandler.obtainMessage(0, htmlStr).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure still posts a message, so the progress dialog never stays open.
                mHandler.obtainMessage(0, null).sendToTarget();
            }
        }

    }


}
