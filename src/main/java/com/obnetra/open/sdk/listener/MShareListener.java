/*
 * Callback for ShareApi.share; in the tests resCode is 0 on success and -3 for a failure.
 */
package com.obnetra.open.sdk.listener;

import com.obnetra.open.sdk.model.BeanMResp;

public interface MShareListener {

    void onResult(BeanMResp resp);
}
