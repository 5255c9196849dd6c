/*
 * Plain holder of Status, Message, SessionId and an array of DocTypeResult entries.
 */
package com.welrorix.arcmate.Model.response;

import com.welrorix.arcmate.Model.DocTypeResult;

public class DocTypeSerResponce {
    public String Status;
    public String Message;
    public String SessionId;
    public DocTypeResult[] Result;
}
