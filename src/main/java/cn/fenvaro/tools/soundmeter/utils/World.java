/*
 * Static holder of the last measured level; MainActivity's recording thread writes it.
 */
package cn.fenvaro.tools.soundmeter.utils;

public class World {
    /**
     * The last measured level in dB.
     */
    public static volatile float dbCount;
}
