/*
 * Interpolates packed ARGB colors one 8-bit channel at a time. Each channel is taken out with a
 * shift and a mask of 255, blended on its own, and shifted back into place.
 */
package cn.galvevio.youxi.animation;

public class ArgbEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = ((Integer) startValue).intValue();
        int startA = (startInt >> 24) & 255;
        int startR = (startInt >> 16) & 255;
        int startG = (startInt >> 8) & 255;
        int startB = startInt & 255;
        int endInt = ((Integer) endValue).intValue();
        // Each channel is start + (int)((end - start) * fraction). For example, alpha going from 0
        // to 255 at fraction 0.5 gives 0 + (int)127.5 = 127.
        return Integer.valueOf((((((((int) (((float) (((endInt >> 24) & 255) - startA)) * fraction)) + startA) << 24) | ((((int) (((float) (((endInt >> 16) & 255) - startR)) * fraction)) + startR) << 16)) | ((((int) (((float) (((endInt >> 8) & 255) - startG)) * fraction)) + startG) << 8)) | (((int) (((float) ((endInt & 255) - startB)) * fraction)) + startB)));
    }
}
