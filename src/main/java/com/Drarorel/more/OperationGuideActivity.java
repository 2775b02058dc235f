/*
 * Reuses the parent guide screen, but leaving it just closes this activity.
 */
package com.Drarorel.more;

/**
 * 使用帮助：与医口袋的操作引导相同的引导页，看完后回到“更多”界面
 */
public class OperationGuideActivity extends com.obleren.epocket.features.launch.OperationGuideActivity {

	@Override
	public void goToMain() {
		finish();
	}
}
