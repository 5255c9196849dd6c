/*
 * Holds one metadata entry as a mutable title and content pair, which MetaDataListAdapter shows as
 * "title : content".
 */
package com.welrorix.arcmate.View.MetaData;

/**
 * MetaData Item Class , contains MetaData Title and Content
 */
public class MetaDataItem {

	private String Title;
	private String Content;
	
	public MetaDataItem(String title,String content){
		
		this.Title = title;
		this.Content = content;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	
	
}
