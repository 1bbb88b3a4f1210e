package com.brilanix.toddlerpuzzles;

import com.brilanix.toddlerpuzzles.scene.PuzzleScene;
import com.brilanix.toddlerpuzzles.sprite.PuzzlePiece;

/**
 * Interface for a listener that gets informed whenever a piece is locked.
 */
public interface I_PuzzlePieceLockTrigger {

	/**
	 * Clears any triggered state so the trigger can fire again.
	 */
	void reset();

	/**
	 * Called to perform this trigger's action.
	 */
	void execute(PuzzleScene scene, PuzzlePiece lockedPiece);
}
