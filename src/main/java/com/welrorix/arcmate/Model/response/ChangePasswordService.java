/*
 * Plain holder of only the Status and Message strings of a reply.
 */
package com.welrorix.arcmate.Model.response;

public class ChangePasswordService {
    public String Status;
    public String Message;
}
