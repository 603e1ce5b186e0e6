/*
 * Robolectric tests of the JavaScript bridge that the web view registers as "androidApp". They
 * call it as the page would and check the activity's banner, sound button, sound map and state.
 * Each test starts a fresh GameActivity and takes the web view from the placeholder's first child.
 * Checks after a bridge call first idle the main looper, so that work the bridge posts to the UI
 * thread has run.
 */
package com.solmevo.lechuza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solmevo.trucowebview.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LechuJsInterfaceTest {

	LechuActivity activity;
	LechuWebView webView;
	LechuJsInterface bridge;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(GameActivity.class);
		webView = (LechuWebView) ((ViewGroup) activity.findViewById(R.id.webViewPlaceholder)).getChildAt(0);
		bridge = (LechuJsInterface) shadowOf(webView).getJavascriptInterface("androidApp");
	}

	/**
	 * Runs every task queued on the main thread.
	 */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean bannerShown() {
		return activity.banner.getVisibility() == View.VISIBLE;
	}

	@Test
	public void linksStayInTheWebViewAndFacebookHidesTheAds() {
		LechuWebViewClient client = (LechuWebViewClient) shadowOf(webView).getWebViewClient();
		// Local addresses return true and load in the same web view.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/mesa"));
		assertEquals("http://localhost:8080/mesa", shadowOf(webView).getLastLoadedUrl());
		// An outside address also returns true, but leaves the web view's last URL unchanged and
		// starts a view intent for that address instead.
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/"));
		assertEquals("http://localhost:8080/mesa", shadowOf(webView).getLastLoadedUrl());
		assertEquals("https://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());

		// The banner follows the finished page: shown for the local page, hidden for the facebook
		// dialog page.
		client.onPageFinished(webView, "http://localhost:8080/mesa");
		assertTrue(bannerShown());
		client.onPageFinished(webView, "https://m.facebook.com/dialog");
		assertFalse(bannerShown());

		client.launchExternalBrowser("http://localhost:8080/ayuda");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost:8080/ayuda", intent.getDataString());
	}

	@Test
	public void adsHideDuringPlayAndComeBackOnlyOnline() {
		activity.findViewById(R.id.playOnline).performClick();
		bridge.openModal();
		idle();
		assertFalse(bannerShown());
		assertFalse(activity.showOnlineBanner);
		bridge.closeModal();
		idle();
		assertTrue(bannerShown());
		assertTrue(activity.showOnlineBanner);
		bridge.setIsPlaying(true);
		idle();
		assertFalse(bannerShown());
		bridge.setIsPlaying(false);
		idle();
		assertTrue(bannerShown());

		// When playing alone, the banner stays hidden after play ends. Closing a modal here does
		// not set showOnlineBanner again.
		activity.state = LechuState.PlayAlone;
		bridge.setIsPlaying(true);
		idle();
		assertFalse(bannerShown());
		bridge.closeModal();
		bridge.setIsPlaying(false);
		idle();
		assertFalse(bannerShown());
		assertFalse(activity.showOnlineBanner);

		// On the main menu, neither a modal nor play hides the banner, although the modal still
		// clears showOnlineBanner.
		activity.goToMainMenu();
		bridge.openModal();
		bridge.setIsPlaying(true);
		idle();
		assertTrue(bannerShown());
		assertFalse(activity.showOnlineBanner);
	}

	@Test
	public void pageAndSoundButtonSetTheSound() {
		Button sound = activity.findViewById(R.id.soundBtn);
		// A change of sound from the page reaches the button label only after idling. The click
		// afterwards needs no idle, because its handler runs at once.
		bridge.setAudioStatus(false);
		idle();
		assertFalse(bridge.getAudioStatus());
		assertEquals("Sonido: no", sound.getText().toString());

		sound.performClick();
		assertTrue(bridge.getAudioStatus());
		assertEquals("Sonido: sí", sound.getText().toString());
	}

	@Test
	public void soundsLoadOnceFromTheAssets() {
		// A sound is loaded once under its name. A missing asset returns 0 and stores nothing, and
		// playing an unknown name adds no entry, so the map ends with one key.
		bridge.preloadSound("carta");
		assertTrue(bridge.soundPoolMap.containsKey("carta"));
		assertEquals(0, bridge.preloadSound("nada"));
		assertFalse(bridge.soundPoolMap.containsKey("nada"));
		bridge.playSound("carta");
		bridge.playSound("nada");
		assertEquals(1, bridge.soundPoolMap.size());
	}

	@Test
	public void pageReturnsToTheMainMenu() {
		// Opens the help page first, so that the bridge call has a screen to leave.
		activity.findViewById(R.id.howToPlay).performClick();
		bridge.goToMainMenu();
		idle();
		assertEquals(LechuState.MainMenu, activity.state);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_menu).getVisibility());
	}
}
