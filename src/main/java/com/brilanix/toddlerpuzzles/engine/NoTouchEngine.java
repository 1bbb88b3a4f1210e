package com.brilanix.toddlerpuzzles.engine;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.util.adt.list.SmartList;

/**
 * This engine overrides the default "onTouch" behavior to restrict input.  There
 * are times in the game where the user can only click certain elements of the screen.  Touches
 * inside a no-touch zone are ignored unless they hit one of the scene's touch areas.
 *
 */
public class NoTouchEngine extends Engine {

	// a list of all the areas which DO NOT allow for touch input
	private List<RectF> noTouchZones = new ArrayList<RectF>();
	
	public NoTouchEngine(EngineOptions pEngineOptions) {
		super(pEngineOptions);
		
	}

	/**
	 * Add a rectangle to the list of areas that does not accept touch events.
	 * @param r
	 */
	public void addNoTouchZone(RectF r) {
		
		// Rejecting null here keeps onTouch from calling contains on a null zone.
		if (r == null) {
			throw new InvalidParameterException("Zone cannot be null.");
		}
		
		noTouchZones.add(r);
	}

	private boolean blockAllTouches = false;	

	/**
	 * Similar to addNoTouchZone(RectF r), this call prevents touch points from
	 * reaching the scene elements.  This method is much easier when there is
	 * just one small game item on the screen and everything else should be
	 * locked out.
	 * @param setBlock
	 */
	public void setBlockAllTouches(boolean setBlock) {
		blockAllTouches = setBlock;
	}
	
	
	// The following 2 values are used to translate the touch coordinates to scene coordinates.
    // The scene coordinates are the coordinates shown by the image editors and only reflect
    // the coordinates of the texture data.
    public float pixelToSceneScale;
    public float sceneHeight;
		
	
	@Override
	public boolean onTouch(View pView, MotionEvent pSceneMotionEvent) {
		
		
		// Without a scene there are no touch areas to test, so the event is reported as unhandled.
		if (mScene == null) {
			return false;
		}       
		
		// is everything blocked?
		if (blockAllTouches) {
			// Reports the event as consumed without handing it to super, so no scene element sees
			// it.
			return true;
		}
		
		// otherwise, lets check the rest...
		if (pSceneMotionEvent  != null) {
			
			// will the event be dropped instead of being handed to super?
			boolean dropTouch = false;
			
			// loop through all delimited rectangles
			for(RectF rect : noTouchZones) {
		
				// is the event within one of the listed rects?
				if (rect.contains(pSceneMotionEvent.getX(), pSceneMotionEvent.getY())) {
				
					// translate the touch point into scene coordinates
					float sceneTouchEventX = pSceneMotionEvent.getX() * pixelToSceneScale;
					// Scales the touch point and flips y to count from the bottom of the scene.
					// With a scale of 0.5, a height of 480 and a touch at y 200, the result is 480
					// - 100 = 380.
					float sceneTouchEventY = sceneHeight - pSceneMotionEvent.getY() * pixelToSceneScale;
							
	                  final SmartList<ITouchArea> touchAreas = this.mScene.getTouchAreas();

	                  // it's blocked unless a touch area is hit
	                  boolean block = true;  
	                  
	                  // If the scene has no touch area list, block is never checked, so the touch
	                  // falls through to super.
	                  if(touchAreas != null) {
	                          final int touchAreaCount = touchAreas.size();
	                          if(touchAreaCount > 0) {

	                                  // A single hit on any area unblocks the touch, so the scan
	                                  // order only decides how early it stops.
	                                  for(int i = touchAreaCount - 1; i >= 0; i--) {
	                                          final ITouchArea touchArea = touchAreas.get(i);

	                                          // we have to translate the x,y coordinates into texture coordinates
	                                          // to test against the touchable area.
	                                          if(touchArea.contains(sceneTouchEventX, sceneTouchEventY)) {
	                                        	  
	                                        	  // unblock
	                                        	  block = false;
	                                        	  
	                                        	  break;
	                                          }
	       

	                                  }
	                          }
	                          
	                          // still blocked
	                          if (block) {
	                        	 
	                        	 // drop the event instead of handing it on to super
	                        	 dropTouch = true;
	                        	 
	                        	 // we've found that the event is still blocked, so interrupt the for loop here
	                        	 break;
	                          }
	                  }
					
					
				}
				
			}
			
			 // blocked events are not handled
            if (dropTouch) {
            	
            	// The event is reported as unhandled and never reaches the scene.
            	return false;
            	
            }
            else {
            	// Reached for touches outside every zone, or inside a zone over a touch area.
            	return super.onTouch(pView, pSceneMotionEvent);
            }
		}
		else {
		
			return false;
		}

	}
	
}
