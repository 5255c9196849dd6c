/*
 * Holds a reply whose Status and Message LoginJob reads, plus SessionId and Result entries.
 */
package com.welrorix.arcmate.Model.response;

import com.welrorix.arcmate.Model.Result;

public class ServiceResponce {

    public String Status;
    public String Message;
    public String SessionId;
    public Result[] Result;
}
