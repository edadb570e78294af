package control;

import app.core.Logger;
import app.core.Util;
import app.text.StringTable;

import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

/**
 * Singleton keeping a stack of displayables; the top entry is what pop() and pushAlert() fall back
 * to.
 */
public final class DisplayManager {

	// singleton
	private static final DisplayManager instance = new DisplayManager();

	// members
	private Display display = null;
	private Stack displayStack = new Stack();
	/**
	 * A Stack despite the name, so dequeueDisplayable() returns the most recently queued
	 * displayable first.
	 */
	private Stack queuedDisplayables = new Stack();
	private boolean initialized = false;
	private boolean initWarningLogged = false;

	// defeat instantiation
	private DisplayManager() {
	}

	// singleton accessor 
	public static DisplayManager getInstance() {
		return instance;
	}
	
	// initialize DisplayManager
	public final synchronized void init(Display display) {
		this.display = display;
		this.initialized = true;
		Logger.getInstance().debug(this.getClass().getName(), "init(Display)", "'DisplayManager' initialized");
	}
	
	public final synchronized void focusItem(Item item) {

		// check if display manager has been initialized
		if (!this.checkInitialized()) {
			return;
		}
		
		this.display.setCurrentItem(item);		
		Logger.getInstance().debug(this.getClass().getName(), "push(Displayable)", "'" + item.getClass().getName() + "' focused");		
	}
	
	// push new displayable onto display stack and display it
	public final synchronized void push(Displayable displayable) {
		
		// check if display manager has been initialized
		if (!this.checkInitialized()) {
			return;
		}

		// push 'displayable' onto stack and display it
		this.displayStack.push(displayable);
		// Stack push happens before display so the stack and the screen agree on the top entry.
		this.display.setCurrent(displayable);
	
		Logger.getInstance().debug(this.getClass().getName(), "push(Displayable)", "'" + displayable.getClass().getName() + "' pushed onto stack");
		Util.triggerGarbageCollection();		
	}
	
	// push new displayable onto display stack
	public final synchronized void pushWithoutDisplay(Displayable displayable) {

		// check if display manager has been initialized
		if (!this.checkInitialized()) {
			return;
		}

		// push 'displayable' onto stack
		this.displayStack.push(displayable);
		
		Logger.getInstance().debug(this.getClass().getName(), "pushWithoutDisplay(Displayable)", "'" + displayable.getClass().getName() + "' pushed onto stack");
		Util.triggerGarbageCollection();
	}
		
	// display top displayable on stack
	public final synchronized void displayTopDisplayable() {
		
		// check if display manager has been initialized
		if (!this.checkInitialized()) {
			return;
		}

		if (!this.displayStack.empty()) {
		
			// get top displayable 
			Displayable displayable = (Displayable)this.displayStack.peek();
			
			// display 'displayable'
			this.display.setCurrent(displayable);
			
			Logger.getInstance().debug(this.getClass().getName(), "displayTopDisplayable()", "'" + displayable.getClass().getName() + "' displayed");
			Util.triggerGarbageCollection();
		}
	}

	// display alert over top displayable on stack
	public final synchronized void pushAlert(Alert alert) {
		
		// check if display manager has been initialized
		if (!this.checkInitialized()) {
			return;
		}
		
		if (!this.displayStack.empty()) {
			
			// get top displayable
			Displayable displayable = (Displayable)displayStack.peek();
			
			// display alert over top displayable
			this.showAlert(alert, displayable);
			
			Logger.getInstance().debug(this.getClass().getName(), "push(Alert)", "'" + alert.getClass().getName() + "' pushed onto stack");
			Util.triggerGarbageCollection();
		}
	}
	
	// display alert over a new empty form
	public final synchronized void pushAlertOverForm(Alert alert, Displayable nextDisplayable) {
		
		// check if display manager has been initialized
		if (!this.checkInitialized()) {
			return;
		}

		// create a new form...
		Form tempForm = new Form(StringTable.get(81));
		// ... and append an empty item
		tempForm.append("");
		
		// display alert over empty form
		this.showAlert(alert, tempForm);
		Logger.getInstance().debug(this.getClass().getName(), "push(Alert, Displayable)", "'" + alert.getClass().getName() + "' pushed onto stack");
		Util.triggerGarbageCollection();
	}
	
	// pop top displayable from stack and display next displayable on stack
	public final synchronized void pop() {
		
		// check if display manager has been initialized
		if (!this.checkInitialized()) {
			return;
		}
		
		// PRECONDITION: stack not empty
		if (!this.displayStack.empty()) {
			
			// get top displayable
			Displayable displayable = (Displayable)this.displayStack.peek();
			
			// remove top element from stack
			this.displayStack.pop();
			
			Logger.getInstance().debug(this.getClass().getName(), "pop()", "'" + displayable.getClass().getName() + "' popped from stack");

			// check if stack now empty
			if (!this.displayStack.empty()) {

				displayable = (Displayable)this.displayStack.peek();

				// display new displayable on top of stack
				this.display.setCurrent(displayable);
				Logger.getInstance().debug(this.getClass().getName(), "pop()", "'" + displayable.getClass().getName() + "' now top element");
			} else {
				Logger.getInstance().debug(this.getClass().getName(), "pop()", "Stack now empty");
			}

			Util.triggerGarbageCollection();
		}
	}
	
	/**
	 * Unlike pop(), no empty check: Stack.peek() throws EmptyStackException on an empty stack.
	 * Returns null only when the manager was not initialized.
	 */
	public final synchronized Displayable peek() {
		
		// check if display manager has been initialized
		if (!this.checkInitialized()) {
			return null;
		}
		
		return (Displayable)this.displayStack.peek();
	}
	
	public final synchronized void queueDisplayable(Displayable displayable) {
		
		// check if display manager has been initialized
		if (!this.checkInitialized()) {
			return;
		}

		this.queuedDisplayables.push(displayable);

		Logger.getInstance().debug(this.getClass().getName(), "queueDisplayable(Displayable)", "'" + displayable.getClass().getName() + "' queued for later usage");
	}
	
	/**
	 * Returns null when nothing is queued or the manager was not initialized.
	 */
	public final synchronized Displayable dequeueDisplayable() {

		// check if display manager has been initialized
		if (!this.checkInitialized()) {
			return null;
		}

		// precondition: queue is not empty
		if (!this.queuedDisplayables.empty()) {

			// next queued displayable
			Displayable displayable = (Displayable)this.queuedDisplayables.peek();

			// debug
			Logger.getInstance().debug(this.getClass().getName(), "dequeueDisplayable()", "'" + displayable.getClass().getName() + "' dequeued for current usage");

			// remove it from the queue and return it
			return (Displayable)this.queuedDisplayables.pop();
		}

		return null;
	}
	
	/**
	 * setCurrent(Displayable) may be carried out later; the alert is shown once the changes asked
	 * for before it are done, so that none of them hides it.
	 */
	private void showAlert(final Alert alert, final Displayable displayable) {
		this.display.callSerially(new Runnable() {
			public void run() {
				DisplayManager.this.display.setCurrent(alert, displayable);
			}
		});
	}
	
	// returns 'false' if manager has not been initialized yet; otherwise 'true'
	private boolean checkInitialized() {
		
		if (!this.initialized && !this.initWarningLogged) {
			Logger.getInstance().fatal(this.getClass().getName(), "initialized()", "'DisplayManager' has not been initialized");
			this.initWarningLogged = true;
		}
		
		return this.initialized;
	}

}
