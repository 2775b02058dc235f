package com.obleren.epocket.utils;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions used by several screens.
 */
public class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Shows toFragment in the container instead of fromFragment: fromFragment is hidden (kept, so
     * its state survives), toFragment is added on first use and shown otherwise. The fragments'
     * class names are their tags.
     */
    public static void replaceFragmentView(FragmentManager fragmentManager, @IdRes int containerId,
                                           Fragment fromFragment, Fragment toFragment) {
        if (fragmentManager == null || toFragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fromFragment != null && fromFragment != toFragment && fromFragment.isAdded()) {
            transaction.hide(fromFragment);
        }
        // A fragment whose add is still pending (e.g. asked twice before the first commit ran)
        // already has its manager set: show it instead of adding it again.
        if (toFragment.isAdded() || toFragment.getFragmentManager() == fragmentManager) {
            transaction.show(toFragment);
        } else {
            transaction.add(containerId, toFragment, toFragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }
}
