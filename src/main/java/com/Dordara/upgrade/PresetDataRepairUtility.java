/*
 * Repairs a damaged preset product by copying its bundled zip files from the app assets to
 * external storage again and unpacking them. showEmptyFileDialog asks the user to confirm. The
 * confirm button builds a UI-thread Handler and passes it to AsyncImportAssetsData, which does the
 * work on a new thread and reports each outcome as one of the five message codes. The worker
 * checks storage before and after copying. UnzipFile then unpacks and deletes each zip, and
 * ifJsonFileExists decides success by whether the product's detail file now exists.
 */
package com.Dordara.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.Util.IOUtil.SdCardUtil;
import com.AlvaTor.Util.ZipManager;
import com.Dordara.NoticeManagerUtil;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.ProductColumnDetailUtil;
import com.Dordara.logo.InitDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PresetDataRepairUtility{
	/**
	 * Message codes sent from the worker thread to the dialog's Handler. They only need to be
	 * distinct within its switch.
	 */
	public  final static int SDCARD_UNAVAILABLE = 0;
	public  final static int SDCARD_NOENOUGH = 1;
	public  final static int DATAREPAIR_SUCCESS = 2; //数据修复成功了
	public  final static int DATAREPAIR_ERROR = 3;   //数据修复失败了
	public  final static int DATAREPAIRING = 4;   //正在修复数据
	
	/**
	 * The context must be an Activity, because the Handler casts it to one and finishes it after
	 * each message.
	 */
	public  void showEmptyFileDialog(final Context context,final ProductColumnVO productColumn){  
		final BaseDialog baseDialog = new BaseDialog(context, 2);
    	baseDialog.show();
		baseDialog.setBtnName(null, "取消", "修复");
		baseDialog.setTitleText("修复数据");
		String content = "该条数据可能被损坏了，需要修复后才能继续阅读（很快就会完成）。";
		baseDialog.setContent(content);
		baseDialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener() {
			@Override
			public void onButtonClick(View view) {
				baseDialog.dismiss();
			}
		});

    	baseDialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener() {

			@Override
			public void onButtonClick(View view) {
				@SuppressLint("HandlerLeak")
				Handler handler = new Handler() {
	    			  @Override
	    			   public void handleMessage(Message msg) {
	    			    switch (msg.what) {
	    			     case SDCARD_UNAVAILABLE:
	    	    				Toast.makeText(context, "存储卡不可用", Toast.LENGTH_LONG).show();
	    			    	break;
	    			     case SDCARD_NOENOUGH:
	    	    				Toast.makeText(context, "存储卡存储空间不足", Toast.LENGTH_LONG).show();
	    			     	break;   
	    			     case DATAREPAIR_SUCCESS: 	    //	修复成功了
	    				Toast.makeText(context, "数据修复成功", Toast.LENGTH_LONG).show();
		            	NoticeManagerUtil.clearNotification(context);
	    	        	break;
	    			     case DATAREPAIR_ERROR:        //修复数据失败了
	    				Toast.makeText(context, "数据修复失败了，\n请点击重试或联系青禾科技客服", Toast.LENGTH_LONG).show();
		            	NoticeManagerUtil.clearNotification(context);
	    				break;
	    			     case DATAREPAIRING:        //正在修复数据
			            	String title = "医学文献正在修复数据...";
			            	String content = "所需时间和设备配置非常相关，预计会很快";
			            	NoticeManagerUtil.showNotification(context, title, content);
	    	    				break;
	    			     default :
	    			   }
	    			   ((Activity) context).finish();
	    			   super.handleMessage(msg);
	    			  }
	    		 };
	    		 AsyncImportAssetsData(context,productColumn,handler);    
			}
		  });
   }
	/**
	 * 修复数据
	<p>
	 * 1）检查存储卡是否可用及空间是否足够
	 * 2）导入资产文件到存储卡
	 * 3）读取存储卡中的zip文件大小
	 * 4）解压zip文件
	 * 5）删除zip文件
	 */ 
	private void AsyncImportAssetsData(final Context context,final ProductColumnVO productColumn, final Handler handler){
		// All storage and file work runs off the UI thread. Each path sends one final result code,
		// and DATAREPAIRING is sent first only when the initial space check passes.
		new Thread(new Runnable() {
    		  public void run() {
    			   //	存储卡是否可用
    				if(!new SdCardUtil().checkSDCard()){
		        		 handler.sendEmptyMessage(SDCARD_UNAVAILABLE);      //存储卡不可用
    				}else{
    					try {
    						//1. 存储卡存储空间是否足够
    						InitDataUtil initDataUtil = new InitDataUtil(); 
    						 // Asset names are resolved from the product id. Each one is read from
    						 // the initPresetData asset folder and copied under the same name into
    						 // the current data path.
    						 List<String> assetsFileNameList = initDataUtil.getAssetsDataFileNameByProductId(context, productColumn.getProductId());
    						 long availableSize = getAssetsFileListTotalSize(context,assetsFileNameList);
    		        		// Compares the total asset size with free space, and equality also
    		        		// counts as too little. E.g. 200 MB of assets with 200 MB free sends
    		        		// SDCARD_NOENOUGH.
    		        		if(availableSize>=new SdCardUtil().getAvailableStorage()){
    		        			 handler.sendEmptyMessage(SDCARD_NOENOUGH);
    		        		}else{
    		        		
    		        			 handler.sendEmptyMessage(DATAREPAIRING); //给予用户提示说  修复过程需要一定的时间 

	        				 	//2. 导入资产文件到存储卡
		        				 List<String> productZipList = new ArrayList<>();
    	        				 for(String fileName:assetsFileNameList){
    	        					 initDataUtil.ImportAssetsFileToSDCard(context,"initPresetData"+File.separator+fileName,InitDataUtil.getCurrentDataPath()+File.separator+fileName);
    	        					 // The destination path is recorded here so that the later
    	        					 // size check and the unpack work on exactly the copied files.
    	        					 productZipList.add(InitDataUtil.getCurrentDataPath()+File.separator+fileName);
    	        				 }
    	        			//	3. 解压前存储空间需不少于zip文件总大小的两倍
    	        				 long zipTotalSize = getProductZipListTotalSize(productZipList);
    	        				 // Free space is measured again after the copy, while the zips
    	        				 // already take up room, and unpacking needs more than twice their
    	        				 // size. E.g. 150 MB of zips with 300 MB free gives 300 >= 300, so
    	        				 // the repair stops with SDCARD_NOENOUGH and the copied zips stay
    	        				 // on storage.
    	        				 if(2*zipTotalSize>=new SdCardUtil().getAvailableStorage()){
    	        					 handler.sendEmptyMessage(SDCARD_NOENOUGH);
    	        				 }else{
    	        			//	4. 解压zip文件
    	        				 boolean isSuccess = UnzipFile(context,productZipList);
	        		        	if(isSuccess){  	 //解压完成以后判断详情文件是否存在来根据成功和失败发送消息
    				        	    // A clean unpack is not enough: success also needs the
    				        	    // product's detail file to exist at the path ifJsonFileExists
    				        	    // builds.
    				        	    if(ifJsonFileExists(productColumn)){
    				        	    	handler.sendEmptyMessage(DATAREPAIR_SUCCESS); 
				        	    	}else{
	        						 handler.sendEmptyMessage(DATAREPAIR_ERROR); 
				        	    	}
	        					 }else{
	        						 handler.sendEmptyMessage(DATAREPAIR_ERROR); 
	        					 }
    	        				 }
    		        		}
    					} catch (Exception e) {
    						// Any exception here is printed and reported as a failed repair.
    						e.printStackTrace();
    						handler.sendEmptyMessage(DATAREPAIR_ERROR);
    					}
    				}
    				 
    		    }
    	}).start();;
		
	}

	
	/**
	 * 验证文件是否存在
    * <p>
	 * @param productColumn
	 * @return
	 */
	private boolean ifJsonFileExists(final ProductColumnVO productColumn){
		// Product ids 3 and 5 share the drug-or-test JSON path, 6 uses the column JSON path and 7
		// the HTML path. Each path is built from the product id, the download item id and the item
		// id.
		String columnDetailFilePath = null;
		switch (productColumn.getProductId()) {
		case 7:
    		 columnDetailFilePath = ProductColumnDetailUtil.getProductColumnDetailHtmlFilePath(productColumn.getProductId(),productColumn.getDownloadItemID(),productColumn.getItemID());
		     break;
		case 6:
	    	columnDetailFilePath = ProductColumnDetailUtil.getProductColumnDetailJsonFilePath(productColumn.getProductId(),productColumn.getDownloadItemID(),productColumn.getItemID());
			break;
		case 3:
			columnDetailFilePath = ProductColumnDetailUtil.getDrugOrTestColumnDetailJsonFilePath(productColumn.getProductId(),productColumn.getDownloadItemID(),productColumn.getItemID());
	         break;
		case 5:
	    	 columnDetailFilePath = ProductColumnDetailUtil.getDrugOrTestColumnDetailJsonFilePath(productColumn.getProductId(),productColumn.getDownloadItemID(),productColumn.getItemID());
	    	 break;
		}
        File detailFile = new File(columnDetailFilePath);
    	return detailFile.exists();
	}
	
	
    /**
     * 获取资产文件列表总大小
     * @param mcontext
     * @return
     */  
   private long getAssetsFileListTotalSize(final Context mcontext,final List<String> assetsFileNameList){
   		 // Sums each asset's reported size under the initPresetData folder. An empty list gives 0.
   		 long totalZipSize = 0;
		 for(String fileName:assetsFileNameList){
			  totalZipSize += new InitDataUtil().getAssetsFileSize(mcontext, "initPresetData"+File.separator+fileName);
		 }
		 return totalZipSize;
   }
   
	/**
	 * 获取zip文件列表的总大小
	 * @param productZipFileList  zip文件列表
	 * @return 总大小
	 * @throws Exception
	 */
	private long getProductZipListTotalSize(final List<String> productZipFileList) throws Exception{
		long zipTotalSize = 0;
		// A null list is treated as empty and gives 0.
		if(productZipFileList==null){
			return zipTotalSize;
		}
		for(String productZipFilePath:productZipFileList){ 
			File productZipFile = new File(productZipFilePath);
			zipTotalSize += FileHelper.getInstance().getFileSizes(productZipFile);
		}
		return zipTotalSize;
	}
   
    /**
     * 解压完成以后将原始文件删除
     * @param productZipFileList
     */
	private boolean UnzipFile(final Context mcontext,final List<String> productZipFileList){
		 // Each zip is unpacked into the current data path and deleted right after, in list order.
		 // The first exception stops the loop and returns false. Earlier zips are then already
		 // unpacked and deleted, and later ones are still on storage.
		 boolean isSuccess = false;
		try {
		    for(String productZipFilePath:productZipFileList){   //解压文件
			    new InitDataUtil();
				ZipManager.unpack(productZipFilePath,InitDataUtil.getCurrentDataPath());
				FileHelper.getInstance().deleteFile(productZipFilePath);
		     }	
		    isSuccess = true;
	    } catch (Exception e) {
		  e.printStackTrace();
	    }
	    return isSuccess;
	}

}
