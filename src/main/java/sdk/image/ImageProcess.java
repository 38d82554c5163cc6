/*
 * Turns raw camera frames into 16-bit images, 8-bit grayscale data and pseudo-colour images.
 * tranfser decodes big-endian byte pairs and stores the frame's max, min and gap in fields. The
 * gray8bit overloads keep each value's low byte. The seudop overloads map that byte through a
 * palette that initialPseudoColor must load first, and they return null without it.
 */
package sdk.image;

// 图像处理类（单采、伪彩、噪音过滤等） 
public class ImageProcess {
	
	private PseudoColor pseudo;
	
	// 最大值、最小值及差值
	private int max, min, gap;
	
	// 伪彩初始化
	public int initialPseudoColor()
	{
		// Kept only when the palette file was read; else pseudo stays null and seudop returns null
		// instead of indexing empty colour tables.
		PseudoColor p = new PseudoColor();
		int ret = p.initialColorPseudo();
		if (0 == ret)
			pseudo = p;
		return ret;
	}
	// 将16位原始数据转换为图像，并记录最大最小值
	public Image tranfser(ImageData imagedata)
	{
		Image i = new Image(imagedata.width, imagedata.height);
		int tempertureVal = 0;
		int s = 0;
		max = 0;
		min = 10000000;
		// For example, bytes 0x01 and 0x2C decode to 300; min starts high, so the first pixel
		// always replaces it.
		for (int d = 0; d < imagedata.width*imagedata.height; d++) {
			tempertureVal = (((imagedata.data[s] & 0x00ff) << 8) | 
					(imagedata.data[s + 1] & 0x00ff));
			i.data[d] = (short)tempertureVal;
			s += 2;
			if (tempertureVal > max)
				max = tempertureVal;
			if (tempertureVal < min)
				min = tempertureVal;			
		}
		// 这三个像素按低字节在前重新组合
		i.data[381] = (short)((((imagedata.data[764] & 0x00ff) << 8) | (imagedata.data[763] & 0x00ff)));
		i.data[382] = (short)((((imagedata.data[766] & 0x00ff) << 8) | (imagedata.data[765] & 0x00ff)));
		i.data[383] = (short)((((imagedata.data[768] & 0x00ff) << 8) | (imagedata.data[767] & 0x00ff)));
		
		gap = max - min;
		// A flat frame gives a gap of 0, which is raised to 1 so gap is never zero.
		if (gap == 0)
			gap = 1;
		return i;
	}
	
	// 由图像低8位生成伪彩图
	public PseudoImage seudop(Image i)
	{
		if (null == i)
			return null;
		if (null == pseudo)
			return null;
		PseudoImage p = new PseudoImage(i.width, i.height);
		int color = 0;
		for (int d = 0; d < i.width*i.height; d++) {
			// Only the low byte indexes the palette: 300 (0x012C) picks entry 44 of table 1.
			color = i.data[d] & 0x00ff; 
			p.data[d] = pseudo.colorTable.get(1)[color]; 
		}
		return p;
	}
	public PseudoImage seudop(ImageData imagedate)
	{
		if (null == imagedate)
			return null;
		// 判断8位灰度数据
		if (imagedate.pixs != 1)
			return null;
		if (null == pseudo)
			return null;
		PseudoImage p = new PseudoImage(imagedate.width, imagedate.height);
		int color = 0;
		for (int d = 0; d < imagedate.width*imagedate.height; d++) {
			color = imagedate.data[d] & 0x00ff; 
			p.data[d] = pseudo.colorTable.get(6)[color]; 
		}
		return p;
	}
	
	// 从16位到8位灰度值处理
	public ImageData gray8bit(ImageData imageData)
	{
		if (imageData.pixs == 1) {
			return imageData;
		}
		ImageData d = new ImageData(imageData.width, imageData.height, 1);
		int s = 0;
		int temper;
		for (int i = 0; i < imageData.width*imageData.height; i++) {
			temper = ((imageData.data[s] & 0x0ff) << 8) | (imageData.data[s + 1] & 0x0ff);
			// The cast keeps only the low byte, so 300 becomes 44.
			d.data[i] = (byte)temper;
			s += 2;
		}
		return d;
	}
	
	// 将16位灰度转换至8位
	public ImageData gray8bit(Image i)
	{
		if (null == i) {
			return null;
		}
		ImageData imageData = new ImageData(i.width, i.height, 1);
		for (int s = 0; s < i.width*i.height; s++) {
			imageData.data[s] = (byte) i.data[s];
		}
		return imageData;
	}
	// 图像增强（未实现）
	public Image enhanceme(Image i)
	{
		return null;
	}
	// 滤波（未实现）
	public Image filter(Image i)
	{
		return null;
	}
}
