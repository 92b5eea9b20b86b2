/*
 * State that the screens hand to each other through static fields: the feed lists, the installed
 * packages, the picture on its way through eraser, editor and stickers, and the suit locks.
 */
package com.midevex.beggarphotosuit;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

public class AppData {

    public static boolean ready;

    /** Package names of the installed, non-system apps. */
    public static ArrayList<String> installedApps = new ArrayList<>();
    /** New apps from the feed that are not installed; the share screen's More Apps grid. */
    public static ArrayList<AppInfo> pendingApps = new ArrayList<>();
    /** Updated apps from the feed that are not installed; the More Apps tab. */
    public static ArrayList<AppInfo> updatedApps = new ArrayList<>();

    /** The picked picture as CutingActivity decoded it, then as the eraser saved it. */
    public static Bitmap sourceBitmap;
    /** The editor's snapshot that the stickers screen shows. */
    public static Bitmap resultBitmap;

    public static boolean fromCamera;
    public static File cameraFile;

    /** Index into EditingActivity.suitFrames of the chosen suit. */
    public static int selectedSuit;
    /** One entry a suit: true while that suit is locked. */
    public static ArrayList<Boolean> lockStates = new ArrayList<>();
    /** The suits that start locked, and the preference flag of each, in the same order. */
    public static Integer[] lockedSuits = {15, 16, 17, 18, 19};
    public static String[] suitPrefKeys = {"suit16_locked", "suit17_locked", "suit18_locked",
            "suit19_locked", "suit20_locked"};

    /** Index into EditingActivity.textItems of the text being edited. */
    public static int selectedTextIndex;
    public static boolean addingNewText;
}
