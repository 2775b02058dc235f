/*
 * Provides a lazily created singleton. Both JudgeUserRole overloads return
 * UserStatusUtil.checkUserStatus for the given activity.
 */
package com.Dordara;

import android.app.Activity;

import com.welveza.usercenter.utils.UserStatusUtil;
import com.obleren.epocket.widget.dialog.UserManageConstantDialog;

public class EPocketUserRoleAuthority extends UserManageConstantDialog {

	
	public static EPocketUserRoleAuthority eura = null;
	
	/**
	 * Creates the instance on the first call and returns the same static field afterwards.
	 */
	public static EPocketUserRoleAuthority getInstance(){
		if(eura == null){
			eura = new EPocketUserRoleAuthority();
		}
		return eura;
	}
	
	public Boolean JudgeUserRole(Activity mcontext,String contentString){
		return UserStatusUtil.checkUserStatus(mcontext);
	}
	
	public Boolean JudgeUserRole(Activity mcontext){
		return UserStatusUtil.checkUserStatus(mcontext);
	}
}
