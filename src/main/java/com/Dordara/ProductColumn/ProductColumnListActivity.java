/*
 * Screen showing one product catalog's column list. onCreate reads a ProductCatalogVO from the
 * launching intent's "ProductCatalogBundle" extra, titles the screen with its name, and places a
 * ColumnListFragment, set up with the intent's "CheckType" string, into the main layout. The
 * catalog kept in productCatalog also drives the action-bar search, which does nothing when no
 * catalog was passed. A back press ends the screen with RESULT_OK and the launching intent as
 * result data.
 */
package com.Dordara.ProductColumn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.Drarorel.R;
import com.Dordara.ProductTabBarCatalog.ProductCatalogVO;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.search.view.SearchTabActivity;
import com.obleren.epocket.utils.StatisticsUtil;

public class ProductColumnListActivity extends EPocketBaseActivity
{
	/**
	 * Launching intent, kept so FinishActivity can hand it back as the result data.
	 */
	private Intent                                  homeIntent           = null;
	private ProductCatalogVO                        productCatalog       = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		StatisticsUtil.UMStatistics(mContext, "检验手册二级页面");
		// The layout must be set before setFragmentView adds the fragment into
		// product_column_main_layout, whose container is created here.
		initView();
		homeIntent = getIntent();
		Bundle bd = homeIntent.getBundleExtra("ProductCatalogBundle");
		// With no bundle, or no catalog inside it, the screen stays untitled and no fragment is
		// added.
		if (null != bd)
		{
			productCatalog = (ProductCatalogVO) bd.getSerializable("ProductCatalog");
			if (null != productCatalog)
			{
				setMyTitle(productCatalog.getCatalogName());
				String checkType = getIntent().getStringExtra("CheckType");
				ColumnListFragment fragment = new ColumnListFragment();
				fragment.setCheckType(checkType);
				setFragmentView(R.id.product_column_main_layout,fragment);
			}
		}
	}
	
	public void setFragmentView(int layout , Fragment fragment)
	{
		// Keeps the same fragment instance from being added twice.
		if(!fragment.isAdded())
		{
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(layout, fragment);
			ft.show(fragment);
			// Committing with state loss allowed means no exception if the activity state was
			// already saved.
			ft.commitAllowingStateLoss();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * 点击actionbar事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isConsume = true;
		final int id = item.getItemId();
		// 查找按钮点击事件
		if (id == R.id.action_search)
		{
			EpStatisticsUtility.onEvent(mContext, "产品列表页面", "搜索按钮");
			if (null != productCatalog)
			{
				// getSource maps the product id to a label; for ids other than 3 and 7 it passes
				// null.
				SearchTabActivity.showSearch(this, MenuCategory.valueOf(productCatalog.getProductid()),getSource(productCatalog.getProductid()));
			}
		}
		else
		{
			isConsume = super.onOptionsItemSelected(item);
		}
		return isConsume;
	}

	/**
	 * 初始化View
	 */
	private void initView()
	{
		setContentView(R.layout.product_column_main);
	}
	
	private String getSource(int productid) 
	{
		if(3 == productid){
			return "检验列表页";
		}
		else if (7 == productid) {
			return "计量工具列表页";
		}
		return null;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	private void FinishActivity()
	{
		this.setResult(Activity.RESULT_OK, homeIntent);
		this.finish();
		TransitionUtility.LeftPushInTrans(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event finishes the screen; repeats from a held key are ignored. The
		// method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			FinishActivity();
		}
		return false;
	}
}
