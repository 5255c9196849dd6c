/*
 * Holds a status, a message and an array of Result items.
 */
package com.welrorix.arcmate.Model;

public class ResultItem {
    public String Status;
    public String Message;
    public Result[] result;
}
