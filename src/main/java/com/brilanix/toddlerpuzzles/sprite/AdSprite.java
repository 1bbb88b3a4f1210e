/*
 * A sprite that, when touched down, opens a store page for the given app package. It uses the
 * Amazon scheme when the device manufacturer is exactly "Amazon" and the market scheme otherwise.
 */
package com.brilanix.toddlerpuzzles.sprite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AdSprite extends Sprite {
	private Activity parent;
	private String appPackage;

	public AdSprite(float x, float y, ITextureRegion texture, VertexBufferObjectManager vertexBufferObjectManager, Activity parent, String appPackage) {
		super(x, y, texture, vertexBufferObjectManager);
		this.parent = parent;
		this.appPackage = appPackage;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		boolean touched;
		// Only ACTION_DOWN is consumed. Move and up events return false, so other touch areas can
		// still receive them.
		int action = pSceneTouchEvent.getAction();
		switch(action)
		{
			case TouchEvent.ACTION_DOWN:
			{
					// Check if we are using the Amazon app-store
				final String marketSchema = Build.MANUFACTURER.equals("Amazon") ? "amzn://apps/android?p=" : "market://details?id=";
		        String url = marketSchema + appPackage;
		           
		        Intent browserIntent = new Intent( Intent.ACTION_VIEW );
		        browserIntent.setData(Uri.parse(url));
		        // If no activity can handle the URI, the error is logged and the touch still
		        // counts as handled.
		        try {
		        	parent.startActivity(browserIntent);
		        } catch (ActivityNotFoundException e) {
		        	Log.e("App", "No app opens " + url, e);
		        }

				touched = true;
				break;
			}
			default:
			{
				touched = false;
				break;
			}
		}

		return touched;
	}
}
