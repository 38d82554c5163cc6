/*
 * Drives a thermal camera over UDP and turns its frames into temperature and pseudo-colour images.
 * SetServerIP must come before Initial, which builds the UDP client for that address and starts
 * its thread. Start and Stop switch transfer on and off, and return -1 only while Initial has not
 * assigned the client. GetOneFrame takes one frame from the client and hands it to the shared
 * InfraredImage, whose stored results feed the temperature getters.
 */
package sdk;

import sdk.image.Image;
import sdk.image.ImageData;
import sdk.image.InfraredImage;
import sdk.image.PseudoImage;
import sdk.network.UDPClient;

public class YFDInfrared implements Infrared{

	private UDPClient udpClient;
	private String remote_ip;
	private byte colorTable;
	private PseudoImage pseudimage;
	
	private final static int REMOTE_PORT = 1030;
	private final static int LOCAL_PORT = 4000;
	
	private final static int IMAGE_WIDTH = 384;
	private final static int IMAGE_HEIGHT = 288;
	
	private int x=0,y=0;
	private int temperatureBuf=0;
	
	/**
	 * Holds the results of the latest processed frame; GetOnePointTemper and GetOneTempertature
	 * read whatever the last accepted GetOneFrame left here.
	 */
	InfraredImage imageProcess = new InfraredImage();
	
	private Thread udpThread;
	
	@Override
	public int Initial() {
		try{
			//建udp客户端
			udpClient = new UDPClient();		
			// A non-zero result from createClient ends setup before any thread is started.
			if(0 != udpClient.createClient(remote_ip, REMOTE_PORT, LOCAL_PORT))
				return -1;

			//图像处理类（单采、伪彩、噪音过滤等）
			
			//创建接收线程和处理线程
			new InfraredImage();
			udpThread = new Thread(udpClient);
			
			udpThread.start();
			udpClient.start();
			return 0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -1;
		}		
	}

	@Override
	public int Start() {
		// 开始读帧
		int ret = 0;
		if(udpClient == null)
		{
			ret = -1;
		}
		else
		{
			udpClient.startTransfer();
		}
		return ret;
	}

	@Override
	public int Stop() {
		// 停止读帧
		int ret = 0;
		if(udpClient == null)
		{
			ret = -1;
		}
		else
		{
			udpClient.stopTransfer();
		}
		return ret;
	}

	@Override
	public void SetServerIP(String ip) {

		this.remote_ip = ip;
	}

	@Override
	public byte[] GetOneFrame() {
		ImageData imagedata=udpClient.getOneFrame();
		//从udpClient获取数据,处理
		if(null == imagedata) 
		{
			return null;
		}			
		
		// A return of 0 means the frame was accepted, and only then is pseudimage refreshed from
		// the processor.
		if(0 == imageProcess.porcessImage(imagedata))
		{
			pseudimage = imageProcess.getPseudoImage();
			if(null != pseudimage)
			{
				;
			}
		}	
		return null;
	}
	
	// 获取坐标点温度，目前固定返回中心点温度
	@Override
	public int GetOnePointTemper(int x, int y) {
		return imageProcess.getTemperature(192,144);
	}

	// 获取一帧温度值
	@Override
	public short[] GetOneTempertature() {
		// Null until a 0x55 frame has been processed.
		Image temperature = imageProcess.getTemperatureImage();
		return null == temperature ? null : temperature.data;
	}

	@Override
	public int GetImageHeight() {
		return IMAGE_HEIGHT;
	}

	@Override
	public int GetImageWidth() {
		return IMAGE_WIDTH;
	}

	// 设置颜色表，限制在0到6之间
	@Override
	public void SetColor(byte color) {
		// Clamps the value into 0..6, so for example -3 is stored as 0 and 9 as 6.
		if(color < 0)
			color = 0;
		if(color > 6)
			color = 6;
		colorTable = color;
	}
	// 设置温度阈值（未实现）
	@Override
	public void SetTempertuteWindows(int min, int max) {
		
	}	
}
