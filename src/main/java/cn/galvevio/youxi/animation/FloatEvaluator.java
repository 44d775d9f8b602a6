/*
 * Linear blend of any two Numbers as floats: start + (end - start) * fraction, so 2 to 6 at 0.25
 * gives 3.0.
 */
package cn.galvevio.youxi.animation;

public class FloatEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float startFloat = ((Number) startValue).floatValue();
        return Float.valueOf(((((Number) endValue).floatValue() - startFloat) * fraction) + startFloat);
    }
}
