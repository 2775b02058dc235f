package com.AlvaTor.Util.ImageUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表图片的异步加载：先 addTask(地址, 控件) 登记，再 doTask() 执行。
 * 依次从内存缓存、SD 卡缓存（ImageFileCache）、网络取图；限制网络（setNetLimit(true)）时不从网络下载。
 * 同一控件后登记的地址优先（控件的 tag 记着它最后要显示的地址）。
 */
public class LoadImage {

	private static LoadImage instance;

	private final LruCache<String, Bitmap> memoryCache;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final List<Object[]> tasks = new ArrayList<Object[]>();

	private WeakReference<Activity> activityRef;
	private ImageFileCache fileCache;
	private boolean netLimit = false;
	private int defaultImageResource = 0;
	private boolean scaleDensity = false;
	private OnImageLoadedListener onImageLoadedListener;

	private LoadImage(Activity activity) {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
		setActivity(activity);
	}

	public static synchronized LoadImage getInstance(Activity activity) {
		if (instance == null) {
			instance = new LoadImage(activity);
		} else {
			instance.setActivity(activity);
		}
		return instance;
	}

	private void setActivity(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.fileCache = new ImageFileCache(activity.getPackageName());
	}

	/** true 时只用缓存，不从网络下载 */
	public void setNetLimit(boolean netLimit) {
		this.netLimit = netLimit;
	}

	/** 取不到图片时显示的图片，0 表示不改变 */
	public void setDefaultImageResource(int defaultImageResource) {
		this.defaultImageResource = defaultImageResource;
	}

	/** true 时按屏幕密度放大图片（服务器图片按 mdpi 给出） */
	public void setScaleDensity(boolean scaleDensity) {
		this.scaleDensity = scaleDensity;
	}

	public void setOnImageLoadedListener(OnImageLoadedListener onImageLoadedListener) {
		this.onImageLoadedListener = onImageLoadedListener;
	}

	public synchronized void addTask(String url, ImageView imageView) {
		imageView.setTag(url);
		Bitmap cached = url == null ? null : memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		tasks.add(new Object[] { url, imageView });
	}

	/**
	 * 执行已登记的任务（每个任务带着登记时的设置）
	 */
	public synchronized void doTask() {
		for (Object[] task : tasks) {
			final String url = (String) task[0];
			final ImageView imageView = (ImageView) task[1];
			final boolean limit = netLimit;
			final boolean scale = scaleDensity;
			final int defaultRes = defaultImageResource;
			final OnImageLoadedListener listener = onImageLoadedListener;
			final Activity act = activityRef.get();
			if (act == null) {
				continue;
			}
			final ImageFileCache cache = fileCache;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = loadBitmap(url, limit, cache);
					if (bitmap != null && scale) {
						bitmap = scale(bitmap, act.getResources().getDisplayMetrics());
					}
					if (bitmap != null) {
						memoryCache.put(url, bitmap);
					}
					final Bitmap result = bitmap;
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 控件已被复用去显示别的地址时不再设置
							if (url != null && url.equals(imageView.getTag())) {
								if (result != null) {
									imageView.setImageBitmap(result);
								} else if (defaultRes != 0) {
									imageView.setImageResource(defaultRes);
								}
							}
							if (listener != null) {
								listener.onImageLoaded(imageView, url, result != null);
							}
						}
					});
				}
			});
		}
		tasks.clear();
	}

	/**
	 * 同步取图：SD 卡缓存，没有时（未限制网络）从网络下载并存入缓存
	 */
	public Bitmap loadBitmap(String url) {
		return loadBitmap(url, netLimit, fileCache);
	}

	private Bitmap loadBitmap(String url, boolean limit, ImageFileCache cache) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = cache.getImage(0, url, null);
		if (bitmap == null && !limit) {
			bitmap = ImageGetForHttp.downloadBitmap(url, 0);
			if (bitmap != null) {
				cache.saveBmpToSd(bitmap, url, null);
			}
		}
		return bitmap;
	}

	private static Bitmap scale(Bitmap bitmap, DisplayMetrics dm) {
		if (dm.density == 1f) {
			return bitmap;
		}
		int w = (int) (bitmap.getWidth() * dm.density);
		int h = (int) (bitmap.getHeight() * dm.density);
		if (w <= 0 || h <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
