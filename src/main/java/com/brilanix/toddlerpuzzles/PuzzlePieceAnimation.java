/*
 * Declares an empty class with no fields or methods.
 */
package com.brilanix.toddlerpuzzles;

public class PuzzlePieceAnimation {

}
