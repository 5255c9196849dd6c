/*
 * Feeds the list of signature image paths to a ListView. Each row downloads its image with Ion
 * from the session's domain plus the path. Each row is tagged with its path.
 */
package com.welrorix.arcmate.View.Signature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;
import com.welrorix.arcmate.DataAdapter.Session;
import com.welrorix.arcmate.R;

import java.util.ArrayList;

public class SignatureListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> SignaturesView;

    public  SignatureListAdapter(Context c, ArrayList<String> sigs) {
        context = c;
        SignaturesView=sigs;
    }

    /**
     * Returns 0 instead of failing when the list is null.
     */
    public int getCount() {
        try{
            return SignaturesView.size();
        }catch (Exception e){}
        return 0;
    }

    public Object getItem(int position) {
        return SignaturesView.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    // Loads the signature image for the item into its list row.
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;

        // if it's not recycled, inflate a new row
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no parent given, the layout params on the row's root in the XML are not
            // applied.
            view = inflater.inflate(R.layout.signature_list_item,null);
        }else{
            view=convertView;
        }
        ImageView imageView=(ImageView)view.findViewById(R.id.SignatureIcon);
        // The domain and path are joined with no separator added, so one of them must supply the
        // slash. Recycled rows start a new load into the same ImageView for the new position.
        Ion.with(parent.getContext())
                .load(Session.getSession().Conf.GetDomain(context)+SignaturesView.get(position))
                .withBitmap()
                .intoImageView(imageView);
        view.setTag(SignaturesView.get(position));
        return view;
    }

}
