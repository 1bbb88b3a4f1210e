// Stand-in for AndEngine's Music: no audio device here; play() logs the asset's path, so a run shows what played.
package org.andengine.audio.music;

import android.util.Log;

public class Music {
	private final String mAssetPath;

	Music(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public void play() {
		Log.i("AndEngine", "Music.play " + this.mAssetPath);
	}
}
