/*
 * Holds process-wide SDK setup. init stores the Application as the shared context and saves the
 * access key under "ak" in SharedStore, and debug switches Logger output on or off.
 * isMOAppInstalled and other callers of getContext rely on init having succeeded first.
 */
package com.obnetra.open.sdk;

import android.app.Application;
import android.content.Context;

import com.obnetra.open.sdk.util.AppUtils;
import com.obnetra.open.sdk.util.Logger;
import com.obnetra.open.sdk.util.SharedStore;
import com.obnetra.open.sdk.util.StringUtils;

public class MConfigure {

    private static final String TAG = "MConfigure";
    /**
     * Assigned only by a successful init, so null here means init never passed its checks; a
     * failed init leaves any earlier value in place.
     */
    private static Context context;

    public static  void debug(boolean enable){
        Logger.enabled = enable;
    }

    public  static Context getContext(){
        return  context;
    }
    public static void init(Application app,String accessKey) {

        if(app==null){
            Logger.log(TAG,"MConfigure.init 初始化 application不能为空");
            return;
        }
        if(StringUtils.isEmpty(accessKey)){
            Logger.log(TAG,"MConfigure.init 初始化 appKey不能为空");
            return;
        }
        context  = app;

        /*绑定ak*/
        SharedStore.getInstance().put("ak",accessKey);

    }

    public static boolean isMOAppInstalled(){
        if(context==null){
            Logger.log(TAG,"MConfigure.init 未初始化");
            return false;
        }
        return AppUtils.isInstalled(context);
    }


}
