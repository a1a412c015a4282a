/*
 * Holds one graph point. Its y value is fixed when the point is built, and only its x value can be
 * changed afterwards through setWidth.
 */
package cn.fenvaro.tools.soundmeter.models;

/**
 * One point of the time graph: height is its y and width its x, in pixels.
 */
public class SpectrumModel {
    private float height;
    private float width;

    public SpectrumModel(float height, float width) {
        this.height = height;
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
