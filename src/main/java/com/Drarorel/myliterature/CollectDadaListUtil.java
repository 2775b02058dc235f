/*
 * Keeps the user's favourite literature in a local store reached through
 * FavoriteLiteratureDB4oHelper, via one lazily created shared instance. Single entries are added
 * only when absent and removed by their item UID, while saveFavLiteratureList replaces the whole
 * store. CollectDataAsyncTask fetches the favourites from the server with the local session key
 * and, on a good result, overwrites the store with them.
 */
package com.Drarorel.myliterature;

import android.content.Context;
import android.os.AsyncTask;

import com.Drarorel.db4o.FavoriteLiteratureDB4oHelper;
import com.Drarorel.main.BaseObject;
import com.Drarorel.main.Literature;
import com.Drarorel.main.LiteratureListDataUtil;
import com.Drarorel.netdata.GetDataFromService;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.util.ArrayList;
import java.util.List;

public class CollectDadaListUtil {

	public static CollectDadaListUtil cdlu = null;

	public static CollectDadaListUtil getInstance() {
		// Created on the first call and reused afterwards.
		if (cdlu == null) {
			cdlu = new CollectDadaListUtil();
		}
		return cdlu;
	}

	public void saveFavLiteratureList(Context context, List<Literature> list) {
		FavoriteLiteratureDB4oHelper favoriteLiteratureDB4oHelper = FavoriteLiteratureDB4oHelper.getInstance(context);
		// Clearing first makes the saved list replace, not extend, the stored favourites; an empty
		// list leaves the store empty.
		favoriteLiteratureDB4oHelper.clearDatabase();
		favoriteLiteratureDB4oHelper.saveLiteratureList(list);
		
	}
	
	public void saveLiterature(Context context, Literature literature) {
		FavoriteLiteratureDB4oHelper favoriteLiteratureDB4oHelper = FavoriteLiteratureDB4oHelper.getInstance(context);
		// The existence check keeps the same literature from being stored twice.
		if(!isContainLiterature(context,literature)){
			favoriteLiteratureDB4oHelper.saveLiterature(literature);
		}
		favoriteLiteratureDB4oHelper.close();
	}
	
	public boolean isContainLiterature(Context context,Literature literature){
		FavoriteLiteratureDB4oHelper favoriteLiteratureDB4oHelper = FavoriteLiteratureDB4oHelper.getInstance(context);
		return favoriteLiteratureDB4oHelper.isExistLiterature(literature);
		
	}
	
	public void deleteLiterature(Context context, Literature literature) {
		FavoriteLiteratureDB4oHelper favoriteLiteratureDB4oHelper = FavoriteLiteratureDB4oHelper.getInstance(context);
		if(favoriteLiteratureDB4oHelper.isExistLiterature(literature)){
			// Deletion goes by the item UID and is skipped when the literature is not stored.
			favoriteLiteratureDB4oHelper.delLiterature(literature.getItemUID());
		}
		favoriteLiteratureDB4oHelper.close();
	}

	public List<Literature> getLiteratureList(Context context) {
		FavoriteLiteratureDB4oHelper favoriteLiteratureDB4oHelper = FavoriteLiteratureDB4oHelper.getInstance(context);
		return favoriteLiteratureDB4oHelper.fetchAllRows();
	}

	/**
	 * 从服务端获取收藏列表并保存到本地
	 */
	public static class CollectDataAsyncTask extends AsyncTask<String, Integer, BaseObject> {

		Context mcontext;

		public CollectDataAsyncTask(Context context) {

			this.mcontext = context;
		}

		@Override
		protected BaseObject doInBackground(String... params) {

			BaseObject baseObject = null;

			String sessionkey = UserInfoShareprefrence.getInstance(mcontext).getLocalSessionKey();
			// Without a local session key nothing is fetched and the task returns null.
			if (sessionkey != null) {
				String collectData = GetDataFromService.getInstance(mcontext)
						.GetLiteratureListByUserFavFromService(sessionkey);
				if (collectData != null) {
					baseObject = LiteratureListDataUtil
							.getBaseObjectResult(collectData);
				}
			}
			// The store is overwritten only for a successful result that carries data; otherwise
			// the stored favourites stay as they were.
			if (baseObject != null && baseObject.isResultObj()
					&& baseObject.getObj() != null) {
				ArrayList<Literature> collectlist = new ArrayList<Literature>();
				collectlist.addAll(LiteratureListDataUtil
						.getLiteratureList(baseObject.getObj()));
				getInstance().saveFavLiteratureList(mcontext, collectlist);
			}
			// The parsed result, or null, is handed on to onPostExecute.
			return baseObject;
		}
	}
}
