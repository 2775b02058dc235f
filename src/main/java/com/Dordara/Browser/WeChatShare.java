/*
 * Activity that reads a JSON string from the "content" intent extra and offers two WeChat share
 * targets plus a cancel button. Clicking a target parses the JSON into a string array and passes
 * its fields to WeChatShareUtil, with false for one target and true for the other, then closes the
 * activity. The share outcome is shown as a short toast.
 */
package com.Dordara.Browser;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.R;
import com.Dordara.BaseEpActivity;
import com.Dordara.share.WeChatShareUtil;
import com.Dordara.util.WebUtil;

public class WeChatShare extends BaseEpActivity implements View.OnClickListener {

	private TextView friends;
	private TextView circle;
	private Button cancel;
	private String json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat_share);
		// Kept as raw text; it is parsed only when a button is clicked.
		json = getIntent().getStringExtra("content");
		initView();
		initListener();
	}

	private void initListener() {
		friends.setOnClickListener(this);
		circle.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	private void initView() {
		friends = (TextView) findViewById(R.id.wechat_friends);
		circle = (TextView) findViewById(R.id.wechat_circle);
		cancel = (Button) findViewById(R.id.wechat_cancel);
	}

	@Override
	public void onClick(View v) {
		// Parsed on every click, cancel included. Element 2 is passed as the URL, 0 as the title,
		// 1 as the content and 3 as the image URL.
		String[] value = WebUtil.analyzeJson(json);
		switch (v.getId()) {
		case R.id.wechat_friends:
			wechatShare(false, value[2], value[0], value[1], value[3]);
			// Closes right after requesting the share rather than waiting for the callback.
			finish();
			break;
		case R.id.wechat_circle:
			wechatShare(true, value[2], value[0], value[1], value[3]);
			finish();
			break;
		case R.id.wechat_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	private void wechatShare(boolean isFriends, String url, String title,
			String content, String imgUrl) {
		// Each callback outcome (success, cancel or error) shows its own toast.
		WeChatShareUtil.share2WeChatByURLBrower(this, isFriends, url, title,
				content, imgUrl, new WeChatShareUtil.ShareCallback() {

					@Override
					public void onSuccess() {
						Toast.makeText(WeChatShare.this, "成功分享。", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onCancel() {
						Toast.makeText(WeChatShare.this, "分享被取消", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onError() {
						Toast.makeText(WeChatShare.this, "分享被拒绝", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

}
