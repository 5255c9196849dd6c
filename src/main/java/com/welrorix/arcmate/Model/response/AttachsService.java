/*
 * Plain holder of Status, Message and an array of AttachsResult entries.
 */
package com.welrorix.arcmate.Model.response;

import com.welrorix.arcmate.Model.AttachsResult;

public class AttachsService {

    public String Status;
    public String Message;
    public AttachsResult[] Result;
}
