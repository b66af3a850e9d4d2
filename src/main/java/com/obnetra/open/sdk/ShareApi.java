/*
 * Interface the host uses to share media or log in through the companion app. The companion app's
 * reply reaches the host as an Intent, which the host passes to handleIntent so that the pending
 * listener is answered.
 */
package com.obnetra.open.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obnetra.open.sdk.listener.MAuthListener;
import com.obnetra.open.sdk.listener.MShareListener;
import com.obnetra.open.sdk.model.BeanMAuth;

public interface ShareApi {

    /**
     * The media to send travels in request.media.
     */
    void share(Activity activity, ShareRequest request, MShareListener listener);

    void auth(Context context, BeanMAuth.Req request, MAuthListener listener);

    /**
     * The example and its tests call this from onNewIntent on the same instance that started the
     * share or login.
     */
    void handleIntent(Intent intent, Activity activity);

    void clearListeners();
}
