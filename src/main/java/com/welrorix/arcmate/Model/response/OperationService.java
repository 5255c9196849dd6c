/*
 * Plain holder of Status, Message and an array of Operation entries as Result.
 */
package com.welrorix.arcmate.Model.response;

import com.welrorix.arcmate.Model.Operation;

public class OperationService {

    public String Status;
    public String Message;
    public Operation[] Result;
}
