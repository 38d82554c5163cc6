/*
 * Builds 256-entry color lookup tables indexed by a level from 0 to 255, with each entry a packed
 * color from Color.rgb. initialColorPseudo reads a palette file from external storage into a byte
 * buffer. It then fills colorTable with a grayscale ramp followed by six palettes decoded from
 * that buffer, and finally fills the two generated tables. The generated tables come from
 * piecewise linear formulas, not from the file. colorTable stays empty and the generated tables
 * stay null until a call returns 0.
 */
package sdk.image;

import android.graphics.Color;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PseudoColor {
	/**
	 * After a successful load, index 0 holds a grayscale ramp and indices 1 to 6 hold the file
	 * palettes, in file order.
	 */
	public List<int[]> colorTable = new ArrayList<int[]>();
	public List<int[]> colorTableR = new ArrayList<int[]>();

	/**
	 * Both generated tables are set only at the end of a successful initialColorPseudo, so they
	 * are null before that.
	 */
	public int[] colorTable_13section;
	public int[] colorTable_16section;

	/**
	 * Returns -1 when the file is absent or reading throws, which leaves the tables as they were;
	 * returns 0 once all tables are rebuilt.
	 */
	public int initialColorPseudo() {
		String colorFile = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/TestImage/ColorData.dat";
		File file = new File(colorFile);
		if (!file.exists()) {
			file.length();
			return -1;
		}

		// The buffer is larger than the 4608 bytes that six palettes use. Any bytes the read does
		// not fill stay zero, so a short file yields black entries.
		byte ColorTmp[] = new byte[10000];

		try {
			InputStream fis = new BufferedInputStream(new FileInputStream(
					colorFile));
			fis.read(ColorTmp);

			fis.close();

		} catch (Exception e) {
			e.printStackTrace();

			return -1;
		}

		// Clearing first keeps repeated loads from appending a second set of tables.
		colorTable.clear();
		colorTableR.clear();

		int store[] = new int[256];
		int store2[] = new int[256];
		int store3[] = new int[256];
		int store4[] = new int[256];
		int store5[] = new int[256];
		int store6[] = new int[256];
		int store7[] = new int[256];

		// the data file holds consecutive palettes of 256 RGB triples (768 bytes each)
		for (int i = 0; i < 256; i++) {

			// Entry i of the first table is a gray with all three channels equal to i.
			store[i] = Color.rgb(i, i, i);

			// Each entry takes three consecutive bytes as red, green and blue. The & 0xFF turns
			// Java's signed bytes back into 0–255, so byte -1 gives 255.
			store2[i] = Color.rgb(ColorTmp[0 + i * 3 + 0] & 0xFF,
					ColorTmp[0 + i * 3 + 1] & 0xFF, ColorTmp[0 + i * 3 + 2] & 0xFF);

			store3[i] = Color.rgb(ColorTmp[0 + 768 + i * 3 + 0] & 0xFF,
					ColorTmp[0 + 768 + i * 3 + 1] & 0xFF, ColorTmp[0 + 768 + i * 3 + 2] & 0xFF);

			// Palettes sit 768 bytes apart; for example, entry 2 of this one reads bytes 1542,
			// 1543 and 1544.
			store4[i] = Color.rgb(ColorTmp[0 + 1536 + i * 3 + 0] & 0xFF,
					ColorTmp[0 + 1536 + i * 3 + 1] & 0xFF, ColorTmp[0 + 1536 + i * 3
							+ 2] & 0xFF);

			store5[i] = Color.rgb(ColorTmp[0 + 2304 + i * 3 + 0] & 0xFF,
					ColorTmp[0 + 2304 + i * 3 + 1] & 0xFF, ColorTmp[0 + 2304 + i * 3
							+ 2] & 0xFF);

			store6[i] = Color.rgb(ColorTmp[0 + 3072 + i * 3 + 0] & 0xFF,
					ColorTmp[0 + 3072 + i * 3 + 1] & 0xFF, ColorTmp[0 + 3072 + i * 3
							+ 2] & 0xFF);

			store7[i] = Color.rgb(ColorTmp[0 + 3840 + i * 3 + 0] & 0xFF,
					ColorTmp[0 + 3840 + i * 3 + 1] & 0xFF, ColorTmp[0 + 3840 + i * 3
							+ 2] & 0xFF);

		}

		// The add order fixes each table's index in colorTable.
		colorTable.add(store);
		colorTable.add(store2);
		colorTable.add(store3);
		colorTable.add(store4);
		colorTable.add(store5);
		colorTable.add(store6);
		colorTable.add(store7);
		colorTable_13section = create13SectionCode();
		colorTable_16section = create16SectionCode();

		return 0;

	}

	/**
	 * Splits 0–255 into bands 20 levels wide, 13 bands in all, with the last one covering 240–255.
	 * Within each band, every channel ramps linearly between its values at the band edges.
	 */
	private int[] create13SectionCode() {
		int high_freq_section = 20;

		int store_12[] = new int[256];
		for (int i = 0; i < 256; i++) {

			// Channels hold 0–255 in signed bytes; the cast wraps values above 127, and the & 0xFF
			// applied when packing restores them.
			byte b = 0, g = 0, r = 0;

			// At i = 0 this gives pure red (255, 0, 0), and green rises toward 85 across the band.
			if (i < high_freq_section) {
				b = (byte) (255 * i / (high_freq_section * 3));
				g = (byte) (85 * i / high_freq_section);
				r = (byte) 0xFF;
			} else if (i >= high_freq_section && i < high_freq_section * 2) {
				b = (byte) (255 * i / (high_freq_section * 3));
				g = (byte) (85 * (high_freq_section * 2 - i) / high_freq_section);
				r = (byte) (170 + 85 * (high_freq_section * 2 - i) / high_freq_section);
			} else if (i >= high_freq_section * 2 && i < high_freq_section * 3) {
				b = (byte) (255 * i / (high_freq_section * 3));
				g = (byte) (85 * (i - high_freq_section * 2) / high_freq_section);
				r = (byte) (170 + 85 * (i - high_freq_section * 2) / high_freq_section);
			} else if (i >= high_freq_section * 3 && i < high_freq_section * 4) {
				b = (byte) (255 * (high_freq_section * 4 - i) / high_freq_section);
				g = (byte) 85;
				r = (byte) (170 + 85
						* (high_freq_section * 4 - i)
						/ high_freq_section);

			} else if (i >= high_freq_section * 4 && i < high_freq_section * 5) {
				b = (byte) (85 * (i - high_freq_section * 4) / high_freq_section);
				g = (byte) (85 + 170
						* (i - high_freq_section * 4)
						/ high_freq_section);
				r = (byte) (170 + 85 * (i - high_freq_section * 4) / high_freq_section);

			} else if (i >= high_freq_section * 5 && i < high_freq_section * 6) {
				b = (byte) 85;
				g = (byte) 0xFF;
				r = (byte) (255 * (high_freq_section * 7 - i) / (high_freq_section * 2));

			} else if (i >= high_freq_section * 6 && i < high_freq_section * 7) {
				b = (byte) (85 * (high_freq_section * 7 - i) / high_freq_section);
				g = (byte) (170 + 85 * (high_freq_section * 7 - i) / high_freq_section);
				r = (byte) (255 * (high_freq_section * 7 - i) / (high_freq_section * 2));

			} else if (i >= high_freq_section * 7 && i < high_freq_section * 8) {
				b = (byte) (255 * (i - high_freq_section * 7) / high_freq_section);
				g = (byte) (170 + 85 * (i - high_freq_section * 7) / high_freq_section);
				r = 0;

			} else if (i >= high_freq_section * 8 && i < high_freq_section * 9) {
				b = (byte) (170 + 85 * (high_freq_section * 9 - i) / high_freq_section);
				g = (byte) (255 * (high_freq_section * 11 - i) / (high_freq_section * 3));
				r = (byte) 0;

			} else if (i >= high_freq_section * 9 && i < high_freq_section * 10) {
				b = (byte) (170 + 85 * (i - high_freq_section * 9) / high_freq_section);
				g = (byte) (255 * (high_freq_section * 11 - i) / (high_freq_section * 3));
				r = (byte) (85 * (i - high_freq_section * 9) / high_freq_section);

			} else if (i >= high_freq_section * 10 && i < high_freq_section * 11) {
				b = (byte) (255 * (0xFF - i) / (0xFF - high_freq_section * 10));
				g = (byte) (255 * (high_freq_section * 11 - i) / (high_freq_section * 3));
				r = (byte) (85 * (high_freq_section * 11 - i) / high_freq_section);

			} else if (i >= high_freq_section * 11 && i < high_freq_section * 12) {
				b = (byte) (255 * (0xFF - i) / (0xFF - high_freq_section * 10));
				r = (byte) (85 * (i - high_freq_section * 11) / high_freq_section);
				g = r;

			} else if (i >= high_freq_section * 12 && i <= 0xFF) {
				b = (byte) (255 * (0xFF - i) / (0xFF - high_freq_section * 10));
				g = (byte) (85 * (0xFF - i) / (0xFF - high_freq_section * 12));
				r = g;

			} else {
				b = (byte) 0;
				g = (byte) 0;
				r = (byte) 0;
			}

			// Color.rgb packs the three channels with full alpha.
			store_12[i] = Color.rgb(r & 0xFF, g & 0xFF, b & 0xFF);
		}

		return store_12;
	}

	/**
	 * Uses bands 12 levels wide. Level 0 is white, and levels up to 119 follow the same formulas
	 * as the 20-wide table scaled to 12. Levels 120–191 keep red equal to green while blue falls,
	 * and 192–255 are black.
	 */
	private int[] create16SectionCode() {
		int high_freq_section = 12;

		int store_12[] = new int[256];
		for (int i = 0; i < 256; i++) {

			byte b = (byte) 0, g = (byte) 0, r = (byte) 0;

			// Level 0 is forced to white instead of the red that the next band's formula would
			// give.
			if (i == 0) {
				g = b = (byte) 255;
				r = (byte) 255;
			} else if (i < high_freq_section) {
				b = (byte) (255 * i / (high_freq_section * 3));
				g = (byte) (85 * i / high_freq_section);
				r = (byte) 255;
			} else if (i >= high_freq_section && i < high_freq_section * 2) {
				b = (byte) (255 * i / (high_freq_section * 3));
				g = (byte) (85 * (high_freq_section * 2 - i) / high_freq_section);
				r = (byte) (170 + 85 * (high_freq_section * 2 - i) / high_freq_section);
			} else if (i >= high_freq_section * 2 && i < high_freq_section * 3) {
				b = (byte) (255 * i / (high_freq_section * 3));
				g = (byte) (85 * (i - high_freq_section * 2) / high_freq_section);
				r = (byte) (170 + 85 * (i - high_freq_section * 2) / high_freq_section);
			} else if (i >= high_freq_section * 3 && i < high_freq_section * 4) {
				b = (byte) (255 * (high_freq_section * 4 - i) / high_freq_section);
				g = (byte) 85;
				r = (byte) (170 + 85
						* (high_freq_section * 4 - i)
						/ high_freq_section);

			} else if (i >= high_freq_section * 4 && i < high_freq_section * 5) {
				b = (byte) (85 * (i - high_freq_section * 4) / high_freq_section);
				g = (byte) (85 + 170
						* (i - high_freq_section * 4)
						/ high_freq_section);
				r = (byte) (170 + 85 * (i - high_freq_section * 4) / high_freq_section);

			} else if (i >= high_freq_section * 5 && i < high_freq_section * 6) {
				b = (byte) 85;
				g = (byte) 255;
				r = (byte) (255 * (high_freq_section * 7 - i) / (high_freq_section * 2));

			} else if (i >= high_freq_section * 6 && i < high_freq_section * 7) {
				b = (byte) (85 * (high_freq_section * 7 - i) / high_freq_section);
				g = (byte) (170 + 85 * (high_freq_section * 7 - i) / high_freq_section);
				r = (byte) (255 * (high_freq_section * 7 - i) / (high_freq_section * 2));

			} else if (i >= high_freq_section * 7 && i < high_freq_section * 8) {
				b = (byte) (255 * (i - high_freq_section * 7) / high_freq_section);
				g = (byte) (170 + 85 * (i - high_freq_section * 7) / high_freq_section);
				r = (byte) 0;

			} else if (i >= high_freq_section * 8 && i < high_freq_section * 9) {
				b = (byte) (170 + 85 * (high_freq_section * 9 - i) / high_freq_section);
				g = (byte) (255 * (high_freq_section * 11 - i) / (high_freq_section * 3));
				r = (byte) 0;

			} else if (i >= high_freq_section * 9 && i < high_freq_section * 10) {
				b = (byte) (170 + 85 * (i - high_freq_section * 9) / high_freq_section);
				g = (byte) (255 * (high_freq_section * 11 - i) / (high_freq_section * 3));
				r = (byte) (85 * (i - high_freq_section * 9) / high_freq_section);

			} else if (i >= high_freq_section * 10 && i < high_freq_section * 12) {
				b = (byte) (255 * (high_freq_section * 16 - i) / (high_freq_section * 6));
				r = (byte) (85 * (high_freq_section * 12 - i) / (high_freq_section * 2));
				g = r;

			} else if (i >= high_freq_section * 12 && i < high_freq_section * 14) {
				b = (byte) (255 * (high_freq_section * 16 - i) / (high_freq_section * 6));
				r = (byte) (85 * (i - high_freq_section * 12) / (high_freq_section * 2));
				g = r;

			} else if (i >= high_freq_section * 14 && i < high_freq_section * 16) {
				b = (byte) (255 * (high_freq_section * 16 - i) / (high_freq_section * 6));
				r = (byte) (85 * (high_freq_section * 16 - i) / (high_freq_section * 2));
				g = r;

			} else if (i >= high_freq_section * 16) {
				b = (byte) 0;
				g = (byte) 0;
				r = (byte) 0;

			} else {
				b = (byte) 0;
				g = (byte) 0;
				r = (byte) 0;
			}

			store_12[i] = Color.rgb(r & 0xFF, g & 0xFF, b & 0xFF);
		}

		return store_12;
	}

}
