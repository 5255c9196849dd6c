/*
 * Turns a JSON server reply into a call to either the success or the failure callback. onSuccess
 * reads the "Status" field. When it is "OK", the "Result" string goes through the parser, or the
 * literal "OK" is sent when no parser is set, and the outcome goes to the success callback. Any
 * other status passes "Message" to the failure callback. HTTP failures forward the raw body, the
 * JSON error body, or the throwable's message.
 */
package com.welrorix.arcmate.new_packages.connection;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler<T> extends JsonHttpResponseHandler {

    SuccessCallback successCallback;
    FailureCallback failureCallback;
    NVSParser<T> nvsParser;
    boolean usingCache = false;
    String cacheFile = "";
    Context context;


    public ResponseHandler(NVSParser nvsParser, SuccessCallback successCallback
            , FailureCallback failureCallback) {
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
        this.nvsParser = nvsParser;

    }

    public ResponseHandler(NVSParser nvsParser, SuccessCallback successCallback
            , FailureCallback failureCallback
            , boolean usingCache
            , String cacheFile
            , Context context) {
        this(nvsParser, successCallback, failureCallback);
        this.usingCache = usingCache;
        this.cacheFile = cacheFile;
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {

            // A missing "Status", "Result" or "Message" key throws JSONException, which reaches
            // the failure callback as "Parsing Error !".
            if (response.getString("Status").equals("OK")) {
                if(nvsParser!= null) {
                    T obj = nvsParser.Parse(
                            response.getString("Result"));
                    successCallback.onSuccess(obj);

                }else{
                    successCallback.onSuccess("OK");
                }

            } else {
                failureCallback.onFaild(response.getString("Message"));
            }
        } catch (JSONException e) {
            failureCallback.onFaild("Parsing Error !");
        }catch (Exception ex){
            failureCallback.onFaild(ex.getMessage());
        }
        super.onSuccess(statusCode, headers, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        failureCallback.onFaild(response);
        super.onFailure(statusCode, headers, response, throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Prefers the JSON error body as text; when the server sent none, the throwable's message
        // is used instead.
        failureCallback.onFaild(errorResponse!=null? errorResponse.toString() : throwable.getMessage());
        super.onFailure(statusCode, headers, throwable, errorResponse);
    }
}
