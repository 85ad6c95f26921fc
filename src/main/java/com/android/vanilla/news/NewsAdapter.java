/*
 * Shows a vertical list of news cards from a list of NewsItem whose first and last entries only
 * fill the header and spacer slots, so their contents are never read. Binding decides per position
 * which parts of the shared row layout are visible, loads the card image through the shared image
 * loader, and embeds a video in the row's WebView when the item has one. Each card's icons carry
 * the item as their view tag; the holder's click handler reads it back and calls the adapter's
 * email or dial step, and both steps report to the optional listener.
 */
package com.android.vanilla.news;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.MyCustomDialogTextbox;
import com.android.vanilla.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.List;

/**
 * Position 0 is a header, the last position a blank spacer, and every position between is a news
 * card. The email icon asks for an address and hands it to the event listener; the phone icon tells
 * the listener and opens the dialer.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

	/**
	 * Null until setEventListener is called; both paths check it, so without a listener the dialog
	 * and the dialer still work but nothing is reported.
	 */
	private NewsAdapterEvent event;
	private ImageLoader mImgLoader;
	private DisplayImageOptions options;
	private List<NewsItem> listData;
	private Context context;

	/**
	 * Each card's image path is appended to this prefix as is, with no separator added.
	 */
	private String RootLinkImage = "https://api.events-app.example/Upload/Weekener/";

	NewsAdapter(Context context, List<NewsItem> listData) {
		this.context = context;
		this.listData = listData;
		this.mImgLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, rotated from EXIF data, and decoded as RGB_565,
		// two bytes per pixel instead of four for ARGB_8888.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	void setEventListener(NewsAdapterEvent event) {
		this.event = event;
	}

	interface NewsAdapterEvent {
		public void onItemClickSendEmail(String email, int eventId);

		public void onItemClickCall(String phone, int eventId);
	}

	@Override
	public int getItemCount() {
		// The count includes the header and spacer slots, so a list of 5 gives a header at 0,
		// cards at 1 to 3 and the spacer at 4; a list of 1 shows only the header.
		return listData.size();
	}

	@Override
	public void onBindViewHolder(NewsViewHolder holder, int position) {
		boolean header = position == 0;
		// Cards lie strictly between the first and last positions, so a list with fewer than three
		// entries shows no card.
		boolean card = !header && position < listData.size() - 1;
		holder.tvTitleNews.setVisibility(header ? View.VISIBLE : View.GONE);
		holder.tvTitleNews.setText(R.string.news_title);
		holder.layoutEvent.setVisibility(card ? View.VISIBLE : View.GONE);
		holder.tvTerms.setVisibility(View.GONE);
		if (!card) {
			// Header and spacer rows hide the video container and return before listData is read,
			// so a recycled card row loses its video here.
			holder.setVideo(null);
			return;
		}
		NewsItem item = listData.get(position);
		holder.tvTitle.setText(item.getTitle());
		holder.tvDes.setText(item.getDescription());
		// Clearing first keeps a recycled row from showing the previous card's picture while the
		// new one loads.
		holder.imgAvata.setImageDrawable(null);
		mImgLoader.displayImage(RootLinkImage + item.getImageUrl(), holder.imgAvata, options);
		// These tags are how the click handler finds this card's item, so they must be set on
		// every card bind.
		holder.imgAvata.setTag(item);
		holder.imgEmail.setTag(item);
		holder.imgCall.setTag(item);
		holder.setVideo(item.getYoutubeId());
	}

	@Override
	public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_weekenders,
				parent, false);
		return new NewsViewHolder(view, this);
	}

	@Override
	public void onViewRecycled(NewsViewHolder holder) {
		super.onViewRecycled(holder);
		// Stops playback of a card that is being reused.
		holder.webView.loadUrl("about:blank");
	}

	private void askEmail(final NewsItem item) {
		final MyCustomDialogTextbox dialog = new MyCustomDialogTextbox(context,
				context.getString(R.string.news_register_title),
				context.getString(R.string.news_register_message), "Cancel", "Send");
		dialog.setEventListener(new MyCustomDialogTextbox.MyCustomDialogTextboxEvent() {
			@Override
			public void onSubmit(String text) {
				// Only a valid address closes the dialog and is registered.
				if (Tools.isEmail(text)) {
					dialog.dismiss();
					if (event != null)
						event.onItemClickSendEmail(text, item.getId());
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void call(NewsItem item) {
		if (event != null)
			event.onItemClickCall(item.getMobile(), item.getId());
		// The listener hears of the tap even when there is no number; the dialer opens only for a
		// non-empty one, prefilled with it rather than placing the call.
		if (item.getMobile() != null && !item.getMobile().isEmpty()) {
			BasicActivity.GET_PHOTO = true;
			try {
				// A device without a dialer makes this throw; the tap then ends silently, after
				// the listener was already told.
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMobile())));
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	public static class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		LinearLayout layoutEvent;
		TextView tvTitleNews;
		ImageView imgAvata;
		TextView tvTitle;
		TextView tvDes;
		TextView tvTerms;
		ImageView imgEmail;
		ImageView imgCall;
		private View webViewContainer;
		public WebView webView;
		/**
		 * The owning adapter, kept so clicks can reach its private email and dial steps.
		 */
		NewsAdapter adapter;

		@SuppressLint("SetJavaScriptEnabled")
		NewsViewHolder(View v, NewsAdapter parent) {
			super(v);
			adapter = parent;
			layoutEvent = (LinearLayout) v.findViewById(R.id.ll_event_adapter_weekenders);
			tvTitleNews = (TextView) v.findViewById(R.id.tv_title_weekenders);
			tvTitle = (TextView) v.findViewById(R.id.tv_title_adapter_weekenders);
			tvDes = (TextView) v.findViewById(R.id.tv_des_adapter_weekenders);
			tvTerms = (TextView) v.findViewById(R.id.tv_terms_adapter_weekenders);
			webViewContainer = v.findViewById(R.id.webViewContainer);
			webView = (WebView) v.findViewById(R.id.webView);
			// The embedded player needs JavaScript, and a plain WebViewClient keeps page
			// navigation inside this view instead of handing it to a browser.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			imgAvata = (ImageView) v.findViewById(R.id.img_adapter_weekenders);
			imgEmail = (ImageView) v.findViewById(R.id.img_email_adapter_weekends);
			imgEmail.setOnClickListener(this);
			imgCall = (ImageView) v.findViewById(R.id.img_phone_adapter_weekends);
			imgCall.setOnClickListener(this);
		}

		void setVideo(String videoId) {
			if (videoId == null || videoId.isEmpty()) {
				webViewContainer.setVisibility(View.GONE);
				return;
			}
			webViewContainer.setVisibility(View.VISIBLE);
			// The video id is placed into the embed address unchanged, and the YouTube base URL
			// below gives the page that origin.
			String html = "<html><body style=\"margin:0;background-color:#000000\">"
					+ "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/" + videoId
					+ "?playsinline=1\" frameborder=\"0\"></iframe></body></html>";
			webView.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
		}

		@Override
		public void onClick(View v) {
			NewsItem item = (NewsItem) v.getTag();
			// An icon whose row was never bound as a card has no tag, so the tap is ignored.
			if (item == null)
				return;
			switch (v.getId()) {
				case R.id.img_email_adapter_weekends:
					adapter.askEmail(item);
					break;
				case R.id.img_phone_adapter_weekends:
					adapter.call(item);
					break;
			}
		}
	}
}
