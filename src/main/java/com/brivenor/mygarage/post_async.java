/*
 * Runs one HTTP request for a screen of the app off the UI thread and hands the reply back to that
 * screen. A constructor records the calling screen and an action name. onPreExecute builds a
 * progress dialog. doInBackground picks a GET or a form POST by how many parameters it gets, and
 * the request methods store the reply body in the static resultString. onPostExecute closes the
 * dialog and passes the body to sendResult, which calls a handler chosen first by the screen's
 * type and then by the action. The class also has helpers that delete the app's data directory,
 * except lib.
 */
package com.brivenor.mygarage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.brivenor.mygarage.util.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The lint suppression covers the whole class. The generic types are String parameters (a URL plus
 * an optional body), an Integer progress type that this class never publishes, and a String
 * result.
 */
@SuppressLint("NewApi")
public class post_async extends AsyncTask<String, Integer, String> {
    /**
     * Created in onPreExecute and added as the dialog's only content view, so it never exists
     * before the task starts.
     */
    ProgressBar progressbar;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it is shown only when Constants.load
     * allows it.
     */
    Dialog dialog;
    /**
     * Static, so every instance shares it. It carries the last response body from the request
     * methods to doInBackground. A failed request leaves it empty.
     */
    static String resultString = "";
    /**
     * This request's action; sendResult picks the screen's callback by it.
     */
    String action = "";
    /**
     * Set only by the int constructor; sendResult reads it only while fbsignuppush is 0.
     */
    private LoginActivity fbSignupForm;
    int abc = 0;
    /**
     * Starts at 100, so the fbSignupForm branch in sendResult can run only after the int
     * constructor stores 0 here.
     */
    private int fbsignuppush = 100;
    private int action1 = -1;
    private LoginActivity loginActivity;
    /**
     * Every constructor stores its screen here too. onPreExecute uses it as the Context for the
     * dialog, and clearApplicationData uses it to find the cache directory.
     */
    Activity activity;
    /**
     * Each constructor sets exactly one of the screen fields (fbSignupForm and loginActivity count
     * separately). sendResult tests them in order, so the one non-null field picks the handler
     * group.
     */
    private ForgotPassword forgot;
    private FriendsActivity friendactivity;
    private MySpeedwayActivity myspeedway;
    private SignUpActivity signup;
    private ProfileActivity profile;
    private ProfileNewActivity profilenew;
    private EditProfileActivity editprofile;
    private FriendsNewActivity friendnew;
    private AddGarageActivity addgarage;
    private AddPost addpost;
    private SuperChargePost supercharge;
    private MyGarageActivity myGarageActivity;
    private ChangePassword changepass;
    private CommentActivity commentactivity;
    private HashtagSearch hashtag;
    private AddListing addlisting;
    private ListingActivity listing;
    private EditListing editlisting;
    private LikelistActivity likelist;
    private NotificationActivity notification;
    private GearHeadActivity gearhead;
    private ManageActivity manageactivity;
    /**
     * Every String constructor follows this pattern: the screen goes into its own typed field,
     * which sendResult branches on, and into activity, while action picks the handler inside that
     * screen's branch.
     */
    public post_async(AddGarageActivity addgarage, String action) {
        super();
        this.addgarage = addgarage;
        this.activity = addgarage;
        this.action = action;
    }
    public post_async(AddListing addlisting, String action) {
        super();
        this.addlisting = addlisting;
        this.activity = addlisting;
        this.action = action;
    }
    public post_async(AddPost addpost, String action) {
        super();
        this.addpost = addpost;
        this.activity = addpost;
        this.action = action;
    }
    public post_async(ChangePassword changepass, String action) {
        super();
        this.changepass = changepass;
        this.activity = changepass;
        this.action = action;
    }
    public post_async(CommentActivity commentactivity, String action) {
        super();
        this.commentactivity = commentactivity;
        this.activity = commentactivity;
        this.action = action;
    }
    public post_async(EditListing editlisting, String action) {
        super();
        this.editlisting = editlisting;
        this.activity = editlisting;
        this.action = action;
    }
    public post_async(EditProfileActivity editprofile, String action) {
        super();
        this.editprofile = editprofile;
        this.activity = editprofile;
        this.action = action;
    }
    public post_async(ForgotPassword forgot, String action) {
        super();
        this.forgot = forgot;
        this.activity = forgot;
        this.action = action;
    }
    public post_async(FriendsActivity friendactivity, String action) {
        super();
        this.friendactivity = friendactivity;
        this.activity = friendactivity;
        this.action = action;
    }
    public post_async(FriendsNewActivity friendnew, String action) {
        super();
        this.friendnew = friendnew;
        this.activity = friendnew;
        this.action = action;
    }
    public post_async(GearHeadActivity gearhead, String action) {
        super();
        this.gearhead = gearhead;
        this.activity = gearhead;
        this.action = action;
    }
    public post_async(HashtagSearch hashtag, String action) {
        super();
        this.hashtag = hashtag;
        this.activity = hashtag;
        this.action = action;
    }
    public post_async(LikelistActivity likelist, String action) {
        super();
        this.likelist = likelist;
        this.activity = likelist;
        this.action = action;
    }
    public post_async(ListingActivity listing, String action) {
        super();
        this.listing = listing;
        this.activity = listing;
        this.action = action;
    }

    /**
     * Selects the fbSignupForm path instead of loginActivity; its action is null.
     */
    public post_async(LoginActivity fbSignupForm, int action) {
        super();
        this.fbSignupForm = fbSignupForm;
        this.fbsignuppush = action;
        this.activity = fbSignupForm;
        this.action = null;
    }

    /**
     * A LoginActivity passed with a String action takes the loginActivity branch. There, register,
     * loginfb and registerfb each get their own handler, and any other action is treated as a
     * plain login.
     */
    public post_async(LoginActivity loginactivity, String action) {
        super();
        this.loginActivity = loginactivity;
        this.activity = loginActivity;
        this.action = action;
    }
    public post_async(ManageActivity manageactivity, String action) {
        super();
        this.manageactivity = manageactivity;
        this.activity = manageactivity;
        this.action = action;
    }

    public post_async(MyGarageActivity myGarageActivity, String action) {
        super();
        this.myGarageActivity = myGarageActivity;
        this.activity = myGarageActivity;
        this.action = action;
    }
    public post_async(MySpeedwayActivity myspeedway, String action) {
        super();
        this.myspeedway = myspeedway;
        this.activity = myspeedway;
        this.action = action;
    }
    public post_async(NotificationActivity notification, String action) {
        super();
        this.notification = notification;
        this.activity = notification;
        this.action = action;
    }
    public post_async(ProfileActivity profile, String action) {
        super();
        this.profile = profile;
        this.activity = profile;
        this.action = action;
    }
    public post_async(ProfileNewActivity profilenew, String action) {
        super();
        this.profilenew = profilenew;
        this.activity = profilenew;
        this.action = action;
    }
    public post_async(SignUpActivity signup, String action) {
        super();
        this.signup = signup;
        this.activity = signup;
        this.action = action;
    }
    public post_async(SuperChargePost supercharge, String action) {
        super();
        this.supercharge = supercharge;
        this.activity = supercharge;
        this.action = action;
    }
    @Override
    protected void onPreExecute() {
        // permitAll lifts StrictMode's checks on the thread running onPreExecute, so network calls
        // made on that thread are not rejected. invoke and invoke1 do the same for whatever thread
        // calls them.
        super.onPreExecute();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Drops any earlier dialog reference without dismissing it before a new one is built.
        if(dialog!=null)
        {
            dialog=null;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        progressbar = new ProgressBar(activity);
        progressbar.setBackgroundResource(R.drawable.progress_background);
        // ViewGroup.LayoutParams takes raw pixels, so the bar is 40 by 40 physical pixels on every
        // screen density.
        dialog.addContentView(progressbar, new ViewGroup.LayoutParams(40, 40));
        Window window = dialog.getWindow();
        // The window wraps its content and sits in the center, so only the small bar shows over
        // the translucent theme.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // only one progress dialog is shown at a time
        if (Constants.load == 0) {
            // Constants.load is shared across the app. While it is 1, later tasks still build a
            // dialog but never show it.
            dialog.show();
            Constants.load=1;
        }

    }

    // two params: url + json body, three params: url + user id + page, otherwise a plain GET url
    protected String doInBackground(String... params) {
        // Examples: execute(url, json) posts one json field, execute(url, id, "2") posts umId and
        // page, and execute(url) does a GET. Four or more parameters also fall to the GET and
        // ignore all but the first, and at least one is required because that branch reads
        // params[0].
        if (params.length == 2) {
            // The return values are ignored here; both methods also write the static field, and
            // that field is what gets returned.
            invoke(params[0], params[1]);
        } else if (params.length == 3) {
            invoke1(params[0], params[1], params[2]);
        } else {
            connect_post(params[0]);
        }

        // The tasks run one at a time, so this is this request's response (empty when it
        // failed); onPostExecute hands it to sendResult, as the next task's request may
        // overwrite the shared field before then.
        return resultString;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Logs the full body, which may be empty when the request failed.
        Log.i("System out", "result: " + result);
        try{

            // Dismissing a dialog that was never shown, as when Constants.load was already 1, does
            // nothing, so no state check is needed.
            if(dialog!=null) {
                dialog.dismiss();
            }
            // System.gc just calls Runtime.gc, so this asks for a collection twice; the runtime
            // may ignore both. Any exception in this block is swallowed so that sendResult still
            // runs.
            System.gc();
            Runtime.getRuntime().gc();

        }catch(Exception e){
            e.printStackTrace();
        }

        System.out.println("here in post execute method");
        // onPostExecute runs on the UI thread, so the screen handlers called from sendResult can
        // touch views directly.
        sendResult(result);

    }


    // hands the response to the calling screen according to the action; resultString here is this
    // task's reply, not the shared field
    private void sendResult(String resultString) {
        // The catch also covers exceptions thrown inside the screen handlers. They are logged and
        // not rethrown, so one bad reply cannot crash the task.
        try {
            // Only the int constructor leaves action null. Every branch above fbSignupForm's reads
            // action, but for that constructor their screen fields are null, so none of them runs.
            if (loginActivity != null) {
                // equalsIgnoreCase ignores case, so "REGISTER" also reaches responseOfsignup. The
                // returns keep these three actions from falling through to responseOfLogin.
                if (action.equalsIgnoreCase("register")){

                    loginActivity.responseOfsignup(resultString);
                    return;
                }
                else if(action.equalsIgnoreCase("loginfb")){
                    loginActivity.responseOfloginfb(resultString);
                    return;
                } else if(action.equalsIgnoreCase("registerfb")){
                    loginActivity.responseOfregisterfb(resultString);
                    return;
                }
                loginActivity.responseOfLogin(resultString);
            } else if (forgot != null) {
                forgot.responseOfforgot(resultString);
            } else if (friendactivity != null) {
                // These are separate ifs rather than else-ifs. Each name differs from the others,
                // so at most one handler runs, and an unknown action runs none.
                if (action.equalsIgnoreCase("friends"))
                    friendactivity.responseOffriends(resultString);
                if (action.equalsIgnoreCase("friendsrequest"))
                    friendactivity.responseOffriendsrequest(resultString);
                if (action.equalsIgnoreCase("requestres"))
                    friendactivity.responseofrequestresponse(resultString);
                if (action.equalsIgnoreCase("unfriend"))
                    friendactivity.responseofunfriend(resultString);
                if (action.equalsIgnoreCase("searchfriend"))
                    friendactivity.responseofSearch(resultString);
                if (action.equalsIgnoreCase("searchfriend1"))
                    friendactivity.responseofSearchnew(resultString);
                if (action.equalsIgnoreCase("sendrequest"))
                    friendactivity.responseofrequest(resultString);
                if (action.equalsIgnoreCase("logAdvertshor"))
                    friendactivity.responseofgetadvertisehorlog(resultString);
            }  else if (myspeedway != null) {
                // An action that matches none of these names calls no handler for this screen.
                if (action.equalsIgnoreCase("like"))
                    myspeedway.responseOflike(resultString);
                else if (action.equalsIgnoreCase("flag"))
                    myspeedway.responseOfflag(resultString);
                else if (action.equalsIgnoreCase("reply"))
                    myspeedway.responseOfreply(resultString);
                else if (action.equalsIgnoreCase("reply1"))
                    myspeedway.responseOfreplynew(resultString);
                else if (action.equalsIgnoreCase("delete"))
                    myspeedway.responseOfdelete(resultString);
                else if (action.equalsIgnoreCase("logAdverts"))
                    myspeedway.responseofgetadvertiselog(resultString);
                else if (action.equalsIgnoreCase("addvertise"))
                    myspeedway.responseofadvertise(resultString);
                else if (action.equalsIgnoreCase("logAdvertshor"))
                    myspeedway.responseofgetadvertisehorlog(resultString);
                else if (action.equalsIgnoreCase("noti"))
                    myspeedway.responseOfspeedway1(resultString);
                else if (action.equalsIgnoreCase("speedway"))
                    myspeedway.responseOfspeedway(resultString);
                else if (action.equalsIgnoreCase("viewpost"))
                    myspeedway.responseOfviewpost(resultString);
                else if (action.equalsIgnoreCase("speedwayloadheader"))
                    myspeedway.responseOfspeedway2(resultString);
            } else if (signup != null) {
                // Any action other than registerfb or loginfb is treated as a sign-up reply.
                if (action.equalsIgnoreCase("registerfb")){
                    signup.responseOfregisterfb(resultString);
                }else if(action.equalsIgnoreCase("loginfb")){
                    signup.responseOfloginfb(resultString);
                }else {
                    signup.responseOfsignup1(resultString);
                }
            }  else if (fbSignupForm != null && fbsignuppush == 0) {
                // The body must be a JSON object. Empty or non-JSON text makes the JSONObject
                // constructor throw; the catch below logs it and getData is not called. If
                // fbsignuppush is anything other than 0, no branch matches and nothing is called.
                fbSignupForm.getData(new JSONObject(resultString));
            } else if (profile != null) {
                // getwall is tested on its own and then reaches the else-if chain below, where it
                // matches nothing, so it calls only responseOfspeedway.
                if (action.equalsIgnoreCase("getwall"))
                    profile.responseOfspeedway(resultString);
                if (action.equalsIgnoreCase("like"))
                    profile.responseOflike(resultString);
                else  if (action.equalsIgnoreCase("flag"))
                    profile.responseOfflag(resultString);
                else if (action.equalsIgnoreCase("reply"))
                    profile.responseOfreply(resultString);
                else if (action.equalsIgnoreCase("delete"))
                    profile.responseOfdelete(resultString);
                else if (action.equalsIgnoreCase("logAdvertshor"))
                    profile.responseofgetadvertisehorlog(resultString);
                else if (action.equalsIgnoreCase("getprofile"))
                    profile.responseOfprofile(resultString);
            } else if (profilenew != null) {
                // Any action not listed here, including null-free unknown names, ends in
                // responseOfprofile.
                if(action.equalsIgnoreCase("sendrequest"))
                    profilenew.responseofrequest(resultString);
                else if (action.equalsIgnoreCase("getwallforprofile"))
                    profilenew.responseOfspeedway(resultString);
                else if (action.equalsIgnoreCase("viewpost"))
                profilenew.responseOfviewpost(resultString);
                else
                profilenew.responseOfprofile(resultString);
            } else if (editprofile != null) {
                editprofile.responseOfeditprofile(resultString);
            }else if (friendnew != null) {
                // Any action other than the four named here is treated as a friends-list reply.
                if(action.equalsIgnoreCase("searchfriend"))
                    friendnew.responseofSearch(resultString);
                else if (action.equalsIgnoreCase("friendsrequest"))
                    friendnew.responseOffriendsrequest(resultString);
                else if (action.equalsIgnoreCase("sendrequest"))
                    friendnew.responseofrequest(resultString);
                else if(action.equalsIgnoreCase("unfriend"))
                    friendnew.responseofunfriend(resultString);
                else
                    friendnew.responseOffriends(resultString);
            }else if (friendnew != null) {
                if (action.equalsIgnoreCase("friends"))
                    friendnew.responseOffriends(resultString);
                if (action.equalsIgnoreCase("friendsrequest"))
                    friendnew.responseOffriendsrequest(resultString);
            }else if (profilenew != null) {
                profilenew.responseOfprofile(resultString);
            }else if (addgarage != null) {
                // Only these four action names call a handler; any other action leaves the reply
                // unused.
                if (action.equalsIgnoreCase("addGarage"))
                    addgarage.responseOfaddgarage(resultString);
                else if (action.equalsIgnoreCase("addVehImage")) {
                    Log.d("System out","in post_async"+resultString);
                    addgarage.responseofImageSet(resultString);
                }
                else if(action.equalsIgnoreCase("EditVehicle"))
                    addgarage.responseOfEditgarage(resultString);
                else if(action.equalsIgnoreCase("EditVehImage"))
                    addgarage.responseOfEditvehcle(resultString);
            }else if (addpost != null) {
                // Any action other than post or newfriend is treated as a friend-list reply.
                if (action.equalsIgnoreCase("post"))
                    addpost.responseOfpost(resultString);
                else if(action.equalsIgnoreCase("newfriend"))
                    addpost.responseOfnewfriendlist(resultString);
                else
                    addpost.responseOffriendlist(resultString);

            }else if (supercharge != null) {
                // Unlike addpost, every handler here needs an exact name, so an unknown action
                // calls nothing.
                if (action.equalsIgnoreCase("post"))
                    supercharge.responseOfpost(resultString);
                else if(action.equalsIgnoreCase("newfriend"))
                    supercharge.responseOfnewfriendlist(resultString);
                else if (action.equalsIgnoreCase("friends"))
                    supercharge.responseOffriendlist(resultString);
                else if(action.equalsIgnoreCase("supercharged"))
                    supercharge.responseOfsupercharge(resultString);

            } else if (myGarageActivity != null) {
                // Anything other than delete or logAdvertshor is treated as garage data.
                if (action.equalsIgnoreCase("delete"))
                myGarageActivity.responseofdeletegarage(resultString);
                else if (action.equalsIgnoreCase("logAdvertshor"))
                    myGarageActivity.responseofgetadvertisehorlog(resultString);
                else
                myGarageActivity.responseofGarageData(resultString);
            }else if (changepass != null) {
                changepass.responseofChangepass(resultString);
            }else if (commentactivity != null) {
                // An unknown action calls no comment handler.
                if (action.equalsIgnoreCase("getComment"))
                commentactivity.responseofGet(resultString);
                else if (action.equalsIgnoreCase("deletecomment"))
                    commentactivity.ResponseofDeleteComment(resultString);
                else if (action.equalsIgnoreCase("PostComment"))
                    commentactivity.ResponseofPostComment(resultString);
            }else if (hashtag != null) {
                if (action.equalsIgnoreCase("like"))
                    hashtag.responseOflike(resultString);
                else  if (action.equalsIgnoreCase("flag"))
                    hashtag.responseOfflag(resultString);
                else if (action.equalsIgnoreCase("reply"))
                    hashtag.responseOfreply(resultString);
                else
                hashtag.getresponseofsearch(resultString);
            }else if (addlisting != null) {
                // Only getcat, addlist and addphoto call handlers; other actions are ignored.
                if (action.equalsIgnoreCase("getcat"))
                    addlisting.responseofgetcat(resultString);
                else if (action.equalsIgnoreCase("addlist"))
                    addlisting.responseofaddlist(resultString);
                else if (action.equalsIgnoreCase("addphoto"))
                    addlisting.responseofaddimage(resultString);
            }else if (listing != null) {
                // Anything other than delete or logAdvertshor is treated as the listing reply.
                if (action.equalsIgnoreCase("delete"))
                    listing.responseofdeletelist(resultString);
                else if (action.equalsIgnoreCase("logAdvertshor"))
                    listing.responseofgetadvertisehorlog(resultString);
                else
                listing.responseofgetlist(resultString);
            }else if (editlisting != null) {
                // Only getcat, editlist and editimage call handlers; other actions are ignored.
                if (action.equalsIgnoreCase("getcat"))
                    editlisting.responseofgetcat(resultString);
                else if (action.equalsIgnoreCase("editlist"))
                    editlisting.responseofeditlist(resultString);
                else if (action.equalsIgnoreCase("editimage"))
                    editlisting.responseofeditimg(resultString);
            }else if (likelist != null) {
                likelist.responseofgetlike(resultString);
            }else if (notification != null) {
                // Anything other than logAdvertshor is treated as a notification reply.
                if (action.equalsIgnoreCase("logAdvertshor"))
                    notification.responseofgetadvertisehorlog(resultString);
                else
                notification.responseofgetnotification(resultString);
            }else if (gearhead != null) {
                // Anything other than frequest or logAdvertshor is treated as a gearhead reply.
                if (action.equalsIgnoreCase("frequest"))
                    gearhead.responseofacceptfrequest(resultString);
                else if (action.equalsIgnoreCase("logAdvertshor"))
                    gearhead.responseofgetadvertisehorlog(resultString);
                else
                gearhead.responseofgearhead(resultString);
            }else if (manageactivity != null) {
                // logAdvertshor is the only action handled for this screen.
                if (action.equalsIgnoreCase("logAdvertshor"))
                    manageactivity.responseofgetadvertisehorlog(resultString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("System out", "Exception : " + e.toString());
        }

    }

    private void connect_post(String obj) {
        try {

            // Only spaces and apostrophes are escaped. For example, "a b's" becomes "a%20b%27s";
            // every other character goes out as given.
            String urlStr = obj.replaceAll(" ", "%20").replaceAll("'", "%27");
            Log.d("System out","Url==> "+urlStr);
            StringBuffer buffer = null;
            try {
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // The request is a GET, which is HttpURLConnection's default. Only the connect
                // timeout, 7000 ms, is set; no read timeout is set here.
                conn.setConnectTimeout(7000);

                buffer = new StringBuffer();
                // getInputStream throws IOException both when connecting fails and for HTTP error
                // statuses. Either way the catch below runs with the buffer still empty.
                InputStreamReader isr = new InputStreamReader(
                        conn.getInputStream());
                // Reads through a buffer of 20000 chars.
                BufferedReader br = new BufferedReader(isr, 20000);
                String line;

                // readLine strips line endings and they are not added back. A reply with the lines
                // {"a": and 1} therefore becomes {"a":1}.
                do {
                    line = br.readLine();
                    if (line != null) {
                        buffer.append(line);
                    }
                } while (line != null);
                br.reset();
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (OutOfMemoryError e) {

                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This runs after any inner catch. If an IOException came after the buffer was made,
            // the body is whatever was read so far, or empty. If the failure came before the
            // buffer existed, as with a bad URL, toString throws and the outer catch leaves the
            // previous resultString in place.
            resultString = buffer.toString();
        } catch (Exception e) {
            // Only the exception message is logged.
            Log.d("net_debug", "connect_post_error>>" + e.getMessage());
        }
    }

    /**
     * This is a blocking call that posts umId and page as UTF-8 form fields. It returns the shared
     * resultString, which is empty when the request fails and keeps its previous value when the
     * reply has no body.
     */
    public static String invoke1(String url, String uMid, String pagec) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The content and element charsets are set to UTF-8 on the params passed to the client,
        // and the content charset is set again on the client, so the form body is encoded as
        // UTF-8.
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setHttpElementCharset(params, HTTP.UTF_8);

        HttpClient client = new DefaultHttpClient(params);

        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        // The client gets a socket read timeout of 2000 ms. No connect timeout is set here.
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                new Integer(2 * 1000));

        client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET,
                "UTF-8");

        // Turning off the Expect: 100-continue handshake makes the body go out with the headers
        // instead of waiting for the server's go-ahead.
        params.setBooleanParameter("http.protocol.expect-continue", false);

        final HttpPost request = new HttpPost(url);
        // The request carries its own 5000 ms read timeout as well as the client's.
        request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                new Integer(5 * 1000));

        Log.i("System out", "link : " + url);

        try {

            Header[] headers = request.getAllHeaders();
            for (int i = 0; i < headers.length; i++) {
                Log.i("System out", "headername : " + headers[i].getName()
                        + ", value: " + headers[i].getValue());
            }

            // Example: uMid "12" and pagec "3" are sent as the body umId=12&page=3.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("umId", uMid));
            nameValuePairs.add(new BasicNameValuePair("page", pagec));

            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            // execute blocks the calling thread until a reply or a timeout, which is why
            // doInBackground calls it off the UI thread.
            HttpResponse response = client.execute(request);

            // The status code is not read, so any reply with a body, error pages included, is
            // stored in the same way.
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                resultString = EntityUtils.toString(entity);
                Log.i("System out", "response is :" + resultString);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // a failed request has no reply; the previous one must not stand in for it
            resultString = "";
        }

        // Returns the shared field, so a caller gets whatever the most recent write left there.
        return resultString;
    }

    /**
     * Uses the same client setup, timeouts and result handling as invoke1, but the body is a
     * single form field holding postString.
     */
    public static String invoke(String url, String postString) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        HttpResponse response = null;

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setHttpElementCharset(params, HTTP.UTF_8);

        HttpClient client = new DefaultHttpClient(params);

        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                new Integer(2 * 1000));

        client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET,
                "UTF-8");

        params.setBooleanParameter("http.protocol.expect-continue", false);

        final HttpPost request = new HttpPost(url);
        request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                new Integer(5 * 1000));

        Log.i("System out", "link : " + url);

        try {

            Header[] headers = request.getAllHeaders();
            for (int i = 0; i < headers.length; i++) {
                Log.i("System out", "headername : " + headers[i].getName()
                        + ", value: " + headers[i].getValue());
            }

            // the request data is sent as a single "json" form field
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // Example: postString {"a":1} is sent URL-encoded as json=%7B%22a%22%3A1%7D.
            nameValuePairs.add(new BasicNameValuePair("json", postString));

            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            // response is declared before the try, but only the code inside the try reads it.
            response = client.execute(request);

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                resultString = EntityUtils.toString(entity);
                Log.i("System out", "response is :" + resultString);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // a failed request has no reply; the previous one must not stand in for it
            resultString = "";
        }

        return resultString;
    }

    /**
     * The app's data directory is found as the parent of getCacheDir. Every entry in it except lib
     * is deleted, and the cache directory is one of those entries. It needs activity, so it only
     * works on a task built by one of the constructors.
     */
    public void clearApplicationData(){
        Log.d("System out","in clear application data");
        File cache = activity.getCacheDir();
        File appDir = new File(cache.getParent());
        if(appDir.exists()){
            // list gives bare names, not paths, so each one is joined back onto appDir before it
            // is deleted.
            String[] children = appDir.list();
            for(String s : children){
                if(!s.equals("lib")){
                    // deleteDir's result is ignored, so the log line below is written whether or
                    // not the delete worked.
                    deleteDir(new File(appDir, s));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s +" DELETED *******************");
                }
            }
        }
    }

    /**
     * Deletes depth-first: a directory's contents go before the directory itself, because
     * File.delete fails on a non-empty directory. The first child that cannot be deleted stops the
     * walk and returns false, leaving the rest in place. A plain file skips the loop and is
     * deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir!=null & dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // True only when this entry itself was removed.
        return dir.delete();
    }

}
