/*
 * Gathers facts about this device and app into a ClientInfo, which forms the body of the
 * bind-device request. createInstance fills all seven fields at once from the context,
 * DeviceUuidFactory, PackageUtil and the Build constants.
 */
package com.welveza.usercenter.models;

import android.content.Context;
import android.os.Build;

import com.obleren.base.utils.DeviceUuidFactory;
import com.obleren.base.utils.PackageUtil;

/**
 * Basic information the user center is told about this client.
 */
public class BasicInfo {

    /**
     * Body of POST /passport/default/context (bind device): which device and app asks for a token.
     */
    public static class ClientInfo {

        private String deviceId;
        private String appName;
        private String appVersion;
        private String os;
        private String osVersion;
        private String model;
        private String manufacturer;

        /**
         * Each call builds a new object and reads every value afresh. The setters can still change
         * any field afterwards.
         */
        public static ClientInfo createInstance(Context context) {
            ClientInfo info = new ClientInfo();
            // The UUID from DeviceUuidFactory is sent in its string form, as five dash-separated
            // groups of hex digits.
            info.setDeviceId(new DeviceUuidFactory(context).getDeviceUuid().toString());
            info.setAppName(PackageUtil.getAppName(context));
            info.setAppVersion(PackageUtil.getAppVersion(context));
            // The OS name is fixed text. The OS version is the release string, such as "9", not
            // the numeric API level.
            info.setOs("Android");
            info.setOsVersion(Build.VERSION.RELEASE);
            // Model and manufacturer are taken as the device reports them in Build, so they can be
            // any text.
            info.setModel(Build.MODEL);
            info.setManufacturer(Build.MANUFACTURER);
            return info;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }
    }
}
