/*
 * Holds a status, user name, session id and login id, all strings.
 */
package com.welrorix.arcmate.Model;

public class UserInfo {
    public String Status;
    public String Username;
    public String SessionId;
    public String LoginId;
}
