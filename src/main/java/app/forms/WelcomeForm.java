package app.forms;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

import app.core.FeatureRules;
import app.text.StringTable;
import control.ConfigurationManager;
import control.DisplayManager;
import control.PropertyManager;

/**
 * WelcomeForm.
 */
public final class WelcomeForm extends SubscribeScreen implements ItemCommandListener {
	/** OK command, shown in place of the inherited one. */
	private static Command okCommand = new Command(StringTable.get(96), Command.OK, 0);
	/** Info command. */
	private static Command infoCommand = new Command(StringTable.get(97), Command.ITEM, 1);

	/** Welcome custom item. */
	private Item welcomeItem = null;

	/**
	 * Constructor.
	 * 
	 * @param mode
	 *            screen mode
	 */
	public WelcomeForm(int mode) {
		super();
		setTitle(StringTable.get(82));
		this.mode = mode;
		setCommandListener(this);

		// use a custom OK command in place of send
		removeCommand(sendCommand);
		// The form shows okCommand in place of the inherited sendCommand, and handleCommand
		// maps it back so the base class still sees sendCommand.
		addCommand(okCommand);

		CustomItem focusItem = new FocusItem(this, null);
		focusItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE);
		this.append(focusItem);
		welcomeItem = focusItem;

		StringItem item;

		String mcc = PropertyManager.getInstance().getMcc();
		String alternative = ConfigurationManager.getInstance().getProperty("Alternative-Welcome-Text-" + mcc);

		// The per-MCC property must be exactly "true" to select the alternative strings; a missing
		// or different value falls back to the default text.
		if ((alternative != null) && alternative.equals("true")) {
			this.append(StringTable.get(85));
		} else {
			this.append(StringTable.get(83));
		}

		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		if ((alternative != null) && alternative.equals("true")) {
			item = new StringItem(null, StringTable.get(86));
		} else {
			item = new StringItem(null, StringTable.get(84));
		}
		item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE);
		item.setFont(font);

		this.append(item);

		// The info hyperlink and its item command are only added when FeatureRules allows it, so
		// commandAction never sees infoCommand otherwise.
		if (FeatureRules.isAllowed()) {
			item = new StringItem(null, StringTable.get(87), Item.HYPERLINK);
			item.setDefaultCommand(infoCommand);
			item.setFont(font);
			item.setItemCommandListener(this);
			append(item);

		}
	}

	/**
	 * @return the welcomeItem
	 */
	public Item getWelcomeItem() {
		return welcomeItem;
	}

	/**
	 * @see javax.microedition.lcdui.ItemCommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Item)
	 */
	public void commandAction(Command command, Item item) {
		if (command == infoCommand) {
			Form form = new Form(StringTable.get(44));
			form.addCommand(new Command(StringTable.get(88), Command.BACK, 0));
			StringItem textItem = new StringItem(null, StringTable.get(43));
			textItem.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			form.append(textItem);
			form.setCommandListener(new CloseListener(this));
			// The info form is pushed over this one and closed by its CloseListener, which is given
			// this form.
			DisplayManager.getInstance().push(form);
		}
	}

	/**
	 * @see app.forms.SubscribeScreen#handleCommand(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	protected void handleCommand(Command command, Displayable displayable) {
		if (command == okCommand) {
			// okCommand is translated to sendCommand before delegating, because the superclass
			// only recognises its own command.
			super.handleCommand(sendCommand, displayable);
			return;
		}

		super.handleCommand(command, displayable);
	}
}
