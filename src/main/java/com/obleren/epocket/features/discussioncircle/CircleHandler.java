/*
 * Turns integer-coded messages into UI actions on a discussion-circle web fragment: picking or
 * taking pictures, calling JavaScript functions in the page, playing or stopping audio, opening
 * image browsers or other screens, and starting a social share. msg.obj carries an Integer picture
 * limit for the picture codes and a string, often JSON, for the rest. Picture requests go through
 * a chooser dialog or straight to the album or camera helpers, which start activities for result
 * on the fragment with the given request code. The camera path first probes the hardware with
 * willWarnCameraNotAvailable. The static showMenuDialog and the camera check need no handler
 * instance.
 */
package com.obleren.epocket.features.discussioncircle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.AlvaTor.DensityUtil;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.StringUtils;
import com.Dordara.util.ToastUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welveza.audio.AudioPlayer;
import com.welveza.cloud.domain.UploadPacker;
import com.welveza.discussioncircle.domain.EditImage;
import com.welveza.discussioncircle.domain.FinishResult;
import com.welveza.discussioncircle.photo.ShareContinuousCaptureActivity;
import com.welveza.discussioncircle.photo.ShareImageGridViewActivity;
import com.welveza.discussioncircle.photo.listener.PreviewImageListener;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.features.discussioncircle.domain.AudioComment;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.image.BrowseImageActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.widget.dialog.DialogMan;
import com.obleren.epocket.widget.dialog.DialogOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with Handler's no-arg constructor, so messages run on the looper of the thread that
 * created this handler.
 */
public class CircleHandler extends Handler {

    /**
     * Opens the same album/camera chooser as code 10, but the chosen images come back under the
     * feedback request code.
     */
    public static final int TO_CHOOSE_PIC_FOR_FEEDBACK = 101;

    /**
     * Weak, so a queued message does not keep a destroyed fragment alive.
     */
    WeakReference<DiscussionCircleWebViewFragment> mFragment;

    public CircleHandler(DiscussionCircleWebViewFragment fragment) {
        mFragment = new WeakReference<DiscussionCircleWebViewFragment>(
                fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every case needs the fragment, so once it has been collected the message is dropped.
        if (mFragment.get() == null) {
            return;
        }
        // Held in a final local so that the share callbacks below can capture it.
        final DiscussionCircleWebViewFragment fragment = mFragment.get();

        switch (msg.what) {
            case 10:
                // For the picture codes msg.obj must be an Integer; any other type throws
                // ClassCastException at this cast.
                doChoosePicture(fragment, (Integer) msg.obj, DiscussionCircleWebViewFragment.SELECT_IMAGE_FROM_LOCAL);
                break;
            case TO_CHOOSE_PIC_FOR_FEEDBACK:
                doChoosePicture(fragment, (Integer) msg.obj, DiscussionCircleWebViewFragment.SELECT_IMAGE_FOR_FEEDBACK);
                break;
            case 16:// 拍照
                getImageByTakePicture(fragment, (Integer) msg.obj, DiscussionCircleWebViewFragment.TAKE_PICTURE);
                break;
            case 17: // 相册
                // Code 17 skips the chooser and goes straight to the album with the
                // local-selection request code.
                getImageByAlbum(fragment, (Integer) msg.obj, DiscussionCircleWebViewFragment.SELECT_IMAGE_FROM_LOCAL);
                break;
            case 11: // 预览图片
                String js = (String) msg.obj;
                // The payload is inserted unquoted, so it must already be a valid JavaScript
                // argument, such as a JSON object.
                fragment.callJSMethod("previewImages(" + js + ")");
                break;
            case 12: // 分享图片结果
                String shareUrl = msg.obj.toString();
                // quote() wraps the URL in double quotes and escapes it, so it reaches the page as
                // a JavaScript string literal.
                fragment.callJSMethod("onShareImageSuccess(" + JSONObject.quote(shareUrl) + ")");
                break;
            case 1:
                String audioJson = msg.obj.toString();
                // The text "undefined" is what a JavaScript undefined value becomes as a string,
                // so it is treated like an empty payload.
                if (!TextUtils.isEmpty(audioJson) && !"undefined".equals(audioJson)) {
                    AudioComment commentEntity = AudioComment.parse(audioJson);
                    fragment.showAudio(commentEntity.getDiscussUid(), commentEntity.getCommentUid(),
                            commentEntity.getTitle());
                }
                break;

            case 2:
                fragment.hideAudio();
                break;
            case 7:
                fragment.hideAudio();
                // The audio bar is hidden first. The page then gets the same quoted payload twice:
                // once to show the text comment layout, and once as the upload result.
                fragment.callJSMethod("showTextCommentLayout(" + JSONObject.quote(msg.obj.toString()) + ")");
                fragment.callJSMethod("onUploadAudioFinish(" + JSONObject.quote(msg.obj.toString()) + ")");
                break;

            case 8:
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String url = object.getString("audioFileUrl");
                    // timeLength must be an int and is turned into text for playAudio. A missing
                    // key throws JSONException, which is logged, and nothing plays.
                    String length = object.getInt("timeLength") + "";
                    AudioPlayer.getInstance().playAudio(fragment.getActivity(), url, length);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 13:
                AudioPlayer.getInstance().stopAudio();
                break;

            case 21:
                showTab(fragment, false);
                break;

            case 22:
                showTab(fragment, true);
                break;
            case 23:
                showRedDot(fragment, true);
                break;
            case 24:
                showRedDot(fragment, false);
                break;
            case 25: // 编辑图片
                EditImage image =EditImage.parse(msg.obj.toString());
                BrowseImageActivity.go(fragment.getActivity(), image  );
                break;
            case 20:
                String jsonData = msg.obj.toString();
                if (!TextUtils.isEmpty(jsonData) && !"undefined".equals(jsonData)) {
                    // The audio JSON is parsed together with the current user id from
                    // UserRepository before the audio bar is shown.
                    final UploadPacker audioComment = UploadPacker.parseByAudio(jsonData,
                            UserRepository.getInstance().getUserId());
                    fragment.showAudio(audioComment);
                }
                break;

            case 9: // 浏览图片
                try {
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    JSONArray jsonArray = obj.getJSONArray("urls");
                    ArrayList<String> urls = new ArrayList<String>();
                    // Copies the array element by element. For {"urls":["a","b"],"index":1}, the
                    // list [a, b] and index 1 are passed to the browser.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        urls.add(jsonArray.getString(i));
                    }
                    int index = obj.getInt("index");
                    BrowseImageActivity.go(fragment.getActivity(), urls, index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 19: // 跳转至界面浏览
                IntentUtil.goAppBrowserForDiscussionCircle(fragment.getActivity(), "外网", msg.obj
                        .toString());
                break;
            case 26:
                CircleActivity.go(fragment.getActivity(),msg.obj.toString());
                break;
            case 18:
                try {
                    JSONObject shareJson = new JSONObject(msg.obj.toString());
                    // A missing title falls back to a fixed default and a missing content to
                    // empty. optString returns "" for a missing url or picUrl.
                    String titleShare = shareJson.optString("title", "医学文献");
                    String desc = shareJson.optString("content", "");

                    String urlShare = shareJson.optString("url");
                    String imageUrl = shareJson.optString("picUrl");

                    SocialShareUtil share = new SocialShareUtil(fragment.getActivity());
                    share.shareApp(titleShare, desc, urlShare, imageUrl, new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // Success shows the app's share-successful string, then reports
                            // through the same path as errors.
                            String message = EPocketApplicationDelegate.getInstance()
                                    .getString(R.string.share_successful);
                            reportShareResult(true, message);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // The throwable's message is mapped to user-facing text by StringUtils
                            // before it is reported.
                            String message = StringUtils.getShareErrorMessage(throwable.getMessage());
                            reportShareResult(false, message);
                        }

                        // Cancelling shows no toast and does not call onFinish, so the page hears
                        // only of success or error.
                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                        }

                        // Posts both the toast and the JavaScript call through
                        // AppUtils.runOnUiThread, whichever thread the share callback came on.
                        private void reportShareResult(final boolean success, final String message) {
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(message);
                                    // FinishResult builds a JSON argument from the flag, which
                                    // onFinish receives unquoted, as an object literal.
                                    String res = FinishResult.toJSONStringByShare(success);
                                    fragment.callJSMethod("onFinish(" + res + ")");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Any failure while parsing the JSON or starting the share falls back to the
                    // generic share-to-friend flow.
                    e.printStackTrace();
                    new SocialShareUtil(fragment.getActivity()).shareAppToFriend();
                }
                break;
        }

    }

    /**
     * Shows a cancelable, top-anchored list dialog. Item 0 opens the album and item 1 the camera,
     * both with the same limit and request code. A tap on any position dismisses the dialog.
     */
    private void doChoosePicture(final DiscussionCircleWebViewFragment fragment,
            final int limit, final int requestCode) {
        final FragmentActivity activity = fragment.getActivity();
        OnItemClickListener clickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object o, View view, int position) {
                switch (position) {
                    case 0: // 相册
                        getImageByAlbum(fragment, limit, requestCode);
                        break;
                    case 1: // 拍照
                        getImageByTakePicture(fragment, limit, requestCode);
                        break;
                }
                dialog.dismiss();
            }
        };

        DialogOptions options = new DialogOptions.Builder()
                .context(activity)
                .adapter(new DialogAdapter(activity))
                .header(R.layout.dialog_header)
                .gravity(Gravity.TOP)
                .cancelable(true)
                .onItemClickListener(clickListener)
                .build();

        DialogMan.show(options);
    }

    /**
     * 调用系统相机拍照获取图片
     */
    private void getImageByTakePicture(DiscussionCircleWebViewFragment fragment, int limit,
            int requestCode) {
        // The capture screen starts only when the camera probe succeeds; otherwise the warning
        // dialog is already showing and nothing starts.
        if (willWarnCameraNotAvailable(fragment.getActivity()) == false) {

            Intent takePictureIntent = new Intent();
            takePictureIntent.setClass(fragment.getActivity(), ShareContinuousCaptureActivity.class);
            // The limit goes as an int extra under "limit", whereas the album path sends a string.
            takePictureIntent.putExtra("limit", limit);
            fragment.startActivityForResult(takePictureIntent, requestCode);
        }
    }

    /**
     * 调用相册获取图片
     */
    private void getImageByAlbum(DiscussionCircleWebViewFragment fragment, int limit,
            int requestCode) {
        Intent takePictureIntent = new Intent();
        // The preview listener is set through a static setter before each launch, and it opens the
        // browser at position 0.
        ShareImageGridViewActivity.setPreviewListener(new PreviewImageListener() {
            @Override
            public void onPreview(Context context, ArrayList<String> path, int index) {
                BrowseImageActivity.go(context, path, 0);
            }
        });
        takePictureIntent.setClass(fragment.getActivity(), ShareImageGridViewActivity.class);
        // Sends the remaining room out of nine as a string. With limit 3 the subtraction runs
        // first, giving 6, which is then joined with "" to make "6".
        takePictureIntent.putExtra("maxImage", 9 - limit + "");
        takePictureIntent.putExtra("source", "social");
        fragment.startActivityForResult(takePictureIntent, requestCode);
    }

    private void showTab(DiscussionCircleWebViewFragment fragment, boolean show) {
        if (fragment != null) {
            if (fragment.getActivity() instanceof CircleActivity) {
            } else {
                MainTabActivity tabActivity = (MainTabActivity) fragment.getActivity();
            }
        }
    }

    private void showRedDot(DiscussionCircleWebViewFragment fragment, boolean show) {
        if (fragment != null) {
            if (fragment.getActivity() instanceof CircleActivity) {
            } else {
                MainTabActivity tabActivity = (MainTabActivity) fragment.getActivity();
            }
        }
    }

    /**
     * Builds a dialog with one clickable row per value and returns it already visible. Tapping row
     * i dismisses the dialog and passes i to callBack.
     */
    public static Dialog showMenuDialog(final Context context, String title,
            List<String> values, final PictureCallBack callBack) {
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();

        // The layout is set after show(), replacing the default alert content with the photo menu
        // layout.
        dialog.setContentView(R.layout.dialog_for_photo);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_photo_title);

        final LinearLayout layoutAdditem = (LinearLayout) dialog.findViewById(R.id.layout_additem);

        // ------------------dynamically add view!!
        if (TextUtils.isEmpty(title)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(title);
        }
        if (values != null && values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                final int index = i;
                TextView view = new TextView(context);
                view.setTextSize(16);
                view.setPadding(20, 10, 0, 10);
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setText(values.get(i));
                view.setTextColor(context.getResources().getColor(com.obleren.R.color.black));
                // Each row is 50 dp high, converted to pixels for the screen density.
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(context, 50));
                view.setLayoutParams(itemParams);
                layoutAdditem.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null callBack a tap does nothing, not even dismiss the dialog.
                        if (callBack != null) {
                            dialog.dismiss();
                            callBack.onSelectClick(index);
                        }
                    }
                });
                // A divider follows every row except the last, so three values give three rows and
                // two lines.
                if (index != values.size() - 1) {
                    View lineView = new View(context);
                    lineView.setBackgroundResource(com.obleren.R.color.black);
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    lineView.setLayoutParams(lineParams);
                    layoutAdditem.addView(lineView);
                }
            }
        }
        return dialog;
    }

    /**
     * Receives the zero-based position of the tapped row in the values list.
     */
    public interface PictureCallBack {

        void onSelectClick(int index);
    }

    /**
     * 检测是否支持相机功能
     */
    public static boolean isCameraAvailable() {
        boolean isCameraAvailable = true;
        try {
            Camera camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.release();
        } catch (Exception e) {
            isCameraAvailable = false;
        }
        return isCameraAvailable;
    }

    /**
     * Returns true when the camera is unavailable, after showing a non-cancelable alert whose
     * single button dismisses it. Callers go ahead only on false.
     */
    public static boolean willWarnCameraNotAvailable(Context context) {
        boolean cameraNotAvailable = false;
        if (!isCameraAvailable()) {
            cameraNotAvailable = true;
        }

        if (cameraNotAvailable) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };

            Dialog dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("您还未开启拍照/摄像权限")
                    .setMessage("请您到系统设置或安全管理类应用中，开启「医学文献」关于调用系统摄像头的隐私权限")
                    .setPositiveButton("我知道了", listener)
                    .show();
        }

        return cameraNotAvailable;
    }

}
