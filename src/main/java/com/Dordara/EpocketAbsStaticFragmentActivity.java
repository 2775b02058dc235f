/*
 * Empty subclass of BaseActivity that adds no fields or methods.
 */
package com.Dordara;

import com.AlvaTor.BaseActivity;

public  class EpocketAbsStaticFragmentActivity extends BaseActivity {
	
}
