/*
 * Full-screen activity that shows one zoomable image with an optional scrollable description,
 * started through the intent built by getStartIntent. The URL and text are read from intent extras
 * in onCreate, and the image is displayed through ImageLoaderUtils. The save button copies the
 * image loader's disk-cached file into the app image folder on an IO thread and reports the
 * outcome with a toast on the main thread. Tapping the photo or the close icon finishes the
 * activity.
 */
package com.Dordara.ProductDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.view.FixedHeightScrollView;
import com.galvirio.photo.PhotoView;
import com.galvirio.photo.PhotoViewAttacher;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.utils.io.FileUtils;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 带缩放功能的图片显示
 */
public class ImageShowActivity extends BaseActivity {
    private static final String EXTRA_IMAGE_URL = "imageUrl";
    private static final String EXTRA_IMAGE_DESP = "EXTRA_IMAGE_DESP";

    private PhotoView show;
    private ImageView ivClose;
    private FixedHeightScrollView scrollView;
    private TextView tvDesp;

    private String imageUrl;
    private String content;

    /**
     * Either extra may be null or empty; onCreate then hides the description panel or skips
     * loading the image.
     */
    public static Intent getStartIntent(Context context, String imageUrl, String content) {
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        intent.putExtra(EXTRA_IMAGE_DESP, content);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_image_show);
        show = (PhotoView) findViewById(R.id.scale_image_show);
        scrollView = (FixedHeightScrollView) findViewById(R.id.panel_desp_area);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvDesp = (TextView) findViewById(R.id.tv_desp);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageShowActivity.this.finish();
            }
        });
        imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        content = getIntent().getStringExtra(EXTRA_IMAGE_DESP);
        // The panel height is capped at 200 dp converted to pixels, so long descriptions scroll
        // inside it.
        scrollView.setMaxHeight(ScreenUtil.dip2px(this, 200));
        if (TextUtils.isEmpty(content)) {
            scrollView.setVisibility(View.GONE);
        } else {
            tvDesp.setText(content);
            scrollView.setVisibility(View.VISIBLE);
        }

        // Without a URL no image is loaded, and neither the save button nor tap-to-close on the
        // photo is wired up.
        if(!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderUtils.displayImageForIv(show, imageUrl, ImageLoaderUtils.ImageType.ImageTypePageBook);

            View btnSave = findViewById(R.id.btn_save);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCopyFile();
                }
            });
            show.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
        }
    }

    private void startCopyFile() {
        // Only copies a file already in the image loader's disk cache; nothing is downloaded here.
        // If the cached file is missing, the map step throws and the error reaches onError.
        Observable.just(imageUrl).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                File file = ImageLoaderUtils.getImageInDiskCache(imageUrl);
                if(file != null && file.exists()) {
                    // The copy is named with the current time in milliseconds plus the extension
                    // FileUtils gives for the URL, so saving the same image again makes a separate
                    // file.
                    String targetPath = FileConstants.ROOT_IMAGE_PATH + System.currentTimeMillis() + "." + FileUtils.getFileExtension(imageUrl);
                    FileUtils.copyFile(file.getAbsolutePath(), targetPath);
                    return targetPath;
                }
                throw new RuntimeException("File not exists");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String filePath) {
                        super.onNext(filePath);
                        showToast(getString(R.string.tips_image_save_path, filePath));
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any error that reaches here, including a missing cache file, shows the
                        // not-downloaded message.
                        showToast(R.string.err_save_image_not_download);
                    }
                });
    }


    @Override
    protected boolean isFullScreenEnable() {
        return true;
    }
}
