package com.welrorix.arcmate.new_packages.controller;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.welrorix.arcmate.new_packages.connection.API_URLs;
import com.welrorix.arcmate.new_packages.connection.FailureCallback;
import com.welrorix.arcmate.new_packages.connection.NVSRequest;
import com.welrorix.arcmate.new_packages.connection.ResponseHandler;
import com.welrorix.arcmate.new_packages.connection.SuccessCallback;
import com.welrorix.arcmate.new_packages.model.GlobalPrivileges;
import com.welrorix.arcmate.new_packages.parser.GlobalPrivilegesParser;

public class UserController extends ParentController {
    UserController(Context context) {
        super(context);
    }

    public static UserController getInstance(Context context){
        return new UserController(context);
    }

    /**
     * this function will get global privileges from server
     * @param successCallback this is a callback for success
     * @param failureCallback this is a callback for failure
     */
    public void GetGlobalPrivileges(
            SuccessCallback<GlobalPrivileges> successCallback
            , FailureCallback failureCallback){
        // instantiate response handler
        ResponseHandler<GlobalPrivileges> responseHandler = new ResponseHandler<>(
                new GlobalPrivilegesParser()
                , successCallback
                , failureCallback);

        // add request parameters
        RequestParams params = new RequestParams();


        // send request
        NVSRequest.post(context, API_URLs.getAPI_URL(context
                        , API_URLs.GLOBAL_PRIVILEGES)
                , params
                , true, responseHandler);
    }
}
