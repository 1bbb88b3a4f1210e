package com.brilanix.toddlerpuzzles;

import com.brilanix.toddlerpuzzles.scene.PuzzleScene;
import com.brilanix.toddlerpuzzles.sprite.PuzzlePiece;

/**
 * Interface for something that would like to be informed when a piece is locked.
 */
public interface I_LockListener {
	
	/**
	 * Called with the scene and the piece that was just locked.
	 */
	void pieceLocked(PuzzleScene puzzleScene, PuzzlePiece puzzlePiece);

}
