/*
 * Feeds InboxResult items to a list view, one row each showing sender, subject, date and
 * repository name. The sender text is blue for unread and gray for read emails. Each row's tag is
 * set to its InboxResult so click handlers can read the item from the view.
 */
package com.welrorix.arcmate.View.Inbox;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrorix.arcmate.Model.InboxResult;
import com.welrorix.arcmate.R;

import java.util.ArrayList;

//Adapter for the inbox list view
public class InboxListAdapter extends BaseAdapter {
    //parameters   
    private ArrayList<InboxResult> InboxList;
    private Context context;


    // initiate class
    public InboxListAdapter(Context c, ArrayList<InboxResult> inboxList) {
        this.context = c;
        InboxList = inboxList;

    }

    @Override
    public int getCount() {
        // A null list throws here and is reported as 0 rows.
        try {
            return InboxList.size();
        } catch (Exception e) {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return InboxList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list is reordered or items are
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Initilize the View
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout params from the parent are not applied to the row
            // root.
            convertView = mInflater.
                    inflate(R.layout.inbox_list_item, null);
        }

        // No holder is used, so these five lookups run on every call, including for recycled rows.
        ImageView attachmentIcon = (ImageView) convertView.findViewById(R.id.attachment_icon);
        TextView senderName = (TextView) convertView.findViewById(R.id.senderName);
        TextView subject = (TextView) convertView.findViewById(R.id.subjectBody);
        TextView dateTV = (TextView) convertView.findViewById(R.id.dateBody);
        TextView repoName = (TextView) convertView.findViewById(R.id.RepoName);

        // Every row gets the same icon, whatever the email holds.
        attachmentIcon.setImageResource(R.mipmap.ico_email_big);
        senderName.setText(InboxList.get(position).From);
        // Both branches set a color because a recycled row keeps the color from its earlier item.
        if(!InboxList.get(position).IsReaded){
            senderName.setTextColor(context.getResources().getColor(R.color.blueTxt));
        }else{
            senderName.setTextColor(context.getResources().getColor(R.color.gray));
        }
        subject.setText(InboxList.get(position).Subject);
        dateTV.setText(InboxList.get(position).Date);
        repoName.setText(InboxList.get(position).Repo);


        // Replaces any tag a recycled row carried, so the tag always matches the item now shown.
        convertView.setTag(InboxList.get(position));

        return convertView;
    }

}
