/*
 * Invisible one-pixel custom item with no label that accepts focus once when traversed into. It
 * yields focus on the next traversal and resets when focus leaves. The constructor ignores both
 * arguments.
 */
package app.forms;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

final class FocusItem extends CustomItem {
    private boolean focused = false;

    FocusItem(WelcomeForm welcomeForm, String string) {
        super(null);
    }

    protected final int getMinContentHeight() {
        return 1;
    }

    protected final int getMinContentWidth() {
        return 1;
    }

    protected final int getPrefContentHeight(int width) {
        return 1;
    }

    protected final int getPrefContentWidth(int height) {
        return 1;
    }

    protected final void paint(Graphics g, int w, int h) {
    }

    /**
     * The first call takes focus and returns true. Any later call while focused returns false, so
     * traversal moves on past the item.
     */
    protected final boolean traverse(int direction, int viewportWidth,
                                     int viewportHeight, int visRect_inout[]) {
        if (this.focused) {
            return false;
        }
        this.focused = true;
        return true;
    }

    protected final void traverseOut() {
        this.focused = false;
    }
}
