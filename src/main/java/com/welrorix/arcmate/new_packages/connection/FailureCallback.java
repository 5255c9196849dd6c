/*
 * Receives a failure message string when a server request does not succeed.
 */
package com.welrorix.arcmate.new_packages.connection;

public interface FailureCallback {
    void onFaild(String message);
}
