package control;

import app.core.AccessRules;
import app.core.CountryRules;
import app.core.Logger;
import app.core.PromotionContent;
import app.forms.DetailForm;
import app.forms.MainMenu;
import app.forms.RetryScreen;
import app.forms.SplashCanvas;
import app.forms.SubscribeScreen;
import app.forms.WelcomeForm;
import app.reply.ReplyReceiver;
import app.reply.ReplyStore;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: sets up the managers, shows the first screen and listens for the service's replies.
 * Its run() is the start sequence: splash, promotion, then the focus of the welcome screen.
 */
public final class MyNokiaMIDlet extends MIDlet implements Runnable {

	// singleton
	private static MyNokiaMIDlet instance = null;

	// members
	private boolean started = false;
	private boolean running = false;
	private ReplyReceiver replyReceiver = null;
	private SplashCanvas splash = null;
	private boolean promotion = false;
	private Displayable firstScreen = null;

	/**
	 * The instance is set only on construction, so getInstance returns null until the platform
	 * creates the MIDlet.
	 */
	public MyNokiaMIDlet() {
		instance = this;
	}

	// singleton accessor
	public static MyNokiaMIDlet getInstance() {
		return instance;
	}

	public final boolean isRunning() {
		return this.running;
	}

	protected final void startApp() {
		// Set before the started check, so a resume after pauseApp also reports running.
		this.running = true;

		// the managers and the screens are set up on the first call only
		if (this.started) {
			// A resume comes back here and keeps the screens and threads of the first call.
			return;
		}
		this.started = true;

		ConfigurationManager.getInstance().init();
		PropertyManager.getInstance().init();
		SettingsManager.getInstance().init();
		DisplayManager.getInstance().init(Display.getDisplay(this));

		ConfigurationManager config = ConfigurationManager.getInstance();
		SettingsManager settings = SettingsManager.getInstance();
		// State 0 is a first start and becomes 1 below. State 2 makes the prompt due again after a
		// reminder.
		byte state = settings.getAutostartState();

		// the first-start prompt is due after a reminder, or on a first start that the country rules allow
		boolean promptDue = state == 2;
		if (state == 0) {
			if (config.isNokiaMidletAutoStart()) {
				promptDue = CountryRules.isAllowed();
			} else {
				promptDue = !config.isManualStartAvailabilityCheck() || CountryRules.isInCountryList();
			}
		}

		// build the screens before anything is pushed: ArticleList pops the top screen while the store is empty
		if (promptDue) {
			// Mode 1 for a first start, 2 for a prompt after a reminder.
			int mode = (state == 0) ? 1 : 2;
			if (state == 0) {
				// Moving to 1 before anything is shown keeps a later start from counting as the
				// first.
				settings.setAutostartState((byte) 1);
			}
			settings.increaseAutostartCounter();

			if (config.isWelcomeScreenEnabled()) {
				this.firstScreen = new WelcomeForm(mode);
			} else if (AccessRules.isAllowed()) {
				this.firstScreen = new RetryScreen(mode);
			} else {
				this.firstScreen = new SubscribeScreen(mode);
			}
		} else {
			this.firstScreen = new MainMenu();
		}

		// A promotion is looked up only when the prompt is due.
		PromotionContent content = promptDue ? PromotionContent.getPromotion() : null;
		this.promotion = content != null;
		if (config.isDisplaySplashScreen()) {
			this.splash = new SplashCanvas();
		}

		// the first screen, the promotion over it and the splash over both; only the top is displayed
		DisplayManager.getInstance().pushWithoutDisplay(this.firstScreen);
		if (this.promotion) {
			DisplayManager.getInstance().pushWithoutDisplay(new DetailForm(content));
		}
		if (this.splash != null) {
			DisplayManager.getInstance().pushWithoutDisplay(this.splash);
		}
		DisplayManager.getInstance().displayTopDisplayable();
		// Started only after the stack is complete, because run() pops from it.
		new Thread(this).start();

		// listen for replies on the push connection; a start that was not the user's shows them in mode 2
		String[] connections = PushRegistry.listConnections(false);
		if (connections != null && connections.length > 0) {
			// Only the first registered connection is listened on.
			String[] waiting = PushRegistry.listConnections(true);
			boolean notByUser = promptDue || (waiting != null && waiting.length > 0);
			this.replyReceiver = new ReplyReceiver(connections[0], notByUser);
			this.replyReceiver.start();
		}

		Logger.getInstance().debug(this.getClass().getName(), "startApp()", "'MyNokiaMIDlet' started");
	}

	/**
	 * The start sequence: the splash pops itself after 3 s or a key, the promotion after
	 * Promotion-Duration ms; then the welcome screen gets its focus.
	 */
	public final void run() {
		if (this.splash != null) {
			// Runs on this thread, so the promotion wait starts only after the splash has
			// finished.
			this.splash.run();
		}

		if (this.promotion) {
			try {
				Thread.sleep(ConfigurationManager.getInstance().getPromotionDuration());
			} catch (InterruptedException e) {
				Logger.getInstance().error(this.getClass().getName(), "run()", e.getMessage());
			}
			// The promotion is popped even when the sleep was interrupted.
			DisplayManager.getInstance().pop();
		}

		// Focus is set last, after the screens above the welcome form have been popped.
		if (this.firstScreen instanceof WelcomeForm) {
			DisplayManager.getInstance().focusItem(((WelcomeForm) this.firstScreen).getWelcomeItem());
		}
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		this.running = false;

		// The receiver stops before the stores close. Any ReplyStore access after close() would
		// reopen the store.
		if (this.replyReceiver != null) {
			this.replyReceiver.shutdown();
		}
		SettingsManager.getInstance().close();
		ReplyStore.getInstance().close();

		Logger.getInstance().debug(this.getClass().getName(), "destroyApp(boolean)", "'MyNokiaMIDlet' destroyed");
	}

	// end the MIDlet
	public final void exit() {
		// The platform does not call destroyApp after notifyDestroyed, so it runs here first.
		this.destroyApp(true);
		this.notifyDestroyed();
	}
}
