/*
 * Turns a bitmap into a soft black shadow of its shape. Only its alpha mask is drawn, inset by
 * radius on an enlarged canvas, through a paint with a shadow layer.
 */
package com.brilanix.toddlerpuzzles.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageProcessing {

	public static Bitmap addShadow(Bitmap original, int radius) {
	
		Bitmap alpha=original.extractAlpha();
		
		Bitmap target = Bitmap.createBitmap(original.getWidth()+radius*2,
		original.getHeight()+radius*2, Bitmap.Config.ARGB_8888);
		
		Paint shadow=new Paint();
		
		shadow.setShadowLayer(radius, 0, 0, 0xFF000000);
		
		Canvas canvas=new Canvas(target);
		Rect rect=new Rect(radius, radius,
		original.getWidth()+radius,
		original.getHeight()+radius);
		canvas.drawBitmap(alpha, null, rect, shadow);
		// Only the temporary mask is recycled; original is still owned by the caller.
		alpha.recycle();
	
		return target;
	}
	


}
