// Stand-in for the FLIR One SDK RenderedImage: pixels of one rendered image type, with the image types and palettes.
package com.zentetor.flironesdk;

public class RenderedImage {

    /** Kinds of output; getValue() is the type's bit in a FrameProcessor type mask. */
    public enum ImageType {
        ThermalRGBA8888Image(1),
        BlendedMSXRGBA8888Image(2),
        VisibleAlignedRGBA8888Image(4),
        ThermalLinearFlux14BitImage(8),
        ThermalRadiometricKelvinImage(16);

        private final byte mValue;

        ImageType(int value) {
            mValue = (byte) value;
        }

        public byte getValue() {
            return mValue;
        }

        /** The type with the given value, or null. */
        public static ImageType get(byte value) {
            for (ImageType t : values()) {
                if (t.mValue == value) {
                    return t;
                }
            }
            return null;
        }
    }

    /** Colour palettes; getFileName() names the palette's raw resource. */
    public enum Palette {
        Iron("iron");

        private final String mFileName;

        Palette(String fileName) {
            mFileName = fileName;
        }

        public String getFileName() {
            return mFileName;
        }
    }

    private final ImageType mImageType;
    private final int mWidth;
    private final int mHeight;
    private final byte[] mPixelData;

    public RenderedImage(ImageType imageType, int width, int height, byte[] pixelData) {
        mImageType = imageType;
        mWidth = width;
        mHeight = height;
        mPixelData = pixelData;
    }

    public ImageType imageType() {
        return mImageType;
    }

    public int width() {
        return mWidth;
    }

    public int height() {
        return mHeight;
    }

    public byte[] pixelData() {
        return mPixelData;
    }
}
