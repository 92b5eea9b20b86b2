/*
 * Runs the photo-suit editing screen. A picture held in AppData.sourceBitmap is shown inside a
 * chosen suit frame, over a background picked from a list or a colour dialog, with text rendered
 * to bitmaps and added as ClipArt views. The bottom-bar buttons share one horizontal RecyclerView
 * panel that shows either suit frames or backgrounds. They also open a text-entry panel, or launch
 * the camera or gallery, whose result is passed through SharedUri.uri to CutingActivity. Locked
 * suits are unlocked by watching a rewarded video ad. The static helpers read static fields that
 * onCreate assigns, so they must not run before onCreate. save() snapshots the layout into
 * AppData.resultBitmap and opens StickerAddActivity.
 */
package com.midevex.beggarphotosuit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.beggarphotosuit.color.ColorAdapter;
import com.midevex.beggarphotosuit.color.ColorPickerDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An Activity forced into portrait. Most state lives in fields that onCreate assigns and that the
 * click listeners it registers then read and change. Several views and lists are static, so the
 * static methods below can reach them without an instance.
 */
@SuppressLint("NewApi")
public class EditingActivity extends AppCompatActivity {

    /**
     * Screen size in pixels. onCreate assigns it twice, and the second assignment, from the
     * window's default display, is the one kept. Most view sizes in this class are derived from
     * screenWidth.
     */
    public static int screenWidth, screenHeight;
    /**
     * Set true when a gallery or camera result is handed on for cutting, and reset to false when
     * the user confirms exit.
     */
    public static boolean photoPicked = false;
    /**
     * Index into suitFrames of the frame currently shown. It starts from AppData.selectedSuit and
     * is updated on every suit tap, locked or not.
     */
    static int suitPosition;
    static EditText textInput;
    static int textColor = Color.BLUE;
    static LinearLayout textPanel;
    static RelativeLayout mainLayout;
    static Typeface font2, font17, font3;
    /**
     * Holds one TextItem per text ClipArt, in creation order. The edit path reads and writes it at
     * AppData.selectedTextIndex, so that index must point inside this list.
     */
    static ArrayList<TextItem> textItems;
    /**
     * The most recently created instance of this activity. The colour adapter, FileProvider call
     * and font adapter use it as their Context.
     */
    static Context context;
    Button suitButton;
    TextView suitLabel, patternLabel, textLabel, galleryLabel;
    LinearLayout bottomBar;
    RelativeLayout fontFaceLayout, fontStyleLayout;
    Spinner fontFaceSpinner, fontStyleSpinner;
    ImageAdapter imageAdapter;
    int displayWidth, displayHeight;
    Uri cameraUri;
    RecyclerView galleryRecycler;
    int[] images;
    String selectedTab;
    ImageView suitImage;
    RelativeLayout galleryLayout;
    ImageView cropImage;
    Typeface font4;
    Typeface font1, font5, font6;
    Typeface font7;
    Typeface font8, font10, font11, font12, font13, font14, fontInkydinky;
    int clipArtId;
    ImageView doneText, cancelText;
    ClipArt clipArt;
    Toolbar toolbar;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * A mutable copy of AppData.lockedSuits. onRewarded walks it to find which stored preference
     * flag belongs to the suit being unlocked.
     */
    ArrayList<Integer> lockedPositions;
    int clickPosition = 0;
    /**
     * Font style spinner listener. It maps positions 0 to 3 onto Typeface.NORMAL, BOLD, ITALIC and
     * BOLD_ITALIC, matching the order of styleNames. It then rebuilds the current face from
     * fontPaths[fontIndex] with that style. For example, position 2 with fontIndex 2 reloads
     * font/f2.otf in italic.
     */
    Spinner.OnItemSelectedListener clicklistner = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (position) {

                case 0:
                    fontStyle = Typeface.NORMAL;
                    break;
                case 1:
                    fontStyle = Typeface.BOLD;
                    break;
                case 2:
                    fontStyle = Typeface.ITALIC;
                    break;
                case 3:
                    fontStyle = Typeface.BOLD_ITALIC;
                    break;
            }

            // The face is reloaded from assets on every selection rather than reused from the
            // preloaded Typeface fields. This keeps face and style in step with whatever fontIndex
            // the face spinner last stored.
            textInput.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[fontIndex]),
                    fontStyle);


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    Dialog exitConfirmDialog;
    Bitmap textBitmap;
    LinearLayout galleryOption, cameraOption;
    Button galleryButton, patternButton, textButton;
    /**
     * Swatch colours for the text colour strip. Entry 0 is left empty because position 0 opens the
     * full colour picker and is never parsed. Every other entry must be a string that
     * Color.parseColor accepts.
     */
    String colors[] = {"",
            "#293375", "#4f70b0", "#489ebf", "#87ccde", "#a4cde3",
            "#ef5a24", "#f5911e",
            "#000000", "#333333",
            "#65b200"};
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture. They
     * must stay distinct.
     */
    int cameraRequest = 121, galleryRequest = 212;
    /**
     * Suit frame drawables. Their indices are the positions used by AppData.selectedSuit,
     * AppData.lockStates and the suits tab of the gallery panel, so reordering them changes which
     * suit is locked.
     */
    static int[] suitFrames = {
            R.drawable.frame1,
            R.drawable.frame2,
            R.drawable.frame3,
            R.drawable.frame4,
            R.drawable.frame5,
            R.drawable.frame6,
            R.drawable.frame7,
            R.drawable.frame8,
            R.drawable.frame9,
            R.drawable.frame10,
            R.drawable.frame11,
            R.drawable.frame12,
            R.drawable.frame13,
            R.drawable.frame14,
            R.drawable.frame15,
            R.drawable.frame16,
            R.drawable.frame17,
            R.drawable.frame18,
            R.drawable.frame19,
            R.drawable.frame20
    };
    /**
     * Labels for the style spinner. Their order must match the cases of clicklistner.
     */
    String[] styleNames = {"Regular", "Bold", "Italic", "BoldItalic"};
    /**
     * Asset paths listed in the face spinner. A spinner position is used directly as an index
     * here, so this list, FontStyleAdapter and fontIndex must agree.
     */
    String fontPaths[] = {
            "font/f1.otf",
            "font/f17.ttf",
            "font/f2.otf",
            "font/f3.ttf",
            "font/f4.ttf",
            "font/f5.ttf",
            "font/f6.ttf",
            "font/f7.ttf",
            "font/f8.ttf",
            "font/f9.ttf",
            "font/f10.ttf",
            "font/f11.ttf",
            "font/f12.ttf",
            "font/f13.ttf",
            "font/f14.ttf",
            "font/f15.ttf"
    };
    /**
     * fontIndex starts at 2, the same position onCreate selects in the face spinner. fontStyle
     * holds a Typeface style constant.
     */
    int fontIndex = 2, fontVariant = 1, fontStyle = Typeface.NORMAL;
    ImageView leftArrow, rightArrow;
    TextView overlayText;
    /**
     * Takes font4's value when the object is built. onCreate assigns font4 later, and that later
     * assignment does not reach this field.
     */
    Typeface selectedTypeface = font4;
    /**
     * Tracks which gallery tab is open. The suit and pattern buttons read these flags to decide
     * between closing the panel and switching it to the other tab.
     */
    boolean patternsOpen, suitsOpen, panelOpen;
    int backgroundColor = Color.GREEN;
    RecyclerView colorRecycler;
    ColorAdapter colorAdapter;
    /**
     * Background choices for the pattern tab. Entry 0 is the colour-picker icon: tapping it opens
     * showBackgroundColorPicker instead of being applied as a background resource.
     */
    int backgrounds[] = {
            R.drawable.color_picker,
            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg4,
            R.drawable.bg3,
            R.drawable.bg5,
            R.drawable.bg6,
            R.drawable.bg7,
            R.drawable.bg8,
            R.drawable.bg9,
            R.drawable.bg10,
            R.drawable.bg11,
            R.drawable.bg12,
            R.drawable.bg13,
            R.drawable.bg14};
    /**
     * Base size for rendered text. The done handler passes textSize * 2, so text bitmaps use a
     * 40-pixel paint size.
     */
    int textSize = 20;
    int overlayTextSize = 30;
    float[] touchPoints = null;
    NetworkChecker networkChecker;
    /**
     * Starts true, so onResume hides the toolbar and bottom bar until the first tap on the suit
     * image reveals them.
     */
    boolean barsHidden = true;
    private LayoutInflater inflater;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * The distance between the finger's raw screen position and the overlay text's left and top
     * margins. It is recorded on touch down and up, so the text keeps its grip point while
     * dragged.
     */
    private int touchOffsetX, touchOffsetY;
    private ProgressDialog progressDialog;


    /**
     * Opens the colour dialog seeded with the current text colour. Both callback variants store
     * the chosen colour and apply it to the text field straight away.
     */
    private void showTextColorPicker() {

        new ColorPickerDialog(this, textColor, new ColorPickerDialog.ColorSelectListener() {

            @Override
            public void onColorSelected(int color) {
                textColor = color;
                textInput.setTextColor(textColor);
            }

            @Override
            public void onColorSelected(int color, Boolean fromPalette) {
                textColor = color;
                textInput.setTextColor(textColor);
            }
        }).show();


    }

    /**
     * Opens the colour dialog for the canvas background. Only the variant that carries the
     * fromPalette flag applies the colour; the single-argument callback leaves the background
     * unchanged.
     */
    private void showBackgroundColorPicker() {

        new ColorPickerDialog(this, backgroundColor, new ColorPickerDialog.ColorSelectListener() {

            @Override
            public void onColorSelected(int color) {
            }

            @Override
            public void onColorSelected(int color, Boolean fromPalette) {
                backgroundColor = color;
                mainLayout.setBackgroundColor(backgroundColor);
            }
        }).show();


    }

    /**
     * Calls disableAll on every ClipArt child of mainLayout and skips other children. It fails if
     * mainLayout is not yet assigned, which is why instance callers wrap it in try/catch.
     */
    public static void disableall() {

        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            if (mainLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) mainLayout.getChildAt(i)).disableAll();
            }
        }

    }

    /**
     * Applies an edit to an existing text. For each ClipArt whose panel is visible, it copies the
     * text field's text, colour and typeface into the TextItem at AppData.selectedTextIndex, then
     * replaces that ClipArt's image with the new bitmap.
     */
    public static void doubleclcick(Bitmap bitmap) {

        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            if (mainLayout.getChildAt(i) instanceof ClipArt) {
                if (((ClipArt) mainLayout.getChildAt(i)).panel.getVisibility() == View.VISIBLE) {

                    TextItem text_item = textItems.get(AppData.selectedTextIndex);
                    text_item.setText(textInput.getText().toString());
                    text_item.setColor(textInput.getCurrentTextColor());
                    text_item.setTypeface(textInput.getTypeface());
                    // The set call writes back the same object that get returned. The stored
                    // item's fields were already changed through that reference.
                    textItems.set(AppData.selectedTextIndex, text_item);

                    ((ClipArt) mainLayout.getChildAt(i)).imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Draws a single line of text into a tight ARGB bitmap. The width is the measured advance plus
     * 1.5, truncated. The height is the ascent magnitude plus the descent plus 1.5. For example,
     * an ascent of -37 and a descent of 10 give a baseline of 37 and a height of (int) 48.5, which
     * is 48.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface textfont) {

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(textfont);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        // Paint.ascent() is negative above the baseline. Negating it gives the y at which the text
        // must be drawn so the tallest glyphs start at the bitmap's top edge.
        float baseline = -paint.ascent();
        Bitmap image = Bitmap.createBitmap(
                (int) (paint.measureText(text) + 1.5f), (int) (baseline
                        + paint.descent() + 1.5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Shows the text panel in front of the other views. Passing true fills it with default text,
     * Color.BLUE and font3 for a new item. Passing false loads the TextItem at
     * AppData.selectedTextIndex for editing.
     */
    public static void textClick(boolean istextclcik) {

        textPanel.setVisibility(View.VISIBLE);
        textPanel.bringToFront();

        if (istextclcik) {

            textInput.setText("Sample Studio");
            // Puts the cursor after the last character, so typing continues the existing text.
            textInput.setSelection(textInput.getText().toString().length());
            textInput.setTextColor(Color.BLUE);
            textInput.setTypeface(font3);

        } else {

            TextItem text_item = textItems.get(AppData.selectedTextIndex);
            textInput.setText(text_item.text.toString());
            textInput.setSelection(text_item.text.toString().length());
            textInput.setTextColor(text_item.getColor());
            textInput.setTypeface(text_item.getTypeface());

        }
    }

    /**
     * Resets the editor to a neutral state. It deselects all ClipArts, hides the text and gallery
     * panels, and turns every bottom-bar label and icon to its off state. It does not clear the
     * suitsOpen, patternsOpen or panelOpen flags; the button handlers manage those themselves.
     */
    public void disable() {
        try {
            disableall();
        } catch (Exception e) {
        }
        if (textPanel.getVisibility() == View.VISIBLE) {
            textPanel.setVisibility(View.GONE);
        }
        galleryLayout.setVisibility(View.GONE);
        suitLabel.setTextColor(Color.parseColor("#666972"));
        patternLabel.setTextColor(Color.parseColor("#666972"));
        textLabel.setTextColor(Color.parseColor("#666972"));
        galleryLabel.setTextColor(Color.parseColor("#666972"));
        patternButton.setBackgroundResource(R.drawable.pattern_off);
        textButton.setBackgroundResource(R.drawable.text_off);
        galleryButton.setBackgroundResource(R.drawable.gallery_off);
        suitButton.setBackgroundResource(R.drawable.suits_off);
    }

    /**
     * Builds the exit confirmation each time back is pressed. Its width is screenWidth / 1.2; for
     * example, 1080 pixels gives 900. It is not cancelable, so only its two buttons close it.
     */
    public void exitDialog() {

        exitConfirmDialog = new Dialog(this);
        exitConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitConfirmDialog.setContentView(R.layout.dialog_title);
        exitConfirmDialog.getWindow().setLayout((int) (screenWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
        exitConfirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        exitConfirmDialog.show();
        exitConfirmDialog.setCancelable(false);

        TextView title = (TextView) exitConfirmDialog.findViewById(R.id.txt_title);
        title.setText("Do you want to exit?");

        Button Cancal = (Button) exitConfirmDialog.findViewById(R.id.btn_cancel);
        Cancal.setText("Cancel");

        Button Exit = (Button) exitConfirmDialog.findViewById(R.id.btn_exit);
        Exit.setText("Exit");
        Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears photoPicked before finishing, so the next editing session starts without
                // a picked photo.
                photoPicked = false;
                EditingActivity.this.finish();
                exitConfirmDialog.dismiss();
            }
        });
        Cancal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitConfirmDialog.cancel();
            }

        });
    }

    /**
     * Hides the soft keyboard for whichever view has focus. When nothing is focused it does
     * nothing.
     */
    public void keypadHide() {

        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                            .getWindowToken(),
                    0);

        }
    }

    /**
     * Ignores cancelled results. A gallery result stores the picked content Uri. A camera result
     * builds a file Uri from AppData.cameraFile, which the camera option set before launching.
     * Both paths publish the Uri through the static SharedUri.uri and open CutingActivity. An
     * exception on either path ends in a toast saying the picture could not be opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            try {
                if (requestCode == galleryRequest) {
                    // On this path data is dereferenced without a null check, so a missing Intent
                    // ends up in the catch below.
                    SharedUri.uri = data.getData();
                    Intent intent = new Intent(this, CutingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    photoPicked = true;
                    startActivity(intent);
                } else if (requestCode == cameraRequest
                        && resultCode == RESULT_OK) {

                    AppData.fromCamera = true;
                    SharedUri.uri = Uri
                            .fromFile(AppData.cameraFile);
                    Intent intent = new Intent(this, CutingActivity.class);
                    photoPicked = true;
                    startActivity(intent);
                }
            } catch (Exception e) {
                Toast.makeText(this, "Could not open this picture", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Back always asks for confirmation instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        exitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_edit);

        // textItems and context are replaced on every creation, so text items from a previous
        // instance are not carried over.
        textItems = new ArrayList<TextItem>();
        context = this;

        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        editor = preferences.edit();
        // Arrays.asList wraps the Integer array and the ArrayList copies its contents, so changes
        // to lockedPositions do not write back to AppData.lockedSuits.
        lockedPositions = new ArrayList<Integer>(Arrays.asList(AppData.lockedSuits));

        toolbar = (Toolbar) findViewById(R.id.editToolbar);
        toolbar.setTitle(getResources().getString(R.string.edit));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // displayWidth and displayHeight come from the application's display metrics and are kept
        // separately. displayWidth is what sizes the gallery panel, while screenWidth and
        // screenHeight are overwritten a few lines below.
        DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
        displayWidth = displaymetrics.widthPixels;
        displayHeight = displaymetrics.heightPixels;
        screenWidth = displayWidth;
        screenHeight = displayHeight;
        networkChecker = new NetworkChecker(getApplicationContext());

        leftArrow = (ImageView) findViewById(R.id.leftarrow);
        rightArrow = (ImageView) findViewById(R.id.rightarrow);
        suitButton = (Button) findViewById(R.id.suit);
        galleryButton = (Button) findViewById(R.id.gallry);
        patternButton = (Button) findViewById(R.id.pattern);
        textButton = (Button) findViewById(R.id.text);
        suitLabel = (TextView) findViewById(R.id.suittext);
        patternLabel = (TextView) findViewById(R.id.ptext);
        textLabel = (TextView) findViewById(R.id.ttext);
        galleryLabel = (TextView) findViewById(R.id.gallrytext);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Control sizes scale with screen width. On a 1080-pixel-wide screen the arrows are 67
        // pixels, the bottom bar is 216 pixels tall and each tab button is 108 pixels square.
        leftArrow.getLayoutParams().width = screenWidth / 16;
        leftArrow.getLayoutParams().height = screenWidth / 16;
        rightArrow.getLayoutParams().width = screenWidth / 16;
        rightArrow.getLayoutParams().height = screenWidth / 16;

        bottomBar = (LinearLayout) findViewById(R.id.mainline);
        bottomBar.getLayoutParams().width = screenWidth;
        bottomBar.getLayoutParams().height = screenWidth / 5;
        // An alpha of 220 out of 255 keeps the bar slightly see-through over the canvas.
        bottomBar.getBackground().setAlpha(220);

        suitButton.getLayoutParams().width = screenWidth / 10;
        suitButton.getLayoutParams().height = screenWidth / 10;

        galleryButton.getLayoutParams().width = screenWidth / 10;
        galleryButton.getLayoutParams().height = screenWidth / 10;

        patternButton.getLayoutParams().width = screenWidth / 10;
        patternButton.getLayoutParams().height = screenWidth / 10;

        textButton.getLayoutParams().width = screenWidth / 10;
        textButton.getLayoutParams().height = screenWidth / 10;

        galleryLayout = (RelativeLayout) findViewById(R.id.gallery_layout);
        galleryLayout.getLayoutParams().width = screenWidth;
        // The gallery panel is half as tall as the display is wide; for example, 540 pixels on a
        // 1080-pixel display. Both tab handlers reapply this height before showing the panel.
        galleryLayout.getLayoutParams().height = (int) (displayWidth / 2.0f);

        galleryRecycler = (RecyclerView) findViewById(R.id.gal);

        // One row laid out horizontally, so thumbnails scroll sideways in a single strip.
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        galleryRecycler.setLayoutManager(staggeredGridLayoutManager);

        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        suitImage = (ImageView) findViewById(R.id.suits);
        // A plain TextView overlay. The done handler only places text on it when the API level is
        // 10 or lower; newer devices get text as ClipArt bitmaps instead.
        overlayText = new TextView(this);
        overlayText.setTextSize(overlayTextSize);
        final ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 10;
        layoutParams.topMargin = 10;
        // Negative bottom and right margins let the view extend past the parent's bottom and right
        // edges. This keeps the text from being squeezed when it sits near those edges.
        layoutParams.bottomMargin = -10;
        layoutParams.rightMargin = -10;
        overlayText.setLayoutParams(layoutParams);
        mainLayout.addView(overlayText);
        // Drag the overlay text by moving its margins with the finger
        overlayText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Raw coordinates are screen-relative. They stay stable while the view itself
                // moves, which relative coordinates would not.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();

                // ml and lParams2 both refer to the same LayoutParams object returned by the view.
                RelativeLayout.LayoutParams ml = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                final RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        // Records the grip offset on down and again on up. For example, a finger
                        // at raw x 300 on a view with leftMargin 10 gives an offset of 290. A
                        // later move to x 400 then sets leftMargin to 110.
                        touchOffsetX = X - ml.leftMargin;
                        touchOffsetY = Y - ml.topMargin;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchPoints = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lParams2.leftMargin = X - touchOffsetX;
                        lParams2.topMargin = Y - touchOffsetY;
                        // While dragging, the right and bottom margins are pushed to -250. This
                        // gives the text room to move toward the far edges without being clipped
                        // or wrapped.
                        lParams2.rightMargin = -250;
                        lParams2.bottomMargin = -250;
                        view.setLayoutParams(lParams2);
                        break;
                }
                mainLayout.invalidate();
                // Returning true consumes the down event, which is what lets this view keep
                // receiving the MOVE events of the same gesture.
                return true;

            }

        });
        suitPosition = AppData.selectedSuit;
        suitImage.setImageResource(suitFrames[suitPosition]);
        // The first tap on the suit image reveals the toolbar and bottom bar with slide animations
        // and sets barsHidden to false. The handler then removes its own click and touch
        // listeners, so the image does not react to later taps.
        suitImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (barsHidden) {
                    bottomBar.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);

                    Animation slideUpAimation = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.slide_up);
                    bottomBar.setAnimation(slideUpAimation);

                    Animation slideDownAimation = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.slide_down);
                    toolbar.setAnimation(slideDownAimation);

                    barsHidden = false;
                } else {

                    bottomBar.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                }
                suitImage.setOnTouchListener(null);
                suitImage.setOnClickListener(null);
                suitImage.setClickable(false);

            }
        });

        cropImage = (ImageView) findViewById(R.id.crpImage);

        // Touches on the cropped photo go to ImageTouchListener. This view is separate from the
        // suit frame above it.
        cropImage.setOnTouchListener(new ImageTouchListener());

        // Handles taps in the shared thumbnail strip, acting on whichever tab selectedTab names.
        // The panel is hidden after every tap, whichever branch runs.
        galleryRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), galleryRecycler, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (selectedTab.equalsIgnoreCase("suits")) {
                    disable();
                    suitPosition = position;
                    // A locked suit needs a network connection. The chosen index is stored in
                    // AppData.selectedSuit before the ad starts loading, because onRewarded later
                    // reads it to decide which suit to unlock.
                    if (AppData.lockStates.get(position)) {
                        if (!networkChecker.isConnectingToInternet()) {
                            MainActivity.No_Internet_Dialouge();
                        } else {
                            AppData.selectedSuit = position;
                            // The non-cancelable spinner stays up until the ad listener reports
                            // that the ad has loaded or failed to load.
                            progressDialog.show();
                            rewardedVideoAd.loadAd(getString(R.string.rewarded_video_ad_id),
                                    new AdRequest.Builder().build());
                            if (imageAdapter != null) {
                                imageAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // images holds whichever array the most recent ImageAdapter was built
                        // with. In the suits tab that is suitFrames, so the position picks the
                        // matching frame.
                        suitImage.setImageResource(images[position]);
                        imageAdapter.notifyDataSetChanged();
                    }
                } else if (selectedTab.equalsIgnoreCase("bgs")) {
                    disable();

                    // Position 0 of the backgrounds list is the colour-picker entry, so it opens
                    // the dialog instead of being set as a background drawable.
                    if (position == 0) {
                        showBackgroundColorPicker();
                    } else {
                        mainLayout.setBackgroundResource(images[position]);
                    }
                }
                galleryLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Toggles the suits tab. If the panel is hidden, it opens with suit frames. If the panel
        // is shown and the backgrounds tab is open, it switches to suits instead of closing. If
        // suits were already open, every flag ends false and the button returns to its off look.
        // Example: with backgrounds open, a tap on suits leaves the panel visible showing frames,
        // with patternsOpen cleared.
        suitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                galleryLayout.getLayoutParams().height = (int) (displayWidth / 2.0f);
                if (!galleryLayout.isShown()) {
                    disable();
                    Log.e("info", "suits in if ");

                    suitLabel.setTextColor(Color.parseColor("#FFFFFF"));
                    suitButton.setBackgroundResource(R.drawable.suits_on);
                    galleryLayout.setVisibility(View.VISIBLE);
                    galleryLayout.bringToFront();
                    selectedTab = "suits";
                    StaggeredGridLayoutManager staggeredGridLayoutManager =
                            new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                    galleryRecycler.setLayoutManager(staggeredGridLayoutManager);
                    // A new adapter also replaces the activity's images field with suitFrames. The
                    // strip's click handler relies on that to index the right array.
                    imageAdapter = new ImageAdapter(suitFrames);
                    galleryRecycler.setAdapter(imageAdapter);
                    panelOpen = true;
                    suitsOpen = true;
                    patternsOpen = false;
                    imageAdapter.notifyDataSetChanged();
                } else {
                    Log.e("info", "suitr in else ");

                    suitsOpen = false;
                    panelOpen = false;
                    disable();
                    if (patternsOpen) {

                        galleryLayout.setVisibility(View.VISIBLE);
                        suitLabel.setTextColor(Color.parseColor("#FFFFFF"));
                        suitButton.setBackgroundResource(R.drawable.suits_on);
                        selectedTab = "suits";
                        StaggeredGridLayoutManager staggeredGridLayoutManager =
                                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);

                        galleryRecycler.setLayoutManager(staggeredGridLayoutManager);
                        imageAdapter = new ImageAdapter(suitFrames);
                        galleryRecycler.setAdapter(imageAdapter);
                        Log.e("info", "suit in suiycount  ");
                        suitsOpen = true;
                        panelOpen = true;
                        patternsOpen = false;
                        imageAdapter.notifyDataSetChanged();
                    }
                }
                // Reached when neither branch left a tab open, so the highlight applied by the
                // first branch is undone here.
                if (!suitsOpen && !panelOpen) {
                    suitButton.setBackgroundResource(R.drawable.suits_off);
                    suitLabel.setTextColor(Color.parseColor("#666972"));
                }

            }

        });

        // Highlights the gallery tab, closes the thumbnail panel if it is showing, and opens the
        // camera-or-gallery chooser. The chooser's option handlers turn the highlight off again.
        galleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                disable();
                galleryLabel.setTextColor(Color.parseColor("#FFFFFF"));
                galleryButton.setBackgroundResource(R.drawable.gallery_on);
                if (galleryLayout.isShown()) {

                    galleryLayout.setVisibility(View.GONE);

                }
                openCameraGallery();
            }
        });

        // Mirrors the suit button for backgrounds. It opens the backgrounds tab when the panel is
        // hidden, switches to backgrounds when the suits tab is open, and otherwise closes the
        // panel and clears the highlight.
        patternButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                galleryLayout.getLayoutParams().height = (int) (displayWidth / 2.0f);
                if (!galleryLayout.isShown()) {
                    disable();
                    patternLabel.setTextColor(Color.parseColor("#FFFFFF"));

                    patternButton.setBackgroundResource(R.drawable.pattern_on);
                    galleryLayout.setVisibility(View.VISIBLE);

                    galleryLayout.bringToFront();
                    selectedTab = "bgs";
                    StaggeredGridLayoutManager staggeredGridLayoutManager =
                            new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                    galleryRecycler.setLayoutManager(staggeredGridLayoutManager);

                    imageAdapter = new ImageAdapter(backgrounds);
                    galleryRecycler.setAdapter(imageAdapter);
                    imageAdapter.notifyDataSetChanged();
                    patternsOpen = true;
                    panelOpen = true;
                    suitsOpen = false;
                } else {

                    patternsOpen = false;
                    panelOpen = false;
                    disable();
                    if (suitsOpen) {

                        galleryLayout.setVisibility(View.VISIBLE);
                        patternLabel.setTextColor(Color.parseColor("#FFFFFF"));

                        patternButton.setBackgroundResource(R.drawable.pattern_on);
                        selectedTab = "bgs";
                        StaggeredGridLayoutManager staggeredGridLayoutManager =
                                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                        galleryRecycler.setLayoutManager(staggeredGridLayoutManager);

                        imageAdapter = new ImageAdapter(backgrounds);
                        galleryRecycler.setAdapter(imageAdapter);

                        imageAdapter.notifyDataSetChanged();
                        suitsOpen = false;
                        panelOpen = true;
                        patternsOpen = true;
                    }
                }
                if (!patternsOpen && !panelOpen) {

                    patternButton.setBackgroundResource(R.drawable.pattern_off);
                    patternLabel.setTextColor(Color.parseColor("#666972"));

                }
            }

        });

        // Every tap marks the next confirmed text as a new item, whether the panel is opening or
        // closing. If the text panel is already visible the tap just closes everything through
        // disable(); otherwise it opens the panel with default text.
        textButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AppData.addingNewText = true;
                if (textPanel.getVisibility() == View.VISIBLE) {
                    disable();
                } else {
                    disable();
                    textButton.setBackgroundResource(R.drawable.text_on);
                    textLabel.setTextColor(Color.parseColor("#FFFFFF"));
                    textClick(true);
                }
            }

        });

        // The preloaded faces are only partly used: font3 becomes the default for new text, while
        // the spinners load faces from fontPaths themselves.
        font4 = Typeface.createFromAsset(getAssets(), "font/f4.ttf");
        font17 = Typeface.createFromAsset(getAssets(), "font/f17.ttf");
        font2 = Typeface.createFromAsset(getAssets(), "font/f2.otf");
        font3 = Typeface.createFromAsset(getAssets(), "font/f3.ttf");
        font1 = Typeface.createFromAsset(getAssets(), "font/f1.otf");
        font5 = Typeface.createFromAsset(getAssets(), "font/f5.ttf");
        font6 = Typeface.createFromAsset(getAssets(), "font/f6.ttf");
        font7 = Typeface.createFromAsset(getAssets(), "font/f7.ttf");
        font8 = Typeface.createFromAsset(getAssets(), "font/f8.ttf");
        font10 = Typeface.createFromAsset(getAssets(), "font/f10.ttf");
        font11 = Typeface.createFromAsset(getAssets(), "font/f11.ttf");
        font12 = Typeface.createFromAsset(getAssets(), "font/f12.ttf");
        font13 = Typeface.createFromAsset(getAssets(), "font/f13.ttf");
        font14 = Typeface.createFromAsset(getAssets(), "font/f14.ttf");
        fontInkydinky = Typeface
                .createFromAsset(
                        getAssets(),
                        "font/Kingthings Inkydinky.ttf");

        textPanel = (LinearLayout) findViewById(R.id.textdialoglinlay);
        textPanel.getLayoutParams().width = screenWidth;

        // A white fill at alpha 80 out of 255 lets the canvas show through behind the text
        // controls.
        Drawable drawable = new ColorDrawable(Color.WHITE);
        drawable.setAlpha(80);
        textPanel.setBackgroundDrawable(drawable);
        textInput = (EditText) findViewById(R.id.nameeditext);
        textInput.setTextSize(20f);
        textInput.setText("Sample Studio");

        colorRecycler = (RecyclerView) findViewById(R.id.colorrecyclerview);
        colorAdapter = new ColorAdapter(EditingActivity.context, colors, screenWidth, screenHeight);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setLayoutManager(
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        colorRecycler.addOnItemTouchListener(new RecyclerTouchListener(EditingActivity.context, colorRecycler, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Swatches after the first apply their parsed hex colour directly. Position 0
                // opens the full colour picker, matching the empty first entry of colors.
                if (position > 0) {
                    textColor = Color.parseColor(colors[position]);
                    textInput.setTextColor(textColor);
                } else {
                    showTextColorPicker();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        fontFaceLayout = (RelativeLayout) findViewById(R.id.fontstylelayoutface);
        fontFaceSpinner = (Spinner) findViewById(R.id.textfontstyle);
        fontFaceSpinner.setSelection(fontIndex);

        fontStyleLayout = (RelativeLayout) findViewById(R.id.fontstylelayout);
        fontStyleSpinner = (Spinner) findViewById(R.id.textfontstyleboldoritealic);

        // The face column takes half the screen, and the style column takes half the screen less
        // 50 pixels.
        fontFaceLayout.getLayoutParams().width = screenWidth / 2;
        fontStyleLayout.getLayoutParams().width = (screenWidth / 2) - 50;
        fontFaceSpinner.getLayoutParams().width = (screenWidth / 2) - 5;
        fontStyleSpinner.getLayoutParams().width = screenWidth / 2;

        FontStyleAdapter adapter = new FontStyleAdapter();

        fontFaceSpinner.setAdapter(adapter);
        fontFaceSpinner.setSelection(2);
        fontFaceSpinner.setOnItemSelectedListener(
                new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Applies the chosen face with the current style and stores the position
                        // in fontIndex, so the style spinner can later rebuild the same face with
                        // a new style.
                        textInput.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[position]), fontStyle);
                        fontIndex = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


        ArrayAdapter styleAdapter = new ArrayAdapter(this, android.R.layout.simple_gallery_item, styleNames);

        fontStyleSpinner.setAdapter(styleAdapter);
        fontStyleSpinner.setOnItemSelectedListener(clicklistner);


        doneText = (ImageView) findViewById(R.id.donetext);
        cancelText = (ImageView) findViewById(R.id.canceltext);

        // The confirm and cancel icons are square, one eighth of the screen width; for example,
        // 135 pixels on a 1080-pixel screen.
        doneText.getLayoutParams().width = screenWidth / 8;
        doneText.getLayoutParams().height = screenWidth / 8;
        cancelText.getLayoutParams().width = screenWidth / 8;
        cancelText.getLayoutParams().height = screenWidth / 8;
        // Confirms the text panel; empty text only shows a toast. The text is rendered at size 40
        // in the field's current colour and face. On API levels above 10, a new item deselects the
        // other ClipArts, records a TextItem, and adds a ClipArt with the next id. An edit
        // replaces the selected ClipArt's bitmap through doubleclcick. On older levels the text is
        // placed on the draggable overlayText instead.
        doneText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (textInput.length() > 0) {

                    textPanel.setVisibility(View.GONE);

                    textBitmap = textAsBitmap(textInput.getText().toString(),
                            textSize * 2, textInput.getCurrentTextColor(),
                            textInput.getTypeface());

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {

                        if (AppData.addingNewText) {

                            try {
                                disableall();
                            } catch (Exception e) {
                            }

                            // The new TextItem goes at the end of textItems, in the same order as
                            // the ClipArts added to mainLayout.
                            textItems.add(new TextItem(textInput.getText().toString(), textInput.getCurrentTextColor(), textInput.getTypeface()));

                            clipArt = new ClipArt(EditingActivity.this, textBitmap);
                            // clipArtId starts at 0 and is only ever incremented, so each text
                            // ClipArt created by this instance gets a distinct view id.
                            clipArt.setId(clipArtId);
                            clipArtId++;

                            mainLayout.addView(clipArt);
                        } else {
                            doubleclcick(textBitmap);
                        }

                        keypadHide();

                        // The click listener is attached to clipArt, the field holding the most
                        // recently created ClipArt. On the edit path that field is not reassigned.
                        clipArt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                disableall();
                            }
                        });
                    } else {
                        try {
                            // A View can only have one parent, so the overlay is detached before
                            // it is added again. Adding a view that is still attached throws
                            // IllegalStateException.
                            mainLayout.removeView(overlayText);
                        } catch (Exception e) {
                        }
                        final ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = 10;
                        layoutParams.topMargin = 10;
                        layoutParams.bottomMargin = -10;
                        layoutParams.rightMargin = -10;
                        overlayText.setLayoutParams(layoutParams);
                        overlayText.setText(textInput.getText());
                        overlayText.setTextColor(textColor);
                        overlayText.setTypeface(selectedTypeface);
                        mainLayout.addView(overlayText);
                    }
                    textButton.setBackgroundResource(R.drawable.text_off);
                    textLabel.setTextColor(Color.parseColor("#666972"));
                } else {
                    Toast.makeText(getApplicationContext(),
                            "please enter text",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Closes the text panel and discards whatever was typed. Neither textItems nor any ClipArt
        // is changed.
        cancelText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                keypadHide();
                textPanel.setVisibility(View.GONE);
                textButton.setBackgroundResource(R.drawable.text_off);
                textLabel.setTextColor(Color.parseColor("#666972"));

            }
        });

        // There is one rewarded ad instance per activity. The lifecycle methods below pause and
        // destroy it together with this screen.
        rewardedVideoAd = MobileAds.
                getRewardedVideoAdInstance(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither back nor touching outside can close the spinner; only the ad callbacks dismiss
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Loading happens only after a locked suit is tapped, so the ad is shown as soon
                // as it arrives.
                rewardedVideoAd.show();
                progressDialog.dismiss();
            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem reward) {
                Log.e("click Position", clickPosition + "");
                progressDialog.dismiss();
                // Clear the stored lock flag of the suit that was just unlocked
                int adPos = 0;
                // Walks the suit indices and counts locked ones in adPos, so adPos is each locked
                // suit's rank inside lockedPositions. That rank indexes AppData.suitPrefKeys.
                // Example: with lockedPositions {3, 7, 12} and suit 7 selected, i=3 compares
                // get(0)=3 and moves on; i=7 compares get(1)=7 and clears suitPrefKeys[1].
                for (int i = 0; i < suitFrames.length; i++) {

                    if (lockedPositions.contains(i)) {
                        if (lockedPositions.get(adPos) == AppData.selectedSuit) {
                            editor.putBoolean(AppData.suitPrefKeys[adPos], false);
                        }
                        adPos++;
                    }
                }
                // commit writes the preference change synchronously before the in-memory state is
                // updated.
                editor.commit();
                SuitsFragment.suitsUnlocked = true;
                // Clears the in-memory lock and rebinds the thumbnails, so the lock overlay
                // disappears from the unlocked suit.
                AppData.lockStates.set(AppData.selectedSuit, false);
                if (imageAdapter != null) {
                    imageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // A failed load only removes the spinner; the suit stays locked and no message is
                // shown.
                progressDialog.dismiss();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }


            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        // Wraps each inflated menu title in a full-length red ForegroundColorSpan, so the actions
        // draw in red whatever the toolbar theme is.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i)
                    .getTitle().toString());
            spanString.setSpan(new ForegroundColorSpan(Color.RED),
                    0, spanString.length(), 0);
            item.setTitle(spanString);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rewardedVideoAd.destroy(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The done action renders and hands on the picture. The home arrow finishes straight
            // away, without the exit dialog that back shows.
            case R.id.edit_done:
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
    public void onPause() {
        super.onPause();
        rewardedVideoAd.pause(this);
    }

    /**
     * Shows whatever bitmap AppData.sourceBitmap holds each time the screen resumes, so a bitmap
     * placed there while this screen was in the background appears on return. Bar visibility is
     * reapplied from barsHidden.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppData.sourceBitmap != null) {
            cropImage.setImageBitmap(AppData.sourceBitmap);
        }
        if (barsHidden) {
            toolbar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a small dialog offering camera or gallery, sized three quarters of the screen width by
     * width / 2.5, with each option screenWidth / 3 tall. On a 1080-pixel screen that is 810 by
     * 432, with 360-pixel options. It can only be closed by its cancel icon or by choosing an
     * option.
     */
    public void openCameraGallery() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.opencaremagarllerylayout);
        dialog.getWindow().setLayout((screenWidth / 4)
                * 3, (int) (screenWidth / 2.5));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        dialog.show();
        dialog.setCancelable(false);
        cameraOption = (LinearLayout) dialog.findViewById(R.id.OpenCamera);
        cameraOption.getLayoutParams().height = screenWidth / 3;
        galleryOption = (LinearLayout) dialog.findViewById(R.id.OpenGallery);
        galleryOption.getLayoutParams().height = screenWidth / 3;
        ImageView btncancel = (ImageView) dialog
                .findViewById(R.id.cancelimagegall);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cameraOption.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();

                galleryLabel.setTextColor(Color.parseColor("#666972"));
                galleryButton.setBackgroundResource(R.drawable.gallery_off);

                // The capture target is suites.jpg at the external storage root. It is stored in
                // AppData.cameraFile because onActivityResult rebuilds the Uri from that field.
                File storageRoot = new File(Environment
                        .getExternalStorageDirectory()
                        + File.separator);
                AppData.cameraFile = new File(
                        storageRoot, "suites.jpg");
                cameraUri = Uri.fromFile(AppData.cameraFile);
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    takePictureIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT, cameraUri);
                } else {
                    File output = new File(cameraUri.getPath());
                    Uri photoURI = FileProvider.getUriForFile(
                            context,
                            context
                                    .getPackageName()
                                    + ".provider", output);
                    takePictureIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT, photoURI);
                }

                // Lets the camera app access the Uri passed in EXTRA_OUTPUT.
                takePictureIntent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The capture only starts if some app can handle it; otherwise the tap does
                // nothing after the dialog closes.
                if (takePictureIntent
                        .resolveActivity(context.getPackageManager()) != null) {

                    startActivityForResult(takePictureIntent,
                            cameraRequest);
                }

            }
        });

        // Clears the camera flag and opens the system image picker. If starting ACTION_PICK
        // throws, a GET_CONTENT chooser limited to image types is used instead; both report under
        // galleryRequest.
        galleryOption.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                dialog.dismiss();

                galleryLabel.setTextColor(Color.parseColor("#666972"));

                AppData.fromCamera = false;

                galleryButton.setBackgroundResource(R.drawable.gallery_off);

                try {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, galleryRequest);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent,
                                    "Select Picture"),
                            galleryRequest);
                }
            }
        });

    }

    /**
     * Does nothing until a cropped photo exists. It first deselects and hides every panel, then
     * hides the bars, so the snapshot holds only the canvas. The drawing cache is copied with
     * createBitmap before caching is turned off, and the copy is scaled to screenWidth by
     * screenHeight and stored in AppData.resultBitmap for StickerAddActivity.
     */
    public void save() {
        if (AppData.sourceBitmap != null) {
            try {
                disable();
            } catch (Exception e) {
                e.printStackTrace();
            }

            toolbar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            mainLayout.setDrawingCacheEnabled(true);
            AppData.resultBitmap = Bitmap.createScaledBitmap(
                    Bitmap.createBitmap(mainLayout.getDrawingCache()), screenWidth, screenHeight, true);
            mainLayout.setDrawingCacheEnabled(false);

            Intent intent = new Intent(this, StickerAddActivity.class);
            intent.putExtra("index", 1);
            startActivity(intent);
        }
    }

    /**
     * Supplies one spinner row per entry of fontPaths, each row previewed in its own face. getItem
     * returns the asset path, and every row reports id 0.
     */
    public class FontStyleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fontPaths.length;
        }

        @Override
        public Object getItem(int position) {

            return fontPaths[position];
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated and the face reloaded from assets on every call, since
            // convertView is not reused.
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.fonstylelayout,
                            parent, false);
            TextView style = (TextView) convertView.findViewById(R.id.fontstyle);
            style.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[position]));
            return convertView;
        }

    }

    /**
     * Backs the shared thumbnail strip. Its constructor writes the given array into the activity's
     * images field and sets the shared inflater, so building a new adapter changes what the
     * strip's click handler indexes.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        ImageAdapter(int[] images) {

            inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            EditingActivity.this.images = images;
        }

        public int getItemCount() {
            return images.length;
        }

        public void onBindViewHolder(ImageViewHolder holder, int position) {

            // Glide loads each drawable resource id without a fade, showing ic_stub while loading
            // and ic_launcher if loading fails.
            Glide.with(getApplicationContext())

                    .load(images[position])
                    .dontAnimate()
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(holder.picture);

            // Each cell is a third of the screen in each direction; for example, 360 by 640 on a
            // 1080 by 1920 screen. The whitespace overlay uses the same size, so it covers the
            // picture exactly.
            holder.picture.getLayoutParams().width = screenWidth
                    / 3;
            holder.picture.getLayoutParams().height = screenHeight / 3;

            holder.whitespace.getLayoutParams().width = screenWidth
                    / 3;
            holder.whitespace.getLayoutParams().height = screenHeight / 3;

            // In the suits tab the overlay marks locked suits, using the same position index as
            // AppData.lockStates. A "sticker" tab shrinks the picture to a fifth of the screen.
            // Any other tab hides the overlay.
            if (selectedTab.equalsIgnoreCase("suits")) {

                if (AppData.lockStates.get(position)) {
                    holder.whitespace.setVisibility(View.VISIBLE);
                } else {
                    holder.whitespace.setVisibility(View.GONE);
                }
            } else if (selectedTab.equalsIgnoreCase("sticker")) {
                holder.whitespace.setVisibility(View.GONE);
                holder.picture.getLayoutParams().width = screenWidth
                        / 5;
                holder.picture.getLayoutParams().height = screenHeight / 5;
            } else {
                holder.whitespace.setVisibility(View.GONE);
            }
        }

        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Uses the inflater the constructor took from the application context rather than one
            // from the parent view.
            View view = inflater.inflate(R.layout.adapter_suits_img, parent, false);
            ImageViewHolder viewHolder = new ImageViewHolder(view);
            return viewHolder;
        }

        /**
         * Caches the thumbnail image and the lock overlay found in adapter_suits_img, so binding
         * does not search the row again.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView picture;
            RelativeLayout whitespace;

            public ImageViewHolder(View itemView) {
                super(itemView);
                picture = (ImageView) itemView.findViewById(R.id.ivPic);
                whitespace = (RelativeLayout) itemView.findViewById(R.id.whitespace_rel);
            }
        }


    }

}
