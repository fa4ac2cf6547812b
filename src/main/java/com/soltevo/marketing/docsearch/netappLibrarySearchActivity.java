/*
 * Hosts a search interface built as a local HTML page in a WebView and drives it from Java.
 * Toolbar buttons, the system search dialog and the Back key set shared fields such as keyword,
 * searchType, pageNum and slideDir. loadJS then turns those fields into a JavaScript call to the
 * page's getResults or searchVideos. The page calls back through the jlink bridge to change type
 * or page, show or dismiss progress dialogs and report errors. HelloWebViewClient routes every
 * link and, once a page finishes, runs loadJS again if injectJS is set. Most user actions also
 * send tracking calls through the AppMeasurement instance s.
 */
package com.soltevo.marketing.docsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.omniture.AppMeasurement;

import java.util.HashMap;

public class netappLibrarySearchActivity extends Activity {
	   
	public boolean CheckboxPreference;
	/**
	 * Key into searchTypeMap; any value containing "vid" makes loadJS run the video search instead
	 * of the document search.
	 */
	public String searchType = "all";
	/**
	 * Holds the query with its words joined by '+', as passed to the page; keywordNoPlus keeps the
	 * trimmed text before punctuation is replaced, for display in the search dialog.
	 */
	public String keyword = "";
	public String keywordNoPlus = "";
	public String cc = "us";
	/**
	 * Sent to the page as the last argument of each search call; this class sets it to fromHome,
	 * toHome, toResults, left or right.
	 */
	public String slideDir = "fromHome";
	public String yearSelected = " ";
	public String sharedDocTitle = "Check out this PDF I found on examplecorp.example.";
	public String appName = "Doc Search Android App";
	public int pageSize = 10; 
	public int pageNum = 1;
	/**
	 * Video pages count from 0 while document pages count from 1; runSearch, the home button and
	 * Back all reset both to these starting values.
	 */
	public int videoPageNum = 0;
	/**
	 * Lets Back with no history first return to the home view, and only on the next press fall
	 * through to the default key handling.
	 */
	public int backCount = 0;
	/**
	 * Set by every loadJS call and cleared when returning home; the Back handler only intercepts a
	 * press with no history while this is true.
	 */
	public boolean running = false;
	public boolean clearSearchSuggestions=false;
	/**
	 * One-shot flag consumed by onPageFinished, so the search script runs after a freshly loaded
	 * index5.html is ready.
	 */
	boolean injectJS = false;
	boolean displayHome = true;
	boolean displaySearchDialog = false;
	/**
	 * Static and switched at runtime by the query text in runSearch.
	 */
	static boolean logDebug = false;
	final Activity activity = this;
	CountDownTimer dialogTimer;
	HashMap <String,String> searchTypeMap = new HashMap <String,String> ();
	WebView mWebView;
	AppMeasurement s;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay first.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.main);
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);  //initiates the default values in the preferneces.xml file.
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);	    		        
        mWebView.getSettings().setSupportZoom(true); 		        
        // This agent applies only to the first load; shouldOverrideUrlLoading resets the agent on
        // every link.
        mWebView.getSettings().setUserAgentString("DocSearchApp");
        mWebView.loadUrl("file:///android_asset/index5.html");		        
        mWebView.setWebViewClient(new HelloWebViewClient());
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // The page's script reaches the jlink methods through this name; jlink is constructed here
        // on the main thread, so its Handler posts to the main looper.
        mWebView.addJavascriptInterface(new jlink(), "jlink");  //loads the javascript interface class called jlink
        
      //Omniture Tracking Defs
		s=new AppMeasurement(this.getApplication());
		// Records one "App Launched" page view each time the activity is created.
		s.account="YOUR_REPORT_SUITE_ID";
		s.channel = "Doc search Android App";
		if(logDebug){s.debugTracking = true;}
		s.trackingServer="ometrics.examplecorp.example";
		s.pageName = appName + ":" + "App Launched";
		s.track();
	
        //add to the List type mapping when adding new Object types.
		searchTypeMap.put("all", "All Documents");
		searchTypeMap.put("ar", "Analyst Reports");
		searchTypeMap.put("cs", "Customer Stories");
		searchTypeMap.put("rr", "Research Papers");
		searchTypeMap.put("sd", "Support Docs");
		searchTypeMap.put("tr", "Technical Reports");
		searchTypeMap.put("wp", "White Papers");
		searchTypeMap.put("vid", "Videos");

		// The dialog is created and hidden here so the WebChromeClient below can capture it and
		// show it again while pages load.
		final ProgressDialog progressDialog = ProgressDialog.show(activity, "", 
				"Loading. Please wait...", true);
		progressDialog.dismiss();
		// The logo at top left does nothing on tap.
		ImageButton logo_button = (ImageButton)this.findViewById(R.id.logo_button);
		logo_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
			
		});
		
		//home button resets the search and returns to the start page
		final ImageButton home_button = (ImageButton)this.findViewById(R.id.home_button);
		home_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mWebView.clearHistory();
				searchType = "all";
				keyword = "";
				pageNum = 1;
				videoPageNum = 0;
				running = false;				
				// When index5.html is already showing, no reload happens, so the script has to be
				// run directly with the empty keyword and the toHome slide. Otherwise the reload
				// finishes with displayHome set, and that shows the home page section.
				if(mWebView.getUrl().contains("file:///android_asset/index5.html")){
					slideDir = "toHome";
					injectJS = true;
					loadJS();
				}else{
					mWebView.loadUrl("file:///android_asset/index5.html");
				}
				// Reset only after loadJS has already used toHome, so the next search starts from
				// the home position.
				slideDir = "fromHome";
				displayHome = true;
									    						
			}
		});
		
		
		//search button triggers search for new keyword
		ImageButton search_button = (ImageButton)this.findViewById(R.id.search_button);
		search_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Prefs are reloaded first so the search uses the current page size, year and cc
				// values, and stored suggestions are cleared if that was requested.
				getPrefs();
				keyword = "";
				onSearchRequested();
				
			}
		});
		
		//share button triggers action to send out current URL and other item to share
		ImageButton share_button = (ImageButton)this.findViewById(R.id.share_button);
		share_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				shareContent();  
			}
		});
		
		
				
		ImageButton manage_button = (ImageButton)this.findViewById(R.id.manage_button);
		manage_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//triggers the preferences activity/intent
				Intent settingsActivity = new Intent(getBaseContext(), Preferences.class);
				startActivity(settingsActivity);
			}
			
		});
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if(logDebug){Log.d("onProgressChanged()", "fired");}
				if(!progressDialog.isShowing()){
					if(logDebug){
						Log.d("onProgressChanged()", "show dialog");
					}
					progressDialog.show();
					progressDialog.setProgress(0);
					// Activity progress runs from 0 to 10000, so WebView progress of 0 to 100 is
					// scaled by 100: 45% becomes 4500.
					activity.setProgress(progress * 100);
					progressDialog.incrementProgressBy(progress);				
					
				}else{
					if(logDebug){
						Log.d("onProgressChanged()", "show dialog is showing already");
					}					
				}
				// Hides the dialog once a load reports 100, whether it was shown just above or
				// earlier.
				if(progress == 100 && progressDialog.isShowing()) {
					progressDialog.dismiss();
					if(logDebug){
						Log.d("onProgressChanged()", "dismiss dialog");
					}					
				}
			}
			public void onConsoleMessage(String message, int lineNumber, String sourceID){ //use this to debug html calls for android android.
	               Log.d("com.soltevo.marketing.docsearch", message + " -- From line "
	                       + lineNumber + " of "
	                       + sourceID);
			}
			
			
		});
		
		new SimpleEula(this).show();
		
		
	} //end oncreate
	
	

	public void clearSuggestions(){
		new mySearchProvider().delete(null, null, null);
		if(logDebug){Log.d("clearSuggestions()", "history cleared");}
	}
	
	//	Performs JS function to load correct Search function
	
	public boolean loadJS() {
		if(logDebug){Log.d("loadJS()", "loading JS");}
		// Set before the network check, so it is true even when the offline dialog is shown.
		running = true;
		if(isNetworkAvailable()){
			if(searchType.contains("vid")){
				// Wrapping the call in jQuery ready delays it until the page's DOM is ready. For
				// example, keyword "flash+pool" on video page 0 with pageSize 10 becomes
				// searchVideos('flash+pool', 0, 10, false, 'toResults').
				mWebView.loadUrl("javascript:jQuery(document).ready(function() {"+
						"searchVideos('"+jsEscape(keyword)+"', "+videoPageNum+", "+pageSize+", "+logDebug+", '"+jsEscape(slideDir)+"')});");	
				// Each new search resets the Back counter, so the next Back with no history goes
				// home again rather than leaving.
				backCount = 0; //to reset the back button
				if(logDebug){Log.d("loadJS() Video Search","searchVideos('"+keyword+"', "+videoPageNum+", "+pageSize+", "+logDebug+", '"+slideDir+"')");}
			}else{
				
				// Passes keyword, type, page, size, year, cc, the debug flag and slide direction,
				// in that order. Each string is passed through jsEscape, so it cannot close the
				// single-quoted literal.
				mWebView.loadUrl("javascript:jQuery(document).ready(function() {"+
				"getResults('"+jsEscape(keyword)+"','"+jsEscape(searchType)+"',"+pageNum+","+pageSize+",'"+jsEscape(yearSelected)+"','"+jsEscape(cc)+"', "+logDebug+", '"+jsEscape(slideDir)+"')});");	
				backCount = 0; //to reset the back button
				if(logDebug){ Log.d("loadJS() Doc Search","getResults('"+keyword+"','"+searchType+"',"+pageNum+","+pageSize+",'"+yearSelected+"','"+cc+"', "+logDebug+", '"+slideDir+"')");}
			}
		}else{
			if(logDebug){ Log.d("loadJS()", "not connected to interent");}
			//create a Dialog that lets the user know that there is a problem with their 
			//internet connection and have them try again.
			runOnUiThread(new Runnable() {
				  public void run() {				  
				    final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					alertDialog.setTitle("Internet Connection Error");
					alertDialog.setMessage("This app requires an active internet connection. Please check your internet connection and try again.");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							runOnUiThread(new Runnable() {
								  public void run() {				  
								    
								  }});
							return;
			                   } 
		
						}
				);//end setbutton command
					alertDialog.show();
				  }});
			
		}
	
		// Returns true on both the online and offline paths, so callers cannot learn from it
		// whether a search ran.
		return true;
	}	
	
	private static String jsEscape(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '+' || c == ' ' || c == '-' || c == '_' || c == '.' || c == ',') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	public void shareContent(){
		  Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		  emailIntent.setType("text/plain");
		  
		  s.pageName = appName + ":" + "Share function";
		  if(mWebView.getUrl().endsWith(".pdf")&&mWebView.getUrl().contains("google.com")){
			  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Shared PDF from the examplecorp.example Library.");
			  int urlIndex = mWebView.getUrl().indexOf("url=");
			  
			  emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharedDocTitle+"\n"+mWebView.getUrl().substring(urlIndex+4));
			  s.channel = appName + ":" + "sharedPDF" + ":" + searchType + ":" + sharedDocTitle;
			  if(logDebug){Log.d("shareContent()", "Shared URL:"+mWebView.getUrl().substring(urlIndex+4));}
		  }else if(mWebView.getUrl().contains("http")){
			  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Shared webpage from the examplecorp.example Library.");
			  emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out this webpage I found on examplecorp.example. \n"+mWebView.getUrl());
			  s.channel = appName + ":" + "sharedWebpage" + ":" + searchType + ":" + sharedDocTitle;
			  if(logDebug){Log.d("shareContent()", "Shared URL:"+mWebView.getUrl());}
  } else {
			  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I found a really cool Android App.");
			  emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
					  "Check out the ExampleCorp Document Search App now available in the Android Play Store.\n\nGet the app here:\n https://play.google.com/store/apps/details?id=com.soltevo.marketing.docsearch");
			  s.channel = appName + ":" + "sharedApp" + ":" + searchType + ":" + sharedDocTitle;
			  if(logDebug){Log.d("shareContent()", "Shared App link");}
		  }
		  // Clears the search and document props so values from an earlier search or view are not
		  // sent with the share event.
		  s.prop12 = null;
		  s.prop13 = null;
		  s.prop14 = null;
		  s.prop15 = null;
		  s.track();
		  startActivity(emailIntent);
	}
	
	  
	  @Override
	  protected void onNewIntent(Intent intent) {
	      // Stores the new intent so later getIntent calls see it, then handles it the same way as
	      // a search.
	      setIntent(intent);
	      handleIntent(intent);
	  }
	  
	  private void handleIntent(Intent intent){
			if(logDebug){Log.d("handle intent", "running "+intent.getAction() + "equa to " + Intent.ACTION_VIEW);}
					
			// A chosen suggestion arrives as VIEW data, and its full string is run as the query.
			if(Intent.ACTION_VIEW.equals(intent.getAction())){
				if(logDebug){Log.d("INTENT ACTION_VIEW:", "running");}
				  Uri uri = intent.getData();
				runSearch(uri.toString());				
		        if(logDebug){Log.d("You selected:", uri.toString());}
			}
			else if (Intent.ACTION_SEARCH.equals(intent.getAction())){
				String query = intent.getStringExtra(SearchManager.QUERY);
				// Replaces brackets, punctuation, symbols, spaces and hyphens with spaces before
				// the query is stored as a suggestion.
				query = query.replaceAll("([{}\\(\\)\\^$&._%#!@=<>:;,~`'\\\u00ed \\*\\?\\/\\+\\|\\[\\\\\\\\]|\\]|\\-)"," "); //replace all characters with spaces.and ]
				mySearchProvider myDb = new mySearchProvider();
				Uri myUri = Uri.parse(query);				
				// The cleaned query is parsed into a Uri only to carry the text into the
				// provider's insert.
				myDb.insert(myUri, null); 
				runSearch(query);
				
			}
	  }
		  
	private void runSearch(String query){
			mWebView.clearHistory();
			
			// Tracks the query as received, before it is trimmed or cleaned.
			s.prop12 = query;
			s.prop13 = null;
			s.prop14 = null;
			s.prop15 = null;
			s.track();			
			slideDir = "toResults";
			videoPageNum = 0;
			pageNum = 1;
			query = query.trim();
			// The query text itself switches debug logging and tracker debug mode on or off, and
			// the search still runs with that text.
			if(query.contains("debugTracesOn")){
				logDebug = true;
				this.s.debugTracking = true;
			}
			if(query.contains("debugTracesOff")){
				logDebug = false;
				this.s.debugTracking = false;

			}
			
			keywordNoPlus = query;
			// Same cleanup as in handleIntent, then whitespace becomes '+'. For example,
			// "data-ontap pool" becomes "data ontap pool" and then "data+ontap+pool".
			query = query.replaceAll("([{}\\(\\)\\^$&._%#!@=<>:;,~`'\\\u00ed \\*\\?\\/\\+\\|\\[\\\\\\\\]|\\]|\\-)"," "); //replace all characters with spaces.and ]
			query = query.replaceAll("\\s", "+"); // replace all spaces with plus signs for our webpage search query.
			if(logDebug){Log.d("page submitted to",mWebView.getUrl());}
			keyword = query;
			if(logDebug){Log.d("my query", keyword);}
			// If the results page is not loaded, loading it with injectJS set lets onPageFinished
			// run the search once the page is ready.
			if(mWebView.getUrl().contains("index5.html")){loadJS();}
			else{mWebView.loadUrl("file:///android_asset/index5.html"); injectJS = true;}	

	  }

	  /**
	   * Bridge object exposed to the page as "jlink". Its annotated methods are called by the
	   * page's script off the main thread, so they move UI and WebView work onto the main thread
	   * with runOnUiThread or the Handler.
	   */
	  public class jlink {
	
		  ProgressDialog progressSearch;
		  /**
		   * What 10 does: it dismisses progressSearch if it is showing and stops the 20-second
		   * timer. Any other message code is ignored.
		   */
		  Handler handler = new Handler() {
			    	
		     	public void handleMessage(Message msg) {
		     	   super.handleMessage(msg);
		     	   switch (msg.what) {
		     	      case 10: //dismiss the dialog
		     	      if(progressSearch.isShowing()){
		     	    	  progressSearch.dismiss();
		     	    	  dialogTimer.cancel();
		     	      }
		     	      else{
		     	    	 if(logDebug){Log.d("killDialog via handler", "dialog not showing");}
		     	      };
		     	      break;
		     	   }
		     	  
		     	}
		     };
		
		    	
		  @JavascriptInterface
		  public void runDialog(final String typeOf){ //set the search dialog options.
			  if(typeOf.equals("search")){
				  handler.post(new Runnable(){
						public void run(){
		    	  
					  progressSearch = ProgressDialog.show(activity, "", 
						  "Searching for: "+keywordNoPlus+"\nin "+searchTypeMap.get(searchType), true);
					  killDialogTimeout();					
						}
					});
			  }else{
				  handler.post(new Runnable(){
						public void run(){
					    					    			  		    	  
					    	  progressSearch = ProgressDialog.show(activity, "", 
								  "Loading. Please wait..", true);
								  killDialogTimeout();
					  
						}
					});		  
								  
			  }
		      if(logDebug){Log.d("runialog()", "running for type"+searchTypeMap.get(searchType));}
		    	  
		  }
							  	    	
		  /**
		   * Starts a 20000 ms countdown with 1000 ms ticks, about 20 ticks, then sends message 10.
		   * This closes the dialog even if the page never calls killDialog.
		   */
		  public void killDialogTimeout(){ //runs the countdown, and run kill dialog if we can't catch the dialog and matching page load.
		  	  
			  dialogTimer =new CountDownTimer(20000, 1000) {
		  
		    public void onTick(long millisUntilFinished) {
		        if(logDebug){Log.d("killDialogTimeout", "coutning down");}
		    }
		    public void onFinish() { //close the dialog after 20 seconds
		    	try{
		     		handler.sendEmptyMessage(10);
		     		}catch(Exception e){
		     			handler.sendEmptyMessage(1);}
		  	  }
		 //end timer			    	
			  }.start();
		  }
		  	    	
		  
		  @JavascriptInterface
		  public void killDialog(){ //this command is run from the javascript and closes the progress dialog.
		        try{    
		        	handler.sendEmptyMessage(10);
		        }catch(Exception e){
		        	handler.sendEmptyMessage(1);
		        }  
		    	if(logDebug){Log.d("killDialog()", "killed");}  
		  }
		
		  
		  @JavascriptInterface
		  public void setSearchType(final String type){
		
			  runOnUiThread(new Runnable() {
				  public void run() {				  
				    searchType = type;
				    getPrefs(); //reload preferneces to check for updated changes
				    keyword = "";
					loadJS();
				  }});
			  if(logDebug){Log.d("setSearchType()", "searchType set to:"+type);}
			  
		  }
		
		  @JavascriptInterface
		  public void changePage(final int page){
			  runOnUiThread(new Runnable() {
				  public void run() {
					// Moving to a higher page slides left, and anything else slides right. For
					// example, going from page 1 to page 2 sets "left".
					if(pageNum < page){slideDir = "left";}else{slideDir = "right";};
					pageNum = page;
					loadJS();
				  }});
			  if(logDebug){Log.d("changePage()", "change page:"+page);}
		  }
		  
		  @JavascriptInterface
		  public void changeVideoPage(final int page){
				  runOnUiThread(new Runnable() {
					  public void run() {
						if(videoPageNum < page){slideDir = "left";}else{slideDir = "right";};
						videoPageNum = page;
						loadJS();
					  }});
				  if(logDebug){Log.d("changeVideoPage()", "change page:"+page);}
		  }
		
		  @JavascriptInterface
		  public void setShareTitle(final String docTitle){
			  sharedDocTitle = docTitle;
				if(logDebug){Log.d("setShareTitle()", "share title:"+docTitle);}		  
		  }

		  @JavascriptInterface
		  public void resultsError(final String errorMessage){
			  if(logDebug){Log.d("resultsError()", "no results found:start");}
			  
			  runOnUiThread(new Runnable() {
				  public void run() {				  
				    final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					alertDialog.setTitle("Search Results Error");
					alertDialog.setMessage(errorMessage);
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							runOnUiThread(new Runnable() {
								  public void run() {				  	
									getPrefs(); //reload preferneces to check for updated changes									  
									onSearchRequested(); //no results found, set up a search.
								  }});
			                   } 
		
						}
				);//end setbutton command
					alertDialog.show();
				  }});
			
			  
			   if(logDebug){Log.d("resultsError()", "no results found:");}
			 
		  }
		  
		  
		  @JavascriptInterface
		  public void connectionError(){
			  if(logDebug){Log.d("connectionError()", "no results found:start");}			  
			  runOnUiThread(new Runnable() {
				  public void run() {				  
				    final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					alertDialog.setTitle("Connection Error");
					alertDialog.setMessage("A connection to the server failed. Please check your signal strength and/or internet connection and try again.");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							runOnUiThread(new Runnable() {
								  public void run() {				  		
								  }});
			                   } 
		
						}
				);//end setbutton command
					alertDialog.show();
				  }});
			 if(logDebug){Log.d("resultsError()", "no results found:");}
		  }

				
	}
	
	@Override   //This will prevent loading blank web pages and runs js when returning to index5 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean handled;
		    // Back with WebView history: web and viewer pages go back and rerun the search on
		    // finish; index5.html reruns the search to return home; anything else just goes back.
		    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()){
		    	// goBack reloads the previous page. injectJS makes onPageFinished rerun loadJS,
		    	// and toResults slides the results back in.
		    	if(mWebView.getUrl().contains("docs.google.com/gview")||mWebView.getUrl().contains("http")){
		    		if(logDebug){Log.d("Back button from gdocs or other webpage", mWebView.getUrl());}
	    			slideDir = "toResults";
	    			injectJS = true;
	    			displayHome = false;
	    			mWebView.goBack();
	    			backCount = 0;
		    	}else if(mWebView.getUrl().contains("file:///android_asset/index5.html")){
		    		running = false;
		    		slideDir = "toHome";
		    		injectJS = true;
		    		displayHome = true;
		    		backCount = 0;
		    		loadJS();
		    		slideDir = "fromHome";
		    		if(logDebug){Log.d("Back button to index5.html and canGoBack", mWebView.getUrl());}		    		
		    	}else{
		    		if(logDebug){Log.d("Back via else", mWebView.getUrl());}
					mWebView.goBack();
		    	}
		    	handled = true;
		    }else if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && running && !mWebView.canGoBack()){
		    	if(logDebug){Log.d("Back button to index5.html and !canGoBack", mWebView.getUrl());}		    		    	
		    	if(backCount == 0){
		    		running = false;
		    		slideDir = "toHome";
		    		injectJS = true;
		    		videoPageNum = 0;
		    		pageNum = 1;
		    		loadJS(); 
		    		slideDir = "fromHome";
		    		displayHome = true;
		    		backCount=1;
		    		if(logDebug){Log.d("Back button to index5.html", "loadJS()");} 
		    		handled = true;
		    	}else{ handled = super.onKeyDown(keyCode, event);}			    		
		    }else{
		    	// Every other key, and Back with no history and no active search, gets default
		    	// Activity handling.
		    	handled = super.onKeyDown(keyCode, event);
		    }
			return handled;
	}

	    /**
	     * Decides where each clicked link opens. The branches are checked in order, so a PDF
	     * opened in the viewer is matched before the general PDF case.
	     */
	    private class HelloWebViewClient extends WebViewClient {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	// Passing null restores the WebView's default user agent before each link is
	        	// handled.
	        	mWebView.getSettings().setUserAgentString(null);
	        	if(logDebug){Log.d("shouldOverrideUrlLoading", url);}
	        	
	        	if(url.endsWith(".pdf")&&url.contains("google.com")){
	        		injectJS = false;
	        		view.loadUrl(url);	   
	        		s.pageName = appName + ":" + "Doc Viewer";
	        		s.channel =  appName + ":" + searchType;
	        		s.prop12 = null;
	    			s.prop13 = searchType + ":" + sharedDocTitle;
	    			int shortIndex = url.lastIndexOf("http://");
	    			// no plain http link inside (e.g. https): keep the whole url
	    			s.prop14 = url.substring(Math.max(shortIndex, 0));
	    			s.prop15 = null;
	    			s.track();
	        	}else if(url.contains("m.examplecorp.example")){
	        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        		view.getContext().startActivity(intent);
	        	}else if (url.contains("www.examplecorp.example/templates/")){
	        		view.getSettings().setUserAgentString("Sam's Andoid App");
	        		view.loadUrl(url);
	        	}else if(url.contains("brightcove")){ //open up the video player
	        		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
	        		intent.setDataAndType(Uri.parse(url), "video/*");
	        		view.getContext().startActivity(intent);
	        		s.pageName = appName + ":" + "Play Video";
	        		s.channel =  appName + ":" + "vid";
	        		s.prop12 = null;
	    			s.prop13 = null;
	    			s.prop14 = null;
	    			s.prop15 = sharedDocTitle;
	    			s.track();
	        	}else if(url.endsWith(".pdf")){ //any other pdf
	        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));         		
	        		view.getContext().startActivity(intent);
	        	}else if(url.contains("file:///android")){  //my local files
	        		view.loadUrl(url);
	        	}else{                    //all other links load up in android local apps. (html,doc,excel..etc.)
	        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));         		
	        		view.getContext().startActivity(intent);	        		
	        		int shortIndex = url.lastIndexOf("http://");
	        		s.pageName = appName + ":" + "Load other doc type";
	        		s.channel =  appName + ":" + searchType;
	        		s.prop12 = null;
	    			s.prop13 = "Android App link but not a pdf";
	    			s.prop14 = searchType+":"+url.substring(Math.max(shortIndex, 0));
	    			s.prop15 = null;
	    			s.track();
	        	        if(logDebug){Log.d("Loaded URL via else:",url);}

	        	} //end if contains			    		
	          // Returning true means the WebView never follows a link by itself; only the explicit
	          // loadUrl calls above load pages here.
	          return true;
	        }//end shoudOverLoad
	        
	        @Override
	        public void onPageFinished(WebView view, String url){
	        	// Both flags are one-shot: each triggers its action on the next finished page and
	        	// is then cleared.
	        	if(injectJS){
	        		loadJS();
	        		injectJS = false;
	        		if(logDebug){Log.d("onPageFinished", "running loadJS()");}
	        		}
		        	if(displayHome){
		        		displayHome = false;		        	
		        		// Shows the home page's bottom section through jQuery once the document is
		        		// ready.
		        		mWebView.loadUrl("javascript:jQuery(document).ready(function() {$j('#search_homepage_bottom').css('display','block')});");
		        	}
	        	if(logDebug){Log.d("onPageFinished", "ran:"+url);}
	        	}
	        }


	  
	  private boolean isNetworkAvailable() { 
		    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    // Checks only that an active network exists; its connected state is not examined.
		    return activeNetworkInfo != null;
	  }
	  

	  private void getPrefs() {
		  SharedPreferences prefs = PreferenceManager
		          .getDefaultSharedPreferences(getBaseContext());
		   // The flag defaults to true, so the first call after install clears the suggestions. It
		   // is then stored as false, so later calls clear them only after the flag is set true
		   // again.
		   clearSearchSuggestions = prefs.getBoolean("clearSearchSuggestions", true);
		   if(logDebug){Log.d("getPrefs()", "running");}
		   if(clearSearchSuggestions){
			   clearSuggestions();
			   SharedPreferences.Editor editor = prefs.edit();
			   editor.putBoolean("clearSearchSuggestions", false);
			   editor.commit();
			   clearSearchSuggestions = false;
			   if(logDebug){Log.d("getPrefs()", "cleared search suggestions");}
		   }
		   // The page size is stored as a string preference and parsed here, with "10" as the
		   // default.
		   pageSize = Integer.parseInt(prefs.getString("numPerPage", "10"));
		   yearSelected = prefs.getString("byYear", "2012");
		   cc = prefs.getString("cc", "us");	 
	  }
	  	   
	

	} //end class
