/*
 * Popup with WeChat, WeChat Moments and QQ share buttons, shown directly above a given view. The
 * constructor stores what to share, inflates the layout and wires the three buttons to onClick;
 * showAbove places the window and can shift its arrow. A tap maps the button to a share platform,
 * dismisses the popup and shares through SocialShareUtil. It shares either drug content or product
 * content, depending on drug type and menu category.
 */
package com.obleren.epocket.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.Drarorel.R;
import com.Dordara.share.SocialShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obleren.epocket.constants.MenuCategory;

public class ShareTipsWindow extends PopupWindow implements View.OnClickListener{
    private Context mContext;
    private ImageView ivArrow;
    private View mContentView;

    private int itemId;
    private String drugType;
    private String itemTitle;
    private MenuCategory menuCategory;

    public ShareTipsWindow(Context context, int itemId, String itemTitle, MenuCategory menuCategory) {
        // Without a drug type, the share always goes through the product path.
        this(context, itemId, null, itemTitle, menuCategory);
    }

    public ShareTipsWindow(Context context, int itemId, String drugType, String itemTitle, MenuCategory menuCategory) {
        super(context);
        this.mContext = context;
        this.itemId = itemId;
        this.drugType = drugType;
        this.itemTitle = itemTitle;
        this.menuCategory = menuCategory;

        mContentView = LayoutInflater.from(context).inflate(R.layout.popup_share_tips, null);
        setContentView(mContentView);
        ivArrow = (ImageView)mContentView.findViewById(R.id.iv_arrow);
        // Together with the transparent background set below, these let a touch outside the popup
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentView.findViewById(R.id.iv_wechat_share).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_wechat_moment_share).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_qq_share).setOnClickListener(this);
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showAbove(View parentView, int xOff){
        if (parentView != null) {
            mContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = mContentView.getMeasuredHeight();
            int[] location = new int[2];
            parentView.getLocationInWindow(location);
            // The window's top-left goes to x 0 and to the anchor's top minus the popup's measured
            // height, so the popup's bottom edge meets the anchor's top. For example, an anchor at
            // y 800 with a popup height of 120 gives y 680.
            showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, 0, location[1] - height);

            // The arrow's left margin changes only for a positive offset; otherwise it keeps the
            // margin from the layout.
            if (xOff > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivArrow.getLayoutParams();
                params.leftMargin = xOff;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Sharing needs an Activity, so taps are ignored when the window was built from another
        // context.
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            SHARE_MEDIA shareMedia = null;
            switch (view.getId()) {
                case R.id.iv_wechat_share:
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    break;
                case R.id.iv_wechat_moment_share:
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case R.id.iv_qq_share:
                    shareMedia = SHARE_MEDIA.QQ;
                    break;
                default:
                    break;
            }
            if (shareMedia != null) {
                dismiss();
                // Drug content is shared only when a drug type is present and the category is the
                // drug menu. Everything else is shared by the category's product id.
                if (!TextUtils.isEmpty(drugType) && menuCategory == MenuCategory.MENU_CATEGORY_DRUG) {
                    new SocialShareUtil(activity).shareDrugContent(drugType, itemId, itemTitle, shareMedia);
                } else {
                    new SocialShareUtil(activity).shareContent(menuCategory.getProductId(), itemId, itemTitle, shareMedia);
                }
            }
        }
    }
}
