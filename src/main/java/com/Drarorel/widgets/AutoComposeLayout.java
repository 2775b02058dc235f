/*
 * Lays out label TextViews in wrapped horizontal rows inside this vertical layout. The width
 * budget is the screen width minus this view's padding, computed once at construction. Each label
 * is wrapped in its own layout and measured unconstrained, with a 2×5dip allowance added. It joins
 * the current row only while the row's remaining width is strictly greater than that amount;
 * otherwise a new row is started. The first row always starts with a reference view. Clicking a
 * label passes the LableVO stored in the view's tag to the registered listener.
 */
package com.Drarorel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.Drarorel.search.LableVO;
import com.AlvaTor.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoComposeLayout extends LinearLayout {
	private int avaiableSpaceWidth=0;
	private List<LableVO> lableList=new ArrayList<LableVO>();
	
	public AutoComposeLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public AutoComposeLayout(Context context) {
		this(context, null);
	}
	

	private void initView(){
		this.setOrientation(VERTICAL);
		if(avaiableSpaceWidth==0){
			// The budget is computed once; later padding or rotation changes do not update it.
			avaiableSpaceWidth=getAvaiableSpaceWidth();
		}
		lableList.clear();
	}
	protected void buildRowViewLayout(List<LableVO> lableList) {
		// Each build throws away all earlier rows and starts again from the first row.
		removeAllViewsInLayout();
		LinearLayout itemRowLayout = buildRowViewLinearLayout();
		
		// 添加参考TextView
		itemRowLayout.addView(getTitleReferView());

		List<View> lableViewList = new ArrayList<View>();
		// 构造Lable像素TextView
		for (LableVO lable : lableList) {
			// A null entry makes getLableItemView return null, so the chained getLableView call
			// would throw; lists must not contain null.
			View lableView = getLableItemView(lable).getLableView();
			lableViewList.add(lableView);
		}

		
		// One LayoutParams object is shared by every label. Its 5dip margins on each side count in
		// the wrapper's measured width.
		LayoutParams childviewLayoutParam=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		int margin=DensityUtil.dip2px(getContext(), 5);
		childviewLayoutParam.setMargins(margin, margin, margin, margin);

		for (View childView : lableViewList) {
			LinearLayout childViewLayout = new LinearLayout(getContext());
			childViewLayout.addView(childView,childviewLayoutParam);
			// Worked case with 5dip = 10px, so the allowance is 20px: a row with 300px left takes
			// a wrapper measuring 250 (counted 270). With 280 left the same wrapper goes to a new
			// row. A label wider than a whole row is still placed alone on its new row.
			if (getReleaseRowLayoutWidth(itemRowLayout) > getViewMeasureWidth(childViewLayout)) {
				itemRowLayout.addView(childViewLayout);
			} else {
				itemRowLayout = buildRowViewLinearLayout();
				itemRowLayout.addView(childViewLayout);
			}
		}
		//如果当前行剩余的空间小于2dip宽，则再增加一行
		int currentRowReleaseSize=getReleaseRowLayoutWidth(itemRowLayout);
		if(currentRowReleaseSize<DensityUtil.dip2px(getContext(), 2)){
			// buildRowViewLinearLayout already adds the empty row to this layout; the reassignment
			// has no other effect.
			itemRowLayout=buildRowViewLinearLayout();
		}
	}

	public void setLableList(List<LableVO> lableList){
		// A null list leaves the current labels and rows unchanged; otherwise the labels are
		// copied in and the rows are rebuilt.
		if(lableList!=null){
			this.lableList.clear();
			this.lableList.addAll(lableList);
			buildRowViewLayout(this.lableList);
		}
	}
	
	// Lable点击事件
	public interface OnLableItemClickListener {
		public void onClick(LableVO lable);
	}

	private OnLableItemClickListener onLableItemClickListener;

	public void setOnLableItemClickListener(
			final OnLableItemClickListener onLableItemClickListener) {
		this.onLableItemClickListener = onLableItemClickListener;
	}
	
	public void removeAllLable(){
		lableList.clear();
		removeAllViewsInLayout();
		// Requests a redraw after the views are removed.
		postInvalidate();
	}

	/**
	 * 新增一行的LinearLayout
	 * 
	 * @return
	 */
	protected LinearLayout buildRowViewLinearLayout() {
		LinearLayout itemRowLayout = new LinearLayout(getContext());
		itemRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The row is attached here, so each call adds a row whether or not a label is put in it.
		addView(itemRowLayout, getLinearLayoutParams());
		return itemRowLayout;
	}

	protected LayoutParams getLinearLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 获取可用的像素宽度
	 * 
	 * @return
	 */
	private int getAvaiableSpaceWidth() {
		DisplayMetrics dm=new DisplayMetrics();
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		// Padding is subtracted once. For example, a 1080px screen with 10px padding on each side
		// gives 1080 - 20 = 1060.
		return screenWidth - (getPaddingLeft() + getPaddingRight());
	}

	/**
	 * 获取剩余空间宽度
	 * 
	 * @param itemRowLayout
	 * @return 宽度
	 */
	private int getReleaseRowLayoutWidth(LinearLayout itemRowLayout) {
		// Subtracts each child's measured width plus allowance from the budget; the result can go
		// negative. Every child is measured again on each call.
		int totalSize = avaiableSpaceWidth;
		if (itemRowLayout.getChildCount() > 0) {
			
			for (int i = 0; i < itemRowLayout.getChildCount(); i++) {
				int childViewWidth=getViewMeasureWidth(itemRowLayout.getChildAt(i));
				totalSize -=childViewWidth;
				
			}
		}
		return totalSize;
	}

	/**
	 * 构造参考TextView
	 * 
	 * @return
	 */
	private TextView getTitleReferView() {
		// 添加参考textView
		TextView titleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.search_lable_refer_view, null);
		// Inflating with a null parent drops the XML root's layout params, so they are set here.
		titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		return titleView;
	}

	private LableVO getLableItemView(LableVO lable) {
		if (lable == null) {
			return null;
		} else {
			// 构造Lable的TextView
			TextView lableTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.search_lable_item, null);
			lableTextView.setText(lable.getLableName());
			// The VO and its view point at each other; the click handler reads the VO back from
			// the tag. The listener is looked up at click time, so one set after building still
			// applies.
			lable.setLableView(lableTextView);
			lableTextView.setTag(lable);
			lableTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LableVO lable = (LableVO) v.getTag();
					if (onLableItemClickListener != null) {
						onLableItemClickListener.onClick(lable);
					}
				}
			});
			return lable;
		}
	}
	
	
	/**
	 * 默认Lable item的左右各加5dip以供展示使用
	 * @return
	 */
	protected int getLableItemViewMarginWidth(){
		return DensityUtil.dip2px(getContext(), 5);
	}
	
	private int getViewMeasureWidth(View view){  
	      
		// UNSPECIFIED specs give the view's natural size, free of any parent limit.
		int w = View.MeasureSpec.makeMeasureSpec(0,  
                View.MeasureSpec.UNSPECIFIED);  
        int h = View.MeasureSpec.makeMeasureSpec(0,  
                View.MeasureSpec.UNSPECIFIED);  
          
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        int width=view.getMeasuredWidth();
        Log.i("getViewMeasureWidth", "\n@@@@@@"+height+","+width);
        // Every measurement is logged, and twice the per-side allowance is added to the measured
        // width.
        return width+getLableItemViewMarginWidth()*2;
    } 
}
