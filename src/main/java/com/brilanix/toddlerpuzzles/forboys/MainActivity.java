/*
 * Declares the puzzle content of one app build: the constructor hands app-wide settings and a menu
 * declaration to the base activity, then builds eight PuzzleDeclaration objects one after another
 * and registers each with addPuzzle. Each declaration gets a graphics prefix, a background and a
 * list of pieces, each piece an image name with two float coordinates; a few pieces use
 * addTileSetPiece2 with an extra tile-set image and numeric settings. The eighth puzzle also adds
 * a particle system, a background song, a sound and two listeners. Those listeners share the scene
 * state key "hohohoPlayed": the lock listener sets it, and the tap listener plays the sound only
 * once it is set.
 */
package com.brilanix.toddlerpuzzles.forboys;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.brilanix.toddlerpuzzles.I_LockListener;
import com.brilanix.toddlerpuzzles.I_TapListener;
import com.brilanix.toddlerpuzzles.MenuDeclaration;
import com.brilanix.toddlerpuzzles.PuzzleDeclaration;
import com.brilanix.toddlerpuzzles.ToddlerPuzzlesActivity;
import com.brilanix.toddlerpuzzles.scene.PuzzleScene;
import com.brilanix.toddlerpuzzles.sprite.PuzzlePiece;

import org.andengine.audio.sound.Sound;

/**
 * The lint annotation suppresses the NewApi check for the whole class, so calls above the declared
 * minimum API level are not flagged anywhere in it.
 */
@SuppressLint("NewApi") public class MainActivity extends ToddlerPuzzlesActivity {

	/**
	 * All configuration runs in the constructor, so the base class already holds every puzzle by
	 * the time Android drives the activity's lifecycle callbacks.
	 */
	public MainActivity() {
		// The two Color.argb calls produce the same fully opaque color (alpha 255, red 135, green
		// 0, blue 0). One goes to the base activity directly and one goes inside the
		// MenuDeclaration, so changing the theme color means editing both.
		super("APP_ID_PLACEHOLDER",
			  "/ToddlerPuzzelsForBoys/",
			  R.drawable.splash,
			  Color.argb(255, 135, 0, 0),
			  new MenuDeclaration(
				"Interface/TPFB_TITLE_EN@2x.png",
				"TPFB_IFBG.png",
				Color.argb(255, 135, 0, 0)));
		
		// These inherited fields are assigned only after super(...) because Java requires the
		// superclass constructor call to come first, so the base constructor runs before they hold
		// these values.
		tapjoyAppID = "TAPJOY_APP_ID_PLACEHOLDER";
		tapjoySecretKey = "TAPJOY_SECRET_KEY_PLACEHOLDER";
		
		{
			// Each puzzle is built inside its own brace block, so its local variable goes out of
			// scope afterward and later blocks can reuse a name without clashing. This first block
			// calls setGreenGrassBackground and then setCustomBackground, whereas puzzles two to
			// seven only set the custom background.
			PuzzleDeclaration puzzle01 = new PuzzleDeclaration("Puzzle01", "Interface/TPfB_P001_A_BTN_EN.png");
			puzzle01.setGreenGrassBackground();
			puzzle01.setGraphicsAssetPrefix("PUZZEL_01");
			puzzle01.setCustomBackground("Puzzel01Back_ANDROID.png");
			// Every addPiece2 call passes an image asset name followed by an x and a y value; all
			// coordinates in this file are whole numbers written as float literals.
			puzzle01.addPiece2("Puzzel01Stuk01.png", 1039.0f, 138.0f);
			puzzle01.addPiece2("Puzzel01Stuk02.png", 1382.0f, 413.0f);
			puzzle01.addPiece2("Puzzel01Stuk03.png", 1251.0f, 429.0f);
			puzzle01.addPiece2("Puzzel01Stuk04.png", 1172.0f, 363.0f);
			puzzle01.addPiece2("Puzzel01Stuk05.png", 1005.0f, 474.0f);
			puzzle01.addPiece2("Puzzel01Stuk06.png", 1172.0f, 816.0f);
			puzzle01.addPiece2("Puzzel01Stuk07.png", 1464.0f, 772.0f);
			puzzle01.addPiece2("Puzzel01Stuk08.png", 930.0f, 1014.0f);
			puzzle01.addPiece2("Puzzel01Stuk09.png", 425.0f, 129.0f);
			puzzle01.addPiece2("Puzzel01Stuk10.png", 459.0f, 507.0f);
			puzzle01.addPiece2("Puzzel01Stuk11.png", 603.0f, 504.0f);
			puzzle01.addPiece2("Puzzel01Stuk12.png", 509.0f, 655.0f);
			puzzle01.addPiece2("Puzzel01Stuk13.png", 481.0f, 430.0f);
			puzzle01.addPiece2("Puzzel01Stuk14.png", 444.0f, 783.0f);
			puzzle01.addPiece2("Puzzel01Stuk15.png", 587.0f, 780.0f);
			puzzle01.addPiece2("Puzzel01Stuk16.png", 1250.0f, 628.0f);
			// The declaration is fully configured before addPuzzle receives it, and every block in
			// this constructor follows that same order.
			super.addPuzzle(puzzle01);
		}

		{
			// From here on the blocks share the variable name puzzle. Prefixes and background
			// names follow the two-digit puzzle number, as PUZZEL_02 with
			// Puzzel02Back_ANDROID.png.
			PuzzleDeclaration puzzle = new PuzzleDeclaration("Puzzle02", "Interface/TPfB_P002_A_BTN_EN.png");
			puzzle.setGraphicsAssetPrefix("PUZZEL_02");
			puzzle.setCustomBackground("Puzzel02Back_ANDROID.png");
			puzzle.addPiece2("Puzzel02Stuk01.png", 271.0f, 92.0f);
			puzzle.addPiece2("Puzzel02Stuk02.png", 264.0f, 202.0f);
			puzzle.addPiece2("Puzzel02Stuk03.png", 1040.0f, 264.0f);
			puzzle.addPiece2("Puzzel02Stuk04.png", 1018.0f, 420.0f);
			puzzle.addPiece2("Puzzel02Stuk05.png", 901.0f, 571.0f);
			puzzle.addPiece2("Puzzel02Stuk06.png", 598.0f, 447.0f);
			puzzle.addPiece2("Puzzel02Stuk07.png", 1025.0f, 668.0f);
			puzzle.addPiece2("Puzzel02Stuk08.png", 832.0f, 706.0f);
			puzzle.addPiece2("Puzzel02Stuk09.png", 750.0f, 745.0f);
			puzzle.addPiece2("Puzzel02Stuk10.png", 836.0f, 356.0f);
			puzzle.addPiece2("Puzzel02Stuk11.png", 951.0f, 417.0f);
			puzzle.addPiece2("Puzzel02Stuk12.png", 1464.0f, 609.0f);
			puzzle.addPiece2("Puzzel02Stuk13.png", 1356.0f, 738.0f);
			puzzle.addPiece2("Puzzel02Stuk14.png", 1565.0f, 714.0f);
			puzzle.addPiece2("Puzzel02Stuk15.png", 1450.0f, 959.0f);
			puzzle.addPiece2("Puzzel02Stuk16.png", 1297.0f, 978.0f);
			puzzle.addPiece2("Puzzel02Stuk17.png", 1520.0f, 1006.0f);
			puzzle.addPiece2("Puzzel02Stuk18.png", 1449.0f, 794.0f);
			super.addPuzzle(puzzle);
		}
		
		{
			PuzzleDeclaration puzzle = new PuzzleDeclaration("Puzzle03", "Interface/TPfB_P003_A_BTN_EN.png");
			puzzle.setGraphicsAssetPrefix("PUZZEL_03");
			puzzle.setCustomBackground("Puzzel03Back_ANDROID.png");
			puzzle.addPiece2("Puzzel03Stuk01.png", 1636.0f, 1071.0f);
			puzzle.addPiece2("Puzzel03Stuk02.png", 1622.0f, 1147.0f);
			puzzle.addPiece2("Puzzel03Stuk03.png", 1530.0f, 1014.0f);
			puzzle.addPiece2("Puzzel03Stuk04.png", 1263.0f, 1033.0f);
			puzzle.addPiece2("Puzzel03Stuk05.png", 1099.0f, 649.0f);
			puzzle.addPiece2("Puzzel03Stuk06.png", 912.0f, 835.0f);
			puzzle.addPiece2("Puzzel03Stuk07.png", 1146.0f, 810.0f);
			puzzle.addPiece2("Puzzel03Stuk08.png", 1066.0f, 903.0f);
			puzzle.addPiece2("Puzzel03Stuk09.png", 1083.0f, 1111.0f);
			puzzle.addPiece2("Puzzel03Stuk10.png", 1204.0f, 1114.0f);
			puzzle.addPiece2("Puzzel03Stuk11.png", 1119.0f, 1005.0f);
			puzzle.addPiece2("Puzzel03Stuk12.png", 408.0f, 835.0f);
			puzzle.addPiece2("Puzzel03Stuk13.png", 1064.0f, 185.0f);
			puzzle.addPiece2("Puzzel03Stuk14.png", 1331.0f, 154.0f);
			puzzle.addPiece2("Puzzel03Stuk15.png", 1250.0f, 222.0f);
			puzzle.addPiece2("Puzzel03Stuk16.png", 1160.0f, 257.0f);
			puzzle.addPiece2("Puzzel03Stuk17.png", 1099.0f, 266.0f);
			super.addPuzzle(puzzle);
		}
		
		{
			PuzzleDeclaration puzzle = new PuzzleDeclaration("Puzzle04", "Interface/TPfB_P004_A_BTN_EN.png");
			puzzle.setGraphicsAssetPrefix("PUZZEL_04");
			puzzle.setCustomBackground("Puzzel04Back_ANDROID.png");
			puzzle.addPiece2("Puzzel04Stuk01.png", 401.0f, 267.0f);
			puzzle.addPiece2("Puzzel04Stuk02.png", 386.0f, 161.0f);
			puzzle.addPiece2("Puzzel04Stuk03.png", 354.0f, 437.0f);
			puzzle.addPiece2("Puzzel04Stuk04.png", 664.0f, 436.0f);
			puzzle.addPiece2("Puzzel04Stuk05.png", 511.0f, 741.0f);
			puzzle.addPiece2("Puzzel04Stuk06.png", 395.0f, 928.0f);
			puzzle.addPiece2("Puzzel04Stuk07.png", 656.0f, 916.0f);
			puzzle.addPiece2("Puzzel04Stuk08.png", 1036.0f, 381.0f);
			puzzle.addPiece2("Puzzel04Stuk09.png", 1476.0f, 389.0f);
			puzzle.addPiece2("Puzzel04Stuk10.png", 1257.0f, 189.0f);
			puzzle.addPiece2("Puzzel04Stuk11.png", 1342.0f, 371.0f);
			puzzle.addPiece2("Puzzel04Stuk12.png", 1249.0f, 781.0f);
			puzzle.addPiece2("Puzzel04Stuk13.png", 1471.0f, 779.0f);
			puzzle.addPiece2("Puzzel04Stuk14.png", 1348.0f, 443.0f);
			puzzle.addPiece2("Puzzel04Stuk15.png", 501.0f, 437.0f);
			super.addPuzzle(puzzle);
		}
		
		{
			PuzzleDeclaration puzzle = new PuzzleDeclaration("Puzzle05", "Interface/TPfB_P005_A_BTN_EN.png");
			puzzle.setGraphicsAssetPrefix("PUZZEL_05");
			puzzle.setCustomBackground("Puzzel05Back_ANDROID.png");
			puzzle.addPiece2("Puzzel05Stuk01.png", 1151.0f, 264.0f);
			puzzle.addPiece2("Puzzel05Stuk02.png", 985.0f, 337.0f);
			puzzle.addPiece2("Puzzel05Stuk03.png", 1424.0f, 515.0f);
			puzzle.addPiece2("Puzzel05Stuk04.png", 1271.0f, 512.0f);
			puzzle.addPiece2("Puzzel05Stuk05.png", 1325.0f, 941.0f);
			puzzle.addPiece2("Puzzel05Stuk06.png", 1489.0f, 1044.0f);
			puzzle.addPiece2("Puzzel05Stuk07.png", 1278.0f, 780.0f);
			puzzle.addPiece2("Puzzel05Stuk08.png", 781.0f, 819.0f);
			puzzle.addPiece2("Puzzel05Stuk09.png", 772.0f, 935.0f);
			puzzle.addPiece2("Puzzel05Stuk10.png", 964.0f, 931.0f);
			puzzle.addPiece2("Puzzel05Stuk11.png", 471.0f, 440.0f);
			puzzle.addPiece2("Puzzel05Stuk12.png", 611.0f, 471.0f);
			puzzle.addPiece2("Puzzel05Stuk13.png", 337.0f, 461.0f);
			puzzle.addPiece2("Puzzel05Stuk14.png", 457.0f, 590.0f);
			puzzle.addPiece2("Puzzel05Stuk15.png", 396.0f, 660.0f);
			super.addPuzzle(puzzle);
		}
		
		{
			PuzzleDeclaration puzzle = new PuzzleDeclaration("Puzzle06", "Interface/TPfB_P006_A_BTN_EN.png");
			puzzle.setGraphicsAssetPrefix("PUZZEL_06");
			puzzle.setCustomBackground("Puzzel06Back_ANDROID.png");
			puzzle.addPiece2("Puzzel06Stuk01.png", 1033.0f, 505.0f);
			puzzle.addPiece2("Puzzel06Stuk02.png", 1304.0f, 359.0f);
			puzzle.addPiece2("Puzzel06Stuk03.png", 1701.0f, 781.0f);
			puzzle.addPiece2("Puzzel06Stuk04.png", 1644.0f, 957.0f);
			puzzle.addPiece2("Puzzel06Stuk05.png", 1431.0f, 531.0f);
			puzzle.addPiece2("Puzzel06Stuk06.png", 1225.0f, 666.0f);
			puzzle.addPiece2("Puzzel06Stuk07.png", 1313.0f, 807.0f);
			puzzle.addPiece2("Puzzel06Stuk08.png", 1309.0f, 921.0f);
			puzzle.addPiece2("Puzzel06Stuk09.png", 1294.0f, 996.0f);
			puzzle.addPiece2("Puzzel06Stuk10.png", 1559.0f, 204.0f);
			puzzle.addPiece2("Puzzel06Stuk11.png", 1559.0f, 119.0f);
			puzzle.addPiece2("Puzzel06Stuk12.png", 544.0f, 410.0f);
			puzzle.addPiece2("Puzzel06Stuk13.png", 556.0f, 494.0f);
			puzzle.addPiece2("Puzzel06Stuk14.png", 526.0f, 393.0f);
			puzzle.addPiece2("Puzzel06Stuk15.png", 314.0f, 761.0f);
			puzzle.addPiece2("Puzzel06Stuk16.png", 314.0f, 732.0f);
			puzzle.addPiece2("Puzzel06Stuk17.png", 462.0f, 586.0f);
			puzzle.addPiece2("Puzzel06Stuk18.png", 642.0f, 442.0f);
			puzzle.addPiece2("Puzzel06Stuk19.png", 506.0f, 617.0f);
			puzzle.addPiece2("Puzzel06Stuk20.png", 636.0f, 940.0f);
			puzzle.addPiece2("Puzzel06Stuk21.png", 284.0f, 883.0f);
			puzzle.addPiece2("Puzzel06Stuk22.png", 534.0f, 788.0f);
			super.addPuzzle(puzzle);
		}
		
		{
			PuzzleDeclaration puzzle = new PuzzleDeclaration("Puzzle07", "Interface/TPfB_P007_A_BTN_EN.png");
			puzzle.setGraphicsAssetPrefix("PUZZEL_07");
			puzzle.setCustomBackground("Puzzel07Back_ANDROID.png");
			// This puzzle mixes plain pieces with addTileSetPiece2 pieces and uses a different
			// file-name pattern (TPfB_P007_StukNNN) from the earlier puzzles, while its prefix
			// still reads PUZZEL_07.
			puzzle.addPiece2("TPfB_P007_Stuk001.png", 475.0f, 482.0f);
			// addTileSetPiece2 takes the same name and coordinates as addPiece2, plus a tile-set
			// image path, two ints, a boolean and a final int. Across these four pieces only the
			// ints and paths vary, and the boolean is always false.
			puzzle.addTileSetPiece2("TPfB_P007_Stuk002.png", 1197.0f, 111.0f, "ANIMATION/TPfB_P007_Stuk002/TPfB_P007_Stuk002_TileSet.png", 5, 6, false, 30);
			puzzle.addTileSetPiece2("TPfB_P007_Stuk003.png", 282.0f, 111.0f, "ANIMATION/TPfB_P007_Stuk003/TPfB_P007_Stuk003_TileSet.png", 5, 6, false, 30);
			puzzle.addTileSetPiece2("TPfB_P007_Stuk004.png", 1292.0f, 545.0f, "ANIMATION/TPfB_P007_Stuk004/TPfB_P007_Stuk004_TileSet.png", 3, 4, false, 60);
			puzzle.addTileSetPiece2("TPfB_P007_Stuk005.png", 1491.0f, 827.0f, "ANIMATION/TPfB_P007_Stuk005/TPfB_P007_Stuk005_TileSet.png", 1, 2, false, 500);
			puzzle.addPiece2("TPfB_P007_Stuk006.png", 1265.0f, 839.0f);
			puzzle.addPiece2("TPfB_P007_Stuk007.png", 1490.0f, 967.0f);
			puzzle.addPiece2("TPfB_P007_Stuk008.png", 1380.0f, 979.0f);
			puzzle.addPiece2("TPfB_P007_Stuk009.png", 1544.0f, 140.0f);
			puzzle.addPiece2("TPfB_P007_Stuk010.png", 496.0f, 940.0f);
			puzzle.addPiece2("TPfB_P007_Stuk011.png", 778.0f, 921.0f);
			puzzle.addPiece2("TPfB_P007_Stuk012.png", 599.0f, 819.0f);
			puzzle.addPiece2("TPfB_P007_Stuk013.png", 606.0f, 726.0f);
			puzzle.addPiece2("TPfB_P007_Stuk014.png", 617.0f, 645.0f);
			puzzle.addPiece2("TPfB_P007_Stuk015.png", 267.0f, 511.0f);
			puzzle.addPiece2("TPfB_P007_Stuk016.png", 391.0f, 330.0f);
			puzzle.addPiece2("TPfB_P007_Stuk017.png", 1480.0f, 250.0f);
			puzzle.addPiece2("TPfB_P007_Stuk018.png", 817.0f, 463.0f);
			super.addPuzzle(puzzle);
		}
		{
			// The eighth puzzle reuses button and asset names from the TPH_P002 set under the
			// prefix PUZZEL_08. It is the only puzzle here with a fixed background placed by two
			// coordinates, a particle system, music, a sound and listeners.
			PuzzleDeclaration puzzle = new PuzzleDeclaration("Puzzle08", "Interface/TPH_P002_A_BTN_EN.png");
			puzzle.setGraphicsAssetPrefix("PUZZEL_08");
			puzzle.setGreenGrassBackground();
			puzzle.setFixedBackground2("TPH_P002_A_BG.png", 171.0f, 25.0f);
			// The listeners below look pieces up by these exact asset-name strings, so renaming a
			// piece here means renaming it in both listeners too.
			puzzle.addPiece2("TPH_P002_A_Stuk0001.png", 1599.0f, 539.0f);
			puzzle.addPiece2("TPH_P002_A_Stuk0002.png", 778.0f, 488.0f);
			puzzle.addPiece2("TPH_P002_A_Stuk0003.png", 666.0f, 352.0f);
			puzzle.addPiece2("TPH_P002_A_Stuk0004.png", 1072.0f, 332.0f);
			puzzle.addPiece2("TPH_P002_A_Stuk0005.png", 728.0f, 982.0f);
			puzzle.addPiece2("TPH_P002_A_Stuk0006.png", 771.0f, 488.0f);
			puzzle.addPiece2("TPH_P002_A_Stuk0007.png", 561.0f, 663.0f);
			puzzle.addPiece2("TPH_P002_A_Stuk0008.png", 540.0f, 756.0f);
			puzzle.addPiece2("TPH_P002_A_Stuk0009.png", 748.0f, 738.0f);
			puzzle.addPiece2("TPH_P002_A_Stuk0010.png", 945.0f, 659.0f);
			puzzle.addPiece2("TPH_P002_A_Stuk0011.png", 293.0f, 364.0f);
			puzzle.addPiece2("TPH_P002_A_Stuk0012.png", 1505.0f, 595.0f);
			puzzle.addTileSetPiece2("TPH_P002_A_Stuk0013.png", 1525.0f, 504.0f, "ANIMATION/TPH_P002_A_Stuk0013/TPH_P002_A_Stuk0013_TileSet.png", 1, 2, false, 300);
			// Unlike the other tile-set pieces, this one points at a single numbered frame image
			// rather than a _TileSet.png file, and it passes 1, 1 and 0 for its numbers.
			puzzle.addTileSetPiece2("TPH_P002_A_Stuk0014.png", 1619.0f, 585.0f, "ANIMATION/TPH_P002_A_Stuk0014/TPH_P002_A_Stuk0014_0001.png", 1, 1, false, 0);
			puzzle.addPiece2("TPH_P002_A_Stuk0015.png", 1378.0f, 396.0f);
			puzzle.addPiece2("TPH_P002_A_Stuk0016.png", 1443.0f, 558.0f);
			
			puzzle.addSnowParticleSystem();
			
			puzzle.setBackgroundSong("SOUND/TPH_P002_BGSONG.ogg");
			// This path is the same string both listeners later pass to findSoundByAssetName; the
			// two must match exactly for the lookup to find this sound.
			puzzle.addSound("SOUND/TPH_P002_HOHOHO.ogg");
			
			// Plays the ho-ho-ho sound the first time all these pieces are locked.
			puzzle.addLockListener(new I_LockListener() {
				// Runs on each lock event, not just for the listed pieces, so the whole check
				// repeats every time any piece locks; the piece argument is ignored.
				public void pieceLocked(PuzzleScene scene, PuzzlePiece piece) {
					// ok starts true, and each step keeps it true only if it already was and the
					// named piece is locked, so the chain is a logical AND over eight pieces: 0002
					// to 0007, 0009 and 0010. Pieces 0001, 0008 and 0011 to 0016 do not count.
					// Once one check fails, && short-circuits and the remaining
					// findPieceByAssetName calls are skipped.
					boolean ok = true;
					
					if (ok && scene.findPieceByAssetName("TPH_P002_A_Stuk0002.png").isLocked())
						ok = true;
					else
						ok = false;
					
					if (ok && scene.findPieceByAssetName("TPH_P002_A_Stuk0003.png").isLocked())
						ok = true;
					else
						ok = false;
					
					if (ok && scene.findPieceByAssetName("TPH_P002_A_Stuk0004.png").isLocked())
						ok = true;
					else
						ok = false;
							
					if (ok && scene.findPieceByAssetName("TPH_P002_A_Stuk0005.png").isLocked())
						ok = true;
					else
						ok = false;
					
					if (ok && scene.findPieceByAssetName("TPH_P002_A_Stuk0006.png").isLocked())
						ok = true;
					else
						ok = false;
					
					if (ok && scene.findPieceByAssetName("TPH_P002_A_Stuk0007.png").isLocked())
						ok = true;
					else
						ok = false;
					
					if (ok && scene.findPieceByAssetName("TPH_P002_A_Stuk0009.png").isLocked())
						ok = true;
					else
						ok = false;
					
					if (ok && scene.findPieceByAssetName("TPH_P002_A_Stuk0010.png").isLocked())
						ok = true;
					else
						ok = false;
					
					// Example: locking 0010 last, with the other seven already locked, leaves ok
					// true. If 0009 is still loose, ok turns false at that step and nothing
					// happens.
					if (ok) {
						// Passing null as the default makes a never-set key read as null, so the
						// sound plays only on the first pass where all eight pieces are locked.
						if (scene.getState("hohohoPlayed", null) == null) {
							Sound sound = scene.findSoundByAssetName("SOUND/TPH_P002_HOHOHO.ogg");
							sound.play();
						}
						// The key is written on every all-locked pass, even when the sound was
						// skipped; writing the same value again does not change the outcome. Its
						// presence is what enables replay in the tap listener below.
						scene.setState("hohohoPlayed", "true");
					}
				}
			});
			
			// Once played, tapping one of these pieces plays the sound again.
			puzzle.addTapListener(new I_TapListener() {
				// Only the tapped piece's declared asset name decides the outcome; the scene is
				// used just for the shared state and the sound lookup.
				public void pieceTapped(PuzzleScene scene, PuzzlePiece piece) {
					// ok starts false, and each step sets it true if it already was or the asset
					// name equals the given string, so the chain is a logical OR. It ends true
					// when the tapped piece is any of the same eight pieces the lock listener
					// checks. After a match, || short-circuits and the remaining equals calls are
					// skipped.
					boolean ok = false;
					
					if (ok || piece.getDeclaration().assetName.equals("TPH_P002_A_Stuk0002.png"))
						ok = true;
					else
						ok = false;
					
					if (ok || piece.getDeclaration().assetName.equals("TPH_P002_A_Stuk0003.png"))
						ok = true;
					else
						ok = false;
					
					if (ok || piece.getDeclaration().assetName.equals("TPH_P002_A_Stuk0004.png"))
						ok = true;
					else
						ok = false;
							
					if (ok || piece.getDeclaration().assetName.equals("TPH_P002_A_Stuk0005.png"))
						ok = true;
					else
						ok = false;
					
					if (ok || piece.getDeclaration().assetName.equals("TPH_P002_A_Stuk0006.png"))
						ok = true;
					else
						ok = false;
					
					if (ok || piece.getDeclaration().assetName.equals("TPH_P002_A_Stuk0007.png"))
						ok = true;
					else
						ok = false;
					
					if (ok || piece.getDeclaration().assetName.equals("TPH_P002_A_Stuk0009.png"))
						ok = true;
					else
						ok = false;
					
					if (ok || piece.getDeclaration().assetName.equals("TPH_P002_A_Stuk0010.png"))
						ok = true;
					else
						ok = false;
					
					// Example: tapping 0003 before all eight pieces are locked finds no state and
					// stays silent. Tapping it afterwards plays the sound on each tap, and tapping
					// 0008 never plays it.
					if (ok) {
						if (scene.getState("hohohoPlayed", null) != null) {
							Sound sound = scene.findSoundByAssetName("SOUND/TPH_P002_HOHOHO.ogg");
							sound.play();
						}
					}
				}
			});
			
			// Both listeners are attached to the declaration before it is registered, in the same
			// configure-then-add order as the other puzzles.
			super.addPuzzle(puzzle);
		}
	}
}
