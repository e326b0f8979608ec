/*
 * Drag permissions a view carries in its tag; both axes start allowed.
 */
package com.galnovio.wonderfie.view;

/**
 * 约束拖拽View的类；
 */
public final class DragConstraints {
    /** 是否可水平滑动，默认为true */
    boolean horizontalDrag = true;/** 是否可垂直滑动，默认为true */
    boolean verticalDrag = true;
}
