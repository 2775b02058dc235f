/*
 * Hosts a web page in a WebView and bridges it to native features: a JavaScript object named
 * androidNative lets the page toggle the tab bar, pick or take pictures, record voice comments,
 * share, open native screens and send the user to login or registration. Most bridge calls arrive
 * off the UI thread and are forwarded as numbered messages to nativeHandler, while activity
 * results and finished uploads return to the page through callJSMethod. Uploads share one pattern:
 * fetch an upload token by form post, upload files with FileUploader under a user-keyed root, then
 * post a comment or discussion to the server or report an onFinish result to the page. Voice
 * recording is driven by touch events on a hold-to-talk button, with shared fields holding the
 * recorder, the file path, the timing and whether the finger is in the send zone.
 */
package com.obleren.epocket.features.discussioncircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.R;
import com.Dordara.BaseJsonResult;
import com.Dordara.util.ProgressDialogWrapper;
import com.Dordara.util.ToastUtils;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.welveza.audio.AudioPlayer;
import com.welveza.audio.SpeexRecorder;
import com.welveza.cloud.FileUploader;
import com.welveza.cloud.FileUploaderOptions;
import com.welveza.cloud.callback.UploadCallback;
import com.welveza.cloud.domain.UploadPacker;
import com.welveza.cloud.domain.UploadToken;
import com.welveza.discussioncircle.domain.FinishResult;
import com.welveza.discussioncircle.helper.CookieHelper;
import com.welveza.discussioncircle.helper.OKHttpHelper;
import com.welveza.discussioncircle.photo.photoutil.BaseImageUtil;
import com.welveza.discussioncircle.photo.photoutil.FileUtils;
import com.welveza.discussioncircle.photo.photoutil.StringUtils;
import com.welveza.discussioncircle.util.NetworkUtil;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.discussioncircle.domain.SendHelper;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.cache.BitmapCacheManager;
import com.obleren.epocket.utils.AssetUtil;
import com.obleren.epocket.utils.RxUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * webView, rootView, url, loadingBg, titleLayout, netErrorLayout and callJSMethod are inherited
 * from the base class rather than declared here.
 */
public class DiscussionCircleWebViewFragment extends BaseWebViewFragment {
    public static final String URI_PREFIX = "content://com.drarorel.dossier.htmlfileprovider";

    public static final String TAG = DiscussionCircleWebViewFragment.class.getSimpleName();
    /**
     * Request codes matched in onActivityResult; TAKE_PICTURE and SELECT_IMAGE_FROM_LOCAL lead to
     * the same thumbnail path, while SELECT_IMAGE_FOR_FEEDBACK leads to an immediate upload.
     */
    public static final int TAKE_PICTURE = 1;
    public static final int SELECT_IMAGE_FROM_LOCAL = 2;//选择本地图片
    public static final int SELECT_IMAGE_FOR_FEEDBACK = 3;

    /**
     * Time in milliseconds of the last back press that showed the press-again toast; starting at 0
     * means the first press always shows the toast.
     */
    private long firstTime = 0;
    private Context context;
    /**
     * Created in onAttach, so bridge methods that call obtainMessage depend on the fragment having
     * been attached first.
     */
    private CircleHandler nativeHandler;

    /**
     * 录音相关
     **/
    private SpeexRecorder recorderInstance;
    /**
     * Path of the current recording; it is used again after recording stops, to delete the file or
     * to upload and describe it.
     */
    private String audioFilePath;
    /**
     * True while the finger is inside the send zone of the record button; its value when the
     * recorder stops decides between sending and cancelling.
     */
    private boolean isSendRecord;
    private Button btnRecord;
    /**
     * Guards against starting a second recording before the current one has fully stopped; it is
     * cleared only in onRecorderStopped.
     */
    private boolean recordRunning;
    /**
     * Replaced on every startRecord; it carries the 60-second limit and the post-stop UI work.
     */
    private Handler handler;
    /**
     * Start and stop stamps come from the recorder callbacks, and recordSeconds is the rounded
     * difference computed after the stop.
     */
    private long recordStartTime;
    private long recordStopTime;
    private int recordSeconds;
    /**
     * The centred recording-state overlay; each showAudio call inflates a new one and this field
     * keeps only the latest.
     */
    private View dialogView;


    public static DiscussionCircleWebViewFragment newInstance() {
        return new DiscussionCircleWebViewFragment();
    }

    /**
     * If the web chrome client does not consume the back press, the page history is tried first,
     * then the screen closes: a CircleActivity host finishes at once, any other host goes through
     * the double-press rule. With no WebView at all, the double-press rule applies directly. A
     * detached fragment (null activity) does nothing.
     */
    public void handleGetBack() {
        if (webView == null) {
            goBackWithMainTab();
        } else if (!webView.getChromeClient().onBackPressed()) {
            // 如果销毁了，getActivity会等于null
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                if (activity instanceof CircleActivity) {
                    // Posting keeps canGoBack and goBack on the UI thread whichever thread called
                    // this, since WebView methods must be used from the UI thread.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                activity.finish();
                            }
                        }
                    });
                } else {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                goBackWithMainTab();
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Two back presses within 2000 ms close the activity. Example: a press at 10000 ms shows the
     * toast and stores 10000; a press at 11500 gives 1500, which is not above 2000, so the
     * activity finishes; a press at 12500 instead would show the toast again and store 12500.
     */
    private void goBackWithMainTab() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            Toast.makeText(getActivity(), com.Drarorel.R.string.mainact_back_again, Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the Context for inflating views, toasts, progress dialogs and
        // cookies throughout the fragment.
        this.context = activity;
        nativeHandler = new CircleHandler(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null drops every pending message and callback, so bridge requests queued but not
        // yet handled when the fragment pauses are discarded.
        nativeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void configWebView() {
        super.configWebView();
        // setMixedContentMode exists only from Lollipop; compatibility mode lets a secure page
        // load some insecure sub-resources that would otherwise be blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Session cookies are set before the JavaScript interface is bound, so requests from the
        // page can carry the session key and device id.
        CookieHelper.setCookieByEPocket(context,
                UserRepository.getInstance().getSessionKey(),
                UserRepository.getInstance().getDeviceId());

        initJsMethod();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent, such as a cancelled picker, is ignored for every request code.
        if (data == null)
            return;
        switch (requestCode) {
            case TAKE_PICTURE:
                getUrlOfPic(data);
                break;

            case SELECT_IMAGE_FROM_LOCAL:
                getUrlOfPic(data);
                break;
            case SELECT_IMAGE_FOR_FEEDBACK:
                sendImageForFeedback(data);
                break;
        }
    }

    /**
     * Fetches a token for the feedback space, uploads the chosen pictures, and on success hands
     * their stored names to the page's previewImages function. The picture list comes from the
     * serializable extra picpaths; a missing extra ends the flow before any dialog is shown.
     */
    private void sendImageForFeedback(Intent data) {
        if (data == null || data.getExtras().getSerializable("picpaths") == null) {
            return;
        }
        final ArrayList<String> picPaths = (ArrayList<String>) data.getExtras().getSerializable("picpaths");

        ProgressDialogWrapper.showLoading(context, "正在发布...");
        // The token request is a blocking form post, so it runs inside the Observable whose
        // threading comes from RxUtils.applySchedulers.
        Observable.create(new Observable.OnSubscribe<UploadToken>() {
            @Override
            public void call(Subscriber<? super UploadToken> subscriber) {
                String json = getUpTokenWithQiNiu("feedback");
                String token = UploadToken.parse(json).getToken();
                // With a token, the upload starts here and the dialog is dismissed later by the
                // upload callbacks; only the empty-token path emits null to the subscriber.
                if (!TextUtils.isEmpty(token)) {
                    uploadImages(token, picPaths);
                    subscriber.onNext(UploadToken.parse(json));
                } else {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        }).compose(RxUtils.applySchedulers()).subscribe(new Action1<UploadToken>() {
            // Only the null case needs handling here, because success and upload failure are
            // reported by the upload callbacks instead.
            @Override
            public void call(UploadToken uploadToken) {
                if (uploadToken == null) {
                    ProgressDialogWrapper.dismissLoading();
                    ToastUtils.showToast("申请上传凭证失败!");
                }
            }
        });
    }

    /**
     * Every file is stored under keyRoot, which is the user id followed by a slash, and the same
     * prefix is put back into the names reported to the page.
     */
    private void uploadImages(String token, final ArrayList<String> picPaths) {
        final String keyRoot = UserRepository.getInstance().getUserId() + "/";
        FileUploaderOptions options = new FileUploaderOptions.Builder()
                .token(token)
                .keyRoot(keyRoot)
                .build();
        FileUploader.getInstance().uploadFiles(picPaths, options, new UploadCallback() {
            @Override
            public void onSuccess() {
                ProgressDialogWrapper.dismissLoading();
                // The page receives a JSON object with result true and the stored file names,
                // passed as the argument of previewImages.
                callJSMethod("previewImages(" + buildJson() + ")");
            }

            @NonNull
            private String buildJson() {
                StringBuilder sb = new StringBuilder();
                sb.append("{\"result\":true,\"fileNames\":[");
                for (String path : picPaths) {
                    sb.append("\"" + keyRoot + new File(path).getName() + "\",");
                }
                sb.subSequence(0, sb.length() - 1);
                sb.append("]}");
                return sb.toString();
            }

            @Override
            public void onFailure(String error) {
                ProgressDialogWrapper.dismissLoading();
                ToastUtils.showToast(error);
            }
        });
    }

    /**
     * Adds a bottom bar tagged "audio" with a hold-to-talk button and a centred, initially hidden
     * state overlay, and wires the touch handling that starts and stops recording for the given
     * discussion and parent comment. The keyboard button asks the page to show its text input for
     * the same comment and removes the bar.
     */
    public void showAudio(final String discussUid, final String commentUid, String title) {
        final View audioCommentLayout = LayoutInflater.from(context).inflate(R.layout.social_send_audio_layout, null);
        audioCommentLayout.setTag("audio");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        audioCommentLayout.setLayoutParams(params);
        View keyboard = audioCommentLayout.findViewById(R.id.btnInputAndRecord);
        keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JSONObject.quote turns the comment uid into an escaped JavaScript string literal
                // so it can be embedded in the call text.
                callJSMethod("showTextCommentLayout(" + JSONObject.quote(commentUid) + ")");
                rootView.removeView(audioCommentLayout);
            }
        });
        rootView.addView(audioCommentLayout);
        dialogView = LayoutInflater.from(context).inflate(R.layout.social_audio_record_layout, null);
        RelativeLayout.LayoutParams dialogParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        dialogParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The overlay is added to rootView next to the bar but stays GONE until a finger goes down
        // on the record button.
        rootView.addView(dialogView, dialogParam);
        final TextView txtRecordState = (TextView) dialogView.findViewById(R.id.txtRecordState);
        dialogView.setVisibility(View.GONE);
        btnRecord = (Button) audioCommentLayout.findViewById(R.id.btnRecord);
        if (!TextUtils.isEmpty(title)) {
            btnRecord.setText(title);
        }
        btnRecord.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a connection every touch event only shows a toast and changes no
                // recording state.
                if (!NetworkUtil.isNetworkConnected(context)) {
                    ToastUtils.showText(context, "无网络连接");
                } else {
                    float y = event.getY();
                    int h = v.getHeight();
                    // The send zone reaches one button height above and below the button. Example
                    // with h = 100: y = -80 or y = 190 still sends, y = -150 cancels. The label
                    // and background change only when the zone flips, not on every move.
                    if (y >= -h && y <= h * 2) {
                        if (!isSendRecord) {
                            txtRecordState.setText("手指上滑,取消发送");
                            txtRecordState.setBackgroundDrawable(null);
                        }
                        isSendRecord = true;
                    } else {
                        if (isSendRecord) {
                            txtRecordState.setText("松开手指,取消发送");
                            txtRecordState.setBackgroundResource(R.drawable.social_record_cancel_bg);
                        }
                        isSendRecord = false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            AudioPlayer.getInstance().stopAudio();
                            // recordRunning stops a new DOWN from starting a second recorder while
                            // the previous one is still stopping.
                            if (!recordRunning) {
                                recordRunning = true;
                                startRecord(discussUid, commentUid);
                                dialogView.setVisibility(View.VISIBLE);
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            // stopRecord only asks the recorder to stop; sending or cancelling
                            // happens later in onRecorderStopped using the isSendRecord value at
                            // that moment.
                            if (recordRunning) {
                                stopRecord();
                                dialogView.setVisibility(View.GONE);
                            }
                            break;

                        default:
                            break;
                    }
                }
                // Returning false lets the button's own touch handling run, which keeps the MOVE
                // and UP events of the gesture arriving here.
                return false;
            }
        });
    }

    /**
     * Same bar, overlay and touch handling as the other showAudio, but driven by an UploadPacker:
     * the button title comes from the packer and a finished recording is uploaded through
     * GetUploadTokenTask, which reports back to the page with onFinish.
     */
    public void showAudio(final UploadPacker uploadPacker) {
        final View audioCommentLayout = LayoutInflater.from(context).inflate(R.layout.social_send_audio_layout, null);
        audioCommentLayout.setTag("audio");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        audioCommentLayout.setLayoutParams(params);
        View keyboard = audioCommentLayout.findViewById(R.id.btnInputAndRecord);
        keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other variant, no comment uid is passed to the page here.
                callJSMethod("showTextCommentLayout()");
                rootView.removeView(audioCommentLayout);
            }
        });
        rootView.addView(audioCommentLayout);
        dialogView = LayoutInflater.from(context).inflate(R.layout.social_audio_record_layout, null);
        RelativeLayout.LayoutParams dialogParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        dialogParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(dialogView, dialogParam);
        final TextView txtRecordState = (TextView) dialogView.findViewById(R.id.txtRecordState);
        dialogView.setVisibility(View.GONE);
        btnRecord = (Button) audioCommentLayout.findViewById(R.id.btnRecord);
        if (!TextUtils.isEmpty(uploadPacker.getTitle())) {
            btnRecord.setText(uploadPacker.getTitle());
        }
        btnRecord.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!NetworkUtil.isNetworkConnected(context)) {
                    ToastUtils.showText(context, "无网络连接");
                } else {
                    float y = event.getY();
                    int h = v.getHeight();
                    if (y >= -h && y <= h * 2) {
                        if (!isSendRecord) {
                            txtRecordState.setText("手指上滑,取消发送");
                            txtRecordState.setBackgroundDrawable(null);
                        }
                        isSendRecord = true;
                    } else {
                        if (isSendRecord) {
                            txtRecordState.setText("松开手指,取消发送");
                            txtRecordState.setBackgroundResource(R.drawable.social_record_cancel_bg);
                        }
                        isSendRecord = false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            AudioPlayer.getInstance().stopAudio();
                            if (!recordRunning) {
                                recordRunning = true;
                                startRecord(uploadPacker);
                                dialogView.setVisibility(View.VISIBLE);
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            if (recordRunning) {
                                stopRecord();
                                dialogView.setVisibility(View.GONE);
                            }
                            break;

                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initJsMethod() {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void hideTabbar() {
                // Codes used by the bridge: 21 to 24 tab bar and red dot, 1 and 2 audio bar, 3
                // profile, 4 medical record, 8 play, 9 browse, 25 edit image, 13 stop play, 18
                // share, 19 and 26 native screens, 10, 16, 17 and TO_CHOOSE_PIC_FOR_FEEDBACK
                // picture pickers, 20 circle audio.
                Message msg = nativeHandler.obtainMessage(21);
                msg.sendToTarget();
            }

            @JavascriptInterface
            public void showTabbar() {
                Message msg = nativeHandler.obtainMessage(22);
                msg.sendToTarget();
            }

            @JavascriptInterface
            public void showTabRedDot() {
                Message msg = nativeHandler.obtainMessage(23);
                msg.sendToTarget();
            }

            @JavascriptInterface
            public void hideTabRedDot() {
                Message msg = nativeHandler.obtainMessage(24);
                msg.sendToTarget();
            }

            @JavascriptInterface
            public void showAudioCommentLayout(String obj) {
                Message msg = nativeHandler.obtainMessage(1, obj);
                msg.sendToTarget();
            }

            @JavascriptInterface
            public void hideAudioCommentLayout() {
                Message msg = nativeHandler.obtainMessage(2);
                msg.sendToTarget();
            }

            @JavascriptInterface
            public void profile(int userId) {
                // The int user id is boxed into an Integer when stored as the message obj.
                Message msg = nativeHandler.obtainMessage(3, userId);
                msg.sendToTarget();
            }

            @JavascriptInterface
            public void selectMedicalRecord() {
                Message msg = nativeHandler.obtainMessage(4);
                msg.sendToTarget();
            }

            @JavascriptInterface
            public void playAudio(String audioInfo) {
                nativeHandler.obtainMessage(8, audioInfo).sendToTarget();
            }

            @JavascriptInterface
            public void browseImage(String imageInfo) {
                nativeHandler.obtainMessage(9, imageInfo).sendToTarget();
            }

            @JavascriptInterface
            public void editImage(String imageInfo) {
                nativeHandler.obtainMessage(25, imageInfo).sendToTarget();
            }

            @JavascriptInterface
            public void stopPlay() {
                nativeHandler.obtainMessage(13).sendToTarget();
            }

            @JavascriptInterface
            public void showToast(String msg) {
                // Called directly from the bridge thread rather than through the handler.
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            @JavascriptInterface
            public void getBack() {
                // Posting to the WebView moves back handling onto the UI thread, where
                // handleGetBack can safely query and change the page history.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        handleGetBack();
                    }
                });
            }

            @JavascriptInterface
            public void share(String jsonParam) {
                Message msg = nativeHandler.obtainMessage(18, jsonParam);
                msg.sendToTarget();
            }

            /**
             * 前端跳转至原生界面
             */
            @JavascriptInterface
            public void pushController(String jsonParam) {
                Message msg = nativeHandler.obtainMessage(19, jsonParam);
                msg.sendToTarget();
            }

            @JavascriptInterface
            public void openCircleController(String jsonParam) {
                Message msg = nativeHandler.obtainMessage(26, jsonParam);
                msg.sendToTarget();
            }

            /**
             * 选择带原图的拍照图片
             */
            @JavascriptInterface
            public void selectShareImages(int supportNumber) {
                Message msg = nativeHandler.obtainMessage(10);
                // supportNumber travels as a boxed Integer in obj, for the handler to read as the
                // picker's limit.
                msg.obj = supportNumber;
                msg.sendToTarget();
            }

            /**
             * 选择不带原图的拍照图片
             */
            @JavascriptInterface
            public void selectImages(int supportNumber) {
                Message msg = nativeHandler.obtainMessage(CircleHandler.TO_CHOOSE_PIC_FOR_FEEDBACK);
                msg.obj = supportNumber;
                msg.sendToTarget();
            }

            /**
             * 拍摄
             */
            @JavascriptInterface
            public void takePicture(int supportNumber) {
                Message msg = nativeHandler.obtainMessage(16);
                msg.obj = supportNumber;
                msg.sendToTarget();
            }

            /**
             * 从相册选择照片
             */
            @JavascriptInterface
            public void selectImageFromAlbum(int supportNumber) {
                Message msg = nativeHandler.obtainMessage(17);
                msg.obj = supportNumber;
                msg.sendToTarget();
            }

            @JavascriptInterface
            public void shareImages(String jsonParam) {
                // Blank parameters are ignored; otherwise the JSON is parsed and the
                // token-upload-discuss chain starts from this bridge thread.
                if (StringUtils.isNotBlank(jsonParam)) {
                    sendImagesDiscussion(jsonParam);
                }
            }

            /**
             * 上传照片
             */
            @JavascriptInterface
            public void uploadCircleImage(String path) {
                if (!TextUtils.isEmpty(path)) {
                    // The path string and the user id are turned into an UploadPacker, and the
                    // upload task is started right away; an empty path does nothing.
                    UploadPacker uploadPacker = UploadPacker.parseByImages(path, UserRepository.getInstance().getUserId());
                    new GetUploadTokenTask().execute(uploadPacker);
                }
            }

            @JavascriptInterface
            public void uploadCircleAudio(String info) {
                Message msg = nativeHandler.obtainMessage(20, info);
                msg.sendToTarget();
            }

            @JavascriptInterface
            public void certify(String param) {
                // Reads status and reason from the JSON and opens identity authentication with
                // them; malformed JSON only prints a stack trace, and an empty parameter does
                // nothing.
                if (!TextUtils.isEmpty(param)) {
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        String status = jsonObject.optString("status");
                        String reason = jsonObject.optString("reason");
                        UserRepository.getInstance().goToIdentityAuthActivity(getActivity(), status, reason);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            @JavascriptInterface
            public void openGuide(int guideUid) {
                // Opens the native guide screen with the given uid and a fixed source label.
                startActivity(ClinicalGuideInfoActivity.getStartIntent(getActivity(), guideUid, "诊疗圈推荐"));
            }

            @JavascriptInterface
            public void openBook(int bookUid) {
                startActivity(BookDetailsActivity.getStartIntent(getActivity(), String.valueOf(bookUid), "诊疗圈推荐"));
            }

            //前端未登录时调用的方法
            @JavascriptInterface
            public void login() {
                UserRepository.getInstance().goToLoginActivity(getActivity());
            }

            //前端未注册时调用的方法
            @JavascriptInterface
            public void register() {
                UserRepository.getInstance().goToRegisterActivity(getActivity());
            }

            //前端跳转文献馆
            @JavascriptInterface
            public void openJournal(int uid) {
                startActivity(LiteratureListActivity.getStartIntent(getActivity(), uid, "诊疗圈"));
            }

        }, "androidNative");
    }

    /**
     * Posted 60000 ms after the recorder reports its start and removed when it starts stopping, so
     * it fires only for a recording that reaches 60 seconds; it then stops recording just as a
     * finger release would.
     */
    Runnable audioLimitRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtils.showText(context, "录音已经达到60秒");
            stopRecord();
            dialogView.setVisibility(View.GONE);
        }
    };

    /**
     * Only clears the recording flag; the recorder thread then finishes and calls the listener,
     * which does the rest. With no recorder yet this does nothing.
     */
    public void stopRecord() {
        if (recorderInstance != null) {
            recorderInstance.setRecording(false);
        }
    }

    /**
     * Starts a fresh recording for a discussion and optional parent comment: a new file path, a
     * new SpeexRecorder running on its own thread, and a listener that times the recording,
     * enforces the limit and, once stopped, sends or discards the file.
     */
    public void startRecord(final String discussUid, final String commentUid) {
        // Created on the thread that called this, the UI thread from the touch listener, so the
        // limit runnable and the post-stop work run there.
        handler = new Handler();
        btnRecord.setText("松开结束");
        recordSeconds = 0;
        audioFilePath = "";
        // Each recording writes to a newly created path, so the file of an earlier recording is
        // never overwritten.
        audioFilePath = AssetUtil.createNewAudioFilePath(getActivity());
        recorderInstance = new SpeexRecorder(audioFilePath);
        Thread th = new Thread(recorderInstance);
        th.start();
        recorderInstance.setRecording(true);
        recorderInstance.setSpeexRecorderListener(new SpeexRecorder.SpeexRecorderListener() {

            @Override
            public void onRecorderStart() {
                recordStartTime = System.currentTimeMillis();
                // The 60-second limit is counted from when the recorder reports its start, not
                // from the touch.
                handler.postDelayed(audioLimitRunnable, 60000);//60秒限制
            }

            @Override
            public void onRecorderStopping() {
                recordStopTime = System.currentTimeMillis();
                // Removing the limit runnable here keeps a normal release from triggering a second
                // stop and the limit toast.
                handler.removeCallbacks(audioLimitRunnable);
            }

            @Override
            public void onRecorderStopped() {
                // The work is posted to handler so the button, toasts and upload start run on the
                // UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Milliseconds are rounded to the nearest second. Example: 1499 ms gives
                        // 1999 / 1000 = 1 and is sent; 499 ms gives 999 / 1000 = 0, shows the
                        // too-short toast and deletes the file; 2500 ms gives 3.
                        recordSeconds = ((int) (recordStopTime - recordStartTime) + 500) / 1000;
                        if (recordSeconds != 0) {
                            // The finger position at release decides: inside the send zone the
                            // file is uploaded, outside it is deleted with a cancel toast.
                            if (isSendRecord) {
                                sendAudioCommentToDiscussion(discussUid, commentUid);
                            } else {
                                ToastUtils.showText(context, "取消录音...");
                                FileUtils.deleteFile(audioFilePath);
                            }
                        } else {
                            ToastUtils.showText(context, "录音太短...");
                            FileUtils.deleteFile(audioFilePath);
                        }

                        // The button is reset and recordRunning cleared on every outcome, which is
                        // what allows the next DOWN to record again.
                        btnRecord.setEnabled(true);
                        btnRecord.setText("按住说话");
                        recordRunning = false;
                    }
                });
            }
        });
    }

    /**
     * Same recorder lifecycle as the other startRecord, but a kept recording is handed to the
     * UploadPacker path.
     */
    public void startRecord(final UploadPacker uploadPacker) {
        handler = new Handler();
        btnRecord.setText("松开结束");
        recordSeconds = 0;
        audioFilePath = "";
        audioFilePath = AssetUtil.createNewAudioFilePath(getActivity());
        recorderInstance = new SpeexRecorder(audioFilePath);
        Thread th = new Thread(recorderInstance);
        th.start();
        recorderInstance.setRecording(true);
        recorderInstance.setSpeexRecorderListener(new SpeexRecorder.SpeexRecorderListener() {

            @Override
            public void onRecorderStart() {
                recordStartTime = System.currentTimeMillis();
                handler.postDelayed(audioLimitRunnable, 60000);//60秒限制
            }

            @Override
            public void onRecorderStopping() {
                recordStopTime = System.currentTimeMillis();
                handler.removeCallbacks(audioLimitRunnable);
            }

            @Override
            public void onRecorderStopped() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordSeconds = ((int) (recordStopTime - recordStartTime) + 500) / 1000;
                        if (recordSeconds != 0) {
                            if (isSendRecord) {
                                // recordSeconds computed just above becomes the audio length
                                // stored in the packer.
                                sendAudioCommentToDiscussion(uploadPacker);
                            } else {
                                ToastUtils.showText(context, "取消录音...");
                                FileUtils.deleteFile(audioFilePath);
                            }
                        } else {
                            ToastUtils.showText(context, "录音太短...");
                            FileUtils.deleteFile(audioFilePath);
                        }

                        btnRecord.setEnabled(true);
                        btnRecord.setText("按住说话");
                        recordRunning = false;
                    }
                });
            }
        });
    }

    /**
     * Removes the bar tagged "audio" in showAudio; findViewWithTag returns the first matching
     * view.
     */
    public void hideAudio() {
        rootView.removeView(rootView.findViewWithTag("audio"));
    }

    /**
     * 获取图片信息，生成json串
     */
    private void getUrlOfPic(Intent data) {
        // The chosen paths arrive in the serializable extra picpaths; without it nothing is sent
        // to the page.
        if (data.getExtras().getSerializable("picpaths") == null) {
            return;
        }
        final ArrayList<String> picPaths = (ArrayList<String>) data.getExtras().getSerializable("picpaths");

        // Thumbnail building runs on the io scheduler, and with no observeOn the resulting JSON is
        // also delivered there, which is why it goes to nativeHandler instead of the page
        // directly.
        Observable
                .just(picPaths).map(new Func1<ArrayList<String>, String>() {

            @Override
            public String call(ArrayList<String> strings) {
                return getThumbnailJsonData(picPaths);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String thumbnailJsonData) {
                Message msg = nativeHandler.obtainMessage(11, thumbnailJsonData);
                msg.sendToTarget();
            }
        });
    }

    /**
     * 获取图片信息，生成json串
     */
    private String getThumbnailJsonData(ArrayList<String> picPaths) {
        String[] picUrls = new String[picPaths.size()];
        String[] picPathArr = new String[picPaths.size()];
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < picPaths.size(); i++) {
            try {
                String filePath = picPaths.get(i);

                // 防止图片过大导致内存溢出
                BitmapDrawable bmp = BitmapCacheManager.getInstance().decodeFile(
                        filePath, 200, 200, Bitmap.Config.RGB_565);
                Bitmap bitmap = bmp.getBitmap();
                String base64Str = BaseImageUtil.bitmapToString(bitmap);
                // The prefix turns the base64 text into a data URL that the page can use directly
                // as an image source.
                picUrls[i] = "data:image/png;base64," + base64Str;
                picPathArr[i] = filePath;
                JSONObject object = new JSONObject();
                try {
                    object.put("imageUrl", picUrls[i]);
                    object.put("imagePath", picPathArr[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * 发送图片评论
     */
    private void sendImagesDiscussion(String json) {
        SendHelper sendHelper = SendHelper.parseByImageType(json);
        new GetUploadToken().execute(sendHelper);
    }

    /**
     * Shared first step for image discussions and audio comments: shows a progress dialog, fetches
     * a social-space token off the UI thread, stores it in the SendHelper, then uploads images or
     * one audio file depending on the helper's type.
     */
    class GetUploadToken extends AsyncTask<SendHelper, Void, UploadToken> {
        private SendHelper sendHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogWrapper.showLoading(context, "正在发布...");
        }

        @Override
        protected UploadToken doInBackground(SendHelper... params) {
            sendHelper = params[0];
            // No getUpTokenWithQiNiu is declared in this task, so this calls the fragment's
            // method.
            String json = getUpTokenWithQiNiu("social");
            return UploadToken.parse(json);
        }

        @Override
        protected void onPostExecute(final UploadToken uploadToken) {
            super.onPostExecute(uploadToken);
            String token = uploadToken.getToken();
            // An empty token ends the chain with a dismissed dialog and a toast; no upload is
            // tried.
            if (TextUtils.isEmpty(token)) {
                ProgressDialogWrapper.dismissLoading();
                ToastUtils.showText(context, "申请上传凭证失败!");
                return;
            }

            sendHelper.setUploadToken(token);
            if (sendHelper.isSendImagesDiscussion()) {
                uploadImages();
            } else {
                uploadAudio();
            }
        }

        /**
         * Uploads the recorded file; on success the comment is created server-side with the
         * discussion uid, parent comment uid and file path, and on failure the dialog is dismissed
         * with the error text.
         */
        private void uploadAudio() {
            FileUploaderOptions options = new FileUploaderOptions.Builder()
                    .token(sendHelper.getUploadToken())
                    .keyRoot(sendHelper.getKeyRoot())
                    .build();
            FileUploader.getInstance().uploadFile(sendHelper.getUploadFilePath(), options, new UploadCallback() {
                @Override
                public void onSuccess() {
                    //录音逻辑
                    new CreateAudioComment().execute(
                            sendHelper.getDiscussUID(), sendHelper.getCommentUID(), sendHelper.getUploadFilePath());
                }

                @Override
                public void onFailure(String error) {
                    ProgressDialogWrapper.dismissLoading();
                    ToastUtils.showText(context, error);
                }
            });
        }

        /**
         * After every file uploads, CreateImageDiscussion posts the discussion; the progress
         * dialog stays up until that task finishes.
         */
        private void uploadImages() {
            FileUploaderOptions options = new FileUploaderOptions.Builder()
                    .token(sendHelper.getUploadToken())
                    .keyRoot(sendHelper.getKeyRoot())
                    .build();
            FileUploader.getInstance().uploadFiles(sendHelper.getUploadFilePaths(), options, new UploadCallback() {
                @Override
                public void onSuccess() {
                    new CreateImageDiscussion().execute(sendHelper);
                }

                @Override
                public void onFailure(String error) {
                    ProgressDialogWrapper.dismissLoading();
                    ToastUtils.showText(context, error);
                }
            });
        }
    }

    /**
     * Upload path used for UploadPacker requests: fetches a token, uploads the images or else the
     * audio file, and always reports the outcome to the page by calling onFinish with a JSON
     * result carrying the success flag.
     */
    class GetUploadTokenTask extends AsyncTask<UploadPacker, Void, UploadToken> {
        private UploadPacker uploadPacker;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogWrapper.showLoading(context, "正在发布...");
        }

        @Override
        protected UploadToken doInBackground(UploadPacker... params) {
            uploadPacker = params[0];
            String json = getUpTokenWithQiNiu("social");
            return UploadToken.parse(json);
        }

        @Override
        protected void onPostExecute(final UploadToken uploadToken) {
            super.onPostExecute(uploadToken);
            String token = uploadToken.getToken();
            // A failed token request is still reported to the page, with success false and the
            // JSON form chosen by whether the packer holds images.
            if (TextUtils.isEmpty(token)) {
                ProgressDialogWrapper.dismissLoading();
                ToastUtils.showText(context, "申请上传凭证失败!");
                uploadPacker.setSuccess(false);
                String json = uploadPacker.hasImages()
                        ? FinishResult.toJSONStringByImage(uploadPacker)
                        : FinishResult.toJSONStringByAudio(uploadPacker);
                callJSMethod("onFinish(" + json + ")");
                return;
            }

            uploadPacker.setUploadToken(token);
            // Images take priority over audio; a packer with neither starts no upload and sends no
            // onFinish.
            if (uploadPacker.hasImages()) {
                uploadImages();
            } else if (uploadPacker.hasAudio()) {
                uploadAudio();
            }
        }

        private void uploadImages() {
            FileUploaderOptions options = new FileUploaderOptions.Builder()
                    .token(uploadPacker.getUploadToken())
                    .keyRoot(uploadPacker.getKeyRoot())
                    .build();
            FileUploader.getInstance().uploadFiles(uploadPacker.getImageLocalPaths(), options, new UploadCallback() {
                @Override
                public void onSuccess() {
                    // The success flag is set before building the JSON so FinishResult reports it.
                    uploadPacker.setSuccess(true);
                    ProgressDialogWrapper.dismissLoading();
                    String json = FinishResult.toJSONStringByImage(uploadPacker);
                    callJSMethod("onFinish(" + json + ")");
                }

                @Override
                public void onFailure(String error) {
                    ProgressDialogWrapper.dismissLoading();
                    ToastUtils.showText(context, error);
                    uploadPacker.setSuccess(false);
                    String json = FinishResult.toJSONStringByImage(uploadPacker);
                    callJSMethod("onFinish(" + json + ")");
                }
            });
        }

        /**
         * Single-file counterpart of uploadImages, reporting through the audio form of
         * FinishResult.
         */
        private void uploadAudio() {
            FileUploaderOptions options = new FileUploaderOptions.Builder()
                    .token(uploadPacker.getUploadToken())
                    .keyRoot(uploadPacker.getKeyRoot())
                    .build();
            FileUploader.getInstance().uploadFile(uploadPacker.getAudioLocalPath(), options, new UploadCallback() {
                @Override
                public void onSuccess() {
                    ProgressDialogWrapper.dismissLoading();
                    //录音逻辑
                    uploadPacker.setSuccess(true);
                    String json = FinishResult.toJSONStringByAudio(uploadPacker);
                    callJSMethod("onFinish(" + json + ")");
                }

                @Override
                public void onFailure(String error) {
                    ProgressDialogWrapper.dismissLoading();
                    ToastUtils.showText(context, error);
                    uploadPacker.setSuccess(false);
                    String json = FinishResult.toJSONStringByAudio(uploadPacker);
                    callJSMethod("onFinish(" + json + ")");
                }
            });
        }

        /**
         * Declared in this task, so calls inside it use this copy, which sends the same form as
         * the fragment's method.
         */
        public String getUpTokenWithQiNiu(String type) {
            RequestBody formBody = new FormBody.Builder()
                    .add("sessionKey", UserRepository.getInstance().getSessionKey())
                    .add("space", type)
                    .build();
            return OKHttpHelper.postDataByFrom(HttpConstants.GET_QINIU_UPLOAD_TOKEN, formBody);
        }
    }

    /**
     * 录音生成评论
     */
    private void sendAudioCommentToDiscussion(String discussUid, String commentUid) {
        // SendHelper is built from the two uids and the current audioFilePath, so this must run
        // before another recording replaces that path.
        SendHelper sendHelper = SendHelper.parseByAudioType(discussUid, commentUid, audioFilePath);
        new GetUploadToken().execute(sendHelper);
    }

    private void sendAudioCommentToDiscussion(UploadPacker uploadPacker) {
        // The packer receives the file path and rounded seconds taken from the recording just
        // finished.
        uploadPacker.setAudioLocalPath(audioFilePath);
        uploadPacker.setAudioLength(recordSeconds);
        new GetUploadTokenTask().execute(uploadPacker);
    }

    /**
     * Posts the uploaded recording as a comment and tells the handler, with code 7, how it went.
     * The parameters are discussion uid, parent comment uid and file path; the comment text,
     * length and size are read from the fragment's audioFilePath and recordSeconds fields.
     */
    private class CreateAudioComment extends AsyncTask<String, Integer, String> {
        /**
         * Holds the parent comment uid for the result message; it stays empty for a top-level
         * comment.
         */
        private String commentUid = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogWrapper.showLoading(context, "正在发送...");
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", 1);
                jsonObject.put("bizUid", params[0]);
                jsonObject.put("commentType", 2);
                // The stored comment is the path tail starting 11 characters after the first
                // occurrence of the marker; if the marker is absent, indexOf returns -1 and the
                // tail starts at index 10.
                jsonObject.put("comment", audioFilePath.substring(audioFilePath.indexOf("welveza/") + 11, audioFilePath.length()));
                jsonObject.put("timeLength", "" + recordSeconds);
                jsonObject.put("fileSize", "" + FileUtils.getFileSize(audioFilePath));
                // parentId is sent only for replies; a blank second parameter makes a top-level
                // comment.
                if (StringUtils.isNotBlank(params[1])) {
                    commentUid = params[1];
                    jsonObject.put("parentId", params[1]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sendAudioComment(context, jsonObject.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ProgressDialogWrapper.dismissLoading();
            if (BaseJsonResult.isSuccessful(result)) {
                ToastUtils.showText(context, "发送成功");
                // On success the handler receives an empty uid; on failure it receives the parent
                // uid, so the reply target can be kept for a retry.
                commentUid = "";
            } else {
                ToastUtils.showText(context, "发送失败，请重试");
            }
            nativeHandler.obtainMessage(7, commentUid).sendToTarget();
        }
    }

    /**
     * Builds and posts an image discussion from a SendHelper whose images are already uploaded,
     * then sends code 12 with the group uid on success or shows a failure toast.
     */
    class CreateImageDiscussion extends AsyncTask<SendHelper, Void, String> {
        private SendHelper sendHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(SendHelper... params) {
            sendHelper = params[0];
            String result;
            try {
                String[] imageUrls = new String[sendHelper.getImageUrls().size()];
                String[] imageNames = new String[sendHelper.getImageUrls().size()];

                //图片
                for (int i = 0; i < sendHelper.getImageUrls().size(); i++) {

                    imageUrls[i] = sendHelper.getImageUrls().get(i).getImagePath();
                    // The file name is the part after the last slash; "/storage/pics/abc.jpg"
                    // gives "abc.jpg", which is what the server receives as filePath.
                    imageNames[i] = imageUrls[i].split("/")[imageUrls[i].split("/").length - 1];
                }

                //图文promise
                JSONObject discussVo = new JSONObject();
                discussVo.put("shareUID", sendHelper.getDiscussUID());
                discussVo.put("description", sendHelper.getContent());
                discussVo.put("shareType", "2");

                //图片Promise
                JSONArray detailList = new JSONArray();
                for (int i = 0; i < imageUrls.length; i++) {
                    JSONObject detailObj = new JSONObject();
                    // Each detail row gets a fresh random UUID, so resending the same images
                    // produces new detail ids.
                    detailObj.put("shareInfoDetailUID", UUID.randomUUID().toString());
                    detailObj.put("filePath", imageNames[i]);
                    detailObj.put("fileSize", "" + FileUtils.getFileSize(imageUrls[i]));
                    detailList.put(detailObj);
                }

                //多个组群Promise
                JSONArray groupUIDs = new JSONArray();
                // The request body expects an array of groups, though only the helper's one group
                // uid is put in it.
                groupUIDs.put(sendHelper.getGroupUID());

                JSONObject paramJson = new JSONObject();
                paramJson.put("discussVo", discussVo);
                paramJson.put("detailList", detailList);
                paramJson.put("groupUids", groupUIDs);

                result = createDiscussionsForSocial(paramJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON error null is passed on, and onPostExecute takes the failure branch if
                // BaseJsonResult does not accept it.
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            ProgressDialogWrapper.dismissLoading();
            if (BaseJsonResult.isSuccessful(result)) {
                Message msg = nativeHandler.obtainMessage(12, sendHelper.getGroupUID());
                msg.sendToTarget();
            } else {
                ToastUtils.showText(context, "发送失败");
            }
        }

        /**
         * Blocking form post of the session key, a version field and the discussion JSON; it is
         * called only from doInBackground.
         */
        public String createDiscussionsForSocial(String json) {
            RequestBody formBody = new FormBody.Builder()
                    .add("sessionKey", UserRepository.getInstance().getSessionKey())
                    .add("serverVersion", "2.0")
                    .add("json", json)
                    .build();

            //混合发布
            return OKHttpHelper.postDataByFrom(HttpConstants.DISCUSS, formBody);
        }

    }

    /**
     * Blocking form post asking for an upload token for the given space ("feedback" or "social"
     * here); it returns the raw response body for UploadToken.parse, and callers run it from
     * background work.
     */
    public String getUpTokenWithQiNiu(String type) {
        RequestBody formBody = new FormBody.Builder()
                .add("sessionKey", UserRepository.getInstance().getSessionKey())
                .add("space", type)
                .build();
        return OKHttpHelper.postDataByFrom(HttpConstants.GET_QINIU_UPLOAD_TOKEN, formBody);
    }

    /**
     * 发布音频评论
     */
    public String sendAudioComment(Context context, String json) {
        RequestBody formBody = new FormBody.Builder()
                .add("sessionKey", UserRepository.getInstance().getSessionKey())
                .add("serverVersion", "2.0")
                .add("json", json)
                .build();
        return OKHttpHelper.postDataByFrom(HttpConstants.LAUNCH_COMMENT, formBody);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible triggers a check of the network and a fresh reload, so returning to
        // this tab shows current content.
        if (isVisibleToUser) {
            refreshView();
        }
    }

    /**
     * netErrorLayout is null until the view exists, so calls before view creation do nothing.
     * Offline, the WebView is hidden and the title and error layouts shown; online, the page is
     * reloaded.
     */
    protected void refreshView() {
        if (netErrorLayout != null) {
            netErrorLayout.setVisibility(View.GONE);
            if (!NetworkUtils.isConnectInternet(getActivity())) {
                webView.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.VISIBLE);
            } else {
                reloadDiscussionCircle(url);
            }
        }
    }

    /**
     * Reloads url without cache after refreshing the cookies, so a session changed since the last
     * load is sent with the new requests; loadingBg being null means the view is not ready and
     * nothing happens.
     */
    public void reloadDiscussionCircle(String url) {
        if (loadingBg != null) {
            loadingBg.setVisibility(View.VISIBLE);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            CookieHelper.setCookieByEPocket(context,
                    UserRepository.getInstance().getSessionKey(),
                    UserRepository.getInstance().getDeviceId());
            webView.loadUrl(url);
        }
    }

    /**
     * Only the back key is consumed, routed through handleGetBack; every other key returns false
     * so the caller handles it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleGetBack();
            isConsumed = true;
        }
        return isConsumed;
    }
}
