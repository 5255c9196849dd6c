/*
 * Shows metadata title and content pairs in a dialog list. The item list is either the shared one
 * from DataAdapter, used when the fragment is built with the plain constructor, or a private copy
 * filled by newInstance. onCreate wraps that list in a MetaDataListAdapter, and onCreateView binds
 * the adapter to the ListView. Because of this, setMetaDataItems refreshes the rows through the
 * same list object the adapter holds.
 */
package com.welrorix.arcmate.View.MetaData;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welrorix.arcmate.DataAdapter.DataAdapter;
import com.welrorix.arcmate.R;

import java.util.ArrayList;

/**
 * Dialog fragment showing the list of MetaData items.
 */
public class MetaDataFragment extends DialogFragment {

	ListView MetaDataList;
	MetaDataListAdapter MetaDataAdapter;

	/**
	 * Default source for instances not made by newInstance; the adapter is built on whatever list
	 * this holds when onCreate runs.
	 */
	private ArrayList<MetaDataItem> MetaDataItems = DataAdapter.getInstance().getMetaDataItems();
	
	
	public static MetaDataFragment newInstance(ArrayList<MetaDataItem> dataLines) {

		MetaDataFragment f = new MetaDataFragment();

		// A fresh list makes setMetaDataItems copy dataLines into it, so the fragment does not
		// share the caller's list.
		f.MetaDataItems = new ArrayList<MetaDataItem>();
		
		f.setMetaDataItems(dataLines);
		
		return f;
	}

	public MetaDataFragment() {
		// Required empty public constructor
	}

	
	/**
	 * return MetaData items
	 * @return Meta Data Items
	 */
	public ArrayList<MetaDataItem> getMetaDataItems() {
		return MetaDataItems;
	}

	/**
	 * Set MetaData item and notify the MedataData list
	 */
	public void setMetaDataItems(ArrayList<MetaDataItem> metaDataItems) {

		try{
			
			if(MetaDataItems != null){

				// Contents are replaced in place rather than the reference being swapped, because
				// the adapter keeps a reference to this same list object.
				this.MetaDataItems.clear();
				this.MetaDataItems.addAll(metaDataItems);
				MetaDataAdapter.notifyDataSetChanged();
			}
			else{

				// With no list yet, the given one is used directly.
				this.MetaDataItems = metaDataItems;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// Created in onCreate, before onCreateView attaches it to the list view.
			MetaDataAdapter = new MetaDataListAdapter(getActivity(), getMetaDataItems());
		} catch (Exception e) {}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_meta_data, container, false);
		try {

			MetaDataList = (ListView) v.findViewById(R.id.meta_data_list);
			MetaDataList.setAdapter(MetaDataAdapter);
			
			getDialog().setTitle(getString(R.string.MetaData));

		} catch (Exception e) {
		}

		return v;
	}

}
