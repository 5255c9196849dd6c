/*
 * Shows a dialog listing the signature images the user can choose from, or lets them start a new
 * one. Tapping a row copies that row's key and path into the shared State singleton, marks a
 * signature as chosen, and runs SignatureOnClicRunnabe to load the image into the signature area
 * before closing. The other button swaps an empty SignatureFragment into the signature container,
 * closes the dialog and opens DrawSignatureActivity. The row position is the only link between the
 * shown list and State's lists, so the lists must stay in the same order.
 */
package com.welrorix.arcmate.View.Signature;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.DrawSignatureActivity;
import com.welrorix.arcmate.R;
import com.welrorix.arcmate.View.Utility.FragmentHelper;

import java.util.ArrayList;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class ChoosingSignatureFragment extends DialogFragment {
    ListView signatureListView;
    Button CreatNewSignature;
    SignatureListAdapter adapter;
    SignatureOnClicRunnabe runnable;
    /**
     * Defaults to State's own Signatures list. newInstance swaps in a fresh list before filling
     * it, so dialogs built that way hold a copy rather than sharing State's list.
     */
    private ArrayList<String> SignaturesList= State.getInstance().Signatures;
    /**
     * The fresh empty list sends setSignaturesList into its copy branch. Clear and addAll run
     * before the adapter is touched, so the items are in place even though onCreateView has not
     * yet created the adapter.
     */
    public static  ChoosingSignatureFragment newInstance(ArrayList<String> Signatures) {
        ChoosingSignatureFragment f = new ChoosingSignatureFragment();
        f.SignaturesList=new ArrayList<String>();
        f.setSignaturesList(Signatures);
        return f;
    }
    public ArrayList<String> getSignaturesList() {
        return SignaturesList;
    }

    /**
     * A non-null list is refilled in place, so an adapter already bound to it sees the new items
     * after the notify. Only a null list is replaced by the caller's own list.
     */
    public void setSignaturesList(ArrayList<String> Signature_List) {
        try{
            if(SignaturesList!=null) {
                SignaturesList.clear();
                SignaturesList.addAll(Signature_List);
                adapter.notifyDataSetChanged();
            }else {
                SignaturesList = Signature_List;
            }
        }catch (Exception e){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_signature_choosing, container, false);
        // Any failure while wiring the views is swallowed, and the inflated layout is still
        // returned.
        try {
            signatureListView = (ListView) view.findViewById(R.id.Signature_list);
            CreatNewSignature = (Button)view.findViewById(R.id.CreatSignature);
            adapter = new SignatureListAdapter(getActivity(), getSignaturesList());
            runnable=new SignatureOnClicRunnabe(getActivity());
            getDialog().setTitle(getString(R.string.ChooseSignature));
            signatureListView.setAdapter(adapter);
            signatureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    // The same position indexes State.SignaturesKey and State.Signatures directly.
                    // For example, tapping row 2 takes key 2 and path 2, which only match when all
                    // three lists share one order.
                    State.getInstance().SplitId=State.getInstance().SignaturesKey.get(position);
                    State.getInstance().SignatureURL=State.getInstance().Signatures.get(position);
                    State.getInstance().isSignatureChoosed=true;
                    runnable.setSignatureURL(getSignaturesList().get(position));
                    // run() is called directly on the click, so the image download starts on the
                    // UI thread's turn, before the dialog closes.
                    runnable.run();
                    dismiss();
                }
            });
            CreatNewSignature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the signature container by replacing it with a new SignatureFragment
                    // before the drawing screen opens.
                    FragmentHelper.putSignatureFragment(new SignatureFragment(),getActivity().getSupportFragmentManager());
                    dismiss();
                    StartDrawing();
                }
            });
        }catch (Exception e){}
        return view;
    }
    public void StartDrawing(){
        try {
            startActivity(new Intent(getActivity(), DrawSignatureActivity.class));
        }catch (Exception e){}

    }
}
