package com.welveza.xslimagelib.network;

import com.obleren.base.utils.PropertyUtils;

/**
 * 图片库用到的服务地址
 */
public class AppUrls {

    /**
     * 申请上传凭证
     */
    public static final String UPLOAD_TOKEN = PropertyUtils.getTokenStorageUrl() + "/uploadToken";

    /**
     * 社区图片(上传后的文件)的访问地址
     */
    public static final String QINIU_SOCIAL_URL = PropertyUtils.getSocialUrl();
}
