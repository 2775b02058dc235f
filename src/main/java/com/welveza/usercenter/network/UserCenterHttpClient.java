/*
 * Hands out the service objects that XSLServiceBuilder builds. The data and account services are
 * lazily created singletons behind double-checked locking on the class, and both use the shared
 * header interceptor and logging. The extend service is built fresh on every call and has neither.
 */
package com.welveza.usercenter.network;

import android.content.Context;

import com.welveza.usercenter.network.services.UserAccountService;
import com.welveza.usercenter.network.services.UserDataService;
import com.welveza.usercenter.network.services.UserExtendService;
import com.obleren.base.utils.network.XSLServiceBuilder;

public class UserCenterHttpClient {
    /**
     * Marked volatile so that a thread which skips the lock still sees a fully built service.
     */
    private static volatile UserDataService userDataService;
    private static volatile UserAccountService userAccountServiceInstance;

    public static UserDataService getDataServiceInstance(Context context) {
        // The Context only matters on the first call that builds the service; it also seeds the
        // shared interceptor if that does not exist yet.
        if (userDataService == null) {
            synchronized (UserCenterHttpClient.class) {
                if (userDataService == null) {
                    userDataService = new XSLServiceBuilder<UserDataService>()
                            .setBaseUrl(ApiData.DATA_SERVICE_BASE_URL)
                            .setServiceClass(UserDataService.class)
                            .addInterceptor(AppendUserCenterHeadersInterceptor.getInstance(context))
                            .enableLog()
                            .build();
                }
            }
        }
        return userDataService;
    }

    public static UserAccountService getUserAccountServiceInstance(Context context) {
        if (userAccountServiceInstance == null) {
            synchronized (UserCenterHttpClient.class) {
                if (userAccountServiceInstance == null) {
                    userAccountServiceInstance = new XSLServiceBuilder<UserAccountService>()
                            .setBaseUrl(ApiData.UAS_BASE_URL)
                            .setServiceClass(UserAccountService.class)
                            .addInterceptor(AppendUserCenterHeadersInterceptor.getInstance(context))
                            .enableLog()
                            .build();
                }
            }
        }
        return userAccountServiceInstance;
    }

    /**
     * Each call builds a new client, so callers should keep the result; its requests carry none of
     * the user-center headers.
     */
    public static UserExtendService getUserExtendService() {
        return new XSLServiceBuilder<UserExtendService>()
                .setBaseUrl(ApiData.USER_EXTEND_BASE_URL)
                .setServiceClass(UserExtendService.class)
                .build();
    }
}
