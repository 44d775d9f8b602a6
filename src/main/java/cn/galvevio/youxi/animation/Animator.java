/*
 * Base class for cloneable animators, holding a listener list that stays null until something is
 * added. copy first takes a field-by-field clone, then gives the clone a new list holding the same
 * listener objects, so adding or removing listeners on one animator never changes the other's
 * list.
 */
package cn.galvevio.youxi.animation;

import java.util.ArrayList;

public abstract class Animator implements Cloneable {
    ArrayList listeners = null;

    public Animator copy() {
        try {
            Animator anim = (Animator) super.clone();
            if (this.listeners != null) {
                ArrayList listeners = this.listeners;
                anim.listeners = new ArrayList();
                int numListeners = listeners.size();
                for (int i = 0; i < numListeners; i++) {
                    anim.listeners.add(listeners.get(i));
                }
            }
            return anim;
        } catch (CloneNotSupportedException e) {
            // Animator implements Cloneable, so Object.clone cannot throw here and this branch is
            // unreachable.
            throw new AssertionError();
        }
    }

    public final void removeListener(AnimatorListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
            // An emptied list is set back to null, so copy's null check still means that there are
            // no listeners.
            if (this.listeners.size() == 0) {
                this.listeners = null;
            }
        }
    }

    /**
     * clone delegates to copy, so a subclass that overrides copy also controls clone.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public interface AnimatorListener {
        void onAnimationCancel(Animator animator);

        void onAnimationEnd(Animator animator);

        void onAnimationRepeat(Animator animator);

        void onAnimationStart(Animator animator);
    }
}
