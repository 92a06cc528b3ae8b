/*
 * Shows a list of SMS texts in a ListView, with a banner ad and an interstitial ad. When any
 * network is connected, it first posts credentials to fetch an API key and stores it in
 * Constant.ApiKey. It then posts that key to fetch the SMS list, parses the JSON "data" array into
 * SearchResultsSecond rows, and fills the list and a total counter. With no network it fills the
 * list from five built-in entries instead. The two requests must run in that order, since the SMS
 * request sends the key the first one obtained. Both requests share contactList and
 * Constant.BASE_URL.
 */
package com.nortarel.aprilfoolsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DisplaySms extends Activity 
{
	
	/**
	 * message is made visible only on the offline path; totalcounter is made visible only after a
	 * successful online load.
	 */
	TextView message,totalcounter;
	ListView lv;
	
	InterstitialAd mInterstitialAd;
	/**
	 * Incremented once per row parsed from the server, so it counts server rows only and never the
	 * offline entries.
	 */
	int totalshayri;
	/**
	 * Backs the adapter on both paths; rows are only ever appended, never removed.
	 */
	ArrayList<SearchResultsSecond> contactList=new ArrayList<SearchResultsSecond>();
	/**
	 * Sent as the packageid field of the key request.
	 */
	String PACKAGE_NAME;
	
	@Override	
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_main);
        try
        {
        	// The banner is built in code and added to linear_add, so the layout needs that
        	// container.
        	AdView mAdView = new AdView(this);
      	  	AdSize adSize = AdSize.SMART_BANNER;
      	  	mAdView.setAdSize(adSize);
      	  	mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

    	    AdRequest adRequest =new AdRequest.Builder().build();
      	    
      	    final LinearLayout layout =findViewById(R.id.linear_add);
      	    layout.addView(mAdView);
      	    // The container stays hidden until onAdLoaded shows it, so no empty strip appears when
      	    // no ad arrives.
      	    layout.setVisibility(LinearLayout.GONE);
      	    mAdView.setAdListener(new AdListener()
      	    {
      	    	@Override
				public void onAdLoaded(){
					super.onAdLoaded();
					layout.setVisibility(LinearLayout.VISIBLE);
				}
				
				@Override
				public void onAdOpened(){
					super.onAdOpened();
				}
				});
      	    
      	    mAdView.loadAd(adRequest);
      	    // loadFullScreenAds declares throws Exception, so it sits inside this try; an ad setup
      	    // failure is only printed and the list still loads below.
      	    loadFullScreenAds();
      	    
		}catch(Exception e)
		{
			e.printStackTrace();
		}
        
        // These lookups come after the ad try block, so an ad failure cannot skip them.
        message=findViewById(R.id.message);
        totalcounter=findViewById(R.id.totalcounter);
        lv=findViewById(R.id.strGridView);
        
        PACKAGE_NAME = getApplicationContext().getPackageName();
        
        // The online path only starts the key request; the list is filled later, in
        // LongOperationGetSms.onPostExecute.
        if(isNetworkAvailable(DisplaySms.this)){
	        // The three arguments map in order to the username, packageid and secretkey fields in
	        // doInBackground.
	        new LongOperationGetApiKey().execute("user_alpha",PACKAGE_NAME,"YOUR_SECRET_KEY_1");
            
		} else{
			message.setVisibility(LinearLayout.VISIBLE);
		
			// Offline entries carry bare share counts such as "426", while server rows get zero
			// padding and a "Share:" prefix.
			SearchResultsSecond sr=new SearchResultsSecond();
    		sr.setId("1421");
    		sr.setTitle("Oye April Fool");
    		sr.setDescription("Assi v kisi de Naal payar keeta C, Odi yaad vich Dil bekarar keeta C, darr darr k Aik Din izhaar keeta C, O Marjani kehndi VEERA MÄin tey Mazaak keeta C. Oye April Fool");
    		sr.setShareCount("426");
		    contactList.add(sr);
    		
		    SearchResultsSecond sr1=new SearchResultsSecond();
    		sr1.setId("1419");
    		sr1.setTitle("Ek hawa ka jhoka sa aaya");
    		sr1.setDescription("Ek hawa ka jhoka sa aaya, To laga jaise ke tum aaye ho, Darwaze par kisi ki aahat se hue, To laga jaise ke tum aaye ho, Ab tum he bataoo, Kya tum kisi bhoot se kam ho.");
    		sr1.setShareCount("188");
		    contactList.add(sr1);
		    
		    SearchResultsSecond sr2=new SearchResultsSecond();
    		sr2.setId("1417");
    		sr2.setTitle("Feel hota hai!");
    		sr2.setDescription("Abe khajur, Zoo se bhage hue langur, Abe sare hue kele ke chilke, Chuse hue aam, Circus ke retired bandar, Aisa kisi ko na kehna, Feel hota hai!");
    		sr2.setShareCount("99");
		    contactList.add(sr2);
		    
		    SearchResultsSecond sr3=new SearchResultsSecond();
    		sr3.setId("1415");
    		sr3.setTitle("Baap re Baap");
    		sr3.setDescription("Sine me dil, Dil me dard, Dard me yaqin, Yaqin me khyal, Khayal me khwab, Khuwab me tasvir Tasvir me sirf ap! Itna Darawna khuwab? Baap re Baap");
    		sr3.setShareCount("161");
		    contactList.add(sr3);
		    
		    SearchResultsSecond sr4=new SearchResultsSecond();
    		sr4.setId("1413");
    		sr4.setTitle("He took me from a bar");
    		sr4.setDescription("He took me from a bar, He took me in his car, He took my top off, He puts his lips on mine, but don”t worry, “I”m a bottle of wine!”");
    		sr4.setShareCount("58");
		    contactList.add(sr4);
    		
    		// The adapter is set once here with all five entries.
    		lv.setAdapter(new MyCustomBaseAdapterSecond(this,contactList));
						
		}
    }

	/**
	 * Returns true as soon as any entry from getAllNetworkInfo is CONNECTED. Returns false if the
	 * service or the array is null, or if nothing is connected. It only checks device state; it
	 * does not test that the server is reachable.
	 */
	public static boolean isNetworkAvailable(Context context) {

		/** Getting the system's connectivity service */
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager != null) {
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

			/** Looking for any network that is connected */
			if (networkInfo != null) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Shows the interstitial as soon as it loads, because the listener calls displayInterstitial
	 * from onAdLoaded.
	 */
	void loadFullScreenAds() throws Exception{
       //Interstitial Ads
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.FULLSCREEN));
		
		AdRequest adRequest1 =new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest1);
		mInterstitialAd.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	        	displayInterstitial();
	        }
	    });     
	}
	
	/**
	 * Shows the ad only when it exists and has finished loading; otherwise it does nothing.
	 */
	public void displayInterstitial() {
	    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
	    	mInterstitialAd.show();
	    }
	}
	
	/**
	 * Posts the key from params[0] to getAprilFoolSMS.php and turns the JSON reply into list rows.
	 * responseStr stays null if the request throws before it is assigned.
	 */
	private class LongOperationGetSms extends AsyncTask<String, Void, String> {
		
		private String responseStr = null;
		private AlertDialog progressDialog;

		public LongOperationGetSms() {
			// The dialog is built here so that onPreExecute can show it before the background work
			// starts and onPostExecute can dismiss it afterwards.
			progressDialog = new SpotsDialog(DisplaySms.this,R.style.Custom);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection urlConnection = null;
			try {

				// BASE_URL is read at run time, so if the key task switched hosts, this request
				// goes to the new host too.
				String link = Constant.BASE_URL +  "getAprilFoolSMS.php";

				URL url = new URL(link);
				urlConnection =(HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				// getQuery form-encodes these pairs, giving a body such as ApiKey=abc.
				List<NameValuePair> params_request = new ArrayList<NameValuePair>();
				params_request.add(new BasicNameValuePair("ApiKey",params[0]));
				
				
				DataOutputStream wr = new DataOutputStream (urlConnection.getOutputStream ());
				wr.writeBytes(getQuery(params_request));
				wr.flush ();
				wr.close ();
				
				BufferedInputStream in = null;
								
				// Check if the conditions are ok, then read response from the request
				if (urlConnection.getResponseCode() >= 400) {
					/** error from server */
					in = new BufferedInputStream(urlConnection.getErrorStream());
				} else {
					in = new BufferedInputStream(urlConnection.getInputStream());
				}
				BufferedReader rd = new BufferedReader(new InputStreamReader(in));
				StringBuffer response = new StringBuffer();
				String line = null;                            
				// Each line is followed by '\r', so a multi-line reply is joined with carriage
				// returns, which JSON parsing treats as whitespace.
				while ((line = rd.readLine()) != null)
				{
					response.append(line);
					response.append('\r');
				}
				rd.close();
				responseStr = response.toString();
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			// When this is null, parsing in onPostExecute fails; the catch prints the error and
			// the finally still closes the dialog.
			return responseStr;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				
				// Expects an object with a "data" array whose elements have ID, post_title,
				// post_content and share_aprilfoolsms. A missing key throws mid-loop, leaving
				// earlier rows in contactList but the adapter not updated.
				JSONObject jsonResponse = new JSONObject(result);
				
				JSONArray jsonProduct_jsonarray = jsonResponse.getJSONArray("data");
				
				for (int i = 0; i < jsonProduct_jsonarray.length(); i++) {
					
					JSONObject jsonProductObject = jsonProduct_jsonarray.getJSONObject(i);
					
					String product_id = jsonProductObject.getString("ID");
					// Titles always get "....." appended.
					String post_title = jsonProductObject.getString("post_title")+".....";
					String post_content = jsonProductObject.getString("post_content");
					String share_aprilfoolsms= jsonProductObject.getString("share_aprilfoolsms");
					
					totalshayri++;
		            // pad single-digit share counts with a leading zero
		            if(share_aprilfoolsms.length()==1){
		            	share_aprilfoolsms="0"+share_aprilfoolsms;
		            }
		            
					share_aprilfoolsms="Share:"+share_aprilfoolsms;
					SearchResultsSecond sr=new SearchResultsSecond();
					sr.setId(product_id);
					sr.setTitle(post_title);
					sr.setDescription(post_content);
					sr.setShareCount(share_aprilfoolsms);
					contactList.add(sr);
			    }
			  
			    // For example, 25 parsed rows give "We have 25++ AprilFool SMS".
			    String datatotal="We have "+totalshayri+"++ AprilFool SMS";
	    		totalcounter.setVisibility(LinearLayout.VISIBLE);
	    		totalcounter.setText(datatotal);
	    		
	    		// A new adapter is built over the whole contactList each time.
	    		lv.setAdapter(new MyCustomBaseAdapterSecond(DisplaySms.this,contactList));
				
				
				
			}catch(Exception e){
				e.printStackTrace();
			} finally {
				// This runs in finally, so the spinner closes on parse errors too.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}
	
	/**
	 * Posts username, packageid and secretkey to getApiKey.php. On the expected success reply it
	 * stores the key and starts LongOperationGetSms.
	 */
	private class LongOperationGetApiKey extends AsyncTask<String, Void, String> {
		
		private String responseStr = null;
		private AlertDialog progressDialog;

		public LongOperationGetApiKey() {
			progressDialog = new SpotsDialog(DisplaySms.this,R.style.Custom);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection urlConnection = null;
			try {

				String link = Constant.BASE_URL +  "getApiKey.php";

				URL url = new URL(link);
				urlConnection =(HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				List<NameValuePair> params_request = new ArrayList<NameValuePair>();
				params_request.add(new BasicNameValuePair("username",params[0]));
				params_request.add(new BasicNameValuePair("packageid",params[1]));
				params_request.add(new BasicNameValuePair("secretkey",params[2]));
				
				
				DataOutputStream wr = new DataOutputStream (urlConnection.getOutputStream ());
				wr.writeBytes(getQuery(params_request));
				wr.flush ();
				wr.close ();
				
				BufferedInputStream in = null;
								
				// Check if the conditions are ok, then read response from the request
				if (urlConnection.getResponseCode() >= 400) {
					/** error from server: retry against the fallback server */
					Constant.BASE_URL="https://backup-host.example/Webapi/Shayri/";
					// On a status of 400 or more, BASE_URL has just been switched and a new key
					// task with the second credentials is started. AsyncTask.execute must be
					// called on the main thread, so the call is posted there. This task still
					// reads the error body and returns it, so its own onPostExecute also runs.
					runOnUiThread(new Runnable() {
						public void run() {
							new LongOperationGetApiKey().execute("user_beta",PACKAGE_NAME,"YOUR_SECRET_KEY_2");
						}
					});
					in = new BufferedInputStream(urlConnection.getErrorStream());
				} else {
					in = new BufferedInputStream(urlConnection.getInputStream());
				}
				// The reply is read the same way as in LongOperationGetSms, with lines joined by
				// '\r'.
				BufferedReader rd = new BufferedReader(new InputStreamReader(in));
				StringBuffer response = new StringBuffer();
				String line = null;                            
				while ((line = rd.readLine()) != null)
				{
					response.append(line);
					response.append('\r');
				}
				rd.close();
				responseStr = response.toString();
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return responseStr;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				
				JSONObject jsonResponse = new JSONObject(result);
				
				String status = jsonResponse.getString("status");
				String Message= jsonResponse.getString("Message");
				String ApiKey= jsonResponse.getString("ApiKey");
				
				// Both the status "true" and this exact Message text are required; any other reply
				// shows the toast. A reply missing any of the three keys throws before this check,
				// so no toast appears.
				if (status.equals("true") && Message.equals("ApiKey Fetch Successfully")) {
				
					// The key is kept in static Constant.ApiKey and also passed as params[0] to
					// the SMS task.
					Constant.ApiKey=ApiKey;
					new LongOperationGetSms().execute(Constant.ApiKey);
					
				} else {
					Toast.makeText(DisplaySms.this, "ApiKey Getting Problem! Please Reopen App", Toast.LENGTH_SHORT).show();
				}
				
			}catch(Exception e){
				e.printStackTrace();
			} finally {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}
	
	/**
	 * Joins the pairs as name=value separated by "&", URL-encoding each side as UTF-8. For
	 * example, username "a b" and packageid "x" give "username=a+b&packageid=x". An empty list
	 * gives "".
	 */
	private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
	{
	    StringBuilder result = new StringBuilder();
	    boolean first = true;

	    for (NameValuePair pair : params)
	    {
	        // The flag puts "&" only between pairs, never before the first pair.
	        if (first)
	            first = false;
	        else
	            result.append("&");

	        result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
	        result.append("=");
	        result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
	    }

	    return result.toString();
	}

}
