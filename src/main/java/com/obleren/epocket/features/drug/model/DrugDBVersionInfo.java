/*
 * Carries the version number of the drug database together with its packed and unpacked file
 * sizes. The fields have no access modifier, so code in this package can read them directly
 * without the getters.
 */
package com.obleren.epocket.features.drug.model;

/**
 * 药品库数据库版本号信息类
 *
 */
public class DrugDBVersionInfo {
    int newVersion;// 新数据库版本号
    int packLength;// 文件压缩后大小
    int unPackLength; //文件解压后大小

    public int getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public int getUnPackLength() {
        return unPackLength;
    }

    public void setUnPackLength(int unPackLength) {
        this.unPackLength = unPackLength;
    }

    public int getPackLength() {
        return packLength;
    }

    public void setPackLength(int packLength) {
        this.packLength = packLength;
    }
}
