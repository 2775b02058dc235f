/*
 * Bean for the offline resource package check: version and md5 describe the package at path, and
 * needUpdate says whether to fetch it.
 */
package com.welveza.discussioncircle.domain;

/**
 * 讨论圈离线资源包的版本信息(版本检查接口返回的obj)
 */
public class ZipVersionInfo {

    private String md5;
    private boolean needUpdate;
    /**
     * 资源包下载地址
     */
    private String path;
    private String version;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * Always the negation of needUpdate; being an is-getter, a bean serializer may also output it
     * as a notNeedUpdate property.
     */
    public boolean isNotNeedUpdate() {
        return !needUpdate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
