/*
 * Holds app-wide constants: book, purchase and VIP status codes, order codes, directory and file
 * names, and service URLs. Most URLs are built by adding a servlet path to
 * HttpConstants.DEFAULT_HOST_URL. A static initializer calls InitDataUtil.getInstance() before
 * imageCachePath is computed from InitDataUtil's data path. Most fields are final. PageSize and
 * BUY_ORDER_LIST_FILE_NAME are plain statics that any code can reassign for all later readers.
 */
package com.Dordara;

import com.Dordara.logo.InitDataUtil;
import com.obleren.epocket.constants.HttpConstants;

import java.io.File;

/**
 * 程序中使用的常量信息
 */
public class ConstantData {

	public static final int CREDIT_BUY_BOOK_ERROR = 3;
	public static final String DOWNLOAD_PACK_NAME = "download"; // 下载目录
	public static final String WARES_PACK_NAME = "wares"; // 小本单品目录
	public static final String DOWNLOAD_BROADCAST_RESEIVER_ACTION = "com.Dordara.DownloadBroadcastReceiver";
	
	/**
	 * Purchase-state codes. The same numbers recur in the other int groups (1 and 2 appear several
	 * times), so a value only means something next to the field it is compared with.
	 */
	public static final int NOT_BUY_BOOK = 0; // 点选书籍状态为未购买
	public static final int HAVE_BUY_BOOK = 1; // 点选书籍状态为以购买
	public static final int CHARGES_BOOK = 2; // 可收费
	public static final int FREE_LIMIT_BOOK = 1;//限时免费
	public static final int HAVA_UPDATE_BOOK = 2; // 有更新
	public static final int FREE_BOOK = 3; // 免费
	public static final int USER_UNLOGIN_HAVA_BUY_BOOK = 2;
	public static final String COPY_WRITE_BOOK_TYPE = "book";//版权书籍
	public static final String COPY_WRITE_GUIDE_TYPE = "guide";//版权指南
	/**
	 * VIP states run 0 to 2: not opened, opened and valid, opened but expired.
	 */
	public static final int VIP_STATUS_NOT_OPENED = 0; // VIP状态未开通
	public static final int VIP_STATUS_VALID = 1; // VIP状态开通且有效
	public static final int VIP_STATUS_INVALID = 2; // VIP状态开通但过期

	/**
	 * Order codes for the two purchase kinds, 1000 for VIP and 2000 for a single book, so the two
	 * never collide.
	 */
	public static final int WXPAY_ORDER_VIP = 1000; // 微信支付开通VIP订单码
	public static final int WXPAY_ORDER_SINGLE_BOOK = 2000; // 微信支付开通单本订单码
	/**
	 * One value for each of the four combinations of logged-in or not and network or not.
	 */
	public static enum CurrentEnvironmentState {
		UnLoginAndNet, UnLoginNoNet, LoginNoNet, LoginAndNet
	}
	public static final String APPNAME = "literature";
	public static final String APP_NAME = "epocket";
	public static final String MessPushAPPNAME = "literature_for_android";
	
	/**
	 * The service URLs below are this root plus a servlet path ending in '?', so callers can
	 * append query parameters directly.
	 */
	private static final String DEFAULT_SERVICE_ROOT = HttpConstants.DEFAULT_HOST_URL;
	
	public static final String URL =  DEFAULT_SERVICE_ROOT+"/MediaPlatformWirelessServiceForLiterature/MediaPlatformDataServlet?";
	public static final String PushURL =  DEFAULT_SERVICE_ROOT+"/MessageService/MessagePushServlet?";

	// 检查以下载书籍的用户权限
	public static final String CLINICAL_GUIDE_DOWNLOAD_CHECK = DEFAULT_SERVICE_ROOT+"/EPocketServlet/JsonBookServlet?";
	public static final String CLINICAL_GUIDE_DOWNLOAD = DEFAULT_SERVICE_ROOT+"/EPocketServlet/DownloadServlet?";
	/**
	 * Not final, so a change made anywhere affects every later reader of the page size.
	 */
	public static int PageSize = 20;
	public static final String ALIPAY_APK_NAME = "alipay_msp.apk";
	public static final String ALIPAY_APK_PACKAGENAME = "com.alipay.android.app";
	static {
		// Java runs static initializers in textual order, so this call happens before
		// imageCachePath below reads getCurrentDataPath(). Moving it below that field would
		// reverse the order.
		InitDataUtil.getInstance();
	}
	/**
	 * Resolved once at class load: the current data path, the platform separator, then
	 * "imageCache".
	 */
	public static final String imageCachePath = InitDataUtil.getCurrentDataPath()+File.separator+"imageCache";
	/**
	 * 保存在本地的下载记录文件的路径
	 */
	public static final String SAVE_DOWNLODER_RECORD_PATH = "/data/data/com.Dordara/";
	/**
	 * 保存在本地的下载记录文件的db的名字
	 */
	public static final String SAVE_DOWNLODER_RECORD_DB = "user_behavior_v2.db";
	/**
	 * 每次保存的时间周期
	 */
	public static final long SAVE_TIME = 1000 * 60 * 5;
	/**
	 *页面的来源，相应的start页面关闭之后，返回到该页面
	 */
	public static final String INTENTSOURCE = "intentSource";
	/** 书籍中心是否在其他页面有跳转过来
	 * */
	public static final String DRUGSEARCHNOTICE_ID = "id";// 书籍中心是否通过常规搜索进入
	public static final String DRUGSEARCHNOTICE_KEYWORD = "keyWord";// 书籍中心是否通过常规搜索进入
	public static final String PDF_EXTENSION_NAME = ".pdf";
	
	/**
	 * 用户相关信息
	 */
	@Deprecated
	public static final String UserInfoPackName = "userInfo"; 
	public static final String tempBatchPackage = "tempBatchPackage";
	public static final String InitPresetPackage  = "initPresetData";
	
//	for versionCode
	public static final int VERSION_CODE_USER = 47;
	public static final int VERSION_CODE_GUIDE = 51;
	public static final int VERSION_CODE_GUIDE_ADAPTER = 52;
	public static final int VERSION_CODE_DOENLOAD_GUIDE_ADAPTER = 56;
	
	
	/**
	 * 储存需要利用的服务器名称
	 */
	
	public static final String GUIDE_DOWNLOAD_RANKING = DEFAULT_SERVICE_ROOT+"/guide/guideDownLoadRanking?";
	public static final String GUIDE_COLLECT_RANKING = DEFAULT_SERVICE_ROOT+"/guide/guideCollectRanking?";
	/**
	 * GUIDE_PUSH_DATA and INVITECODE_URL resolve to the same servlet path. Only the query a caller
	 * appends tells the two requests apart.
	 */
	public static final String GUIDE_PUSH_DATA = DEFAULT_SERVICE_ROOT+"/EPocketServlet/JsonServlet?";
	
	public static final String AUTO_UPLOAD_FEEDBACK = DEFAULT_SERVICE_ROOT+"/UserService/UserDataNewServlet?";
	
	public static final String SEARCH_ALL_URL = DEFAULT_SERVICE_ROOT+"/SearchSolr/JsonServlet?";
	
	public static final String INVITECODE_URL = DEFAULT_SERVICE_ROOT+"/EPocketServlet/JsonServlet?";

	public static final String SyncFav=DEFAULT_SERVICE_ROOT+"/EPocketServlet/synServlet?";

	/** 检查指南相关 */
	public static final String NCC_EXTENSION_NAME = ".json";
	public static final String EPUB_EXTENSION_NAME = ".epub";
	/**
	 * Feature names separated by '|', kept in a single string.
	 */
	public static final String FEATURE_LIST = "noNav|pushController|browseImage|publishRecord|uploadImage|previewImage";
	public static final String Privacy_epocket_URL = "http://www.vendor.example/cn/policies/terms.html?";
	
	public static final int DRUG_WESTERN_MEDICINE_IMAGE_DOWNLOADITEMID = 162;
	public static final int INSPECTION_MANUAL_IMAGE_DOWNLOADITEMID = 559;
	public static final String BannerCache= "DrarorelLiterature/BannerCache";//中心Banner缓存目录
	/**
	 * Not final, unlike the names around it, so it can be reassigned at run time.
	 */
	public static String BUY_ORDER_LIST_FILE_NAME = "buyOrderList";
	public static final String PackageName= "DrarorelEPacket";
	public static final String PackageNameV2= "DrarorelLiterature";
	
}
