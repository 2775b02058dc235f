/*
 * Connects the parent class's per-state hooks to this app's dialogs: each of the four user states
 * that block access shows the matching dialog from MJUserManageConstantDialog. getInstance creates
 * one shared object on first use.
 */
package com.Drarorel;

import android.content.Context;

import com.TeldeRex.Authority.UserRoleAuthority;

/** 
 * <p>Description: 根据不同用户获取数据的特点实现的用户状态权限管理实现类</p>
 * 
 */
public class MJUserRoleAuthority extends UserRoleAuthority {
	/**
	 * Created lazily on the first getInstance call and reused afterwards; the field is public and
	 * non-final, so it can also be reassigned directly.
	 */
	public static MJUserRoleAuthority mjura=null;
	
	public static MJUserRoleAuthority getInstance() {
		if(mjura==null) {
			mjura=new MJUserRoleAuthority();
		}
		return mjura;
	}
	/**
	 * Each override passes the given context straight to its dialog, so it must be an Activity
	 * wherever the dialog's button casts it.
	 */
	@Override
	protected void unLoginStateShow(Context mcontext) {
		MJUserManageConstantDialog.unLoginDialog(mcontext);
	}

	@Override
	protected void unActivedStateShow(Context mcontext) {
		MJUserManageConstantDialog.unActivedStateDialog(mcontext);
	}

	@Override
	protected void unCompletedStateShow(Context mcontext) {
		MJUserManageConstantDialog.unCompletedStateDialog(mcontext);
	}

	@Override
	protected void unSettingStateShow(Context mcontext) {
		MJUserManageConstantDialog.unSettingStateDialog(mcontext);
	}

}
