package app.forms;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import app.core.MenuCommands;
import app.core.ObservableModel;
import app.core.Observer;
import app.core.Util;
import app.reply.ReplyMessage;
import app.reply.ReplyStore;
import app.text.StringTable;
import control.DisplayManager;

/**
 * ArticleList.
 */
public final class ArticleList extends List implements Observer, CommandListener {
	/** Open. */
	private static final Command openCommand = new Command(StringTable.get(40), Command.OK, 0);

	/** Delete. */
	private static final Command deleteCommand = new Command(StringTable.get(38), Command.ITEM, 0);

	/** Details. */
	private static final Command detailsCommand = new Command(StringTable.get(39), Command.ITEM, 1);

	/** ReplyMessage hash map. */
	private final Hashtable itemMap = new Hashtable();

	/** Last selected index. */
	private int lastSelected = -1;

	/** Size of the list before update. */
	private int previousSize = -1;

	/** Icon. */
	private final Image readIcon = Util.loadImage("/images/read_icon.png");

	/** Icon. */
	private final Image unreadIcon = Util.loadImage("/images/not_read_icon.png");

	/**
	 * Constructor.
	 */
	public ArticleList() {
		super(StringTable.get(79), Choice.IMPLICIT);
		this.setFitPolicy(Choice.TEXT_WRAP_ON);

		addCommand(MenuCommands.backCommand);
		addCommand(deleteCommand);
		addCommand(detailsCommand);
		setSelectCommand(openCommand);
		setCommandListener(this);

		ReplyStore.getInstance().addListener(this);
	}

	/**
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command command, Displayable displayable) {
		try {
			if (command == MenuCommands.backCommand) {
				DisplayManager.getInstance().pop();
			} else if (command == deleteCommand) {
				ReplyMessage sel = getSelectedEntry();
				SaveAlert alert = new SaveAlert(sel);
				DisplayManager.getInstance().push(alert);

			} else if (command == detailsCommand) {
				DisplayManager.getInstance().push(new InfoForm(getSelectedEntry()));
			} else if (command == openCommand) {
				// A selection opens ResultForm with 0 as its second argument. The other commands
				// pass the selected entry to their own screens.
				DisplayManager.getInstance().push(new ResultForm(getSelectedEntry(), 0));
			}

		} catch (Exception e) {
			Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
			DisplayManager.getInstance().pushAlert(alert);
		}
	}

	/**
	 * @see app.core.Observer#onChanged(app.core.ObservableModel)
	 */
	public void onChanged(ObservableModel source) {
		if (!(source instanceof ReplyStore)) {
			return;
		}

		ReplyStore replyStore = (ReplyStore) source;
		Vector reply = replyStore.getReplies();

		if (reply == null) {
			return;
		}

		// Selection and size are read before the list is rebuilt, so the selection can be restored
		// afterwards.
		lastSelected = this.getSelectedIndex();
		previousSize = this.size();

		this.deleteAll();
		itemMap.clear();

		// Replies are added newest first, so the last vector element is at list index 0. itemMap
		// maps each list index to its message.
		for (int i = reply.size() - 1; i >= 0; i--) {
			ReplyMessage message = (ReplyMessage) reply.elementAt(i);
			int j;

			// Null messages are skipped, so list indices need not match positions in the vector.
			if (message != null) {
				if (message.isRead()) {
					j = this.append(message.getTitle(), readIcon);
				} else {
					j = this.append(message.getTitle(), unreadIcon);
				}

				itemMap.put(new Integer(j), message);
			}
		}

		// When nothing is left to show, the list removes itself from the display stack.
		if (size() == 0) {
			lastSelected = -1;
			previousSize = 0;
			DisplayManager.getInstance().pop();
			return;
		}

		int newSize = size();

		// The selection is only restored when the list shrank, and only when there was one. If the
		// old index is past the end, it moves to the last item: a selection at 4 in a list now 4
		// long becomes 3.
		if (newSize < previousSize) {
			if (lastSelected > (size() - 1)) {
				setSelectedIndex(size() - 1, true);
			} else if (lastSelected >= 0) {
				setSelectedIndex(lastSelected, true);
			}
		}
	}

	/**
	 * Returns whether list is empty.
	 * 
	 * @return true if list is empty.
	 */
	public boolean isEmpty() {
		if (size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns ReplyMessage of the selected item.
	 * 
	 * @return ReplyMessage
	 */
	private ReplyMessage getSelectedEntry() {
		// Returns null when nothing is selected (index -1) or the index is not in the map.
		return (ReplyMessage) itemMap.get(new Integer(getSelectedIndex()));
	}

}
