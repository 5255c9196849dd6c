/*
 * Feeds a ListView with RoutingItemView rows and filters them by title text and the search
 * document type kept in State. The first filtering pass snapshots the list into orig; later passes
 * search orig while publishResults swaps in the matches. getView inflates a repository or browse
 * row by the adapter's Type, then picks icon and text by each item's Category.
 */
package com.welrorix.arcmate.View.MyJobs;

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

public class RoutingListAdapter extends BaseAdapter implements Filterable {
	private ArrayList<RoutingItemView> RoutingItemsView;
	private Context context;
	/**
	 * Chooses the row layout for the whole adapter; each item's Category separately chooses icon
	 * and fields.
	 */
	private ResultItemCategory Type;
	public RoutingListAdapter(ResultItemCategory type,Context context,
							  ArrayList<RoutingItemView> RoutingItemsView) {
		this.context = context;
		this.RoutingItemsView = RoutingItemsView;
		this.Type = type;
	}

	public android.widget.Filter getFilter() {
		android.widget.Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {
				RoutingListAdapter.this.RoutingItemsView =
						(ArrayList<RoutingItemView>) results.values; // has the filtered values
				notifyDataSetChanged();  // notifies the data with new filtered values
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A single space becomes empty, and every title contains the empty string, so it
				// matches all items passing the type check; for example "inv" matches "Invoice 12"
				// after lowercasing.
				if (constraint.equals(" ")) {
					constraint = "";
				}
				FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
				ArrayList<RoutingItemView> FilteredArrList = new ArrayList<RoutingItemView>();

				// Snapshot of the unfiltered list, so narrowing then widening a search still finds
				// every item; setting orig back to null makes the next pass snapshot whatever list
				// is current.
				if (orig == null) {
					orig = RoutingItemsView;
				}

				if (constraint != null) {
					if ( orig != null && orig.size() > 0 ) {
						for ( final RoutingItemView g : orig ) {
							// Matches when the title contains the constraint, ignoring case. The type
							// must equal SearchDocumentType unless that is "ALL".
							if ( g.getTitle().toLowerCase().contains(constraint.toString().toLowerCase()) && State.getInstance().SearchDocumentType.equals("ALL"))
								FilteredArrList.add(g);
							else if (g.getTitle().toLowerCase().contains(constraint.toString().toLowerCase()) && g.getType().equals(State.getInstance().SearchDocumentType))
								FilteredArrList.add(g);
						}
					}
					// set the Filtered result to return
					results.values = FilteredArrList;
				}
				return results;
			}
		};
		return filter;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public int getCount() {
		// RoutingItemsView becomes null when a pass publishes no values, and size() then throws,
		// so the count falls back to 0.
		try{
			return RoutingItemsView.size();
		}catch(Exception ex){
			return 0;
		}
	}

	public Object getItem(int position) {
		return RoutingItemsView.get(position);
	}

	public long getItemId(int position) {
		// The id is the row position, so it changes when filtering drops rows.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(Type == ResultItemCategory.Repository){
				v = vi.inflate(R.layout.repo_item_view, null);
			}else{
				v = vi.inflate(R.layout.browse_item_view, null);
			}

		}

		ImageView icon = (ImageView) v.findViewById(R.id.browse_item_icon);
		TextView title = (TextView) v.findViewById(R.id.browse_item_title);
        if(RoutingItemsView.get(position).getCategory() == ResultItemCategory.Repository.getInteger())
        {
			// These lookups expect the row layout to hold date and comment views; the layout came
			// from the adapter's Type while this branch follows the item's Category.
			TextView creationDate = (TextView) v.findViewById(R.id.browse_item_creationDateTxt);
			TextView comments = (TextView) v.findViewById(R.id.browse_item_commentsTxt);
			creationDate.setText("  "+ RoutingItemsView.get(position).getCreationDate());
			comments.setText("  "+ RoutingItemsView.get(position).getComments());
            icon.setImageResource(R.mipmap.def_repo_icon_big);

        }else if(RoutingItemsView.get(position).getCategory() == ResultItemCategory.Document.getInteger()){
			icon.setImageResource(R.mipmap.def_doc_icon);
		}else if(RoutingItemsView.get(position).getCategory() == ResultItemCategory.Folder.getInteger()){
			icon.setImageResource(R.mipmap.def_folder_icon);
		}else if(RoutingItemsView.get(position).getCategory() == ResultItemCategory.FileCategory.getInteger()){
			icon.setImageResource(R.mipmap.def_file_category_icon);
		}else {
			icon.setImageResource(R.mipmap.def_file_icon);
			icon.setImageResource(R.mipmap.def_file_icon);

			// Use the icon of the first app that can open this file type
			Intent intend = new Intent(android.content.Intent.ACTION_VIEW);
			// Comments doubles as the file name: "Report.PDF" becomes "report.pdf", extension
			// "pdf", and the first app handling that MIME type supplies the icon. With no known
			// type or matching app, the default icon stays.
			String fileName = RoutingItemsView.get(position).getComments().toLowerCase();
			String mimeType = RoutingListAdapter.getMimeType(fileName);
			if (mimeType != null && !mimeType.equals("")) {
				intend.setType(mimeType);
				List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intend, PackageManager.MATCH_DEFAULT_ONLY);
				if (resInfo != null && resInfo.size() > 0) {
					ResolveInfo ri = resInfo.get(0);
					Drawable dr = ri.loadIcon(context.getPackageManager());
					ri.loadLabel(context.getPackageManager());
					icon.setImageDrawable(dr);
				}
			}
		}
		title.setText(RoutingItemsView.get(position).getTitle());
		// The item is stored as the row's tag so click handling can read it back from the view.
		v.setTag(RoutingItemsView.get(position));

		return v;
	}
	public ArrayList<RoutingItemView> orig;
	/**
	 * Takes the text after the last dot, so "archive.tar.gz" gives "gz"; a name without a dot
	 * returns null.
	 */
	static public String getMimeType(String filename) {
		String mimeType=null;
		if(filename.lastIndexOf('.')>=0) {
			String extension = filename.substring(filename.lastIndexOf('.') + 1, filename.length());
			if(extension!=null)
			{
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			}
		}
		return mimeType;
	}
}
