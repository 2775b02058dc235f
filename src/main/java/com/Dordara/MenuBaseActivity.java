/*
 * Subclass of BaseActivity whose onCreate only calls the superclass.
 */
package com.Dordara;

import android.os.Bundle;

import com.AlvaTor.BaseActivity;

public class MenuBaseActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
