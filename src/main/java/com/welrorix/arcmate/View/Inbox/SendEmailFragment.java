/*
 * Runs the compose dialog used for new mail, replies and forwards. newInstance stores the inbox
 * index and the operation. onCreateView requests the address book, wires the To, CC and BCC
 * pickers, fills in fields from the inbox message for a reply or forward, and sends the form
 * through SendRunnable. The dialog and its three recipient fields are published in State, so other
 * code can reach them while it is open.
 */
package com.welrorix.arcmate.View.Inbox;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Model.EmailOperation;
import com.welrorix.arcmate.Model.InboxResult;
import com.welrorix.arcmate.Networking.NetworkHelper;
import com.welrorix.arcmate.Networking.RepositoryJob;
import com.welrorix.arcmate.R;

import java.util.ArrayList;

public class SendEmailFragment extends DialogFragment {

    EditText To ;
    EditText CC ;
    EditText BCC ;
    EditText Subject ;
    EditText Body;
    Button Send ;
    ImageButton Add;
    ImageButton AddCC;
    ImageButton AddBCC;
    private EmailOperation Operation;
    private int Index;

    public SendEmailFragment(){

    }
    /**
     * Index is a position in DataAdapter's inbox list. Operation selects which branch onCreateView
     * takes to fill in the fields.
     */
    public static SendEmailFragment newInstance(int Index,EmailOperation Operation) {
        SendEmailFragment f = new SendEmailFragment();
        f.Index = Index;
        f.Operation = Operation;
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.send_email_fragment, container, false);
        try {
            {
                RepositoryJob Job = new RepositoryJob(getContext());
                NetworkHelper Helper = new NetworkHelper(getActivity(), Job);
                // The address book is requested each time the dialog's view is created, before the
                // fields are bound.
                Helper.GetAddressBook();

                // Stored before the fields are looked up, so State points to this dialog even if a
                // later step throws.
                State.getInstance().sendEmailFragment = this;
                To = (EditText) view.findViewById(R.id.reciever);
                CC = (EditText) view.findViewById(R.id.CC);
                BCC = (EditText) view.findViewById(R.id.BCC);
                Subject = (EditText) view.findViewById(R.id.Subject);
                Body = (EditText) view.findViewById(R.id.Message);
                Send = (Button) view.findViewById(R.id.sendEmail);
                Add = (ImageButton) view.findViewById(R.id.addReciever);
                AddCC = (ImageButton) view.findViewById(R.id.addCC);
                AddBCC = (ImageButton) view.findViewById(R.id.addBCC);

                // Published so that code outside this dialog can write into these exact fields.
                // The references change each time the view is created again.
                State.getInstance().TO = To;
                State.getInstance().CC = CC;
                State.getInstance().BCC = BCC;

                Add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DialogFragment addressBook;
                        // Each picker button passes its own number: 0 for To, 1 for CC and 2 for
                        // BCC.
                        addressBook = AddressBookFragment.newInstance(0);
                        addressBook.show(getActivity().getSupportFragmentManager(), "Users");

                    }
                });
                AddCC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DialogFragment addressBook;
                        addressBook = AddressBookFragment.newInstance(1);
                        addressBook.show(getActivity().getSupportFragmentManager(), "Users");

                    }
                });
                AddBCC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DialogFragment addressBook;
                        addressBook = AddressBookFragment.newInstance(2);
                        addressBook.show(getActivity().getSupportFragmentManager(), "Users");

                    }
                });
                ArrayList<InboxResult> InboxList = DataAdapter.getInstance().getInboxItems();

                // COMPOSE only sets the title and leaves every field empty.
                if (this.Operation == EmailOperation.COMPOSE) {

                    getDialog().setTitle(getString(R.string.Compose));

                } else if (this.Operation == EmailOperation.REPLY) {
                    // Each dismiss sits in its own try, so a missing or already closed dialog in
                    // State does not stop the other dismiss or the filling of the fields.
                    try {
                        State.getInstance().OpEmailFragment.dismiss();
                    } catch (Exception e) {
                    }
                    try {
                        State.getInstance().ReadEmailFragment.dismiss();
                    } catch (Exception e) {

                    }
                    // A reply goes back to the original sender, and CC and BCC stay empty.
                    To.setText(InboxList.get(this.Index).From, TextView.BufferType.EDITABLE);
                    Subject.setText("Re:" + InboxList.get(this.Index).Subject, TextView.BufferType.EDITABLE);
                    // Example: replying to subject "Hi" gives "Re:Hi" and a body of two blank
                    // lines followed by the original message's header and text.
                    Body.setText("\n\n" + OriginalHeader(InboxList.get(this.Index)) + InboxList.get(this.Index).Body, TextView.BufferType.EDITABLE);

                    getDialog().setTitle(getString(R.string.Reply));


                } else if (this.Operation == EmailOperation.FORWARD) {
                    try {
                        State.getInstance().OpEmailFragment.dismiss();
                    } catch (Exception e) {
                    }
                    try {
                        State.getInstance().ReadEmailFragment.dismiss();
                    } catch (Exception e) {

                    }
                    // A forward leaves To empty for the user and prefixes the subject, so "Hi"
                    // becomes "Fw:Hi".
                    Subject.setText("Fw:" + InboxList.get(this.Index).Subject, TextView.BufferType.EDITABLE);
                    Body.setText("\n\n" + OriginalHeader(InboxList.get(this.Index)) + InboxList.get(this.Index).Body, TextView.BufferType.EDITABLE);
                    getDialog().setTitle(getString(R.string.Forward));


                } }

            Send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ToTxt = To.getText().toString();
                    String CCTxt = CC.getText().toString();
                    String BCCTxt = BCC.getText().toString();
                    String SubjectTxt = Subject.getText().toString();
                    String BodyTxt = Body.getText().toString();
                    // Only the recipient strings are trimmed, and subject and body are sent as
                    // typed. A To that holds only spaces becomes empty, and SendRunnable then
                    // sends nothing.
                    ToTxt = ToTxt.trim();
                    CCTxt = CCTxt.trim();
                    BCCTxt = BCCTxt.trim();
                    SendRunnable sendRunnable = new SendRunnable(getActivity(), ToTxt, CCTxt, BCCTxt, SubjectTxt, BodyTxt);
                    // run() is called directly, so the send starts on the UI thread within this
                    // click.
                    sendRunnable.run();

                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    /**
     * The header of a replied or forwarded email, put between the new text and the original body.
     */
    private static String OriginalHeader(InboxResult email) {
        // Each line is a label, the value and a newline. String concatenation turns a null field
        // into "null", for example "CC :null".
        return "----- Original message ----- \n" +
                "From :" + email.From + "\n" +
                "To :" + email.To + "\n" +
                "CC :" + email.CC + "\n" +
                "Sent:" + email.Date + "\n" +
                "Subject :" + email.Subject + "\n";
    }
}
