/*
 * Works out where product column detail files sit on disk, downloads a missing HTML detail page
 * before opening the detail screen, and pulls single records out of JSON data files that hold one
 * record per line. JudgeIntentColumnDetailPreFile either opens the detail at once or hands off to
 * downloadHtmlOpenAct, which writes the HTTP response on an IO thread and opens the detail on the
 * main thread. The drug and test path builders group item IDs into directories of 300. The line
 * scanners match a text key first, then confirm by parsing the line with Gson.
 * getDrugOrTestHtmlContent puts a record's content into a per-product template and rewrites its
 * resource paths, and two instance methods show data-repair dialogs.
 */
package com.Dordara.ProductDetail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.AlvaTor.Dialog.AbsBaseDialog;
import com.AlvaTor.Dialog.BaseDialog;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.Guide.WebPageDataUtil;
import com.Dordara.POJO.DrugVO;
import com.Dordara.POJO.TestVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.TransitionUtility;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.network.EPocketHttpClient;
import com.obleren.epocket.utils.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;

import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 详细的文件说明以及文件路径，以及下载规则
 */
public class ProductColumnDetailUtil
{
	/**
	 * 剂型表，诊尺表，检验表内容占位符号
	 */
	final static String ContentPlaceHolder = "##index##";
	
	/**
	 * The column most recently sent for download. The download callback opens the column passed to
	 * downloadHtmlOpenAct, not the one held here.
	 */
	private static ProductColumnVO mProductColumn = null;
	
	/**
	 * 判断是否存在详细预下载过的文件，若无则进行下载
	 * 
	 * @param productColumnVO
	 */
	public static void JudgeIntentColumnDetailPreFile(Context mcontext, ProductColumnVO productColumnVO)
	{
		// 只有产品ID为7时，才去判断是否下载过
		if (productColumnVO != null)
		{
			// Only product 7 checks for a pre-downloaded file; any other product, and product 7
			// when the file exists, opens the detail straight away below.
			if (productColumnVO.getProductId() == 7)
			{
				// Layout is <assets data root><productId>/1/<itemID>.html, e.g. product 7, item 42
				// gives <root>7/1/42.html; the middle "1" segment is fixed.
				String htmlpath = FileConstants.ROOT_APP_ASSETS_DATA_PATH + productColumnVO.getProductId() + File.separator
						+ "1" + File.separator + productColumnVO.getItemID() + ".html";
				File prefile = new File(htmlpath);
				if (!prefile.exists())
				{// 若预下载之的file不存在
					// The return below means a downloaded page is opened later from the download
					// callback, which does not apply the right-push transition.
					mProductColumn = productColumnVO;
					// 去下载页面
					downloadHtmlOpenAct(mcontext, htmlpath, productColumnVO);
					return;
				}
			}
			// The cast requires mcontext to be an Activity; any other Context throws
			// ClassCastException here.
			IntentUtil.goDetail(mcontext, productColumnVO);
			TransitionUtility.RightPushInTrans((Activity) mcontext);
		}
	}
	
	/**
	 * 如果该页面没有下载过就下载并打开详情页面
	 */
	public static void downloadHtmlOpenAct(final Context mcontext, final String htmlpath,
			final ProductColumnVO productColumnVO)
	{
		// The page is fetched as <download URL><itemID>.html and saved to htmlpath, so the next
		// call to JudgeIntentColumnDetailPreFile finds the file and skips the download.
		String url = HttpConstants.COLUMN_DETAIL_DOWNLOAD_URL + String.valueOf(productColumnVO.getItemID()) + ".html";
		// The request and the file write run on the IO scheduler; observeOn moves the result to
		// the main thread, where the activity is started or the toast is shown.
		EPocketHttpClient.getInstance().sendGetRequest(url).subscribeOn(Schedulers.io())
				.map(new Func1<Response, Boolean>()
				{
					@Override
					public Boolean call(Response response)
					{
						File file = new File(htmlpath);
						// Missing parent directories are created first, since the file cannot be
						// written into a directory that does not exist.
						if (!file.getParentFile().exists())
						{
							file.getParentFile().mkdirs();
						}
						
						return FileUtils.writeFile(new File(htmlpath), response.body().byteStream());
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>()
				{
					@Override
					public void call(Boolean aBoolean)
					{
						// A false result from writeFile shows the no-network message even though a
						// response arrived; exceptions thrown in the request or the map step go to
						// the error handler instead.
						if (aBoolean)
						{
							IntentUtil.goDetail(mcontext, productColumnVO);
						}
						else
						{
							ToastUtils.showToast(com.Drarorel.R.string.error_tip_no_network);
						}
					}
				}, new Action1<Throwable>()
				{
					@Override
					public void call(Throwable throwable)
					{
						// Any throwable from the chain is turned into a user message; nothing is
						// opened and no file path is retried.
						ToastUtils.showToast(ErrorMessageFactory.create(throwable));
					}
				});
	}
	
	/**
	 * 通用的专栏详情JSON文件地址
	 * 
	 * @param productId
	 * @param itemID
	 */
	public static String getProductColumnDetailJsonFilePath(int productId, int type, int itemID)
	{
		String path = InitDataUtil.getInstance().getDownLoadFileFolderPath();
		// E.g. productId 3, type 2, itemID 57 gives <download folder>/3/2/57.json.
		return path + File.separator + productId + File.separator + type + File.separator + itemID + ".json";
	}
	
	/**
	 * 通用的专栏详情HTML文件地址
	 * 
	 * @param productId
	 * @param type
	 * @param itemID
	 */
	public static String getProductColumnDetailHtmlFilePath(int productId, int type, int itemID)
	{
		String path = InitDataUtil.getInstance().getDownLoadFileFolderPath();
		return path + File.separator + productId + File.separator + type + File.separator + itemID + ".html";
	}
	
	/**
	 * 剂型或诊断专栏预览JSON文件路径（每300个itemID一个分区目录）
	 * 
	 */
	public static String getDrugOrTestColumnDetailJsonFilePath(int productId, int type, int itemID)
	{
		// Buckets IDs by 300: itemID/100 rounded down to a multiple of 3. E.g. 750 → 7 → 6, 650 →
		// 6 stays 6, 299 → 2 → 0, so IDs 600–899 share directory 6.
		int filePos = itemID / 100;
		if (filePos % 3 != 0)
		{
			filePos = (filePos / 3) * 3;
		}
		
		String path = InitDataUtil.getInstance().getDownLoadFileFolderPath();
		
		return path + File.separator + productId + File.separator + type + File.separator + filePos + File.separator
				+ "dataPreview.json";
	}
	
	/**
	 * 获取剂型或诊尺的详细预览数据
	 * 
	 * @return 对应itemID的JSON行，找不到或出错时为null
	 */
	public static String getDrugOrTestColumnDetailData(File file, int itemID, int productId)
	{
		String result = null;
		
		InputStream inStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		String line = "";
		// Without a product-specific key the bare digits are used, but lines are only accepted for
		// products 3 and 5, so any other productId always returns null.
		String itemIdStr = String.valueOf(itemID);
		try
		{
			// Products 3 and 5 search for "ID":<itemID>; this substring still matches longer IDs,
			// e.g. "ID":12 is found inside "ID":123, so the parse check below decides.
			switch (productId)
			{
				case 3:
					itemIdStr = "\"ID\":" + itemID;
					break;
				case 5:
					itemIdStr = "\"ID\":" + itemID;
					break;
				default:
					break;
			}
			
			inStream = new FileInputStream(file);
			inputStreamReader = new InputStreamReader(inStream);
			reader = new BufferedReader(inputStreamReader);
			
			line = reader.readLine();
			while (line != null)
			{
				// The substring test is a cheap filter; only lines that pass it are parsed, and
				// the first line whose parsed ID equals itemID is returned.
				if (line.contains(itemIdStr))
				{
					if (productId == 3)
					{
						TestVO currentTestVO = getTestVO(line);
						// If the line has no ID, getID() is null and intValue() throws; the catch
						// below then ends the whole scan with a null result.
						if (currentTestVO.getID().intValue() == itemID)
						{
							result = line;
							break;
						}
					}
					else
						if (productId == 5)
						{// 剂型专栏
							DrugVO currentDrugVO = getDrugVO(line);
							if (currentDrugVO.getID() == itemID)
							{
								result = line;
								break;
							}
						}
				}
				line = reader.readLine();
			}
		}
		catch (Exception e)
		{
			// A missing file, a read error or a line that fails to parse ends the scan here;
			// result stays null unless a match was already stored.
			e.printStackTrace();
		}
		finally
		{
			if (inStream != null)
			{
				try
				{
					inStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (inputStreamReader != null)
			{
				try
				{
					inputStreamReader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 判断json文件中的是否存在对应的itemID找到相应的JSON数据
	 * 
	 * @param file
	 * @param itemID
	 * @return
	 */
	public static String getDrugOrTestColumnDetailWebHtmlData(File file, int itemID)
	{
		String result = null;
		
		InputStream inStream = null;
		BufferedReader reader = null;
		InputStreamReader inputStreamReader = null;
		String line = "";
		try
		{
			// The key is "itemID":<itemID>, built from Column_ItemID. The first line that contains
			// it and whose parsed itemID matches exactly is returned.
			String itemIdStr = "\"" + DrugOrTestContentVO.Column_ItemID + "\":" + itemID;
			inStream = new FileInputStream(file);
			inputStreamReader = new InputStreamReader(inStream);
			reader = new BufferedReader(inputStreamReader);
			line = reader.readLine();
			
			while (line != null)
			{
				// The && makes the parse run only on lines holding the key; a line that holds the
				// key but fails to parse throws and ends the scan with null.
				if (line.contains(itemIdStr) && getDrugOrTestContentVO(line).getItemID() == itemID)
				{
					result = line;
					break;
				}
				line = reader.readLine();
			}
			reader.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inStream != null)
			{
				try
				{
					inStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (inputStreamReader != null)
			{
				try
				{
					inputStreamReader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 将json转为对应Java的对象 （剂型Java的对象）
	 * 
	 * @param json
	 * @return
	 */
	public static DrugVO getDrugVO(String json)
	{
		DrugVO drugVO = new DrugVO();
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		Type type = new TypeToken<DrugVO>()
		{
		}.getType();
		// The DrugVO built above is replaced by Gson's result, so the return value is whatever
		// fromJson produces for this line.
		drugVO = gson.fromJson(json, type);
		
		return drugVO;
	}
	
	/**
	 * 将json转为对应Java的对象 （诊断Java的对象）
	 * 
	 * @param json
	 * @return
	 */
	public static TestVO getTestVO(String json)
	{
		TestVO testVO = new TestVO();
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Only fields marked with @Expose in TestVO are read; unannotated fields keep their
		// defaults, unlike getDrugVO, which binds all fields.
		Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
		Type type = new TypeToken<TestVO>()
		{
		}.getType();
		testVO = gson.fromJson(json, type);
		
		return testVO;
	}
	
	/**
	 * 剂型或诊断专栏HTML内容数据文件路径
	 */
	public static String getDrugOrTestColumnDetailHtmlFilePath(int productId, int type, int itemID)
	{
		// Uses the same 300-ID bucketing as the preview path, so an item's dataPreview.json and
		// dataDownload.json sit in the same directory.
		int filePos = itemID / 100;
		if (filePos % 3 != 0)
		{
			filePos = (filePos / 3) * 3;
		}
		
		String path = InitDataUtil.getInstance().getDownLoadFileFolderPath();
		return path + File.separator + productId + File.separator + type + File.separator + filePos + File.separator
				+ "dataDownload.json";
	}
	
	
	/**
	 * 诊断专栏或剂型专栏的内容
	 * 
	 * @param file
	 * @param itemID
	 * @return
	 */
	private static String getDrugOrTestHtmlContentFromFile(File file, int itemID)
	{
		String drugOrTestHtmlJson = getDrugOrTestColumnDetailWebHtmlData(file, itemID);
		
		String htmlPageContent = null;
		
		// A null or empty result from the scan means no record was found, and content stays null.
		if (!TextUtils.isEmpty(drugOrTestHtmlJson))
		{
			DrugOrTestContentVO drugOrTestContentVO = getDrugOrTestContentVO(drugOrTestHtmlJson);
			htmlPageContent = drugOrTestContentVO.getContent();
		}
		return htmlPageContent;
	}
	
	public static String getDrugOrTestHtmlContent(String filePath,int productId, int itemID)
	{
		String htmlPageContent = null;
		File file = new File(filePath);
		// A missing data file returns null without scanning.
		if (file.exists())
		{
			htmlPageContent = getDrugOrTestHtmlContentFromFile(file, itemID);
		}
		else
		{
			return null;
		}
		
		// The caller gets either a full page or null: empty content, a missing template or an
		// unreadable template all give null.
		if (!TextUtils.isEmpty(htmlPageContent))
		{
			// 构造完整的网站模板
			String html = getTemplateModelContent(productId);
			
			if (!TextUtils.isEmpty(html))
			{
				// Every occurrence of ##index## in the template is replaced with the record's
				// content.
				htmlPageContent = html.replace(ContentPlaceHolder, htmlPageContent);
			}
			else
			{
				return null;
			}
			
			// 将相对路径需要转换为绝对路径
			WebPageDataUtil wp = new WebPageDataUtil();
			// Relative CSS and JS paths in the merged page are rewritten against the download base
			// path for this product; the last argument is passed as given.
			htmlPageContent = wp.FilterHtmlCssJSPath(InitDataUtil.getDownLoadBasePath(), productId,
					htmlPageContent, -100);
			return htmlPageContent;
		}
		
		return null;
	}
	
	/**
	 * 获取模板的内容
	 * 
	 * @return 模板的内容
	 */
	private static String getTemplateModelContent(int productId)
	{
		String modelPath = InitDataUtil.getInstance().getDownLoadFileFolderPath();
		
		// One template per product: <download folder>/<productId>/Pub/template/model.html.
		modelPath = modelPath + File.separator + productId + File.separator + "Pub" + File.separator + "template"
				+ File.separator +"model.html";
		File file = new File(modelPath);
		if (!file.exists())
		{
			return null;
		}
		String html = null;
		try
		{
			// Read failures are swallowed and html stays null, which getDrugOrTestHtmlContent
			// treats the same as a missing template.
			html = FileHelper.getInstance().read(file);
		}
		catch (Exception e)
		{
		}
		return html;
	}
	
	/**
	 * Receives the column to download again when the user confirms in showUpdateDataDialog.
	 */
	public interface IRepairDownloadDataCallBack<T>
	{
		public void onDownloadData(T vo);
	}
	
	/**
	 * json 转实体对象 （检剂型专栏的前端显示内容）
	 * 
	 * @param json
	 * @return
	 */
	private static DrugOrTestContentVO getDrugOrTestContentVO(String json)
	{
		// Gson fills itemID and content from JSON keys of the same names; Column_ItemID must match
		// the itemID field's key, because the line scan builds its search key from it.
		DrugOrTestContentVO drugOrTestVO = new DrugOrTestContentVO();
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		Type type = new TypeToken<DrugOrTestContentVO>()
		{
		}.getType();
		drugOrTestVO = gson.fromJson(json, type);
		
		return drugOrTestVO;
	}
	
	/**
	 * 检剂型专栏的前端显示内容（json文件内容：content更新的时候，只需要在这边更新实体对象的字段信息就行）
	 */
	public static class DrugOrTestContentVO implements Serializable
	{
		private static final long serialVersionUID = 1L;
		/**
		 * 详情ID的JSON字段名
		 */
		public static String Column_ItemID = "itemID";
		
		int itemID;
		
		String content;
		
		public int getItemID()
		{
			return itemID;
		}
		
		public void setItemID(int itemID)
		{
			this.itemID = itemID;
		}
		
		public String getContent()
		{
			return content;
		}
		
		public void setContent(String content)
		{
			this.content = content;
		}
		
	}
	
	/**
	 * 显示修复Dialog
	 */
	public void showUpdateDataDialog(Context mContext, final ProductColumnVO mProductColumnVO,
			final IRepairDownloadDataCallBack<ProductColumnVO> callBack)
	{
		
		// The dialog is shown first; its title, text, button names and listeners are set
		// afterwards.
		final BaseDialog baseDialog = new BaseDialog(mContext, 2);
		baseDialog.show();
		
		baseDialog.setTitleText("修复数据");
		baseDialog.setContent("该数据可能被损坏了，需要重新下载后才能阅读（很快就会完成）。");
		
		baseDialog.setBtnName(null, "取消", "重新下载");
		baseDialog.setDialogLeftBtnOnClickListener(new AbsBaseDialog.DialogLeftBtnOnClickListener()
		{
			
			@Override
			public void onButtonClick(View v)
			{
				baseDialog.dismiss();
			}
		});
		
		baseDialog.setDialogRightBtnOnClickListener(new AbsBaseDialog.DialogRightBtnOnClickListener()
		{
			
			@Override
			public void onButtonClick(View v)
			{
				// The right button does not dismiss the dialog; it only passes the column to the
				// callback, and does nothing when the callback is null.
				if (callBack != null)
				{
					callBack.onDownloadData(mProductColumnVO);
				}
			}
		});
	}
	
	public void showRepairingDialog(Context mcontext)
	{
		final BaseDialog baseDialog = new BaseDialog(mcontext, 1);
		baseDialog.show();
		
		// Only the first button slot gets a name and a listener, and that listener just dismisses
		// the dialog.
		baseDialog.setBtnName("知道了", null, null);
		baseDialog.setTitleText("正在下载该数据");
		baseDialog.setContent("正在重新下载（修复）该数据，预计很快就会完成。");
		
		baseDialog.setDialogUpBtnOnClickListener(new AbsBaseDialog.DialogUpBtnOnClickListener()
		{
			
			@Override
			public void onButtonClick(View v)
			{
				baseDialog.dismiss();
			}
		});
	}
}
