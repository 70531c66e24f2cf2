package app.ui.transform;

/**
 * Adds nothing to its superclass; all behavior is inherited unchanged.
 */
public class FabTransformationScrimBehavior extends d.e.b.b.h.d.a {
}
