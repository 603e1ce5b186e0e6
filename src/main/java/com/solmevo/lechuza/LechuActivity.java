/*
 * An abstract base activity that holds the current screen, the ad banner and the sound switch, and
 * leaves goToMainMenu to the subclass. Each time a layout is set, onContentChanged wires that
 * layout's sound button and refreshes its label. addBannerIfNotExists moves the one banner view
 * into the new layout's banner slot. showAds and hideAds only change visibility, so they need the
 * banner to exist first.
 */
package com.solmevo.lechuza;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.ads.AdView;

public abstract class LechuActivity extends Activity {

	/**
	 * The screen being shown; it starts at MainMenu, and the tests expect the subclass to update
	 * it.
	 */
	public LechuState state = LechuState.MainMenu;
	public boolean showOnlineBanner = true;
	public boolean internalSound = true;
	/**
	 * Stays null until addBannerIfNotExists runs, and showAds and hideAds use it without a check.
	 */
	protected AdView banner;

	public abstract void goToMainMenu();

	public void showAds() {
		banner.setVisibility(View.VISIBLE);
	}

	public void hideAds() {
		banner.setVisibility(View.GONE);
	}

	/** Creates the banner once and puts it in the banner slot of the current layout. */
	public void addBannerIfNotExists() {
		// A view can have only one parent, so a banner reused after a new layout must leave its
		// old parent before addView.
		if (banner == null) {
			banner = new AdView(this);
		} else if (banner.getParent() != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
		((ViewGroup) findViewById(R.id.banner)).addView(banner);
	}

	public void changeSoundButton() {
		((Button) findViewById(R.id.soundBtn)).setText(internalSound ? R.string.sound_on : R.string.sound_off);
	}

	public void showAbout() {
		new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage(getString(R.string.about_text, getString(R.string.lechuza_version)))
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** Each inflated layout gets a sound button that shows and switches internalSound. */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Views are replaced with each layout, so the listener is attached again every time.
		findViewById(R.id.soundBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				internalSound = !internalSound;
				changeSoundButton();
			}
		});
		// Makes a freshly inflated button show the current internalSound value.
		changeSoundButton();
	}
}
