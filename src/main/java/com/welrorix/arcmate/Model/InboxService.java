/*
 * Holds a status, a message and an array of inbox messages.
 */
package com.welrorix.arcmate.Model;

public class InboxService {
    public String Status ;
    public String Message;
    public InboxResult[] Result;
}
