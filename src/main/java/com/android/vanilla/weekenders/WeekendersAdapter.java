/*
 * Renders the weekend list: position 0 as a title header, the last position as a blank spacer, and
 * every position between as an event card with picture, text and an optional embedded video in a
 * WebView. Each card's clickable views carry their WeekendersItem as a tag; the view holder's
 * click handler copies that item's fields into shared adapter fields (weekendId, title, mobile,
 * email, link, kindContact) before opening a dialog, so the dialogs and intent helpers read
 * whatever item was clicked last. Video pages are blanked when a holder is recycled and reloaded
 * when it is detached. Outgoing screens are preceded by setting BasicActivity.GET_PHOTO to true.
 */
package com.android.vanilla.weekenders;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogQuestion2;
import com.android.vanilla.customlayout.MyCustomDialogThreeOption;
import com.android.vanilla.customlayout.MyCustomDialogTwoOption;
import com.android.vanilla.tools.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class WeekendersAdapter extends RecyclerView.Adapter<WeekendersAdapter.WeekendersViewHolder> {

	private WeekendersAdapterEvent event;
	private ImageLoader mImgLoader;
	private DisplayImageOptions options;
	/**
	 * Set from the clicked item on every click; -1 only until the first click.
	 */
	private int weekendId = -1;
	private String title;
	private String mobile;
	private String email;
	private String link;
	/**
	 * 0 means the email path, 1 the call path; showQuestion reads it to pick the next dialog.
	 */
	private int kindContact = 0;

	/**
	 * Prefix joined directly with each item's image name to form the image URL.
	 */
	private String RootLinkImage = "https://api.events-app.example/Upload/Weekener/";

	WeekendersAdapter(Context context, List<WeekendersItem> listData) {
		this.context = context;
		this.listData = listData;
		this.mImgLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, and decoded as RGB_565 at 2 bytes per pixel to
		// cut memory.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	void setEventListener(WeekendersAdapterEvent event) {
		this.event = event;
	}

	interface WeekendersAdapterEvent {
		public void onItemClickSendEmail(String email, int itemId);

		public void onItemClickCall(String phone, int itemId);

	}

	@Override
	public int getItemCount() {
		return listData.size();
	}

	@Override
	public void onBindViewHolder(WeekendersViewHolder holder, int position) {
		// Tracks bound holders; onViewRecycled removes them again.
		visibleViewHolderList.add(holder);
		if (listData != null && listData.size() > 0) {
			// Header row: only the title text shows, and setVideo(null) hides the video area.
			if (position == 0) {
				holder.tvTitleWeekenders.setVisibility(View.VISIBLE);
				holder.layoutEvent.setVisibility(View.GONE);
				holder.tvTitleWeekenders.setText("Sex-Ed with\nAlex Sample");
				holder.tvTerms.setVisibility(View.GONE);
				holder.setVideo(null);
			} else {
				// Spacer row for the trailing placeholder: every part is hidden.
				if (position == listData.size() - 1) {
					holder.tvTitleWeekenders.setVisibility(View.GONE);
					holder.layoutEvent.setVisibility(View.GONE);
					holder.tvTerms.setVisibility(View.GONE);
					holder.setVideo(null);
				} else {
					holder.layoutEvent.setVisibility(View.VISIBLE);
					holder.tvTitleWeekenders.setVisibility(View.GONE);
					holder.tvTerms.setVisibility(View.GONE);

					WeekendersItem item = listData.get(position);
					holder.tvTitle.setText(item.getTitle());
					holder.tvDes.setText(item.getDescription());

					// Cleared first so a recycled view does not show the previous item's picture
					// while the new one loads.
					holder.imgAvata.setImageDrawable(null);
					mImgLoader.displayImage(RootLinkImage + item.getImageUrl(), holder.imgAvata,
							options);
					// The click handler reads the item back from these tags.
					holder.imgAvata.setTag(item);
					holder.imgEmail.setTag(item);
					holder.imgCall.setTag(item);

					// Null or empty id hides the video area; otherwise the embed page is loaded.
					holder.setVideo(item.getYoutubeId());
				}
			}
		}
	}

	@Override
	public WeekendersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_weekenders,
				parent, false);
		return new WeekendersViewHolder(view, this);
	}

	private List<WeekendersViewHolder> visibleViewHolderList = new ArrayList<>();

	@Override
	public void onViewRecycled(WeekendersViewHolder holder) {
		super.onViewRecycled(holder);
		visibleViewHolderList.remove(holder);
		// Loading a blank page unloads the embedded player of a holder being reused.
		holder.webView.loadUrl("about:blank");
	}

	@Override
	public void onViewAttachedToWindow(WeekendersViewHolder holder) {
		super.onViewAttachedToWindow(holder);
	}

	@Override
	public void onViewDetachedFromWindow(WeekendersViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		// Reloads the same video id, which restarts the embed page and drops any playback state.
		holder.reloadVideo();
	}

	/**
	 * Builds a send intent addressed to the current email field, with a fixed BCC and the current
	 * title as subject; with no app to handle it the exception is swallowed and nothing happens.
	 */
	private void sendEmail() {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		emailIntent.putExtra(Intent.EXTRA_BCC, new String[] { "support@events-app.example" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");
		try {
			context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (android.content.ActivityNotFoundException ex) {
		}
	}

	/**
	 * Three-option dialog for the current email: send now, copy to clipboard, or close.
	 */
	private void showSendEmail() {
		final MyCustomDialogThreeOption dialogEmail = new MyCustomDialogThreeOption(context, null, email,
				"Email Now", "Copy Email", "Cancel");

		dialogEmail.setEvent(new MyCustomDialogThreeOption.MyCustomDialogThreeOptionEvent() {

			@Override
			public void onClickOption2() {
				dialogEmail.dismiss();
				coppyText(email);
			}

			@Override
			public void onClickOption1() {
				dialogEmail.dismiss();
				// Set before leaving the app for the mail chooser.
				BasicActivity.GET_PHOTO = true;
				sendEmail();
			}

			@Override
			public void onClickOption3() {
				dialogEmail.dismiss();
			}
		});

		dialogEmail.show();
	}

	private void coppyText(String text) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		// Copies as plain text under the label "Copied".
		ClipData clip = ClipData.newPlainText("Copied", text);

		cm.setPrimaryClip(clip);
	}

	/**
	 * ACTION_CALL dials the current mobile number directly and needs the CALL_PHONE permission; a
	 * missing handler is ignored.
	 */
	private void call() {
		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mobile));
		try {
		   context.startActivity(intent);
		} catch (ActivityNotFoundException er) {
		}
	}

	/**
	 * Same three-option pattern as showSendEmail, for the current mobile number.
	 */
	private void showCall() {
		final MyCustomDialogThreeOption dialogCall = new MyCustomDialogThreeOption(context, null, mobile,
				"Call Now", "Copy Number", "Cancel");

		dialogCall.setEvent(new MyCustomDialogThreeOption.MyCustomDialogThreeOptionEvent() {

			@Override
			public void onClickOption2() {
				dialogCall.dismiss();
				coppyText(mobile);
			}

			@Override
			public void onClickOption1() {
				dialogCall.dismiss();
				BasicActivity.GET_PHOTO = true;
				call();
			}

			@Override
			public void onClickOption3() {
				dialogCall.dismiss();
			}
		});

		dialogCall.show();
	}

	/**
	 * Asks for agreement to the terms; agreeing opens the email dialog when kindContact is 0 or
	 * the call dialog when it is 1, and any other value does nothing.
	 */
	private void showQuestion() {
		final MyCustomDialogQuestion2 dialogQuestion = new MyCustomDialogQuestion2(
				context,
				null,
				"By booking this weekend, I agree to the Terms and Conditions",
				"Terms and Conditions", "I agree");
		dialogQuestion.setEvendialog(new EventDialog() {

			@Override
			public void onSubmit(int arg0) {
				dialogQuestion.dismiss();
				if (kindContact == 0) {
					//send email
					showSendEmail();
				} else if (kindContact ==1) {
					//call
					showCall();
				}
			}

			@Override
			public void onDismiss(int arg0) {

			}

			@Override
			public void onCancel() {
				dialogQuestion.dismiss();
				BasicActivity.GET_PHOTO = true;
				Tools.openWebURL(context, "https://events-app.example/WeekendersTermsConditions.html");
			}
		});
		dialogQuestion.show();
	}

	/**
	 * Holds one row's views and routes its clicks back to the owning adapter's fields and dialogs.
	 */
	public static class WeekendersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		LinearLayout layoutEvent;
		TextView tvTitleWeekenders;
		ImageView imgAvata;
		TextView tvTitle;
		TextView tvDes;
		TextView tvTerms;
		ImageView imgEmail;
		ImageView imgCall;
		private View webViewContainer;
		public WebView webView;
		WeekendersAdapter adapter;


		@SuppressLint("SetJavaScriptEnabled")
		WeekendersViewHolder(View v, WeekendersAdapter parent) {
			super(v);
			adapter = parent;
			layoutEvent = (LinearLayout) v.findViewById(R.id.ll_event_adapter_weekenders);
			tvTitleWeekenders = (TextView) v.findViewById(R.id.tv_title_weekenders);
			tvTitle = (TextView) v.findViewById(R.id.tv_title_adapter_weekenders);
			tvDes = (TextView) v.findViewById(R.id.tv_des_adapter_weekenders);

			tvTerms = (TextView) v.findViewById(R.id.tv_terms_adapter_weekenders);
			tvTerms.setOnClickListener(this);

			webViewContainer = v.findViewById(R.id.webViewContainer);
			webView = (WebView) v.findViewById(R.id.webView);
			WebSettings webSettings = webView.getSettings();
			// The embedded video page relies on JavaScript.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

			// Set required setting for video load in webview.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Lets the embedded player start media without a tap, on API 17 and above where
				// this setting exists.
				webSettings.setMediaPlaybackRequiresUserGesture(false);
			}

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false keeps navigation inside this WebView instead of handing it
					// to another app.
					return false;
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public Bitmap getDefaultVideoPoster() {
					// When the system has no default poster, a 1x1 bitmap is returned instead of
					// null.
					Bitmap bm = super.getDefaultVideoPoster();
					if (bm == null) {
						return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
					}
					return bm;
				}
			});

			imgAvata = (ImageView) v.findViewById(R.id.img_adapter_weekenders);
			imgAvata.setOnClickListener(this);
			imgEmail = (ImageView) v.findViewById(R.id.img_email_adapter_weekends);
			imgEmail.setOnClickListener(this);
			imgCall = (ImageView) v.findViewById(R.id.img_phone_adapter_weekends);
			imgCall.setOnClickListener(this);
		}

		/**
		 * Remembers the last id passed to setVideo so reloadVideo can load it again.
		 */
		private String loadingVideoId = null;

		void reloadVideo() {
			setVideo(loadingVideoId);
		}

		/**
		 * Shows or hides the video area and, for a non-empty id, writes an HTML page with a
		 * full-size embed iframe for that id.
		 */
		void setVideo(String videoId) {
			loadingVideoId = videoId;
			if (videoId == null || videoId.isEmpty()) {
				webViewContainer.setVisibility(View.GONE);
				return;
			}

			webViewContainer.setVisibility(View.VISIBLE);
			String VISION_DATA =
					"<!DOCTYPE html>\n" +
							"<html>\n" +
							"    <style type=\"text/css\">\n" +
							"        html, body {\n" +
							"            height: 100%;\n" +
							"            width: 100%;\n" +
							"            margin: 0;\n" +
							"            padding: 0;\n" +
							"            background-color: #000000;\n" +
							"            overflow: hidden;\n" +
							"            position: fixed;\n" +
							"        }\n" +
							"    </style>\n" +
							"\n" +
							"    <head>\n" +
							"        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n" +
							"    </head>\n" +
							"\n" +
							"    <body>\n" +
							"        <iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/" + videoId + "?playsinline=1\" frameborder=\"0\" allow=\"accelerometer; autoplay; encrypted-media; gyroscope; picture-in-picture\"></iframe>\n" +
							"    </body>\n" +
							"</html>\n";

			// The base URL gives the page a web origin rather than a blank one.
			webView.loadDataWithBaseURL("https://www.youtube.com", VISION_DATA, "text/html", "utf-8", null);
		}

		@Override
		public void onClick(View v) {
			WeekendersItem item;
			switch (v.getId()) {
				// Avatar click: copies all fields of the tapped item into the adapter, then offers
				// to open its link.
				case R.id.img_adapter_weekenders:
					item = (WeekendersItem) v.getTag();
					adapter.weekendId = item.getId();
					adapter.mobile = item.getMobile();
					adapter.email = item.getEmail();
					adapter.title = item.getTitle();
					adapter.link = item.getLinkUrl();

					final MyCustomDialogTwoOption dialogTwoOption = new MyCustomDialogTwoOption(adapter.context, "Open link", "Cancel");

					dialogTwoOption.setEvent(new MyCustomDialogTwoOption.MyCustomDialogTwoOptionEvent() {

						@Override
						public void onClickOption2() {
							dialogTwoOption.dismiss();
						}

						@Override
						public void onClickOption1() {
							dialogTwoOption.dismiss();
							Tools.openWebURL(adapter.context, adapter.link);
						}
					});

					dialogTwoOption.show();
					break;

				case R.id.img_email_adapter_weekends:
					// Email path: records kindContact 0 and the item's id, email and title, then
					// opens the email dialog.
					adapter.kindContact = 0;

					item = (WeekendersItem) v.getTag();
					adapter.weekendId = item.getId();
					adapter.email = item.getEmail();
					adapter.title = item.getTitle();

					adapter.showSendEmail();
					break;

				case R.id.img_phone_adapter_weekends:
					// Phone path: records kindContact 1 and the item's id, number and link, then
					// opens the link; with a null or empty link nothing opens.
					adapter.kindContact = 1;

					item = (WeekendersItem) v.getTag();
					adapter.weekendId = item.getId();
					adapter.mobile = item.getMobile();
					adapter.link = item.getLinkUrl();

					if (adapter.link != null && !adapter.link.isEmpty()) {
						Tools.openWebURL(adapter.context, adapter.link);
					}
					break;

				case R.id.tv_terms_adapter_weekenders:
					// Flag set before leaving for the terms page in the browser.
					BasicActivity.GET_PHOTO = true;
					Tools.openWebURL(adapter.context, "https://events-app.example/WeekendersTermsConditions.html");
					break;
			}

		}
	}

	/**
	 * Same list object the activity owns and refills.
	 */
	private List<WeekendersItem> listData;
	private Context context;
}
