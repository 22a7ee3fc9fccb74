/*
 * Renders rows of a paged music browse list from a List of items; each row has a title, artist,
 * album, an icon and an arrow. Which parts show depends on the item's service id and icon. Two
 * text markers turn a row into a previous-page or next-page control. Views are reused when given,
 * and between the two visibility blocks each part's visibility is set again on every bind.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.MusicListItemsTop;

import java.util.List;

public class MusicListAdapter extends ArrayAdapter<MusicListItemsTop> {
	private int resourceId;
	private List<MusicListItemsTop> items;
	private LayoutInflater inflater;

	public MusicListAdapter(Context context, int resourceId,
			List<MusicListItemsTop> items) {
		super(context, resourceId, items);
		this.resourceId = resourceId;
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			// Inflated with no parent, so the inflater does not apply the row root's layout
			// parameters.
			view = inflater.inflate(this.resourceId, null);
		} else {
			view = convertView;
		}
		MusicListItemsTop item = items.get(position);
		String serviceID = items.get(position).getId();
		int iconID = item.getIconResource();
		// The icon and the page images are found by tag ("icon", "prev", "next"); the other views
		// are found by id.
		ImageView imageView = (ImageView) view.findViewWithTag("icon");
		imageView.setImageResource(iconID);

		ImageView llArrow = (ImageView) view
				.findViewById(R.id.ImageViewArrow);

		TextView textViewTitle = (TextView) view
				.findViewById(R.id.TextViewTitle);

		TextView textViewArtist = (TextView) view
				.findViewById(R.id.TextViewArtist);

		TextView textViewAlbum = (TextView) view
				.findViewById(R.id.TextViewAlbum);

		textViewTitle.setText(item.getText());
		textViewArtist.setText(item.getArtist());
		textViewAlbum.setText(item.getAlbum());

		ImageView imageViewPrev = (ImageView) view.findViewWithTag("prev");
		ImageView imageViewNext = (ImageView) view.findViewWithTag("next");
		LinearLayout llLine = (LinearLayout) view
				.findViewById(R.id.ListLinearLayoutLine);

		LinearLayout llNextPrev = (LinearLayout) view
				.findViewById(R.id.LinearLayoutML02);

		// The service id is compared with 10 formatted as two upper-case hex digits, "0A"; only
		// rows of that service show the icon, arrow, artist and album.
		if (serviceID.equals(String.format("%02X", Integer.valueOf(10)))) {
			if(iconID == R.drawable.ic_app ) {
				imageView.setVisibility(View.GONE);
			}else{
				imageView.setVisibility(View.VISIBLE);
			}
			// The arrow appears for any icon other than play, track and app.
			if (iconID != R.drawable.ic_play  && iconID != R.drawable.ic_track  && iconID != R.drawable.ic_app  ) {
				llArrow.setVisibility(View.VISIBLE);
			} else {
				llArrow.setVisibility(View.GONE);
			}
			// An empty artist or album string hides its line; a null value would throw here.
			if (item.getArtist().equals("")) {
				textViewArtist.setVisibility(View.GONE);
			} else {
				textViewArtist.setVisibility(View.VISIBLE);
			}
			if (item.getAlbum().equals("")) {
				textViewAlbum.setVisibility(View.GONE);
			} else {
				textViewAlbum.setVisibility(View.VISIBLE);
			}
		} else {
			imageView.setVisibility(View.GONE);
			llArrow.setVisibility(View.GONE);
			textViewArtist.setVisibility(View.GONE);
			textViewAlbum.setVisibility(View.GONE);
		}

		// Paging rows are recognised by their text; they hide the title and icon and show a
		// previous or next image instead, and only the next-page row shows the line.
		if (item.getText().equals("previousPage")) {
			textViewTitle.setVisibility(View.GONE);
			imageViewPrev.setVisibility(View.VISIBLE);
			imageViewNext.setVisibility(View.GONE);
			llNextPrev.setVisibility(View.VISIBLE);
			llLine.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		} else if (item.getText().equals("nextPage")) {
			textViewTitle.setVisibility(View.GONE);
			imageViewPrev.setVisibility(View.GONE);
			imageViewNext.setVisibility(View.VISIBLE);
			llNextPrev.setVisibility(View.VISIBLE);
			llLine.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		} else {
			textViewTitle.setVisibility(View.VISIBLE);
			imageViewPrev.setVisibility(View.GONE);
			imageViewNext.setVisibility(View.GONE);
			llNextPrev.setVisibility(View.GONE);
			llLine.setVisibility(View.GONE);
		}
		return view;
	}
}
