/*
 * Holds one 784-byte subframe with its subframe and frame indices.
 */
package sdk.image;

public class subFrameData {
	public final int SUBFRAME_LENGTH = 784;

	public int subIndex;
	public int frameIndex;

	public byte tOrI;
	public byte[] data = new byte[SUBFRAME_LENGTH];
}
