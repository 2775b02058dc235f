/*
 * Login prompt panel for the favourites screen: it inflates its own layout into itself and exposes
 * the login button and a message line, so the screen sets the click handler and text.
 */
package com.Drarorel.myliterature;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;

public class FavoriteLoginView extends RelativeLayout {

	private Context mContext;
	private Button btnLogin;
	private TextView tvMsg;

	public FavoriteLoginView(Context context){
		this(context, null);
	}
	
	public FavoriteLoginView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		inflate(context, R.layout.favorite_login_main, this);
		initView();
	}

	private void initView() {
		btnLogin = (Button)findViewById(R.id.btn_login);
		tvMsg = (TextView)findViewById(R.id.tv_msg);
	}
	
	public void setTvMsg(String msg){
		tvMsg.setText(msg);
	}
	
	public void setTvMsg(int strId){
		// Resolves the string resource through the context saved in the constructor.
		tvMsg.setText(mContext.getString(strId));
	}
	
	public Button getBtnLogin(){
		return btnLogin;
	}
	
}
