/*
 * Callback that the visitor grid fragment calls on its host activity each time it builds its view.
 */
package com.android.vanilla.visitor;

public interface OnVisitorScreenListener {
    void onLoadVisitorGrid();
}
