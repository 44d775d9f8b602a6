/*
 * Animator that keeps timing settings (duration, start delay, repeat count and mode, interpolator)
 * and an array of PropertyValuesHolder, also indexed by property name in valuesByName.
 * cloneAnimator builds on Animator.copy. It gives the copy its own update-listener list, resets
 * its run-state fields and copies every holder into a new array and map. Per-thread handler
 * objects live in static ThreadLocal fields shared by all instances.
 */
package cn.galvevio.youxi.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.HashMap;

public class ValueAnimator extends Animator {
    /**
     * Set once in the static block below and shared by every instance.
     */
    private static long frameDelay;
    private static final Interpolator defaultInterpolator = new AccelerateDecelerateInterpolator();
    private static final ThreadLocal frameTimeHandler = new FrameTimeHandler();
    private static final TypeEvaluator intEvaluator = new IntEvaluator();
    private static final TypeEvaluator floatEvaluator = new FloatEvaluator();
    private static final ThreadLocal pauseHandler = new PauseHandler();
    private static final ThreadLocal reverseHandler = new ReverseHandler();
    private static final ThreadLocal seekHandler = new SeekHandler();
    private static final ThreadLocal resumeHandler = new ResumeHandler();
    private static ThreadLocal animationHandler = new ThreadLocal();
    private float fraction = 0.0f;
    private boolean initialized = false;
    long startTime = -1;
    private boolean started = false;
    private boolean running = false;
    int iteration = 0;
    private int repeatCountDone = 0;
    boolean seeking = false;
    private boolean ended = false;
    /**
     * Default duration of 300, used until something changes it.
     */
    private long duration = 300;
    private long startDelay = 0;
    private int repeatCount = 0;
    private int repeatMode = 1;
    private Interpolator interpolator = defaultInterpolator;
    private ArrayList updateListeners = null;
    HashMap valuesByName;
    PropertyValuesHolder[] values;

    static {
        frameDelay = 10;
    }

    /**
     * copy is final and goes through cloneAnimator, so a subclass changes how copies are made by
     * overriding cloneAnimator.
     */
    @Override
    public final Animator copy() {
        return cloneAnimator();
    }

    public ValueAnimator cloneAnimator() {
        // Animator.copy supplies the field clone and the copied general listener list; the update
        // listeners are copied separately below.
        ValueAnimator anim = (ValueAnimator) super.copy();
        if (this.updateListeners != null) {
            ArrayList listeners = this.updateListeners;
            anim.updateListeners = new ArrayList();
            int numListeners = listeners.size();
            for (int i = 0; i < numListeners; i++) {
                anim.updateListeners.add(listeners.get(i));
            }
        }
        // These run-state fields are reset so the copy does not take over the source's start time,
        // iteration or seeking state.
        anim.startTime = -1;
        anim.running = false;
        anim.repeatCountDone = 0;
        anim.seeking = false;
        anim.iteration = 0;
        anim.started = false;
        if (this.values != null) {
            int numValues = this.values.length;
            anim.values = new PropertyValuesHolder[numValues];
            // If two holders share a property name, the later one wins in valuesByName, while both
            // stay in the values array.
            anim.valuesByName = new HashMap(numValues);
            for (int i2 = 0; i2 < numValues; i2++) {
                PropertyValuesHolder newValuesHolder = this.values[i2].copy();
                anim.values[i2] = newValuesHolder;
                anim.valuesByName.put(newValuesHolder.getPropertyName(), newValuesHolder);
            }
        }
        return anim;
    }

    @Override
    public String toString() {
        String returnVal = "ValueAnimator@" + Integer.toHexString(hashCode());
        if (this.values != null) {
            for (int i = 0; i < this.values.length; i++) {
                // Each holder goes on its own line indented by four spaces, e.g.
                // "ValueAnimator@1b2c" followed by "\n    alpha: " and that holder's keyframe
                // text.
                returnVal = new StringBuilder(String.valueOf(returnVal)).append("\n    ").append(this.values[i].toString()).toString();
            }
        }
        return returnVal;
    }
}
