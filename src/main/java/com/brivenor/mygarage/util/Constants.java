package com.brivenor.mygarage.util;

import android.graphics.Bitmap;
import android.util.Patterns;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenor.mygarage.data.Friendslist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Values shared by every screen: the web-service addresses, the preference file names and the
 * state that one screen leaves for the next.
 */
public class Constants
{
	/**
	 * The web service. It runs on this machine; the system property "mygarage.server" points the
	 * app at another address. Not final, so a test may point them at its own server.
	 */
	public static String SERVER = System.getProperty("mygarage.server", "http://127.0.0.1:8080");
	/** Requests append "action=NAME&...". */
	public static String SERVER_URL = SERVER + "/mygarage/json.php?";
	/** Thumbnails: callers append the path under images/ and "&w=..&h=..". */
	public static String SERVER_IMAGE_URL = SERVER + "/mygarage/timthumb.php?src=images/";
	/** Uploaded videos: callers append the file name. */
	public static String SERVER_VIDEO_URL = SERVER + "/mygarage/images/Mygarage/video/";
	/** The map snapshot of a post's place: callers append "center=..&size=WxH&...". */
	public static String MAP_URL = SERVER + "/maps/api/staticmap?";

	public static final String PREF = "mygarage_pref";
	public static final String APPTAG = "mygarage_app";
	public static final String FBID = "mygarage_fb_app";
	public static final String SENDER_ID = "mygarage_gcm_sender";

	public static final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;

	public static String DEVICE_TOKEN = "";
	public static String DEVICE_ID = "";

	/** Unread notification count as the server sends it; NOT_COUNT1 keeps the one last seen. */
	public static String NOT_COUNT = "0";
	public static String NOT_COUNT1 = "0";
	/** "notification" when the Speedway opens one post from a notification. */
	public static String NOTIFICATION = "";
	public static String NOTIFICATION_ID = "";
	public static String NOTIFICATION_USID = "";
	/** True until the first sign-in of this run has stored "oldcount". */
	public static boolean flagnot = true;

	/** The drawer entry to highlight, 1 (Speedway) to 10. */
	public static int intDrawerSelection = 1;
	/** 0 makes post_async show its progress dialog. */
	public static int load = 0;
	public static int lastpos = 0;
	public static int trace = 0;
	public static int composition = 0;
	public static int WIDTH = 0;
	public static int HEIGHT = 0;

	public static String selectedImagePath = "";
	public static Bitmap bm;
	public static String image_width = "0";
	public static String image_height = "0";

	public static String friend = "";
	/** False after a comment was added, until the screen below has raised its count. */
	public static boolean bac = true;

	/** The "Small" (banner) and "Full" (full-screen) adverts. */
	public static ArrayList<HashMap<String, String>> addarray = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> addhorarray = new ArrayList<HashMap<String, String>>();
	public static ArrayList<Friendslist> arrayfriend = new ArrayList<Friendslist>();

	/** The drawer's notification badge, set by Drawer_Menu when it is built. */
	public static LinearLayout ll_noti_count;
	public static TextView Not_count;
}
