/*
 * Shows a transparent, focusable popup with a word's definition or a status tip, placed above or
 * below a tapped line of an EPocketHtmlView. Callers fill it through setContent, which chooses a
 * no-network tip, the word detail, or a no-result tip. They then call show with the touch event
 * and the line's top and bottom. Each setter hides its TextView when given empty text, so only
 * filled rows take space. A touch released above the bottom of pop_layout closes the popup, and
 * every dismissal is passed on to the optional PopWindowsDismiss callback.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Drarorel.R;
import com.qiniu.android.utils.StringUtils;
import com.welveza.usercenter.utils.NetworkUtil;
import com.obleren.epocket.base.model.TranslateBean;
import com.obleren.epocket.storage.EPocketStorage;

public class TranslatePopupWindow extends PopupWindow {
    private final Context context;
    private final TextView wordView;
    private final TextView phoneticView;
    private final TextView explainsView;
    private final TextView translateTips;
    private View translateContentView;
    private PopWindowsDismiss popWindowsDismiss;

    public TranslatePopupWindow(Context context, PopWindowsDismiss windowsDismiss) {
        super(context);
        this.popWindowsDismiss = windowsDismiss;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are not applied; the width and
        // height set below decide the popup's size.
        translateContentView = inflater.inflate(R.layout.translate_popwindow, null);
        wordView = (TextView) translateContentView.findViewById(R.id.word);
        phoneticView = (TextView) translateContentView.findViewById(R.id.phonetic);
        explainsView = (TextView) translateContentView.findViewById(R.id.explains);
        translateTips = (TextView) translateContentView.findViewById(R.id.translate_tips);
        this.setContentView(translateContentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom_clinicalGuide);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 点击弹窗内容区域上方时关闭弹窗
        translateContentView.setOnTouchListener(new View.OnTouchListener() {
            // Compares the release point, in the content view's coordinates, with pop_layout's
            // current height; every event is consumed because the method always returns true.
            public boolean onTouch(View v, MotionEvent event) {
                int height = translateContentView.findViewById(R.id.pop_layout).getHeight();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Runs on any dismissal, including the one triggered by the touch handler above.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popWindowsDismiss != null) {
                    popWindowsDismiss.dismiss();
                }
            }
        });

    }


    public void show(EPocketHtmlView view, MotionEvent event, int top, int bottom) {

        // Records on every show call that the translate feature has been used.
        EPocketStorage.getInstance().storeBooleanValue("KEY_IS_USED_TRANSLATE", true);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Full display height in pixels, used to split the screen into an upper and a lower half.
        int screenHeight = dm.heightPixels;

        int[] webViewLocation = new int[2];
        view.getLocationOnScreen(webViewLocation);
        // Screen y of the view's top edge; top and bottom are relative to the view, so adding this
        // turns them into screen positions.
        int webViewOffset = webViewLocation[1];

        // 点击所在行的高度
        int viewHeight = bottom - top;
        // The raw y is in screen coordinates, the same space as screenHeight.
        float offset = event.getRawY();

        // 判断弹窗显示在点击的字下面还是上面
        if (offset <= (screenHeight / 2 + getStatusBarHeight())) {
            // Leaves a gap of one line height under the line; with the view at screen y 200 and a
            // line from 400 to 440, the popup's top is at 200 + 440 + 40 = 680.
            this.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, webViewOffset + bottom + viewHeight);
        } else {
            // Subtracts the estimated popup height from the line's screen top so the popup ends
            // above the tapped line.
            int offsetY = top + webViewOffset - getFinallyPopHeight(viewHeight);
            this.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offsetY);
        }

        update();
    }

    private int getStatusBarHeight() {
        // Stays -1 when the platform dimen is not found, which lowers the half-screen threshold in
        // show by one pixel.
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = getContentView().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getContentView().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Estimates the popup height used to place it above a line: a laid-out height larger than the
     * measured one gets the line height added, otherwise the measured height is scaled by 1.23;
     * e.g. measured 300 with nothing laid out gives 369, while laid-out 400 with a 40-pixel line
     * gives 440.
     */
    private int getFinallyPopHeight(int viewHeight) {
        int finallyPopHeight = 0;
        translateContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //测量并返回视图布局改变后的高度
        int popMeasuredHeight = translateContentView.getMeasuredHeight();
        // Zero until the content view has been laid out, so before the first show the scaled
        // measured height is used.
        int popHeight = translateContentView.getHeight();
        //如果当前显示的高度大于最终length，则直接显示当前高度，否则以最终显示的高度为准
        if (popHeight > popMeasuredHeight) {
            finallyPopHeight = popHeight + viewHeight;
        } else {
            finallyPopHeight = (int) (popMeasuredHeight * 1.23);
        }
        return finallyPopHeight;
    }

    private void setWordView(String word) {
        if (TextUtils.isEmpty(word)) {
            wordView.setVisibility(View.GONE);
        } else {
            wordView.setVisibility(View.VISIBLE);
            wordView.setText(word);
        }
    }

    /**
     * Appends the US phonetic and then the UK one, each through its format string, with no
     * separator added; when both are empty the phonetic row is hidden.
     */
    private void setPhonetic(TranslateBean.TranslateVo translateVo) {
        StringBuilder phoneticStr = new StringBuilder();
        String usPhonetic = translateVo.getUsPhonetic();
        String ukPhonetic = translateVo.getUkPhonetic();
        if (!TextUtils.isEmpty(usPhonetic)) {
            String usPhoneticStr = String.format(context.getString(
                    R.string.us_phonetic), usPhonetic);
            phoneticStr.append(usPhoneticStr);
        }
        if (!TextUtils.isEmpty(ukPhonetic)) {
            String ukPhoneticStr = String.format(context.getString(
                    R.string.uk_phonetic), ukPhonetic);
            phoneticStr.append(ukPhoneticStr);
        }
        String phonetic = phoneticStr.toString();
        setPhoneticView(phonetic);
    }

    private void setPhoneticView(String phonetic) {
        if (TextUtils.isEmpty(phonetic)) {
            phoneticView.setVisibility(View.GONE);
        } else {
            phoneticView.setVisibility(View.VISIBLE);
            phoneticView.setText(phonetic);
        }
    }

    private void setExplainsView(String explains) {
        if (TextUtils.isEmpty(explains)) {
            explainsView.setVisibility(View.GONE);
        } else {
            explainsView.setVisibility(View.VISIBLE);
            explainsView.setText(explains);
        }
    }

    private void setTipsView(String tips) {
        if (TextUtils.isEmpty(tips)) {
            translateTips.setVisibility(View.GONE);
        } else {
            translateTips.setVisibility(View.VISIBLE);
            translateTips.setText(tips);
        }
    }

    /**
     * The network is checked first, so with no connection the no-network tip shows even when
     * translateVo holds a result; a null or untranslated result shows the no-result tip.
     */
    public void setContent(TranslateBean.TranslateVo translateVo) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showTips(context.getString(R.string.translate_no_net));
        } else if (translateVo != null && translateVo.isTranslated()) {
            showWordDetail(translateVo);
        } else {
            showTips(context.getString(R.string.translate_no_result));
        }
    }

    /**
     * Clears the tip first so that the tip and the word detail are never visible together.
     */
    private void showWordDetail(TranslateBean.TranslateVo translateVo) {
        setTipsView("");
        setWordView(translateVo.getContent());
        setPhonetic(translateVo);
        setExplains(translateVo);
    }

    /**
     * Hides every detail row so that only the tip remains.
     */
    private void showTips(String tips) {
        setTipsView(tips);
        setWordView("");
        setPhoneticView("");
        setExplainsView("");
    }

    /**
     * Prefers the explains array and falls back to the translation array, joining entries one per
     * line; when neither has data the row is hidden.
     */
    private void setExplains(TranslateBean.TranslateVo translateVo) {
        String[] exp = translateVo.getExplains();
        if (hasData(exp)) {
            String explains = StringUtils.join(exp, "\n");
            setExplainsView(explains);
            return;
        }

        String[] trans = translateVo.getTranslation();
        if (hasData(trans)) {
            String translateStrings = StringUtils.join(trans, "\n");
            setExplainsView(translateStrings);
            return;
        }

        setExplainsView("");
    }

    /**
     * Only the first element is checked for emptiness, so an array whose first entry has text
     * counts as data even if later entries are empty.
     */
    private boolean hasData(String[] explains) {
        return explains != null && explains.length != 0
                && !explains[0].isEmpty();

    }


    /**
     * Called from the popup's dismiss listener, once per dismissal.
     */
    public interface PopWindowsDismiss {
        void dismiss();
    }
}
