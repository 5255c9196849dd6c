/*
 * Plain holder of Status, Message and an array of User entries as Result.
 */
package com.welrorix.arcmate.Model.response;

import com.welrorix.arcmate.Model.User;

public class UsersService {

    public String Status;
    public String Message;
    public User[] Result;
}
