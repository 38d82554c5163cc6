/*
 * Stores a width-by-height grid as one flat short array, sized in the constructor.
 */
package sdk.image;

// 16位图像（原始灰度或温度值，每像素一个short）
public class Image {
	public short data[];
	public int width;
	public int height;

	public Image(int width, int height) {
		this.width = width;
		this.height = height;
		data = new short[this.width * this.height];
	}
}
