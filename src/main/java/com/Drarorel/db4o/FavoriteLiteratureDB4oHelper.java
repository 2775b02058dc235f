/*
 * Keeps Literature objects in a db4o file under the app cache directory, in a folder named after
 * the current user id, and finds them by their itemUID field. The base helper does the storage
 * work; this class supplies the class type, the key field name and the path. On each user-id
 * check, hasChangedFilePath compares the stored user id with the current one and records it, so a
 * user switch can be seen and the file moved to that user's folder.
 */
package com.Drarorel.db4o;

import android.content.Context;

import com.Drarorel.main.Literature;
import com.AlvaTor.exception.LogUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.db4o.ObjectSet;

import java.io.File;
import java.util.List;

public class FavoriteLiteratureDB4oHelper extends AbstractDB4oHelper<Literature>
{
	private static FavoriteLiteratureDB4oHelper dbHelper = null;
	private Context context;
	private int mUserId;
	
	public FavoriteLiteratureDB4oHelper(Context context)
	{
		super(context);
		this.context = context;
	}
	
	/**
	 * Creates one shared helper from the first context passed in; later calls return it and ignore
	 * their context argument.
	 */
	public static FavoriteLiteratureDB4oHelper getInstance(Context context)
	{
		if(dbHelper == null)
			dbHelper = new FavoriteLiteratureDB4oHelper(context);
		return dbHelper;
	}

	@Override
	public List<Literature> fetchAllRows()
	{
		return super.fetchAllRows();
	}
	
	/**
	 * Returns 0 when fetchAllRows gives null or an empty list, otherwise the list size.
	 */
	public int GetLiteraturesCount()
	{
		List<Literature> literatures = fetchAllRows();
		int count = 0;
		if(literatures == null || literatures.size()==0)
			count = 0;
		else
			count = literatures.size();
		return count;
	}
	
	private ObjectSet<Literature> fetchLiteraturesById(String itemUID)
	{
		return fetchListById(itemUID);
	}
	
	public void saveLiterature(Literature literature)
	{
		super.saveObject(literature);
	}
	
	public void saveLiteratureList(List<Literature> list)
	{
		saveObjectList(list);
		// Logging the count reads every stored row again after the save.
		LogUtil.i(context, "******" + GetLiteraturesCount() + "******");
	}
	
	/**
	 * Does nothing when no stored object has this itemUID.
	 */
	public void delLiterature(String itemUID)
	{
		Literature literature = fetchObjectById(itemUID);
		if(literature != null)
			deleteObject(literature);
	}
	
	@Override
	protected Class<Literature> getClassT()
	{
		return Literature.class;
	}

	@Override
	protected String setObjectIndexedField()
	{
		return "itemUID";
	}
	
	@Override
	protected String getDbFilePath()
	{
		// For user id 42 the path is <cacheDir>/42/collect.db4o.
		int uid = UserInfoShareprefrence.getInstance(context).getUserId();
		return context.getCacheDir() + File.separator + uid
				+ File.separator + "collect.db4o";
	}

	public boolean isExistLiterature(Literature literature)
	{
		// A null literature gives false without any lookup.
		if(literature == null)
			return false;
		return super.isContainObject(literature.getItemUID());
	}
	
	@Override
	protected boolean hasChangedFilePath()
	{
		// mUserId starts at 0, so the first call returns true unless the current id is 0; later
		// calls return true only once for each change of user.
		int uid = UserInfoShareprefrence.getInstance(context).getUserId();
		if(mUserId != uid)
		{
			mUserId = uid;
			return true;
		}
		return false;
	}

}
