/*
 * Base fragment that wraps each subclass's content view in a shared FrameLayout, so a network
 * error layout can be swapped in for it, and that ties EventBus registration and Rx subscription
 * cleanup to the view's lifecycle. onCreateView gets the content from onCreateContentView and adds
 * it to the root. showNetworkErrorView and hideNetworkErrorView then switch visibility between
 * that content and a lazily inflated error view. onDestroyView unregisters from EventBus, drops
 * the view references and unsubscribes subscriptionList, so the error-view methods do nothing
 * until the next onCreateView.
 */
package com.obleren.epocket.base;

import android.app.Application;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.Drarorel.R;
import com.Dordara.util.ToastUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.subscriptions.CompositeSubscription;

/**
 * define all public rule for fragment and implement some common module.
 * eg. network error layout
 * every fragment should extend this class and override method @link{onCreateContentView},
 * this method create fragment's show view.
 */
public abstract class EPocketBaseFragment extends Fragment {

    /** the content view created by the subclass */
    private View mContainerView;
    /**
     * Inflated on the first showNetworkErrorView call and reused afterwards; null until then and
     * again after onDestroyView.
     */
    private View mNetWorkErrorView;
    protected FrameLayout mRootFrameLayout;
    /**
     * Kept from onCreateView so the error layout can be inflated later, outside that callback.
     */
    protected LayoutInflater mInflater;
    protected Application application = EPocketApplicationDelegate.getInstance();
    /**
     * Never created here; a subclass assigns it, and onDestroyView unsubscribes and clears it, so
     * it must be created again for the next view.
     */
    protected CompositeSubscription subscriptionList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflated without a parent, so the match-parent layout params are set by hand below.
        mRootFrameLayout = (FrameLayout) inflater.inflate(R.layout.fragment_epocket_base, null);

        mContainerView = onCreateContentView(inflater, container, savedInstanceState);
        // The content is added first, so an error view added later is drawn above it in the frame.
        mRootFrameLayout.addView(mContainerView);
        mRootFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRootFrameLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so a recreated view registers again
        // without being registered twice.
        EventBus.getDefault().unregister(this);
        mNetWorkErrorView = null;
        mContainerView = null;
        mRootFrameLayout = null;
        if (subscriptionList != null) {
            subscriptionList.unsubscribe();
            subscriptionList = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Subscriber method for the fragment registered on EventBus
     */
    @Subscribe
    public void onEvent(BaseEvent baseEvent) {
        //Empty implementation, gives EventBus a subscriber method to register.
    }

    public void showToast(String message) {
        if (getActivity() != null) {
            // Null or empty messages are dropped without a toast.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            ToastUtils.showToast(getActivity(), message, Toast.LENGTH_SHORT);
        }
    }

    public void showToast(int messageResId) {
        if (getActivity() != null) {
            ToastUtils.showToast(getActivity(), messageResId, Toast.LENGTH_SHORT);
        }
    }

    public void showNetworkErrorView(View.OnClickListener onClickListener) {
        showNetworkErrorView(R.layout.layout_no_internet, onClickListener);
    }

    /**
     * shows the given error layout in place of the content view, with the listener on its reload button
     */
    public void showNetworkErrorView(@LayoutRes int layoutId, View.OnClickListener onClickListener) {
        // Does nothing before onCreateView or after onDestroyView, when the root is null.
        if (mRootFrameLayout != null) {
            // The layout id only matters on the first call; later calls reuse the already inflated
            // view even if a different id is passed.
            if (mNetWorkErrorView == null) {
                mNetWorkErrorView = mInflater.inflate(layoutId, null);
                mRootFrameLayout.addView(mNetWorkErrorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mNetWorkErrorView.setVisibility(View.VISIBLE);
            if (mContainerView != null) {
                mContainerView.setVisibility(View.GONE);
            }
            // The error layout must contain a view with id btn_loader; the listener is set on
            // every call, replacing the previous one.
            View btnLoader = mNetWorkErrorView.findViewById(R.id.btn_loader);
            btnLoader.setOnClickListener(onClickListener);
        }
    }

    public void hideNetworkErrorView() {
        if (mNetWorkErrorView != null) {
            mNetWorkErrorView.setVisibility(View.GONE);
        }
        if (mContainerView != null) {
            mContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * init fragment's contentView
     * @param inflater LayoutInflater
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Clears the child fragment manager through reflection once detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the Fragment's private mChildFragmentManager field to null by reflection; any
            // exception from the lookup or the write is caught and printed, and detaching goes on.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
