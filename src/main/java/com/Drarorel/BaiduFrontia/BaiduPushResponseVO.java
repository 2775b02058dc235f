package com.Drarorel.BaiduFrontia;

import java.io.Serializable;

/**
 * <p>Title: BaiduPushResponseVO.java</p>
 * <p>Description:用于绑定百度接收时接收参数->封装成对象使用 </p>
 */
public class BaiduPushResponseVO implements Serializable{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    /**
     * serialVersionUID stays 1, so serialized instances remain readable only while this field set
     * is kept compatible.
     */
    int request_id;
    /**
     * May be null; AsyncBindBaiduMessageUtility checks this before binding.
     */
    ResponseParamVO response_params;

    /**getResponse_params
     * @return response_params
     */
    public ResponseParamVO getResponse_params() {
        return response_params;
    }

    /**setResponse_params
     * @param response_params the response_params to set
     */
    public void setResponse_params(ResponseParamVO response_params) {
        this.response_params = response_params;
    }

    /**getRequest_id
     * @return request_id
     */
    public int getRequest_id() {
        return request_id;
    }

    /**setRequest_id
     * @param request_id the request_id to set
     */
    public void setRequest_id(int request_id) {
        this.request_id = request_id;
    }

}
