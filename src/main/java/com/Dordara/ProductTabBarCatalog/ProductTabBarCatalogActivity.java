/*
 * onCreate reads the product and an optional tab list from the intent bundle and finishes when no
 * product is found. It then backs a ViewPager and tab strip with tabBarList. Each page is a new
 * TabBarListFragment whose arguments carry that tab's TabBarVO under "tabbar_key".
 */
package com.Dordara.ProductTabBarCatalog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.Drarorel.R;
import com.Dordara.BaseEpProductTabActivity;
import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.util.TabBarVO;
import com.Dordara.view.tabview.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品目录页面:产品(药品 5、检验 3、计量工具 7)的分类目录,每个标签页一个 TabBarListFragment。
 * intent 的 "ProductBundle" 中带 "Product"(ProductBean),可带 "TabBarList"(TabBarVO 列表);
 * 没有标签列表时只有一个标签页,显示产品的顶层目录。
 */
public class ProductTabBarCatalogActivity extends BaseEpProductTabActivity {

	private ProductBean product;

	private List<TabBarVO> tabBarList = new ArrayList<TabBarVO>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_tab_bar_catalog_main);
		Bundle bundle = getIntent().getBundleExtra("ProductBundle");
		if (bundle != null) {
			product = (ProductBean) bundle.getSerializable("Product");
			Serializable tabs = bundle.getSerializable("TabBarList");
			// The instanceof check skips an absent or non-list extra. The cast does not check the
			// element types.
			if (tabs instanceof List) {
				tabBarList.addAll((List<TabBarVO>) tabs);
			}
		}
		if (product == null) {
			finish();
			return;
		}
		setTitle(product.getProductName());
		if (tabBarList.isEmpty()) {
			// The fallback tab carries a null object, which TabBarVO uses for the top level.
			tabBarList.add(new TabBarVO(product.getProductName(), null));
		}

		ViewPager viewPager = (ViewPager) findViewById(R.id.product_tab_bar_catalog_viewpager);
		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.product_tab_bar_catalog_tabs);
		viewPager.setAdapter(new CatalogPagerAdapter(getSupportFragmentManager()));
		tabStrip.setViewPager(viewPager);
	}

	public ProductBean getProduct() {
		return product;
	}

	/**
	 * FragmentPagerAdapter calls getItem only when the manager does not already hold the fragment
	 * for a position, so the arguments are built here. getCount follows tabBarList, which is
	 * filled before setAdapter.
	 */
	private class CatalogPagerAdapter extends FragmentPagerAdapter {

		CatalogPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			TabBarListFragment fragment = new TabBarListFragment();
			Bundle args = new Bundle();
			args.putSerializable("tabbar_key", tabBarList.get(position));
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return tabBarList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabBarList.get(position).getTabTitle();
		}
	}
}
