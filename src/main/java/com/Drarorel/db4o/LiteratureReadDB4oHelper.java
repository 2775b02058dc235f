/*
 * Records Literature items in one db4o file, literature_read.db4o, directly in the cache directory
 * and keyed on itemUID. Unlike the per-user helpers, the path has no user id, so the same file
 * serves every user. hasChangedFilePath always returns false, so the file is never switched.
 */
package com.Drarorel.db4o;

import android.content.Context;

import com.Drarorel.main.Literature;

import java.io.File;

public class LiteratureReadDB4oHelper extends AbstractDB4oHelper<Literature>
{
	private static LiteratureReadDB4oHelper dbHelper = null;
	private Context context;
	
	/**
	 * Private, so getInstance is the only way to get the shared helper.
	 */
	private LiteratureReadDB4oHelper(Context context)
	{
		super(context);
		this.context = context;
	}
	public static LiteratureReadDB4oHelper getInstance(Context context) {
		if(dbHelper == null)
		{
			dbHelper = new LiteratureReadDB4oHelper(context);
		}
		return dbHelper;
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
		return context.getCacheDir() + File.separator + "literature_read.db4o";
	}
	public boolean isExistLiterature(Literature literature)
	{
		boolean isExisted = false;
		// A null literature counts as not stored.
		if(literature != null)
		{
			isExisted = super.isContainObject(literature.getItemUID());
		}
		return isExisted;
	}
	public void saveLiterature(Literature literature)
	{
		super.saveObject(literature);
	}
	@Override
	protected boolean hasChangedFilePath() {
		return false;
	}

}
