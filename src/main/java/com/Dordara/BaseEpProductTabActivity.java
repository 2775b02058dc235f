/*
 * Base activity that turns on Umeng activity-duration tracking and takes its tab tag from the name
 * of the ProductBean passed in the intent's "ProductBundle" extra.
 */
package com.Dordara;

import android.os.Bundle;

import com.Dordara.DBUtil.Bean.ProductBean;
import com.umeng.analytics.MobclickAgent;
import com.obleren.epocket.base.EPocketBaseActivity;

public class BaseEpProductTabActivity extends EPocketBaseActivity {

	/**
	 * Stays empty when the bundle or the product is missing.
	 */
	String tabTag="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.openActivityDurationTrack(true);
		Bundle bundle=getIntent().getBundleExtra("ProductBundle");
		if(bundle!=null){
			ProductBean sProduct=(ProductBean) bundle.getSerializable("Product");
			if(sProduct!=null)
				this.tabTag=sProduct.getProductName();
		}
	}

}
