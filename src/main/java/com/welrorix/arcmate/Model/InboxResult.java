/*
 * Holds one inbox message: sender, recipients, date, subject, body, read flag, repository and icon
 * path.
 */
package com.welrorix.arcmate.Model;

public class InboxResult {
    public String Id;
    public String From;
    public String To;
    public String RealTo;
    public String CC;
    public String BCC;
    public String Date;
    public String Subject;
    public String Body;
    public boolean IsReaded;
    public String Repo;
    public String IconPath;


    /**
     * Copies its twelve arguments straight into the fields. All but isReaded are strings, so
     * passing them out of order still compiles and fills the wrong fields.
     */
    public InboxResult(String id, String from, String to, String realto, String cc, String bcc,
                       String date, String subject, String body, boolean isReaded,String repo,String iconPath) {
        Id = id;
        From = from;
        To = to;
        RealTo = realto;
        CC = cc;
        BCC = bcc;
        Date = date;
        Subject = subject;
        Body = body;
        IsReaded = isReaded;
        Repo=repo;
        IconPath = iconPath;


    }



}
