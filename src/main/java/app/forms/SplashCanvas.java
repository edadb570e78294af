/*
 * Full-screen canvas that draws a splash image and then removes itself. run blocks the calling
 * thread on the canvas monitor for up to three seconds, returning sooner when a key press notifies
 * it, and then pops the canvas off the display stack. If the image failed to load, nothing is
 * drawn.
 */
package app.forms;

import control.DisplayManager;
import app.core.Logger;
import app.core.Util;
import app.text.StringTable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {
    private final Image splashImage;

    public SplashCanvas() {
        this.setFullScreenMode(true);

        this.splashImage = Util.loadImage("/images/splash_screen.png");
    }

    public final synchronized void run() {
        try {
            // wait releases the monitor, which lets the synchronized keyPressed enter and wake
            // this thread early. An interruption is only logged, and the splash still closes.
            this.wait(3000);
        } catch (InterruptedException e) {
            Logger.getInstance().error(this.getClass().getName(),
                    "run()",
                    e.getMessage());
        }

        // Wakes any other thread waiting on the canvas before the splash is removed.
        this.notifyAll();
        DisplayManager.getInstance().pop();
    }

    protected final void paint(Graphics g) {
        try {
            if (splashImage != null) {
                g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception e) {
            Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
            DisplayManager.getInstance().pushAlert(alert);
        }
    }

    // Any key press ends the splash wait early
    protected final synchronized void keyPressed(int keyCode) {
        try {
            // Because notifyAll runs under the same monitor as run, a press during the wait ends
            // it at once. A press after run has returned has no effect.
            this.notifyAll();
        } catch (Exception e) {
            Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
            DisplayManager.getInstance().pushAlert(alert);
        }
    }
}
