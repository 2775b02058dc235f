/*
 * Plain holder for a debug mode string and two URL strings, with value equality over all three
 * fields.
 */
package com.welveza.statistics.models;

public class SensorDataConfig {
    /**
     * The three debugMode values callers can use; setDebugMode does not check its argument against
     * them.
     */
    public static final String DEBUG_AND_TRACK = "debug_and_track";
    public static final String DEBUG_OFF = "debug_off";
    public static final String DEBUG_ONLY = "debug_only";
    private String debugMode;
    private String sAShareConfigUrl;
    private String sAShareUrl;

    public String getDebugMode() {
        return this.debugMode;
    }

    public void setDebugMode(String debugMode) {
        this.debugMode = debugMode;
    }

    public String getsAShareUrl() {
        return this.sAShareUrl;
    }

    public void setsAShareUrl(String sAShareUrl) {
        this.sAShareUrl = sAShareUrl;
    }

    public String getsAShareConfigUrl() {
        return this.sAShareConfigUrl;
    }

    public void setsAShareConfigUrl(String sAShareConfigUrl) {
        this.sAShareConfigUrl = sAShareConfigUrl;
    }

    /**
     * Two configs are equal when each of the three fields is either null in both or equal by
     * String.equals.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SensorDataConfig sensorDataConfig = (SensorDataConfig) o;
        if (this.sAShareConfigUrl != null) {
            if (!this.sAShareConfigUrl.equals(sensorDataConfig.sAShareConfigUrl)) {
                return false;
            }
        } else if (sensorDataConfig.sAShareConfigUrl != null) {
            return false;
        }
        if (this.sAShareUrl != null) {
            if (!this.sAShareUrl.equals(sensorDataConfig.sAShareUrl)) {
                return false;
            }
        } else if (sensorDataConfig.sAShareUrl != null) {
            return false;
        }
        if (this.debugMode != null) {
            isEqual = this.debugMode.equals(sensorDataConfig.debugMode);
        } else if (sensorDataConfig.debugMode != null) {
            isEqual = false;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        int sAShareUrlHash = 0;
        // Combines the field hashes as (configUrl*31 + shareUrl)*31 + debugMode, with null
        // counting as 0. For example, all fields null gives 0, and only debugMode set gives
        // debugMode.hashCode(). It uses the same three fields as equals, so equal configs hash
        // alike.
        int hashCode = (this.sAShareConfigUrl != null ? this.sAShareConfigUrl.hashCode() : 0) * 31;
        if (this.sAShareUrl != null) {
            sAShareUrlHash = this.sAShareUrl.hashCode();
        }
        return ((hashCode + sAShareUrlHash) * 31) + (this.debugMode != null ? this.debugMode.hashCode() : 0);
    }
}
