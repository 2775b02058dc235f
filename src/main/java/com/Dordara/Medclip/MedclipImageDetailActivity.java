/*
 * Full-screen viewer for one image described by a MedclipImageEntity passed under "entity_key".
 * The alt text is shown and the picture is loaded through ImageLoaderUtils. If loading fails, a
 * placeholder drawable is shown. If it succeeds, the bitmap is set and a PhotoViewAttacher is
 * attached, whose taps toggle the back button and alt text together. Without an entity, nothing is
 * loaded.
 */
package com.Dordara.Medclip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.R;
import com.galvirio.photo.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obleren.epocket.features.image.ImageLoaderUtils;

public class MedclipImageDetailActivity extends Activity
{
	ImageView imageView, back;
	TextView imageAlt;
	/**
	 * Created only after a successful load, so tap toggling exists only once the image is shown.
	 */
	PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 布局延伸到整个屏幕
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// 去掉Activity上面的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_medclipimagedetail_layout);
		// This id comes from the com.obleren resource class, not from this app's R.
		imageView = (ImageView) findViewById(com.obleren.R.id.image);
		back = (ImageView) findViewById(R.id.activity_medclipimagedetail_layout_back);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		imageAlt = (TextView) findViewById(R.id.activity_medclipimagedetail_layout_altTextView);
		MedclipImageEntity entity = (MedclipImageEntity) getIntent()
				.getSerializableExtra("entity_key");
		if (entity != null)
		{

			imageAlt.setText(entity.getImagealt());
			ImageLoaderUtils.displayImageForIv(imageView,
					entity.getImagePath(),
					ImageLoaderUtils.ImageType.ImageTypeDefault,
					new ImageLoadingListener()
					{

						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason)
						{

							// Shows the placeholder picture when loading fails.
							imageView
									.setImageResource(R.drawable.pic_page_picture);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage)
						{

							imageView.setImageBitmap(loadedImage);
							mAttacher = new PhotoViewAttacher(imageView);
							mAttacher
									.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener()
									{

										@Override
										public void onPhotoTap(View view,
												float x, float y)
										{
											// The back button and alt text always change together,
											// so checking one decides both.
											if (back.getVisibility() == View.GONE)
											{
												back.setVisibility(View.VISIBLE);
												imageAlt.setVisibility(View.VISIBLE);
											} else
											{
												back.setVisibility(View.GONE);
												imageAlt.setVisibility(View.GONE);
											}
										}
									});
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view)
						{
						}
					});

		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
