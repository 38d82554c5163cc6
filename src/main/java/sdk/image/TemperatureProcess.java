/*
 * Converts raw frames to temperatures scaled by PRECISION, tracking the largest value and its
 * index. It also averages recent frames through a queue shared between calls and reads a 3 by 3
 * mean at a point.
 */
package sdk.image;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

public class TemperatureProcess {
	public static int para_a_offset = 0x96;
	public static int para_b_offset = 0x96;
	private final int FIRTER_NUM = 3;
	private final int PRECISION = 10;

	private final int dot_width = 3;
	private final int dot_height = 3;

	public final short MAX_GRAY = (1 << 14);

	public short param_a = 0x1F40;
	public float param_b = 30;
	public float param_step = 60;

	public int max;
	public int max_seet;

	Queue<Image> tempQueue = new LinkedList<Image>();

	public TemperatureProcess() {
	}

	/**
	 * Each pixel becomes ((short)(raw − a) / step + b) × 10. For example, raw 8100 with a 8000,
	 * step 10 and b 30 gives 400.
	 */
	public Image change(Image data) {
		if (data == null) {
			return null;
		}
		// calibration parameters are carried in the frame itself
		param_a = data.data[381];
		param_step = data.data[382];
		param_b = data.data[383];
		// A zero step is replaced by 1 so the division stays finite.
		if (0 == param_step) {
			param_step = 1;
		}

		Image finalData = new Image(data.width, data.height);
		max = 0;

		for (int i = 0; i < (data.width * data.height); i++) {
			finalData.data[i] = (short) (((short) (data.data[i] - param_a)
					/ param_step + param_b) * PRECISION);

			if (finalData.data[i] > max) {
				max = finalData.data[i];
				max_seet = i;
			}

		}
		return finalData;

	}

	Image filter(Image image) {
		int data[] = new int[image.width * image.height];
		tempQueue.add(image);
		// Only the newest three frames are kept, and every queued frame must match the newest
		// frame's size.
		if (tempQueue.size() > FIRTER_NUM) {
			tempQueue.poll();
		}
		Arrays.fill(data, 0);
		for (Image i : tempQueue) {
			for (int index = 0; index < i.width * i.height; index++) {
				data[index] = data[index] + i.data[index];
			}
		}
		Image finalData = new Image(image.width, image.height);
		for (int i = 0; i < (image.width * image.height); i++) {
			// Example: three frames of 50 sum to 150, and 150 / 150 × 10 gives 10.
			finalData.data[i] = (short) (((float) data[i]) / para_a_offset * PRECISION);

		}
		return finalData;
	}

	int getMaxTemp() {
		return max;
	}

	int getPinTemp(int x, int y, Image data) {

		if (x > 288 || x < 0) {
			return -1;
		}

		if (y > 384 || y < 0) {
			return -1;
		}

		// Clamps the point so its 3 by 3 window stays in range. The window's sum is divided by 9
		// and by PRECISION.
		int index_x = y <= 1 ? 2 : y == 384 ? 383 : y;

		int index_y = x <= 1 ? 2 :// first value
				(x == 288) ? 287 :// last value
						x;

		int tem = 0;
		for (int i = index_x - 1; i < index_x - 1 + dot_width; i++) {
			for (int j = index_y - 1; j < index_y - 1 + dot_height; j++) {
				tem += data.data[i * 384 + j];
			}
		}
		tem = (tem / 9) / PRECISION;
		return tem;
	}
}
