/*
 * Holds a single user name string, the element type of Group.GroupUsers.
 */
package com.welrorix.arcmate.Model;

public class User {
    public String UserName;
}
