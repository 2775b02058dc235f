// Stand-in for the multi-image crop entry of the uCrop fork shipped inside the picture-selector
// library (not served; com.yalantis:ucrop:2.2.0 has only UCrop): the request code and reading the
// list of crop results back from the result intent.
package com.yalantis.ucrop;

import android.content.Intent;

import com.yalantis.ucrop.model.CutInfo;

import java.util.ArrayList;
import java.util.List;

public class UCropMulti {

    /**
     * Request code of a multi-image crop (differs from UCrop.REQUEST_CROP).
     */
    public static final int REQUEST_MULTI_CROP = 609;

    /**
     * Key of the result list (ArrayList of CutInfo) in the result intent.
     */
    public static final String EXTRA_OUTPUT_URI_LIST = "com.yalantis.ucrop.OutputUriList";

    /**
     * The cropped images of a multi-image crop; empty when the intent has none.
     */
    @SuppressWarnings("unchecked")
    public static List<CutInfo> getOutput(Intent intent) {
        List<CutInfo> list = null;
        if (intent != null) {
            list = (List<CutInfo>) intent.getSerializableExtra(EXTRA_OUTPUT_URI_LIST);
        }
        return list != null ? list : new ArrayList<CutInfo>();
    }
}
