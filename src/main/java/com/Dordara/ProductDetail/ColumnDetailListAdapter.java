/*
 * Binds a list of column detail rows to item views, each showing a bold title and one of three
 * content styles. Preset rows with fieldShowType 0 show HTML text that collapses to 200 characters
 * past a threshold and expands on tap. Where the text holds img tags, it is split into alternating
 * text and image children. Preset rows with another fieldShowType, and all non-preset rows, show
 * only the title and an arrow. The fields viewHolder and columnDetail hold the row being bound,
 * and the helper methods read them. The text size style comes from preferences at construction and
 * can be changed later through setItemTextSize.
 */
package com.Dordara.ProductDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.Bean.ImageCacheStatusUtil;
import com.Dordara.Medclip.MedclipImageEntity;
import com.Dordara.Medclip.MedclipImageUtil;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.features.image.ImageLoaderUtils;

import java.io.File;
import java.util.List;

/**
 * 专栏详情列表项 适配器
 */
public class ColumnDetailListAdapter extends BaseAdapter {

    /**
     * Message codes checked by the handler: 0 refreshes the list, 1 shows the download error
     * toast.
     */
    private static final int downloadFinish = 0;
    private static final int downloadError = 1;
    /**
     * Backing list that getCount and getItem index into; the expand listener also writes items
     * back into it.
     */
    private List<ColumnDetailVO> mlist;
    private Activity mcontext;
    private ColumnDetailVO columnDetail;
    /**
     * Holder of the row currently being bound; updateTextContentSize and fieldShowType read this
     * field, so getView sets it before calling either.
     */
    private ViewHolder viewHolder;
    private LayoutInflater mInflater;
    /**
     * Bound to the constructing thread's Looper. what 0 refreshes the rows; what 1 shows a short
     * toast.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == downloadFinish) {
                notifyDataSetChanged();
            } else if (msg.what == downloadError) {
                Toast.makeText(mcontext,
                        "该图片无法下载,请联系客服",
                        Toast.LENGTH_SHORT).show();
            }
        };
    };

    /**
     * The constructor ends by loading the stored text size style, which also triggers a first
     * notifyDataSetChanged.
     */
    public ColumnDetailListAdapter(Activity context, List<ColumnDetailVO> _list) {
        this.mlist = _list;
        this.mcontext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getItemTextSizeFromSharePre();
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow the list order rather than the items.
        return position;
    }

    private void getItemTextSizeFromSharePre() {
        // Reads the saved style code from preferences and routes it through setItemTextSize, so
        // the stored value and the refresh happen together.
        int textSizeStyle = AppUseStateShareService.getInstance(mcontext).getTextSizeStyle();
        setItemTextSize(textSizeStyle);
    }

    /**
     * Stores the new style and refreshes the list, so every visible row is re-bound and
     * updateTextContentSize applies the new sizes.
     */
    public void setItemTextSize(int itemTextSize) {
        this.itemTextSize = itemTextSize;
        notifyDataSetChanged();
    }

    /**
     * Style code handed to ContentDisplayAction; it stays 0 until the constructor loads the
     * preference.
     */
    private int itemTextSize = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the holder stored in their tag instead of looking up the child views
        // again.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        else {
            convertView = mInflater.inflate(R.layout.product_detail_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.product_detail_list_item_layout);
            viewHolder.title_text = (TextView) convertView.findViewById(R.id.product_detail_list_item_title);
            viewHolder.title_text.getPaint().setFakeBoldText(true);
            viewHolder.content_text = (TextView) convertView.findViewById(R.id.product_detail_list_item_content);
            viewHolder.flagView = (ImageView) convertView.findViewById(R.id.product_detail_list_item_logo);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.product_detail_list_item_content_layout);
            convertView.setTag(viewHolder);
        }
        // A recycled row still carries the text and image children added for its previous item, so
        // they are cleared first.
        viewHolder.linearLayout.removeAllViews();

        // Sizes are set on every bind because the style may have changed since this row was
        // created.
        updateTextContentSize(itemTextSize);

        // A position past the end of the list hides the row instead of binding data.
        if (position < mlist.size()) {
            columnDetail = mlist.get(position);
            viewHolder.title_text.setText(columnDetail.getTitle());
            // Only preset rows show content; any other isPreset value falls to the title-and-arrow
            // branch further down.
            if (columnDetail.getIsPreset() == 1) {
                viewHolder.content_text.setVisibility(View.VISIBLE);
                // A nonzero show type means the content is a path opened on tap, not text to
                // display.
                if (columnDetail.getFieldShowType() != 0) {
                    fieldShowType(convertView, columnDetail);
                }
                else {
                    // Real line breaks become a literal backslash-n, carriage returns are dropped,
                    // and the next step turns backslash-n into <br/>; for example "a\r\nb" becomes
                    // "a\nb" and then "a<br/>b".
                    String content = columnDetail.getContent().replace("\n", "\\n").replace("\r", "").replace("\\r", "");
                    if (!TextUtils.isEmpty(content)) {
                        content = content.replace("\\n", "<br/>");
                        // The length is measured after <br/> substitution and must exceed 210, so
                        // 205 characters show in full while 300 become collapsible.
                        if (content.length() > 200 && (content.length() - 200) > 10) {
                            //超过200个字符的才需要支持展开和收起
                            convertView.setOnClickListener(onExpandCollapseClickListener(columnDetail));
                            if (!columnDetail.isExpand()) {
                                // This check always passes here because the length already exceeds
                                // 210; the text is cut to 200 characters plus "...".
                                if (content.length() >= 200) {
                                    content = content.substring(0, 200) + "...";
                                }
                                viewHolder.content_text.setEllipsize(TextUtils.TruncateAt.END);
                                viewHolder.content_text.setMaxLines(8);
                                viewHolder.flagView.setVisibility(View.VISIBLE);
                                viewHolder.flagView.setImageResource(R.drawable.expand_down_logo);
                                viewHolder.layout.setBackgroundResource(R.drawable.listitem_basebg);
                            }
                            else {
                                viewHolder.content_text.setEllipsize(null);
                                viewHolder.content_text.setMaxLines(Integer.MAX_VALUE);
                                viewHolder.flagView.setVisibility(View.GONE);
                                viewHolder.layout.setBackgroundColor(Color.WHITE);
                            }
                        }
                        else {
                            // Short content always shows in full, and the listener is cleared
                            // because a recycled row may still hold an expand listener.
                            viewHolder.content_text.setEllipsize(null);
                            viewHolder.content_text.setMaxLines(Integer.MAX_VALUE);
                            viewHolder.flagView.setVisibility(View.GONE);
                            viewHolder.layout.setBackgroundColor(Color.WHITE);
                            convertView.setOnClickListener(null);
                        }
                        viewHolder.linearLayout.removeAllViews();
                        // Content holding an image tag is rebuilt from child views in linearLayout
                        // instead of the single content_text.
                        if (content.contains("<img") && content.contains(">")) {
                            viewHolder.content_text.setVisibility(View.GONE);
                            viewHolder.linearLayout.setVisibility(View.VISIBLE);
                            List<MedclipImageEntity> images = MedclipImageUtil.getImgStr(content);
                            for (int i = 0; i < images.size(); i++) {
                                // Each image's source string is replaced by a marker, so "A<img
                                // ...>B" becomes "A<xsl><image><xsl>B" and the split below gives
                                // "A", "<image>", "B".
                                content = content.replace(images.get(i).getString(), "<xsl><image><xsl>");
                            }
                            String[] contents = content.split("<xsl>");
                            for (int i = 0; i < contents.length; i++) {
                                String itemString = contents[i];
                                if (itemString.trim().equals("<image>")) {
                                    View imageContentView = mInflater.inflate(R.layout.detail_imagecontent_itemlayout, null);
                                    final ImageView image = (ImageView) imageContentView.findViewById(R.id.column_detail_image);
                                    // Each "<image>" piece takes the entity at the front of the
                                    // list, so the n-th image piece pairs with the n-th entity
                                    // returned by getImgStr.
                                    MedclipImageEntity entity = images.remove(0);
                                    // The display address is a fixed base address plus the file
                                    // name cut from the entity's image path.
                                    String imageUrl = "http://img.example/TestImage/" + MedclipImageUtil.subStringImageName(entity.getImagePath());
                                    // The tag carries the address into the click handler below,
                                    // which reads it back from the view.
                                    image.setTag(imageUrl);
                                    ImageLoaderUtils.displayImageForIv(image, imageUrl, ImageLoaderUtils.ImageType.ImageTypePageBook);
                                    viewHolder.linearLayout.addView(imageContentView);
                                    image.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (mcontext != null) {
                                                // When the image is not cached and there is no
                                                // connection, a network dialog appears; otherwise
                                                // ImageShowActivity opens with the address under
                                                // "imageUrl".
                                                if (!ImageCacheStatusUtil.getStatus(mcontext, (String) image.getTag())
                                                        && !CheckInternet.getInstance(mcontext).checkInternet()) {
                                                    CheckInternet.netDialog(mcontext);

                                                }
                                                else {
                                                    Intent intent = new Intent();
                                                    intent.setClass(mcontext, ImageShowActivity.class);
                                                    intent.putExtra("imageUrl", (String) image.getTag());
                                                    mcontext.startActivity(intent);
                                                }
                                            }
                                        }
                                    });
                                }
                                else {
                                    // Each text piece between images gets its own TextView
                                    // rendered from HTML.
                                    View imageContentView = mInflater.inflate(R.layout.medclipdetail_content_itemlayout, null);
                                    TextView contentTextView = (TextView) imageContentView
                                            .findViewById(R.id.medclipdetail_content_itemlayout_text);
                                    contentTextView.setText(Html.fromHtml(contents[i]));
                                    viewHolder.linearLayout.addView(imageContentView);
                                }
                            }
                        }
                        else {
                            // Without images the single content_text shows the HTML and the image
                            // container is hidden.
                            viewHolder.linearLayout.setVisibility(View.GONE);
                            viewHolder.content_text.setVisibility(View.VISIBLE);
                            viewHolder.content_text.setText(Html.fromHtml(content));
                        }
                    }
                    else {
                        // Empty content clears the row and its listener so nothing from a recycled
                        // item remains.
                        viewHolder.content_text.setText(null);
                        viewHolder.flagView.setVisibility(View.GONE);
                        viewHolder.layout.setBackgroundColor(Color.WHITE);
                        convertView.setOnClickListener(null);
                    }
                }
            }
            else {
                // Non-preset rows show only the title with a right arrow and do not respond to
                // taps.
                viewHolder.linearLayout.removeAllViews();
                viewHolder.content_text.setText(null);
                viewHolder.content_text.setVisibility(View.GONE);
                viewHolder.flagView.setVisibility(View.VISIBLE);
                viewHolder.flagView.setImageResource(R.drawable.usercenter_right_logo);
                viewHolder.layout.setBackgroundResource(R.drawable.listitem_basebg);
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
            }

        }
        else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Shows the arrow and hides the content. Show types 1 and 2 both get the listener that opens a
     * local page, while other values add no listener here.
     */
    private void fieldShowType(View convertView, ColumnDetailVO columnDetail) {
        viewHolder.flagView.setVisibility(View.VISIBLE);
        viewHolder.flagView.setImageResource(R.drawable.usercenter_right_logo);
        viewHolder.content_text.setText(null);
        viewHolder.content_text.setVisibility(View.GONE);
        switch (columnDetail.getFieldShowType()) {
            case ColumnDetailVO.FieldDataShow:
                convertView.setOnClickListener(onPresetInfoIntentClickListener(columnDetail));
                break;
            case ColumnDetailVO.FieldWebShow:
                convertView.setOnClickListener(onPresetInfoIntentClickListener(columnDetail));
                break;

            default:
                break;
        }
    }

    /**
     * 更新字体的大小
     */
    private void updateTextContentSize(int itemTextSize) {
        // Title and content sizes both come from the same style code and are applied in sp units.
        int titleTextSize = ContentDisplayAction.getTextSizeByContentStyle(itemTextSize, ContentDisplayAction.TextStyle.TEXT_TITLE_STYLE);
        int contentTextSize = ContentDisplayAction.getTextSizeByContentStyle(itemTextSize, ContentDisplayAction.TextStyle.TEXT_CONTENT_STYLE);
        viewHolder.title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        viewHolder.content_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
    }

    /**
     * Caches the row's child views in the row's tag so binding a recycled row skips findViewById.
     */
    private class ViewHolder {
        RelativeLayout layout;
        TextView title_text;
        TextView content_text;
        ImageView flagView;
        LinearLayout linearLayout;
    }

    /**
     * Returns a listener that flips the item's expand flag and refreshes the list, so getView
     * re-binds the row in its new collapsed or expanded form.
     */
    private OnClickListener onExpandCollapseClickListener(final ColumnDetailVO columnDetail) {
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                columnDetail.setExpand(!columnDetail.isExpand());
                // Writes the same object back at its own index in the list; notifyDataSetChanged
                // then re-reads it.
                mlist.set(mlist.indexOf(columnDetail), columnDetail);
                notifyDataSetChanged();
            }
        };
        return listener;
    }

    /**
     * Returns a listener that resolves the item's content to a file under the app data root and
     * opens it only if the file exists. For show type 1 the path stays null, so a tap does
     * nothing.
     */
    private OnClickListener onPresetInfoIntentClickListener(final ColumnDetailVO columnDetail) {
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                String htmlFilePath = null;
                // A leading "/download/" is stripped from the stored content itself, so
                // "/download/12/a.html" becomes "12/a.html" and stays that way for later taps.
                if (columnDetail.getContent().startsWith("/download")) {
                    columnDetail.setContent(columnDetail.getContent().replaceFirst("/download/", ""));
                }
                switch (columnDetail.getFieldShowType()) {
                    case ColumnDetailVO.FieldWebShow:
                        // A bare relative path gets the data root prefixed, while a path already
                        // holding the root is used unchanged.
                        if (!columnDetail.getContent().contains(FileConstants.ROOT_APP_ASSETS_DATA_PATH)) {
                            htmlFilePath = FileConstants.ROOT_APP_ASSETS_DATA_PATH + columnDetail.getContent();
                        }
                        else {
                            htmlFilePath = columnDetail.getContent();
                        }
                        break;
                    default:
                        break;
                }

                if (htmlFilePath != null && new File(htmlFilePath).exists()) {
                    // The resolved absolute path is written back into the item, so a second tap
                    // finds the root already present.
                    columnDetail.setContent(htmlFilePath);
                    IntentUtil.goColumnFieldWeb(mcontext, columnDetail);
                }
            }
        };
        return listener;
    }
}
