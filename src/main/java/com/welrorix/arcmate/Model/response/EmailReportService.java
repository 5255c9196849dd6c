/*
 * Plain holder of Status, Message and a single InboxReportResult, not an array.
 */
package com.welrorix.arcmate.Model.response;

import com.welrorix.arcmate.Model.InboxReportResult;

public class EmailReportService {

    public String Status;
    public String Message;
    public InboxReportResult Result;
}
