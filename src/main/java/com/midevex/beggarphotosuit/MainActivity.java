/*
 * Runs the main screen: a two-tab pager of suit content and advertised apps, a toolbar menu, a
 * banner ad and an app-promotion exit dialog. If a connection is found at start, it fetches three
 * XML app lists in a fixed chain through one static Volley queue. The static requestStage counter
 * decides whether each parsed list goes to appList, AppData.pendingApps or AppData.updatedApps,
 * and each stage starts the next request. The last two lists are filtered against the installed
 * non-system packages read at start. On Android M and later the pager is attached only once
 * write-storage permission is granted, either through the runtime request or on return from the
 * settings screen.
 */
package com.midevex.beggarphotosuit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity {
    /**
     * Stage 0 source; the stage 1 and stage 2 sources follow, and xmlParsingUsingVolley requests
     * them in that order.
     */
    static String ps2Url = "http://apps.example/ps2.xml";
    static String newAppsUrl =
            "http://apps.example/newapps.xml";
    static String updateUrl =
            "http://apps.example/update.xml";
    /**
     * Display size in pixels, filled by initViews and used by showExitDialog to size its views.
     */
    public static int screenWidth, screenHeight;
    public static ViewPager viewPager;
    /**
     * Set in initViews before any static helper runs, because getInstalledApps,
     * No_Internet_Dialouge and the Volley queue all depend on it.
     */
    public static Context appContext;
    static ArrayList<AppInfo> pendingApps = new ArrayList<>();
    static ArrayList<AppInfo> cachedApps = new ArrayList<>();
    /**
     * Shared counter for the request chain: 0, 1 or 2. It is reset in onCreate and initViews
     * before the first request, so a relaunch starts from stage 0.
     */
    public static int requestStage = 0;
    /**
     * Filled by stage 0 only; the exit dialog shows its first four entries.
     */
    static List<AppInfo> appList = new ArrayList<>();
    /**
     * A single queue is shared by every request and built lazily on the first call.
     */
    static RequestQueue requestQueue;
    /**
     * Read once in initViews and not refreshed. It gates the fetch, the banner ad, the exit
     * dialog, the app click handlers and the Play Store menu items.
     */
    boolean isOnline;
    Toolbar toolbar;
    RelativeLayout bannerSpace;
    /**
     * One animation instance is shared by the four exit-dialog images, so they pulse in step.
     */
    Animation scaleAnimation;
    MainPagerAdapter pagerAdapter;
    NetworkChecker connectionDetector;
    private PagerSlidingTabStrip tabStrip;
    private final int initialValue = 0;
    /**
     * Set when the user is sent to the settings screen, so that onResume rechecks the permission
     * on return.
     */
    boolean storagePermissionRequested = false;

    /**
     * Builds the alert on appContext and uses the Material alert theme on Lollipop and later. Both
     * buttons only dismiss it.
     */
    public static void No_Internet_Dialouge() {
        AlertDialog.Builder ad;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ad = new AlertDialog.Builder(appContext, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            ad = new AlertDialog.Builder(appContext);
        }
        ad.setMessage("Sorry No Internet Connection please try again later.");
        ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface Dialog, int arg1) {
                Dialog.dismiss();
            }
        });
        ad.create();
        ad.show();
    }

    /**
     * Returns the text of the first child element with the given tag, for example "Foo" for
     * <name>Foo</name>. A missing tag or an empty element such as <name/> gives a null node and a
     * NullPointerException, which the catch in onResponse turns into dropping the whole response.
     */
    private static String getTagText(String target, Element element) {
        NodeList nodes = element.getElementsByTagName(target).item(0).getChildNodes();

        Node node = nodes.item(0);
        return node.getNodeValue();
    }

    /**
     * Not cancelable, so the user must choose. Ok opens this app's system details page so the
     * permission can be granted there. Exit closes the activity.
     */
    private void showStoragePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("App requires Storage permissions to work perfectly..!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface paramDialogInterface,
                                int paramInt) {

                storagePermissionRequested = true;
                paramDialogInterface.dismiss();
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                // Needed so the settings screen opens in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Each call puts a fresh AdView into the banner frame, replacing the previous one, and reveals
     * the banner row. Any exception is swallowed so an ad problem never interrupts onResume.
     */
    private void loadBannerAd() {
        try {
            LinearLayout bannerlay = (LinearLayout) findViewById(R.id.banner_lay);
            bannerlay.setVisibility(View.VISIBLE);
            RelativeLayout bannerSpaceLayout = (RelativeLayout) findViewById(R.id.bannerspace);
            // Shrinks the spacer above the banner to 5 dp using SplashActivity.dpToPx.
            bannerSpaceLayout.getLayoutParams().height = SplashActivity.dpToPx(5);
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getString(R.string.Banner_Ad_id));
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.banner);
            frameLayout.removeAllViews();
            frameLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows a non-cancelable dialog that promotes the first four entries of appList, with Exit to
     * finish and Cancel to stay. All sizes are derived from the screen size.
     */
    private void showExitDialog() {
        final Dialog exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_exit);
        // Example on 1080x1920: the width margin is 108, so dialogWidth is 972; the height margin
        // is 64, so dialogHeight is 1856. Each image is 972/3-20 = 304 square, and the layout is
        // 1856/1.5 = 1237 tall.
        int screenPart = screenWidth / 10;
        int dialogWidth = screenWidth - screenPart;
        screenPart = screenHeight / 30;
        int dialogHeight = screenHeight - screenPart;
        LinearLayout lay = (LinearLayout) exitDialog.findViewById(R.id.exitlinear);
        ViewGroup.LayoutParams layoutParLin = lay.getLayoutParams();
        int sizeIm = dialogWidth / 3 - 20;
        layoutParLin.height = (int) (dialogHeight / 1.5);
        ImageView fImage = (ImageView) exitDialog.findViewById(R.id.firstImage);
        ViewGroup.LayoutParams layoutParams = fImage.getLayoutParams();
        layoutParams.width = layoutParams.height = sizeIm;
        ImageView sImage = (ImageView) exitDialog.findViewById(R.id.secondImage);
        ViewGroup.LayoutParams layoutParams2 = sImage.getLayoutParams();
        layoutParams2.width = layoutParams2.height = sizeIm;

        ImageView tImage = (ImageView) exitDialog.findViewById(R.id.thirdImage);
        ViewGroup.LayoutParams layoutParams3 = tImage.getLayoutParams();
        layoutParams3.width = layoutParams3.height = sizeIm;
        ImageView fourImage = (ImageView) exitDialog.findViewById(R.id.fourthImage);
        ViewGroup.LayoutParams layoutParams4 = fourImage.getLayoutParams();
        layoutParams4.width = sizeIm;
        layoutParams4.height = sizeIm;

        Button exitImage = (Button) exitDialog.findViewById(R.id.exitImage);
        ViewGroup.LayoutParams layoutParams5 = exitImage.getLayoutParams();
        // Buttons are a quarter of the dialog width wide and a sixth of it tall; at 972 that is
        // 243 by 162.
        sizeIm = dialogWidth / 4;
        layoutParams5.width = sizeIm;
        exitImage.getLayoutParams().height = layoutParams5.height = dialogWidth / 6;
        Button cancelImage = (Button) exitDialog.findViewById(R.id.cancelImage);
        ViewGroup.LayoutParams layoutParams6 = cancelImage.getLayoutParams();
        cancelImage.getLayoutParams().width = layoutParams6.width = sizeIm;
        cancelImage.getLayoutParams().height = layoutParams6.height = dialogWidth / 6;

        fImage.startAnimation(scaleAnimation);
        sImage.startAnimation(scaleAnimation);
        tImage.startAnimation(scaleAnimation);
        fourImage.startAnimation(scaleAnimation);
        TextView first_txt = (TextView) exitDialog.findViewById(R.id.firstText);
        TextView second_txt = (TextView) exitDialog.findViewById(R.id.secondText);
        TextView three_txt = (TextView) exitDialog.findViewById(R.id.thirdText);
        TextView four_txt = (TextView) exitDialog.findViewById(R.id.fourthText);
        // Texts and images are set only when stage 0 has delivered at least four apps. With fewer
        // apps, for example while the fetch is still running, the layout defaults remain.
        if (appList != null && appList.size() >= 4) {
            first_txt.setText(appList.get(0).getAppName());
            second_txt.setText(appList.get(1).getAppName());
            three_txt.setText(appList.get(2).getAppName());
            four_txt.setText(appList.get(3).getAppName());
        }

        if (appList != null && appList.size() >= 4) {
            Glide.with(MainActivity.this)
                    .load(appList.get(0).getImgUrl().toString())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(fImage);
            Glide.with(MainActivity.this)
                    .load(appList.get(1).getImgUrl().toString())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(sImage);
            Glide.with(MainActivity.this)
                    .load(appList.get(2).getImgUrl().toString())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(tImage);
            Glide.with(MainActivity.this)
                    .load(appList.get(3).getImgUrl().toString())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(fourImage);
            fImage.startAnimation(scaleAnimation);
            sImage.startAnimation(scaleAnimation);
            tImage.startAnimation(scaleAnimation);
            fourImage.startAnimation(scaleAnimation);
        }
        // Image clicks are wired only when online with four apps. Each handler rechecks the size
        // at click time because appList is static and initViews clears it.
        if (isOnline && appList != null && appList.size() >= 4) {
            fImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 1) {

                        // Opens the app's URL with ACTION_VIEW.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(0).getAppUrl())));
                    }
                }
            });
            sImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 2) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(1).getAppUrl())));
                    }
                }
            });
            tImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 3) {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(2).getAppUrl())));
                    }
                }
            });
            fourImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appList != null && appList.size() >= 4) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(3).getAppUrl())));
                    }
                }
            });
        }

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        // Only the Exit and Cancel buttons can close it; the back key cannot.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }

    /**
     * Collects the package names of every installed non-system app. initViews stores them in
     * AppData.installedApps for loadUndowloadedApp to compare against.
     */
    public static ArrayList<String> getInstalledApps() {
        ArrayList<String> list = new ArrayList<>();
        final List<PackageInfo> pinfo = appContext.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            PackageInfo value = pinfo.get(i);
            if (!isSystemPackage(value)) {
                list.add(value.packageName);
            }
        }

        return list;
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the application flags.
     */
    public static boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static ArrayList<AppInfo> loadUndowloadedApp(ArrayList<AppInfo> originalList) {
        ArrayList<AppInfo> pendingAppsList = new ArrayList<>();
        if (originalList.size() > 0) {
            for (int i = 0; i < originalList.size(); i++) {
                String[] elemnts = originalList.get(i).getAppUrl().split("=");
                // A URL without "=" throws ArrayIndexOutOfBoundsException here. Under onResponse
                // that is caught, and the stage's list is not stored.
                String appUrl = elemnts[1];
                Log.e("info ", "URl==>" + appUrl);
                if (!AppData.installedApps.contains(appUrl)) {
                    pendingAppsList.add(originalList.get(i));
                }
            }
        }
        return pendingAppsList;
    }

    /**
     * Issues a GET for url, parses every <app> element into an AppInfo with name, url and image,
     * and routes the list by requestStage. A stage starts the next request only on success, so a
     * parse failure or a network error ends the chain at that stage.
     */
    public static void xmlParsingUsingVolley(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ArrayList<AppInfo> tempList = new ArrayList<>();
                        try {
                            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                            // Entity references are left unexpanded when parsing the downloaded
                            // text.
                            factory.setExpandEntityReferences(false);
                            DocumentBuilder db = factory.newDocumentBuilder();
                            InputSource inputSource = new InputSource();
                            inputSource.setCharacterStream(new StringReader(response));

                            Document document = db.parse(inputSource);
                            NodeList nodeList = document.getElementsByTagName("app");
                            tempList.clear();
                            for (int i = 0; i < nodeList.getLength(); i++) {
                                Element element = (Element) nodeList.item(i);
                                AppInfo data = new AppInfo();

                                data.setAppName(getTagText("name", element));
                                data.setAppUrl(getTagText("url", element));
                                data.setImgUrl(getTagText("image", element));
                                tempList.add(data);
                            }
                            // The three lists are loaded one after another
                            switch (requestStage) {
                                case 0:
                                    appList.addAll(tempList);
                                    requestStage++;
                                    xmlParsingUsingVolley(newAppsUrl);
                                    break;
                                case 1:
                                    // Only apps not already installed are added to the pending and
                                    // updated lists.
                                    AppData.pendingApps.addAll(loadUndowloadedApp(tempList));
                                    requestStage++;
                                    xmlParsingUsingVolley(updateUrl);
                                    break;
                                case 2:
                                    AppData.updatedApps.addAll(loadUndowloadedApp(tempList));
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are only logged, and only for timeouts or no connection. Nothing is
                // retried, so the chain stops.
                if (volleyError instanceof TimeoutError
                        || volleyError instanceof NoConnectionError) {
                    Log.e(" Internet problem ", " Loading....................");
                }
            }
        });
        // Adding request to the one request queue, made on first use
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(appContext);
        requestQueue.add(stringRequest);
    }

    /**
     * If the permission is granted, it attaches the pager and returns true. Otherwise it asks with
     * request code 0 and returns false; the answer arrives in onRequestPermissionsResult. The
     * rationale check's result is not used.
     */
    public boolean checkPermission() {          // function for Runtime Permission
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

        } else {
            pagerSetting();
            return true;
        }
        return false;
    }

    /**
     * Order matters here: appContext must be set before getInstalledApps and before the first
     * request, and isOnline must be known before deciding to fetch.
     */
    public void initViews() {
        setContentView(R.layout.activity_main);
        appContext = this;
        AppData.installedApps = getInstalledApps();
        connectionDetector = new NetworkChecker(this);
        isOnline = connectionDetector.isConnectingToInternet();
        bannerSpace = (RelativeLayout) findViewById(R.id.bannerspace);
        // Scales from 100% down to 90% around the view centre over 300 ms, then reverses,
        // repeating forever as a pulse of 600 ms per cycle.
        scaleAnimation = new ScaleAnimation(
                1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f
        );
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Clears the shared static lists and restarts at stage 0 before fetching. Without this, a
        // relaunch would append duplicate entries with addAll.
        if (isOnline) {
            requestStage = 0;
            AppData.updatedApps = new ArrayList<>();
            AppData.pendingApps = new ArrayList<>();
            AppData.updatedApps.clear();
            AppData.pendingApps.clear();
            cachedApps.clear();
            pendingApps.clear();
            appList.clear();
            xmlParsingUsingVolley(ps2Url);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setTextColor(Color.RED);
        tabStrip.setShouldExpand(true);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Runtime permission applies only from Android M; on earlier versions the pager is
        // attached at once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            checkPermission();
        }else{
            pagerSetting();
        }
        scaleAnimation = new ScaleAnimation(
                1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f
        );
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * When online, the exit dialog decides whether to leave. When offline, it clears
     * ViewFilesActivity.filePaths, ignoring any exception, and finishes.
     */
    @Override
    public void onBackPressed() {
        if (isOnline) {
            showExitDialog();
        } else {
            try {
                ViewFilesActivity.filePaths.clear();
            } catch (Exception e) {
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Resets the request chain before initViews may start it.
        requestStage = 0;
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Play Store actions need the connection and otherwise show the no-internet alert. The
        // album action works offline.
        if (id == R.id.more) {
            if (isOnline) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=pub:Sample+Publisher"));
                startActivity(intent);
            } else {
                No_Internet_Dialouge();
            }
            return true;
        }
        if (id == R.id.action_like) {
            if (isOnline) {
                // Opens this app's own store page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
            } else {
                No_Internet_Dialouge();
            }
            return true;
        }

        if (id == R.id.action_album) {
            Intent intent = new Intent(this, ViewFilesActivity.class);
            // CLEAR_TOP reuses an existing ViewFilesActivity in the task and removes any
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 matches the request in checkPermission. An empty result array, which happens when
        // the request is interrupted, counts as a denial and shows the settings prompt.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pagerSetting();
                } else {
                    showStoragePermissionDialog();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is rebuilt on every resume while online.
        if (isOnline) {
            loadBannerAd();
        }

        // On return from the settings screen, it either asks again or attaches the pager and
        // clears the flag.
        if (storagePermissionRequested) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showStoragePermissionDialog();
            } else {
                storagePermissionRequested = false;
                pagerSetting();
            }
        }
    }


    /**
     * Can run more than once, for example from onResume; each call sets the adapter and binds the
     * tab strip again. The 4 dp margin becomes 8 px at density 2.0.
     */
    public void pagerSetting() {
        viewPager.setAdapter(pagerAdapter);
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabStrip.setViewPager(viewPager);
    }


    /**
     * The titles array fixes the tab count at two: position 0 is SuitsFragment and position 1 is
     * UpdatedAppsFragment.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = {"Suits", "More Apps [AD]"};

        public MainPagerAdapter(
                FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new SuitsFragment();
                case 1:
                    return new UpdatedAppsFragment();
            }
            // Any other position falls back to SuitsFragment.
            return new SuitsFragment();
        }

    }
}
