/*
 * Plain holder of Status, Message and a Result kept as a string.
 */
package com.welrorix.arcmate.Model.response;

public class FilePagesCountRes {
    public String Status;
    public String Message;
    public String Result;
}
