/*
 * Holds the options for a photo request: preview, crop, photo count and size.
 */
package com.welveza.picture.takePhoto;

public class CameraBean {
    public boolean preview = false;
    public boolean crop = false;
    public int maxPhotoCount = 1;
    public double size;
}
