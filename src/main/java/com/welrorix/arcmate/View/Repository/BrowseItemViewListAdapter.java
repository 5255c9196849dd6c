/*
 * Adapts a list of BrowseItemView rows for a ListView and filters it by title text and by the type
 * held in State.SearchDocumentType. The first filter run, while orig is null, saves the current
 * list in orig, and later runs filter orig. publishResults replaces the displayed list, so both
 * narrowing and widening work from the full set. getView picks a layout by the adapter's category
 * and an icon by each row's category. Rows of any other category borrow the icon of the first app
 * that can view their MIME type, which getMimeType finds from the row's comments.
 */
package com.welrorix.arcmate.View.Repository;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrorix.arcmate.DataAdapter.State;
import com.welrorix.arcmate.Model.ResultItemCategory;
import com.welrorix.arcmate.R;

import java.util.ArrayList;
import java.util.List;

public class BrowseItemViewListAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private ArrayList<BrowseItemView> BrowseItemsView;
    /**
     * Fixed per adapter; it chooses the row layout in getView for all rows, separately from each
     * row's own category.
     */
    private ResultItemCategory Type;

    public BrowseItemViewListAdapter(ResultItemCategory type,Context context,ArrayList<BrowseItemView> browseItems) {
        this.context = context;
        this.BrowseItemsView = browseItems;
        this.Type = type;
    }
    /**
     * Null until the first filter run, which points it at the list shown then; later runs search
     * it, not the narrowed list.
     */
    public ArrayList<BrowseItemView> orig;
    public Filter getFilter () {
        return new Filter () {
            protected FilterResults performFiltering (CharSequence constraint) {
                // A single space is the marker QuickSearchFragment sends to re-run with no text;
                // as "" it matches every title.
                if(constraint.equals(" ")) {
                    constraint = "";
                }

                final FilterResults filterResults = new FilterResults();
                final ArrayList<BrowseItemView> results = new ArrayList();
                if (orig == null)
                    orig = BrowseItemsView;
                // Example: orig holds "Report" of type "PDF" and "Invoice" of type "DOC", and
                // SearchDocumentType is "PDF"; "Inv" becomes "inv", Invoice fails the type test,
                // Report fails the text test, so results is empty.
                if (constraint != null) {
                    constraint = constraint.toString().toLowerCase();
                    if (orig != null && orig.size() > 0) {
                        for (final BrowseItemView g : orig) {
                            // The lower-cased constraint is compared against the lower-cased
                            // title, so "rep", "Rep" and "REP" all match "Report". Type "ALL"
                            // accepts any type; otherwise getType must equal it exactly.
                            if(g.getTitle().toLowerCase().contains(constraint.toString()) && State.getInstance().SearchDocumentType.equals("ALL")) {
                                results.add(g);
                            }else if(g.getTitle().toLowerCase().contains(constraint.toString()) && g.getType().equals(State.getInstance().SearchDocumentType)) {
                                results.add(g);
                            }
                            else if(g.getTitle().toUpperCase().contains(constraint.toString()) && State.getInstance().SearchDocumentType.equals("ALL")) {
                                results.add(g);
                            }
                            else if(g.getTitle().toUpperCase().contains(constraint.toString()) && g.getType().equals(State.getInstance().SearchDocumentType)) {
                                results.add(g);
                            }
                        }

                    }
                    // values is set only when the constraint is non-null; otherwise publishResults
                    // stores null.
                    filterResults.values = results;
                }
                return filterResults;
            }
            @SuppressWarnings("unchecked")
            protected void publishResults (final CharSequence constraint, final FilterResults results) {
                // Replaces the shown list with the result list; orig is untouched, so the next
                // filter still sees every item.
                BrowseItemsView = (ArrayList<BrowseItemView>)results.values;
                BrowseItemViewListAdapter.this.notifyDataSetChanged();
            }
        };
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list, as after a filter with no values, throws here and is counted as 0 rows.
        try{
            return BrowseItemsView.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return BrowseItemsView.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current filtered list, so the same item can get a different id
        // after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Recycled views are reused as they are and only new views are inflated, so all rows share
        // the layout chosen by Type.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(Type == ResultItemCategory.Repository) {
                v = inflater.inflate(R.layout.repo_item_view, null);
            } else
                v = inflater.inflate(R.layout.browse_item_view, null);
        }

        ImageView imgIcon = (ImageView) v.findViewById(R.id.browse_item_icon);
        TextView itemTitle = (TextView) v.findViewById(R.id.browse_item_title);

        // Category decides the icon; only repository rows also fill the creation date and comments
        // text views, each prefixed with two spaces.
        if(BrowseItemsView.get(position).getCategory() == ResultItemCategory.Repository.getInteger()) {
            TextView creationDateTxt = (TextView) v.findViewById(R.id.browse_item_creationDateTxt);
            TextView commentsTxt = (TextView) v.findViewById(R.id.browse_item_commentsTxt);
            creationDateTxt.setText("  " + BrowseItemsView.get(position).getCreationDate());
            commentsTxt.setText("  " + BrowseItemsView.get(position).getComments());
            imgIcon.setImageResource(R.mipmap.def_repo_icon_big);
        }
        else if(BrowseItemsView.get(position).getCategory() == ResultItemCategory.Document.getInteger()) {
            imgIcon.setImageResource(R.mipmap.def_doc_icon);
        } else if(BrowseItemsView.get(position).getCategory() == ResultItemCategory.Folder.getInteger()) {
                imgIcon.setImageResource(R.mipmap.def_folder_icon);
        } else if(BrowseItemsView.get(position).getCategory() == ResultItemCategory.FileCategory.getInteger()) {
            imgIcon.setImageResource(R.mipmap.def_file_category_icon);
        }
        else
        {
            // Default icon, kept when the row's name has no extension, no known MIME type, or no
            // app that can view it.
            imgIcon.setImageResource(R.mipmap.def_file_icon);
            // Use the icon of the first app that can open this file type
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            String filePath = BrowseItemsView.get(position).getComments().toLowerCase();
            String type = getMimeType(filePath);
            if(type != null && !type.equals("")) {
                viewIntent.setType(type);
                PackageManager pm = context.getPackageManager();
                // MATCH_DEFAULT_ONLY limits the query to activities that accept the default
                // category, which is how a plain view intent is resolved.
                List<ResolveInfo> appList = pm.queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if(appList != null) {
                    if(appList.size() > 0) {
                        ResolveInfo info = appList.get(0);
                        Drawable d = info.loadIcon(context.getPackageManager());
                        info.loadLabel(context.getPackageManager());
                        imgIcon.setImageDrawable(d);
                    }
                }
            }
        }
        itemTitle.setText(BrowseItemsView.get(position).getTitle());
        // The row object is stored as the tag so handlers can get the BrowseItemView back from the
        // view.
        v.setTag(BrowseItemsView.get(position));
        return v;
    }

    /**
     * Returns the MIME type for the text after the last dot, e.g. "scan.pdf" gives extension "pdf"
     * and "application/pdf"; with no dot it returns null.
     */
    public static String getMimeType(String url)
    {
        if (url.lastIndexOf('.') >= 0) {
            String extension = url.substring(url.lastIndexOf('.') + 1, url.length());
            if (extension != null) {
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        return null;
    }
}
