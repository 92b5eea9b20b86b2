/*
 * Binds a list of image sources to cells, loading each through Glide and covering cells marked
 * locked with an overlay view. Cell height is the display height divided by 2.5, read once in the
 * constructor. AppData.lockStates must have an entry for every item index.
 */
package com.midevex.beggarphotosuit;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.List;

public class SuitAdapter extends RecyclerView.Adapter<SuitAdapter.SuitViewHolder>{

	public static int TYPE_ITEM = 1;
	public static int TYPE_SELECTED = 2;
	private Context context ;
	int width;
	int height;
	List<Object> items;
	NetworkChecker networkChecker;
	Boolean online;

	/**
	 * context must be an Activity, because it is cast to read the display size.
	 */
	public SuitAdapter(Context context, List<Object> items, int selectedColor, int normalColor) {
		this.context = context;
		this.items = items;

		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		networkChecker = new NetworkChecker(context);
		online = networkChecker.isConnectingToInternet();

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(SuitViewHolder holder, int i) {
		// Image and overlay get the same height, e.g. 768 px on a 1920-px display, so the overlay
		// covers the image.
		holder.image.getLayoutParams().height = (int)(height/2.5);

		holder.whitespace.getLayoutParams().height = (int)(height/2.5);

		Glide.with(context)
				.load(items.get(i)).placeholder(R.drawable.ic_stub).error(R.drawable.ic_launcher).into(holder.image);

		// Lock state is looked up at the same position as the item. A true entry shows the overlay
		// and anything else hides it, so a recycled cell never keeps a stale overlay.
		if( AppData.lockStates.get(i).booleanValue() == true)
			holder.whitespace.setVisibility(View.VISIBLE);
		else
			holder.whitespace.setVisibility(View.GONE);

	}

	@Override
	public SuitViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.adapter_suits_img, viewGroup, false);
		return new SuitViewHolder(view);
	}


	public class SuitViewHolder extends RecyclerView.ViewHolder {

		ImageView image;
		CardView card;
		RelativeLayout whitespace;

		public SuitViewHolder(View itemView) {
			super(itemView);

			image = (ImageView) itemView.findViewById(R.id.ivPic);
			card = (CardView) itemView.findViewById(R.id.card_view);
			whitespace = (RelativeLayout) itemView.findViewById(R.id.whitespace_rel);

		}
	}
}
