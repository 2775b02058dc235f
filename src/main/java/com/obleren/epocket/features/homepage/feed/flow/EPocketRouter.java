/*
 * Handles a tap on a feed entry in two stages. First it reports the click: entries whose type is
 * "1" go through the banner report, and all others go through the feed-flow tracker. Then it
 * resolves the entry's action name to an ActionType. A recognised action records the entry as
 * read. For LITERATURE with a non-empty id, it also opens the literature detail screen, passing
 * the id parsed as an int and a fixed string.
 */
package com.obleren.epocket.features.homepage.feed.flow;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.Dordara.literature.LiteratureDetailActivity;
import com.obleren.epocket.features.homepage.feed.flow.type.ActionType;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;

public class EPocketRouter {

    public static void start(@NonNull Context context, @NonNull FeedElement feedElement){
        String operationType= feedElement.getType();
        // The banner path casts the context to Activity and parses the id as an int, so callers
        // reaching it pass an Activity and a numeric id.
        if (isOperateAD(operationType)) {
            AppUtils.reportBannerClickEvent((Activity)context,Integer.valueOf(feedElement.getId()),feedElement.getIndex());
        }else {
            Analyzer.trackFeedFlowClick(feedElement.getIndex(), feedElement.getSdType(), feedElement.getId(),
                    feedElement.getTitle(), feedElement.getStyle(), feedElement.getTag(), feedElement.getType());
        }
        String  action = feedElement.getAction();
        if(!TextUtils.isEmpty(action)){
            ActionType actionType = ActionType.valueOfActionName(action);
            // An unknown action name yields null, and then nothing is recorded or opened; only the
            // click report above has taken place.
            if (null != actionType) {
                UserRecordRepository.getInstance().addFeedReadRecord(feedElement);
                switch (actionType) {
                    case LITERATURE:
                        String id = feedElement.getId();
                        if (!TextUtils.isEmpty(id)) {
                            int pmid = Integer.valueOf(id);
                            context.startActivity(LiteratureDetailActivity.getStartIntent(context,pmid,"首页"));
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }
    private static boolean isOperateAD( String operateADType) {
        return operateADType.equals("1");
    }
}
