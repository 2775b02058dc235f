/*
 * Lists the feature names and operation names that each variant enables, as pipe-separated
 * strings.
 */
package com.welveza.discussioncircle;

public class FeatureList {

    /**
     * Built from several literals joined with +; every piece but the last ends with "|", and a new
     * piece must keep that trailing "|", or two names would merge into one.
     */
    public final static String EPOCKET = "pureUpload|recordAudio|noNav|useTabBar|pushController|browseImage|publishRecord|" +
            "uploadImage|previewImage|openBook|" +
            "openGuide|goCertify|userActivity|tabRedDot|" +
            "lifeCycle|deviceId|editImage|noLoin|openJournal|openCircleController";

    public final static String EPOCKET_OPERATION = "literature|circle|drugHome";

    public final static String MEDCHART = "pureUpload|recordAudio|noNav|publishRecord|useTabBar|pushController|" +
            "browseImage|uploadImage|previewImage|profile|userActivity|tabRedDot|lifeCycle|deviceId|" +
            "editImage|openCircleController";

    public final static String MEDCHART_OPERATION = "circle";

    /**
     * Holds the same names in the same order as MEDCHART, so a change meant for both has to be
     * made twice.
     */
    public final static String MEDCLIPS_PLUS = "pureUpload|recordAudio|noNav|publishRecord|useTabBar|pushController|" +
            "browseImage|uploadImage|previewImage|profile|userActivity|tabRedDot|lifeCycle|deviceId|editImage|openCircleController";

    public final static String MEDCLIPS_PLUS_OPERATION = "circle";
}
