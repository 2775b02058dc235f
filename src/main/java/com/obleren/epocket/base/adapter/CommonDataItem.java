package com.obleren.epocket.base.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of a {@link CommonAdapter} / {@link RecyclerAdapter}: the layout the row is inflated
 * from, and for each view id of that layout the values bound to it. The adapter applies the
 * values in order; by their type:
 * <ul>
 * <li>CharSequence: the text of a TextView, the image url of an ImageView</li>
 * <li>Boolean: checked state of a Checkable view, else visibility (true VISIBLE, false GONE)</li>
 * <li>Integer: a colour resource is the text colour of a TextView, a drawable resource the image
 * of an ImageView (else the background), a string resource the text; any other number is shown
 * as text</li>
 * <li>View.OnClickListener: the click listener of the view</li>
 * <li>any other value is left to the adapter's ViewHooker</li>
 * </ul>
 * e.g. bindView(R.id.tv_title, "Title", R.color.gray) shows "Title" in gray.
 */
public class CommonDataItem {

    private final int layoutId;

    /** view id -> values, in binding order */
    private final Map<Integer, List<Object>> bindMap = new LinkedHashMap<>();

    /** the data the row stands for, read back by click handlers */
    private Object tag;

    private Map<String, Object> tagMap;

    public CommonDataItem(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Replaces whatever was bound to the view before with the given values.
     */
    public CommonDataItem bindView(int viewId, Object... values) {
        List<Object> list = new ArrayList<>();
        if (values == null) {
            // bindView(id, (Object[]) null) still binds a single null value
            list.add(null);
        } else {
            for (Object value : values) {
                list.add(value);
            }
        }
        bindMap.put(viewId, list);
        return this;
    }

    /**
     * Adds one more value to the view, after those bound before.
     */
    public CommonDataItem addBind(int viewId, Object value) {
        List<Object> list = bindMap.get(viewId);
        if (list == null) {
            list = new ArrayList<>();
            bindMap.put(viewId, list);
        }
        list.add(value);
        return this;
    }

    /**
     * The values bound to the view, null when nothing is bound to it.
     */
    public List<Object> getBindValues(int viewId) {
        return bindMap.get(viewId);
    }

    /**
     * All bindings of this row: view id -> values.
     */
    public Map<Integer, List<Object>> getBindMap() {
        return bindMap;
    }

    public void removeBind(int viewId) {
        bindMap.remove(viewId);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void putTag(String key, Object value) {
        if (tagMap == null) {
            tagMap = new HashMap<>();
        }
        tagMap.put(key, value);
    }

    /**
     * The value put under the key, null when there is none.
     */
    public Object getTag(String key) {
        return tagMap == null ? null : tagMap.get(key);
    }
}
