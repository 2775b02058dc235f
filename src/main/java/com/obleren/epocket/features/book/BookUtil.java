/*
 * Static helpers for the book feature: they build download URLs and on-disk paths, start a
 * download after network, data-limit and login checks, find a downloaded book by probing fixed
 * file locations, open it in the EPUB or PDF reader, delete it with its history and reading state,
 * and choose the default book category. Book files live under <root>/<book product id>/<bookId>/,
 * where root is either the download folder or the path from getDiscardDownloadFilePath, and
 * getLocalBookPath checks both. Reading positions are kept in user storage under keys made of the
 * book's file path plus a fixed suffix, so deleteBook must clear them through the same path.
 */
package com.obleren.epocket.features.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.Drarorel.R;
import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.ConstantDialog;
import com.Dordara.DeviceUniqueUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.util.ToastUtils;
import com.galvirio.EpubDetailActivity;
import com.galvirio.tool.EpubUtils;
import com.galvirio.tool.Preferences;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.category.BookCatalogBean;
import com.obleren.epocket.features.book.category.BookTypeBean;
import com.obleren.epocket.features.book.details.BookDetailBean;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.LogUtil;
import com.obleren.epocket.utils.io.FileUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 图书相关的工具类
 */
public class BookUtil {

    /**
     * Event name posted once by deleteBook, with a null payload, after at least one
     * download-history row was removed.
     */
    public static final String EVENT_DEL_BOOK = "EVENT_DEL_BOOK";
    public static final String EVENT_BOOK_WX_PAY_RESULT="EVENT_BOOK_WX_PAY_RESULT";
    /**
     * Suffixes appended to a book's local file path to form per-book storage keys; the getters
     * below read them with default 0, and deleteBook removes all three.
     */
    private static final String KEY_LAST_READ_CHAPTER_INDEX = "KEY_LAST_READ_CHAPTER_INDEX";
    private static final String KEY_LAST_READ_CHAPTER_TAG_INDEX = "KEY_LAST_READ_CHAPTER_TAG_INDEX";
    private static final String KEY_LAST_READ_PAGE_INDEX = "KEY_LAST_READ_PAGE_INDEX";



    /**
     * The device identifier is sent as the deviceTicket query parameter, e.g. bookId 42 gives
     * <host>/v2/book/42/file?deviceTicket=<device info>.
     */
    public static String getDownloadUrl(int bookId) {
        return HttpConstants.DEFAULT_HOST_URL + "/v2/book/" + bookId + "/file?deviceTicket=" + DeviceUniqueUtil
                .getDeviceUniqueInfo(EPocketApplicationDelegate.getInstance());
    }

    /**
     * Falls back to the English title when the Chinese one is null or empty; the result may still
     * be null if both are.
     */
    public static String getBookName(String cnTitle, String enTitle) {
        return !TextUtils.isEmpty(cnTitle) ? cnTitle : enTitle;
    }

    /**
     * A null bean or a null book VO counts as not free; otherwise the current price and charge
     * type decide, through the overload below.
     */
    public static boolean isFreeBook(BookDetailBean bookDetailBean) {
        return bookDetailBean != null && bookDetailBean.getBookVo() != null
                ? isFreeBook(bookDetailBean.getBookVo().getCuPrice(),bookDetailBean.getBookVo().getChargeType()) : false;

    }

    /**
     * The result ends with a separator, so getDownloadFilePath can append the id directly, e.g.
     * <download folder>/<product id>/42.
     */
    public static String getDownloadRootPath() {
        return InitDataUtil.getInstance().getDownLoadFileFolderPath()
                + File.separator
                + MenuCategory.MENU_CATEGORY_BOOK.getProductId()
                + File.separator;
    }

    public static String getDownloadFilePath(int bookId) {
        return getDownloadRootPath() + bookId;
    }

    /**
     * Checks run in a fixed order, each showing its own prompt and stopping: arguments, any
     * network at all, the mobile-data limit, then login.
     */
    public static void downloadBook(final Activity activity, BookDetailInfo bookDetailInfo) {
        if (activity == null || bookDetailInfo == null) {
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }


        // Blocks only when the mobile-data allowance is switched off and Wi-Fi is not enabled;
        // with the allowance on, a mobile connection is accepted.
        if (!AppUseStateShareService.getInstance(activity).get3GNetLimitState() && !AppUtils.isWifiEnable()) {
            ConstantDialog.showNetLimitDialog(activity);
            return;
        }

        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.unLoginNewDialog(activity, activity.getString(R.string.tips_login_buy_book));
            return;
        }

        // The archive is saved as <root>/<id>/<id>.zip, the same per-book folder that
        // getLocalBookPath probes and deleteBookFileFolder removes.
        final String downLoadFileName = getDownloadFilePath(bookDetailInfo.getId()) + File.separator + bookDetailInfo
                .getId() + ".zip";
        final String downloadUrl = getDownloadUrl(bookDetailInfo.getId());
        DownloaderTaskManager.getInstance()
                .startDownload(downloadUrl, downLoadFileName, String.valueOf(bookDetailInfo.getId()), DownloaderTaskManager.ITEM_TYPE_BOOK,bookDetailInfo);
    }

    /**
     * 是否已购买该图书
     *
     * @param buyStatus
     * @return
     */
    public static boolean haveBoughtBook(int buyStatus) {
        // Returns true only for a logged-in user with status 1; status 0, any other value, or a
        // logged-out user gives false.
        if (UserRepository.getInstance().isLogin()) {
            if (buyStatus == 0) {
                return false;
            } else if (buyStatus == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用户是否已经成为VIP
     *
     * @param vipStatus
     * @return
     */
    public static boolean isVIP(int vipStatus) {
        return vipStatus == 1;
    }

    /**
     * 用户是否没有成为VIP
     *
     * @param vipStatus
     * @return
     */
    public static boolean isNotOpenedVIP(int vipStatus) {
        return vipStatus == 0;
    }

    /**
     * 查看本地是否存在图书
     *
     * @param bookId
     * @return
     */
    public static boolean isExistLocalBook(int bookId) {
        // Existence depends entirely on getLocalBookPath, so a book with neither an .epub nor a
        // .pdf file in either root counts as absent.
        return !TextUtils.isEmpty(getLocalBookPath(bookId));
    }

    /**
     * Probes four files in order: EPUB in the download folder, EPUB in the discard folder, PDF in
     * the download folder, PDF in the discard folder. The first that exists wins, e.g. book 42
     * with only <discard>/<type>/42/42.pdf returns that path, and null is returned when none
     * exists.
     */
    public static String getLocalBookPath(int bookID) {
        //规则是优先找epub
        int bookType = MenuCategory.MENU_CATEGORY_BOOK.getProductId();
        final String fileUrl = InitDataUtil.getInstance().getDownLoadFileFolderPath()
                + File.separator + bookType + File.separator + bookID + File.separator + bookID + ".epub";
        final String fileUrl_back = InitDataUtil.getInstance().getDiscardDownloadFilePath()
                + File.separator + bookType + File.separator + bookID + File.separator + bookID + ".epub";
        final File file = new File(fileUrl);
        final File file_back = new File(fileUrl_back);

        final String pdfFileUrl = InitDataUtil.getInstance().getDownLoadFileFolderPath()
                + File.separator + bookType + File.separator + bookID + File.separator + bookID + ".pdf";
        final String pdfFileUrl_back = InitDataUtil.getInstance().getDiscardDownloadFilePath()
                + File.separator + bookType + File.separator + bookID + File.separator + bookID + ".pdf";
        final File pdfFile = new File(pdfFileUrl);
        final File pdfFile_back = new File(pdfFileUrl_back);

        String filePath=null;
        if (file.exists() || file_back.exists()) {
            if (file.exists()) {
                filePath=fileUrl;
            }else{
                filePath=fileUrl_back;
            }
        } else if (pdfFile.exists() || pdfFile_back.exists()) {
            if (pdfFile.exists()) {
                filePath=pdfFileUrl;
            }else{
                filePath=pdfFileUrl_back;
            }
        }
        return filePath;
    }

    /**
     * 查看本地的的文件地址是不是以.pdf结尾
     * @param filePath
     * @return
     */
    public static boolean isPdfWhenLocalFile(String filePath){
        return !TextUtils.isEmpty(filePath)&&filePath.endsWith(".pdf");
    }

    /**
     * 查看本地的的文件地址是不是以.epub 结尾
     * @param filePath
     * @return
     */
    public static boolean isEpubWhenLocalFile(String filePath){
        return !TextUtils.isEmpty(filePath)&&filePath.endsWith(".epub");
    }
    /**
     * 删除图书
     *
     * @param bookIds
     */
    public static void deleteBook(final int... bookIds) {
        if (bookIds == null || bookIds.length == 0) {
            return;
        }
        boolean isDeleteFileSuccess = false;
        for (int bookId : bookIds) {
            String localBookPath = getLocalBookPath(bookId);
            final boolean isDeleteSuccess = deleteBookFileFolder(bookId);
            // The history row is removed only when folder deletion did not throw. The event flag
            // becomes true when at least one id actually removed a row.
            if (isDeleteSuccess) {
                isDeleteFileSuccess |= DownloadHistoryDao.deleteItemById(String.valueOf(bookId), DownloaderTaskManager.ITEM_TYPE_BOOK) > 0;
            }
            // Books with no local file skip this cleanup, since there is no path to build the keys
            // from.
            if (!TextUtils.isEmpty(localBookPath)) {
                Preferences preferences = new Preferences(EPocketApplicationDelegate.getInstance());
                preferences.setExitPageIndex(localBookPath, 0);//删除之前首先要移除默认的阅读状态
                EPocketUserStorage.getInstance().remove(localBookPath + KEY_LAST_READ_CHAPTER_INDEX);
                EPocketUserStorage.getInstance().remove(localBookPath + KEY_LAST_READ_CHAPTER_TAG_INDEX);
                EPocketUserStorage.getInstance().remove(localBookPath + KEY_LAST_READ_PAGE_INDEX);
                EpubUtils.clearLocalInfo(String.valueOf(bookId));
            }
        }
        // One event covers the whole batch, not one per id.
        if (isDeleteFileSuccess) {
            BaseEvent<BookDetailInfo> baseEvent = new BaseEvent<>(null);
            baseEvent.setEventName(EVENT_DEL_BOOK);
            EventBus.getDefault().post(baseEvent);
        }
    }

    /**
     * 删除图书目录
     *
     * @param bookId
     * @return
     */
    private static boolean deleteBookFileFolder(int bookId) {
        int bookType = MenuCategory.MENU_CATEGORY_BOOK.getProductId();
        final String bookFolder = InitDataUtil.getInstance().getDownLoadFileFolderPath()
                + File.separator + bookType + File.separator + bookId;
        final String sysBookFolder = InitDataUtil.getInstance().getDiscardDownloadFilePath()
                + File.separator + bookType + File.separator + bookId;

        boolean resultFlag = true;
        try {
            FileUtils.deleteFile(bookFolder);
            FileUtils.deleteFile(sysBookFolder);
        } catch (Exception e) {
            e.printStackTrace();
            resultFlag = false;
        }
        return resultFlag;
    }

    /**
     * //规则是优先打开epub，再pdf
     *
     * @param activity
     */
    public static void openBook(Activity activity, BookDetailInfo bookDetailInfo) {

        if (activity != null) {
            Analyzer.identifyUser();
            final int bookId = bookDetailInfo.getId();
            final Context appContext = activity.getApplicationContext();
            // The last-read-time update runs on the IO scheduler in parallel with opening the
            // reader, so the reader does not wait for it. The application context captured above
            // is used in the callback because it may fire after the activity is gone.
            DownloadHistoryDao.updateLastReadTimeById(String.valueOf(bookId))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            LogUtil.d("图书阅读时间更新" + (aBoolean ? "成功" : "失败"));
                            // Listeners get the local broadcast only when the database update
                            // reports success; failures are just logged.
                            if (aBoolean) {
                                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent
                                        ("xsl.epocket.book.READ"));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtil.d(throwable, "图书阅读时间更新失败");
                        }
                    });

            String bookPath = BookUtil.getLocalBookPath(bookId);
            // An unfinished download or missing file leads to the damaged-file dialog, which tells
            // the user to delete and re-download the book.
            if (TextUtils.isEmpty(bookPath)) {
                showDamageFileDialog(activity);
            } else {
                String bookIdStr = String.valueOf(bookId);
                String bookTitle = bookDetailInfo.getCnTitle();
                String itemType="图书";
                if(BookUtil.isEpubWhenLocalFile(bookPath)){
                    // The save path drops the extension, e.g. .../42/42.epub gives .../42/42, and
                    // is passed to the EPUB reader with the file path.
                    String savePath = bookPath.substring(0, bookPath.lastIndexOf("."));
                    activity.startActivity(EpubDetailActivity.getStartIntent(activity, bookPath, savePath, bookIdStr, bookTitle, itemType));
                }else if(isPdfWhenLocalFile(bookPath)){
                    IntentUtil.goMuPDF(activity, bookPath, bookIdStr, bookTitle, itemType);
                }
            }
        }
    }

    /**
     * 文件损坏弹窗
     *
     * @param activity
     */
    private static void showDamageFileDialog(Activity activity) {
        // A single-button dialog; its only button just dismisses it.
        final BaseDialog baseDialog = new BaseDialog(activity, 1);
        baseDialog.show();
        baseDialog.setBtnName("知道了", null, null);
        baseDialog.setTitleText("文件已损坏");
        baseDialog.setContent("文件好像被损坏了，您可以长按封面删除该书，然后从『已购图书』中重新下载。");

        baseDialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener() {

            @Override
            public void onButtonClick(View upBtn) {
                baseDialog.dismiss();
            }
        });
    }

    /**
     * 显示分类图片，id为-1时显示默认图片，否则显示网络图片
     *
     * @param imageView
     * @param bookCatalog
     */
    public static void setBookCatalogImage(ImageView imageView, BookCatalogBean bookCatalog) {
        // The id -1 marks the built-in entry that shows the local drawable; every other catalog is
        // loaded from its image URL.
        if (bookCatalog.getId() == -1) {
            imageView.setImageResource(R.drawable.icon_bookslist_rmtj_n);
        } else {
            ImageLoaderUtils.displayImageForIv(imageView, bookCatalog.getCategoryImage(), ImageLoaderUtils
                    .defaultBookCatalogOpts);
        }
    }

    /**
     * 删除图书的记录
     */
    public static void deleteBookRecord() {
        // Runs on a worker thread: it removes the whole book folder under the download root and
        // the book history rows for every user, while files under the discard root stay.
        AppUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                String rootPath = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator
                        + MenuCategory.MENU_CATEGORY_BOOK.getProductId() + File.separator;
                FileUtils.deleteFile(rootPath);
                DownloadHistoryDao.deleteItemForAllUser(DownloaderTaskManager.ITEM_TYPE_BOOK);
            }
        });
    }

    /**
     * 是否是免费图书
     *
     * @param price 图书的现价
     * @return
     */
    public static boolean isFreeBook(String price,int payType) {
        // Charge type 1 is free regardless of price.
        if(payType==1){
            return true;
        }

        try {
            // Any other book counts as not free only when the price is non-zero and the
            // share-for-free-book state is NOT_AVAILABLE, e.g. price "0" gives true and price
            // "9.9" with the state available also gives true. An unparsable price gives false.
            double priceDouble = Double.parseDouble(price);
            return priceDouble != 0 && EPocketConfigRepository.getInstance().getShareGetFreeBookState() == EPocketConfigRepository
                    .ShareGetFreeBookState.NOT_AVAILABLE ? false : true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取Book最后阅读的章节
     *
     * @param ePubFilePath
     * @return
     */
    public static int getBookReadChapterIndex(String ePubFilePath) {
        return EPocketUserStorage.getInstance().getIntValue(ePubFilePath + KEY_LAST_READ_CHAPTER_INDEX, 0);
    }

    /**
     * 获取Book最后阅读的页数
     *
     * @param ePubFilePath
     * @return
     */
    public static int getBookReadPageIndex(String ePubFilePath) {
        return EPocketUserStorage.getInstance().getIntValue(ePubFilePath + KEY_LAST_READ_PAGE_INDEX, 0);
    }


    /**
     * 获取Book最新阅读的index
     *
     * @param ePubFilePath
     * @return
     */
    public static int getBookReadTagIndex(String ePubFilePath) {
        return EPocketUserStorage.getInstance().getIntValue(ePubFilePath + KEY_LAST_READ_CHAPTER_TAG_INDEX, 0);
    }

    /**
     * 有第二位小数时保留两位小数，只有第一位小数时保留一位小数，否则输出整数
     *
     * @param voucherMoney
     * @return
     */
    public static String getVoucherMoney(double voucherMoney) {
        // Picks the shortest form: 12.34 gives 1234, whose last digit is 4, so "12.34"; 12.5 gives
        // 1250, then 125 % 10 = 5, so "12.5"; 12.0 reaches the integer cast and gives "12".
        if (Math.round(voucherMoney * 100) % 10 != 0) {
            return String.format("%.2f", voucherMoney);
        } else if ((voucherMoney * 10) % 10 != 0) {
            return String.format("%.1f", voucherMoney);
        }
        return String.valueOf((int) voucherMoney);
    }


    /**
     * 存储最近科室的数据
     *
     * @param departmentBean
     */
    public static void storeLastCategory(DepartmentBean departmentBean) {
        // getDefaultCategory reads this value back first, ahead of every other fallback.
        EPocketStorage.getInstance().setObjectForKey("KEY_LAST_BOOK_DEPARTMENT", departmentBean);
    }

    /**
     * 保存最近选中的type
     *
     * @param bookTypeBean
     */
    public static void storeLastBookType(BookTypeBean bookTypeBean) {
        EPocketStorage.getInstance().setObjectForKey("KEY_LAST_BOOK_TYPE", bookTypeBean);
    }

    /**
     * 获取第一次打开书城，默认选中的图书分类
     *
     * @return
     */

    public static DepartmentBean getDefaultCategory() {
        //获取上次用户记录,如果有则返回
        DepartmentBean departmentBean = EPocketStorage.getInstance().getObjectForKey(
                "KEY_LAST_BOOK_DEPARTMENT", DepartmentBean.class);
        // A stored department is used only when its id is positive.
        if (departmentBean != null && departmentBean.getId() > 0) {
            return departmentBean;
        }
        // An entry under the older category key is read once and then cleared, whatever it held,
        // so later calls no longer fall back to it.
        BookCatalogBean bookCatalogBean = EPocketStorage.getInstance().getObjectForKey(
                "KEY_LAST_BOOK_CATEGORY", BookCatalogBean.class);
        //清除老数据
        EPocketStorage.getInstance().setObjectForKey("KEY_LAST_BOOK_CATEGORY", null);
        if (bookCatalogBean != null && bookCatalogBean.getId() > 0) {
            // The old catalog entry is converted to a department carrying its id, parent id, name
            // and image.
            departmentBean = new DepartmentBean(bookCatalogBean.getId()
                    , bookCatalogBean.getParentId()
                    , bookCatalogBean.getCategoryName()
                    , bookCatalogBean.getCategoryImage());
        } else {
            departmentBean = AppUtils.getInterestingDepartment();
        }
        //如果感兴趣的没有，获取书籍分类的科室第一个。
        if (departmentBean == null && !ListUtils.isEmpty(EPocketConfigRepository.getInstance().getBookCatalogList())) {
            departmentBean = EPocketConfigRepository.getInstance().getBookCatalogList().get(0);
        }
        if (departmentBean == null) {
            // Final fallback when nothing else gives a result: department 236 with parent -1 and
            // name "综合", so this method never returns null.
            departmentBean = new DepartmentBean(236, -1, "综合");
        }
        return departmentBean;
    }
}
