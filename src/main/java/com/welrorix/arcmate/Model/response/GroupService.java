/*
 * Plain holder of Status, Message and an array of Group entries as Result.
 */
package com.welrorix.arcmate.Model.response;

import com.welrorix.arcmate.Model.Group;

public class GroupService {
    public String Status;
    public String Message;
    public Group[] Result;
}
