/*
 * Callback that receives the outgoing scene, the incoming scene and the transition once a
 * transition ends.
 */
package com.brilanix.scene;

import org.andengine.entity.scene.Scene;

public interface ITransitionListener {	
	public void onTransitionFinished(final Scene pOutScene, final Scene pInScene,
			final AbstractTransition pTransition);
}
