/*
 * Base of every server call. RequestQueue reads the package-private path, query and callback
 * directly, and any exception thrown by parse is turned into onError.
 */
package com.obnetra.open.sdk.net.http;

/** A GET of RequestQueue.serverUrl + path + "?" + query, whose body parse() turns into T. */
public abstract class Request<T> {

    final String path;
    final String query;
    final ResponseCallback<T> callback;

    protected Request(String path, String query, ResponseCallback<T> callback) {
        this.path = path;
        this.query = query;
        this.callback = callback;
    }

    protected abstract T parse(String body) throws Exception;
}
