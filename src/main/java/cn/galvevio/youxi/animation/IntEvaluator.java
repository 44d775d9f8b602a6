/*
 * Linear blend of two Integers, done in float and truncated toward zero. For example, 0 to 5 at
 * 0.5 gives 2.5, which becomes 2.
 */
package cn.galvevio.youxi.animation;

public class IntEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = ((Integer) startValue).intValue();
        return Integer.valueOf((int) ((((float) (((Integer) endValue).intValue() - startInt)) * fraction) + startInt));
    }
}
