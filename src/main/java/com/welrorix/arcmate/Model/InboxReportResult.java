/*
 * Holds the total and unread email counts, both carried as strings.
 */
package com.welrorix.arcmate.Model;

public class InboxReportResult {
    public String EmailCountAll;
    public String EmailCountUnread;
}
