/*
 * Holds a group's id and name and an array of its users.
 */
package com.welrorix.arcmate.Model;

public class Group {
    public String GroupId;
    public String GroupName;
    public User[] GroupUsers;
}
