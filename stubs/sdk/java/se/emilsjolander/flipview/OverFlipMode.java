// Stand-in for FlipView's over-flip looks (se.emilsjolander.flipview.OverFlipMode).
package se.emilsjolander.flipview;

/**
 * This stub offers only GLOW, while the library's enum also has RUBBER_BAND.
 */
public enum OverFlipMode {
    /** A glow at the edge when flipping past the first or last page. */
    GLOW
}
