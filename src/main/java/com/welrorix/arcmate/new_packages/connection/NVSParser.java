package com.welrorix.arcmate.new_packages.connection;

import org.json.JSONException;

/**
 * <p>
 *
 * this class is being used for parsing received string result
 *
 * you should create a class for each model and implement this class
 *
 * for example you should create MyClassParser and implement
 * this interface for it</p>
 */

public interface NVSParser<T> {
    T Parse(String jsonResultString) throws JSONException;
}
