// Stand-in for the maker's window blur parameters (com.oplus.graphics.OplusBlurParam).
package com.oplus.graphics;

import android.graphics.Color;

/**
 * Blur type, mirror and material (tint) parameters, read by ViewRootManager.
 */
public class OplusBlurParam {
    private int blurType;
    private int tintColor = Color.TRANSPARENT;
    private float cornerWeight;

    public void setBlurType(int type) {
        blurType = type;
    }

    public void setMirrorParams(int mode, float alpha) {
    }

    /**
     * The second array is the tint as r, g, b, a fractions.
     */
    public void setMaterialParams(int material, float[] lightColor, float[] tint) {
        tintColor = Color.argb(tint[3], tint[0], tint[1], tint[2]);
    }

    public void setSmoothCornerWeight(float weight) {
        cornerWeight = weight;
    }

    public int getTintColor() {
        return tintColor;
    }
}
