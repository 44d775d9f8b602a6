/*
 * Holds a set of animations as a graph of Node objects, each wrapping one animation, indexed by
 * animation in nodeMap. Nodes are linked by Dependency records that pair a parent node with a
 * rule, mirrored by dependencyNodes on the child and dependents on the parent. copy builds a copy
 * of the graph in two passes. The first pass clones every node, records original-to-clone in a map
 * and strips the links. The second pass rebuilds each clone's links by looking up cloned parents
 * in that map.
 */
package cn.galvevio.youxi.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class AnimatorSet extends Animator {
    private boolean needsSort = true;
    HashMap nodeMap = new HashMap();
    ArrayList nodes = new ArrayList();
    ArrayList pendingNodes = new ArrayList();
    boolean playing = false;
    private long seekTime = -1;
    private ValueAnimator playingAnimator = null;
    private ArrayList sortedNodes = new ArrayList();
    boolean started = false;
    private long startDelay = 0;
    private StartListener startListener = null;

    /**
     * Only the playing flag is cleared; every other field of the set is left as it was.
     */
    static void stopPlaying(AnimatorSet set) {
        set.playing = false;
    }

    @Override
    public final Animator copy() {
        // The copy starts unsorted, not started and not playing, with fresh collections; nodes is
        // rebuilt, and the copy's own sort fills sortedNodes from it.
        AnimatorSet anim = (AnimatorSet) super.copy();
        anim.needsSort = true;
        anim.started = false;
        anim.playing = false;
        anim.nodes = new ArrayList();
        anim.nodeMap = new HashMap();
        anim.sortedNodes = new ArrayList();
        anim.pendingNodes = new ArrayList();
        // Keyed by original node, so the second pass can turn any original parent reference into
        // its clone.
        HashMap clonesMap = new HashMap();
        Iterator it = this.nodes.iterator();
        while (it.hasNext()) {
            Node node = (Node) it.next();
            Node nodeClone = node.copy();
            clonesMap.put(node, nodeClone);
            anim.nodes.add(nodeClone);
            anim.nodeMap.put(nodeClone.animation, nodeClone);
            // Any links a clone carried over from its original are dropped, so the second pass can
            // rebuild them from cloned nodes only.
            nodeClone.dependencies = null;
            nodeClone.children = null;
            nodeClone.dependents = null;
            nodeClone.dependencyNodes = null;
            ArrayList cloneListeners = nodeClone.animation.listeners;
            if (cloneListeners != null) {
                ArrayList listenersToRemove = null;
                Iterator it2 = cloneListeners.iterator();
                while (it2.hasNext()) {
                    Animator.AnimatorListener listener = (Animator.AnimatorListener) it2.next();
                    // Matching listeners are gathered first and removed after the loop, because
                    // removing from cloneListeners while it2 iterates over it would break the
                    // iteration.
                    if (listener instanceof StartListener) {
                        if (listenersToRemove == null) {
                            listenersToRemove = new ArrayList();
                        }
                        listenersToRemove.add(listener);
                    }
                }
                if (listenersToRemove != null) {
                    Iterator it3 = listenersToRemove.iterator();
                    while (it3.hasNext()) {
                        cloneListeners.remove(it3.next());
                    }
                }
            }
        }
        // The second pass runs only once every node has a clone, so each clonesMap lookup for a
        // parent finds its copy.
        Iterator it4 = this.nodes.iterator();
        while (it4.hasNext()) {
            Node node = (Node) it4.next();
            Node nodeClone = (Node) clonesMap.get(node);
            if (node.dependencies != null) {
                Iterator it5 = node.dependencies.iterator();
                while (it5.hasNext()) {
                    Dependency dependency = (Dependency) it5.next();
                    Node clonedDependencyNode = (Node) clonesMap.get(dependency.node);
                    // The rule is kept but the parent is swapped for its clone. For example, if B
                    // depends on A, B' gets a Dependency on A', and A' adds B' to its dependents.
                    Dependency clonedDependency = new Dependency(clonedDependencyNode, dependency.rule);
                    if (nodeClone.dependencies == null) {
                        nodeClone.dependencies = new ArrayList();
                        // dependencies and dependencyNodes are always created together, so
                        // dependencyNodes is non-null whenever dependencies is.
                        nodeClone.dependencyNodes = new ArrayList();
                    }
                    nodeClone.dependencies.add(clonedDependency);
                    // dependencyNodes lists each parent once even when several rules join the same
                    // pair, while dependencies keeps one entry per rule.
                    if (!nodeClone.dependencyNodes.contains(clonedDependency.node)) {
                        nodeClone.dependencyNodes.add(clonedDependency.node);
                    }
                    Node clonedParent = clonedDependency.node;
                    if (clonedParent.dependents == null) {
                        clonedParent.dependents = new ArrayList();
                    }
                    // dependents gains one entry per dependency, so a parent joined to a child by
                    // two rules lists that child twice.
                    clonedParent.dependents.add(nodeClone);
                }
            }
        }
        return anim;
    }
}
