/*
 * Gathers the int product IDs used to tag modules and screens, and maps some of them to display
 * names. getProductName switches on the ID and returns a name only for 3, 5, 6, 7, 9, 10 and
 * productID_all. Every other ID gets null, including 4, 8, 11, 12, 13 to 16, and the 200- and
 * 300-series values.
 */
package com.Dordara.DBUtil.Bean;

/**
 * 指南/图书/病例库 各功能模块的ProductID
 */
public class FunctionProductID {

	public static final int productID_3 = 3;
	public static final int productID_4 = 4;
	public static final int productID_5 = 5;
	public static final int productID_6 = 6;
	public static final int productID_7 = 7;
	public static final int productID_8 = 8;
	public static final int productID_9 = 9;
	public static final int productID_10 = 10;
	public static final int productID_11 = 11;
	public static final int productID_12 = 12;
	
	/**
	 * Marked deprecated, and getProductName has no case for it, so it maps to null.
	 */
	@Deprecated
	public static final int productID_JinXing = 100;
	
	public static final int PRODUCT_ID_COURSE = 16;//课程ProductID
	public static final int PRODUCT_ID_JOURNAL = 15;//期刊ProductID
	public static final int PRODUCT_ID_DISEASE = 14;//疾病ProductID
	public static final int PRODUCT_ID_DISCUSSION_CIRCLE = 13;//圈子ProductID
	
	public static final int ProductID_IndexSearch = 200;// 搜索界面
	public static final int ProductID_IndexMe = 201;// 我的界面
	
	// 登录界面请求数据的productID
	public static final int ProductID_Login = ProductID_IndexMe;

	// 全部的,用于搜索
	public static final int productID_all = -1;
	
	public static final int PRODUCTID_WEEK_READ_LIST = 301;        //一周浏览List
	public static final int PRODUCTID_WEEK_COLLECT_LIST = 302;     //一周收藏List
	public static final int PRODUCTID_MONTH_NEW_ONLINE_READ_LIST = 303;    //最新一个月上线内容浏览排行榜List

	public static String getProductName(int productID) {
		// Starts as null, so an ID that matches no case falls through the switch and returns null.
		// For example, 7 returns "计量工具" while 8 returns null.
		String productName = null;
		switch (productID) {
		case productID_3:
			productName = "检验手册";

			break;
		case productID_5:

			productName = "药典";
			break;
		case productID_6:
			productName = "临床指南";

			break;
		case productID_7:

			productName = "计量工具";
			break;
		case productID_9:
			productName = "医学图书";

			break;
		case productID_10:
			productName = "病例库";
			break;
		case productID_all:
		    
			productName = "指南/图书/病例库-全部搜索";
			
			break;
		}
		return productName;

	}
}
