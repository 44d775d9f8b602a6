/*
 * Holds one named property's animation data: the keyframes, a KeyframeSet and the evaluator used
 * between values. ValueAnimator.cloneAnimator calls copy on each holder. The copy gets its own
 * KeyframeSet copy, while keyframes and evaluator stay shared references.
 */
package cn.galvevio.youxi.animation;

import cn.galvevio.youxi.animation.keyframes.Keyframes;

import java.util.HashMap;

public class PropertyValuesHolder implements Cloneable {
    /**
     * The three variant tables list, for a double, float or int property, its own primitive and
     * boxed classes first, followed by the other numeric types.
     */
    private static Class[] DOUBLE_VARIANTS = new Class[]{Double.TYPE, Double.class, Float.TYPE, Integer.TYPE, Float.class, Integer.class};
    private static Class[] FLOAT_VARIANTS = new Class[]{Float.TYPE, Float.class, Double.TYPE, Integer.TYPE, Double.class, Integer.class};
    private static Class[] INTEGER_VARIANTS = new Class[]{Integer.TYPE, Integer.class, Float.TYPE, Double.TYPE, Float.class, Double.class};
    /**
     * Both caches are static, so every holder in the process shares them.
     */
    private static final HashMap getterCache = new HashMap();
    private static final TypeEvaluator intEvaluator = new IntEvaluator();
    private static final TypeEvaluator floatEvaluator = new FloatEvaluator();
    private static final HashMap setterCache = new HashMap();
    private TypeEvaluator evaluator;
    protected Keyframes keyframes;
    KeyframeSet keyframeSet;
    String propertyName;

    public final PropertyValuesHolder copy() {
        try {
            PropertyValuesHolder newPVH = (PropertyValuesHolder) super.clone();
            newPVH.propertyName = this.propertyName;
            newPVH.keyframes = this.keyframes;
            // Only keyframeSet is copied, so keyframeSet must be non-null here or copy throws
            // NullPointerException.
            newPVH.keyframeSet = this.keyframeSet.copy();
            newPVH.evaluator = this.evaluator;
            return newPVH;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw and this null is not
            // returned.
            return null;
        }
    }

    public final String getPropertyName() {
        return this.propertyName;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String toString() {
        // String.valueOf prints a null property name as "null", but a null keyframeSet throws
        // here.
        return new StringBuilder(String.valueOf(this.propertyName)).append(": ").append(this.keyframeSet.toString()).toString();
    }
}
