package com.TeldeRex;

import com.Drarorel.TransitionUtility;

/**
 * 用户系统界面切换动画（与期刊阅读器共用同一组动画）
 */
public class UserManageActTransUtilty extends TransitionUtility {

}
