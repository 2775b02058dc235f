/*
 * Base and page URLs read from PropertyUtils once, when the class loads, and fixed for the life of
 * the process.
 */
package com.welveza.usercenter.network;

import com.obleren.base.utils.PropertyUtils;

public class ApiData {
    /**
     * Ends with a slash because UserDataService uses relative paths that Retrofit appends to it.
     */
    public static final String DATA_SERVICE_BASE_URL =
            PropertyUtils.getDictUrl() + "/cdsw/default/";

    public static final String UAS_BASE_URL =
            PropertyUtils.getUasUrl();

    public static final String USER_EXTEND_BASE_URL =
            PropertyUtils.getUserExtendUrl();

    public static final String PRIVACY =
            PropertyUtils.getWirelessUrl() + "/static/public/privacy.html";
    public static final String CONTACT_SERVICE_URL =
            PropertyUtils.getWirelessUrl() + "/static/public/contact.html";


}
