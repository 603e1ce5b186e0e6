/*
 * Robolectric tests of the game activity's screens: the main menu, the online game, the help page,
 * the connection-failure screen and the about dialog. Each test builds the activity through setup,
 * which runs its lifecycle up to resumed. The helpers click, idle the main looper and read
 * visibility from whatever layout is current. Rotation is simulated with the same activity
 * reference, so the tests expect the activity to keep its web views and state across a
 * configuration change.
 */
package com.solmevo.trucowebview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solmevo.lechuza.LechuState;
import com.solmevo.lechuza.LechuWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	ActivityController<GameActivity> controller;
	GameActivity activity;
	NetworkInfo network;
	String entryUrlOnline;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// Saved so that a test can restore connectivity after setting the active network to null.
		network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		entryUrlOnline = activity.getString(R.string.entryUrlOnline);
	}

	ShadowConnectivityManager connectivity() {
		return shadowOf(activity.getSystemService(ConnectivityManager.class));
	}

	void click(int id) {
		// Fails if the view has no click listener. Idling afterwards lets posted UI work finish
		// before the checks.
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	boolean bannerShown() {
		// isShown is false when any ancestor is hidden, so this also covers a hidden banner slot.
		return ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0).isShown();
	}

	void rotate() {
		// Switches to landscape and delivers the change. Afterwards, findViewById returns the
		// views of the landscape layout.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
	}

	@Test
	public void startsOnMainMenu() {
		assertTrue(shown(R.id.main_menu));
		assertFalse(shown(R.id.internetFailScreen));
		assertFalse(activity.webViewOnline.isShown());
		assertFalse(activity.webViewOffline.isShown());
		assertTrue(bannerShown());
		assertNull(activity.getActionBar());
		// The online page is loaded at start, before any click, and both web views carry the
		// bridge.
		assertEquals(entryUrlOnline, shadowOf(activity.webViewOnline).getLastLoadedUrl());
		assertNotNull(shadowOf(activity.webViewOnline).getJavascriptInterface("androidApp"));
		assertNotNull(shadowOf(activity.webViewOffline).getJavascriptInterface("androidApp"));
		assertTrue(activity.webViewOnline.getSettings().getUserAgentString().endsWith(" Lechuza/1.0 com.solmevo.trucowebview/1"));
		// The tracker logs index 0 at start and index 1 after the controller stops the activity.
		assertEquals("activityStart GameActivity", ShadowLog.getLogsForTag("EasyTracker").get(0).msg);
		controller.stop();
		assertEquals("activityStop GameActivity", ShadowLog.getLogsForTag("EasyTracker").get(1).msg);
	}

	@Test
	public void playOnlineShowsTheGameOrTheFailScreen() {
		// Loading a blank page first shows that playOnline reloads the entry URL rather than
		// keeping the old page.
		activity.webViewOnline.loadUrl("about:blank");
		click(R.id.playOnline);
		assertEquals(LechuState.PlayOnline, activity.state);
		assertTrue(activity.webViewOnline.isShown());
		assertEquals(entryUrlOnline, shadowOf(activity.webViewOnline).getLastLoadedUrl());
		assertFalse(shown(R.id.main_menu));

		activity.goToMainMenu();
		// With no active network, playOnline shows the failure screen instead of the game.
		connectivity().setActiveNetworkInfo(null);
		click(R.id.playOnline);
		assertTrue(shown(R.id.internetFailScreen));
		assertFalse(activity.webViewOnline.isShown());
	}

	@Test
	public void failScreenRetriesAndGoesBackAfterARotation() {
		click(R.id.playOnline);
		activity.goToMainMenu();
		rotate();
		connectivity().setActiveNetworkInfo(null);
		click(R.id.playOnline);
		activity.webViewOnline.loadUrl("about:blank");
		// While offline, retry keeps the failure screen and loads nothing, so the blank page
		// remains.
		click(R.id.internetFailBtn);
		assertTrue(shown(R.id.internetFailScreen));
		assertEquals("about:blank", shadowOf(activity.webViewOnline).getLastLoadedUrl());

		connectivity().setActiveNetworkInfo(network);
		// Once the network is back, retry hides the failure screen and loads the entry URL again.
		click(R.id.internetFailBtn);
		assertFalse(shown(R.id.internetFailScreen));
		assertEquals(entryUrlOnline, shadowOf(activity.webViewOnline).getLastLoadedUrl());

		activity.showInternetFailScreen();
		click(R.id.backBtnFromFail);
		assertTrue(shown(R.id.main_menu));
		assertEquals(LechuState.MainMenu, activity.state);
	}

	@Test
	public void howToPlayShowsTheHelpPageAndBackReturnsDirectly() throws Exception {
		click(R.id.howToPlay);
		assertTrue(activity.webViewOffline.isShown());
		assertEquals("file:///android_asset/how_to_play.html", shadowOf(activity.webViewOffline).getLastLoadedUrl());
		// Throws if the help page is not packaged in the assets.
		activity.getAssets().open("how_to_play.html").close();

		// Back from help returns to the menu at once, with no confirmation dialog.
		activity.onBackPressed();
		assertTrue(shown(R.id.main_menu));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutShowsADialog() {
		click(R.id.aboutUs);
		ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Truco", about.getTitle());
		assertEquals("Truco para Android, versión 1.0.", about.getMessage());
	}

	@Test
	public void backInTheGameAsksBeforeLeaving() {
		click(R.id.playOnline);
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Volver", shadowOf(dialog).getTitle());
		// The negative button cancels and leaves the game shown.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.webViewOnline.isShown());

		activity.onBackPressed();
		// The positive button sends a retire message to the page, sends it home and shows the
		// menu. The activity keeps running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(R.id.main_menu));
		assertEquals("javascript:lxa.sendMsg({type: 'retirarse'});lxa.goToHome();",
				shadowOf(activity.webViewOnline).getLastLoadedUrl());
		assertFalse(activity.isFinishing());

		// Back on the main menu finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rotationRestoresTheScreenOfTheState() {
		LechuWebView online = activity.webViewOnline;
		click(R.id.playOnline);
		activity.showOnlineBanner = false;
		rotate();
		// Rotation keeps the same web view object, so the game page is not reloaded.
		assertSame(online, activity.webViewOnline);
		assertTrue(online.isShown());
		assertFalse(shown(R.id.main_menu));
		// After rotation, the online banner follows showOnlineBanner: hidden while false, shown
		// again once true.
		assertFalse(bannerShown());

		activity.showOnlineBanner = true;
		rotate();
		assertTrue(bannerShown());

		activity.goToMainMenu();
		rotate();
		assertTrue(shown(R.id.main_menu));
		assertFalse(online.isShown());
		assertTrue(bannerShown());

		click(R.id.howToPlay);
		rotate();
		assertTrue(activity.webViewOffline.isShown());
		assertFalse(shown(R.id.main_menu));
	}

	@Test
	public void progressMovesTheLoadingScreenOfTheCurrentLayout() {
		rotate();
		// The bar is looked up after rotating, so it belongs to the landscape layout that is
		// checked below.
		ProgressBar bar = activity.findViewById(R.id.pBLoading);
		click(R.id.howToPlay);
		// Progress below 100 shows the loading screen with that value; progress of 100 hides it.
		shadowOf(activity.webViewOffline).getWebChromeClient().onProgressChanged(activity.webViewOffline, 40);
		assertTrue(shown(R.id.loadingScreen));
		assertEquals(40, bar.getProgress());
		shadowOf(activity.webViewOffline).getWebChromeClient().onProgressChanged(activity.webViewOffline, 100);
		assertFalse(shown(R.id.loadingScreen));
		assertEquals(100, bar.getProgress());
	}
}
