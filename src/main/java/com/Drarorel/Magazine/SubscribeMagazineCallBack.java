/*
 * Lets a caller refresh its views after a subscription succeeds.
 */
package com.Drarorel.Magazine;

public interface SubscribeMagazineCallBack {
	/**
	 * 订阅或者取消后刷新
	 */
	void afterSubScribeCallBack();
}
