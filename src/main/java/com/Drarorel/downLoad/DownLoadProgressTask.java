/*
 * Downloads one URL to a file on a background thread and reports progress and a final state to an
 * OnDownLoadProgressListener. doInBackground opens an HTTP connection and reads a text/ reply as a
 * server error message to parse. It streams an application/ or untyped reply into the target path
 * plus a temp suffix, publishing a percentage after each buffer. After the stream ends, the temp
 * file is renamed to the target path, depending on the Content-MD5 header and the outcome.
 * onProgressUpdate and onPostExecute pass the published values and the result state to the
 * listener on the UI thread.
 */
package com.Drarorel.downLoad;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Button;

import com.AlvaTor.Util.IOUtil.SdCardUtil;
import com.AlvaTor.exception.LogUtil;
import com.AlvaTor.netdata.BaseObjectVO;
import com.AlvaTor.netdata.ReturnDataUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @功能描述:自己封装的下载功能逻辑类和接口
 * 每个下载任务通过传入的OnDownLoadProgressListener监听任务状态和进度
 * 不对任务做记录，记录任务可以由它的调用者实现（比如使用HashMap来记录已经存在的Task）
 * 再次说明：会对已经存在的文件进行覆盖
 */
public class DownLoadProgressTask extends AsyncTask<String, Integer, DownLoadProgressTask.DownLoadInfoStateVO>{

    String urlPath;//下载路径
    /**
     * Target path with tempFileSuffix appended, fixed at construction; the rename step cuts at the
     * last dot to get the final name back.
     */
    String tempFilePath;//创建临时路径

    private Button button;
    /**
     * Read buffer length in bytes, 4096 by default; doInBackground allocates the buffer once, so a
     * new size must be set before execute.
     */
    private int cachePoolSize = 0x1000;
    protected OnDownLoadProgressListener onDownLoadListener;
    /**
     * Read only in the constructor, so changing it afterwards does not alter tempFilePath.
     */
    public String tempFileSuffix = ".temp";

    public DownLoadProgressTask(String urlpath, String filepath, OnDownLoadProgressListener onDownLoadListener) {
        this.urlPath = urlpath;
        // For example, "/sdcard/a.apk" becomes "/sdcard/a.apk.temp".
        this.tempFilePath = filepath+this.tempFileSuffix;
        this.onDownLoadListener = onDownLoadListener;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public DownLoadInfoStateVO doInBackground(String... params) {
        DownLoadInfoStateVO downloadInfoState = new DownLoadInfoStateVO();
        int readSum = 0;
        int StreamLen = 0;
        HttpURLConnection connection = null;
        try {
            // The first update carries three values: bytes read (0), content length (0 here) and
            // PreLoading. Later updates carry two values, the percentage and DownLoading, so the
            // listener sees both shapes through one callback.
            publishProgress(readSum,StreamLen, DownLoadTaskState.PreLoading);//下载进度更新
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept-Encoding", "musixmatch");
            connection.setRequestProperty("Referer", url.toString());
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setConnectTimeout(20000);//设置连接超时
            connection.connect();

            InputStream inStream = null;
            // Any code other than 200 is logged and reported as downLoadError.
            int repCode = connection.getResponseCode();
            if (repCode == HttpURLConnection.HTTP_OK) {
                //根据响应获取文件大小
                String contentType = connection.getContentType();
                inStream = connection.getInputStream();
                StreamLen = connection.getContentLength();
                // A reply whose type is neither text/ nor application/ enters neither branch, so
                // nothing is written and the state is left unset.
                if (contentType != null && contentType.startsWith("text/")) {
                    //文本响应为服务器返回的错误信息，需要读完整个响应
                    BaseObjectVO baseObject = ReturnDataUtil.getBaseObjectResult(inputStream2String(inStream));
                    // Only a reply marked as failed sets downLoadError, and it carries the
                    // server's reason in info.
                    if(!baseObject.isResultObj()){
                        downloadInfoState.setDownLoadState(DownLoadProgressTask.DownLoadState.downLoadError);
                        downloadInfoState.setInfo(baseObject.getReason());
                    }
                } else if (contentType == null || (contentType != null && contentType.startsWith("application/"))) {

                    // Writes only when a path is set and SdCardUtil reports room for the announced
                    // length; otherwise the result is noEnoughStorge.
                    if (!TextUtils.isEmpty(tempFilePath) && new SdCardUtil().isAvailableStorage(StreamLen)) {
                        File packageFile = new File(tempFilePath).getParentFile();
                        // Creates missing parent folders so FileOutputStream can open the temp
                        // file.
                        if (!packageFile.isDirectory()) {
                            packageFile.mkdirs();
                        }
                        OutputStream output = new FileOutputStream(tempFilePath);
                        try {
                        //注意不要读写文件同时一个字节一个字节的操作，这样严重影响文件操作的效率，读文件最好是有自己的缓冲池存储，然后批量写入
                        BufferedInputStream bufferedInput = new BufferedInputStream(inStream);
                        byte data[] = new byte[this.getCachePoolSize()];
                        int readCount;
                        // read returns -1 at end of stream, which ends the loop; a zero-length
                        // buffer also ends it at once, with 0 bytes counted.
                        while ((readCount = bufferedInput.read(data)) > 0) {
                            output.write(data, 0, readCount);
                            readSum += readCount;
                            // Multiplies as long so large files don't overflow int: 2048 bytes of
                            // 8192 gives 2048*100/8192 = 25.
                            int precent=(int)(readSum*100L/StreamLen);
                            publishProgress(precent,DownLoadTaskState.DownLoading);//下载进度更新
                        }
                        // Success needs every announced byte; a stream that ends early, such as
                        // 6000 of 8192, gives downLoadError.
                        if(readSum==StreamLen)
                        {
                            downloadInfoState.setDownLoadState(DownLoadState.success);
                        }
                        else
                        {
                            downloadInfoState.setDownLoadState(DownLoadState.downLoadError);
                        }
                        output.flush();
                        } finally {
                            // Closes the file even when a read or write throws; the exception then
                            // reaches the outer catch.
                            output.close();
                        }
                    }else{
                        downloadInfoState.setDownLoadState(DownLoadState.noEnoughStorge);
                    }
                }
            } else {
                LogUtil.i("DownLoadProgressTask","request error" + connection.getResponseCode());
                downloadInfoState.setDownLoadState(DownLoadState.downLoadError);
            }
            if (inStream != null) inStream.close();
            //校验MD5
            File tempFile = new File(tempFilePath);
            // The temp file is promoted only when Content-MD5 matches, or when it is absent and the
            // download succeeded; otherwise it keeps the temp name.
            String md5 = connection.getHeaderField("Content-MD5");
            if(!TextUtils.isEmpty(md5)){
                // A matching hash promotes the file whatever state the transfer loop set.
                if(MD5Util.getFileMD5String(tempFile).equals(md5)){
                    // Cuts from the last dot to drop the suffix: "/sdcard/a.apk.temp" becomes
                    // "/sdcard/a.apk".
                    tempFile.renameTo(new File(tempFilePath.substring(0,tempFilePath.lastIndexOf("."))));
                }
            }else if(downloadInfoState.getDownLoadState() == DownLoadState.success){
                tempFile.renameTo(new File(tempFilePath.substring(0,tempFilePath.lastIndexOf("."))));
            }
        } catch (Exception e) {
            // Any exception from parsing the URL, connecting, reading or writing becomes
            // downLoadError instead of propagating.
            downloadInfoState.setDownLoadState(DownLoadState.downLoadError);
        }
        // Sits after the try, so the connection is released both on success and after a caught
        // exception.
        if(connection != null){
            connection.disconnect();
        }
        return downloadInfoState;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(onDownLoadListener != null){
            onDownLoadListener.setOnProgressUpdateChanged(values);
        }
    }

    @Override
    public void onPostExecute(DownLoadInfoStateVO downLoadInfoState) {
        if(onDownLoadListener != null){
            // Passes the temp path with its suffix, not the renamed final path.
            onDownLoadListener.setOnDownLoadCompletedListener(downLoadInfoState, tempFilePath);
        }
    }
    public Button getButton(){
        return this.button;
    }

    /**
     * 获取缓冲的大小
     * @return 缓冲的大小
     */
    public int getCachePoolSize() {
        return cachePoolSize;
    }

    /**
     * 设置缓冲的大小，根据需要自己设置
     * @param cachePoolSize
     */
    public void setCachePoolSize(int cachePoolSize) {
        this.cachePoolSize = cachePoolSize;
    }
    /**
     * readLine drops line breaks, so a multi-line reply is joined without separators; bytes are
     * decoded with the platform default charset.
     */
    private String inputStream2String(InputStream is) throws Exception{
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line = "";
        while ((line = in.readLine()) != null){
            buffer.append(line);
        }
        LogUtil.d("DownLoadProgressTask",buffer.toString());
        return  buffer.toString();
    }


    public enum DownLoadState{
        //下载失败
        downLoadError,
        //下载成功
        success,
        //存储空间不足
        noEnoughStorge
    }

    /**
     * A non-static inner class, so each instance needs an enclosing task; state and info stay null
     * until set.
     */
    public class DownLoadInfoStateVO{
        DownLoadState downLoadState;
        String info;
        public DownLoadState getDownLoadState() {
            return downLoadState;
        }
        public void setDownLoadState(DownLoadState downLoadState) {
            this.downLoadState = downLoadState;
        }
        public String getInfo() {
            return info;
        }
        public void setInfo(String info) {
            this.info = info;
        }
    }
    /**
     * PreLoading and DownLoading are sent as the last value of progress updates.
     */
    public class DownLoadTaskState
    {
        public static final int PreLoading = 0;
        public static final int DownLoading = 1;
        public static final int DownLoadCompleted = 2;
    }

}
