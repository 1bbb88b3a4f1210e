/*
 * Collects what a puzzle needs before it is built: background choice, graphics prefix, button
 * position, piece and animation declarations, sound names, completion ad data, and lock and tap
 * listeners. Callers construct it with a name and button asset, then call the add and set methods
 * in any order. The lists are created in the constructor and only grow. Methods whose names end in
 * 2 take coordinates at twice scale and halve them before storing, while the others store them
 * unchanged.
 */
package com.brilanix.toddlerpuzzles;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares configuration for a Puzzle, including graphics, audio, and behavior.
 */
public class PuzzleDeclaration {

	/**
	 * -1 means neither grass preset was chosen. The setters below replace it with BG_GRASS or
	 * BG_GRASS_DARK.
	 */
	private int background = -1;

	/**
	 * These values are returned by getBackground once a grass preset is set.
	 */
	public static final int BG_GRASS = 1;
	public static final int BG_GRASS_DARK = 2;

	public String name;
	public String buttonAssetName;
	public String gfxPrefix;
	public float buttonX;
	public float buttonY;
	public String fixedBackgroundAssetName;
	public float fixedBackgroundX;
	public float fixedBackgroundY;
	public String customBackgroundAssetName;

	public boolean addSnowParticleSystem;
	public boolean addDiscoParticleSystem;

	public String backgroundSongAssetName;

	public String completionAdAssetName;
	public String completionAdPackageName;
	public int completionAdBgColor;

	public List<PuzzlePieceDeclaration> puzzlePieces;
	public List<AnimationDeclaration> animations;
	
	public List<String> sounds;
	
	public List<I_LockListener> lockListeners;
	public List<I_TapListener> tapListeners;

	public PuzzleDeclaration(String name, String buttonAssetName) {
		this.name = name;
		this.buttonAssetName = buttonAssetName;

		puzzlePieces = new ArrayList<PuzzlePieceDeclaration>();
		animations = new ArrayList<AnimationDeclaration>();
		sounds = new ArrayList<String>();
		lockListeners = new ArrayList<I_LockListener>();
		tapListeners = new ArrayList<I_TapListener>();
	}

	/**
	 * appLink is stored as completionAdPackageName.
	 */
	public void setCompletionAd(String assetName, int bgColor, String appLink) {
		this.completionAdAssetName = assetName;
		this.completionAdBgColor = bgColor;
		this.completionAdPackageName = appLink;
	}

	public void addSnowParticleSystem() {
		this.addSnowParticleSystem = true;
	}

	public void addDiscoParticleSystem() {
		this.addDiscoParticleSystem = true;
	}

	public void setBackgroundSong(String assetName) {
		this.backgroundSongAssetName = assetName;
	}

	/**
	 * Returns the live raw-typed list, so changes made through it alter this declaration.
	 */
	public List getPuzzlePieces() {
		return puzzlePieces;
	}

	/**
	 * The coordinates are stored halved, so (600, 400) becomes (300, 200).
	 */
	public void setFixedBackground2(String assetName, float xCoord, float yCoord) {
		this.fixedBackgroundAssetName = assetName;
		this.fixedBackgroundX = xCoord / 2;
		this.fixedBackgroundY = yCoord / 2;
	}

	public int getBackground() {
		return background;
	}

	public void setGreenGrassBackground() {
		background = BG_GRASS;
	}

	public void setDarkGreenGrassBackground() {
		background = BG_GRASS_DARK;
	}

	public void setGraphicsAssetPrefix(String prefix) {
		this.gfxPrefix = prefix;
	}

	public void setCustomBackground(String assetName) {
		this.customBackgroundAssetName = assetName;
	}

	public void addPiece(PuzzlePieceDeclaration piece) {
		this.puzzlePieces.add(piece);
	}

	public void addPiece(String assetName, float lockX, float lockY) {
		// regular puzzle piece
		puzzlePieces.add(new PuzzlePieceDeclaration(assetName, lockX, lockY));
	}

	public void addPiece2(String assetName, float lockX, float lockY) {
		// fadeOnLock defaults to false.
		addPiece2(assetName, lockX, lockY, false);
	}

	/**
	 * For example, a lockX of 300 and a lockY of 500 store a lock point of 150, 250.
	 */
	public void addPiece2(String assetName, float lockX, float lockY,
			boolean fadeOnLock) {
		// regular puzzle piece
		PuzzlePieceDeclaration dec = new PuzzlePieceDeclaration(assetName,
				lockX / 2, lockY / 2);
		dec.fadeOnLock = fadeOnLock;
		puzzlePieces.add(dec);
	}

	/**
	 * Uses the same halving as addPiece2 and adds a tile-set animation to the piece. This overload
	 * passes no frame count.
	 */
	public void addTileSetPiece2(String assetName, float lockX, float lockY,
			String tileSetAssetName, int columns, int rows,
			boolean autoStart, int frameTime) {
		PuzzlePieceDeclaration piece = new PuzzlePieceDeclaration(assetName,
				lockX / 2, lockY / 2);
		piece.setTileSetAnimation(tileSetAssetName, columns, rows, autoStart,
				frameTime);
		puzzlePieces.add(piece);
	}

	public void addTileSetPiece2(String assetName, float lockX, float lockY,
			String tileSetAssetName, int columns, int rows, int count,
			boolean autoStart, int frameTime) {
		PuzzlePieceDeclaration piece = new PuzzlePieceDeclaration(assetName,
				lockX / 2, lockY / 2);
		piece.setTileSetAnimation(tileSetAssetName, columns, rows, count,
				autoStart, frameTime);
		puzzlePieces.add(piece);
	}

	/**
	 * Works like the counted addTileSetPiece2, but also calls setTileSetRepeat(false) on the
	 * piece.
	 */
	public void addTileSetPiece2EndsInSound(String assetName, float lockX,
			float lockY, String tileSetAssetName, int columns, int rows,
			int frameCount, boolean autoStart, int frameTime) {
		PuzzlePieceDeclaration piece = new PuzzlePieceDeclaration(assetName,
				lockX / 2, lockY / 2);
		piece.setTileSetAnimation(tileSetAssetName, columns, rows, frameCount,
				autoStart, frameTime);
		piece.setTileSetRepeat(false);
		puzzlePieces.add(piece);
	}

	public void addAnimation(AnimationDeclaration declaration) {
		animations.add(declaration);
	}

	public void addFixedAnimation2(float x, float y, String assetName,
			int columns, int rows, int frameCount, boolean autoStart,
			boolean fading, boolean repeat) {
		// Halves x and y, then chains repeat so the stored declaration carries the requested
		// repeat flag.
		animations.add(new AnimationDeclaration(x / 2, y / 2, assetName,
				columns, rows, frameCount, autoStart, fading).repeat(repeat));
	}

	public void addFixedAnimationAbove2(float x, float y, String assetName,
			int columns, int rows, int frameCount, boolean autoStart,
			boolean fading) {
		AnimationDeclaration piece = new AnimationDeclaration(x / 2, y / 2,
				assetName, columns, rows, frameCount, autoStart, fading);
		// The animation is marked above and starts hidden, while repeat keeps its default of true.
		piece.above = true;
		piece.visible = false;
		animations.add(piece);
	}
	
	public void addSound(String soundAssetName) {
		sounds.add(soundAssetName);
	}
	
	public void addLockListener(I_LockListener listener) {
		// The lists start non-null, but the fields are public and may be replaced with null, so
		// they are recreated here.
		if (lockListeners == null) {
			lockListeners = new ArrayList<I_LockListener>();
		}
		lockListeners.add(listener);
	}

	public void addTapListener(I_TapListener listener) {
		if (tapListeners == null) {
			tapListeners = new ArrayList<I_TapListener>();
		}
		tapListeners.add(listener);
	}

}
