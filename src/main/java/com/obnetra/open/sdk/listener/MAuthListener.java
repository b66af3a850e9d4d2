/*
 * Callback that receives the result of ShareApi.auth.
 */
package com.obnetra.open.sdk.listener;

import com.obnetra.open.sdk.model.BeanMAuth;

public interface MAuthListener {

    void onResult(BeanMAuth.Resp resp);
}
