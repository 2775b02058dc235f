/*
 * Lets the user pick photos from one device image folder at a time, then copies and shrinks them
 * and returns the new file paths to the caller. onCreate binds the views, queries MediaStore for
 * one row per folder and posts the first folder's bucket id to the handler, which queries that
 * folder and installs a new PhotoGridViewAdapter in the grid. The folder dialog and the popup post
 * other bucket ids through the same handler. The confirm and title back buttons gather the
 * adapter's selection into picpaths and run SavaImagAsync, which writes the copies and thumbnails
 * and returns their paths under "picpaths" with result code 2.
 */
package com.welveza.discussioncircle.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.haozhixin.discussioncircle.R;
import com.welveza.discussioncircle.photo.adapter.ImageCatelogAdapter;
import com.welveza.discussioncircle.photo.adapter.ImageGridPpListAdapter;
import com.welveza.discussioncircle.photo.adapter.PhotoGridViewAdapter;
import com.welveza.discussioncircle.photo.domain.ImageObjectVO;
import com.welveza.discussioncircle.photo.domain.ThumbnailVO;
import com.welveza.discussioncircle.photo.listener.PreviewImageListener;
import com.welveza.discussioncircle.photo.listener.ViewChangeValueListener;
import com.welveza.discussioncircle.photo.photoutil.AppUseStateShareService;
import com.welveza.discussioncircle.photo.photoutil.BaseImageUtil;
import com.welveza.discussioncircle.photo.photoutil.ImageHandelUtils;
import com.obleren.base.utils.io.BaseIOUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareImageGridViewActivity extends Activity implements
        ViewChangeValueListener {
    /**
     * Log tag from the class name; nothing shown here logs with it.
     */
    private final String TAG = ShareImageGridViewActivity.class.getSimpleName();

    private PopupWindow popupWindow;
    private LinearLayout newcases_back_img;
    private ImageView img_list;
    /**
     * Rebuilt by the handler on every folder switch, so only the folder shown last supplies the
     * selection that addImagePath collects.
     */
    private PhotoGridViewAdapter adapter = null;
    private GridView imageGridView = null;
    /**
     * Extra source path that doInBackground adds to the copies when it is not empty; only
     * onRestoreInstanceState assigns it here.
     */
    private String FilePath = "";
    /**
     * Source file paths of the chosen images; addImagePath skips duplicates, and the list is
     * cleared after a save or when the discard dialog is dismissed.
     */
    private List<String> picpaths = new ArrayList<String>();
    /**
     * Paths of the copies that were actually written, filled by doInBackground and returned to the
     * caller.
     */
    private List<String> picurl = new ArrayList<String>();
    private int mImageThumbSpacing;
    /**
     * How many more images may be picked, from getMaxImageCount.
     */
    private int maxImage;
    private TextView quit; // 确定
    private TextView preview;// 预览
    private ProgressDialog progressDialog;

    private Context context;
    List<ImageObjectVO> list = new ArrayList<ImageObjectVO>();
    /**
     * Static, so one listener is shared by every instance and stays set after the activity is
     * gone.
     */
    public static PreviewImageListener previewImageListener = null;//图片预览实现接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views come first because the message posted at the end of init is handled after onCreate
        // returns and uses imageGridView.
        setContentView(R.layout.image_gridview_layout);
        context = this;
        initView();
        init();
        setListener();
    }

    private void initTitleBar() {

        newcases_back_img = (LinearLayout) findViewById(R.id.back_title_back);

        TextView title = (TextView) findViewById(R.id.back_title_title);
        // Title text and the right icon are set here; the icon opens the folder dialog in
        // setListener.
        title.setText("Camera");
        img_list = (ImageView) findViewById(R.id.back_title_right_img);
        img_list.setImageResource(R.drawable.icon_more_bar);
    }


    private void initView() {
        initTitleBar();
        imageGridView = (GridView) findViewById(R.id.imageGridView);
        quit = (TextView) findViewById(R.id.quit);
        preview = (TextView) findViewById(R.id.preview);
        // Both stay disabled until viewChanged reports at least one selected image.
        quit.setEnabled(false);
        preview.setEnabled(false);
    }

    /**
     * One ImageObjectVO per image folder, shown by both the folder dialog and the popup list.
     */
    private List<ImageObjectVO> imglistname;

    public void init() {
        maxImage = getMaxImageCount();
        mImageThumbSpacing = getResources().getDimensionPixelSize(
                R.dimen.image_thumbnail_spacing);
        // Newest images first, so the first folder in the result is the one picked to show at
        // start.
        String order = MediaStore.Images.Media.DATE_ADDED + " desc ";
        // groups the rows by folder so each bucket appears once
        String selection = "1=1) group by (bucket_id";
        // count(*) gives each folder row its number of images; the other columns come from one
        // image of the folder.
        Cursor imglist = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        "count(*) as _count", MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.DATE_ADDED}, selection, null,
                order);
        // Empty when the device has no images, and then no folder is posted and the grid stays
        // without an adapter.
        imglistname = ImageObjectVO.readCursor(imglist);

        if (imglistname.size() > 0) {
            ImageObjectVO imgObj = imglistname.get(0);
            String bucket_id = imgObj.bucket_id;
            Message msg = new Message();
            msg.obj = bucket_id;
            // Folder loading goes through the handler, so the grid is filled after onCreate
            // finishes and not during it.
            handler.sendMessage(msg);
        }
    }

    /**
     * The "maxImage" extra is read as the number already chosen, and the result is what is left of
     * nine. For example "3" gives 6, and a missing or empty extra gives 9. A non-numeric extra
     * makes parseInt throw.
     */
    private int getMaxImageCount() {
        String maxImage = getIntent().getStringExtra("maxImage");
        if (TextUtils.isEmpty(maxImage)) return 9;
        return 9 - Integer.parseInt(maxImage);
    }

    private void setListener() {
        img_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openImgFolderDlg();
            }
        });
        newcases_back_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an adapter, a non-empty selection is saved and returned; an empty one just
                // finishes with no result set.
                if (adapter != null) {
                    addImagePath(adapter);
                    if (picpaths.size() > 0) {
                        new SavaImagAsync().execute();
                    } else {
                        finish();
                    }
                } else {
                    // With no adapter there was no folder to show, so the result is code 2 with an
                    // empty bundle.
                    Intent it = new Intent();
                    Bundle bundle = new Bundle();
                    it.putExtras(bundle);
                    setResult(2, it);
                    finish();

                }
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the title back button, except an empty selection shows a toast and
                // the screen stays open.
                if (adapter != null) {
                    addImagePath(adapter);
                    if (picpaths.size() > 0) {
                        new SavaImagAsync().execute();
                    } else {
                        Toast.makeText(context, "请选择照片", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent it = new Intent();
                    Bundle bundle = new Bundle();
                    // Here "picpaths" holds a String, whereas onPostExecute puts a list under the
                    // same key.
                    bundle.putSerializable("picpaths", "");
                    it.putExtras(bundle);
                    setResult(2, it);
                    finish();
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
    }

    /**
     * A new dialog and adapter are built on every call. Picking a row posts that folder's bucket
     * id to the handler, which replaces the grid adapter, and then closes the dialog.
     */
    private void openImgFolderDlg() {
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup menuView = (ViewGroup) inflater.inflate(
                R.layout.image_catelog_pop, null);
        ListView pplistview = (ListView) menuView.findViewById(R.id.pplistview);
        pplistview.setVerticalScrollBarEnabled(false);
        final ImageCatelogAdapter imageGridPpListAdapter = new ImageCatelogAdapter(
                context, imglistname);
        pplistview.setAdapter(imageGridPpListAdapter);
        pplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ImageObjectVO imgObj = (ImageObjectVO) parent
                        .getItemAtPosition(position);
                Message msg = new Message();
                msg.obj = imgObj.bucket_id;

                handler.sendMessage(msg);

                if (dlg_img_folder != null) {
                    dlg_img_folder.dismiss();
                }
            }
        });
        dlg_img_folder = new AlertDialog.Builder(this).setTitle("选择图片目录")
                .setView(menuView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dlg_img_folder.dismiss();
                    }
                }).create();

        dlg_img_folder.show();

    }

    /**
     * Kept as a field so the item listener and the cancel button can close the dialog built in
     * openImgFolderDlg.
     */
    public AlertDialog dlg_img_folder;

    @SuppressWarnings("deprecation")
    public void openPopupwin(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup menuView = (ViewGroup) layoutInflater.inflate(
                R.layout.newgridview_pop, null, true);
        ListView pplistview = (ListView) menuView.findViewById(R.id.pplistview);
        pplistview.setVerticalScrollBarEnabled(false);

        final ImageGridPpListAdapter imageGridPpListAdapter = new ImageGridPpListAdapter(
                context, imglistname);

        pplistview.setAdapter(imageGridPpListAdapter);
        pplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Cleared before the message is posted; the handler then creates a fresh adapter
                // for the chosen folder.
                if (adapter != null) {
                    adapter = null;
                }
                ImageObjectVO imgObj = (ImageObjectVO) parent
                        .getItemAtPosition(position);

                Message msg = new Message();
                msg.obj = imgObj.bucket_id;
                handler.sendMessage(msg);

                popupWindow.dismiss();

            }
        });
        popupWindow = new PopupWindow(menuView,
                getResources().getDimensionPixelSize(R.dimen.index_pp_w),
                getResources().getDimensionPixelSize(R.dimen.index_pp_h));


        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(findViewById(R.id.back_title_right_img), 0,
                getResources().getDimensionPixelSize(R.dimen.browse_pp_bottom));


        popupWindow
                .update();


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }

        });
    }

    /**
     * Built with the no-argument constructor during field setup, so it is bound to the main
     * thread's looper and each message runs on the UI thread. msg.obj must hold the bucket id; its
     * toString is the query argument.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            list.clear();
            String bucket_id = msg.obj.toString();
            // Thumbnail records are loaded for every image again on each folder switch and handed
            // to readCursor with the folder rows.
            ArrayList<ThumbnailVO> thumbnails = ImageObjectVO.loadThumbnail(context);
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.DATE_ADDED},
                    MediaStore.Images.Media.BUCKET_ID + "=?",
                    new String[]{bucket_id},
                    MediaStore.Images.Media.DATE_ADDED + " desc ");
            List<ImageObjectVO> images = ImageObjectVO.readCursor(cursor,
                    thumbnails);

            // The adapter gets this activity as its first argument and maxImage as the selection
            // limit.
            adapter = new PhotoGridViewAdapter(ShareImageGridViewActivity.this,
                    context, imageGridView, images, maxImage);
            imageGridView.setAdapter(adapter);
            // A new layout listener is added on every folder switch.
            imageGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            final int numColumns = 4;
                            if (adapter.getCount() > 0) {
                                // Four equal columns minus the spacing. For example, a 1080 px
                                // grid with 8 px spacing gives 1080 / 4 - 8 = 262 px per cell,
                                // which is used as the item height.
                                final int columnWidth = (imageGridView.getWidth() / numColumns) - mImageThumbSpacing;
                                adapter.setItemHeight(columnWidth);
                            }
                        }
                    });

        }

    };

    /**
     * 预览图片
     */
    private void previewSelectedImages() {
        List<ImageObjectVO> imageObjectVOs = adapter.getmImgList();
        ArrayList<String> paths = new ArrayList<String>();
        for (ImageObjectVO objectVO : imageObjectVOs) {
            paths.add("file://" + objectVO.data);
        }
        if (previewImageListener != null) {
            previewImageListener.onPreview(context, paths, 0);
        }

    }

    public static void setPreviewListener(PreviewImageListener previewListener) {
        previewImageListener = previewListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter and asks for garbage collection only when a folder had been loaded.
        if (adapter != null) {
            adapter = null;
            System.gc();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back always counts as handled here, so the default back action never runs. Other keys
        // return false and go on to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter != null) {
                addImagePath(adapter);
            }

            // A pending selection asks for confirmation; with none the screen simply finishes.
            if (picpaths.size() > 0) {
                new AlertDialog.Builder(context)
                        .setTitle("要放弃选择的图片吗？")
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Both cancel paths clear picpaths so the next back press
                                        // collects the selection from the adapter again instead of
                                        // keeping stale paths.
                                        picpaths.clear();
                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        picpaths.clear();
                                    }
                                })
                        .setPositiveButton("放弃",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Discarding finishes without setResult, so the caller
                                        // gets no paths.
                                        finish();
                                    }
                                }).show();
            } else {
                finish();
            }
            handled = true;
        }
        return handled;
    }


    protected void onSaveInstanceState(Bundle outState) {

        // Saved under the key "picpaths", which the restore below reads back into FilePath.
        outState.putString("picpaths", FilePath);

        super.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        System.out.println("内存回收了");
        FilePath = savedInstanceState.getString("picpaths");


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Copies every image path from the adapter's list into picpaths, skipping paths already there.
     * The size check runs first, so the toast appears only when picpaths already holds more than
     * nine entries.
     */
    private void addImagePath(PhotoGridViewAdapter adatper) {
        if (picpaths.size() > 9) {
            Toast.makeText(context, "每次选择图片最多不能超过9张图片", Toast.LENGTH_LONG)
                    .show();
        } else {
            for (ImageObjectVO objectVO : adapter.getmImgList()) {
                if (!picpaths.contains(objectVO.data)) {
                    picpaths.add(objectVO.data);
                }
            }
        }
    }

    /**
     * Returns the dialog already showing instead of stacking a second one. The back key can cancel
     * it, but a touch outside cannot.
     */
    public ProgressDialog showLoading(Context context, String msg) {
        String title = "";
        if (progressDialog != null && progressDialog.isShowing()) {
            return progressDialog;
        }
        progressDialog = ProgressDialog.show(context, title, msg, true, false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public void dismissLoading() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared so the next showLoading builds a new dialog.
            progressDialog = null;
        }
    }

    /**
     * 保存图片异步任务
     */
    public class SavaImagAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(context, "请稍等，图片保存中");
        }

        /**
         * For each source path, the copy gets a name from the current millis plus ".jpg" in the
         * record directory, and its thumbnail gets the same name with a "c_" prefix. For example,
         * 123.jpg and c_123.jpg. picurl receives the target names of the written copies in the same
         * order as picpaths.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // A restored FilePath is appended after the picked images, so it gets the last
                // file name.
                if (!FilePath.equals("")) {
                    picpaths.add(FilePath);
                }

                long lastMillis = 0;
                for (String sourcePath : picpaths) {
                    // Keeps names strictly increasing even inside one millisecond. For example,
                    // two images processed at 1000 ms get 1000.jpg and 1001.jpg.
                    lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
                    String imgName = lastMillis + ".jpg";
                    String imgPath = BaseIOUtils.getExternalDirForRecord()
                            .toString() + "/" + imgName;
                    // The saved setting chooses the high-quality converter; otherwise the 600kb
                    // converter is used.
                    if (AppUseStateShareService.getInstance(context).getSaveHDImg()) {
                        ImageHandelUtils.convertPOIImagePath2m(context, sourcePath,
                                imgPath, false);
                    } else {
                        ImageHandelUtils.convertPOIImagePath600kb(context, sourcePath,
                                imgPath);
                    }
                    // 缩略图保存
                    String cimgThumbnailpath = BaseIOUtils
                            .getExternalDirForRecord().toString()
                            + "/c_"
                            + imgName;

                    // For source "social" the thumbnail is square with half the shorter side. For
                    // example, 4000x3000 gives 1500x1500; other callers get 180x180.
                    if ("social".equals(getIntent().getStringExtra("source"))) {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Only the image's size is read here, not its pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(sourcePath, options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        int thumbnailSize = Math.min(width, height) / 2;
                        BaseImageUtil.generateThumbnail(cimgThumbnailpath, sourcePath,
                                thumbnailSize, thumbnailSize);
                    } else {
                        BaseImageUtil.generateThumbnail(cimgThumbnailpath, sourcePath,
                                180, 180);
                    }
                    // The converters only log a failure, so only a copy that exists is returned.
                    if (new File(imgPath).exists()) {
                        picurl.add(imgPath);
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            // ArrayList is Serializable, so the list of written copy paths goes back under
            // "picpaths".
            bundle.putSerializable("picpaths",
                    (Serializable) picurl);
            it.putExtras(bundle);
            setResult(2, it);
            // Cleared so a later save in the same screen starts from an empty selection.
            picpaths.clear();

            dismissLoading();
            finish();
        }
    }


    @Override
    public void viewChanged(ArrayList<ImageObjectVO> selectedImages) {
        try {
            int size = selectedImages.size();
            if (quit != null) {
                if (size > 0) {
                    quit.setEnabled(true);
                    preview.setEnabled(true);
                    quit.setText("确定(" + size + ")");
                    quit.setTextColor(getResources().getColor(R.color.title_bg));
                    preview.setTextColor(Color.parseColor("#333333"));

                } else if (size == 0) {
                    quit.setText("确定");
                    quit.setEnabled(false);
                    preview.setEnabled(false);
                    quit.setTextColor(Color.parseColor("#999999"));

                    preview.setTextColor(Color.parseColor("#999999"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
