/*
 * Lets the user pick images, up to a limit, from the device's MediaStore, one album (bucket) at a
 * time, and hands the chosen file paths back. On create it queries one row per bucket, chooses a
 * starting bucket and posts its id to a main-thread Handler, which loads that bucket's images into
 * a grid adapter. The album picker dialog posts further bucket ids the same way. The adapter holds
 * the selection state, and selectedImageList is only rebuilt from it just before the selection is
 * checked or returned. Returning sends a local broadcast, sets the activity result and finishes.
 */
package com.welveza.xslimagelib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welveza.picture.entity.LocalMedia;
import com.welveza.xslimagelib.R;
import com.welveza.xslimagelib.adapter.AlbumListAdapter;
import com.welveza.xslimagelib.adapter.PhotoGridViewAdapter;
import com.welveza.xslimagelib.domain.Album;
import com.welveza.xslimagelib.domain.AlbumImage;
import com.welveza.xslimagelib.domain.AlbumThumbnail;
import com.welveza.xslimagelib.listener.CommonDialogCallback;
import com.welveza.xslimagelib.util.CommonDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareImageGridViewActivity extends FragmentActivity {

    /**
     * Stays null until the first bucket is loaded, so the click handlers test it to tell whether
     * any grid exists yet.
     */
    private PhotoGridViewAdapter adapter = null;
    private TextView save;
    private TextView preview;
    private LinearLayout titleBackButton;
    private ImageView titleMenuButton;
    /**
     * One entry per bucket from the grouped query in init; the album picker dialog lists these.
     */
    private List<Album> albumList = new ArrayList<>();
    /**
     * Replaced with a new list each time the handler loads a bucket.
     */
    private List<AlbumImage> listData = new ArrayList<>();
    /**
     * Scratch copy of the adapter's selection as LocalMedia paths, refilled by getSelectImageInfo
     * and cleared after each grid click.
     */
    private ArrayList<LocalMedia> selectedImageList = new ArrayList<>();
    private GridView imageGridView = null;
    /**
     * Created during field initialisation on the main thread, so its messages run on the main
     * looper after the current callback returns.
     */
    private Handler handler = new ImagePickerHandler();
    /**
     * 最多可选个数
     */
    private int maxImage;
    /**
     * Pixel spacing subtracted from each grid cell's height.
     */
    private int mImageThumbSpacing;
    /**
     * 选择 图库目录 弹出框
     */
    private AlertDialog albumPickerDialog;
    private Context context;

    /**
     * 默认像册
     */
    public static final String DEFAULT_ALBUM_NAME = "Camera";

    public static final String LIMIT = "limit";
    public static final String CALLBACK_ID = "callbackId";

    private ProgressDialog progressDialog;

    /**
     * Sent in the broadcast so a receiver can match the result to its request.
     */
    private String callbackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsl_image_lib_gridview_layout);
        this.context = this;
        // Views must be found before init posts a bucket id and before setListener attaches
        // listeners to them.
        initView();
        init();
        setListener();
    }

    private void initTitleBar() {
        titleBackButton = (LinearLayout) findViewById(R.id.back_title_back);
        TextView titleTxt = (TextView) findViewById(R.id.back_title_title);
        titleTxt.setText(DEFAULT_ALBUM_NAME);

        titleMenuButton = (ImageView) findViewById(R.id.back_title_right_img);
        titleMenuButton.setImageResource(R.drawable.title_bar_record_detail_more_btn);
        titleMenuButton.setVisibility(View.VISIBLE);
    }

    private void initView() {
        initTitleBar();

        imageGridView = (GridView) findViewById(R.id.imageGridView);
        save = (TextView) findViewById(R.id.quit);
        preview = (TextView) findViewById(R.id.preview);
        save.setEnabled(false);
        preview.setEnabled(false);
    }

    public void init() {
        // Without the extra, up to 9 images may be selected; the limit is passed to each new
        // adapter.
        maxImage = this.getIntent().getIntExtra(LIMIT, 9);
        callbackId = this.getIntent().getStringExtra(CALLBACK_ID);
        mImageThumbSpacing = getResources()
                .getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        // Relies on the provider wrapping the selection in parentheses, so the clause becomes
        // WHERE (1=1) GROUP BY (bucket_id) and the query returns one row per bucket, with count(*)
        // giving that bucket's image count.
        String selection = "1=1) group by (bucket_id";
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"count(*) as _count", MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_ID,
                        MediaStore.Images.ImageColumns.DATE_ADDED}, selection, null,
                MediaStore.Images.Media.DATE_ADDED + " desc ");
        albumList = Album.readCursor(cursor);
        // With no images at all, no message is posted, the grid stays empty and adapter stays
        // null.
        if (albumList.size() > 0) {
            boolean hasDefaultAlbum = false;
            // Prefers the bucket named DEFAULT_ALBUM_NAME; the loop stops at the first match.
            for (Album a : albumList) {
                if (!DEFAULT_ALBUM_NAME.equals(a.getBucketDisplayName()))
                    continue;
                hasDefaultAlbum = true;
                Message msg = new Message();
                msg.obj = a.getBucketId();
                handler.sendMessage(msg);
                break;

            }
            // Otherwise the first row the grouped query returned is loaded.
            if (!hasDefaultAlbum) {
                Message msg = new Message();
                msg.obj = albumList.get(0).getBucketId();
                handler.sendMessage(msg);
            }
        }
    }

    private void setListener() {
        titleMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlbumList();
            }
        });
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No bucket loaded yet means nothing can be selected, so it quits at once with an
                // empty result.
                if (ShareImageGridViewActivity.this.adapter == null) {
                    returnValueAndQuit();
                } else {
                    getSelectImageInfo();
                    if (selectedImageList.size() > 0) {
                        // The dialog only appears when at least one image is selected; the cancel
                        // callback clears the selection before quitting, so the returned path list
                        // is empty.
                        CommonDialogUtil.showCommonDialog(context, "",
                                "要放弃选择的图片吗？", "确定", "取消",
                                new CommonDialogCallback() {

                                    @Override
                                    public void onOKButtonClick() {
                                    }

                                    @Override
                                    public void onCancelButtonClick() {
                                        selectedImageList.clear();
                                        returnValueAndQuit();
                                    }
                                });
                    } else {
                        returnValueAndQuit();
                    }
                }

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    returnValueAndQuit();
                } else {
                    getSelectImageInfo();
                    // The selection is rebuilt from the adapter first, so exactly the ticked
                    // images are returned; with none, a toast is shown and the activity stays
                    // open.
                    if (selectedImageList.size() > 0) {
                        returnValueAndQuit();
                    } else {
                        Toast.makeText(context, "请选择照片", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    previewSelectedImages();
                }
            }
        });
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter toggles the tapped cell, then the bottom bar is refreshed from the
                // adapter's selected count.
                adapter.changeImageStatus(view, position);
                imageSelectStatusChanged();
                selectedImageList.clear();      //每次点击的时候都清除list
            }
        });
    }

    /**
     * The broadcast and result are prepared before finish so the caller receives them.
     */
    private void returnValueAndQuit() {
        sendImageSelectedEvent();
        setResult();
        finish();
    }

    /**
     * Converts each selected LocalMedia to its path string under the "path" extra; with an empty
     * selection the list is empty but the result is still RESULT_OK.
     */
    private void setResult() {
        ArrayList<String> path = new ArrayList<>();
        for (LocalMedia media : selectedImageList) {
            path.add(media.getPath());
        }
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * LocalBroadcastManager keeps the broadcast inside this app's process; it carries type 1, the
     * LocalMedia list and callbackId.
     */
    private void sendImageSelectedEvent() {
        Intent intent = new Intent("com.media.selected");
        intent.putExtra("type", 1);
        intent.putExtra("path", selectedImageList);
        intent.putExtra("callbackId", callbackId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Needs a non-null adapter; each call discards the previous list first, so repeated calls
     * never duplicate entries.
     */
    private void getSelectImageInfo() {
        selectedImageList.clear();
        ArrayList<AlbumImage> selectedImages = adapter.getSelectedImages();
        for (AlbumImage albumImage : selectedImages) {
            LocalMedia media = new LocalMedia();
            media.setPath(albumImage.data);
            selectedImageList.add(media);
        }
    }

    private void imageSelectStatusChanged() {
        int selectedCount;
        // Any exception here, such as one from a still-null adapter, is printed and leaves the bar
        // unchanged.
        try {
            selectedCount = adapter.getSelectedImages().size();
            if (save != null) {
                if (selectedCount > 0) {
                    save.setEnabled(true);
                    preview.setEnabled(true);
                    // For example, three selected images give the label "确定(3)".
                    save.setText("确定(" + selectedCount + ")");
                    save.setTextColor(getResources().getColor(R.color.title_bg));
                    preview.setTextColor(Color.parseColor("#333333"));
                } else if (selectedCount == 0) {
                    save.setText("确定");
                    save.setEnabled(false);
                    preview.setEnabled(false);
                    save.setTextColor(Color.parseColor("#999999"));
                    preview.setTextColor(Color.parseColor("#999999"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示像册列表
     */
    private void showAlbumList() {
        // Builds a new list view and dialog on each call; the dialog reference is kept so an item
        // click can dismiss it.
        ViewGroup menuView = (ViewGroup) getLayoutInflater().inflate(
                R.layout.xsl_image_lib_popup_list_layout, null);
        ListView albumListView = (ListView) (menuView.findViewById(R.id.main_list_view));
        albumListView.setVerticalScrollBarEnabled(false);
        AlbumListAdapter imageGridPpListAdapter = new AlbumListAdapter(this, albumList);
        albumListView.setAdapter(imageGridPpListAdapter);
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an album posts its bucket id to the same handler used at start-up, which
                // replaces the grid's adapter, so the selection held by the previous adapter is
                // dropped.
                Album imgObj = (Album) parent.getItemAtPosition(position);
                Message msg = new Message();
                msg.obj = imgObj.getBucketId();
                handler.sendMessage(msg);
                if (albumPickerDialog != null)
                    albumPickerDialog.dismiss();
            }
        });

        albumPickerDialog = new AlertDialog.Builder(this).setTitle("选择图片目录").setView(menuView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        albumPickerDialog.dismiss();
                    }
                }).create();
        albumPickerDialog.show();
    }

    private void previewSelectedImages() {
        List<AlbumImage> selectedImages = adapter.getSelectedImages();
        ArrayList<String> images = new ArrayList<>();
        for (AlbumImage a : selectedImages) {
            images.add("file://" + a.data);
        }
        BrowseImageActivity.go(context, images, 0, false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending bucket loads so the handler does not query and rebind views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter = null;
            System.gc();
        }
    }

    @SuppressLint("HandlerLeak")
    private class ImagePickerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            listData.clear();
            // msg.obj carries the bucket id posted by init or by the album picker.
            String bucket_id = msg.obj.toString();
            // Thumbnail data is loaded on each bucket change and passed with the cursor to
            // AlbumImage.readCursor.
            ArrayList<AlbumThumbnail> thumbnails = AlbumImage.loadThumbnail(context);
            Cursor cursor = getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID,
                                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                                    MediaStore.Images.Media.DISPLAY_NAME,
                                    MediaStore.Images.Media.DATA,
                                    MediaStore.Images.ImageColumns.BUCKET_ID,
                                    MediaStore.Images.ImageColumns.DATE_ADDED },
                            MediaStore.Images.ImageColumns.BUCKET_ID + "=?", new String[] { bucket_id },
                            MediaStore.Images.Media.DATE_ADDED + " desc ");
            listData = AlbumImage.readCursor(cursor, thumbnails);
            adapter = new PhotoGridViewAdapter(context, listData, maxImage);
            imageGridView.setAdapter(adapter);
            // Cell height depends on the grid's measured width, which is only known after layout,
            // so it is set in a layout callback; with a 1080 px width and 8 px spacing, each cell
            // is 1080 / 4 - 8 = 262 px tall.
            imageGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Skips sizing when the bucket has no images.
                            if (adapter.getCount() > 0) {
                                final int width = imageGridView.getWidth();
                                int itemHeight = width / 4 - mImageThumbSpacing;
                                adapter.setItemHeight(itemHeight);
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Without a grid nothing was ever selected, so the list is still empty and the
            // activity simply finishes.
            if (adapter != null) {
                getSelectImageInfo();
            }
            if (selectedImageList.size() > 0) {
                // Unlike the title back button, this path finishes without sending the broadcast
                // or setting a result.
                CommonDialogUtil.showCommonDialog(context, "",
                        "要放弃选择的图片吗？", "确定", "取消",
                        new CommonDialogCallback() {

                            @Override
                            public void onOKButtonClick() {
                            }

                            @Override
                            public void onCancelButtonClick() {
                                ShareImageGridViewActivity.this.finish();
                            }
                        });
            } else {
                finish();
            }
            // The back key is always consumed, so the default back handling never runs; other keys
            // are reported as unhandled.
            handled = true;
        }
        return handled;
    }

    public ProgressDialog showLoading(Context context, String text) {
        // Returns the dialog that is already showing instead of stacking a second one.
        if (progressDialog != null && progressDialog.isShowing()) {
            return progressDialog;
        }
        // Created indeterminate and not cancelable, then made cancelable by the back key while
        // still ignoring touches outside it.
        progressDialog = ProgressDialog.show(context, "", text, true,
                false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public void dismissLoading() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Cleared even when the dialog was not showing, so the next showLoading builds a new
            // one.
            progressDialog = null;
        }
    }
}
