/*
 * Plain holder of only the Message and Status strings of a reply.
 */
package com.welrorix.arcmate.Model.response;

public class SetOperationService {
    public String Message;
    public String Status;
}
