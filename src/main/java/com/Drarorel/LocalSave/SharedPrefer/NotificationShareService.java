/*
 * Keeps push-throttling timestamps in two private SharedPreferences files, NotificationInfo and
 * NotificationInfoTime. HasPushed compares the date, as formatted by PhoneInfoUtils, of the stored
 * type1LastPushedTime with today's date to tell whether a push already happened today.
 * SaveCurrentInfoTime records a push time in milliseconds, and NextPushInfo later uses it to allow
 * another push only two hours on.
 */
package com.Drarorel.LocalSave.SharedPrefer;

import android.content.Context;
import android.content.SharedPreferences;

import com.AlvaTor.PhoneInfoUtils;

public class NotificationShareService {
    
    
    private boolean HasPushed(Context mcontext) {
        // type1LastPushedTime 记录推送时间，判断当天是否已推送过
        long LastPushTime=0;
        SharedPreferences NotificationSPF = mcontext.getSharedPreferences("NotificationInfo", Context.MODE_PRIVATE);
        if(NotificationSPF.contains("type1LastPushedTime")){
            // An absent key leaves LastPushTime at 0.
            LastPushTime = NotificationSPF.getLong("type1LastPushedTime", 0);
        }
        PhoneInfoUtils piu = PhoneInfoUtils.getInstance(mcontext);
        String LastPushDate = piu.getDateByFormat(LastPushTime);
        String CurrentDate = piu.getDateByFormat();
        boolean HasPushed=false;
        if (CurrentDate.equals(LastPushDate)||CurrentDate==LastPushDate) {
            HasPushed=true;
        }else {
            HasPushed=false;
        }
       return HasPushed;    
    }
    
    
    private void SaveCurrentInfoTime(Context mcontext,long time) {
        SharedPreferences NotificationSPF = mcontext.getSharedPreferences("NotificationInfoTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor NotificationInfoTimeEditor= NotificationSPF.edit();
        NotificationInfoTimeEditor.putLong("PushedCurrentMills", time);
        // commit writes synchronously before returning.
        NotificationInfoTimeEditor.commit();
     }
    /*********
     * DESCRIPTION:[后台推送2小时后才进行推送]
     */
    private boolean NextPushInfo(Context mcontext) {
        long LastPushInfoTime=0;
        SharedPreferences NotificationSPF = mcontext.getSharedPreferences("NotificationInfoTime", Context.MODE_PRIVATE);
        LastPushInfoTime = NotificationSPF.getLong("PushedCurrentMills", 0);
        boolean canPush = false;
       
        // A missing key or a stored 0 both read as "never pushed" and allow a push.
        if (LastPushInfoTime!=0) {
            long nowADay =  System.currentTimeMillis();
           // 7200000 ms is two hours, so a push saved at 10:00 allows the next one from 12:00 on.
           if(nowADay-LastPushInfoTime >= 7200000L) {
               canPush = true;
           }
        }else {
            //没有推送信息
            canPush = true;
        }
       return canPush;  
    }
    

}
