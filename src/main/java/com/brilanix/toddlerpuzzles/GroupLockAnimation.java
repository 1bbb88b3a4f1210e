package com.brilanix.toddlerpuzzles;

import com.brilanix.toddlerpuzzles.scene.PuzzleScene;
import com.brilanix.toddlerpuzzles.sprite.PuzzlePiece;

/**
 * Starts one animation once every listed piece is locked, and fires at most once until reset.
 */
public class GroupLockAnimation implements I_PuzzlePieceLockTrigger {

	private String[] assetNames;
	private String animationAssetName;

	private boolean animationTriggered;

	public GroupLockAnimation(String[] assetNames, String animationAssetName) {
		super();
		this.assetNames = assetNames;
		this.animationAssetName = animationAssetName;
	}

	@Override
	public void reset() {
		animationTriggered = false;
	}

	@Override
	public void execute(PuzzleScene scene, PuzzlePiece lockedPiece) {

		// Don't execute if this animation has already been triggered.
		if (animationTriggered) {
			return;
		}

		// An empty name list never triggers.
		boolean triggerAnimation = assetNames.length > 0;

		// Determine whether all pieces have been locked
		for (String assetName : assetNames) {
			// Each name is expected to match a piece in the scene.
			PuzzlePiece piece = scene.findPieceByAssetName(assetName);
			if (!piece.isLocked()) {
				triggerAnimation = false;
				break;
			}
		}

		// If the animation should be triggered, trigger it!
		if (triggerAnimation) {
			I_Animation animation = scene
					.findAnimationByAssetName(animationAssetName);
			animation.startAnimation();
			// Set only after starting, so later locks return early.
			animationTriggered = true;
		}

	}

}
