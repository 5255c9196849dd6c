/*
 * Holds the lists that the app's screens display, in one process-wide instance reached through
 * getInstance. The constructor gives most lists a fresh empty ArrayList, but BreadCrumbItems,
 * ChildRepositoryItems, RoutingsItems, docTypeResults and groupAdapter start as null, because the
 * two no-argument setters return without assigning and the others are not set there. Each setter
 * stores the caller's list object itself and each getter returns the stored object, so changes
 * made through either reference are seen by every holder.
 */
package com.welrorix.arcmate.DataAdapter;

import android.widget.ArrayAdapter;

import com.welrorix.arcmate.Model.DocTypeResult;
import com.welrorix.arcmate.Model.Group;
import com.welrorix.arcmate.Model.InboxResult;
import com.welrorix.arcmate.Model.Operation;
import com.welrorix.arcmate.View.BreadCrump.BreadCrumbItem;
import com.welrorix.arcmate.View.MetaData.MetaDataItem;
import com.welrorix.arcmate.View.MyJobs.RoutingItemView;
import com.welrorix.arcmate.View.Repository.BrowseItemView;

import java.util.ArrayList;
import java.util.HashMap;

public class DataAdapter {
	
	private  ArrayList<BreadCrumbItem> BreadCrumbItems;
	private ArrayList<BrowseItemView> RepositoryItems;
	private ArrayList<BrowseItemView> ChildRepositoryItems;
	private ArrayList<String> CompleteSearchItems;
	private ArrayList<String> QuickSearchItems;
	private ArrayList<MetaDataItem> MetaDataItems;
	private ArrayList<RoutingItemView> RoutingsItems;
	private ArrayList<Group> GroupList;
	private ArrayList<String> UsersList;
	private ArrayList<Operation> OperationList;
	/**
	 * Public and not assigned in this class; it stays null until outside code sets it.
	 */
	public  ArrayAdapter<String> groupAdapter ;
	/**
	 * Keyed by String and null until setDocTypeResults is called.
	 */
	private HashMap<String, DocTypeResult> docTypeResults;
	private ArrayList<InboxResult> InboxItems;
	/**
	 * Public, so instances other than the shared one can also be created, each with its own empty
	 * lists.
	 */
	public DataAdapter()
	{
		setBreadCrumbItems();
		setRepositoryItems(new ArrayList<BrowseItemView>());
		setChildRepositoryItems();
		setCompleteSearchItems(new ArrayList<String>());
		setQuickSearchItems(new ArrayList<String>());
		setMetaDataItems(new ArrayList<MetaDataItem>());
		setGroupList(new ArrayList<Group>());
		setUsersList(new ArrayList<String>());
		setOperationList(new ArrayList<Operation>());
		setInboxItems(new ArrayList<InboxResult>());
	}
	
	private static  DataAdapter mInstance = null;
	
	/**
	 * The first call builds the instance; later calls return that same object, so all callers
	 * share one set of lists.
	 */
	public static DataAdapter getInstance()
	{
		if(mInstance==null)
		{
			mInstance=new DataAdapter();
		}
		return mInstance;
	}
	
	public void setInboxItems(ArrayList<InboxResult> InboxItems) {
		this.InboxItems = InboxItems;
	}

	public ArrayList<InboxResult> getInboxItems() {
		return InboxItems;
	}
	
	public void setOperationList(ArrayList<Operation> operationList) {
		OperationList = operationList;
	}
	
	public ArrayList<Operation> getOperationList() {
		return OperationList;
	}
	
	public void setGroupList(ArrayList<Group> groupList) {
		GroupList = groupList;
	}
	
	
	public ArrayList<Group> getGroupList() {
		return GroupList;
	}
	
	public void setUsersList(ArrayList<String> usersList) {
		UsersList = usersList;
	}
	
	public ArrayList<String> getUsersList() {
		return UsersList;
	}
	
	/**
	 * Callers reading getRoutingsItems before this runs get null, as the constructor does not set
	 * this list.
	 */
	public void setRoutingsItems(ArrayList<RoutingItemView> routingsItems) {
		RoutingsItems = routingsItems;
	}
	
	public ArrayList<RoutingItemView> getRoutingsItems() {
		return RoutingsItems;
	}
	
	public void setMetaDataItems(ArrayList<MetaDataItem> metaDataItems) {
		MetaDataItems = metaDataItems;
	}
	
	public ArrayList<MetaDataItem> getMetaDataItems() {
		return MetaDataItems;
	}
	
	public void setQuickSearchItems(ArrayList<String> quickSearchItem) {
		QuickSearchItems = quickSearchItem;
	}
	
	public ArrayList<String> getQuickSearchItems() {
		return QuickSearchItems;
	}
	
	public void setCompleteSearchItems(ArrayList<String> completeSearchItems) {
		CompleteSearchItems = completeSearchItems;
	}
	
	public ArrayList<String> getCompleteSearchItems() {
		return CompleteSearchItems;
	}
	
	public void setRepositoryItems(ArrayList<BrowseItemView> repositoryItems) {
		 RepositoryItems=repositoryItems;
	}
	
	public ArrayList<BrowseItemView> getRepositoryItems() {
		return RepositoryItems;
	}

	/**
	 * Takes no argument and returns at once, so getBreadCrumbItems keeps returning null.
	 */
	public void setBreadCrumbItems()
	{
	
		return ;
	}

	public ArrayList<BreadCrumbItem> getBreadCrumbItems() {
		return BreadCrumbItems;
	}
	
	public ArrayList<BrowseItemView> getChildRepositoryItems() {
		return ChildRepositoryItems;
	}
	
	/**
	 * Likewise returns at once, leaving ChildRepositoryItems null for getChildRepositoryItems.
	 */
	public void setChildRepositoryItems()
	{
		return ;
	}

	public HashMap<String, DocTypeResult> getDocTypeResults() {
		return docTypeResults;
	}

	public void setDocTypeResults(HashMap<String, DocTypeResult> docTypes) {
		this.docTypeResults = docTypes;
	}

}
