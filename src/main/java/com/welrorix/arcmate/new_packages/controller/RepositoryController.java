/*
 * Fetches the current repository privileges from the server. GetRepositoryPrivileges builds a
 * ResponseHandler that runs the reply's Result through RepositoryPrivilegesParser. It then posts
 * an empty parameter set to the REPOSITORY_PRIVILEGES action URL, built from the session's
 * connection settings. The parsed object or the error message comes back through the two supplied
 * callbacks.
 */
package com.welrorix.arcmate.new_packages.controller;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.welrorix.arcmate.new_packages.connection.API_URLs;
import com.welrorix.arcmate.new_packages.connection.FailureCallback;
import com.welrorix.arcmate.new_packages.connection.NVSRequest;
import com.welrorix.arcmate.new_packages.connection.ResponseHandler;
import com.welrorix.arcmate.new_packages.connection.SuccessCallback;
import com.welrorix.arcmate.new_packages.model.RepositoryPrivileges;
import com.welrorix.arcmate.new_packages.parser.RepositoryPrivilegesParser;

public class RepositoryController extends ParentController {
    RepositoryController(Context context) {
        super(context);
    }

    /**
     * Returns a fresh controller on every call, so instances share no state; the package-private
     * constructor leaves this method as the way to create one from outside the package.
     */
    public static RepositoryController getInstance(Context context){
        return new RepositoryController(context);
    }

    /**
     * this function will get repository privileges from server
     * @param successCallback this is a callback for success
     * @param failureCallback this is a callback for failure
     */
    public void GetRepositoryPrivileges(
            SuccessCallback<RepositoryPrivileges> successCallback
            , FailureCallback failureCallback){
        // instantiate response handler
        ResponseHandler<RepositoryPrivileges> responseHandler = new ResponseHandler<>(
                new RepositoryPrivilegesParser()
                , successCallback
                , failureCallback);

        // add request parameters
        RequestParams params = new RequestParams();

        // send request
        NVSRequest.post(context,API_URLs.getAPI_URL(context
                        , API_URLs.REPOSITORY_PRIVILEGES)
                , params
                , true, responseHandler);
    }

}
