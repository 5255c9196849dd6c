/*
 * Plain holder of Status, Message and an array of MetaDataResult entries as Result.
 */
package com.welrorix.arcmate.Model.response;

import com.welrorix.arcmate.Model.MetaDataResult;

public class MetaDataServiceRes {
    public String Status;
    public String Message;
    public MetaDataResult[] Result;
}
