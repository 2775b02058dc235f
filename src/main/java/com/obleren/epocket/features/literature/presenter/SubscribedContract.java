/*
 * Declares the two sides of the subscribed-journals screen. The presenter pages through the user's
 * subscribed journals and loads the literature of a chosen journal. The view shows the list or
 * gallery and switches the loading, empty and cover states.
 */
package com.obleren.epocket.features.literature.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;

import java.util.List;

public class SubscribedContract {
	
	public interface Presenter extends CommonLoadDataPresenter {

		public void loadSubscribeFirstPage();

		public void loadSubscribeNextPage();

		/**
		 * Implemented with parameters named periodicalId and count.
		 */
		public void resetPeriodicalCount(int index, int subscriptionStatus);

		public void loadLiteratureList(int journalsId);
	}
	
	public interface View extends CommonLoadDataView<LiteratureListContract.Presenter> {

		@Override
		public Context context();

		public void showSubscribeList(List<CommonDataItem> subscribedList);

		public void showSubscribeGallery(List<SubscribeItemBean> dataSource);

		public void showSubscribedEmptyView();

		public void hideSubscribedEmptyView();
		
		public void showCoverView();
		
		public void hideCoverView();
	}
}
