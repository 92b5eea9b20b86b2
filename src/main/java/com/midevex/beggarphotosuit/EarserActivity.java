/*
 * Runs a full-screen eraser editor: a custom view shows the shared source bitmap scaled to cover
 * the screen, and touches either pan, pinch-zoom and rotate the image, or draw on a working copy.
 * Toolbar buttons route through click() to pick a tool on that view: clear pixels, paint the
 * source pixels back, flood-clear a color region, pan/zoom, undo or redo. Manual strokes push
 * bitmap snapshots onto a static history list, and undo/redo move entries between that list and a
 * redo list before redrawing the newest one. Saving hands the working bitmap back through AppData
 * to the editing screen.
 */
package com.midevex.beggarphotosuit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.beggarphotosuit.floodfill.FloodFillTask;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class EarserActivity extends AppCompatActivity {

	Toolbar toolbar;

	RelativeLayout optionLayout;

	int screenWidth, screenHeight;

	LinearLayout seekbarLayout;

	Button autoButton, undoButton, redoButton, zoomButton, eraseButton,
			settingsButton;

	/**
	 * Static, so useinvalidate() can append to it without an instance; it lives as long as the
	 * class, not the activity. After setBitmap its first entry is workBitmap itself, and later
	 * entries are copies.
	 */
	static ArrayList<Bitmap> bitmapHistory = new ArrayList<Bitmap>();
	/**
	 * Redo stack: undo() pushes here, redo() pops from the end, and any new stroke empties it.
	 */
	ArrayList<Bitmap> undoneBitmaps = new ArrayList<Bitmap>();

	SeekBar spaceSeekBar, sizeSeekBar;

	TextView eraseText, repairText, undoText, redoText, zoomText, autoText;

	/**
	 * Static so the static useinvalidate() can reach it; onCreate replaces it on each creation.
	 */
	static EraserView eraserView;

	/**
	 * Both bars share this listener and tell themselves apart by view id; every change redraws the
	 * view so the cursor ring reflects it at once.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {

			switch (seekBar.getId()) {

				case R.id.seekBar_space:
					// Progress 50 gives a 100 px gap between the finger and the brush point.
					eraserView.cursorOffset = progress * 2;

					break;
				case R.id.seekBar_size:
					// Values of 10 or less are ignored, so the brush keeps its last size. Progress
					// 40 gives a 40 px stroke, a 20 px cursor radius and a 40 px ring.
					if (progress > 10) {
						eraserView.eraserPaint.setStrokeWidth(progress);
						eraserView.cursorRadius = (progress * 1.0f / 2.0f);
						eraserView.brushSize = progress;
					}
					break;

			}

			eraserView.invalidate();

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	boolean connected;

	NetworkChecker networkChecker;

	/**
	 * Builds a banner in code, swaps it into its container and requests an ad; any exception is
	 * caught and ignored.
	 */
	private void loadBannerAd() {
		try {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.banner_lay_earser);
			linearLayout.setVisibility(View.VISIBLE);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.bannerspace_earser);
			relativeLayout.getLayoutParams().height = SplashActivity
					.dpToPx(5);

			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(getString(R.string.Banner_Ad_id));
			FrameLayout adContainer = (FrameLayout) findViewById(R.id.banner_earser);
			adContainer.removeAllViews();
			adContainer.addView(adView);
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			adView.loadAd(adRequest);
		} catch (Exception exception) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.actiivty_earser);
		toolbar = (Toolbar) findViewById(R.id.earseToolbar);
		toolbar.setTitle(getResources().getString(R.string.earser));

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		networkChecker = new NetworkChecker(getApplicationContext());
		// Connectivity is checked once here; onResume reuses this result instead of checking
		// again.
		connected = networkChecker.isConnectingToInternet();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		eraseText = (TextView) findViewById(R.id.erasetext);
		repairText = (TextView) findViewById(R.id.repairtext);
		undoText = (TextView) findViewById(R.id.undotext);
		redoText = (TextView) findViewById(R.id.redotext);
		zoomText = (TextView) findViewById(R.id.zoomtext);
		autoText = (TextView) findViewById(R.id.autotext);

		seekbarLayout = (LinearLayout) findViewById(R.id.seekbarLayout);
		seekbarLayout.getLayoutParams().height = screenHeight / 10;

		autoButton = (Button) findViewById(R.id.auto);
		// Each tool button is a square one tenth of the screen width, e.g. 108×108 px on a 1080 px
		// wide screen.
		autoButton.getLayoutParams().width = screenWidth / 10;
		autoButton.getLayoutParams().height = screenWidth / 10;

		undoButton = (Button) findViewById(R.id.undo);
		undoButton.getLayoutParams().width = screenWidth / 10;
		undoButton.getLayoutParams().height = screenWidth / 10;

		redoButton = (Button) findViewById(R.id.redo);
		redoButton.getLayoutParams().width = screenWidth / 10;
		redoButton.getLayoutParams().height = screenWidth / 10;

		zoomButton = (Button) findViewById(R.id.zoom);
		zoomButton.getLayoutParams().width = screenWidth / 10;
		zoomButton.getLayoutParams().height = screenWidth / 10;

		eraseButton = (Button) findViewById(R.id.earse);
		eraseButton.getLayoutParams().width = screenWidth / 10;
		eraseButton.getLayoutParams().height = screenWidth / 10;

		settingsButton = (Button) findViewById(R.id.settings);
		settingsButton.getLayoutParams().width = screenWidth / 10;
		settingsButton.getLayoutParams().height = screenWidth / 10;

		// Zoom starts highlighted because the view starts untoggled, where touches pan and zoom.
		zoomButton.setBackgroundResource(R.drawable.zoom_on);
		zoomText.setTextColor(Color.parseColor("#FFFFFF"));

		optionLayout = (RelativeLayout) findViewById(R.id.opt_lay);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		eraserView = new EraserView(EarserActivity.this);
		optionLayout.addView(eraserView, lp);

		spaceSeekBar = (SeekBar) findViewById(R.id.seekBar_space);
		sizeSeekBar = (SeekBar) findViewById(R.id.seekBar_size);
		// The listener is attached only afterwards, so these initial values never reach the view,
		// which keeps its own defaults for offset and size.
		sizeSeekBar.setProgress(50);
		spaceSeekBar.setProgress(50);
		seekbarState(false);
		spaceSeekBar.setOnSeekBarChangeListener(seekListener);
		sizeSeekBar.setOnSeekBarChangeListener(seekListener);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.earser_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.reset1:
				eraserView.reset();
				break;
			case R.id.savebutton1:
				// Saves the working bitmap, with all erasing and repairs, not the untouched
				// source.
				AppData.sourceBitmap = EarserActivity.eraserView.workBitmap;
				// When editing launched this screen for a crop, saving clears the flag and closes
				// this screen, so that editing screen resumes instead of a new one opening.
				if (EditingActivity.photoPicked) {
					EditingActivity.photoPicked = false;
					finish();
				} else {
					Intent intent = new Intent(EarserActivity.this,
							EditingActivity.class);
					startActivity(intent);
				}
				break;
			case android.R.id.home:
				finish();
				break;

		}
		// The home, reset and save cases are handled above; the parent's result is returned for
		// all items.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (connected) {
			loadBannerAd();
		}
	}

	/**
	 * INVISIBLE, not GONE, keeps the bars' space in the layout so the view does not shift when
	 * they show.
	 */
	public void seekbarState(boolean state) {

		if (state) {
			seekbarLayout.setVisibility(View.VISIBLE);
		} else
			seekbarLayout.setVisibility(View.INVISIBLE);

	}

	/**
	 * The tool buttons' shared click handler. Each case highlights one tool in white, greys the
	 * rest, shows the bars only for the drawing tools, then switches the view's mode.
	 */
	public void click(View view) {

		// Tools change only once a source bitmap has been loaded.
		if (EarserActivity.eraserView.originalBitmap != null) {

			switch (view.getId()) {

				case R.id.earseLayout:
					seekbarState(true);
					eraseButton.setBackgroundResource(R.drawable.erase_on);
					eraseText.setTextColor(Color.parseColor("#FFFFFF"));
					repairText.setTextColor(Color.parseColor("#666972"));
					undoText.setTextColor(Color.parseColor("#666972"));
					redoText.setTextColor(Color.parseColor("#666972"));
					zoomText.setTextColor(Color.parseColor("#666972"));
					autoText.setTextColor(Color.parseColor("#666972"));

					autoButton.setBackgroundResource(R.drawable.auto_off);
					redoButton.setBackgroundResource(R.drawable.redo_off);
					settingsButton.setBackgroundResource(R.drawable.repair_off);
					undoButton.setBackgroundResource(R.drawable.undo_off);
					zoomButton.setBackgroundResource(R.drawable.zoom_off);

					EarserActivity.eraserView.eraser();

					break;

				case R.id.settingsLayout: // repair

					seekbarState(true);

					eraseButton.setBackgroundResource(R.drawable.erase_off);
					eraseText.setTextColor(Color.parseColor("#666972"));
					repairText.setTextColor(Color.parseColor("#FFFFFF"));
					undoText.setTextColor(Color.parseColor("#666972"));
					redoText.setTextColor(Color.parseColor("#666972"));
					zoomText.setTextColor(Color.parseColor("#666972"));
					autoText.setTextColor(Color.parseColor("#666972"));

					autoButton.setBackgroundResource(R.drawable.auto_off);
					redoButton.setBackgroundResource(R.drawable.redo_off);
					settingsButton.setBackgroundResource(R.drawable.repair_on);
					undoButton.setBackgroundResource(R.drawable.undo_off);
					zoomButton.setBackgroundResource(R.drawable.zoom_off);

					EarserActivity.eraserView.repair();

					break;

				case R.id.autoLayout:
					seekbarState(true);
					eraseButton.setBackgroundResource(R.drawable.erase_off);
					eraseText.setTextColor(Color.parseColor("#666972"));
					repairText.setTextColor(Color.parseColor("#666972"));
					undoText.setTextColor(Color.parseColor("#666972"));
					redoText.setTextColor(Color.parseColor("#666972"));
					zoomText.setTextColor(Color.parseColor("#666972"));
					autoText.setTextColor(Color.parseColor("#FFFFFF"));

					autoButton.setBackgroundResource(R.drawable.auto_on);
					redoButton.setBackgroundResource(R.drawable.redo_off);
					settingsButton.setBackgroundResource(R.drawable.repair_off);
					undoButton.setBackgroundResource(R.drawable.undo_off);
					zoomButton.setBackgroundResource(R.drawable.zoom_off);

					EarserActivity.eraserView.autoSet();
					break;

				case R.id.zoomLayout:
					seekbarState(false);
					eraseButton.setBackgroundResource(R.drawable.erase_off);
					eraseText.setTextColor(Color.parseColor("#666972"));
					repairText.setTextColor(Color.parseColor("#666972"));
					undoText.setTextColor(Color.parseColor("#666972"));
					redoText.setTextColor(Color.parseColor("#666972"));
					zoomText.setTextColor(Color.parseColor("#FFFFFF"));
					autoText.setTextColor(Color.parseColor("#666972"));

					autoButton.setBackgroundResource(R.drawable.auto_off);
					redoButton.setBackgroundResource(R.drawable.redo_off);
					settingsButton.setBackgroundResource(R.drawable.repair_off);
					undoButton.setBackgroundResource(R.drawable.undo_off);
					zoomButton.setBackgroundResource(R.drawable.zoom_on);

					EarserActivity.eraserView.zoom();
					break;

				case R.id.undoLayout:
					seekbarState(false);
					eraseButton.setBackgroundResource(R.drawable.erase_off);
					eraseText.setTextColor(Color.parseColor("#666972"));
					repairText.setTextColor(Color.parseColor("#666972"));
					undoText.setTextColor(Color.parseColor("#FFFFFF"));
					redoText.setTextColor(Color.parseColor("#666972"));
					zoomText.setTextColor(Color.parseColor("#666972"));
					autoText.setTextColor(Color.parseColor("#666972"));

					autoButton.setBackgroundResource(R.drawable.auto_off);
					redoButton.setBackgroundResource(R.drawable.redo_off);
					settingsButton.setBackgroundResource(R.drawable.repair_off);
					undoButton.setBackgroundResource(R.drawable.undo_on);
					zoomButton.setBackgroundResource(R.drawable.zoom_off);

					EarserActivity.eraserView.undo();

					break;
				case R.id.redoLayout:
					seekbarState(false);
					eraseButton.setBackgroundResource(R.drawable.erase_off);
					eraseText.setTextColor(Color.parseColor("#666972"));
					repairText.setTextColor(Color.parseColor("#666972"));
					undoText.setTextColor(Color.parseColor("#666972"));
					redoText.setTextColor(Color.parseColor("#FFFFFF"));
					zoomText.setTextColor(Color.parseColor("#666972"));
					autoText.setTextColor(Color.parseColor("#666972"));

					autoButton.setBackgroundResource(R.drawable.auto_off);
					redoButton.setBackgroundResource(R.drawable.redo_on);
					settingsButton.setBackgroundResource(R.drawable.repair_off);
					undoButton.setBackgroundResource(R.drawable.undo_off);
					zoomButton.setBackgroundResource(R.drawable.zoom_off);

					EarserActivity.eraserView.redo();

					break;

			}

		}

		// Drawing maps view-space paths into bitmap space through inverseMatrix, so it is rebuilt
		// here from the current imageMatrix, which panning may have changed since it was last set.
		if (EarserActivity.eraserView.isToggle()
				&& EarserActivity.eraserView.workBitmap != null) {
			EarserActivity.eraserView.imageMatrix
					.invert(EarserActivity.eraserView.inverseMatrix);
		}

	}

	/**
	 * Owns the displayed image, the working bitmap it draws into, and the view-to-bitmap
	 * transform. It decides per touch whether to draw or to move the image, based on toggled.
	 */
	public class EraserView extends View {

		/**
		 * Unchanged source pixels: the repair shader samples it, and it is redrawn when the
		 * history is down to one entry or empty.
		 */
		private Bitmap originalBitmap;

		Canvas drawCanvas;
		/**
		 * Working bitmap that strokes and flood fills change; drawCanvas draws into it and onDraw
		 * shows it through imageMatrix.
		 */
		Bitmap workBitmap;
		private int viewWidth;
		private int viewHeight;
		int brushSize = 50;
		boolean autoMode = false;
		boolean toggled = false;

		Paint dotPaint;
		Paint ringPaint;
		Paint crosshairPaint;

		public Matrix imageMatrix = new Matrix();
		public Matrix savedMatrix = new Matrix();

		/**
		 * 0 means no gesture, 1 one-finger pan, 2 two-finger pinch and rotate.
		 */
		int touchMode = 0;
		PointF downPoint = new PointF();
		PointF midPoint = new PointF();

		/**
		 * Finger spacing when the pinch began; later spacings are divided by it to get the scale.
		 */
		float startDistance = 1f;
		float pointerCoords[] = null;
		float startAngle = 0;
		float currentAngle = 0;
		/**
		 * Vertical gap between the finger and the brush point, in view pixels; the space bar sets
		 * it to twice its progress.
		 */
		int cursorOffset = 140;
		float cursorRadius = 10;
		float zoomScale = 0;
		float cursorX = 50;
		float cursorY = 100;

		/**
		 * Maps view coordinates to bitmap coordinates; onDraw installs it on drawCanvas so paths
		 * touched in view space land on the right bitmap pixels.
		 */
		Matrix inverseMatrix;

		Path strokePath;
		Paint eraserPaint, fillPaint;

		ProgressDialog loadingDialog;

		public EraserView(Context context) {
			super(context);

			loadingDialog = new ProgressDialog(context);
			loadingDialog.setTitle("Loading Data...");
			loadingDialog.setMessage("Its loading....");
			loadingDialog.setCancelable(false);

			// Eraser mode settings: a round-joined stroke whose CLEAR transfer mode makes every
			// pixel it covers transparent.
			eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			eraserPaint.setStyle(Paint.Style.STROKE);
			eraserPaint.setColor(Color.TRANSPARENT);
			eraserPaint.setDither(true);
			eraserPaint.setStrokeJoin(Paint.Join.ROUND);
			eraserPaint.setStrokeWidth(cursorRadius * 2);
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

			fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(Color.RED);
			fillPaint.setStrokeWidth(5);

			strokePath = new Path();

			eraseIcon = BitmapFactory.decodeResource(
					EarserActivity.this.getResources(), R.drawable.erase);

			iconMatrix = new Matrix();

			dotPaint = new Paint();
			dotPaint.setAntiAlias(true);
			dotPaint.setColor(Color.GREEN);
			dotPaint.setStyle(Paint.Style.FILL);

			ringPaint = new Paint();
			ringPaint.setAntiAlias(true);
			ringPaint.setColor(Color.RED);
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(7);

			crosshairPaint = new Paint();
			crosshairPaint.setAntiAlias(true);
			crosshairPaint.setColor(Color.RED);
			crosshairPaint.setStyle(Paint.Style.STROKE);
			crosshairPaint.setStrokeWidth(3);

		}

		/**
		 * Angle in degrees of the line from the second pointer to the first, from -180 to 180;
		 * pinch rotation uses the change in this angle.
		 */
		private float angleBetween(MotionEvent event) {
			double delta_x = (event.getX(0) - event.getX(1));
			double delta_y = (event.getY(0) - event.getY(1));
			double radians = Math.atan2(delta_y, delta_x);
			return (float) Math.toDegrees(radians);
		}

		@SuppressLint("NewApi")
		private void showResetDialog() {
			AlertDialog.Builder adb;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				adb = new AlertDialog.Builder(EarserActivity.this,
						android.R.style.Theme_Material_Dialog_Alert);
			else {
				adb = new AlertDialog.Builder(EarserActivity.this);
			}

			adb.setTitle("Reset");
			adb.setMessage("Do you want to Reset?");
			adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					// Reset empties both stacks and leaves the source as the only history entry,
					// so reErase() sees one entry and redraws the source.
					undoneBitmaps.clear();
					bitmapHistory.clear();

					bitmapHistory.add(originalBitmap);
					reErase();
					invalidate();
					dialog.dismiss();
				}
			});
			adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			adb.create().show();

		}

		/**
		 * Each stroke starts a fresh path; lastX and lastY seed the smoothing in extendStroke and
		 * the flood point in finishStroke.
		 */
		private void startStroke(float touchX, float touchY) {

			strokePath.reset();
			strokePath.moveTo(touchX, touchY);
			lastX = touchX;
			lastY = touchY;

		}

		private void computeMidpoint(PointF midPoint, MotionEvent event) {
			midPoint.set(
					(event.getX(0) + event.getX(1)) / 2,
					(event.getY(0) + event.getY(1)) / 2
			);
		}

		/**
		 * Straight-line distance between the first two pointers.
		 */
		@SuppressLint("FloatMath")
		private float spacing(MotionEvent event) {
			float touchX = event.getX(0) - event.getX(1);
			float touchY = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(touchX * touchX + touchY * touchY);
		}

		/**
		 * Called on finger lift in drawing modes. Manual strokes are committed and snapshotted;
		 * auto mode uses the last point to seed a flood fill instead and records no snapshot here.
		 */
		private void finishStroke() {

			// In manual mode the stroke is drawn on the bitmap as it goes; its last segment is
			// drawn here before the snapshot copy for undo is recorded.
			if (!autoMode) {

				strokePath.lineTo(lastX, lastY);
				// drawCanvas still carries inverseMatrix from onDraw, so the view-space path is
				// drawn in bitmap coordinates.
				drawCanvas.drawPath(strokePath, eraserPaint);

				bitmapHistory.add(workBitmap.copy(workBitmap.getConfig(), false));

				strokePath.reset();
			} else {

				if (workBitmap != null) {

					// Map the touch point from view space back into bitmap space
					Matrix drawInvert = new Matrix();
					imageMatrix.invert(drawInvert);

					final float[] floodPoints = new float[2];
					drawInvert.mapPoints(floodPoints, new float[]{lastX, lastY});

					// The point must lie strictly inside the bitmap; a point at exactly 0, or past
					// the right or bottom edge, only shows the toast.
					if (!(floodPoints[0] < workBitmap.getWidth() && floodPoints[1] < workBitmap
							.getHeight())
							|| !(floodPoints[0] > 0 && floodPoints[1] > 0)) {
						Toast.makeText(getContext(),
								"choose image touch points properly",
								Toast.LENGTH_SHORT).show();

					} else {
						int targetColor = workBitmap.getPixel(
								(int) floodPoints[0], (int) floodPoints[1]);

						// Seeding on an already transparent pixel would clear nothing, so no fill
						// is started there.
						if (targetColor != Color.TRANSPARENT) {

							try {
								// Passes the working bitmap, the seed pixel, its color and
								// transparent as the replacement to FloodFillTask, with the
								// loading dialog, and starts it.
								FloodFillTask floodFiller = new FloodFillTask(
										loadingDialog, new Runnable() {
									public void run() {

									}

								},

										workBitmap, new Point(
										(int) floodPoints[0],
										(int) floodPoints[1]), targetColor,
										Color.TRANSPARENT);

								floodFiller.start();

							} catch (Exception e) {
							}
						}

					}

				}

			}

		}

		/**
		 * Moves under 4 px on both axes are ignored. Otherwise a quadratic curve uses the previous
		 * point as control and ends at the midpoint: from (100,100), a touch at (110,100) curves
		 * to (105,100), and finishStroke later draws the last half.
		 */
		private void extendStroke(float touchX, float touchY) {

			float dX = Math.abs(touchX - lastX);
			float dY = Math.abs(touchY - lastY);
			if (dX >= 4 || dY >= 4) {

				strokePath.quadTo(
						lastX,
						lastY,
						(lastX + touchX) / 2,
						(lastY + touchY) / 2
				);
				lastX = touchX;
				lastY = touchY;
			}
		}

		/**
		 * Runs on every size change, so it rebuilds the working bitmap and transform and drops all
		 * undo and redo entries.
		 */
		private void setBitmap(Bitmap bitmap) {

			originalBitmap = bitmap;

			bitmapHistory.add(originalBitmap);

			workBitmap = Bitmap.createBitmap(
					bitmap.getWidth(),
					bitmap.getHeight(),
					Bitmap.Config.ARGB_8888
			);

			// With a 1080×1500 view and a 540×1000 bitmap the ratios are 2.0 and 1.5, so the image
			// is scaled by 2.0 and shows 1080×2000, overflowing the view vertically.
			float scaleW = viewWidth * 1.0f / (bitmap.getWidth() * 1.0f);
			float scaleH = viewHeight * 1.0f / (bitmap.getHeight() * 1.0f);

			// Use the larger of the two ratios so the image covers the view
			float scalingFactor = scaleW > scaleH ? scaleW : scaleH;

			imageMatrix.setScale(scalingFactor, scalingFactor);

			// drawCanvas writes into workBitmap, which starts as a pixel copy of the source.
			drawCanvas = new Canvas(workBitmap);

			inverseMatrix = new Matrix();
			imageMatrix.invert(inverseMatrix);

			drawCanvas.drawBitmap(bitmap, 0, 0, null);

			// The shader's local matrix is a copy of imageMatrix, so later panning does not move
			// it; repair() rebuilds it from the current matrix.
			repairShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			repairShader.setLocalMatrix(new Matrix(imageMatrix));

			bitmapHistory.clear();
			undoneBitmaps.clear();

			// The only remaining entry is workBitmap itself, not a copy, so it reflects later
			// strokes.
			bitmapHistory.add(workBitmap);

			invalidate();
		}

		/**
		 * Auto mode keeps drawing input on, but strokes are not painted; only the lift point
		 * matters, as a flood-fill seed.
		 */
		public void autoSet() {
			autoMode = true;
			setToggle(true);

			invalidate();
		}

		/**
		 * Restores plain clearing: CLEAR transfer mode and no repair shader.
		 */
		public void eraser() {
			autoMode = false;
			setToggle(true);
			eraserPaint.setColor(Color.TRANSPARENT);
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			eraserPaint.setShader(null);
		}

		public boolean isToggle() {
			return toggled;
		}

		/**
		 * Shows the working bitmap through imageMatrix and, in drawing modes, first paints the
		 * current path into it and then draws the cursor marks.
		 */
		@Override
		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);

			if (workBitmap != null) {

				canvas.drawColor(Color.TRANSPARENT);

				canvas.drawBitmap(workBitmap, imageMatrix, null);

				if (toggled) {

					overlayX = cursorX;
					overlayY = cursorY - cursorOffset;

					zoomScale = (cursorRadius * 2) * 1.0f
							/ (eraseIcon.getWidth() * 1.0f);
					iconMatrix.setScale(zoomScale, zoomScale);
					iconMatrix.postTranslate(overlayX - cursorRadius, overlayY
							- cursorRadius);

					// Replaces whatever matrix reErase left on the canvas, so paths are mapped
					// into bitmap coordinates.
					drawCanvas.setMatrix(inverseMatrix);

					if (!autoMode) {
						// The whole path so far is repainted each frame while it grows; clearing
						// or repainting the same pixels again gives the same result, so the erase
						// shows live as the finger moves.
						drawCanvas.drawPath(strokePath, eraserPaint);
					}
					// Red ring with a diameter of brushSize, plus crosshairs, at the brush point.
					canvas.drawCircle(cursorX, cursorY, (brushSize / 2),
							ringPaint);
					// Green dot at the finger, cursorOffset below the brush point.
					canvas.drawCircle(cursorX, cursorY + cursorOffset, 10,
							dotPaint);
					canvas.drawLine(cursorX - brushSize / 2, cursorY, cursorX
							+ brushSize / 2, cursorY, crosshairPaint);
					canvas.drawLine(cursorX, cursorY - brushSize / 2, cursorX,
							cursorY + brushSize / 2, crosshairPaint);

				}

			} else {

				eraserPaint.setTextSize(50);
				canvas.drawText("No image", viewWidth / 4, viewHeight / 2,
						eraserPaint);

			}

		}

		@Override
		protected void onSizeChanged(int widthNew, int heightNew, int widthOld,
									 int heightOld) {

			super.onSizeChanged(widthNew, heightNew, widthOld, heightOld);

			viewWidth = widthNew;
			viewHeight = heightNew;

			// Sizing depends on the view's final dimensions, so the bitmap is loaded here rather
			// than in the constructor.
			setBitmap(AppData.sourceBitmap);

		}

		private float lastX, lastY;

		private Shader repairShader;
		float overlayX, overlayY;
		private Bitmap eraseIcon;
		private Matrix iconMatrix;

		/**
		 * Always returns true, so the view receives the whole gesture, and redraws after every
		 * event.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The brush cursor is drawn cursorOffset pixels above the finger
			cursorX = event.getX();
			cursorY = event.getY() - cursorOffset;

			float advanceX = cursorX;
			float advanceY = cursorY;

			switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					if (toggled) {
						// A new stroke discards anything that could be redone.
						if (!undoneBitmaps.isEmpty()) {

							undoneBitmaps.clear();

						}
						startStroke(advanceX, advanceY);

					} else {
						// Panning works from a snapshot of the matrix and the down point, so each
						// move sets an absolute offset instead of adding up deltas.
						savedMatrix.set(imageMatrix);
						downPoint.set(event.getX(), event.getY());
						touchMode = 1;
					}
					break;

				case MotionEvent.ACTION_POINTER_DOWN:

					if (!toggled) {
						// Fingers 10 px apart or closer are too close to give a stable ratio, so
						// pinch mode is not entered.
						startDistance = spacing(event);
						if (startDistance > 10f) {
							savedMatrix.set(imageMatrix);
							computeMidpoint(midPoint, event);
							touchMode = 2;
						}
						// pointerCoords is set even when the distance test fails, but rotation is
						// only applied once touchMode is 2.
						pointerCoords = new float[4];
						pointerCoords[0] = event.getX(0);
						pointerCoords[1] = event.getX(1);
						pointerCoords[2] = event.getY(0);
						pointerCoords[3] = event.getY(1);
						startAngle = angleBetween(event);
					}

					break;

				case MotionEvent.ACTION_POINTER_UP:

					if (!toggled) {
						pointerCoords = null;
						touchMode = 0;
					}

					break;

				case MotionEvent.ACTION_MOVE:

					if (toggled) {

						extendStroke(advanceX, advanceY);

					} else {

						if (touchMode == 1) {

							imageMatrix.set(savedMatrix);
							imageMatrix.postTranslate(event.getX()
									- downPoint.x, event.getY() - downPoint.y);

						} else if (touchMode == 2) {

							float dist = spacing(event);

							if (dist > 10f) {
								imageMatrix.set(savedMatrix);
								// Start spacing 200 px and current 300 px give 1.5, applied about
								// the midpoint taken when the pinch began.
								float scale = (dist / startDistance);
								imageMatrix.postScale(
										scale,
										scale,
										midPoint.x,
										midPoint.y
								);
							}

							if (pointerCoords != null) {
								currentAngle = angleBetween(event);
								float deltaAngle = currentAngle - startAngle;
								// Rotation by the angle change since the pinch began, about the
								// view's center rather than the pinch midpoint.
								imageMatrix.postRotate(
										deltaAngle,
										EarserActivity.eraserView
												.getMeasuredWidth() / 2,
										EarserActivity.eraserView
												.getMeasuredHeight() / 2
								);
							}

						}
					}
					break;

				case MotionEvent.ACTION_UP:
					if (toggled) {
						finishStroke();
					}

					if (!toggled) {
						pointerCoords = null;
						touchMode = 0;
					}

					break;
			}

			invalidate();

			return true;
		}

		/**
		 * Rebuilds the working bitmap from history; undo, redo and reset call it after changing
		 * the stacks.
		 */
		public void reErase() {

			// With more than one entry, the newest snapshot is redrawn; with one, the source
			// bitmap is. Either is drawn at its own origin with the canvas matrix cleared, since
			// snapshots and source are in bitmap coordinates.
			Bitmap lastHistorical = bitmapHistory.size() > 1
					? bitmapHistory.get(bitmapHistory.size() - 1) : originalBitmap;

			drawCanvas.setMatrix(new Matrix());
			// Clearing first matters because drawBitmap blends: transparent areas of the snapshot
			// would otherwise keep the pixels already there.
			drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			drawCanvas.drawBitmap(lastHistorical, 0, 0, null);

		}

		/**
		 * Moves the newest undone entry back onto history and shows it; with nothing undone it
		 * only shows a toast.
		 */
		public void redo() {

			if (!undoneBitmaps.isEmpty()) {

				int lastIndex = undoneBitmaps.size() - 1;

				bitmapHistory.add(undoneBitmaps.remove(lastIndex));

				reErase();

				invalidate();

			} else {
				Toast.makeText(getApplicationContext(), "U can not redo",
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Repair paints the source back. drawCanvas carries inverseMatrix and the shader carries
		 * imageMatrix, both taken from the same matrix when the tool is picked, so they cancel and
		 * each stroke pixel gets the source pixel at the same place.
		 */
		public void repair() {

			autoMode = false;
			setToggle(true);

			repairShader = new BitmapShader(originalBitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			repairShader.setLocalMatrix(new Matrix(imageMatrix));

			eraserPaint.setShader(repairShader);
			eraserPaint.setColor(Color.WHITE);
			// No transfer mode, so the shaded stroke is painted over the pixels instead of
			// clearing them.
			eraserPaint.setXfermode(null);

		}

		/**
		 * Only the dialog's Yes button changes the image; the drawing toggle is left as it was.
		 */
		public void reset() {

			autoMode = false;

			showResetDialog();

		}

		public void setToggle(boolean state) {

			toggled = state;

			invalidate();
		}

		/**
		 * Moves the newest history entry onto the redo stack and redraws. With three entries
		 * [work, copy1, copy2], undo shows copy1; a second undo leaves one entry, so the source is
		 * shown.
		 */
		public void undo() {

			if (!bitmapHistory.isEmpty()) {

				int lastIndex = bitmapHistory.size() - 1;

				undoneBitmaps.add(bitmapHistory.remove(lastIndex));

				reErase();

				invalidate();

			} else {
				Toast.makeText(getApplicationContext(), "U can not undo",
						Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * Turns drawing input off so touches pan, pinch and rotate the image.
		 */
		public void zoom() {
			autoMode = false;
			setToggle(false);

		}

	}

	/**
	 * Redraws the shared view and appends a copy of its working bitmap to history, as a manual
	 * stroke does; it needs a loaded working bitmap.
	 */
	public static void useinvalidate() {
		eraserView.invalidate();
		bitmapHistory.add(eraserView.workBitmap.copy(
				eraserView.workBitmap.getConfig(), false));
	}
}
