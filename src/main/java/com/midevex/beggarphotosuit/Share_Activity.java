/*
 * Shows an image saved at the path passed in the starting intent and offers ways to act on it. It
 * offers share buttons for up to three installed apps that match a fixed list, plus a final "More"
 * chooser. It shows a two-column grid of promoted apps from AppData.pendingApps and menu actions
 * to set the image as wallpaper or delete it. onCreate decodes and sizes the preview, narrows the
 * share targets through installedApps and starts adCheckTask. adCheckTask re-checks the promoted
 * list once per second on the main-thread handler. Tapping a promoted app opens its link, and
 * onActivityResult then rebuilds the shared list.
 */
package com.midevex.beggarphotosuit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Share_Activity extends AppCompatActivity {

    ImageView savedImage;
    /**
     * Buttons shown in shareGrid, in order; the last entry is the "More" item because onCreate
     * appends it after the matched apps, and the click handler relies on that position.
     */
    ArrayList<ShareTarget> shareTargets = new ArrayList<ShareTarget>();
    /**
     * Starts as the fixed names added in onCreate; installedApps then replaces it with the
     * lowercase labels that matched exactly, in package-manager query order.
     */
    List<String> targetAppNames = new ArrayList<String>();
    NetworkChecker connectionDetector;
    GridView shareGrid;
    Toolbar toolbar;
    Context context;
    /**
     * Filled by installedApps in the same step as targetAppNames, so index i of both lists belongs
     * to the same app.
     */
    List<Drawable> targetIcons = new ArrayList<Drawable>();
    /**
     * baseWidth and baseHeight are copies of the display size in pixels; they size the preview and
     * the promoted-app tiles.
     */
    int baseHeight, baseWidth, displayHeight, displayWidth;
    /**
     * File path read from the "temp_savedPath" extra; sharing, "Set as", wallpaper decoding and
     * delete all use it.
     */
    String savedPath;
    Bitmap savedBitmap;
    RelativeLayout imageLayout;
    TextView moreAppsText;
    TextView shareToAppsText;
    RecyclerView appGrid;
    boolean isConnected;
    Handler handler = new Handler();
    List<String> matchedAppNames;
    GridAdapter adapter;
    /**
     * Counts the one-second checks that found AppData.pendingApps null.
     */
    public int retryCount = 0;
    /**
     * Runs on the main thread through handler, first posted one second after onCreate. When the
     * promoted list exists and the device was online at creation, it attaches a new GridAdapter,
     * shows the grid, labels it and removes itself. When the list exists but the device was
     * offline, it does not post itself again.
     */
    private final Runnable adCheckTask = new Runnable() {
        @Override
        public void run() {

            if (AppData.pendingApps != null) {
                Log.e("Info", "In Runnable " + retryCount);

                if (isConnected != false) {
                    adapter = new GridAdapter();
                    appGrid.setAdapter(adapter);
                    appGrid.setVisibility(View.VISIBLE);
                    moreAppsText.setText("More Apps [AD]:-");
                    handler.removeCallbacks(adCheckTask);
                }
            } else {
                // A null list counts as one retry; on the 25th the counter resets to zero and the
                // grid is hidden, and the task is then posted again for one second later.
                retryCount++;
                if (retryCount == 25) {
                    retryCount = 0;
                    appGrid.setVisibility(View.GONE);
                    handler.removeCallbacks(adCheckTask);
                }
                handler.postDelayed(adCheckTask, 1000);
            }


        }
    };

    /**
     * Called from onCreate only when online. It shows the banner row, shrinks the share_space
     * spacer to 5 dp through SplashActivity.dpToPx, adds a standard banner AdView to bannerShare
     * and requests an ad. Any exception, such as a missing view, is swallowed so onCreate carries
     * on without the banner.
     */
    private void loadBannerAd() {
        try {
            LinearLayout adlayout = (LinearLayout) findViewById(R.id.banner_lay_shareLayout);
            adlayout.setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.share_space)).getLayoutParams().height = SplashActivity.dpToPx(5);
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout adContainer = (FrameLayout) findViewById(R.id.bannerShare);
            adContainer.addView(mAdView);

            AdRequest request = new AdRequest.Builder().build();
            mAdView.loadAd(request);
        } catch (Exception e) {
        }
    }

    /**
     * One share button: the label shown under the icon, the package the share intent is restricted
     * to, and the icon. The "More" entry built in onCreate never gets a package name.
     */
    public class ShareTarget {
        String appName, packName;
        Drawable icon;

        public String getAppName() {
            return appName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getPackName() {
            return packName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setPackName(String packName) {
            this.packName = packName;
        }
    }

    /**
     * Feeds shareTargets into shareGrid; it reads the activity's displayWidth and savedPath, so it
     * works only after onCreate has set them.
     */
    public class ShareListAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        ArrayList<ShareTarget> targets;

        public ShareListAdapter(Context context, ArrayList<ShareTarget> shareTargets) {
            this.context = context;
            this.targets = shareTargets;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return targets.size();
        }

        @Override
        public Object getItem(int position) {
            return targets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused; the RowHolder
            // only groups the two views for this call.
            RowHolder holder = new RowHolder();
            View row;
            row = inflater.inflate(R.layout.item_layout, null);

            holder.iconView = (ImageView) row.findViewById(R.id.shareicon);
            holder.nameView = (TextView) row.findViewById(R.id.appnametv);

            // Icons are square at one seventh of the screen width, e.g. a 1080 px wide screen
            // gives 154 px.
            holder.iconView.getLayoutParams().height = displayWidth / 7;
            holder.iconView.getLayoutParams().width = displayWidth / 7;


            holder.iconView.setImageDrawable(targets.get(position).getIcon());
            holder.nameView.setText(targets.get(position).getAppName());
            // Label colour is chosen by a case-insensitive match on the whole app label; any other
            // label, including "More", falls through to grey.
            if (targets.get(position).getAppName().equalsIgnoreCase("Pinterest"))
                holder.nameView.setTextColor(Color.parseColor("#e72638"));
            else if (targets.get(position).getAppName().equalsIgnoreCase("Facebook"))
                holder.nameView.setTextColor(Color.parseColor("#5d84c2"));
            else if (targets.get(position).getAppName().equalsIgnoreCase("LinkedIn"))
                holder.nameView.setTextColor(Color.parseColor("#47c3ee"));
            else if (targets.get(position).getAppName().equalsIgnoreCase("WhatsApp"))
                holder.nameView.setTextColor(Color.parseColor("#20b384"));
            else if (targets.get(position).getAppName().equalsIgnoreCase("Instagram"))
                holder.nameView.setTextColor(Color.parseColor("#7b482c"));
            else if (targets.get(position).getAppName().equalsIgnoreCase("Gmail"))
                holder.nameView.setTextColor(Color.parseColor("#e84c5f"));
            else if (targets.get(position).getAppName().equalsIgnoreCase("SHAREit"))
                holder.nameView.setTextColor(Color.parseColor("#2b9bff"));
            else if (targets.get(position).getAppName().equalsIgnoreCase("Skype"))
                holder.nameView.setTextColor(Color.parseColor("#00aff0"));
            else if (targets.get(position).getAppName().equalsIgnoreCase("Hike"))
                holder.nameView.setTextColor(Color.parseColor("#00acff"));
            else if (targets.get(position).getAppName().equalsIgnoreCase("Twitter"))
                holder.nameView.setTextColor(Color.parseColor("#1da1f2"));
            else
                holder.nameView.setTextColor(Color.parseColor("#a9a8a8"));

            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareintent;
                    // The last position is the "More" entry, so it opens a chooser over every app
                    // that accepts an image; other positions call setPackage, which limits the
                    // chooser to that one app.
                    if (position == targets.size() - 1) {
                        shareintent = new Intent(Intent.ACTION_SEND);
                        shareintent.setType("image/*");
                        shareintent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + savedPath));
                        shareintent.putExtra(Intent.EXTRA_TEXT, "Try this app : " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(shareintent, "share image using " + targets.get(position).getAppName()));
                    } else {
                        shareintent = new Intent(Intent.ACTION_SEND);
                        shareintent.setType("image/*");
                        shareintent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + savedPath));
                        shareintent.putExtra(Intent.EXTRA_TEXT, "Try this app : " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        shareintent.setPackage(targets.get(position).getPackName());
                        shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareintent, "share image using " + targets.get(position).getAppName()));
                    }

                }
            });

            return row;
        }

        class RowHolder {

            ImageView iconView;
            TextView nameView;
        }
    }

    /**
     * Resolves every activity that handles the given intent and keeps those whose lowercase label
     * equals one of targetAppNames, ignoring case. Each match adds its lowercase label to
     * matchedAppNames and its icon to targetIcons together, so both stay index-aligned. Afterwards
     * targetAppNames holds only the matched labels, in query order rather than the fixed order. A
     * name appears twice if two activities share that label, and no matches leave the list empty.
     */
    public void installedApps(Intent intent) {
        matchedAppNames = new ArrayList<String>();

        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo ri : apps) {
            String appName = "" + ri.activityInfo.loadLabel(getPackageManager()).toString().toLowerCase();

            for (String matchString : targetAppNames) {
                if (matchString.equalsIgnoreCase(appName)) {
                    matchedAppNames.add(appName);
                    Drawable d = ri.loadIcon(getPackageManager());
                    targetIcons.add(d);
                }
            }

            Log.e("Size ", " Size ===" + apps.size() + "    name  " + appName);
        }

        targetAppNames.clear();
        targetAppNames.addAll(matchedAppNames);

    }

    /**
     * Runs for any result, including the return from a promoted app's link opened with request
     * code 143. It refreshes AppData.installedApps and copies the pending list into
     * MainActivity.cachedApps before clearing it, since clearing first would lose the entries. It
     * then refills pendingApps from that copy through loadUndowloadedApp and refreshes the grid if
     * GridAdapter is already attached.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        AppData.installedApps = MainActivity.getInstalledApps();

        MainActivity.cachedApps.clear();
        MainActivity.cachedApps.addAll(AppData.pendingApps);
        AppData.pendingApps.clear();
        AppData.pendingApps.addAll(MainActivity.loadUndowloadedApp(MainActivity.cachedApps));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_);
        connectionDetector = new NetworkChecker(this);

        // Connectivity is checked once here; the banner, the "More Apps" label and adCheckTask all
        // use this stored value without checking again.
        isConnected = connectionDetector.isConnectingToInternet();
        Log.e("Info ", "Size of list ==> " + AppData.pendingApps.size());


        if (isConnected == true)
            loadBannerAd();

        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        savedImage = (ImageView) findViewById(R.id.saved_image);
        shareToAppsText = (TextView) findViewById(R.id.share_to_apps_text);
        context = this;
        shareGrid = (GridView) findViewById(R.id.share_grid);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SpannableStringBuilder title = new SpannableStringBuilder(getResources().getString(R.string.share)); // text to set to titlebar

        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // The starting intent must carry an extras bundle with the "temp_savedPath" string;
        // getExtras returns null when the intent has no extras.
        savedPath = getIntent().getExtras().getString("temp_savedPath");

        // decodeFile returns null when the file is missing or not a readable image; the preview
        // then stays empty.
        savedBitmap = BitmapFactory.decodeFile(savedPath);
        if (savedBitmap != null)
            savedImage.setImageBitmap(savedBitmap);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        baseWidth = displayWidth;
        baseHeight = displayHeight;
        appGrid = (RecyclerView) findViewById(R.id.appgrid);

        appGrid.setHasFixedSize(true);
        appGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        moreAppsText = (TextView) findViewById(R.id.moreappstext);
        if (isConnected != false) {
            moreAppsText.setText("More Apps [AD]:-");
            appGrid.setVisibility(View.VISIBLE);

        }

        handler.postDelayed(adCheckTask, 1000);

        Log.e("apps", AppData.pendingApps.size() + "********");

        // The preview box is half the screen width and the screen height divided by 2.5, e.g.
        // 1080x1920 gives 540x768.
        savedImage.getLayoutParams().width = baseWidth / 2;
        savedImage.getLayoutParams().height = (int) (baseHeight / 2.5);

        if (savedBitmap != null)
            savedImage.setImageBitmap(savedBitmap);

        // Fixed share apps to look for; installedApps narrows this to the installed ones, and the
        // order given here is not kept.
        targetAppNames.add("WhatsApp");
        targetAppNames.add("Gmail");
        targetAppNames.add("Facebook");
        targetAppNames.add("Instagram");
        targetAppNames.add("LinkedIn");
        targetAppNames.add("Pinterest");
        targetAppNames.add("SHAREit");
        targetAppNames.add("Skype");
        targetAppNames.add("Hike");
        targetAppNames.add("Twitter");

        // Only the action and the image MIME type decide which activities resolve; the bundled
        // drawable URI in the stream extra plays no part in matching.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        String pkgName = getApplicationContext().getPackageName();
        Uri imageUri = Uri.parse("android.resource://" + pkgName + "/drawable/nscrollimage1");

        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        List<ResolveInfo> shareApps = getPackageManager().queryIntentActivities(intent, 0);

        // Must run before the loop below, which indexes targetIcons by position in the narrowed
        // targetAppNames.
        installedApps(intent);

        for (int i = 0; i < targetAppNames.size(); i++) {
            // Iterate the apps to select click targets
            for (ResolveInfo rInfo : shareApps) {
                String appName = "" + rInfo.activityInfo.loadLabel(getPackageManager()).toString().toLowerCase();

                // Matching here is by prefix, so a longer label that begins with a matched name
                // also qualifies. At most three targets are kept, and once three exist each later
                // inner scan breaks on its first match.
                if (!appName.startsWith(targetAppNames.get(i).toLowerCase()))
                    continue;

                ShareTarget share = new ShareTarget();
                share.setAppName("" + rInfo.activityInfo.loadLabel(getPackageManager()).toString());
                share.setPackName("" + rInfo.activityInfo.packageName.toString());
                // The later setIcon call replaces this one, so the button shows the icon of the
                // resolved activity itself.
                share.setIcon(targetIcons.get(i));
                share.setIcon(rInfo.activityInfo.loadIcon(context.getPackageManager()));

                if (shareTargets.size() < 3)
                    shareTargets.add(share);
                else
                    break;
            }
        }

        // "More" goes after at most three app entries, giving the grid up to four buttons; being
        // last is what routes its click to the open chooser.
        ShareTarget share = new ShareTarget();
        share.setAppName("More");
        share.setIcon(getResources().getDrawable(R.drawable.share_all));

        shareTargets.add(share);

        ShareListAdapter shareAdapter = new ShareListAdapter(getApplicationContext(), shareTargets);
        shareGrid.setAdapter(shareAdapter);



        // Positions index AppData.pendingApps, the same list GridAdapter shows; request code 143
        // brings control back to onActivityResult, which rebuilds that list.
        appGrid.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), appGrid, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppData.pendingApps.get(position).getAppUrl()));
                startActivityForResult(i, 143);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    /**
     * For setwall, Android versions below N hand the file to a "Set as" chooser. From N on, it
     * scales the decoded bitmap to the display size minus 10 px per axis, e.g. 1080x1920 becomes
     * 1070x1910, and sets it directly, logging any failure. For delete, it asks for confirmation
     * first. Every item still goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        if (id == R.id.setwall) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                setAs();
            } else {
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                try {
                    // savedBitmap is null when the file failed to decode; createScaledBitmap
                    // then throws, which the catch below logs like a failed write.
                    myWallpaperManager.setBitmap(Bitmap.createScaledBitmap(savedBitmap, displayWidth - 10, displayHeight - 10, true));
                    Toast.makeText(context, "Updated wallpaper successfully", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("Erorr", "--->" + e.getMessage());
                }

            }
        } else if (id == R.id.delete) {
            AlertDialog.Builder deleteDialog;
            // From Lollipop on the dialog uses the platform Material alert theme; older versions
            // use the activity's default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                deleteDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            else deleteDialog = new AlertDialog.Builder(this);
            deleteDialog.setTitle("Confirm");
            deleteDialog.setMessage("Do you want Delete?");
            deleteDialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // deleting file from phone storage.
                            File file = new File(savedPath);
                            // The delete result is not checked; the scan broadcast, list update
                            // and finish run either way.
                            boolean delete = file.delete();

                            // The media scanner broadcast for the deleted path lets the media
                            // store drop its entry for the file.
                            Share_Activity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                            // deleting file from arraylist.
                            ViewFilesActivity.update(savedPath, true);

                            // closing current activity.
                            finish();

                        }
                    });
            deleteDialog.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            deleteDialog.create().show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    public void setAs() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(new File(savedPath)), "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Set as"));
    }


    /**
     * Views of one promoted-app tile; the fields are declared below the constructor but assigned
     * inside it.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
            icon = (ImageView) itemView.findViewById(R.id.iv_cache_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_cache_name);
        }

        RelativeLayout root;
        TextView nameText;
        ImageView icon;
    }

    /**
     * Shows AppData.pendingApps in appGrid and reads the shared list on every call, so changes
     * made in onActivityResult appear after notifyDataSetChanged.
     */
    private class GridAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public int getItemCount() {
            Log.e("Info ", "Size of list ==> " + AppData.pendingApps);
            return AppData.pendingApps.size();
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {

            // A new ItemHolder is built over the bound view, looking its children up again instead
            // of using the passed holder's fields.
            final ItemHolder h = new ItemHolder(holder.itemView);

            final ViewGroup.LayoutParams layoutParams = h.root.getLayoutParams();
            // Tiles are half the screen width wide and width/2.2 tall, with a square icon a third
            // of the width; on a 1080 px wide screen that is 540x490 with a 360 px icon.
            layoutParams.width = baseWidth / 2;
            layoutParams.height = (int) (baseWidth / 2.2);

            ViewGroup.LayoutParams ivParams = h.icon.getLayoutParams();
            ivParams.width = baseWidth / 3;
            ivParams.height = baseWidth / 3;

            Log.e("Info", position + "");
            // Glide shows ic_stub while the image loads and ic_launcher if the image URL fails.
            Glide.with(getApplicationContext()).load(AppData.pendingApps.get(position).getImgUrl().toString()).dontAnimate().placeholder(R.drawable.ic_stub).error(R.drawable.ic_launcher).into(h.icon);

            h.nameText.setText(AppData.pendingApps.get(position).getAppName());
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(getApplicationContext(), R.layout.app_grid_items, null);
            ItemHolder vh = new ItemHolder(v);
            return vh;
        }
    }

}
