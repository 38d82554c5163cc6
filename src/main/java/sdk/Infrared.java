/*
 * Declares what a thermal camera client offers: setup, starting and stopping the stream, reading
 * frames and temperatures, image size and display settings.
 */
package sdk;

public interface Infrared {
	public int Initial();
	public int Start();
	public int Stop();
	public void SetServerIP(String ip);
	public byte[] GetOneFrame();
	public short[] GetOneTempertature();
	public int GetOnePointTemper(int x, int y);
	public int GetImageWidth();
	public int GetImageHeight();
	public void SetTempertuteWindows(int min, int max);
	public void SetColor(byte color);
}
