/*
 * Manages the PDF button shown for a literature item. It styles the button for one of five states
 * and wires a click that searches, downloads, opens, or lists several attachments in a dialog.
 * After a download it restyles the same button. Files live under external storage at
 * package/userId/attachId.pdf, and whether that path exists decides between open and download. A
 * download first asks the service for a link in an async task, then fetches the file with a
 * progress task that writes percentages onto the button while the static CancelKeyEventBack flag
 * is held true.
 */
package com.Drarorel.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.Drarorel.MJUserRoleAuthority;
import com.Drarorel.MJUtils;
import com.Drarorel.R;
import com.Drarorel.downLoad.DownLoadProgressTask;
import com.Drarorel.downLoad.OnDownLoadProgressListener;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.Literature;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.main.MediaAttach;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.netdata.SelfAsyncTask;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.DensityUtil;
import com.AlvaTor.Dialog.ListItemDialog;
import com.AlvaTor.exception.LogUtil;
import com.AlvaTor.exception.WelvezaError;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.artifex.mupdfdemo.MuPDFActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PDFUtility {
    /**
     * Shared instance, created lazily by getInstance on its first call and returned on every later
     * call.
     */
    public static PDFUtility pdfUtil;

    public static PDFUtility getInstance(){
       if(pdfUtil == null){
           pdfUtil = new PDFUtility();
       }
        return pdfUtil;
    }

    /**
     * Lets rows of the multi-attachment dialog route a click back with their own button,
     * attachment and state, so the caller can supply the literature item the row does not know.
     */
    public interface  OnPdfBtnClickListener{
        void onPdfBtnClick(Button pdfBtn, MediaAttach mediaAttach,PDFState pdfState);
    }

    /**
     * SearchPDF is bound without an attachment, and MorePDF carries the whole list; the other
     * three states act on one attachment.
     */
    public enum PDFState{SearchPDF,OpenPDF, DownLoadPDF, DownLoadAllContent, MorePDF}

    /**
     * Sets only text, colors and background, not click behavior. count affects only the MorePDF
     * label.
     */
    private void setPdfBtnStyle(Context mcontext ,Button pdfBtn, PDFState pdfState, int count){
        if(pdfBtn == null){
            return ;
        }
        switch(pdfState){
            case SearchPDF:
                pdfBtn.setText(R.string.search_pdf_refer);
                // The search state sets the button to GONE while still giving it text, color and
                // background.
                pdfBtn.setVisibility(View.GONE);
                pdfBtn.setTextColor(mcontext.getResources().getColor(R.color._333333));
                pdfBtn.setBackgroundResource(R.drawable.pdf_btn_search_bg) ;
                break;
            case DownLoadPDF:
                // DownLoadPDF and DownLoadAllContent get identical styling.
                pdfBtn.setText(R.string.download_all_pdf_refer);
                pdfBtn.setTextColor(mcontext.getResources().getColorStateList(R.color.pdf_btn_font_selector));
                pdfBtn.setBackgroundResource(R.drawable.pdf_btn_download_bg) ;
                break;
            case DownLoadAllContent:
                pdfBtn.setText(R.string.download_all_pdf_refer);
                pdfBtn.setTextColor(mcontext.getResources().getColorStateList(R.color.pdf_btn_font_selector));
                pdfBtn.setBackgroundResource(R.drawable.pdf_btn_download_bg) ;
                break;
            case OpenPDF:
                pdfBtn.setText(R.string.open_pdf_refer);
                pdfBtn.setTextColor(Color.WHITE);
                pdfBtn.setBackgroundResource(R.drawable.common_navigate_btn_selector) ;
                break;
            case MorePDF:
                // With count 3, the label becomes the more_pdf_refer text followed by "(3)".
                pdfBtn.setText(mcontext.getString(R.string.more_pdf_refer) +"(" + count + ")");
                pdfBtn.setTextColor(mcontext.getResources().getColorStateList(R.color.pdf_btn_font_selector));
                pdfBtn.setBackgroundResource(R.drawable.pdf_btn_download_bg) ;
                break;
        }
    }

    /**
     * A null list or button hides the button if it exists and binds nothing. DownLoadPDF,
     * DownLoadAllContent and OpenPDF read element 0, so they need a non-empty list; get(0) on an
     * empty list throws IndexOutOfBoundsException.
     */
    public void setPdfBtnStyleAndEvent(final Context mcontext ,final Button pdfBtn, final Literature literature, final PDFState pdfState, List<MediaAttach> pdfMediaAttachList){
        if(pdfMediaAttachList == null || pdfBtn == null){
            if(pdfBtn != null){
                pdfBtn.setVisibility(View.GONE);
            }
            return;
        }
        // The list size is passed so the MorePDF label can show the attachment count.
        setPdfBtnStyle(mcontext ,pdfBtn, pdfState, pdfMediaAttachList.size());
        switch(pdfState){
            case SearchPDF:
                // No attachment is bound for search; only the literature's item id is used when
                // clicked.
                pdfBtn.setOnClickListener(onPdfBtnClickListener(mcontext, literature, pdfState, null)) ;
                break;
            case DownLoadPDF:
                pdfBtn.setOnClickListener(onPdfBtnClickListener(mcontext, literature, pdfState, pdfMediaAttachList.get(0))) ;
                break;
            case DownLoadAllContent:
                pdfBtn.setOnClickListener(onPdfBtnClickListener(mcontext, literature, pdfState, pdfMediaAttachList.get(0))) ;
                break;
            case OpenPDF:
                pdfBtn.setOnClickListener(onPdfBtnClickListener(mcontext,literature, pdfState, pdfMediaAttachList.get(0))) ;
                break;
            case MorePDF:
                // The whole list is kept so the click can open a dialog with one row per
                // attachment.
                pdfBtn.setOnClickListener(onMorePdfBtnClickListener(mcontext,literature, pdfState, pdfMediaAttachList)) ;
                break;
        }
    }

    /**
     * The clicked view is cast to Button, so the listener must only be set on buttons; that button
     * is later disabled, relabeled and restyled by a download.
     */
    private View.OnClickListener onPdfBtnClickListener(final Context mcontext,final Literature literature, final PDFState pdfState, final MediaAttach mediaAttach){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onPdfBtnClick(mcontext, (Button) v, literature, pdfState, mediaAttach);
            }
        };
    }

    /**
     * Shared by direct button clicks and by dialog row clicks. MorePDF has no case here and does
     * nothing; it is handled by onMorePdfBtnClickListener.
     */
    private void onPdfBtnClick(final Context mcontext,Button pdfBtn, final Literature literature, final PDFState pdfState, final MediaAttach mediaAttach){
        switch(pdfState){
            case SearchPDF:
                if(literature != null){
                    SearchPdf(mcontext, literature.getItemID());
                }
                break;
            case DownLoadPDF:
                // Both download states start the same single-attachment download on the clicked
                // button.
                DownloadPdf(mcontext, pdfBtn, literature, mediaAttach);
                break;
            case DownLoadAllContent:
                DownloadPdf(mcontext, pdfBtn, literature, mediaAttach);
                break;
            case OpenPDF:
                OpenPDF(mcontext, literature, mediaAttach);
                break;
        }
    }

    /**
     * Each dialog row forwards its own button, so download progress and restyling appear on the
     * row button rather than on the MorePDF button.
     */
    private View.OnClickListener onMorePdfBtnClickListener(final Context mcontext , final Literature literature,final PDFState pdfState, final List<MediaAttach> pdfMediaAttachList){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MorePdfListDialogShow(mcontext, pdfMediaAttachList, new OnPdfBtnClickListener(){
                    @Override
                    public void onPdfBtnClick(Button pdfBtn, MediaAttach mediaAttach, PDFState pdfState){
                        PDFUtility.this.onPdfBtnClick(mcontext, pdfBtn, literature, pdfState, mediaAttach);
                    }
                });
            }
        };
    }

    ///////////////////////////////////uitility for pdf download
    private String getPdfFolderPath(Context mcontext){
        // Base folder is the external storage root plus the app package name. It is created if
        // absent, so any path lookup also ensures this folder exists.
        String pdfFolder =  Environment.getExternalStorageDirectory().getPath() + File.separator + mcontext.getPackageName() ;
        if(!new File(pdfFolder).exists()){
            new File(pdfFolder).mkdirs();
        }
        return pdfFolder ;
    }

    public String getCurrentPdfFilePath(Context mcontext, int userId, int attachId){
        String pdfFolder = getPdfFolderPath(mcontext);
        // For userId 12 and attachId 345, the result is root/package/12/345.pdf, which keeps each
        // user's downloads apart.
        return  pdfFolder + File.separator + userId + File.separator + attachId + ".pdf";
    }

    public boolean isExistCurrentPdfFile(Context mcontext, int userId, int attachId){
        String filePath =  getCurrentPdfFilePath(mcontext, userId, attachId);
        // Used by the dialog adapter to choose between Open and Download per row.
        return new File(filePath).exists();
    }

    /**
     * Static and shared by all dialogs. It is set true on each progress update and false when a
     * download completes, and the list dialog's key listener returns it so key events are consumed
     * while a download runs.
     */
    public static boolean CancelKeyEventBack = false ;
    /////////////////////////////////////////////////////////////////////////////
    //////////////////pdf Event/////////////////////////////
    public void IntentToMuPDfAct(Context mcontext, Literature literature, String currentPdfPath){
        // Missing path or item makes this return silently without starting anything.
        if(currentPdfPath == null || literature == null){
            return ;
        }
        // Uri.parse on a plain filesystem path gives a URI without a scheme, unlike
        // getPdfFileIntent, which uses Uri.fromFile.
        Uri uri = Uri.parse(currentPdfPath);
        Intent intent = new Intent(mcontext, MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Mail fields travel to the viewer under key "SENDMAILVO": the file path as attachment, a
        // fixed body, and a subject made of the title string followed by the item name.
        MuPDFActivity.SendMailVO sendMail = new MuPDFActivity.SendMailVO();
        sendMail.setAttectFilePath(currentPdfPath);
        sendMail.setContent(mcontext.getResources().getString(R.string.pdf_share_content));
        sendMail.setSubject(mcontext.getResources().getString(R.string.pdf_share_title) + literature.getItemName());
        intent.putExtra("SENDMAILVO", sendMail);

        mcontext.startActivity(intent);
    }

    public void IntentToSendEmailAct(Context mcontext, String itemUID){
        Intent intent = new Intent();
        // The item id arrives here as the "itemUID" extra read by SendEmailActivity.
        intent.putExtra("itemUID", itemUID);
        intent.setClass(mcontext, SendEmailActivity.class);
        mcontext.startActivity(intent);
    }

    public void SearchPdf(Context mcontext, String itemId){
        // Needs both a connection and a permitted user role; otherwise nothing happens and no
        // statistic is recorded.
        if(DetailActDataUtil.checkCurrentInternet(mcontext) && MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext)){
            MJStaticEventUtility.onEvent(mcontext, mcontext.getString(R.string.pdfutility_0_document_module),
                    mcontext.getString(R.string.pdfutility_0_pdf_help));
            IntentToSendEmailAct(mcontext, itemId);
        }
    }

    public void OpenPDF(Context mcontext,Literature literature, MediaAttach mediaAttach){
        // Unlike DownloadPdf, which checks its inputs silently, null arguments here throw
        // WelvezaError.
        if(mediaAttach == null || literature == null){
            throw new WelvezaError("mediaAttach or literature is null") ;
        }
        if(MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext)) {
            int userId = UserInfoShareprefrence.getInstance(mcontext).getUserId();
            // The path is rebuilt from the currently stored user id, so a file saved under a
            // different user id is not found and the error toast shows.
            String currentPdfPath = getCurrentPdfFilePath(mcontext, userId, mediaAttach.getId());
            if (new File(currentPdfPath).exists()) {
                MJStaticEventUtility.onEvent(mcontext, mcontext.getString(R.string.pdfutility_0_document_module),
                        mcontext.getString(R.string.pdfutility_0_pdf_read));
                IntentPDFView(mcontext, literature, currentPdfPath) ;
            }else{
                Toast.makeText(mcontext, R.string.pdf_path_error_refer, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void IntentPDFView(Context mcontext, Literature literature, String currentPdfPath){
        // A CPU string containing "ARM" opens the embedded MuPDF viewer. A null or other CPU
        // string hands the file to an external app through the view intent.
        String currentCPU = MJUtils.getCPU() ;
        if (currentCPU != null && (currentCPU.contains("ARM"))) {
            IntentToMuPDfAct(mcontext, literature, currentPdfPath);
        } else {
            Intent intent = getPdfFileIntent(currentPdfPath);
            mcontext.startActivity(intent);
        }
    }

    // Android 获取一个用于打开PDF文件的intent
    public Intent getPdfFileIntent( String param )
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // NEW_TASK allows starting the activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(param ));
        // The explicit PDF MIME type lets the system offer only PDF-capable viewers for the file
        // URI.
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    public void DownloadPdf(Context mcontext, final Button pdfBtn, final Literature literature, final MediaAttach mediaAttach){
        // Any failing part of this combined check, including a null attachment or button, leads to
        // the network dialog. A failed role check shows nothing.
        if (CheckInternet.getInstance(mcontext).checkInternet() && mediaAttach != null && pdfBtn != null) {
            if(MJUserRoleAuthority.getInstance().JudgeUserRole(mcontext)){
                int userId = UserInfoShareprefrence.getInstance(mcontext).getUserId();
                // The target path is fixed before the task runs, matching the path OpenPDF and the
                // adapter later test for.
                String currentPdfPath = getCurrentPdfFilePath(mcontext, userId, mediaAttach.getId());
                MJStaticEventUtility.onEvent(mcontext,  mcontext.getString(R.string.pdfutility_0_document_module),
                        mcontext.getString(R.string.pdfutility_0_pdf_download));
                downLoadPdf(mcontext,literature, mediaAttach, currentPdfPath, pdfBtn);
            }
        } else {
            CheckInternet.netDialog(mcontext);
        }
    }

    private void downLoadPdf(final Context mcontext,final Literature literature,final MediaAttach mediaAttach, final String currentPdfPath,final Button pdfBtn){
        if(mediaAttach == null || currentPdfPath == null){
            throw new WelvezaError("mediaAttach or literature is null  ");
        }
        // checkPdfAsyncTask returns an unstarted task, so execute() must be called here.
        checkPdfAsyncTask(mcontext,literature ,mediaAttach, currentPdfPath,pdfBtn).execute();
    }

    /**
     * Runs in order: disable the button, ask the service in the background whether the attachment
     * may be downloaded, then either report the refusal or start the file download. The caller
     * must execute the returned task.
     */
    public SelfAsyncTask checkPdfAsyncTask(final Context mcontext,final Literature literature, final MediaAttach mediaAttach, final String currentPdfPath, final Button pdfBtn){
        final SelfAsyncTask sat = SelfAsyncTask.CreateInstance(mcontext, false);
        sat.setAsyncTaskDeal(new SelfAsyncTask.AsyncTaskInterface() {
            @Override
            public void onPreExecuteDeal() {
                // The button stays disabled until a refusal or the download completion callback
                // enables it again.
                pdfBtn.setEnabled(false);
            }

            @Override
            public BaseObject doInBackgroundDeal(String... params) {
                // This default object is returned when there is no session key or the response is
                // empty, so post-execute always receives an object.
                BaseObject baseObject = new BaseObject();
                String sessionKey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
                if (sessionKey != null) {
                    // The attachment id is sent as a string together with the stored session key.
                    String resultData = GetDataFromService.getInstance(mcontext).CheckPdfFromService(sessionKey, String.valueOf(mediaAttach.getId()));
                    if (!TextUtils.isEmpty(resultData)) {
                        baseObject = LiteratureListDataUtil.getBaseObjectResult(resultData);
                    }
                }
                return baseObject;
            }

            @Override
            public void onSuccessPostExecuteDeal(BaseObject resultObject) {
                // On refusal the button is re-enabled so the user can retry, and the server's
                // reason is toasted only if present.
                if (!resultObject.isResultObj()) {
                    pdfBtn.setEnabled(true);
                    String reason = resultObject.getReason();
                    if (!TextUtils.isEmpty(reason)) {
                        Toast.makeText(mcontext, reason, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On acceptance the result's obj holds the download link, and the file is
                    // written to the precomputed path.
                    String pdfLink = resultObject.getObj();
                    new DownLoadProgressTask(pdfLink, currentPdfPath,
                        new OnDownLoadProgressListener() {

                            @Override
                            public void setOnProgressUpdateChanged(
                                    Integer... values) {
                                CancelKeyEventBack = true ;
                                // values[0] is the percentage; 42 shows as "42%", replacing the
                                // button label until completion restyles it.
                                pdfBtn.setText(values[0] + "%");
                            }

                            @Override
                            public void setOnDownLoadCompletedListener(
                                    DownLoadProgressTask.DownLoadInfoStateVO downLoadInfo, String tempFilePath) {
                                CancelKeyEventBack = false ;
                                // A null info or state returns before setEnabled(true), leaving
                                // the button disabled with its last percentage text.
                                if (downLoadInfo == null || downLoadInfo.getDownLoadState() == null) {
                                    return ;
                                }
                                // Every non-success outcome, and a success whose file is absent,
                                // restyles the button as DownLoadPDF so it can be clicked again.
                                PDFState pdfState = PDFState.DownLoadPDF ;
                                switch (downLoadInfo.getDownLoadState()) {
                                    case success:
                                        LogUtil.w("PdfUtil", "download success");
                                        // Success switches to OpenPDF only if the file exists at
                                        // the final path.
                                        if(new File(currentPdfPath).exists()){
                                            pdfState = PDFState.OpenPDF ;
                                        }
                                        break;
                                    case downLoadError:
                                        if (!TextUtils.isEmpty(downLoadInfo.getInfo())) {
                                            Toast.makeText(mcontext, downLoadInfo.getInfo(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mcontext, R.string.download_error, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case noEnoughStorge:
                                        Toast.makeText(mcontext, R.string.download_noenoughstorage, Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Toast.makeText(mcontext, R.string.download_error, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                                pdfBtn.setEnabled(true);
                                // A one-element list is built because setPdfBtnStyleAndEvent takes
                                // a list and reads element 0. This also replaces the click
                                // listener to match the new state.
                                List<MediaAttach> mediaAttachList =  new ArrayList<MediaAttach>();
                                mediaAttachList.add(mediaAttach);
                                setPdfBtnStyleAndEvent(mcontext, pdfBtn, literature, pdfState, mediaAttachList);
                            }
                        }).execute();
                }
            }

            @Override
            public void AfterFinishTask() {
            }
        });
        return sat;
    }

    public void MorePdfListDialogShow(final Context mcontext,final List<MediaAttach> pdfAttachList, OnPdfBtnClickListener onPdfBtnClickListener) {
        // A null list is logged and no dialog is created.
        if(pdfAttachList == null){
            LogUtil.e(mcontext, "pdfAttachList is null");
            return ;
        }
        ListItemDialog dialog = new ListItemDialog(mcontext);
        dialog.show(false);
        dialog.setTitle(R.drawable.common_dialog_login_logo,mcontext.getString(R.string.pdfutility_0_pdf));
        ListView pdflist = dialog.getListView();
        pdflist.setDivider(null);
        // 10dp of vertical padding, converted to pixels for the current density.
        pdflist.setPadding(0, DensityUtil.dip2px(mcontext,10), 0, DensityUtil.dip2px(mcontext,10));
        PDFAttachAdapter pdfAdapter = new PDFAttachAdapter(mcontext,pdfAttachList, onPdfBtnClickListener);
        pdflist.setAdapter(pdfAdapter);
        // Row buttons handle interaction; the list itself is not clickable.
        pdflist.setClickable(false);
        // Returning true consumes the key, so while a download is running the back key cannot
        // close the dialog; once it ends, keys pass through again.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                return CancelKeyEventBack;
            }
        });
    }

    /**
     * Builds one button per attachment. Each button opens or downloads according to whether the
     * file exists when its row is drawn.
     */
    private class PDFAttachAdapter extends BaseAdapter {
        private Context mcontext ;
        private  List<MediaAttach> mpdfAttachs;
        private OnPdfBtnClickListener mPdfBtnClickListener ;
        /**
         * The initial 5 is replaced by 5dp in pixels in the constructor. Rows use double this
         * value horizontally.
         */
        private int padding = 5;

        public PDFAttachAdapter(Context context, List<MediaAttach> pdfMediaAttachs, OnPdfBtnClickListener onPdfBtnClickListener) {
            this.mcontext = context;
            this.mpdfAttachs = pdfMediaAttachs;
            this.mPdfBtnClickListener = onPdfBtnClickListener ;
            int userId =  UserInfoShareprefrence.getInstance(mcontext).getUserId() ;
            // File existence is checked here and stored on the caller's MediaAttach objects.
            // It is refreshed when rows are redrawn.
            for(MediaAttach ma :pdfMediaAttachs){
                ma.setExist(isExistCurrentPdfFile(mcontext, userId, ma.getId()));
            }
            padding = DensityUtil.dip2px(mcontext, 5);
        }

        @Override
        public int getCount() {
            // The count comes straight from the caller's list, one row per attachment.
            return mpdfAttachs.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from mpdfAttachs directly in getView, not through getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new layout is built on every call and convertView is ignored, so each redraw
            // re-checks the file and rebinds the button.
            RelativeLayout relativeLayout = new RelativeLayout(mcontext);
            relativeLayout.setPadding(padding* 2 , padding, padding * 2, padding);
            Button pdfBtn = new Button(mcontext);
            final MediaAttach mediaAttach = mpdfAttachs.get(position);
            // The tag lets code holding only the button recover its attachment.
            pdfBtn.setTag(mediaAttach);
            // This re-check makes a row redrawn after a finished download show Open instead of
            // Download.
            mediaAttach.setExist(isExistCurrentPdfFile(mcontext, UserInfoShareprefrence.getInstance(mcontext).getUserId(), mediaAttach.getId()));
            if(!mediaAttach.isExist()){
                // The count of 1 has no effect, since only MorePDF uses it.
                setPdfBtnStyle(mcontext, pdfBtn, PDFState.DownLoadPDF, 1);
                pdfBtn.setOnClickListener(onClickListener(mediaAttach, PDFState.DownLoadPDF));
            }else{
                setPdfBtnStyle(mcontext, pdfBtn, PDFState.OpenPDF, 1);
                pdfBtn.setOnClickListener(onClickListener(mediaAttach, PDFState.OpenPDF));
            }

            // The button fills the row width and wraps its height inside the padded layout.
            relativeLayout.addView(pdfBtn, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            return relativeLayout;
        }

        private View.OnClickListener onClickListener(final MediaAttach mediaAttach, final PDFState pdfState){
            return new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Without a listener, row clicks do nothing.
                    if(mPdfBtnClickListener != null){
                        mPdfBtnClickListener.onPdfBtnClick((Button)view, mediaAttach, pdfState);
                    }
                }
            };
        }
    }

}
