/*
 * Sends one request to a remote PHP endpoint off the UI thread, picking the action from a tag
 * given at construction: register, login, EditPost, DeletePost, or any other tag, which creates a
 * new post. The constructor stores every form field, onPreExecute shows a blocking progress
 * dialog, and doInBackground posts form parameters and parses the JSON reply into jMsg,
 * httpsuccess and loginName. onPostExecute then shows the message as a toast and calls back into
 * the host activity. The context passed in must be the activity type the tag expects, because
 * onPostExecute casts it without checking.
 */
package com.welvalin.o2a;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.Time;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadtoServer extends AsyncTask<String, String, String> {
	
	   private ProgressDialog pDialog;
	   private Context actContext; 
	   private String jMsg,loginName;
	   /**
	    * Stays false unless the reply carries success 1, so a missing or unparsable reply counts
	    * as failure.
	    */
	   private boolean httpsuccess = false;
	
	   /**
	    * uTag must not be null, since every phase calls equalsIgnoreCase on it; fields the chosen
	    * tag does not send are never read.
	    */
	   final String uTag,uPassword,uId,domain,name,emailid,askFrom,askTo,askDate,askTime,askTaxi,askMember;

		// url to update post
		private static String url_post = "https://app-host.example/O2A_Post.php";
	    private static String url_register = "https://app-host.example/O2ACreate.php";
	    private static String url_login = "https://app-host.example/O2ALogin.php";
	    private static String url_editPost = "https://app-host.example/O2A_EditPosts.php";
	    private static String url_deletePost = "https://app-host.example/O2A_DeletePosts.php";

	/**
	 * Argument order differs from the field order: the id comes second and the password comes
	 * last.
	 */
	public  UploadtoServer(Context context,String ctag,String cid,String cdomain,String cname,String cemailId,String cFrom,String cTo,String cDate,String cTime,String cTaxi,String cMember,String cPassword) {
		actContext = context;
		uTag = ctag;
		domain = cdomain;
		name = cname;
    	emailid = cemailId;
    	askFrom = cFrom;
    	askTo = cTo;
    	askDate = cDate;
    	askTime = cTime;
    	askTaxi =cTaxi;
    	askMember =cMember;
    	uPassword = cPassword;
    	uId=cid;
    	
	}

	/**
	 * Only meaningful once the task has finished; before that it returns false.
	 */
	public boolean isUploadSuccess()
	{
		return httpsuccess;
	}
  
   @Override
   protected void onPreExecute() {
         super.onPreExecute();
         pDialog = new ProgressDialog(actContext);
         // Tags match case-insensitively, so "LOGIN" selects login, and an unknown tag falls
         // through to the posting text, matching the fallback in the other two phases.
         if(uTag.equalsIgnoreCase("register"))
        	 pDialog.setMessage("Registering... Please wait!");
         else if(uTag.equalsIgnoreCase("login"))
        	 pDialog.setMessage("Signing in... Please wait!");
         else  if(uTag.equalsIgnoreCase("EditPost"))
        	 pDialog.setMessage("Editing Post... Please wait!");
         else  if(uTag.equalsIgnoreCase("DeletePost"))
        	 pDialog.setMessage("Deleting Post... Please wait!");
         else
        	 pDialog.setMessage("Posting... Please wait!");
         
         pDialog.setIndeterminate(false);
         // The user cannot dismiss the dialog while the request runs; only onPostExecute closes
         // it.
         pDialog.setCancelable(false);
         pDialog.show();
   }
// Http connection for upload
   protected String doInBackground(String... args) {
    	
                Time today = new Time(Time.getCurrentTimezone());
                today.setToNow();
            	// An RFC 2445 style timestamp in the current timezone, sent only with a
            	// registration.
            	String report_date=today.format2445();
            	final JSONObject json;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                if(uTag.equalsIgnoreCase("register"))
                {
                	//params
                	params.add(new BasicNameValuePair("name", name));
                	params.add(new BasicNameValuePair("email", emailid));
        	        params.add(new BasicNameValuePair("password", uPassword));
        	        params.add(new BasicNameValuePair("date", report_date));
                	// The parser can yield null, which the check after the branches treats like a
                	// network failure.
                	json = new JSONParser().getJSONFromUrl(url_register, "POST", params);
                }
                else if(uTag.equalsIgnoreCase("login"))
                {
                	//params
                	params.add(new BasicNameValuePair("password", uPassword));
                	params.add(new BasicNameValuePair("email", emailid));
                	json = new JSONParser().getJSONFromUrl(url_login, "POST", params);
                }
                else if(uTag.equalsIgnoreCase("EditPost"))
                {
                    //params
                	params.add(new BasicNameValuePair("id", uId));
                	params.add(new BasicNameValuePair("locationTo", askTo));
        	        params.add(new BasicNameValuePair("locationFrom", askFrom));
        	        params.add(new BasicNameValuePair("askDate", askDate));
        	        params.add(new BasicNameValuePair("askTime", askTime));
        	        params.add(new BasicNameValuePair("taxi", askTaxi));
        	        params.add(new BasicNameValuePair("member", askMember));
                	json = new JSONParser().getJSONFromUrl(url_editPost, "POST", params);
                }
                else if(uTag.equalsIgnoreCase("DeletePost"))
                {
                	// Deleting needs nothing but the post id.
                	params.add(new BasicNameValuePair("id", uId));	 
                	json = new JSONParser().getJSONFromUrl(url_deletePost, "POST", params);
                }
                else 
                {
                	//params
                	params.add(new BasicNameValuePair("domain", domain));
                	// Any unrecognized tag creates a post, and this branch sends the address under
                	// "emailid" rather than the "email" key used by register and login.
                	params.add(new BasicNameValuePair("name", name));
        	        params.add(new BasicNameValuePair("emailid", emailid));
        	        params.add(new BasicNameValuePair("locationTo", askTo));
        	        params.add(new BasicNameValuePair("locationFrom", askFrom));
        	        params.add(new BasicNameValuePair("askDate", askDate));
        	        params.add(new BasicNameValuePair("askTime", askTime));
        	        params.add(new BasicNameValuePair("taxi", askTaxi));
        	        params.add(new BasicNameValuePair("member", askMember));
                	json = new JSONParser().getJSONFromUrl(url_post, "POST", params);
                }
                
                if(json!=null)
                {
                		// check for success tag
                        try {
                                // A missing "success" or "message" key throws here, so jMsg stays
                                // null and the user later sees the network error text.
                                int success = json.getInt("success");
                                jMsg = json.getString("message");
                                if (success == 1) {
                                	// request succeeded
                                	httpsuccess=true;
                                	if(uTag.equalsIgnoreCase("login"))
                                	{
                                	 // The server's display name is kept only for login, for
                                	 // storing in preferences after the task finishes.
                                	 loginName=json.getString("uname");
                                	}
                                } 
                                else 
                                {
                                	httpsuccess=false;
                                }
                        } 
                        catch (JSONException e) 
                        {
                        		e.printStackTrace();
                        }
                }
          
            // The return value is unused; results reach onPostExecute through the fields.
            return null;
    }

    /**After completing background task Dismiss the progress dialog * 
    **/
   protected void onPostExecute(String file_url) {
         // dismiss the dialog after uploading
         pDialog.dismiss();
         
         // A null message (no reply or a parse failure) and an empty one both become the same
         // network error text.
         if(jMsg!=null)
         {
             if(jMsg.length()==0)
              	jMsg = "Network Error: Try Again later";
         }
         else
        	 jMsg = "Network Error: Try Again later";
         
         Toast tosty = Toast.makeText(actContext, jMsg, Toast.LENGTH_LONG);
         tosty.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
	 	 tosty.show();
	 	 
	 	 // Registration returns to the main screen whether or not it succeeded, and this cast
	 	 // requires a RegisterForm context.
	 	 if(uTag.equalsIgnoreCase("register"))
	 	 {
	 		 ((RegisterForm) actContext).launchMain();
	 	 }
	 	 else if(uTag.equalsIgnoreCase("login"))
	 	 {
	 		// update the user name to shared Preference
	 		 if(httpsuccess)
	 		 {
	 			 ((MainActivity) actContext).launchFindForm();
	 			// The user name is stored only after a successful login, under "uName" in the
	 			// private "O2APref" file.
	 			SharedPreferences pref =
	 			    actContext.getSharedPreferences("O2APref", Context.MODE_PRIVATE);
	 			SharedPreferences.Editor editor = pref.edit(); // use editor to edit pref
	 			editor.putString("uName", loginName); // store the logged-in user name
	 		    // commit writes synchronously on the UI thread before the method returns.
	 		    editor.commit();
	 		 }
	 		 
	 		 
	 	 }
	 	 else if(uTag.equalsIgnoreCase("EditPost") && httpsuccess)
	 	 {
	 		((SummaryTab)actContext).launchAgain();
	 	 }
	 	else if(uTag.equalsIgnoreCase("DeletePost") && httpsuccess)
	 	{
	 		((SummaryTab)actContext).launchAgain();
	 	}
	 	 else if(!uTag.equalsIgnoreCase("EditPost") && !uTag.equalsIgnoreCase("DeletePost"))
	 	 {
	 		((SummaryTab)actContext).launchAgain();
	 	 }
	}
}
