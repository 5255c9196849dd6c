package com.welrorix.arcmate.new_packages.controller;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.welrorix.arcmate.new_packages.connection.API_URLs;
import com.welrorix.arcmate.new_packages.connection.FailureCallback;
import com.welrorix.arcmate.new_packages.connection.NVSRequest;
import com.welrorix.arcmate.new_packages.connection.ResponseHandler;
import com.welrorix.arcmate.new_packages.connection.SuccessCallback;

public class FileController extends ParentController{
    FileController(Context context) {
        super(context);
    }

    public static FileController getInstance(Context context){
        return new FileController(context);
    }

    /**
     * this function will check in a file
     * @param fileId this is file id
     * @param versionNumber this is a version number
     * @param comment this is a comment if needed
     * @param successCallback this is a callback for success
     * @param failureCallback this is a callback for failure
     */
    public void Checkin(String fileId, String versionNumber
            , String comment
            , SuccessCallback<String> successCallback
            , FailureCallback failureCallback){
        // instantiate response handler
        ResponseHandler<String> responseHandler = new ResponseHandler<>(null
                , successCallback
                , failureCallback);

        // add request parameters
        RequestParams params = new RequestParams();
        params.add("file_id",fileId);
        params.add("version_number",versionNumber);
        params.add("comment",comment);

        // send request
        NVSRequest.post(context, API_URLs.getAPI_URL(context,API_URLs.CHECK_IN)
                , params
                , true, responseHandler);
    }

    /**
     * this function will check out a file
     * @param fileId this is a file id
     * @param successCallback this is a callback for success
     * @param failureCallback this is a callback for failure
     */
    public void Checkout(String fileId
            , SuccessCallback<String> successCallback
            , FailureCallback failureCallback){

        // instantiate response handler
        ResponseHandler<String> responseHandler = new ResponseHandler<>(null
                , successCallback
                , failureCallback);

        // add request parameters
        RequestParams params = new RequestParams();
        params.add("file_id",fileId);

        // send request
        NVSRequest.post(context, API_URLs.getAPI_URL(context, API_URLs.CHECK_OUT)
                , params
                , true, responseHandler);
    }

    /**
     * this function will undo checkout a file
     * @param fileId this is a file id
     * @param successCallback this is a callback for success
     * @param failureCallback this is a callback for failure
     */
    public void UndoCheckout(String fileId
            , SuccessCallback<String> successCallback
            , FailureCallback failureCallback){

        // instantiate response handler
        ResponseHandler<String> responseHandler = new ResponseHandler<>(null
                , successCallback
                , failureCallback);

        // add request parameters
        RequestParams params = new RequestParams();
        params.add("file_id",fileId);

        // send request
        NVSRequest.post(context, API_URLs.getAPI_URL(context, API_URLs.UNDO_CHECK_OUT)
                , params
                , true, responseHandler);
    }
}
