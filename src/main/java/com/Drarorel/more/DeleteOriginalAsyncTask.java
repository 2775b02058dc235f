/*
 * Background task that frees space by deleting the plain files lying directly in the folder named
 * after the app's package on the SD card. onPreExecute can show a progress dialog. doInBackground
 * measures the folder before and after deleting, and onPostExecute can show the bytes freed in a
 * toast and then closes the dialog.
 */
package com.Drarorel.more;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.Drarorel.R;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.Util.IOUtil.SdCardUtil;
import com.AlvaTor.exception.WelvezaError;

import java.io.File;

public class DeleteOriginalAsyncTask extends AsyncTask<String, Integer, Long> {
    private Context mcontext;  
    private ProgressDialog progressBar;
    /**
     * When true, a toast with the freed size is shown after the run.
     */
    private boolean showResult;
    /**
     * When true, a progress dialog is shown for the length of the run; otherwise progressBar stays
     * null.
     */
    private boolean showProgress;
    
    public DeleteOriginalAsyncTask(Context context , boolean showResult , boolean showProgress) {
        mcontext  =context;
        this.showResult = showResult;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress)
        {
            progressBar = new ProgressDialog(mcontext);
            progressBar.show();
        }
    }
    
    @Override
    protected Long doInBackground(String... params) {
        System.gc();
        long delFileSize=0;
        // Any failure, including a null context, is swallowed and the task reports 0 bytes freed.
        try {
            delFileSize = packageFilesDeleteExceptStatic(mcontext);
        } catch (Exception e) {
        }
        return delFileSize;

    }   
    @Override
    protected void onPostExecute(Long result) {
        if (showResult)
        {
            String cacheSize = FileHelper.getInstance().FormetFileSize(result);
            Toast.makeText(mcontext, mcontext.getString(R.string.deleteoriginalasynctask_0_clear_cache) + cacheSize, Toast.LENGTH_SHORT).show();
        }
        
        // The null check covers runs started with showProgress false, where no dialog was created.
        if (progressBar !=null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }
    
    private long packageFilesDeleteExceptStatic(Context mcontext) throws Exception
    {
        File delFileFolder;
        if (mcontext != null)
        {
            SdCardUtil  sdCardUtil  =new SdCardUtil();
            String sdCardPath = sdCardUtil.getSDCardPath();
            // The target is the SD card path plus the package name; for example, /mnt/sdcard and
            // package a.b give /mnt/sdcard/a.b.
            delFileFolder = new File(sdCardPath+File.separator+ mcontext.getPackageName());

            long fileSize = FileHelper.getInstance().getFileSize(delFileFolder);
            deleteOnlyFile(delFileFolder);
            long releasefileSize = FileHelper.getInstance().getFileSize(delFileFolder);
            // The freed amount is the size before minus the size after; for example, 5000 bytes
            // before and 1200 after, left in subfolders, gives 3800.
            return fileSize - releasefileSize;
            
        }else {
            // A null context ends with WelvezaError, which doInBackground catches and turns into a
            // result of 0.
            throw new WelvezaError("上下文为空");
        }
    }

    /**
     * Only direct children that are files are deleted, so subfolders and their contents survive.
     * The method returns true whether or not the folder exists.
     */
    private boolean deleteOnlyFile(File delFileFolder) {
        if (delFileFolder.exists() )
        {
            File files[] = delFileFolder.listFiles();
            for (int i = 0; i < files.length; i++ )
            {
                if (files[i].isFile() )
                {
                    FileHelper.getInstance().deleteFile(files[i].getAbsolutePath());
                }
            }
        }
        return true;
    }
}
