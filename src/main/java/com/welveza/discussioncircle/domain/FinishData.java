/*
 * Result bean sent back to the web page after an upload or share: a success flag, the uploaded
 * image file names, the audio file name and the audio length in seconds.
 */
package com.welveza.discussioncircle.domain;

/**
 * 上传/分享完成后返回给网页的数据
 */
public class FinishData {

    /**
     * Success flag, exposed as isResult and setResult, the boolean getter form that bean
     * serializers read as a property named result.
     */
    private boolean result;
    /**
     * 上传的图片文件名
     */
    private String[] fileNames;
    /**
     * 上传的音频文件名
     */
    private String fileName;
    /**
     * 音频时长(秒)
     */
    private long timeLength;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String[] getFileNames() {
        return fileNames;
    }

    public void setFileNames(String[] fileNames) {
        this.fileNames = fileNames;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }
}
