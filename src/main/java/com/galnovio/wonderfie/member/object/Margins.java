/*
 * Mutable holder for five integer values: left, top, right, bottom and gap. Each field starts at
 * zero, and the setters store any value as given, negative ones included, with no checks or unit
 * conversion.
 */
package com.galnovio.wonderfie.member.object;

public final class Margins {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int gap;

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int l) {
        left = l;
    }

    public final int getTop() {
        return top;
    }

    public final void setTop(int t) {
        top = t;
    }

    public final int getRight() {
        return right;
    }

    public final void setRight(int r) {
        right = r;
    }

    public final int getBottom() {
        return bottom;
    }

    public final void setBottom(int b) {
        bottom = b;
    }

    public final int getGap() {
        return gap;
    }

    public final void setGap(int g) {
        gap = g;
    }

}
