package com.brilanix.toddlerpuzzles;

import com.brilanix.toddlerpuzzles.scene.PuzzleScene;
import com.brilanix.toddlerpuzzles.sprite.PuzzlePiece;

/**
 * Interface for something that would like to be informed when a piece is tapped.
 */
public interface I_TapListener {
	
	/**
	 * Called with the scene and the piece that was tapped.
	 */
	void pieceTapped(PuzzleScene puzzleScene, PuzzlePiece puzzlePiece);
	
}
