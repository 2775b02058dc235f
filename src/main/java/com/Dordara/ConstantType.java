package com.Dordara;

/**
 * 路由中的一些常量类型
 *
 */
public class ConstantType {
	/**
	 * Week download and week collect both send "1"; the ranking URL they go with tells them apart.
	 */
	public static final String RANKING_TYPE_WEEK_DOWNLOAD = "1";  //指南下载排行榜在首页推送时的参数之一  （周下载榜）
	public static final String RANKING_TYPE_WEEK_COLLECT = "1"; //指南收藏排行榜在首页推送时的参数之一  （周收藏榜）
	public static final String RANKING_TYPE_MONTH_NEW_ONLINE_DOWNLOAD = "2";//指南下载排行榜在首页推送时的参数之一  （月度新上线榜）
}
