/*
 * Binds a list of page thumbnail URLs to page items, one item per URL, each showing its 1-based
 * page number and the thumbnail. Ion loads each image asynchronously into the item's image view.
 * Recycled items reuse a ViewHolder kept in the view's tag, so child lookups happen only when an
 * item is first inflated.
 */
package com.welrorix.arcmate.View.ImageFile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.welrorix.arcmate.R;

import java.util.List;

public class GalleryImageAdapter extends ArrayAdapter<String> {

	/**
	 * Holds the two child views of one item so a recycled item needs no findViewById calls.
	 */
	static class ViewHolder {
		public TextView pageNum;
		public ImageView image;

	}

	private List<String> pageThumbUrls;
	private Activity context;

	public GalleryImageAdapter(Activity context, List<String> pageThumbUrls) {
		super(context, R.layout.file_page_item, pageThumbUrls);
		this.context = context;
		this.pageThumbUrls = pageThumbUrls;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a fresh view is inflated and given a holder; a recycled convertView already carries
		// its holder in the tag from an earlier call.
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			convertView = inflator.inflate(R.layout.file_page_item, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.filePage);
			viewHolder.pageNum = (TextView) convertView.findViewById(R.id.pageNum);
			convertView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Position is 0-based, so the first thumbnail is labelled "1".
		holder.pageNum.setText((position + 1) + "");
		Ion.with(parent.getContext())
				.load(pageThumbUrls.get(position))
				.intoImageView(holder.image);

		return convertView;
	}
}
