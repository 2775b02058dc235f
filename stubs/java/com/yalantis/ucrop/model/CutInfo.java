// Stand-in for the uCrop fork's model.CutInfo (not served): one image of a multi-image crop, the
// original path and the cropped file.
package com.yalantis.ucrop.model;

import java.io.Serializable;

public class CutInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String cutPath;

    public CutInfo() {
    }

    public CutInfo(String path, String cutPath) {
        this.path = path;
        this.cutPath = cutPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
