// Stand-in for AndEngine's Sound: no audio device here; play() logs the asset's path, so a run shows what played.
package org.andengine.audio.sound;

import android.util.Log;

public class Sound {
	private final String mAssetPath;

	Sound(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public void play() {
		Log.i("AndEngine", "Sound.play " + this.mAssetPath);
	}
}
