/*
 * Applies a 3x3 kernel, held in an android.graphics.Matrix, to the RGB channels of a bitmap and
 * returns a new bitmap. Alpha and the one-pixel border keep their source values.
 */
package com.brilanix.toddlerpuzzles.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

public class ConvolutionMatrix
{
	private static final int MATRIX_SIZE = 3;

	private static int cap(int value)
	{
		if (value > 255)
		{
			return 255;
		}
		else if (value < 0)
		{
			return 0;
		}
		else
		{
			return value;
		}
	}

	/**
	 * Each channel sum is divided by factor, offset is added, and the result is clamped to 0..255.
	 * For example, nine kernel entries of 1 with factor 9 and offset 0 average the neighbourhood.
	 */
	public static Bitmap convolute(Bitmap bmp, Matrix mat, float factor, int offset)
	{
		final float mxv[] = new float[9];
		mat.getValues(mxv);
		int sr, sg, sb;
		int red, green, blue;
		int pixels[];
		// get image size
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		pixels = new int[width * height];
		// get pixel array from source
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);

		// create result pixel array
		int resultPixels[] = pixels.clone();
		// process ignoring edges
		for (int j = 0; j < width - MATRIX_SIZE + 1; j++) // columns
		{
			for (int i = 0; i < height - MATRIX_SIZE + 1; i++) // rows
			{
				// The window's top-left corner is column j, row i, and idx is its centre, so every
				// read stays in bounds.
				int idx = j + 1 + (i + 1) * width;
				// matrix multiply for each element
				sr = sg = sb = 0;
				for (int col = 0; col < MATRIX_SIZE; col++)
				{
					for (int row = 0; row < MATRIX_SIZE; row++)
					{
						int iidx = j + col + (i + row) * width;
						int pp = pixels[iidx];
						// getValues fills mxv row-major, so entry row*3+col weights the neighbour
						// at that offset.
						float m = mxv[row * MATRIX_SIZE + col];

						// The compound assignment converts each running total back to int, which
						// drops fractions at every step.
						sr += Color.red(pp) * m;
						sg += Color.green(pp) * m;
						sb += Color.blue(pp) * m;
					}
				}
				red = cap((int) (sr / factor + offset));
				green = cap((int) (sg / factor + offset));
				blue = cap((int) (sb / factor + offset));

				resultPixels[idx] = Color.argb(Color.alpha(pixels[idx]), red, green, blue);
			}
		}

		return Bitmap.createBitmap(resultPixels, width, height, bmp.getConfig());
	}
}
