/*
 * Dispatches one HTTP call from a background AsyncTask: the constructor stores the client, the
 * verb flag, the URL, the parameters and the handler, and doInBackground issues a GET when isGet
 * is true, otherwise a POST.
 */
package com.welrorix.arcmate.new_packages.connection;

import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;

public class AsyncTaskRequest extends AsyncTask<Void, Void, Void> {

    AsyncHttpClient client;
    boolean isGet;
    String url;
    RequestParams params;
    AsyncHttpResponseHandler responseHandler;

    public AsyncTaskRequest(AsyncHttpClient client
            , boolean isGet, String url, RequestParams params
            , AsyncHttpResponseHandler responseHandler) {
        this.client = client;
        this.isGet = isGet;
        this.url = url;
        this.params = params;
        this.responseHandler = responseHandler;

    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The task only starts the request and returns null; the reply reaches responseHandler,
        // not the task.
        if (isGet) {
            client.get(url, params, responseHandler);
        } else {
            client.post(url, params, responseHandler);
        }
        return null;
    }
}
