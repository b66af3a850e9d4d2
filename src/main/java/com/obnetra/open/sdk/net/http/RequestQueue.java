/*
 * Runs server GETs one at a time on a single background thread and posts each result to the main
 * looper. A 200 reply is read whole and handed to the request's parse. Any other status, and any
 * exception including one from parse, becomes onError, so every request gets exactly one callback.
 */
package com.obnetra.open.sdk.net.http;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RequestQueue {

    /** The open-platform server's address. */
    public static String serverUrl = "https://open.example";

    private static final RequestQueue INSTANCE = new RequestQueue();
    /**
     * One thread runs requests strictly in the order they were added, so a slow request delays the
     * ones behind it.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    /** Runs the request on a background thread and answers its callback on the main looper. */
    public <T> void add(final Request<T> request) {
        // Posting through the main looper means callbacks always run on the UI thread, whichever
        // thread called add.
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            // Stays -1 when the connection fails before a status arrives, so onError then gets -1
            // with the exception text.
            int status = -1;
            String error;
            try {
                // Path and query are appended unencoded; a null query would appear as the text
                // null.
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + request.path + "?" + request.query).openConnection();
                status = connection.getResponseCode();
                if (status == 200) {
                    try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8")) {
                        // The \A delimiter makes next() read the whole stream as one token. An
                        // empty body throws NoSuchElementException, which gives onError(200, ...).
                        T response = request.parse(body.useDelimiter("\\A").next());
                        main.post(() -> request.callback.onSuccess(response));
                        // Returning here skips the onError post below, and try-with-resources
                        // still closes the scanner.
                        return;
                    }
                }
                error = connection.getResponseMessage();
            } catch (Exception e) {
                error = e.toString();
            }
            // status and error are reassigned above, so they are copied into final locals that the
            // lambda can capture.
            final int code = status;
            final String message = error;
            main.post(() -> request.callback.onError(code, message));
        });
    }
}
