/*
 * Static helpers for the guide feature. They map a guide id to its files under the download
 * folder, decide which of the EPUB, PDF or JSON copies to use, and start, pause, open or delete a
 * guide. Every file check goes through getGuideDefaultPath, so locating, opening and deleting
 * share the layout <download folder>/6/<id>/<id>.<ext>, and each lookup tries EPUB, then PDF, then
 * JSON. Downloading and pausing go through DownloaderTaskManager, keyed by the guide id as a
 * string and ITEM_TYPE_GUIDE, and deleting posts an EventBus event. The last methods read and
 * store the default guide category and type.
 */
package com.obleren.epocket.features.guide;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.Drarorel.R;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.Medclip.ChildCategoryVoList;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.POJO.GuideDirVODeserializer;
import com.Dordara.POJO.GuideVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.util.FileUtil;
import com.Dordara.util.ToastUtils;
import com.galvirio.EpubDetailActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.guide.model.GuideFeature;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.view.GuideDownloadProgressBar;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.StatisticsUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.greenrobot.eventbus.EventBus;

public class GuideUtils {

    /**
     * Holds only static members, and the private constructor blocks instances.
     */
    private GuideUtils() {

    }

    /**
     * Event name set on the BaseEvent that deleteGuide posts after removing a guide's download
     * record, so subscribers can compare against it.
     */
    public static final String EVENT_DEL_GUIDE = "EVENT_DEL_GUIDE";

    /**
     * Removes the guide's whole folder <download folder>/6/<id>, which holds its EPUB, PDF or JSON
     * files, and then its download-history row. If the folder survives deleteDir, it is renamed
     * with the current milliseconds appended to its name and deleted under that name, and then the
     * original path is tried once more. The folder is deleted whatever happens to the history row.
     */
    public static void deleteGuide(int id) {
        File guideNewPath = new File(InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator + "6" + File.separator + id);
        FileUtil.deleteDir(guideNewPath);

        if (guideNewPath.exists()) {
            File tempGuideNewPath = new File(guideNewPath.toString() + String.valueOf(System.currentTimeMillis()));
            guideNewPath.renameTo(tempGuideNewPath);
            FileUtil.deleteSDCardFolder(tempGuideNewPath);
        }
        if (guideNewPath.exists()) {
            FileUtil.deleteSDCardFolder(guideNewPath);
        }

        // The event fires only when at least one history row was removed, so a guide with no
        // record loses its files without any event. The posted bean carries just the id.
        boolean isDelOk = DownloadHistoryDao.deleteItemById(String.valueOf(id), DownloaderTaskManager.ITEM_TYPE_GUIDE) > 0;
        if (isDelOk) {
            GuideItemBean info = new GuideItemBean();
            info.setId(id);
            BaseEvent<GuideItemBean> event = new BaseEvent<>(info);
            event.setEventName(EVENT_DEL_GUIDE);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Base path without an extension, shared by every file of a guide; for id 42 it is <download
     * folder>/6/42/42. The id appears twice: once as the folder that deleteGuide removes and once
     * as the file stem.
     */
    public static String getGuideDefaultPath(int guideId) {
        return InitDataUtil.getInstance().getDownLoadFileFolderPath()
                + File.separator
                + "6"
                + File.separator
                + guideId
                + File.separator
                + guideId;
    }

    /**
     * Each of these three appends its extension to the base path, and the three existence checks
     * below test exactly these paths.
     */
    public static String getEpubPath(int guideId) {
        return getGuideDefaultPath(guideId) + ".epub";
    }

    public static String getPdfPath(int guideId) {
        return getGuideDefaultPath(guideId) + ".pdf";
    }

    public static String getNCCPath(int guideId) {
        return getGuideDefaultPath(guideId) + ".json";
    }

    public static boolean existEpubLocalGuide(int guideId) {
        File file = new File(getEpubPath(guideId));
        return file.exists();
    }

    public static boolean existPdfLocalGuide(int guideId) {
        File file = new File(getPdfPath(guideId));
        return file.exists();
    }

    public static boolean existNCCLocalGuide(int guideId) {
        File file = new File(getNCCPath(guideId));
        return file.exists();
    }

    /**
     * 返回指南文件的本地路径
     *
     * @param guideID 指南id
     * @return 指南文件路径, 可能为null
     */
    public static String getLocalPath(int guideID) {
        String localPath = null;
        // Order matters: when both 42.epub and 42.pdf exist, the EPUB path wins, which is the same
        // precedence existLocalGuide and openGuide use. Null means no file was found, so callers
        // must check for it.
        if (existEpubLocalGuide(guideID)) {
            localPath = getEpubPath(guideID);
        } else if (existPdfLocalGuide(guideID)) {
            localPath = getPdfPath(guideID);
        } else if (existNCCLocalGuide(guideID)) {
            localPath = getNCCPath(guideID);
        }
        return localPath;
    }

    /**
     * Does nothing for a null bean. A logged-out user only sees a login dialog. Otherwise the zip
     * download is registered with the guide id as its object id, the same string that
     * pauseDownloadGuide passes, and the bean is handed on with the task.
     */
    public static void startDownloadGuide(Context context, GuideItemBean guideBean) {
        if (guideBean == null) {
            return;
        }
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.unLoginNewDialog(context, context.getString(R.string.tips_login_download_guide), R.drawable.float_guide_login);
        } else {
            StringBuilder builder = new StringBuilder();
            // Example for id 42: <host>/guide/42/guideFile, saved as the zip <default path>.zip,
            // which DownloaderTaskManager unpacks beside itself.
            builder.append(HttpConstants.DEFAULT_HOST_URL).append("/guide/").append(guideBean.getId()).append("/guideFile");
            DownloaderTaskManager.getInstance().startDownload(builder.toString(), getGuideDefaultPath(guideBean.getId()) + ".zip", String.valueOf(guideBean.getId()), DownloaderTaskManager.ITEM_TYPE_GUIDE, guideBean);
        }
    }

    /**
     * Pairs with startDownloadGuide: both use the guide id as a string together with
     * ITEM_TYPE_GUIDE.
     */
    public static void pauseDownloadGuide(String objectID) {
        DownloaderTaskManager.getInstance().pause(objectID, DownloaderTaskManager.ITEM_TYPE_GUIDE);
    }

    /**
     * 根据下载按钮的状态调整进度条的状态，转到指南详情阅读页面
     *
     * @param activity 当前操作的Activity的容器
     */
    public static void operateGuideProgressBar(Activity activity, GuideItemBean guideNewVO, GuideDownloadProgressBar guideDownloadProgressBar) {
        if (guideNewVO == null) {
            return;
        }
        // Returns with a toast when offline, unless the guide file is already on disk.
        if (!existLocalGuide(guideNewVO.getId()) && !AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
            return;
        }
        int guideNewVOID = guideNewVO.getId();
        // An existing file always opens. The progress bar is consulted, and must be non-null, only
        // when no file exists: a downloading state pauses, and any other state starts a download,
        // so repeated taps toggle between the two.
        if (existLocalGuide(guideNewVOID)) {
            openGuide(activity, guideNewVO);
        } else {
            // 无本地文件
            if (guideDownloadProgressBar.getGuideState() == GuideDownloadProgressBar.ProgressState.DOWNLOADING) {
                pauseDownloadGuide(String.valueOf(guideNewVOID));
            } else {
                startDownloadGuide(activity, guideNewVO);
            }
        }
    }

    /**
     * True when any of the three formats is on disk; checks run in EPUB, PDF, JSON order and stop
     * at the first hit.
     */
    public static boolean existLocalGuide(int guidId) {
        return existEpubLocalGuide(guidId) || existPdfLocalGuide(guidId) || existNCCLocalGuide(guidId);
    }

    /**
     * Records an analytics event first, then opens the first format found: EPUB in
     * EpubDetailActivity along with the base path, PDF in the MuPDF viewer, JSON in the guide
     * detail screen. If no file is present, only the analytics call happens. guideNewVO must be
     * non-null.
     */
    public static void openGuide(Activity activity, GuideItemBean guideNewVO) {
        int guideNewVOID = guideNewVO.getId();
        String itemId = String.valueOf(guideNewVOID);
        String itemTitle = guideNewVO.getGuideName();
        String itemType = "指南";
        StatisticsUtil.UMStatistics(activity, "指南详情查阅");

        if (existEpubLocalGuide(guideNewVOID)) {
            activity.startActivity(EpubDetailActivity.getStartIntent(activity, getEpubPath(guideNewVOID),
                    getGuideDefaultPath(guideNewVOID), itemId, itemTitle, itemType));
        } else if (existPdfLocalGuide(guideNewVOID)) {
            IntentUtil.goMuPDF(activity, getPdfPath(guideNewVOID), itemId, itemTitle, itemType);
        } else if (existNCCLocalGuide(guideNewVOID)) {
            try {
                String guideStr = FileHelper.getInstance().read(new File(getNCCPath(guideNewVOID)));
                GuideVO guideVO = getGuideVO(guideStr);   //对指南中的json文件解析


                // JSON guides get a ProductColumnVO built from the list bean. Its description is
                // the year, "年", a newline and the organization, giving "2020年\n<organization>"
                // for year 2020. Both item ids are the guide id, and product id 6 matches the
                // folder segment in getGuideDefaultPath.
                ProductColumnVO productColumnVO;
                productColumnVO = new ProductColumnVO();
                productColumnVO.setDescription(guideNewVO.getYear() + "年" + "\n" + guideNewVO.getOrganization());
                productColumnVO.setDownloadItemID(guideNewVO.getId());
                productColumnVO.setItemID(guideNewVO.getId());
                productColumnVO.setProductId(6);
                productColumnVO.setPubDate(guideNewVO.getYear());
                productColumnVO.setTitle(guideNewVO.getGuideName());

                // Only the first directory entry is used. Its content URL is resolved against the
                // download base path, and everything from the first '#' on is cut, so
                // "c/1.html#s2" becomes <base>/c/1.html. The screen opens only if that file
                // exists; otherwise nothing happens.
                String downloadURL = InitDataUtil.getInstance().getDownLoadBasePath() + File.separator + guideVO.getGuideDirList().get(0).getContentUrlByWares();

                String[] downloadURLs = downloadURL.split("#");
                downloadURL = downloadURLs[0];
                File downloadFile = new File(downloadURL);
                if (downloadFile.exists()) {
                    IntentUtil.goGuideDetail(activity, productColumnVO, guideVO.getGuideDirList().get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the bean has a non-empty PDF or EPUB link. Null and empty strings both count as
     * missing, and a null bean gives false.
     */
    public static boolean canDownload(GuideItemBean itemBean) {
        if (itemBean != null) {
            String pdf = itemBean.getPdfLink();
            if (!TextUtils.isEmpty(pdf)) {
                return true;
            }
            String epub = itemBean.getEpubLink();
            if (!TextUtils.isEmpty(epub)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers GuideDirVODeserializer so that every GuideDirVO inside the GuideVO is built by it
     * rather than by reflection. Malformed JSON throws JsonSyntaxException, which openGuide
     * catches.
     */
    private static GuideVO getGuideVO(String guideStr) {
        GuideVO guideVO = new GuideVO();

        Gson gson;

        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(GuideDirVO.class, new GuideDirVODeserializer());
        gson = gsonb.create();

        Type type = new TypeToken<GuideVO>() {
        }.getType();

        guideVO = gson.fromJson(guideStr, type);
        return guideVO;
    }

    /**
     * Groups thousands with the default locale's separator: in an English locale, 1234567 becomes
     * "1,234,567", and 999 stays "999".
     */
    public static String getDownloadCount(int downloadCount) {
        NumberFormat nf = new DecimalFormat("#,###");
        return nf.format(downloadCount);
    }

    /**
     * Prefers the category last saved by storeDefaultCategory in user storage. Failing that, it
     * builds one from the interested department in app storage, copying its name, its id and its
     * pid as the parent id. Returns null when neither is stored.
     */
    public static ChildCategoryVoList getDefaultGuideCategory() {
        ChildCategoryVoList categoryVoList = EPocketUserStorage.getInstance().getObjectForKey("KEY_LAST_SELECTED_GUIDE_CATEGORY", ChildCategoryVoList.class);
        if (categoryVoList == null) {
            DepartmentBean departmentBean = EPocketStorage.getInstance().getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class);
            if (departmentBean == null) {
                categoryVoList = null;
            } else {
                categoryVoList = new ChildCategoryVoList();
                categoryVoList.setName(departmentBean.getName());
                categoryVoList.setId(departmentBean.getId());
                categoryVoList.setParentId(departmentBean.getPid());
            }
        }
        return categoryVoList;
    }

    /**
     * Writes the key that getDefaultGuideCategory reads first, so a saved choice overrides the
     * department fallback.
     */
    public static void storeDefaultCategory(ChildCategoryVoList categoryVo) {
        EPocketUserStorage.getInstance().setObjectForKey("KEY_LAST_SELECTED_GUIDE_CATEGORY", categoryVo);
    }

    /**
     * Stores the chosen GuideFeature under its own key, separate from the category.
     */
    public static void storeDefaultType(GuideFeature guideFeature) {
        EPocketUserStorage.getInstance().setObjectForKey("KEY_LAST_SELECTED_GUIDE_FEATURE", guideFeature);
    }
}
