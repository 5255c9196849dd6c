/*
 * Feeds a list of MetaDataItem objects to a ListView, one row per item, using the meta_data_item
 * layout. It reads the list it was given on each call, so changes made to that list appear once
 * notifyDataSetChanged is called.
 */
package com.welrorix.arcmate.View.MetaData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrorix.arcmate.R;

import java.util.ArrayList;

/**
 * Adapter Class for the MetaData List View.
 */
public class MetaDataListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MetaDataItem> MetaDataItems;


	public MetaDataListAdapter(Context context, ArrayList<MetaDataItem> metadata){

		this.context = context;
		this.MetaDataItems = metadata;
	}

	@Override
	public int getCount() {

		try{
			// A null list gives a count of 0, so the list shows empty instead of failing.
			return MetaDataItems.size();
		}catch(Exception e){}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return MetaDataItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	/**
	 * Adding all MetaData items from the array list MetaDataItems to the list view items
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused, and only a new row is inflated.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.meta_data_item, null);
		}

		TextView MetaDataTitle = (TextView) convertView.findViewById(R.id.meta_data_title);
		TextView MetaDataContent = (TextView) convertView.findViewById(R.id.meta_data_content);

		// The title gets a " : " suffix, so title "Size" with content "12 KB" shows as "Size : "
		// followed by "12 KB".
		MetaDataTitle.setText(MetaDataItems.get(position).getTitle() + " : ");
		MetaDataContent.setText(MetaDataItems.get(position).getContent());
		
		return convertView;
	}
}
