/*
 * Builds the JSON messages sent back to the web page when an image upload, an audio publish or a
 * share finishes. Each message is a type string plus a FinishData payload. Each builder creates a
 * fresh FinishResult and fills a new FinishData from an UploadPacker or a flag. It then serializes
 * the result with fastjson, so the getters decide the JSON keys. parse reads such a message back
 * into an object.
 */
package com.welveza.discussioncircle.domain;

import com.alibaba.fastjson.JSON;
import com.welveza.cloud.domain.UploadPacker;

/**
 * 客服端通过 JSON 方式返回（图片上传，发布声音）结果给web
 * 对应 web 端枚举的类型为 webInterfaceEventType
 */

public class FinishResult {
    /** 上传圈子图片类型*/
    public final static String UPLOAD_CIRCLE_IMAGE = "uploadCircleImage";

    /** 上传圈子声音类型*/
    public final static String UPLOAD_CIRCLE_AUDIO = "uploadCircleAudio";

    /** 上传类型　*/
    private String type;

    /**
     * Serialized under the key "data" through getData.
     */
    private FinishData data;

    /**
     * fastjson's parseObject creates the instance through this no-argument constructor and then
     * fills it through the setters.
     */
    public FinishResult(){}

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FinishData getData() {
        return data;
    }

    public void setData(FinishData data) {
        this.data = data;
    }


    /**
     * fastjson matches the JSON keys "type" and "data" to setType and setData.
     */
    public static FinishResult parse(String jsonStr){
        return JSON.parseObject(jsonStr, FinishResult.class);
    }

    /**
     * 用于生成上传图片的结果数据
     * @param uploadPacker 上传结果类
     * @return JSON 字符串
     */
    public static String toJSONStringByImage(UploadPacker uploadPacker){
        FinishResult result = new FinishResult();
        result.setType(UPLOAD_CIRCLE_IMAGE);

        FinishData data = new FinishData();
        data.setResult(uploadPacker.isSuccess());
        // File names are attached only on success. On failure the payload holds just result=false,
        // and fastjson leaves out the null fields by default.
        if(uploadPacker.isSuccess()){
            data.setFileNames(uploadPacker.getImageNames());
        }

        result.setData(data);
        return JSON.toJSONString(result);
    }

    /**
     * 用于生成上传音频的结果数据
     * @param uploadPacker 上传结果类
     * @return JSON 字符串
     */
    public static String toJSONStringByAudio(UploadPacker uploadPacker){
        FinishResult result = new FinishResult();
        result.setType(UPLOAD_CIRCLE_AUDIO);

        FinishData data = new FinishData();

        data.setResult(uploadPacker.isSuccess());
        // As with images, the name and length are sent only when the upload succeeded.
        if(uploadPacker.isSuccess()){
            data.setFileName(uploadPacker.getAudioName());
            data.setTimeLength(uploadPacker.getAudioLength());
        }

        result.setData(data);
        return JSON.toJSONString(result);
    }

    public static String toJSONStringByShare(boolean shareSuccess) {
        FinishResult result = new FinishResult();
        // Uses a bare "share" literal rather than a constant, and carries only the success flag
        // with no file data.
        result.setType("share");

        FinishData data = new FinishData();
        data.setResult(shareSuccess);

        result.setData(data);

        return JSON.toJSONString(result);
    }
}
