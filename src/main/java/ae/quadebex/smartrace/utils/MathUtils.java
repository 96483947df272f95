/*
 * Float helpers over java.lang.Math: linear interpolation, cosine and sine of whole-degree angles,
 * and square root, each narrowed to float.
 */
package ae.quadebex.smartrace.utils;

final class MathUtils {

    private MathUtils() {

    }

    /**
     * lerp(10, 20, 0.25) gives 12.5, and f outside 0 to 1 extrapolates.
     */
    public static float lerp(float a, float b, float f) {
        return a + f * (b - a);
    }

    public static float cos(int angle) {
        return (float) Math.cos(Math.toRadians(angle));
    }

    public static float sin(int angle) {
        return (float) Math.sin(Math.toRadians(angle));
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }
}
