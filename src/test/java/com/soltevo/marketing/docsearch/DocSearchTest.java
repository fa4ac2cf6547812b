/*
 * Robolectric tests drive netappLibrarySearchActivity from its launch intent and check the scripts
 * it pushes into the WebView, the intents it starts, its dialogs and the tracking fields on
 * activity.s. Most tests call start(), then imitate the page through page() or bridge(), which
 * call jlink methods on a separate thread, and through load(), which feeds onPageFinished.
 * Assertions read js(), the last URL or script the shadow WebView recorded, so each check must
 * come right after the step that produced it.
 */
package com.soltevo.marketing.docsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

// Each job of the app, through the activity as Android starts it, behind the licence agreement.
@RunWith(RobolectricTestRunner.class)
public class DocSearchTest {
	static final String HOME = "file:///android_asset/index5.html";
	static final String PDF = "http://library.example/tr-3749.pdf";
	/**
	 * A document opened through the embedded viewer, with PDF in its url parameter; the activity
	 * keeps these inside its WebView.
	 */
	static final String GVIEW = "https://docs.google.com/gview?embedded=true&url=" + PDF;
	static final Uri SUGGEST = Uri.parse("content://" + mySearchProvider.AUTHORITY + "/search_suggest_query");
	ActivityController<netappLibrarySearchActivity> controller;
	netappLibrarySearchActivity activity;
	WebView web;

	/**
	 * The package's launch intent picks the activity the manifest marks as launcher, and setup()
	 * runs it through create, start, resume and visible, so the licence dialog is already up.
	 */
	void launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(netappLibrarySearchActivity.class, intent).setup();
		activity = controller.get();
		web = activity.findViewById(R.id.webview);
	}

	/**
	 * Robolectric keeps the latest dialog even after dismissal, so callers check isShowing()
	 * rather than null.
	 */
	AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs what the button handler posted, such as dismissal or finish(), before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Starts the app, agrees to the licence and lets the WebView finish loading the page.
	void start() {
		launch();
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		load(HOME);
	}

	// What the WebView does when it has loaded a page.
	void load(String url) {
		// The history entry goes first so getUrl() already names the page when onPageFinished
		// runs; the shadow WebView fires no client callbacks by itself.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	// A call from the page: Android hands it only the jlink methods marked @JavascriptInterface,
	// and makes it on its JavaBridge thread.
	void bridge(String method, Object... args) throws Exception {
		Object jlink = shadowOf(web).getJavascriptInterface("jlink");
		// Only the first annotated method with that name is tried, so overloads are not told
		// apart; an Integer argument is unboxed for an int parameter.
		for (Method m : jlink.getClass().getMethods()) {
			if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
				FutureTask<Object> call = new FutureTask<>(() -> m.invoke(jlink, args));
				new Thread(call, "JavaBridge").start();
				// get() blocks until the method returns and rethrows its exception wrapped in
				// ExecutionException, failing the test; work it posted to the main looper has not
				// run yet.
				call.get();
				return;
			}
		}
		fail(method + " is not handed to the page");
	}

	void page(String method, Object... args) throws Exception {
		// Idling runs what the bridge method posted, so js() then holds the resulting script.
		bridge(method, args);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The search dialog: it lists the suggestions for what is typed, then sends the query to the activity.
	List<String> suggestions(String typed) {
		List<String> found = new ArrayList<>();
		// The typed text is the only selection argument; each row's SUGGEST_COLUMN_TEXT_1 is kept
		// in cursor order.
		try (Cursor c = activity.getContentResolver().query(SUGGEST, null, " ?", new String[] {typed}, null)) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				found.add(c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
			}
		}
		return found;
	}

	void search(String query) {
		// Clicking the search button and listing suggestions for empty text come before the query,
		// which arrives through onNewIntent.
		activity.findViewById(R.id.search_button).performClick();
		suggestions("");
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
		finishLoading();
	}

	// Robolectric's WebView reports a script it ran as its URL, so the activity may load the page
	// again first: the WebView then finishes loading it.
	void finishLoading() {
		if (HOME.equals(js())) {
			load(HOME);
		}
	}

	String js() {
		return shadowOf(web).getLastLoadedUrl();
	}

	@Before
	public void freshInstall() {
		// File.delete() fails on a directory that still holds files, so the second call only
		// removes the folder once the database file is gone.
		File db = new File(mySearchProvider.myDbPath);
		db.delete();
		db.getParentFile().delete();
	}

	@Test
	public void startShowsButtonsPageAndLicence() {
		launch();
		assertEquals(5, ((android.view.ViewGroup) activity.findViewById(R.id.button_panel)).getChildCount());
		assertEquals(HOME, web.getUrl());
		assertEquals("Doc Search Android App:App Launched", activity.s.pageName);
		assertTrue(dialog().isShowing());
		assertTrue(shadowOf(dialog()).getMessage().toString().contains(activity.getString(R.string.eula)));
		load(HOME);
		assertTrue(js().contains("$j('#search_homepage_bottom').css('display','block')"));
	}

	@Test
	public void licenceAgreedIsKeptAndDisagreeCloses() {
		start();
		assertFalse(dialog().isShowing());
		// Without clearing, dialog() would still return the first launch's dismissed dialog.
		ShadowDialog.reset();
		launch();
		assertFalse(dialog().isShowing());

		// Clearing all preferences drops the stored agreement, so the licence shows again.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		launch();
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openResultKeepsGooglePdfsAndHandsTheRestOn() {
		start();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Returning true means the activity loads the viewer URL itself, starts nothing else and
		// records the wrapped PDF address in prop14.
		assertTrue(client.shouldOverrideUrlLoading(web, GVIEW));
		assertEquals(GVIEW, js());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(PDF, activity.s.prop14);

		client.shouldOverrideUrlLoading(web, PDF);
		assertEquals(PDF, shadowOf(activity).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(web, "http://c.brightcove.example/v/42");
		assertEquals("video/*", shadowOf(activity).getNextStartedActivity().getType());
		assertEquals("Doc Search Android App:Play Video", activity.s.pageName);
		client.shouldOverrideUrlLoading(web, "http://library.example/page.html");
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals("Doc Search Android App:Load other doc type", activity.s.pageName);
	}

	@Test
	public void shareSendsThePdfOrTheAppLink() throws Exception {
		start();
		activity.findViewById(R.id.share_button).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
				.contains("id=com.soltevo.marketing.docsearch"));

		page("setShareTitle", "Flash storage guide");
		// After setShareTitle and a viewer page load, the shared text is the title, a newline and
		// the wrapped PDF URL.
		load(GVIEW);
		activity.findViewById(R.id.share_button).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Flash storage guide\n" + PDF, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void settingsReachTheNextSearch() throws Exception {
		start();
		activity.findViewById(R.id.manage_button).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		// The started settings intent is built into a Preferences activity; each setValue persists
		// to the default shared preferences.
		Preferences screen = Robolectric.buildActivity(Preferences.class, settings).setup().get();
		((ListPreference) screen.findPreference("numPerPage")).setValue("20");
		((ListPreference) screen.findPreference("byYear")).setValue("2011");
		((ListPreference) screen.findPreference("cc")).setValue("de");
		page("setSearchType", "wp");
		// Script arguments run query, type, page 1, 20 per page, year and country; other tests
		// show the defaults 10, '2012', 'us'.
		assertTrue(js(), js().contains("getResults('','wp',1,20,'2011','de', false, 'fromHome')"));
	}

	@Test
	public void homeResetsTheSearch() throws Exception {
		start();
		page("setSearchType", "wp");
		page("changePage", 3);
		shadowOf(web).pushEntryToHistory(HOME); // a real WebView stays on the page that ran the script
		activity.findViewById(R.id.home_button).performClick();
		assertTrue(js(), js().contains("getResults('','all',1,10,'2012','us', false, 'toHome')"));

		load(GVIEW);
		// From a viewer page, home reloads HOME instead of running a script; the home script
		// follows once load(HOME) reports it finished.
		activity.findViewById(R.id.home_button).performClick();
		assertEquals(HOME, js());
		load(HOME);
		assertTrue(js().contains("#search_homepage_bottom"));
	}

	@Test
	public void backGoesFromDocumentToResultsToHome() throws Exception {
		start();
		page("setSearchType", "tr");
		load(GVIEW);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(HOME, web.getUrl());
		// onPageFinished is called directly because back already moved the history; the page then
		// reruns the 'tr' results.
		shadowOf(web).getWebViewClient().onPageFinished(web, HOME);
		assertTrue(js(), js().contains("getResults('','tr',1,10,'2012','us', false, 'toResults')"));

		// With no history left, back on the results runs the home script; one more back, sent as
		// down and up, finishes the activity.
		web.clearHistory();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(js(), js().contains("'toHome')"));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void searchStoresTheCleanedQueryAndRunsIt() {
		start();
		// The dot becomes a space in the stored suggestion and a plus in the query script.
		search("flash.pool");
		assertEquals(Arrays.asList("flash pool"), suggestions("flash"));
		assertTrue(js(), js().contains("getResults('flash+pool','all',1,10,'2012','us', false, 'toResults')"));

		// With no active network, an error dialog shows and no script carries the query.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		search("dedupe");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Internet Connection Error", shadowOf(dialog()).getTitle());
		assertFalse(js().contains("dedupe"));
	}

	@Test
	public void suggestionsListEarlierQueriesNewestFirstAndRunWhenPicked() {
		start();
		search("netapp flash");
		search("storage");
		search("network design");
		assertEquals(Arrays.asList("network design", "netapp flash"), suggestions("net"));

		try (Cursor c = activity.getContentResolver().query(SUGGEST, null, " ?", new String[] {"netapp"}, null)) {
			c.moveToFirst();
			// A picked row reaches the activity as ACTION_VIEW with its SUGGEST_COLUMN_INTENT_DATA
			// and reruns that query.
			String picked = c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
			controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(picked)));
			finishLoading();
		}
		assertTrue(js(), js().contains("getResults('netapp+flash',"));
	}

	@Test
	public void clearingSuggestionsEmptiesThemOnce() {
		start();
		search("snapshot");
		// Opening search with the flag set empties the stored queries; reading with default true
		// proves the activity wrote false back.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("clearSearchSuggestions", true).commit();
		activity.findViewById(R.id.search_button).performClick();
		assertEquals(0, suggestions("").size());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("clearSearchSuggestions", true));
	}

	@Test
	public void browsingATypeSearchesDocumentsOrVideos() throws Exception {
		start();
		page("setSearchType", "ar");
		assertTrue(js(), js().contains("getResults('','ar',1,10,'2012','us', false, 'fromHome')"));
		page("setSearchType", "vid");
		assertTrue(js(), js().contains("searchVideos('', 0, 10, false, 'fromHome')"));
	}

	@Test
	public void pagingSlidesLeftUpAndRightDown() throws Exception {
		start();
		page("setSearchType", "sd");
		page("changePage", 3);
		assertTrue(js(), js().contains("getResults('','sd',3,10,'2012','us', false, 'left')"));
		page("changePage", 2);
		assertTrue(js(), js().contains("getResults('','sd',2,10,'2012','us', false, 'right')"));
		bridge("changePage", 4); // the page's thread touches neither the WebView nor the paging state
		// Until the main looper idles, neither pageNum nor the last script has changed; afterwards
		// page 4 follows with 'left'.
		assertEquals(2, activity.pageNum);
		assertTrue(js(), js().contains("'sd',2,"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(js(), js().contains("getResults('','sd',4,10,'2012','us', false, 'left')"));
		page("setSearchType", "vid");
		page("changeVideoPage", 1);
		assertTrue(js(), js().contains("searchVideos('', 1, 10, false, 'left')"));
	}

	@Test
	public void pageReportsShowAndCloseDialogs() throws Exception {
		start();
		page("runDialog", "search");
		assertEquals("Searching for: \nin All Documents", shadowOf(dialog()).getMessage().toString());
		page("killDialog");
		assertFalse(dialog().isShowing());
		page("runDialog", "load");
		// The load dialog is never killed here: advancing the looper 20 seconds shows it closes on
		// its own.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertFalse(dialog().isShowing());

		page("resultsError", "No documents were found.");
		assertEquals("Search Results Error", shadowOf(dialog()).getTitle());
		// The search dialog is unset while the error shows; the positive button opens it.
		assertNull(ReflectionHelpers.getField(activity.getSystemService(SearchManager.class), "mSearchDialog"));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertNotNull(ReflectionHelpers.getField(activity.getSystemService(SearchManager.class), "mSearchDialog"));

		page("connectionError");
		assertEquals("Connection Error", shadowOf(dialog()).getTitle());
	}
}
