/*
 * Stores catalog-browsing state in the private "medclipcat_config" shared-preferences file: a
 * cached catalog string, the time it was requested, and the last selected catalog id and parent
 * id. Every setter writes through one shared editor and commits synchronously. Getters read the
 * same file and return a default when a key is absent.
 */
package com.Dordara.Medclip;

import android.content.Context;
import android.content.SharedPreferences;

public class MedclipCatPreferences
{

	private Context context;

	private SharedPreferences spf;

	/**
	 * Created once in the constructor and reused by every setter and by clear.
	 */
	private SharedPreferences.Editor editor;

	private final static String CONFIG_NAME = "medclipcat_config";

	public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
		if(spf != null){
			spf.registerOnSharedPreferenceChangeListener(listener);
		}
	}

	public void unRegisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
		if(spf != null){
			spf.unregisterOnSharedPreferenceChangeListener(listener);
		}
	}

	public MedclipCatPreferences(Context context)
	{
		this.context = context;
		spf = this.context.getSharedPreferences(CONFIG_NAME,
				Context.MODE_PRIVATE);
		editor = spf.edit();
	}

	public void clear()
	{
		editor.clear();
		// Removes every key in this file, including the catalog cache, its time and both
		// selections.
		editor.commit();
	}

	public void setMedclipCatlogCache(String catlogCache)
	{
		editor.putString("MedclipCatlog", catlogCache);
		editor.commit();
	}

	public String getMedclipCatlogCache()
	{
		return spf.getString("MedclipCatlog", "");
	}

	
	public void setMedclipCatLogTime(long reqTime)
	{
		editor.putLong("lastMedclipCatLog_ReqTime", reqTime);
		editor.commit();
	}
	
	public void setLastSelectCataId(int id)
	{
		editor.putInt("lastSelectId", id);
		editor.commit();
	}
	
	public int getLastSelectCataId()
	{
		return spf.getInt("lastSelectId", -1);
	}
	
	public void setLastSelectPCataId(int pid)
	{
		editor.putInt("lastSelectPId", pid);
		editor.commit();
	}
	
	public int getLastSelectPCataId()
	{
		// The parent id defaults to 1 when none was saved, while the child id above defaults to
		// -1.
		return spf.getInt("lastSelectPId", 1);
	}
	
	public long getMedclipCatLogTime()
	{
		// Returns 0 when no request time has ever been saved.
		return spf.getLong("lastMedclipCatLog_ReqTime", 0);
	}

}
