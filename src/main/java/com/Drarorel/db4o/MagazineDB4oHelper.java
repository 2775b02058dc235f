/*
 * Keeps a user's Magazine subscriptions in a per-user db4o file keyed by itemID. It stamps a
 * subscription time on each save, so fetchAllRowsOrderDescending can return the newest first. The
 * path and the user-switch check both follow the current user id.
 */
package com.Drarorel.db4o;

import android.content.Context;

import com.Drarorel.Magazine.Magazine;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.io.File;
import java.util.List;

public class MagazineDB4oHelper extends AbstractDB4oHelper<Magazine>
{
	private static MagazineDB4oHelper magazineDbHelper = null;
	private Context context;
	private int mUserId;
	
	/**
	 * Private, so getInstance, which builds the helper from the first context and then reuses it,
	 * is the only way to get it.
	 */
	private MagazineDB4oHelper(Context context)
	{
		super(context);
		this.context = context;
	}
	public static MagazineDB4oHelper getInstance(Context context)
	{
		if(magazineDbHelper == null)
		{
			magazineDbHelper = new MagazineDB4oHelper(context);
		}
		return magazineDbHelper;
	}
	@Override
	protected Class<Magazine> getClassT() 
	{
		return Magazine.class;
	}
	@Override
	protected String setObjectIndexedField()
	{
		return "itemID";
	}
	
	@Override
	protected String getDbFilePath()
	{
		
		int uid = UserInfoShareprefrence.getInstance(context).getUserId();
		// For user id 3 the path is <cacheDir>/3/magazine.db4o.
		return context.getCacheDir() + File.separator + uid + File.separator + "magazine.db4o";
	}
	public boolean isContainMagazine(int itemID)
	{
		 return super.isContainObject(itemID);
	}
	public void saveMagazine(Magazine magazine)
	{
		// A null magazine is not stamped but is still handed to saveObject.
		if(magazine != null)
			magazine.setSubscibeTime(System.currentTimeMillis());
		super.saveObject(magazine);
	}
	
	public void delMagazine(int itemID)
	{
		// Does nothing when no magazine with this itemID is stored.
		Magazine magazine = fetchObjectById(itemID);
		if(magazine != null)
			deleteObject(magazine);
	}
	
	public void saveMagazineList(List<Magazine> magazineList)
	{
		if(magazineList != null && !magazineList.isEmpty())
		{
			// Each entry gets the current time minus its index, taken from last to first. For
			// three entries at time t, index 0 gets about t, index 1 t-1 and index 2 t-2, so a
			// descending fetch gives them back in list order.
			for(int i = magazineList.size()-1; i>=0; i--)
			{
				magazineList.get(i).setSubscibeTime(System.currentTimeMillis()-i);
			}
		}
		// A null or empty list skips the stamping but is still passed to saveObjectList.
		super.saveObjectList(magazineList);		
	}
	
	public List<Magazine> fetchAllRowsOrderDescending()
	{
		return super.fetchAllRowsOrderDescending("subscibeTime");
	}
	
	@Override
	protected boolean hasChangedFilePath()
	{
		// Returns true once for each change of the current user id, storing the new id; the first
		// call is true unless the id is 0.
		int uid = UserInfoShareprefrence.getInstance(context).getUserId();
		if(mUserId != uid)
		{
			mUserId = uid;
			return true;
		}
		return false;
	}

}
