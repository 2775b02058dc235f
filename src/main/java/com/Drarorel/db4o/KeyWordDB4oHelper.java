/*
 * Stores FocusKeyVO records in a per-user db4o file under the cache directory, keyed by their id
 * field. It can also look up and delete every record whose keyWord field equals a given string.
 * The file path follows the current user id, and hasChangedFilePath reports a user switch by
 * comparing with the id it last saw.
 */
package com.Drarorel.db4o;

import android.content.Context;

import com.Drarorel.OrmSqlite.VO.FocusKeyVO;
import com.AlvaTor.exception.LogUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.io.File;
import java.util.List;

public class KeyWordDB4oHelper extends AbstractDB4oHelper<FocusKeyVO>{
	private static KeyWordDB4oHelper keyWordDb4oHelper;
	private Context mcontext;
	private int mUserId;

	public KeyWordDB4oHelper(Context context) {
		super(context);
		this.mcontext = context;
	}
	
	/**
	 * Lazily creates a single shared helper from the first context given; later contexts are
	 * ignored.
	 */
	public static KeyWordDB4oHelper getInstance(Context context) 
	{
		if (keyWordDb4oHelper == null)
		{
			keyWordDb4oHelper = new KeyWordDB4oHelper(context);
		}
		return keyWordDb4oHelper;
	}
	
	@Override
	protected String getDbFilePath() {
		int uid = UserInfoShareprefrence.getInstance(mcontext).getUserId();
		// For user id 7 this gives <cacheDir>/7/keyWord.db4o.
		return mcontext.getCacheDir() +File.separator +uid +File.separator +"keyWord.db4o";
	}

	@Override
	protected Class<FocusKeyVO> getClassT() {
		
		return FocusKeyVO.class;
	}

	@Override
	protected String setObjectIndexedField() {
		return "id";
	}
	
	protected List<FocusKeyVO> fetchListByKeyWord(String keyWord)
	{
		// Matches on the stored keyWord field by value, not on the indexed id field.
		return fetchListByColumnField("keyWord", keyWord);
	}
	
	@Override
	public void saveObject(FocusKeyVO vo){
		super.saveObject(vo);
	}
	
	@Override
	public void saveObjectList(List<FocusKeyVO> list)
	{
		super.saveObjectList(list);
	}
	
	public void deleteByKeyWord(String keyWord)
	{
		List<FocusKeyVO> list = fetchListByKeyWord(keyWord);
		// Each matching record is deleted one at a time; the log line is written only when at
		// least one match was found.
		if(!list.isEmpty())
		{
			for (FocusKeyVO focusKeyVO : list) 
			{
				deleteObject(focusKeyVO);
			}
			LogUtil.w(mcontext, "**************deleteByKeyWord success**************");
		}
	}
	
	@Override
	protected boolean hasChangedFilePath()
	{
		// The first call returns true unless the user id is 0, because mUserId starts at 0; after
		// that, true marks a change of user and stores the new id.
		int uid = UserInfoShareprefrence.getInstance(mcontext).getUserId();
		if(mUserId != uid)
		{
			mUserId = uid;
			return true;
		}
		return false;
	}

}
