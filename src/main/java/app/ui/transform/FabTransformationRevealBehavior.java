package app.ui.transform;

/**
 * Adds nothing to its superclass; all behavior is inherited unchanged.
 */
public class FabTransformationRevealBehavior extends d.e.b.b.h.b_2 {
}
