/*
 * Answer to a Request, always called on the main thread; statusCode is -1 when no status was
 * received.
 */
package com.obnetra.open.sdk.net.http;

public interface ResponseCallback<T> {

    void onError(int statusCode, String error);

    void onSuccess(T response);
}
