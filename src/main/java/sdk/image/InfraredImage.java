package sdk.image;

public class InfraredImage {
	
	private ImageProcess image;
	private TemperatureProcess temper;
	public PseudoImage pseuImage;
	public Image temperature;
	
	public InfraredImage() {
		image = new ImageProcess();
		temper = new TemperatureProcess();
		image.initialPseudoColor();		
	}
	// 统一图像帧处理接口
	public int porcessImage(ImageData imageData)
	{
		if (null == imageData)
			return -1;
	
		// 0x55 frames yield temperature and pseudo-colour; 0xaa frames are coloured directly. The
		// pseudo-colour image is null when the palette file could not be read.
		// Other types keep earlier results and still return 0. The (byte) cast is needed since
		// IorT is signed; a plain 0xaa is 170 and never matches.
		if (imageData.IorT == 0x55) {
			Image i = image.tranfser(imageData);
			if (null == i)
				return -1;
			ImageData d = image.gray8bit(i);
			if (null == d)
				return -1;
			pseuImage = image.seudop(d);
			temperature = temper.change(i);
		}else if (imageData.IorT == (byte)0xaa) {
			pseuImage = image.seudop(imageData);
		}
		return 0;
	}
	// 获取伪彩图像
	public PseudoImage getPseudoImage()
	{
		return pseuImage; 
	}
	
	// 获取温度图像
	public Image getTemperatureImage()
	{
		return temperature;
	}
	// 获取坐标点温度值
	public int getTemperature(final int x, final int y)
	{
		// Returns 0 until a 0x55 frame has set the temperature image.
		if (null == temperature)
			return 0;
		int x1, y1;
		if (x >= temperature.width) {
			x1 = temperature.width - 1;
		}else {
			x1 = x;
		}
		if (y >= temperature.height) {
			y1 = temperature.height - 1;
		}else
			y1 = y;

		return temperature.data[temperature.width*y1 + x1];
	}

}
