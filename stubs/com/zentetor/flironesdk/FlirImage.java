// Stand-in for the FLIR One SDK's image of a loaded frame: renders its Kelvin values (grey scale from coldest
// to hottest; palette and fusion mode are recorded, there is no visual image to blend).
package com.zentetor.flironesdk;

class FlirImage {

    private final int mWidth;
    private final int mHeight;
    private final float[] mKelvin;
    private String mPalettePath;
    private int mFusionMode;

    FlirImage(int width, int height, float[] kelvin) {
        mWidth = width;
        mHeight = height;
        mKelvin = kelvin;
    }

    void setPalette(String palettePath) {
        mPalettePath = palettePath;
    }

    void setFusionMode(int fusionMode) {
        mFusionMode = fusionMode;
    }

    RenderedImage render(LoadedFrame frame, RenderedImage.ImageType type) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float k : mKelvin) {
            min = Math.min(min, k);
            max = Math.max(max, k);
        }
        float span = max > min ? max - min : 1f;
        byte[] rgba = new byte[mKelvin.length * 4];
        for (int i = 0; i < mKelvin.length; i++) {
            byte v = (byte) Math.round((mKelvin[i] - min) / span * 255f);
            rgba[i * 4] = v;
            rgba[i * 4 + 1] = v;
            rgba[i * 4 + 2] = v;
            rgba[i * 4 + 3] = (byte) 255;
        }
        return new RenderedImage(type, mWidth, mHeight, rgba);
    }

    /** 14-bit values (little-endian shorts) spread linearly from the coldest to the hottest pixel. */
    RenderedImage getThermalLinearFlux14BitImage(LoadedFrame frame) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float k : mKelvin) {
            min = Math.min(min, k);
            max = Math.max(max, k);
        }
        float span = max > min ? max - min : 1f;
        byte[] data = new byte[mKelvin.length * 2];
        for (int i = 0; i < mKelvin.length; i++) {
            int v = Math.round((mKelvin[i] - min) / span * 16383f);
            data[i * 2] = (byte) v;
            data[i * 2 + 1] = (byte) (v >> 8);
        }
        return new RenderedImage(RenderedImage.ImageType.ThermalLinearFlux14BitImage, mWidth, mHeight, data);
    }

    /** Kelvin times 100 as little-endian unsigned shorts. */
    RenderedImage getThermalRadiometricKelvinImage(LoadedFrame frame) {
        byte[] data = new byte[mKelvin.length * 2];
        for (int i = 0; i < mKelvin.length; i++) {
            int v = Math.max(0, Math.min(65535, Math.round(mKelvin[i] * 100f)));
            data[i * 2] = (byte) v;
            data[i * 2 + 1] = (byte) (v >> 8);
        }
        return new RenderedImage(RenderedImage.ImageType.ThermalRadiometricKelvinImage, mWidth, mHeight, data);
    }
}
