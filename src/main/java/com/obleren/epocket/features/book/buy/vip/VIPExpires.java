/*
 * Reads the VIP status and the encrypted expiration that `OpenVIPMemberPresenter` writes to
 * `EPocketUserStorage`, then decides whether the membership is still active. `loadCache` fills
 * both fields, and `isVipValid` decrypts the expiration into epoch milliseconds and compares it
 * with the current time.
 */
package com.obleren.epocket.features.book.buy.vip;

import android.support.annotation.IntDef;
import android.support.annotation.WorkerThread;

import com.AlvaTor.BASE64.Md5Encrypt;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.AESUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

/**
 * vip剩余时间
 */
public class VIPExpires {

    /**
     * The AES key passed to `AESUtil` is the upper-cased MD5 of this constant, not the constant
     * itself.
     */
    private static final String KEY = "YOUR_AES_KEY";


    private int status;
    private String expiration;

    /**
     * Reads persistent storage; if nothing was stored, status defaults to `STATUS_NOT_VIP` and
     * expiration to null.
     */
    @WorkerThread
    public static VIPExpires loadCache() {
        VIPExpires vipExpires = new VIPExpires();
        vipExpires.setExpiration(EPocketUserStorage.getInstance().getStringValue("KEY_VIP_EXPIRES", null));
        vipExpires.setStatus(EPocketUserStorage.getInstance().getIntValue("KEY_VIP_STATUS",
                STATUS_NOT_VIP));
        return vipExpires;
    }

    /**
     * Any failure in decryption or number parsing, including a null expiration, leaves
     * `expireDate` at 0, so the result is false; a valid status whose decrypted time lies before
     * now is also false.
     */
    public boolean isVipValid() {
        if (status == STATUS_VIP_VALID) {
            long expireDate = 0;
            try {
                String expireString = AESUtil.decryptBase64String(expiration,
                        Md5Encrypt.md5(KEY).toUpperCase());
                expireDate = Long.parseLong(expireString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return expireDate > Calendar.getInstance().getTimeInMillis();
        }
        return false;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The annotation is kept only in source for lint checks, so these values stay plain ints at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATUS_NOT_VIP, STATUS_VIP_VALID, STATUS_VIP_INVALID})
    public @interface VipStatus {
    }

    private static final int STATUS_NOT_VIP = 0;
    /**
     * The only public status, because the presenter writes it after a verified payment.
     */
    public static final int STATUS_VIP_VALID = 1;
    private static final int STATUS_VIP_INVALID = 2;
}
