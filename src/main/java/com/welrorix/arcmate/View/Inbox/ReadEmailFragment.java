/*
 * Shows one email in a dialog with its sender, subject, date, body and attachment names, plus
 * buttons to delete, forward, reply or open the item menu. The texts come from the arguments that
 * newInstance sets. The attachment names come from State.Attachments, which is filled outside this
 * class. Each action reads State.InboxIndex when clicked instead of keeping its own index, so it
 * works on whichever message was last selected. The dialog registers itself in State so that a
 * reply or forward dialog can dismiss it.
 */
package com.welrorix.arcmate.View.Inbox;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Model.InboxResult;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;
import com.welrorix.arcmate.R;

import java.util.ArrayList;

public class ReadEmailFragment extends DialogFragment {

    TextView Sender;
    TextView Subject;
    TextView Date;
    TextView Email;
    ImageView EmailIcon;
    ImageView menu_icon;
    ListView AttachList;
    private String SenderTxt;
    private String SubjectTxt;
    private String EmailTxt;
    private String DateTxt;
    private String IconURL;
    private ArrayList<String> Attachments;
    int index;
    /**
     * Reads the message at State.InboxIndex. The local index hides the field, which stays 0. The
     * framework uses this constructor when it recreates the fragment, when the inbox list may be
     * empty (after a process restore); an index out of range then reads nothing, and
     * onCreateView takes the texts from the arguments newInstance stored.
     */
    public ReadEmailFragment(){
        int index = State.getInstance().InboxIndex;
        if (index >= DataAdapter.getInstance().getInboxItems().size())
            return;
        SenderTxt = DataAdapter.getInstance().getInboxItems().get(index).From;
        SubjectTxt = DataAdapter.getInstance().getInboxItems().get(index).Subject;
        DateTxt = DataAdapter.getInstance().getInboxItems().get(index).Date;
        EmailTxt = DataAdapter.getInstance().getInboxItems().get(index).Body;
        IconURL = DataAdapter.getInstance().getInboxItems().get(index).IconPath;

    }

    /**
     * The constructor runs first. The given values then overwrite the five fields, and are kept
     * in the arguments too, so a recreated dialog shows the same email.
     */
    public static ReadEmailFragment newInstance(String From, String Subject,String Date ,String Body, String ImageUrl) {
        ReadEmailFragment f = new ReadEmailFragment();
        f.SenderTxt = From;
        f.SubjectTxt = Subject;
        f.DateTxt = Date;
        f.EmailTxt = Body;
        f.IconURL= ImageUrl;
        Bundle args = new Bundle(1);
        args.putStringArray("email", new String[]{From, Subject, Date, Body, ImageUrl});
        f.setArguments(args);
        return f;
    }


    /**
     * The layout is inflated outside the try, so a view is returned even when a later setup step
     * throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.read_email_fragment, container, false);

        try {
            // The array order matches newInstance: sender, subject, date, body, icon URL.
            String[] email = getArguments().getStringArray("email");
            SenderTxt = email[0];
            SubjectTxt = email[1];
            DateTxt = email[2];
            EmailTxt = email[3];
            IconURL = email[4];

            // Registered here so that SendEmailFragment can dismiss this dialog when a reply or
            // forward starts.
            State.getInstance().ReadEmailFragment = this;

            ArrayList<String> Attachments = new ArrayList<>();

            // Size is read once and used below to decide whether the attachment list is shown.
            // Zero hides both the list and its label.
            int Size = State.getInstance().Attachments.size();

            for (int i = 0; i < Size; i++) {
                // Only each attachment's Value is listed. A tap looks up the Key in
                // State.Attachments by row position, so the row order must match that list.
                Attachments.add(State.getInstance().Attachments.get(i).Value);
            }

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.attachment_item, Attachments);

            Sender = (TextView) view.findViewById(R.id.sender);
            Subject= (TextView) view.findViewById(R.id.subject);
            Date= (TextView) view.findViewById(R.id.date);
            Email= (TextView) view.findViewById(R.id.MessageTxt);
            AttachList= (ListView)view.findViewById(R.id.AttachList);
            EmailIcon= (ImageView)view.findViewById(R.id.email_icon);
            menu_icon= (ImageView)view.findViewById(R.id.menu_icon);

            view.findViewById(R.id.imageButton_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Actions read State.InboxIndex at click time. The inbox list sets it on a tap
                    // or long press.
                    DeleteRunnable deleteRunnable = new DeleteRunnable(getActivity(), State.getInstance().InboxIndex);
                    deleteRunnable.run();
                }
            });

            view.findViewById(R.id.imageButton_forward).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForwardRunable forwardRunable = new ForwardRunable(getActivity(), State.getInstance().InboxIndex);
                    forwardRunable.run();

                }
            });

            view.findViewById(R.id.imageButton_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ReplyRunable replyRunable = new ReplyRunable(getActivity(), State.getInstance().InboxIndex);
                    replyRunable.run();
                }
            });
            menu_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu icon runs the same action as a long press on the inbox row.
                    EmailOnLongClickRunable emailOnLongClickRunable = new EmailOnLongClickRunable(getActivity(), State.getInstance().InboxIndex);
                    emailOnLongClickRunable.run();
                }
            });

            TextView attachTxt = (TextView) view.findViewById(R.id.attachTxt);

            EmailIcon.setImageResource(R.mipmap.ico_email_big);


                if (Size == 0) {
                    AttachList.setVisibility(View.GONE);
                    attachTxt.setVisibility(View.GONE);
                } else {
                    AttachList.setAdapter(arrayAdapter);

                    AttachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                            // Points the browsing state at the tapped attachment: directory 0, the
                            // attachment's Key as document id, its Value as name, and category
                            // "1".
                            State.getInstance().CurrentDir = 0;
                            State.getInstance().BrowsingdocId = State.getInstance().Attachments.get(position).Key;
                            State.getInstance().BrowsingdocName = State.getInstance().Attachments.get(position).Value;
                            State.getInstance().FileCategoryId = "1";

                            RepositoryJob Job = new RepositoryJob(getActivity());
                            NetworkHelper Helper = new NetworkHelper(getActivity(), Job);

                            ArrayList<InboxResult> InboxList = DataAdapter.getInstance().getInboxItems();
                            // The repository comes from the message at State.InboxIndex in the
                            // shared inbox list, not from the attachment.
                            State.getInstance().RepoTitle = InboxList.get(State.getInstance().InboxIndex).Repo;
                            // Both requests use the selected inbox item's repository. The metadata
                            // reply may come after the content's has closed this screen, so it is
                            // taken by the application.
                            Context app = getActivity().getApplicationContext();
                            new NetworkHelper(app, new RepositoryJob(app)).GetAttachmentMetaData(State.getInstance().RepoTitle, State.getInstance().BrowsingdocId);
                            // The content request passes the attachment Key and category "1",
                            // matching the FileCategoryId set above.
                            Helper.GetAttachsContent(State.getInstance().RepoTitle, State.getInstance().Attachments.get(position).Key, "1");
                        }
                    });

                }

            // The fields now hold the argument values read above, so the dialog shows what
            // newInstance was given.
            Sender.setText(SenderTxt);
            Subject.setText(SubjectTxt);
            Date.setText(DateTxt);
            Email.setText(EmailTxt);

            getDialog().setTitle(getString(R.string.Read));

        }catch (Exception e){
        }


        return view;
    }

}
