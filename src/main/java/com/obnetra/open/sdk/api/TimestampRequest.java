/*
 * Timestamp call whose parse keeps the body as raw text. Because parse never throws, only a failed
 * connection, a non-200 status or an empty body reaches onError.
 */
package com.obnetra.open.sdk.api;

import com.obnetra.open.sdk.net.http.Request;
import com.obnetra.open.sdk.net.http.ResponseCallback;

public class TimestampRequest extends Request<TimestampResponse> {

    public TimestampRequest(String path, String query, ResponseCallback<TimestampResponse> callback) {
        super(path, query, callback);
    }

    @Override
    protected TimestampResponse parse(String body) {
        TimestampResponse response = new TimestampResponse();
        response.body = body;
        return response;
    }
}
