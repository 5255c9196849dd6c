/*
 * Plain holder of Status, Message and an array of SignatureResult entries as Result.
 */
package com.welrorix.arcmate.Model.response;

import com.welrorix.arcmate.Model.SignatureResult;

public class SignatureService {

    public String Status;
    public String Message;
    public SignatureResult[] Result;
}
