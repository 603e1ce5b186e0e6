/*
 * Hosts a card game as two web views in one screen: an online game page and an offline how-to-play
 * page, plus a native main menu and a screen shown when there is no connection. `setupUi` inflates
 * the layout and wires the buttons. It reuses web views that already exist, so their loaded pages
 * survive a rebuild. The `goTo*` methods set the inherited `state` field and switch which screen
 * is visible. `setupUi` reads `state` to restore the right screen after a configuration change,
 * and `onBackPressed` reads the visible screen and `offlinePage` to decide where Back goes.
 */
package com.solmevo.trucowebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.solmevo.lechuza.LechuActivity;
import com.solmevo.lechuza.LechuCheckNetwork;
import com.solmevo.lechuza.LechuJsInterface;
import com.solmevo.lechuza.LechuState;
import com.solmevo.lechuza.LechuWebView;
import com.google.analytics.tracking.android.EasyTracker;

public class GameActivity extends LechuActivity {

	private final static String TAG = "GameActivity";

	protected FrameLayout webViewPlaceholder;
	protected FrameLayout webViewPlaceholderOffline;
	Button checkInternetBtn;
	Button creditsBtn;
	Button playOnlineBtn;
	Button howToPlayBtn;
	Button backBtnFromFailBtn;

	View checkInternetScreen;
	View mainMenuScreen;
	LechuWebView webViewOnline;
	LechuWebView webViewOffline;

	boolean internalSound = true;
	/**
	 * Only `goToPlayOnline` sets this flag, so that method runs the online web view setup at most
	 * once per activity instance.
	 */
	boolean onlineInitialized = false;

	String entryUrlOnline;
	String entryHowToPlay;
	/**
	 * Holds "how_to_play" while the offline instructions page is open, and "" once `goToMainMenu`
	 * runs. `onCreate` calls `goToMainMenu`, so this is set before Back can be pressed.
	 */
	String offlinePage;

	@Override
	public void onStart() {
		super.onStart();

		// Analytics start and stop are paired across `onStart` and `onStop` so each visible period
		// of the activity is tracked.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onBackPressed() {
		// On the menu, Back leaves the activity. From the instructions page it returns to the menu
		// without asking. From the online game it asks for confirmation first, because leaving
		// ends the match.
		if (mainMenuScreen.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		} else if (offlinePage.equals("how_to_play")) {
			goToMainMenu();
		} else {
			new AlertDialog.Builder(this).setTitle("Volver")
					.setMessage("¿Deseas abandonar el juego y volver al menu principal?")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							goToMainMenu();
						}
					}).setNegativeButton(android.R.string.no, null).show();
		}
	}
	
	protected void setupUi(){
		
		
		setContentView(R.layout.activity_game);

		webViewPlaceholder = findViewById(R.id.webViewPlaceholder);
		webViewPlaceholderOffline = findViewById(R.id.webViewPlaceholderOffline);

		checkInternetBtn = findViewById(R.id.internetFailBtn);
		creditsBtn = findViewById(R.id.aboutUs);
		playOnlineBtn = findViewById(R.id.playOnline);
		howToPlayBtn = findViewById(R.id.howToPlay);
		backBtnFromFailBtn = findViewById(R.id.backBtnFromFail);

		checkInternetScreen = findViewById(R.id.internetFailScreen);
		mainMenuScreen = findViewById(R.id.main_menu);

		// The web views are created only on the first call. Later calls from
		// `onConfigurationChanged` move the same instances into the newly inflated placeholders.
		if (webViewOnline == null) {
			webViewOnline = new LechuWebView(this);
			setupWebViewOnline();
		}
		// Clearing the placeholder first keeps it holding exactly one web view.
		webViewPlaceholder.removeAllViews();
		webViewPlaceholder.addView(webViewOnline);

		if (webViewOffline == null) {
			webViewOffline = new LechuWebView(this);
			setupWebViewOffline();
		}
		webViewPlaceholderOffline.removeAllViews();
		webViewPlaceholderOffline.addView(webViewOffline);

		// Each inflated layout hands its own loading screen and buttons to the web views and listeners.
		webViewOnline.setProgressIndicators(findViewById(R.id.loadingScreen), findViewById(R.id.pBLoading));
		webViewOffline.setProgressIndicators(findViewById(R.id.loadingScreen), findViewById(R.id.pBLoading));

		// The anonymous listener needs the activity as a context, because `this` inside it refers
		// to the listener.
		final Activity activity = this;
		
		checkInternetBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry button rechecks that the game host is reachable. It loads the game
				// only if that check passes, otherwise it keeps the failure screen up.
				if (!LechuCheckNetwork.isInternetAvailableForHost( activity, entryUrlOnline)) {
					showInternetFailScreen();
				} else {
					hideInternetFailScreen();
					webViewOnline.loadUrl(entryUrlOnline);
				}
			}
		});

		backBtnFromFailBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToMainMenu();
			}
		});

		addBannerIfNotExists();

		setupMainMenu();

		hideInternetFailScreen();

		// After a rebuild, this puts back the screen that was showing. In the online state the web
		// view is shown directly, without reloading its page.
		if( state == LechuState.PlayOnline){
			checkInternetScreen.setVisibility(View.INVISIBLE);
			webViewOffline.setVisibility(ViewGroup.INVISIBLE);
			mainMenuScreen.setVisibility(View.INVISIBLE);
			webViewOnline.setVisibility(ViewGroup.VISIBLE);
			findViewById( R.id.loadingScreen).setVisibility( View.INVISIBLE);
			if (showOnlineBanner)
				showAds();
			else
				hideAds();
		} else if( state == LechuState.HowToPlay){
			findViewById( R.id.loadingScreen).setVisibility( View.INVISIBLE);
			goToHowToPlay();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before `setContentView` in `setupUi`, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setupUi();
		goToMainMenu();
	
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebViewOffline() {

		// Page scripts can reach the `LechuJsInterface` object under the global name `androidApp`.
		webViewOffline.addJavascriptInterface(new LechuJsInterface(this), "androidApp");

	}

	public void howToPlayOfflineGame() {
		entryHowToPlay = getResources().getString(R.string.entryHowToPlay);
		webViewOffline.loadUrlWithCustomClient(entryHowToPlay, this);
		offlinePage = "how_to_play";
		state = LechuState.HowToPlay;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebViewOnline() {
		entryUrlOnline = getResources().getString(R.string.entryUrlOnline);

		webViewOnline.addJavascriptInterface(new LechuJsInterface(this), "androidApp");

		webViewOnline.loadUrlWithCustomClient(entryUrlOnline, this);
	}

	private void setupMainMenu() {

		playOnlineBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToPlayOnline();
			}
		});

		howToPlayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				goToHowToPlay();
			}
		});

		creditsBtn.setOnClickListener( new OnClickListener(){
		
			@Override
			public void onClick(View view) {
				showAbout();
			}
		});
	}

	public void hideInternetFailScreen() {
		checkInternetScreen.setVisibility(View.GONE);
	}

	public void showInternetFailScreen() {
		checkInternetScreen.setVisibility(View.VISIBLE);
	}

	protected void goToPlayOnline() {
		if (!onlineInitialized) {
			setupWebViewOnline();
			onlineInitialized = true;
		}
		state = LechuState.PlayOnline;
		// The other screens are hidden before the network check, so either the failure screen or
		// the online web view ends up alone on top.
		checkInternetScreen.setVisibility(View.INVISIBLE);
		webViewOffline.setVisibility(ViewGroup.INVISIBLE);
		mainMenuScreen.setVisibility(View.INVISIBLE);

		// If the host is unreachable, `state` stays `PlayOnline` with only the failure screen
		// shown, and its retry button finishes loading the game.
		if (!LechuCheckNetwork.isInternetAvailableForHost( this, entryUrlOnline)) {
			showInternetFailScreen();
		} else {
			webViewOnline.loadUrl(entryUrlOnline);
			webViewOnline.setVisibility(ViewGroup.VISIBLE);
			state = LechuState.PlayOnline;
		}
	}

	protected void goToHowToPlay() {
		state = LechuState.HowToPlay;
		checkInternetScreen.setVisibility(View.INVISIBLE);
		webViewOnline.setVisibility(ViewGroup.INVISIBLE);
		mainMenuScreen.setVisibility(View.INVISIBLE);
		webViewOffline.setVisibility(ViewGroup.VISIBLE);
		howToPlayOfflineGame();
	}

	@Override
	public void goToMainMenu() {
		offlinePage = "";
		// Leave the running online game and send its page back to the home screen
		String cmd = "javascript:lxa.sendMsg({type: 'retirarse'});lxa.goToHome();";
		if( webViewOnline != null && webViewOnline.isShown())
			webViewOnline.loadUrl( cmd);
		state = LechuState.MainMenu;
		checkInternetScreen.setVisibility(View.INVISIBLE);
		webViewOnline.setVisibility(ViewGroup.INVISIBLE);
		webViewOffline.setVisibility(ViewGroup.INVISIBLE);
		mainMenuScreen.setVisibility(View.VISIBLE);
		showAds();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		// Each web view is detached from its old placeholder before `setupUi` inflates a new
		// layout. A view that still has a parent cannot be added to another one.
		if( webViewOnline != null)
			webViewPlaceholder.removeView( webViewOnline);
		if( webViewOffline != null)
			webViewPlaceholderOffline.removeView( webViewOffline);
		super.onConfigurationChanged(newConfig);
		setupUi();
	}
}
