// Stand-in for Scrollable (ru.noties:scrollable): ru.noties:scrollable answers 404 in the registries
// here, so no build of it is served.
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
