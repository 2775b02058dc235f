/*
 * Plays one guide video per pager page and, on the last page only, turns touch gestures into
 * leaving for the main screen. The raw video id and page index come from the arguments set by
 * OperationGuideActivity's adapter. onResume prepares the video, setUserVisibleHint starts it once
 * the view exists, and onDestroyView stops it. goToMain forwards to the host activity at most once
 * per fragment instance.
 */
package com.obleren.epocket.features.launch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.Drarorel.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.widget.SplashVideoView;

public class SplashVideoFragment extends Fragment {
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    public static final String EXTRA_SPLASH_VIDEO_RAW_ID = "EXTRA_SPLASH_VIDEO_RAW_ID";
    private SplashVideoView videoView;
    private int rawId;
    private int index;
    /**
     * Raw screen x recorded at ACTION_DOWN and compared against each later ACTION_MOVE.
     */
    private float mCurrentTouchDownX;
    /**
     * Move events keep arriving after a threshold is crossed, so this flag keeps the activity from
     * being started repeatedly.
     */
    private boolean mGoneToMain;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rawId = getArguments().getInt(EXTRA_SPLASH_VIDEO_RAW_ID);
        View view = inflater.inflate(R.layout.fragment_splash_video, container, false);
        videoView = (SplashVideoView) view.findViewById(R.id.splash_video_view);
        index = getArguments().getInt(EXTRA_INDEX);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the fragment whose index is the last video gets the touch listener; earlier pages
        // swipe normally.
        if (index == OperationGuideActivity.VIDEO_ARRAY.length - 1) {
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Use state is recorded on every touch event of the gesture, not only the
                    // first.
                    AppUseStateShareService.getInstance(EPocketApplicationDelegate.getInstance()).setUseState();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mCurrentTouchDownX = event.getRawX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Leaves on a rightward drag of more than 100dp from the down point;
                            // for example, at density 2, a down at 300px must move past 500px.
                            if (event.getRawX() - mCurrentTouchDownX > ScreenUtils.dpToPx(getActivity(), 100)) {
                                goToMain();
                                break;
                            }
                            // Compares the screen height with the touch y, which is measured
                            // inside the view, and leaves when the difference is under 200dp, that
                            // is when the finger is near the bottom of a full-height view.
                            if (ScreenUtils.getScreenSize(getActivity()).y - event.getY() <
                                    ScreenUtils.dpToPx(getActivity(), 200)) {
                                goToMain();
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning true consumes each event, so this view keeps receiving the MOVE
                    // events of the gesture.
                    return true;
                }
            });
        }
    }

    private void goToMain() {
        if (mGoneToMain) {
            return;
        }
        mGoneToMain = true;
        // The cast requires the fragment to be hosted by OperationGuideActivity.
        OperationGuideActivity activity = (OperationGuideActivity) getActivity();
        activity.goToMain();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.prepareVideo(rawId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoView.stopPlayback();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView has set videoView, so those calls are
        // skipped. A hint of false does not pause the video.
        if (videoView != null) {
            if (isVisibleToUser) {
                videoView.start();
            }
        }
    }
}
