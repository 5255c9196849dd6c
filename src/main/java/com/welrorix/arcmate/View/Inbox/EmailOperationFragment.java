package com.welrorix.arcmate.View.Inbox;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.R;

/**
 * this class responsible for display Email operation fragment and trigger all
 * its operations
 */
public class EmailOperationFragment extends DialogFragment {
    TextView Forward, Reply, Delete;
    ImageView ForwardImg, ReplyImg, DeleteImg;

    /**
     * Index is stored both in the arguments and on the field directly.
     */
    public static EmailOperationFragment newInstance(int index) {
        EmailOperationFragment fragment = new EmailOperationFragment();
        Bundle args = new Bundle(1);
        args.putInt("index", index);
        fragment.setArguments(args);
        // Set after construction, replacing the State.InboxIndex default.
        fragment.Index = index;
        return fragment;
    }

    /**
     * This initializer runs on every construction, including recreation by the framework; onCreate
     * then reads the "index" argument back.
     */
    public int Index = State.getInstance().InboxIndex;

    public EmailOperationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            Index = getArguments().getInt("index", Index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_email_operation, container, false);
        try {
            // Publishes this dialog in State.OpEmailFragment.
            State.getInstance().OpEmailFragment = this;
            Forward = (TextView) view.findViewById(R.id.EmailForwardTxt);
            Reply = (TextView) view.findViewById(R.id.EmailReplyTxt);
            Delete = (TextView) view.findViewById(R.id.EmailDeleteTxt);

            ForwardImg = (ImageView) view.findViewById(R.id.EmailForward);
            ReplyImg = (ImageView) view.findViewById(R.id.EmailReply);
            DeleteImg = (ImageView) view.findViewById(R.id.EmailDelete);

            // The text and the icon for each operation run the same action. Each click runs its
            // runnable directly on the UI thread with this dialog's activity and index.
            Forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // create instance from forward class to trigger forward
                    // email operations
                    ForwardRunable forwardRunable = new ForwardRunable(getActivity(), Index);
                    forwardRunable.run();
                }
            });

            Reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // create instance from reply class to trigger reply email
                    // operations
                    ReplyRunable replyRunable = new ReplyRunable(getActivity(), Index);
                    replyRunable.run();
                }
            });

            Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // create instance from delete class to trigger delete email
                    // operations
                    DeleteRunnable deleteRunnable = new DeleteRunnable(getActivity(), Index);
                    deleteRunnable.run();
                }
            });


            ForwardImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // create instance from forward class to trigger forward
                    // email operations
                    ForwardRunable forwardRunable = new ForwardRunable(getActivity(), Index);
                    forwardRunable.run();
                }
            });

            ReplyImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // create instance from reply class to trigger reply email
                    // operations
                    ReplyRunable replyRunable = new ReplyRunable(getActivity(), Index);
                    replyRunable.run();
                }
            });

            DeleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // create instance from delete class to trigger delete email
                    // operations
                    DeleteRunnable deleteRunnable = new DeleteRunnable(getActivity(), Index);
                    deleteRunnable.run();
                }
            });

            // requestFeature has to run before the dialog's content is set, which happens after
            // onCreateView returns.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setTitle(getString(R.string.EmailOperation));
        } catch (Exception e) {
        }

        return view;
    }

}
