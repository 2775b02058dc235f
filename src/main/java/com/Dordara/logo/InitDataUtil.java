/*
 * Finds and prepares the app's data folders on the device and fills them from the bundled assets
 * under initPresetData. The path helpers choose between an internal folder and an SD card folder
 * by checking whether an SD card is present and whether the folder exists, while
 * getCurrentDataPath always gives the internal folder. InitLocalData either moves an existing
 * internal folder to the SD card or copies every preset asset there, and narrower import methods
 * copy only assets whose names start with download or download7. Single-file copies go through
 * ImportAssetsFileToSDCard and SaveInputStreamToFile, and resetProductDB replaces the product
 * database by unpacking a bundled zip into the current data folder.
 */
package com.Dordara.logo;

import android.content.Context;

import com.Drarorel.R;
import com.AlvaTor.PhoneInfoUtils;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.Util.IOUtil.SdCardUtil;
import com.AlvaTor.Util.ZipManager;
import com.Dordara.util.FileUtil;
import com.umeng.analytics.MobclickAgent;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.features.launch.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class InitDataUtil {
    public static InitDataUtil initDataUtil = null;

    public static final String SysDataPackPath = File.separator + "data" + File.separator
            + "data" + File.separator
            + "com.Dordara" + File.separator
            + "DrarorelLiterature";
    /**
     * Built once when the class loads, from the SD card path reported at that moment, so a later
     * change of the card path is not picked up.
     */
    public static final String SdCardDataPackPath = new SdCardUtil().getSDCardPath()
            + File.separator + "DrarorelLiterature";
    @Deprecated
    public static final String OldSysDataPackPath = File.separator + "data" + File.separator
            + "data" + File.separator
            + "com.Dordara" + File.separator
            + "DrarorelEPacket";
    @Deprecated
    public static final String OldSdCardDataPackPath = new SdCardUtil().getSDCardPath()
            + File.separator + "DrarorelEPacket";
    /**
     * InitLocalData resets this to empty after a successful folder migration.
     */
    public static String errorMsg = "";

    /**
     * Creates the instance on the first call and returns the same one afterwards; the instance
     * holds no fields of its own.
     */
    public static InitDataUtil getInstance() {
        if (initDataUtil == null) {
            initDataUtil = new InitDataUtil();
        }
        return initDataUtil;
    }

    /**
     * 旧版本存储用户信息的文件夹路径
     * @return 旧的用户信息文件夹路径
     */
    @Deprecated
    public String getUserDbFolderPath() {
        // Builds on getOldDataPath, so it gives the SD card variant unless the internal old folder
        // is chosen there.
        return getOldDataPath() + File.separator + "userInfo";
    }

    public String getDownLoadFileFolderPath() {
        // The folder is not created here, and its base depends on what getDownLoadBasePath returns
        // at call time.
        return getDownLoadBasePath() + File.separator + "wares";
    }

    public String getDiscardDownloadFilePath() {
        return getDownLoadBasePath() + File.separator + "download";
    }

    /**
     * 获取增量包存放的路径，不存在时创建
     * @return 增量包文件夹路径
     */
    public String getBatchUpdatePackagePath() {
        // mkdir makes only this last folder, so the current data folder must already exist for
        // creation to succeed; the path is returned either way.
        File file = new File(getCurrentDataPath() + File.separator + "tempBatchPackage");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getPath();
    }

    public String getDbUpdateSqlFilePath() {
        return getBatchUpdatePackagePath() + File.separator + "update.sql";
    }

    /**
     * 判断是否存在数据库更新的sql文件
     *
     * @return boolean 存在数据库更新sql文件为值为True，否则为False
     */
    public boolean isExistDbUpdateSqlFile() {
        String filePath = getDbUpdateSqlFilePath();
        // getDbUpdateSqlFilePath goes through getBatchUpdatePackagePath, so this check can create
        // the empty package folder as a side effect.
        return new File(filePath).exists();
    }

    @Deprecated
    public String getOldDataPath() {

        // Gives the internal old folder only when no SD card is present and that folder exists; in
        // every other case, including a missing SD card folder, it falls back to the SD card path.
        boolean isSdCardExist = new SdCardUtil().checkSDCard();
        if (!isSdCardExist) {
            boolean isExist = FileHelper.getInstance().isAbsolutePackageExist(OldSysDataPackPath);
            if (isExist) {
                return OldSysDataPackPath;
            }
        } else {
            boolean isExist = FileHelper.getInstance().isAbsolutePackageExist(OldSdCardDataPackPath);
            if (isExist) {
                return OldSdCardDataPackPath;
            }
        }
        return OldSdCardDataPackPath;
    }

    /**
     * 当前使用的数据文件夹
     * @return 文件夹路径
     */
    public static String getCurrentDataPath() {
        // Always the internal folder, whatever the SD card state, unlike getDownLoadBasePath.
        return SysDataPackPath;
    }

    public static String getDownLoadBasePath(){
        // Makes the same choice as getOldDataPath, but for the current folders: internal only when
        // there is no SD card and that folder exists, otherwise the SD card folder even if it is
        // absent.
        boolean isSdCardExist = new SdCardUtil().checkSDCard();
        if (!isSdCardExist) {
            boolean isExist = FileHelper.getInstance().isAbsolutePackageExist(SysDataPackPath);
            if (isExist) {
                return SysDataPackPath;
            }
        } else {
            boolean isExist = FileHelper.getInstance().isAbsolutePackageExist(SdCardDataPackPath);
            if (isExist) {
                return SdCardDataPackPath;
            }
        }
        return SdCardDataPackPath;
    }

    public void AddShortCut(Context mcontext) {
        PhoneInfoUtils.getInstance(mcontext);

        // The shortcut is looked up by its label, so an existing shortcut with the same name
        // prevents a second one from being added.
        boolean hashortCut = PhoneInfoUtils.hasShortcut(mcontext, "医口袋");


        if(hashortCut == false) {
            PhoneInfoUtils.getInstance(mcontext).addShortcut(R.drawable.icon_launcher,
                    "医口袋",
                    LaunchActivity.class);
        }
    }

    /**
     * 从assets目录中导入文件到SDcard
     * @param mcontext
     *            mcontext
     * @param assetsFileName
     *            assetsFileName 目录下的资源文件
     * @param fileSavePath
     *            fileSavePath 目标路径，文件夹为磁盘根目录（如:/download/data.zip）
     * @return boolean 导入成功为 true 导入失败为 false
     */
    public boolean ImportAssetsFileToSDCard(Context mcontext, String assetsFileName, String fileSavePath) {
        InputStream inputStream = null;
        boolean bSuc = false;
        File file;
        try {
            // A null asset name skips the copy and returns false.
            if (assetsFileName != null) {
                inputStream = mcontext.getResources().getAssets().open(assetsFileName);
                file = new File(fileSavePath);

                // For a save path with no parent folder, getParentFile returns null; the
                // NullPointerException is caught below and gives false.
                File pFile = file.getParentFile();

                if (!pFile.exists()) {
                    pFile.mkdirs();
                    // The marker is added only when the folder is created by this call, so a
                    // folder that already exists without it gets none.
                    if (pFile.getPath().contains("DrarorelLiterature")) {
                        new File(pFile.getPath()+File.separator+".nomedia").mkdir();//文件夹下加上.nomedia文件图库和抽屉就不显示了
                    }
                }

                // A write error in SaveInputStreamToFile is thrown as a RuntimeException, so it
                // gives false here.
                SaveInputStreamToFile(inputStream, fileSavePath);
                bSuc = true;
            }
        } catch (Exception e) {
            bSuc = false;
        } finally {
            try {
                // A close failure also turns the result to false, even after a complete copy.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                bSuc = false;
            }
        }
        return bSuc;
    }


    /**
     * 获取assets目录中文件的大小
     * @param mcontext
     *            mcontext
     * @param assetsFileName
     *            assetsFileName 目录下的资源文件
     * @return int assets目录中文件的大小
     */
    public int getAssetsFileSize(Context mcontext, String assetsFileName) {
        InputStream inputStream = null;
        int fileSize = 0;
        try {
            if (assetsFileName != null) {
                inputStream = mcontext.getResources().getAssets().open(assetsFileName);
                // available() is taken as the file size; any failure, and a null name, give 0.
                fileSize = inputStream.available();
            }
        } catch (Exception e) {
            fileSize = 0;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                fileSize = 0;
            }
        }
        return fileSize;
    }

    /**
     * 将InputStream写入到文件
     *
     * @param inputStream
     *            输入流
     * @param fileSavePath
     *            保存路径
     */
    public void SaveInputStreamToFile(InputStream inputStream, String fileSavePath) {
        final int BufferSize = 4096;
        FileOutputStream fos = null;
        int readCount = 0;
        int readSum = 0;
        try {
            byte[] buffer = new byte[BufferSize];
            // Overwrites any file at this path. The input stream is not closed here, so the caller
            // owns and closes it.
            fos = new FileOutputStream(fileSavePath);
            // Copies in 4096-byte chunks until read returns -1; a 10000-byte asset is written as
            // 4096, 4096 and 1808 bytes.
            while ((readCount = inputStream.read(buffer)) != -1) {
                readSum += readCount;
                fos.write(buffer, 0, readCount);
            }
        } catch (Throwable e) {
            // 写入失败时抛出异常，并关闭输出流
            throw new RuntimeException(e);
        } finally {
            if (fos != null) {
                try {
                    // Flush and close run on success and on failure, so a partial file stays on
                    // disk when the copy throws.
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * InitLocalData and ImportAssetsData return only succeed, reSaveError or unZipError.
     */
    public static enum ReturnDataState {
        succeed,         //成功
        deleteError,     //删除数据错误
        downLoadError,   //数据下载错误
        unZipError,      //解压错误
        reSaveError,      //存储文件错误
        otherError
    }

    /**
     * 初始化数据
     *
     * @param context
     * @return
     */
    public ReturnDataState InitLocalData(Context context) {
        // Migration path. If the SD card folder is missing and the internal folder exists, the
        // internal folder is copied to the SD card and then deleted. A copy exception is printed;
        // the internal folder is kept and the state is reSaveError. In every other case the preset
        // assets are imported into the SD card folder, overwriting files of the same name.
        ReturnDataState flag;

        // Only the existence of the SD card folder decides the branch; when it exists, the
        // internal folder is ignored and the assets are imported again.
        File sdDataBaseFile = new File(SdCardDataPackPath);
        boolean isExist = false;
        if (sdDataBaseFile.exists()) {
            isExist = true;
        }

        if (!isExist) {
            boolean sysPackExists = false;
            sysPackExists = FileHelper.getInstance().isAbsolutePackageExist(SysDataPackPath);
            if (sysPackExists) {
                try {
                    FileHelper.getInstance().copyDirectiory(SysDataPackPath,
                            SdCardDataPackPath);
                    //复制完成以后删除内部存储目录
                    FileHelper.getInstance().deleteDirectory(SysDataPackPath);
                    // errorMsg is cleared only on this migration path; the import paths leave it
                    // unchanged.
                    flag = ReturnDataState.succeed;
                    errorMsg = "";
                } catch (IOException e) {
                    e.printStackTrace();
                    flag = ReturnDataState.reSaveError;
                }
            } else {
                //导入assets中的数据
                flag = ImportAssetsData(context, SdCardDataPackPath);
            }
        } else {
            //导入assets中的数据
            flag = ImportAssetsData(context, SdCardDataPackPath);
        }

        return flag;
    }

    public void clearV2Folder() {
        // Removes the whole current internal data folder, including the database file and any
        // update package folder inside it.
        File tarFile = new File(getCurrentDataPath());
        if (tarFile.exists()) {
            FileUtil.deleteSDCardFolder(tarFile);
        }
    }

    public void clearV2DBFile() {
        // Removes only the database file in the current data folder; resetProductDB also removes
        // its journal.
        File tarFile = new File(getCurrentDataPath() + File.separator + "dordara_v2.db");
        if (tarFile.exists()) {
            FileUtil.deleteSDCardFolder(tarFile);
        }
    }


    /**
     * 拷贝assets资源到sdcard
     * @param mcontext
     * @param filePath
     */
    private ReturnDataState ImportAssetsData(Context mcontext, String filePath) {
        ReturnDataState state = ReturnDataState.succeed;
        try {
            String[] initFileNames = mcontext.getAssets().list("initPresetData");

            // A failed single import gives reSaveError. An exception from listing or
            // looping gives unZipError, and an empty asset folder gives succeed with nothing
            // copied.
            for (String fileName : initFileNames) {
                if (!ImportAssetsFileToSDCard(mcontext, "initPresetData"+File.separator+fileName, filePath+File.separator+fileName)) {
                    state = ReturnDataState.reSaveError;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            state = ReturnDataState.unZipError;
        } catch (RuntimeException ex) {
            state = ReturnDataState.unZipError;
        } catch (Exception ex2) {
            state = ReturnDataState.unZipError;
        }
        return state;
    }


    /**
     * 拷贝assets资源到sdcard
     * @param mcontext
     * @param filePath
     */
    public void ImportAssets7Data(Context mcontext, String filePath) {
        try {
            // Copies only assets whose names start with download7; a failed single copy is ignored
            // and a listing error is only printed.
            String[] initFileNames = mcontext.getAssets().list("initPresetData");

            for (String fileName : initFileNames) {
                if (fileName.startsWith("download7")) {
                    ImportAssetsFileToSDCard(mcontext, "initPresetData" + File.separator + fileName, filePath + File.separator + fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝assets资源到sd卡
     * @param filePath
     */
    public void copyAssetsDataToSdcard(String filePath) {
        try {
            // Uses the application instance as the context, not a passed one. The download prefix
            // also matches download7 names, so this copies everything ImportAssets7Data does and
            // more.
            String[] initFileNames = EPocketApplicationDelegate.getInstance().getAssets().list("initPresetData");

            for (String fileName : initFileNames) {
                if (fileName.startsWith("download")) {
                    ImportAssetsFileToSDCard(EPocketApplicationDelegate.getInstance(), "initPresetData" + File.separator + fileName, filePath + File.separator + fileName);
                }
            }
        } catch (IOException e) {
            // A listing failure is reported to Umeng analytics both as a message and as the
            // exception, then printed; the caller gets no signal.
            MobclickAgent.reportError(EPocketApplicationDelegate.getInstance(), "Fatal ERROR: ImportAssets37Data error");
            MobclickAgent.reportError(EPocketApplicationDelegate.getInstance(), e);
            e.printStackTrace();
        }
    }

    /**
     * 从assets中获取数据文件的名称（通过以productId命名的方式进行分类）
     * @param mcontext
     * @param productId
     * @return 数据文件的名称
     */
    public List<String> getAssetsDataFileNameByProductId(Context mcontext, int productId) throws IOException {
        List<String> productZipFileNameList = new ArrayList<String>();
        // An asset listing error is thrown to the caller, not caught.
        String[] initFileNames = mcontext.getAssets().list("initPresetData");

        for (String fileName : initFileNames) {
            // Matches by substring, so for productId 3 both download3.zip and download37.zip are
            // returned.
            if (fileName.contains("download"+String.valueOf(productId))) {
                productZipFileNameList.add(fileName);
            }
        }
        return productZipFileNameList;
    }

    /**
     * 得到购买商品的详细信息文件夹
     *
     * @return String 购买商品的详细信息文件夹
     */
    public String getBuyOrderInfoFolder(Context mContext) {
        // Lies under the app's private files directory, so it does not depend on the SD card; the
        // folder itself is not created here.
        return mContext
                .getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separator + "buyOrder";
    }

    public static void resetProductDB(Context ctx){
        String strProductDBFileName = getCurrentDataPath() + File.separator
                + "dordara_v2" + ".db";
        String journalPath = getCurrentDataPath() + File.separator
                + "dordara_v2" + ".db-journal";

        String tempDBPath=getCurrentDataPath()+"/tempdb";

        File file = new File(strProductDBFileName);
        File journalFile = new File(journalPath);

        // The journal is deleted along with the database so that SQLite does not replay a stale
        // journal against the fresh copy; both are gone before the copy starts.
        if(file.exists()) {
            FileUtil.deleteSDCardFolder(file);
        }

        if(journalFile.exists()) {
            FileUtil.deleteSDCardFolder(journalFile);
        }

        // copyBigDataToSD throws a RuntimeException on failure outside the try below, so the error
        // reaches the caller and the unpack does not run.
        copyBigDataToSD(ctx,tempDBPath);
        File tempfile = new File(tempDBPath);
        try {
            // Unpacks the zip into the current data folder; if unpacking throws, the error is
            // printed and the temp zip is left in place.
            ZipManager.unpack(tempfile,getCurrentDataPath());
            tempfile.delete();
            FileUtil.deleteSDCardFolder(tempfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 拷贝assets中的大文件到SDcard中
     * @param ctx
     * @param strOutFileName
     */
    private static void copyBigDataToSD(Context ctx,String strOutFileName) {

        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            // The output file is created before the asset is opened. A failed open or write is
            // thrown, so resetProductDB does not unpack the empty or partial file.
            myOutput = new FileOutputStream(strOutFileName);


            // A null context falls back to the application instance, so the static reset can run
            // without an activity.
            if(ctx == null) {
                ctx = EPocketApplicationDelegate.getInstance();
            }
            myInput = ctx.getAssets().open(
                    "initPresetData/dordara_v2.zip");

            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            // Stops when read returns -1 at the end of the asset; with a non-empty buffer, read
            // never returns 0.
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);

            }
        } catch (Throwable e) {
            throw new RuntimeException(e);
        } finally {


            // Output is flushed and closed before the input on success and failure alike, so after
            // a successful copy the temp file is fully written when resetProductDB unpacks it.
            if (myOutput != null) {
                try {
                    myOutput.flush();
                    myOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (myInput != null) {
                try {
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
