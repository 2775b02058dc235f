/*
 * Helpers for a literature detail screen. It builds a styled toast, strips image tags and
 * break-only HTML elements, fills optional text views, collects words that start with a search
 * keyword, and shows or hides the soft keyboard. It also loads ad images with click handlers that
 * send feedback and open a browser, and writes or reads bitmaps in a folder on the SD card. The
 * only shared state is the timer and task pair that showInputMethod uses to keep just one delayed
 * keyboard toggle pending.
 */
package com.Drarorel.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.IntentActService;
import com.Drarorel.MJUtils;
import com.Drarorel.R;
import com.Drarorel.main.Banner.BannerService;
import com.Drarorel.main.Banner.BannerVO;
import com.Drarorel.main.BannerFeedBackDataAsyncTask;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.main.MediaAttach;
import com.Drarorel.netdata.GetDataFromService;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.ImageUtil;
import com.AlvaTor.Util.IOUtil.SdCardUtil;
import com.AlvaTor.Util.ImageUtil.LoadImage;
import com.AlvaTor.Util.ImageUtil.OnImageLoadedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Detail页面数据处理工具
 */
public class DetailActDataUtil {
	/**
	 * Holds the timer of the latest pending showInputMethod call, so a newer call can cancel it;
	 * set back to null when that toggle runs.
	 */
	private Timer timer = null;
	private TimerTask task = null;
	@Deprecated
	public void showImageToast(final Context mcontext, Drawable drawable,
			String supportNum) {
		SpannableString content = new SpannableString(
				mcontext.getString(R.string.detailactdatautil_0_text)+ supportNum
						+ mcontext.getString(R.string.detailactdatautil_0_text1));

		// 中间内容改为橘红色字体
		ForegroundColorSpan fc = new ForegroundColorSpan(Color.rgb(255, 51, 0));
		// The middle span runs from index 3 to length-3, so the built text must be at least six
		// characters long; the first and last three characters get the grey, narrowed style below.
		content.setSpan(fc, 3, content.length() - 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 点赞数字大
		StyleSpan ss = new StyleSpan(Typeface.BOLD);
		content.setSpan(ss, 3, content.length() - 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		RelativeSizeSpan rs = new RelativeSizeSpan((float) 1.2);
		content.setSpan(rs, 3, content.length() - 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 最前最后三个字符大小和颜色
		ScaleXSpan headScaleSpan = new ScaleXSpan((float) (0.80));
		content.setSpan(headScaleSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan headColorSpan = new ForegroundColorSpan(
				Color.rgb(186, 186, 186));
		content.setSpan(headColorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ScaleXSpan tailScaleSpan = new ScaleXSpan((float) (0.80));
		content.setSpan(tailScaleSpan, content.length() - 3, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan tailColorSpan = new ForegroundColorSpan(Color.rgb(
				186, 186, 186));
		content.setSpan(tailColorSpan, content.length() - 3, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		final Toast toast = Toast.makeText(mcontext, content, Toast.LENGTH_LONG);

		// Uses the toast's default view as a LinearLayout and puts the image-and-caption column at
		// index 0, above the message text.
		LinearLayout toastLayout = (LinearLayout) toast.getView();

		ImageView imageView = new ImageView(mcontext);
		imageView.setImageDrawable(drawable);

		TextView textView = new TextView(mcontext);
		textView.setText(mcontext.getString(R.string.detailactdatautil_0_text2));
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(Color.WHITE);
		// 制作垂直的线性布局
		LinearLayout contentLayout = new LinearLayout(mcontext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(lp);
		contentLayout.setOrientation(LinearLayout.VERTICAL); // 设置LinearLayout的方向
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// 线性布局中的控件
		contentLayout.addView(imageView);

		contentLayout.addView(textView);

		toastLayout.addView(contentLayout, 0);

		toastLayout.setGravity(Gravity.CENTER_HORIZONTAL); // 设置gravity使自定义View居中
		toast.show();

	}

	// 过滤图片标签和只含换行的标签
	public String StrFilterImgByPattern(String FilterStr) {
		if (FilterStr != null) {
			// Matches "<im" plus one or more "g", then lazily up to the first "/>", so only tags
			// closed with "/>" on a single line are removed.
			String regEx_img = "<img{1,}.*?/>";

			// 定义只含换行的标签正则表达式
			String regEx1_html = "(<[^>]*>((\\s*)((<br\\s{0,}/>*))(\\s*))</[^>]*>)";
			FilterStr = FilterStr.replaceAll(regEx_img, "");
			FilterStr = FilterStr.replaceAll(regEx1_html, "");

		}
		return FilterStr;
	}

	private String getImageName(String url) {
		// For ".../img/pic.jpg?w=1" this gives "pic.jpg": the text after the last slash, cut at
		// the first question mark.
		String name = url
				.substring(url.lastIndexOf("/") + 1, url.length());
		if (name.contains("?")) {
			name = name.substring(0, name.indexOf("?"));
		}
		return name;
	}

	// 给View填充内容，如果是null就不显示
	public void setContentToView(Object objectStr, LinearLayout layoutview,
			TextView textview) {

		String strContent = getParamStr(objectStr);
		if (strContent != null) {
			textview.setText(strContent);
			layoutview.setVisibility(View.VISIBLE);
		} else {
			// Hides the whole row when the value is null or the string "null".
			layoutview.setVisibility(View.GONE);
		}
	}

	public String getParamStr(Object param) {
		String paramstr = null;
		// Only a null or the exact string "null" gives null; any other object becomes its
		// String.valueOf text.
		if (param != null && !"null".equals(param)) {
			paramstr = String.valueOf(param);
		}
		return paramstr;
	}

	/****
	 * 将Scrollview滚动到起始坐标
	 * 
	 * **/
	public void scrollToTop(ScrollView scrollview) {
		if (scrollview == null) {
			return;
		}
		scrollview.scrollTo(0, 0);
	}

	/**
	 * 获取内容中以检索词开头的词语，去重后升序排列
	 **/
	public List<String> getDescriptionSuffixs(CharSequence content,
			String keywords) {
		List<String> suffixs = new ArrayList<String>();
		Pattern pw = null;
		try {
			if (content != null) {
				// Picks the pattern by whether the keyword has at least one character in the CJK
				// range given.
				Pattern inputPw = Pattern.compile("[\u4e00-\u9fa5]+");// 一位或者多位汉字
				// A null keywords value ends in the empty catch. The result is then an empty
				// list.
				if (!inputPw.matcher(keywords).find()) {
					// Keywords without Chinese characters must start at a word boundary and may
					// run on with word characters, hyphens or one Chinese character. E.g. "card"
					// in "Cardiac card-io" gives "Cardiac" and "card-io". Keywords are quoted,
					// so regex characters in them match literally.
					pw = Pattern.compile("(\\b" + Pattern.quote(keywords)
							+ "([\\w-]*|[\u4e00-\u9fa5])(\\b))",// 字母或中文
							Pattern.CASE_INSENSITIVE);
				} else {
					// With Chinese keywords the match is the keyword followed by any run of
					// characters in that range, then a word boundary, ignoring case.
					pw = Pattern.compile(Pattern.quote(keywords) + "([\u4e00-\u9fa5]*)(\\b)",
							Pattern.CASE_INSENSITIVE);
				}

				Matcher m = pw.matcher(content);// 匹配给定字符中存在的检索词，然后去重收集
				while (m.find()) {
					String mStr = m.group();
					// Keeps the first spelling found; matches differing only in case are kept as
					// separate entries.
					if (!suffixs.contains(mStr)) {
						suffixs.add(mStr);
					}
				}
				// Natural String order puts upper-case forms before lower-case ones, for example
				// "Card" before "card".
				Collections.sort(suffixs);// 进行升序排序
			}

		} catch (Exception e) {
		}
		return suffixs;
	}

	// 弹出输入法
	public void showInputMethod(final Context mcontext) {
		// Cancels the earlier pending toggle, so quick repeated calls toggle the keyboard only
		// once.
		if (timer != null) {
			timer.cancel();
		}
		final Timer currentTimer = new Timer();
		timer = currentTimer;
		task = new TimerTask() {

			@Override
			public void run() {
				// 获取输入法管理
				InputMethodManager imm = (InputMethodManager) mcontext
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				// This toggles the keyboard, so it shows it only if it is hidden when the task
				// runs 100 ms later.
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				currentTimer.cancel();
				cancel();
				// Clears the shared fields only if no newer call has replaced this timer in the
				// meantime.
				if (timer == currentTimer) {
					timer = null;
					task = null;
				}

			}
		};
		currentTimer.schedule(task, 100);
	}

	// 强制关闭输入法
	public void forceClopseInputMethod(Context mcontext, EditText edit) {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window that holds the given EditText.
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	
	public void getAdData(final Context mcontext,ImageView imageView)
	{
		// Reads the cached advert response; if the cache, the parsed object or its obj string is
		// null, the method returns without touching the view.
		GetDataFromService getData = GetDataFromService.getInstance(mcontext);
		String returnData = getData.LoadAdvertFromCacheFile();
		if(returnData != null)
		{
			BaseObject baseObj = LiteratureListDataUtil.getBaseObjectResult(returnData);		
			if(baseObj != null)
			{
				String objStr = baseObj.getObj();
				if(objStr != null)
				{
					BannerService bannerService = new BannerService();
					final BannerVO banner;
					banner = bannerService.getBannerVO(objStr);
					// The banner from getBannerVO gives both the picture URL and the item id and
					// link used when the view is clicked.
					asyncGetAdUrlPic(mcontext,imageView,banner.getPicUrl());
					imageView.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
							// On click it fires onEvent with two string resources, starts the
							// feedback task with the banner item id, then opens the banner link in
							// the system browser.
							MJStaticEventUtility.onEvent(mcontext, mcontext.getString(R.string.detailactdatautil_0_text3),mcontext.getString(R.string.detailactdatautil_0_text4));
							new BannerFeedBackDataAsyncTask(mcontext).execute(String.valueOf(banner.getItemID()));
							IntentActService.IntentToSysBrower(mcontext, banner.getFullLink());
						}
					});
				}
			}
		}
	}
	
	public void getSelfAdUrlPic(final Context mcontext,ImageView imageView,final MediaAttach mediaAttach)
	{
		// Either argument being null leaves the view without an image or a click handler.
		if(imageView == null || mediaAttach == null)
			return;
		
		asyncGetAdUrlPic(mcontext, imageView, mediaAttach.getAttachpath());
		
		imageView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// The click sends feedback with the attachment's oid and opens its attachlink in
				// the browser.
				new BannerFeedBackDataAsyncTask(mcontext).execute(String.valueOf(mediaAttach.getOid()));
				IntentActService.IntentToSysBrower(mcontext, mediaAttach.getAttachlink());
			}
		});
	}
	
	
	
	/*
	 * 广告图片异步下载
	 */
	public void asyncGetAdUrlPic(Context mcontext,final ImageView imageView, String adUrl) 
	{
		// Resource 0 is passed as the default image for the loader.
		asyncGetAdUrlPic(mcontext,imageView, 0, adUrl);
	}
	
	public void asyncGetAdUrlPic(Context mcontext,final ImageView imageView, int defaultImageResource, final String adUrl) 
	{
		if(imageView == null || adUrl == null)
			return;
	
		// The context is cast to Activity, so callers must pass an Activity.
		LoadImage loader = LoadImage.getInstance((Activity) mcontext);
		loader.setDefaultImageResource(defaultImageResource);
		loader.addTask(adUrl, imageView);
		loader.setScaleDensity(true);
		loader.setOnImageLoadedListener(new OnImageLoadedListener()
		{
			@Override
			public void onImageLoaded(ImageView iv, String imageUrl,
					boolean loadImageSuccess) {
				
				// Reacts only to the callback for this ad URL; a failed load hides the view, and a
				// successful one shows it.
				if(imageUrl.equals(adUrl))
				{
					iv.setVisibility(loadImageSuccess ? View.VISIBLE : View.GONE);
					iv.postInvalidate();
				}
				
			}
		});
		loader.doTask();

	}
	  /**
	  * 检测网络
	  * @param mcontext 上下文
	  * @return true网络可用 false 网络不可用
	  */
	public static  boolean checkCurrentInternet(Context mcontext)
	{
		boolean isInternet = true;
		CheckInternet chkInternet = CheckInternet.getInstance(mcontext);
		if(!chkInternet.checkInternet())
		{
			// Shows the no-network toast before reporting false.
			Toast.makeText(mcontext, mcontext.getString(R.string.no_net_connect), Toast.LENGTH_SHORT).show();
			isInternet = false;
		}
		return isInternet;
	}
	
	public boolean ifExist(String packagePath,String picPathName)
	{
		SdCardUtil sdCardUtil = new SdCardUtil();
		// Checks <sdcard>/<packagePath>/<picPathName>, the same path getPicPath builds.
		String path = sdCardUtil.getSDCardPath() + File.separator + packagePath + File.separator +picPathName;
		File file = new File(path);
		return file.exists();
	}
	
	public File writeToSDCard(String packagePath,String fileName, Bitmap bitmap)
	{
		File file = null;
		OutputStream outputStream = null;
		try
		{
			File folder = new File(getPicFolderPath(packagePath));
		
			if(!folder.exists())
			{
				// Creates any missing parent folders before the file is made.
				folder.mkdirs();
			}
			file = new File(getPicPath(packagePath,fileName));

			file.createNewFile();
			// FileOutputStream truncates a file that already exists, so an earlier picture with
			// this name is overwritten.
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			
			InputStream inputstream = MJUtils.BitmapTOInputStream(bitmap);
			int len;
			// Copies the bitmap's stream in 4096-byte chunks until read returns -1.
			while ((len = inputstream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.flush();
		} catch (Exception e)
		{
			// Errors are only printed; the File is still returned, so a non-null result does not
			// prove the write finished.
			e.printStackTrace();
		}finally
		{
			try 
			{
				outputStream.close();	
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return file;
	}
	
	public String getPicPath(String packagePath,String picPathName)
	{
		return getPicFolderPath(packagePath) + File.separator + 
				picPathName;
	}
	
	public String getPicFolderPath(String packagePath)
	{
		SdCardUtil sdCardUtil = new SdCardUtil();
		return sdCardUtil.getSDCardPath() + File.separator + 
									packagePath;
	}
	
	@Deprecated
	public Bitmap buildBitmap(String packagePath,String picPathName,int reqWidth,int reqHeight)
	{
		// Returns null when the file is missing, reports no available bytes, or decoding throws.
		Bitmap bitmap = null;
		try 
		{
			File imgFile = new  File(getPicPath(packagePath,picPathName));
			if(imgFile.exists()){
				FileInputStream fis=new FileInputStream(imgFile);
				try {
                if (fis.available() != 0) {
                	// Decoding and scaling to the requested width and height are left to
                	// ImageUtil.decodeBitmapFromFile.
                	bitmap = ImageUtil.decodeBitmapFromFile(imgFile.toString(),reqWidth, reqHeight);			
                }
				} finally {
					fis.close();
				}
			} 
		}catch (Exception e) 
		{
			e.printStackTrace();
		}	
		
		return bitmap;
	}
	
}
