/*
 * Supplies the breadcrumb bar's item views from a BreadCrumbItem list held by reference, so
 * changes the owner makes appear after notifyDataSetChanged. getView chooses an icon from each
 * crumb's type and builds a title that ends with a separator bar.
 */
package com.welrorix.arcmate.View.BreadCrump;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrorix.arcmate.Model.ResultItemCategory;
import com.welrorix.arcmate.R;

import java.util.ArrayList;

/**
 * The BreadCrump list Adapter
 */
public class BreadCrumbListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BreadCrumbItem> BreadCrumbItems;

    public BreadCrumbListAdapter(Context c, ArrayList<BreadCrumbItem> BreadCrumbItems) {
        this.context = c;
        this.BreadCrumbItems = BreadCrumbItems;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items because the exception is caught.
        try {
            return this.BreadCrumbItems.size();
        }
        catch (Exception ex) {return 0;}
    }



    @Override
    public Object getItem(int index) {
        return this.BreadCrumbItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids shift whenever crumbs are removed.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in and inflates bread_crumb_item only when none
        // is available.
        View v = convertView;
        if (v == null) {
            LayoutInflater LI = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            v = LI.inflate(R.layout.bread_crumb_item, null);
        }

        ImageView BreadCrumbIcon = (ImageView) v.findViewById(R.id.icon);
        TextView BreadCrumbTitle = (TextView) v.findViewById(R.id.title);

        if (this.BreadCrumbItems.get(index).getType() == -1) {
           BreadCrumbIcon.setImageResource(R.mipmap.ico_home);
        }
        else if (this.BreadCrumbItems.get(index).getType() == ResultItemCategory.Repository.getInteger()) {
            BreadCrumbIcon.setImageResource(R.mipmap.ico_bar_repo);
        }
        else if (this.BreadCrumbItems.get(index).getType() == ResultItemCategory.Document.getInteger()) {
            BreadCrumbIcon.setImageResource(R.mipmap.ico_bar_doc);
        }
        else if (this.BreadCrumbItems.get(index).getType() == ResultItemCategory.Folder.getInteger()) {
            BreadCrumbIcon.setImageResource(R.mipmap.ico_bar_folder);
        }
        else if (this.BreadCrumbItems.get(index).getType() == ResultItemCategory.FileCategory.getInteger()) {
            BreadCrumbIcon.setImageResource(R.mipmap.ico_bar_category);
        }
        else {
            // Any type not matched above, including unknown codes, gets the file icon.
            BreadCrumbIcon.setImageResource(R.mipmap.ico_bar_file);
        }

        // Home shows only the separator; other crumbs show their title plus two spaces and "|".
        // Titles longer than 20 characters are cut to their first 20 and given "...", so a
        // 25-character title shows 20 characters and then "...  |". A non-Home crumb needs a
        // non-null title, because its length is read.
        if (this.BreadCrumbItems.get(index).getType() == -1) {
            BreadCrumbTitle.setText("|");
        }
        else {
            if (this.BreadCrumbItems.get(index).getTilte().length() > 20) {
                BreadCrumbTitle.setText(this.BreadCrumbItems.get(index).getTilte().substring(0, 20) + "...  |");
            } else {
                BreadCrumbTitle.setText(this.BreadCrumbItems.get(index).getTilte() + "  |");
            }
        }
        return v;
    }
}
