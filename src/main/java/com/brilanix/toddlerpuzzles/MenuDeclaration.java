/*
 * Holds the title asset, background asset and background color handed to a menu, all set once in
 * the constructor.
 */
package com.brilanix.toddlerpuzzles;

/**
 * Configures an instance of MenuScene.
 */
public class MenuDeclaration {

	public String titleAssetName;
	public String backgroundAssetName;
	public int backgroundColor;

	public MenuDeclaration(String titleAssetName, String backgroundAssetName,
			int bgColor) {
		super();
		this.titleAssetName = titleAssetName;
		this.backgroundAssetName = backgroundAssetName;
		this.backgroundColor = bgColor;
	}

}
