/*
 * Lists the JPEGs saved in the app's external-storage folder as a two-column grid and opens
 * Share_Activity for a tapped image. onCreate clears the static filePaths and refills it by
 * scanning the folder. The static recyclerView, imageView and adapter let other screens change the
 * list through update without holding a reference to this activity. When the list is empty, the
 * grid is hidden and imageView is shown in its place, and a banner ad is loaded on each resume,
 * in place of the last one, if the device was online at creation.
 */
package com.midevex.beggarphotosuit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Random;

public class ViewFilesActivity extends AppCompatActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	static RecyclerView recyclerView;
	Toolbar toolbar;
	public static ImageView imageView;

	/**
	 * Set to this activity in onCreate and used as the context for click intents.
	 */
	public static Context appContext;

	public static FileAdapter adapter;

	int screenWidth;
	int screenHeight;
	/**
	 * Shared across the process. The adapter, update and the click handlers all index into it, so
	 * grid positions are positions in this list.
	 */
	public static ArrayList<String> filePaths = new ArrayList<String>();

	File dir;

	NetworkChecker networkChecker;
	boolean online;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Shows the banner container, shrinks its spacer to dpToPx(5) and loads a new banner into the
	 * frame in place of any earlier one. Any exception, such as a missing view, is swallowed.
	 */
	private void loadBannerAd() {

		try {
			((LinearLayout) findViewById(R.id.banner_lay_viewfilet1)).setVisibility(View.VISIBLE);

			((RelativeLayout) findViewById(R.id.bannerspace_viewfile)).getLayoutParams().height = SplashActivity.
					dpToPx(5);

			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(getString(R.string.Banner_Ad_id));

			FrameLayout layout = (FrameLayout) findViewById(R.id.banner_viewfile);

			layout.removeAllViews();
			layout.addView(mAdView);

			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		catch(Exception e){}


	}

	/**
	 * Adds or removes one path, then refreshes the grid and swaps between the grid and the empty
	 * image. Removing a path not in the list changes nothing but still refreshes. If this activity
	 * was never created, the static views are null, the exception is swallowed and only the list
	 * changes.
	 */
	public static void  update(String filePath,boolean toBeRemoved){
		if(toBeRemoved)
			filePaths.remove(filePath);
		else
			filePaths.add(filePath);

		try{
			if(filePaths.size() == 0)
			{
				adapter.notifyDataSetChanged();
				recyclerView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
			else
			{
				Log.e("calling","from second");
				recyclerView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				imageView.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewfiles);

		appContext = this;

		networkChecker = new NetworkChecker(this);
		online = networkChecker.isConnectingToInternet();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight  = displaymetrics.heightPixels;

		toolbar = (Toolbar)findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);


		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewFilesActivity.this.finish();
			}
		});

		// Clearing first avoids duplicates from an earlier scan or from paths added through
		// update.
		filePaths.clear();
		dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getString(R.string.app_name));

		Log.e("  dates ", " Last modifyed date ---------"+new Date(dir.lastModified()).toString());

		// A missing folder leaves the list empty. Only names ending in .jpg are kept, in the order
		// File.list returns them, which is not guaranteed.
		if(dir.isDirectory()){
			String[] fileNames = dir.list();

			for(int i=0;i<fileNames.length;i++){

				if(fileNames[i].endsWith(".jpg"))
					filePaths.add(dir.toString()+"/"+ fileNames[i]);

			}
		}

		recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view2);

		imageView = (ImageView)findViewById(R.id.image);
		// The empty-state image is a square two thirds of the screen width, e.g. 720 px on a
		// 1080-px screen.
		imageView.getLayoutParams().width = (int)(screenWidth/1.5f);
		imageView.getLayoutParams().height = (int)(screenWidth/1.5f);

		adapter = new FileAdapter(this);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		recyclerView.setAdapter(adapter);

		// A tap passes the tapped path to Share_Activity without the index extra the editor sends.
		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(appContext,
				recyclerView, new RecyclerTouchListener.ItemClickListener() {

			@Override
			public void onClick(View view, int position) {
				Intent in = new Intent(appContext,Share_Activity.class);
				in.putExtra("temp_savedPath",filePaths.get(position));
				startActivity(in);
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));

		// The same empty-state switch as in update, done once for the initial scan.
		if(filePaths.size() == 0) {
			recyclerView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}
		else
		{
			Log.e("calling","from second");
			recyclerView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the same share intent as the grid's tap handler, indexing filePaths by position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		Intent in = new Intent(appContext,Share_Activity.class);
		in.putExtra("temp_savedPath",filePaths.get(position));
		startActivity(in);
	}

	/**
	 * Binds filePaths to grid cells, giving every cell the same height taken from
	 * SplashActivity.screenHeight.
	 */
	public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

		private Context context;

		private SparseArray<Double> heights;
		private final Random random;

		public FileAdapter(Context context) {

			heights = new SparseArray<Double>();
			this.context = context;

			random = new Random();

		}

		@Override
		public int getItemCount() {

			return filePaths.size();
		}

		@Override
		public void onBindViewHolder(FileViewHolder viewHolder, int i) {

			// Fixed height of screenHeight/2.5, e.g. 768 px on a 1920-px tall screen; Glide loads
			// the file path into it with stub and error images.
			viewHolder.image.getLayoutParams().height = (int)(SplashActivity.screenHeight/2.5);

			Glide.with(ViewFilesActivity.this)
					.load(filePaths.get(i)).placeholder(R.drawable.ic_stub).error(R.drawable.ic_launcher).into(viewHolder.image);

		}

		@Override
		public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.adapter_viewfiles, viewGroup, false);

			FileViewHolder fileViewHolder = new FileViewHolder(view);

			return fileViewHolder;
		}


		public class FileViewHolder extends RecyclerView.ViewHolder {

			private ImageView image;

			public FileViewHolder(View view) {
				super(view);
				this.image = (ImageView) view.findViewById(R.id.img_android1);

			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the online value from onCreate rather than a fresh check.
		if(online)
			loadBannerAd();
	}
}
