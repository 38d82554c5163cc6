/*
 * Holds a width-by-height image as a flat int array of pixels.
 */
package sdk.image;

public class PseudoImage {
	public int data[];
	public int width;
	public int height;

	public PseudoImage(int width, int height) {
		this.width = width;
		this.height = height;
		data = new int[this.width * this.height];

	}
}
