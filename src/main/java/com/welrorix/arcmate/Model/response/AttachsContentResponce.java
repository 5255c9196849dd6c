/*
 * Plain holder of Status, Message, SessionId and an array of Result entries.
 */
package com.welrorix.arcmate.Model.response;

import com.welrorix.arcmate.Model.Result;

public class AttachsContentResponce {

    public String Status;
    public String Message;
    public String SessionId;
    public Result[] Result;
}
