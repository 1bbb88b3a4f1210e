package com.brilanix.toddlerpuzzles;

/**
 * This is a quick-and-dirty class for building puzzle pieces. Any puzzle piece
 * can be one of four types:
 * 
 * 1) Just a tileSet (a tileSet that never animates)
 * 2) Just an animation (an animated tileSet that is not visible until complete)
 * 3) A tileSet/animation (shows the tileSet until the animation occurs. The tileset gets removed, and the animation is shown)
 * 4) Just a sprite (no animations nor tilesets)
 *
 */
public class PuzzlePieceDeclaration {
	
	public String assetName;
	public float lockX;
	public float lockY;
	public boolean fadeOnLock=false;

	public String tileSetAssetName;
	// the tile animation's frame time - the time, in milliseconds,
	// for each frame of the animation
	public int    tileFrameTime;
	// if this tile set is to be animated
	public boolean tileAutoStart;
	public int    tileSetColumns;
	public int    tileSetRows;
	public boolean tileSetRepeat=true;
	public int    tileCount;
	
	public String lockSoundAssetName;
	public boolean animationPlayOnLock=true;
	
	// the end-of-animation sound is usually some fun-yet-calm sound like
	//  "cheering crowd" that plays after the animation is complete...
	public float animationEndSoundDuration;
	public String animationEndSoundAssetName;
	
	public boolean resetAfterAnimation;


	/**
	 * Only the asset name and lock position are required. Every other field keeps its default
	 * until a setter changes it: fadeOnLock false, tileSetRepeat true, animationPlayOnLock true.
	 */
	public PuzzlePieceDeclaration(String assetName, float lockX, float lockY) {
		this.assetName = assetName;
		this.lockX = lockX;
		this.lockY = lockY;
	}

	/**
	 * Returns this so that setup calls can be chained.
	 */
	public PuzzlePieceDeclaration tileSetRepeat(boolean b) {
		tileSetRepeat = b;
		return this;
	}

	public PuzzlePieceDeclaration resetAfterAnimation(boolean b) {
		resetAfterAnimation = b;
		return this;
	}
	
	/**
	 * The frame count is derived from the grid. For example, 4 columns by 3 rows gives tileCount
	 * 12. tileSetRepeat keeps its current value.
	 */
	public void setTileSetAnimation(String assetName, int columns, int rows, boolean autoStart, int frameTime) {
		tileSetAssetName = assetName;
		tileSetColumns = columns;
		tileSetRows = rows;
		tileCount = tileSetColumns * tileSetRows;
		tileAutoStart = autoStart;
		tileFrameTime = frameTime;
	}

	/**
	 * Sets the same field as tileSetRepeat(boolean), but cannot be chained.
	 */
	public void setTileSetRepeat(boolean b) {
		tileSetRepeat = b;
	}
		
	/**
	 * Unlike the setTileSetAnimation overloads, this also sets tileSetRepeat. An explicit count
	 * lets tileCount differ from columns * rows.
	 */
	public PuzzlePieceDeclaration tileSet(String assetName, int columns, int rows, int count, boolean autoStart, boolean repeat, int frameTime) {
		tileSetAssetName = assetName;
		tileSetColumns = columns;
		tileSetRows = rows;
		tileCount = count;
		tileAutoStart = autoStart;
		tileFrameTime = frameTime;
		tileSetRepeat = repeat;
		return this;
	}
	
	/**
	 * This sound will play after the piece gets locked into position.  If there is also an "onLock"
	 * animation for this puzzle piece, the sound will play after the animation is complete.
	 */
	public PuzzlePieceDeclaration lockSound(String sound) {
		this.lockSoundAssetName = sound;
		return this;
	}
	
	/**
	 * If set, this piece will animate when it locks into position.
	 */
	public PuzzlePieceDeclaration animateOnLock(boolean animate) {
		this.animationPlayOnLock = animate;
		return this;
	}
	
	public PuzzlePieceDeclaration animationEndSound(String sound, float duration) {
		this.animationEndSoundAssetName = sound;
		this.animationEndSoundDuration = duration;
		return this;
	}
	
	/**
	 * tileCount is taken as given, not computed from the grid. tileSetRepeat is left unchanged.
	 */
	public void setTileSetAnimation(String assetName, int columns, int rows, int count, boolean autoStart, int frameTime) {
		tileSetAssetName = assetName;
		tileSetColumns = columns;
		tileSetRows = rows;
		tileCount = count;
		tileAutoStart = autoStart;
		tileFrameTime = frameTime;
	}
}
