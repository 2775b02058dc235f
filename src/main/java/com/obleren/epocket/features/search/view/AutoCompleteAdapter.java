/*
 * Backs a suggestion drop-down. It holds a list of suggestions and renders each one as a row: the
 * keyword is greyed against the typed text, followed by up to three clickable label chips. It also
 * supplies a Filter that narrows the original list against the typed text. Both constructors give
 * the same list object to mObjects and mOriginalValues, so the displayed list and the filter
 * source start out shared. performFiltering reads mOriginalValues under mLock and picks matches by
 * defaultMode and maxMatch. publishResults records the trimmed constraint as keyword, which
 * getView passes to the grey-text helper. Touching the list's parent turns the autoCompleteOnOff
 * flag off.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.features.search.model.SuggestsInfo;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 自动完成的适配器
 */

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * The modes are bit values, so they can be combined with |, and doMatching tests them with &.
     * When the MODE_CONTAINS bit is set, the starts-with and split tests are skipped entirely.
     */
    private static final int MODE_NONE = 0;
    public static final int MODE_CONTAINS = 1;
    public static final int MODE_STARTSWITH = 2;
    public static final int MODE_SPLIT = 4;
    private static final int MAX_ONCE_MATCHED_ITEM = 5;//每次最多匹配项；
    /**
     * The static field is shared by every adapter instance. It is set by a starts-with match, so
     * the split test is skipped for that item, and it is reset before the next item is examined.
     */
    private static boolean isFound = false;
    private static int prevCount=-1;
    private static int curCount=-1;
    /**
     * The pattern matches one or more commas, periods or whitespace characters, so "red apple,pie"
     * splits into "red", "apple" and "pie".
     */
    private static final String SPLIT_SEPARATOR = "[,.\\s]+";
    /**
     * Holds the last trimmed filter constraint, or null when the constraint was empty. getView
     * uses it for highlighting.
     */
    private String keyword;
    private List<SuggestsInfo.Suggest> mObjects;
    private ArrayList<SuggestsInfo.Suggest> mOriginalValues;
    private ArrayFilter mArrayFilter;
    private LayoutInflater inflater;
    private char previewChar;
    private boolean isSupportPreview;
    private boolean isSupportFilter;
    private boolean autoCompleteOnOff = true; //设置自动完成打开关闭变量
    /**
     * Caps the number of matches per filter run. Zero or a negative value means no cap, and the
     * two-argument constructor passes -1.
     */
    private int maxMatch = 10;

    private final Object mLock = new Object();
    private OnFilterResultsListener mFilterListener;
    private int defaultMode = MODE_CONTAINS;

    private OnLabelClickListener mLabelClickListener;

    private int preHeight;
    private int simpleItemHeight;


    /**
     * The given list becomes both the displayed list and the filter source. One row is measured up
     * front.
     */
    public AutoCompleteAdapter(Context context, ArrayList<SuggestsInfo.Suggest> objects, int maxMatch) {
        previewChar = '@';
        isSupportPreview = false;
        isSupportFilter = true;
        mOriginalValues = objects;
        mObjects = objects;
        this.maxMatch = maxMatch;
        inflater = LayoutInflater.from(context);
        initViewHeight();
    }

    public AutoCompleteAdapter(Context context, ArrayList<SuggestsInfo.Suggest> objects) {
        this(context, objects, -1);
    }

    /**
     * Inflates a row without a parent and measures it with 0 specs, which is UNSPECIFIED mode with
     * size 0, so simpleItemHeight gets the row's natural height.
     */
    private void initViewHeight() {
        View view = inflater.inflate(R.layout.suggest_dropdown_item, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_item);
        layout.measure(0, 0);
        simpleItemHeight = layout.getMeasuredHeight();
    }

    public void setSupportPreview(boolean isSupportPreview) {
        this.isSupportPreview = isSupportPreview;
    }

    /**
     * With preview on, everything up to and including the first previewChar in the typed text is
     * dropped before matching.
     */
    public void setSupportPreview(boolean isSupportPreview, char previewChar) {
        this.isSupportPreview = isSupportPreview;
        this.previewChar = previewChar;
    }

    /**
     * Filtering still runs after this call, but a non-empty prefix then returns every original
     * value unchanged.
     */
    public void disableFilter() {
        isSupportFilter = false;
    }

    public List<SuggestsInfo.Suggest> getAllItems() {
        return mObjects;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycles convertView through the ViewHolder stored in its tag, so findViewById runs only
     * when a row is first inflated.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.suggest_dropdown_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.text_suggest_item);
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.label_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each call replaces the parent's touch listener with a new one. Any touch turns
        // auto-complete off, and ACTION_DOWN also hides the keyboard. Returning false leaves the
        // event to the list's own handling.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeAutoComplete();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AppUtils.hideKeyboard(v.getContext());
                }
                return false;
            }
        });

        SuggestsInfo.Suggest item = mObjects.get(position);
        String text = item.getKeyword();

        holder.textView.setText(StringUtils.getTheGreyText(keyword, text));
        // A recycled row still holds the label chips from its previous position, so they must be
        // removed before adding the current ones.
        holder.labelLayout.removeAllViews();
        List<String> labels = item.getLabels();

        // show at most three labels per suggestion
        if (!ListUtils.isEmpty(labels)) {
            // With five labels, only indices 0, 1 and 2 are inflated. Adding each chip at
            // getChildCount appends them in list order.
            for (int i = 0; i  < labels.size() && i <= 2; i++) {
                String label = labels.get(i);
                // The chip receives the row's displayed text as plain text, not the raw suggestion
                // keyword.
                View itemView = assembleItemView(holder.textView.getText().toString(), label,position);
                holder.labelLayout.addView(itemView ,holder.labelLayout.getChildCount());
            }
        }

        return convertView;
    }



    @NonNull
    private View assembleItemView(final String keyword, final String label, final int position) {
        View itemView = LayoutInflater.from(inflater.getContext()).inflate(R.layout.suggest_label_item, null);
        TextView name = (TextView) itemView.findViewById(R.id.label_name);
        name.setText(label);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLabelClickListener.onLabelClickListener(keyword, label,position);
            }
        });
        return itemView;
    }

    public boolean isAutoCompleteClose() {
        return !autoCompleteOnOff;
    }

    public void closeAutoComplete() {
        autoCompleteOnOff = false;
    }

    public void openAutoComplete() {
        autoCompleteOnOff = true;
    }

    public void setDefaultMode(int defaultMode) {
        this.defaultMode = defaultMode;
    }

    /**
     * Null or empty input goes to clear(), which empties mOriginalValues rather than mObjects.
     * Otherwise mObjects is emptied and refilled under the lock, with a notification after the
     * clear (if the list was non-empty) and another after the refill.
     */
    public void addAll(List<SuggestsInfo.Suggest> suggests) {
        if (ListUtils.isEmpty(suggests)) {
            this.clear();
        } else {
            synchronized (mLock) {
                this.clearObjects();
                mObjects.addAll(suggests);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Does nothing, and sends no notification, when the original list is null or already empty.
     */
    public void clear() {
        if (mOriginalValues != null && !mOriginalValues.isEmpty()) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
            notifyDataSetChanged();
        }
    }

    public void clearObjects() {
        if (mObjects != null && !mObjects.isEmpty()) {
            synchronized (mLock) {
                mObjects.clear();
            }
            notifyDataSetChanged();
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mLabelClickListener = listener;
    }

    public void setOnFilterResultsListener(OnFilterResultsListener listener) {
        mFilterListener = listener;
    }

    /**
     * The filter is created once, on the first call, and captures the listener set at that moment.
     * A listener set later does not reach it.
     */
    @Override
    public Filter getFilter() {
        if (mArrayFilter == null) {
            mArrayFilter = new ArrayFilter(mFilterListener);
        }
        return mArrayFilter;
    }

    private static class ViewHolder {
        TextView textView;
        LinearLayout labelLayout;
    }

    private class ArrayFilter extends Filter {
        private OnFilterResultsListener listener;

        public ArrayFilter() {
        }

        /**
         * For a Suggest, the text written into the input field is its keyword rather than the
         * object's toString.
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            CharSequence convertResult;
            if(resultValue instanceof SuggestsInfo.Suggest){
                SuggestsInfo.Suggest suggest = (SuggestsInfo.Suggest) resultValue;
                convertResult = super.convertResultToString(suggest.getKeyword());
            }else{
                convertResult = super.convertResultToString(resultValue);
            }

            return convertResult;
        }

        public ArrayFilter(OnFilterResultsListener listener) {
            this.listener = listener;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // If there is no original list, a copy of the current displayed list becomes the
            // filter source.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(mObjects);
                }
            }

            // An empty or null prefix returns a copy of every original suggestion, unfiltered.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<SuggestsInfo.Suggest> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                int colonIndex;
                // With previewChar '@', the text "to@Ap" becomes "Ap" here and then "ap" after
                // lowercasing.
                if (isSupportPreview && ((colonIndex = prefix.toString().indexOf(String.valueOf(previewChar))) != -1)) {
                    prefix = prefix.toString().substring(colonIndex + 1);
                }

                String prefixString = prefix.toString().toLowerCase();
                final ArrayList<SuggestsInfo.Suggest> newValues;
                synchronized (mLock) {
                    final int count = mOriginalValues.size();
                    newValues = new ArrayList<>(count);
                    if (isSupportFilter) {
                        doMatching(prefixString, count, newValues);
                    } else {
                        newValues.addAll(mOriginalValues);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        /**
         * Example with defaultMode 6 (STARTSWITH|SPLIT) and prefix "ap": "apple pie" matches the
         * starts-with test, so the split test is skipped. "red apple" fails the starts-with test,
         * but its split word "apple" starts with "ap", so it is added. Each item is added at most
         * once.
         */
        private void doMatching(String prefixString, int count, ArrayList<SuggestsInfo.Suggest> newValues) {
            for (int i = 0; i < count; i++) {
                SuggestsInfo.Suggest suggestBean = mOriginalValues.get(i);
                String value = suggestBean.getKeyword().toLowerCase();

                if ((defaultMode & MODE_CONTAINS) != 0) {
                    if (value.contains(prefixString)) {
                        newValues.add(suggestBean);
                    }
                } else {
                    if ((defaultMode & MODE_STARTSWITH) != 0) {
                        if (value.startsWith(prefixString)) {
                            newValues.add(suggestBean);
                            isFound=true;
                        }
                    }

                    if (!isFound && (defaultMode & MODE_SPLIT) != 0) {
                        String[] values = value.split(SPLIT_SEPARATOR);
                        for (String string : values) {
                            if (string.startsWith(prefixString)) {
                                newValues.add(suggestBean);
                                break;
                            }
                        }
                    }


                    if(isFound){
                        isFound=false;
                    }
                }


                // Stops once the result size reaches maxMatch. With maxMatch 10, the loop returns
                // right after the tenth match. A maxMatch of -1 never stops early.
                if (maxMatch > 0 && newValues.size() > maxMatch - 1) {
                    return;
                }
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (TextUtils.isEmpty(constraint)) {
                keyword=null;
            } else {
                keyword = constraint.toString().trim();
            }
        }
    }

    public interface OnFilterResultsListener {
        void onFilterResultsListener(int count);
    }

    public interface OnLabelClickListener {

        void onLabelClickListener(String keyword, String label, int position);
    }
}
