package com.Dordara;

import android.support.v4.app.Fragment;

/**
 * Base of the product screens' fragments. It adds nothing to the support Fragment; subclasses
 * inflate their own views in onCreateView.
 */
public class BaseFragment extends Fragment {
}
