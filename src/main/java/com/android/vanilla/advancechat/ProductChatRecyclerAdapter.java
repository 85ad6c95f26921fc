/*
 * Shows chat product ads as image tiles, each loaded from a URL built from the item's icon name.
 * The constructor measures the screen once to fix the tile height and sets up the shared image
 * loader and caching options. onBindViewHolder uses them for every row: it clears the old image,
 * starts the load, shows a star for flagged items and sizes the tile. A click on a tile's image
 * passes that row's item to the registered listener.
 */
package com.android.vanilla.advancechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

public class ProductChatRecyclerAdapter
		extends RecyclerView.Adapter<ProductChatRecyclerAdapter.ProductRecyclerViewHolder> {

	/**
	 * The constructor replaces this empty list with the caller's own list, so later adds and
	 * removes change the caller's list.
	 */
	private List<ItemProductChatRecyclerObject> listData = new ArrayList<>();
	private int height;
	public ImageLoader mImgLoader;
	public DisplayImageOptions options;

	public ProductChatRecyclerAdapter(List<ItemProductChatRecyclerObject> listData, Activity activity) {
		super();
		this.listData = listData;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// each item is a fifth of the screen width tall
		height = displayMetrics.widthPixels / 5;
		// getInstance returns one loader for the whole process, so the default configuration set
		// here also applies to other code that uses the loader.
		mImgLoader = ImageLoader.getInstance();
		mImgLoader.init(ImageLoaderConfiguration.createDefault(activity));
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Stays null until setListener is called; clicks are ignored while it is null.
	 */
	ProductChatRecyclerAdapterEvent event;

	public void setListener(ProductChatRecyclerAdapterEvent event) {
		this.event = event;
	}

	public void updateList(List<ItemProductChatRecyclerObject> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return listData.size();
	}

	@Override
	public ProductRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View customView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.adapter_item_product_recyclerview_chat, viewGroup, false);

		return new ProductRecyclerViewHolder(customView);
	}

	@Override
	public void onBindViewHolder(ProductRecyclerViewHolder viewHolder, int i) {

		ItemProductChatRecyclerObject data = listData.get(i);
		// Clearing the drawable first keeps a recycled holder from showing the previous product's
		// picture while the new one loads.
		viewHolder.imageView.setImageDrawable(null);
		String product_url = null;
		product_url = "https://api.chat-app.example/Upload/ChatAd/" + data.getImgIcon();
		mImgLoader.displayImage(product_url, viewHolder.imageView, options);

		// Only status 1 shows the star; every other value hides it, and the hide branch also
		// resets recycled holders.
		if (data.getStatus() == 1) {
			viewHolder.imageStar.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imageStar.setVisibility(View.GONE);
		}

		// The tile fills the row width and uses the precomputed height; on a screen 1080 pixels
		// wide that is 1080 / 5 = 216 pixels.
		RelativeLayout.LayoutParams item_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				height
		);

		// Layout margins are in pixels, so this is 5 px on each side whatever the screen density.
		int margin = 5;
		item_params.bottomMargin = margin;
		item_params.leftMargin = margin;
		item_params.rightMargin = margin;
		item_params.topMargin = margin;

		viewHolder.container.setLayoutParams(item_params);

	}

	public class ProductRecyclerViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public int width;
		public ImageView imageView, imageStar;
		public RelativeLayout container;


		public ProductRecyclerViewHolder(View itemView) {
			super(itemView);
			width = itemView.getWidth();

			imageView = (ImageView) itemView.findViewById(R.id.img_item_product_recyclerview_adapter);
			// Only the product image takes clicks; the star and the container do not.
			imageView.setOnClickListener(this);

			imageStar = (ImageView) itemView.findViewById(R.id.img_star_item_product_recyclerview_adapter);
			container = (RelativeLayout) itemView.findViewById(R.id.rl_item_product_recyclerview_chat);


		}

		@Override
		public void onClick(View view) {
			int position = getAdapterPosition();
			// The position is NO_POSITION while a removed row is still laid out, and
			// listData.get(-1) would throw.
			if (event != null && position != RecyclerView.NO_POSITION) {
				event.onItemClick(listData.get(position));
			}
		}
	}

	public interface ProductChatRecyclerAdapterEvent {
		public void onItemClick(ItemProductChatRecyclerObject object);
	}

	public void addItem(int pos, ItemProductChatRecyclerObject data) {
		// pos must be between 0 and size inclusive; only the inserted row is animated, not the
		// whole list.
		listData.add(pos, data);
		notifyItemInserted(pos);
	}

	public void removeItem(int pos) {
		listData.remove(pos);
		notifyItemRemoved(pos);
	}

}
