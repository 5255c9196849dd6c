/*
 * Sends an internal email through NetworkHelper when the To string is not empty, creating a new
 * job and helper on each run.
 */
package com.welrorix.arcmate.View.Inbox;

import android.content.Context;

import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;

public class SendRunnable implements Runnable {

    private Context context;
    private String ToTxt;
    private String CCTxt;
    private String BCCTxt;
    private String SubjectTxt;
    private String BodyTxt;
    public SendRunnable(Context context,String ToTxt,String CCTxt,String BCCTxt,String SubjectTxt,String BodyTxt) {
        this.context = context;
        this.ToTxt = ToTxt;
        this.CCTxt = CCTxt;
        this.BCCTxt = BCCTxt;
        this.SubjectTxt = SubjectTxt;
        this.BodyTxt = BodyTxt;

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {

            // Only To is checked, so CC, BCC, subject and body may be empty. The caller trims To,
            // so a To of only spaces counts as empty.
            if(!this.ToTxt.equals("")){

                RepositoryJob Job = new RepositoryJob(this.context);
                NetworkHelper Helper = new NetworkHelper(this.context, Job);
                // The helper takes subject and body first, then To, CC and BCC, which differs from
                // this constructor's order.
                Helper.SendInternalEmail(this.SubjectTxt, this.BodyTxt, this.ToTxt, this.CCTxt, this.BCCTxt);

            }

        }catch(Exception e){

        }
    }
}
