// Stand-in for the SGL GUI library's Surface: a flat fill colour.
package org.dalmerio.sgl.gui;

public record Surface(int color) {
    public static Surface flat(int argb) {
        return new Surface(argb);
    }
}
