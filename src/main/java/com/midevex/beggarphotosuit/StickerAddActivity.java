/*
 * Lets the user lay sticker images over the current photo and save the combined picture as a JPEG.
 * onCreate shows AppData.resultBitmap and fills a horizontal strip with the stickerIds drawables.
 * Each tap on the strip adds a new ClipArt to mainLayout, and most touches run disableall, which
 * calls disableAll on every ClipArt. save() hides the toolbar and strip, captures mainLayout,
 * writes the file into the app folder on external storage, and registers it with the media scanner
 * and with ViewFilesActivity. It then shows an interstitial ad, shows a rate dialog, or goes
 * straight to openShareScreen, which relies on savedFile having been set by save().
 */
package com.midevex.beggarphotosuit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StickerAddActivity extends AppCompatActivity {

	Toolbar toolbar;
	RecyclerView galleryView;
	/**
	 * Display size in pixels, read once in onCreate and used to size the strip, the sticker cells,
	 * the saved image and the rate dialog.
	 */
	int screenWidth , screenHeight;
	/**
	 * Tells onResume whether to show the toolbar and strip. save() clears it at its start and sets
	 * it back only after the file write succeeds; a write that throws shows the bars itself.
	 */
	boolean uiVisible;
	StickerAdapter stickerAdapter;
	RelativeLayout mainLayout;
	RelativeLayout galleryLayout;
	ImageView editImage;
	ClipArt currentClipArt;
	NetworkChecker networkChecker;
	/**
	 * Network state sampled once in onCreate; ads are created and shown only when it was true.
	 */
	boolean online;

	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;

	String savedPath;
	/**
	 * Last file written by save(); openShareScreen reads its path.
	 */
	File savedFile ;
	/**
	 * Folder named after the app_name string under the external storage root, created in onCreate
	 * if absent; save() writes every image here.
	 */
	File saveDir;
	/**
	 * Set once the user taps the rate image, after which save() never shows the rate dialog again
	 * for this activity instance.
	 */
	boolean rateClicked = false;

	/**
	 * Activity-owned interstitial, created only when online and SplashActivity has no shared one.
	 * Its listener nulls this field and opens the share screen when the ad closes.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Counts saves made while online; it is reset only when the rate dialog is shown.
	 */
	int adCount;

	/**
	 * Drawable IDs for the sticker strip. An adapter position indexes straight into this array,
	 * both for the thumbnail and for the bitmap a tap decodes.
	 */
	int[] stickerIds = {R.drawable.bkglass1,R.drawable.bkglass2,R.drawable.bkglass3,R.drawable.bkglass5,R.drawable.bkglass4,
							R.drawable.bkglass6,R.drawable.bkglass7,R.drawable.bkglass8,R.drawable.bkglass9,
							R.drawable.hair1,R.drawable.hair2,R.drawable.hair3,R.drawable.hair4,R.drawable.hair5,R.drawable.hair6,R.drawable
							.hair7,R.drawable.hair8,R.drawable.hair9,R.drawable.hair10
							,R.drawable.eyepatch1,R.drawable.eyepatch2,R.drawable.eyepatch3,R.drawable.eyepatch4,R.drawable.eyepatch5,R.drawable
							.eyepatch6,R.drawable.eyepatch7,R.drawable.eyepatch8,R.drawable.eyepatch10

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_stkrs);


		uiVisible = true;

		toolbar = (Toolbar) findViewById(R.id.stkrToolbar);
		toolbar.setTitle(getResources().getString(R.string.edit));
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		networkChecker = new NetworkChecker(getApplicationContext());
		online = networkChecker.isConnectingToInternet();

		// Same folder path that ViewFilesActivity scans for saved JPEGs.
		saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));
		if (!saveDir.exists())
			saveDir.mkdirs();

		if(online) {
			// The shared ad from SplashActivity takes priority; a local one is loaded only when
			// the shared one does not exist.
			if (SplashActivity.interstitialAd == null) {
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_save));

				loadInterstitialAd();

				interstitialAd.setAdListener(new AdListener() {
					public void onAdClosed() {
						Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
						interstitialAd = null;
						openShareScreen();
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}
				});
			}
		}

		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

		editImage = (ImageView) findViewById(R.id.edit_img);

		// The image view keeps its layout content when no result bitmap was prepared.
		if(AppData.resultBitmap != null) {
			editImage.setImageBitmap(AppData.resultBitmap);
		}

		galleryLayout = (RelativeLayout) findViewById(R.id.gallery_layout);

		galleryLayout.getLayoutParams().width = screenWidth;
		galleryLayout.getLayoutParams().height = (int) (screenWidth / 2.0f);

		galleryView = (RecyclerView) findViewById(R.id.gal);
		galleryView.setLayoutManager(new StaggeredGridLayoutManager(
				1, StaggeredGridLayoutManager.HORIZONTAL));

		// This height replaces the half-width one set above, so the strip ends up a fifth of the
		// screen width tall, e.g. 216 px on a 1080-px wide screen.
		galleryLayout.getLayoutParams().height = (int) (screenWidth / 5f);

		galleryLayout.setVisibility(View.VISIBLE);


		disableall();
		// Raises the strip to the top of its parent's drawing order.
		galleryLayout.bringToFront();

		stickerAdapter = new StickerAdapter(stickerIds);
		galleryView.setAdapter(stickerAdapter);
		stickerAdapter.notifyDataSetChanged();

		// RecyclerTouchListener detects taps on the strip and reports the position of the touched
		// thumbnail.
		galleryView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
				galleryView, new RecyclerTouchListener.ItemClickListener() {

			@Override
			public void onClick(View view, int position) {
				// Deactivates every existing sticker before the new one is added.
				disableall();
				// Decodes the full drawable rather than the Glide thumbnail. Each tap creates a
				// new ClipArt, so tapping the same sticker twice adds two copies.
				Bitmap b = BitmapFactory.decodeResource(getResources(),stickerIds[position]);

				currentClipArt = new ClipArt(StickerAddActivity.this, b);

				currentClipArt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						disableall();
					}
				});

				mainLayout.addView(currentClipArt);
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));

		// Touching the photo area deactivates all stickers; returning false leaves the event
		// unconsumed.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				disableall();
				return false;
			}
		});


	}

	/**
	 * Walks only mainLayout's direct children and calls disableAll on those that are ClipArt,
	 * skipping any other view; nested views are not visited.
	 */
	public void disableall(){
        for (int count = 0; count < mainLayout.getChildCount(); count++) {

            if(mainLayout.getChildAt(count) instanceof ClipArt) {

                ClipArt rellayout = (ClipArt) mainLayout.getChildAt(count);
                rellayout.disableAll();
            }
        }
    }

	/**
	 * Colours every action-bar item title red by wrapping it in a span that covers the whole text.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.stkr_menu, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
			int end = spanString.length();

			spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, end, 0);
			item.setTitle(spanString);
		}
		return true;
	}

	/**
	 * Save starts the capture flow and Up closes the activity; either way the super result is
	 * returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

			case R.id.stkr_Save:
				save();
				break;


			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the bars hidden by save() unless uiVisible is still false from a save.
		if (uiVisible) {
			toolbar.setVisibility(View.VISIBLE);
			galleryLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing when AppData.sourceBitmap is null. Otherwise order matters: stickers are
	 * deactivated and both bars hidden before the drawing cache is read, so the capture holds only
	 * the photo and stickers.
	 */
	public void save() {

		if (AppData.sourceBitmap != null) {

			uiVisible = false;

			try {
				disableall();
			} catch (Exception e) {
			}

			toolbar.setVisibility(View.INVISIBLE);
			galleryLayout.setVisibility(View.INVISIBLE);

			mainLayout.setDrawingCacheEnabled(true);
			// Captures mainLayout as it is drawn now, then scales it to the full display size, so
			// the JPEG is always screenWidth by screenHeight whatever the layout's own size.
			Bitmap b = Bitmap.createBitmap(mainLayout.getDrawingCache());


				b = Bitmap.createScaledBitmap(b, screenWidth, screenHeight, true);

			String name = "Image_";

			SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy_HHmmss");

			Date d = Calendar.getInstance().getTime();

			// The pattern gives two-digit day, month, year, hour, minute and second. Two saves
			// within one second therefore get the same name, and the older file is deleted below.
			name = name + formatter.format(d);

			name = name + ".jpg";

			savedFile = new File(saveDir, name);
			if(savedFile.exists())
				savedFile.delete();

			FileOutputStream out = null;
			try {
				Log.e("msg", "try statement");
				out = new FileOutputStream(savedFile);
				// Quality 100 is the highest JPEG quality setting.
				b.compress(Bitmap.CompressFormat.JPEG, 100, out);
				Toast.makeText(this, "Image saved successfully", Toast.LENGTH_SHORT).show();
				out.flush();
				out.close();

				mainLayout.setDrawingCacheEnabled(false);
				savedPath = savedFile.getAbsolutePath();
				// Broadcasts the file to the media scanner so gallery apps list it.
				scanFile(savedFile);
				try {
					// Adds the path to ViewFilesActivity's static list. If that activity's views
					// do not exist, the failure is caught there or here, and the path is still in
					// the list.
					ViewFilesActivity.update(savedFile.getAbsolutePath(), false);
				} catch (Exception e) {
				}
				uiVisible = true;
			} catch (Exception e) {
				// Nothing was written, so there is nothing to share: the bars come back.
				Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
				toolbar.setVisibility(View.VISIBLE);
				galleryLayout.setVisibility(View.VISIBLE);
				return;
			}


			// Online saves try ads first. The shared SplashActivity ad is shown if loaded, with a
			// listener that opens sharing on close; otherwise the local ad is shown, whose
			// onCreate listener does the same. With no ad ready, the third counted save shows the
			// rate dialog unless rate was tapped, and any other save opens sharing directly.
			if(online)
			{
				adCount++;
				if(SplashActivity.interstitialAd != null && SplashActivity.interstitialAd.isLoaded()) {
					SplashActivity.interstitialAd.show();
					SplashActivity.interstitialAd.setAdListener(new AdListener() {
						public void onAdClosed() {
							Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
							openShareScreen();
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}
					});
				}
				else if(interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
				else
				{
					// Example: three online saves with no ad loaded give counts 1 and 2, which
					// open sharing, then 3, which resets the count to 0 and shows the dialog.
					if(adCount == 3 && !rateClicked) {
						adCount = 0;
						showRateDialog();
					}
					else
						openShareScreen();
				}
			}
			else
				openShareScreen();

		}
	}



	private void scanFile(File f) {
		Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(f);
		scanner.setData(uri);
		sendBroadcast(scanner);
	}

	/**
	 * Requests an ad for the local interstitial. A failure is printed and ignored, leaving the ad
	 * unloaded so save() falls through to its other branches.
	 */
	private void loadInterstitialAd() {
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds a custom rate dialog sized from screenWidth; on a 1080-px screen the rate image is
	 * 675 px square and the not-now image 540 px square.
	 */
	private void showRateDialog(){
		dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View dialogView = inflater.inflate(R.layout.dialog_rateus_edit,
				null);
		dialogBuilder.setView(dialogView);

		ImageView rateimage = (ImageView) dialogView.findViewById(R.id.rateimage);
		rateimage.getLayoutParams().width = (int)(screenWidth/1.6);
		rateimage.getLayoutParams().height = (int)(screenWidth/1.6);

		ImageView notnow = (ImageView) dialogView.findViewById(R.id.notnowImage);
		notnow.getLayoutParams().width = screenWidth/2;
		notnow.getLayoutParams().height = screenWidth/2;

		dialog = dialogBuilder.create();
		// Outside taps do not dismiss it, so the user must pick one of the two images.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Window window = dialog.getWindow();
		// Applied after show(), making the window a square of screenWidth/1.2, e.g. 900 px on a
		// 1080-px wide screen.
		window.setLayout((int) (screenWidth / 1.20), (int) (screenWidth / 1.20));

		rateimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Tapping rate opens the store page and skips the share screen.
				rateClicked = true;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			}
		});

		notnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openShareScreen();
			}
		});
	}

	/**
	 * Opens Share_Activity with index 1 and the saved path. savedFile must already be set by
	 * save(), and every caller here runs after a save.
	 */
	private void openShareScreen(){
		Intent in = new Intent(StickerAddActivity.this, Share_Activity.class);
		in.putExtra("index",1);
		in.putExtra("temp_savedPath",savedFile.getAbsolutePath());
		startActivity(in);
	}

	/**
	 * Feeds drawable IDs to the strip. Thumbnails load through Glide with a stub while loading and
	 * the launcher icon on error.
	 */
	public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

		LayoutInflater inflater =  (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int[] stickerIds ;

		StickerAdapter(int[] stickerIds){
			this.stickerIds = stickerIds;
		}

		@Override
		public int getItemCount() {
			return stickerIds.length;
		}

		@Override
		public void onBindViewHolder(StickerViewHolder holder, int position) {
			Glide.with(getApplicationContext())
					.load(stickerIds[position])
					.dontAnimate()
					.placeholder(R.drawable.ic_stub)
					.error(R.drawable.ic_launcher)
					.into(holder.image);

			holder.image.getLayoutParams().width = screenWidth/3;
			holder.image.getLayoutParams().height = screenHeight/3;


			holder.whitespace.getLayoutParams().width = screenWidth/3;
			holder.whitespace.getLayoutParams().height = screenHeight/3;
			// The whitespace cell is sized but then hidden, so no sticker cell shows that overlay.
			holder.whitespace.setVisibility(View.GONE);
			// Overwrites the third-of-screen size set above, so each thumbnail ends up a fifth of
			// the screen on each axis, e.g. 216x384 px on 1080x1920.
			holder.image.getLayoutParams().width = screenWidth/5;
			holder.image.getLayoutParams().height = screenHeight/5;
		}

		@Override
		public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = inflater.inflate(R.layout.adapter_suits_img, parent, false);
			StickerViewHolder viewHolder = new StickerViewHolder(v);

			return viewHolder;
		}

		class StickerViewHolder extends RecyclerView.ViewHolder{
			ImageView image;

			RelativeLayout whitespace;

			public StickerViewHolder(View itemView) {
				super(itemView);
				image = (ImageView) itemView.findViewById(R.id.ivPic);

				whitespace = (RelativeLayout) itemView.findViewById(R.id.whitespace_rel);
			}
		}
	}
}
