package cn.galvevio.youxi.animation;

/**
 * Lifecycle callbacks for an Animator, each given the animator that fired.
 */
public interface Animator$AnimatorListener {
    void onAnimationCancel(Animator animator);

    void onAnimationEnd(Animator animator);

    void onAnimationRepeat(Animator animator);

    void onAnimationStart(Animator animator);
}
