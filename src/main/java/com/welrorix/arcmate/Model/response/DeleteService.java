package com.welrorix.arcmate.Model.response;

/**
 * Plain holder of only the Status and Message strings of a reply.
 */
public class DeleteService {

    public String Status;
    public String Message;
}
