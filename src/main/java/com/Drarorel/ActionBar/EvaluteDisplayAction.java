/*
 * A full-width popup asks the user to rate the app. The rate button opens the market page for this
 * package through LoadSysSoft and stores Integer.MAX_VALUE through EvaluteService; the cancel
 * button stores 0. Both buttons dismiss the popup. show swallows every exception, so a failed
 * display leaves the caller running with no popup.
 */
package com.Drarorel.ActionBar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Drarorel.EvaluteService;
import com.Drarorel.R;
import com.AlvaTor.LoadSysSoft;

public class EvaluteDisplayAction extends PopupWindows {

	private Button evalute_btn;
	private Button cancel_btn;

	public EvaluteDisplayAction(Context context) {
		super(context);
		// Builds the view and wires both buttons; the base class uses the result as its root view.
		mRootView = getRootViewLayout();
	}

	protected View getRootViewLayout() {
		View evalute_main = LayoutInflater.from(mContext).inflate(R.layout.evalute_main, null);
		LinearLayout layout = (LinearLayout) evalute_main.findViewById(R.id.evalute_main_layout);
		evalute_btn = (Button) evalute_main.findViewById(R.id.evalute_btn_view);
		cancel_btn = (Button) evalute_main.findViewById(R.id.cancelrefer_btn_view);
		evalute_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new LoadSysSoft().OpenMarketApp(mContext, mContext
						.getPackageName());
				// Rating stores Integer.MAX_VALUE, while cancel stores 0, so EvaluteService can
				// tell the two choices apart.
				EvaluteService.setEvaluteState(mContext, Integer.MAX_VALUE);
				dismiss();

			}
		});

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EvaluteService.setEvaluteState(mContext, 0);
				dismiss();
			}
		});

		return evalute_main;
	}

	@Override
	protected void setWindowLayoutParam() {
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	@Override
	public void show(View anchor) {
		// BadTokenException comes from the window manager when the anchor's window is no longer
		// valid. Both catch blocks drop the error silently.
		try {
			super.show(anchor);
		} catch (WindowManager.BadTokenException e) {
		} catch (Exception e) {
		}

	}

	@Override
	public void dismiss() {

		super.dismiss();
	}

}
