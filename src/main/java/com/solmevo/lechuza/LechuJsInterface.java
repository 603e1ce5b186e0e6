/*
 * Lets JavaScript in the game's WebView drive the activity: it shows or hides ads and the online
 * banner as modals open and close or a game starts and ends, keeps the sound flag in sync with the
 * sound button, and returns to the main menu. Sounds are loaded from the assets folder
 * snd/<name>.ogg into one SoundPool. Each name is cached with its sample id in soundPoolMap, so a
 * sound is loaded once and then played from memory.
 */
package com.solmevo.lechuza;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.util.HashMap;

public class LechuJsInterface {
	public LechuActivity mContext;
    SoundPool soundPool;
    /**
     * Maps a sound name to the sample id from SoundPool.load; a key's presence means its load was
     * already requested.
     */
    HashMap<String, Integer> soundPoolMap;
    AudioManager audioManager;

    /** Instantiate the interface and set the context */
    public LechuJsInterface(LechuActivity c) {
        mContext = c;
        // At most 4 sounds play at once, on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<String, Integer>();
        audioManager = (AudioManager) c.getSystemService(LechuActivity.AUDIO_SERVICE);
    }

    @JavascriptInterface
    public void openModal() {
    	// JavaScript interface calls arrive on a WebView background thread, so activity and view
    	// changes are posted to the UI thread.
    	mContext.runOnUiThread(new Runnable() {
    	     public void run() {
    	    	 if (mContext.state == LechuState.PlayOnline
    	    			|| mContext.state == LechuState.PlayAlone) {
    	    		mContext.hideAds();
    	    		mContext.showOnlineBanner = false;
    	    	 }
    	     }
    	});
    }

    @JavascriptInterface
    public void closeModal() {
    	mContext.runOnUiThread(new Runnable() {
    	     public void run() {
    	    	 // Only PlayOnline gets ads back here, while openModal also hides them in
    	    	 // PlayAlone.
    	    	 if (mContext.state == LechuState.PlayOnline) {
    	    		mContext.showAds();
    	    		mContext.showOnlineBanner = true;
    	    	 }
    	     }
    	});
    }

    @JavascriptInterface
    public void setIsPlaying(final boolean val) {
    	/*
		 * Nos avisa si un juego ha comenzado o si ya terminó. Esta
		 * información es usada para saber cuando mostrar anuncios.
		 */
    	mContext.runOnUiThread(new Runnable() {
   	     public void run() {
   	    	// False means the game ended, true that it started.
   	    	if (!val) {
   	    		if (mContext.state == LechuState.PlayOnline) {
       	    		mContext.showAds();
       	    		mContext.showOnlineBanner = true;
       	        }
   	    	} else if (mContext.state == LechuState.PlayOnline
   	    			|| mContext.state == LechuState.PlayAlone) {
   	    		mContext.hideAds();
   	    		mContext.showOnlineBanner = false;
   	    	}
   	     }
    	});
    }

    @JavascriptInterface
    public void setAudioStatus(final boolean val) {
    	mContext.runOnUiThread(new Runnable() {
   	     public void run() {
   	    	 mContext.internalSound = val;
   	    	 // Runs after the flag is set so the button shows the new value.
   	    	 mContext.changeSoundButton();
   	     }
    	});
    }

    @JavascriptInterface
    public boolean getAudioStatus() {
    	return mContext.internalSound;
    }

    @JavascriptInterface
    public void goToMainMenu() {
    	mContext.runOnUiThread(new Runnable() {
  	     public void run() {
  	    	 mContext.goToMainMenu();
  	     }
   	});
    }
    
    public void playLoadedSound(String name) {
	    float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // SoundPool takes volumes from 0 to 1, so the stream volume is scaled: volume 6 of a
	    // maximum of 15 gives 0.4 on both channels.
	    float leftVolume = curVolume / maxVolume;
	    float rightVolume = curVolume / maxVolume;
	    int priority = 1;
	    int no_loop = 0;
	    float normal_playback_rate = 1f;
	    soundPool.play(soundPoolMap.get(name), leftVolume, rightVolume, priority, no_loop, normal_playback_rate);
    }

    @JavascriptInterface
    public int preloadSound(String name) {
	    int r = 0;
	    // A name that is already cached is not loaded again, and 0 is returned.
	    if (soundPoolMap.containsKey(name)) {
	        return r;
	    }
	    try {
			AssetFileDescriptor fd = mContext.getAssets().openFd("snd/" + name + ".ogg");
			// The load is asynchronous; the id comes back at once and is stored so that
			// playSound's listener can match it when loading ends.
			r = soundPool.load(fd, 1);
			fd.close();
			soundPoolMap.put(name, r);
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return r;
    }
    
    
    @JavascriptInterface
    public void playSound(final String name) {
    	 if (!soundPoolMap.containsKey(name)) {
		     // Loading is asynchronous, so a sound loaded here plays once it is ready.
		     soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
		         public void onLoadComplete(SoundPool pool, int sampleId, int status) {
		             // Status 0 means success, and the id check makes sure only this name's sample
		             // is played.
		             if (status == 0 && Integer.valueOf(sampleId).equals(soundPoolMap.get(name)))
		                 playLoadedSound(name);
		         }
		     });
		     preloadSound(name);
		     return;
	     }
		 playLoadedSound(name);
    }

}
