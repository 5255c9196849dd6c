/*
 * Receives a request's result once the server reports status OK.
 */
package com.welrorix.arcmate.new_packages.connection;

public interface SuccessCallback<T> {

    void onSuccess(T response);

}
