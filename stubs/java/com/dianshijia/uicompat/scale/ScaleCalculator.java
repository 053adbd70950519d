package com.dianshijia.uicompat.scale;

/**
 * Stand-in for the UI scaling library's calculator, which can't be had here: it turns sizes of
 * the 1920x1080 design into pixels of the real screen. Until UICompatManager.useAutoScale runs,
 * sizes stay as they are.
 */
public class ScaleCalculator {

    private static final float DESIGN_WIDTH = 1920.0f;
    private static final float DESIGN_HEIGHT = 1080.0f;

    private static ScaleCalculator sInstance;

    private float mWidthRatio = 1.0f;
    private float mHeightRatio = 1.0f;

    private ScaleCalculator() {
    }

    public static ScaleCalculator getInstance() {
        if (sInstance == null) {
            synchronized (ScaleCalculator.class) {
                if (sInstance == null) {
                    sInstance = new ScaleCalculator();
                }
            }
        }
        return sInstance;
    }

    public void init(int screenWidth, int screenHeight) {
        mWidthRatio = screenWidth / DESIGN_WIDTH;
        mHeightRatio = screenHeight / DESIGN_HEIGHT;
    }

    public int scaleWidth(int width) {
        return Math.round(width * mWidthRatio);
    }

    public int scaleHeight(int height) {
        return Math.round(height * mHeightRatio);
    }

    /**
     * Text follows the smaller of the two ratios, so a line still fits on a screen of another
     * aspect.
     */
    public float scaleTextSize(float size) {
        return size * Math.min(mWidthRatio, mHeightRatio);
    }
}
