/*
 * Main list screen whose entries depend on configuration. The web-link entry appears only when a
 * site URL is set, the backup entry only when backup is enabled, and the messages entry shows the
 * current reply count. Every entry is appended through addItem, which binds its list index to a
 * fixed action number. Selection is therefore dispatched by action, not by position, even when
 * optional entries are missing. The menu observes the reply store and rewrites the messages row on
 * each change. Commands are ignored while the SMS sender is busy, and unexpected exceptions show a
 * generic error alert.
 */
package app.forms;

import control.MyNokiaMIDlet;
import control.DisplayManager;
import control.ConfigurationManager;
import control.SettingsManager;
import app.core.AccessRules;
import app.core.MenuCommands;
import app.core.ObservableModel;
import app.core.Observer;
import app.core.Util;
import app.reply.ReplyStore;
import app.reply.SmsSender;
import app.text.StringTable;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements Observer, CommandListener {
    /**
     * Maps a boxed list index to a boxed action number. Without the web link, the messages entry
     * sits at index 0 and maps to action 1.
     */
    private final Hashtable itemActions = new Hashtable();
    private ArticleList messageList = new ArticleList();
    /**
     * Row of the messages entry, kept so onChanged can replace that row in place.
     */
    private int messagesIndex = 0;

    public MainMenu() {
        super(StringTable.get(81), Choice.IMPLICIT);
        this.setFitPolicy(Choice.TEXT_WRAP_ON);
        this.addCommand(MenuCommands.exitCommand);
        this.setSelectCommand(MenuCommands.confirmCommand);
        this.setCommandListener(this);

        ReplyStore messageStore = ReplyStore.getInstance();

        int replyCount = messageStore.getCount();

        ConfigurationManager config = ConfigurationManager.getInstance();

        // An empty URL leaves out the web-link entry, shifting every later row up by one index.
        if (config.getMobileSiteUrl().length() > 0) {
            this.addItem(0,
                    StringTable.get(51),
                    Util.loadImage("/images/web_link_icon.png"));
        }

        // The reply count is formatted into the label, so a store with 4 replies yields the label
        // built from "4".
        this.messagesIndex = this.addItem(1,
                StringTable.get(50, new String[]{String.valueOf(replyCount)}),
                Util.loadImage("/images/messages_icon.png"));

        this.addItem(2,
                StringTable.get(52),
                Util.loadImage("/images/subscription_icon.png"));

        this.addItem(3,
                StringTable.get(56),
                Util.loadImage("/images/unsubscription_icon.png"));

        if (config.isEnableBackup()) {
            this.addItem(4,
                    StringTable.get(55),
                    Util.loadImage("/images/backup_icon.png"));
        }

        this.addItem(5,
                StringTable.get(49),
                Util.loadImage("/images/instructions_icon.png"));
        // Registering last means change notifications start only after all rows and the messages
        // index exist.
        messageStore.addListener(this);
    }

    public final void commandAction(Command command, Displayable d) {
        try {
            if (SmsSender.isBusy()) return;

            if (command == MenuCommands.confirmCommand) {
                int selectedIndex = this.getSelectedIndex();
                // The action is looked up from the selected row through the table filled by
                // addItem.
                Integer actionToPerform = (Integer) itemActions.get(new Integer(selectedIndex));

                switch (actionToPerform.intValue()) {
                    case 0: {
                        try {
                            // The configured site URL is handed to the platform. If the platform
                            // cannot handle it, an error alert is shown instead.
                            MyNokiaMIDlet.getInstance()
                                    .platformRequest(ConfigurationManager.getInstance().
                                    getMobileSiteUrl());
                        } catch (ConnectionNotFoundException e) {
                            Alert alert = new Alert(StringTable.get(81), StringTable.get(14), null, AlertType.ERROR);
                            DisplayManager.getInstance().pushAlert(alert);
                        }
                    }
                    break;

                    case 1: {
                        // The messages list opens only when it has entries; otherwise an
                        // informational alert is pushed.
                        if (!this.messageList.isEmpty()) {
                            DisplayManager.getInstance().push(this.messageList);
                        } else {
                            Alert alert = new Alert(StringTable.get(81), StringTable.get(6), null, AlertType.INFO);
                            DisplayManager.getInstance().pushAlert(alert);
                        }
                    }
                    break;

                    case 2: {
                        // A subscription timeout blocks a new subscription while it is still
                        // running. The stored start must be set (not -1), must be no later than
                        // now, and must be less than the configured duration ago. With a 60000 ms
                        // duration, a start 20000 ms ago shows the wait alert and returns. A start
                        // 70000 ms ago, or one in the future, falls through.
                        long timerStarted = SettingsManager.getInstance().getTimeoutStarted();

                        if (timerStarted != -1
                                && Util.currentTimeMillis() - SettingsManager.getInstance().getTimeoutStarted() < ConfigurationManager.getInstance().
                                getTimeoutDuration()
                                && Util.currentTimeMillis() >= SettingsManager.getInstance().getTimeoutStarted()) {
                            if (Util.currentTimeMillis() - SettingsManager.getInstance().getTimeoutStarted() < ConfigurationManager.getInstance().
                                    getTimeoutDuration()) {
                                Alert alert = new Alert(StringTable.get(81), StringTable.get(26), null, AlertType.INFO);
                                DisplayManager.getInstance().pushAlert(alert);
                            }

                            return;
                        }

                        // Allowed users get the password form in mode 0; everyone else gets the
                        // subscribe screen in mode 0.
                        if (AccessRules.isAllowed()) {
                            DisplayManager.getInstance().push(new PasswordForm(0));
                        } else {
                            DisplayManager.getInstance().push(new SubscribeScreen(0));
                        }
                    }
                    break;

                    case 3: {
                        if (AccessRules.isAllowed()) {
                            DisplayManager.getInstance().push(new SecurityMenu());
                        } else {
                            // The peek check keeps a second confirmation from stacking when an
                            // alert is already on top.
                            if (!(DisplayManager.getInstance().peek() instanceof Alert)) {
                                DisplayManager.getInstance().push(new ConfirmSubscribeAlert());
                            }
                        }

                        return;
                    }

                    case 4: {
                        try {
                            // Asks the platform to open a local application URL. Failure shows the
                            // same error alert as the web link.
                            MyNokiaMIDlet.getInstance().platformRequest("localapp://radio/");
                        } catch (ConnectionNotFoundException e) {
                            Alert alert = new Alert(StringTable.get(81), StringTable.get(14), null, AlertType.ERROR);
                            DisplayManager.getInstance().pushAlert(alert);
                        }
                    }
                    return;

                    case 5:
                        // The text shown by the message form depends on whether backup is enabled.
                        if (ConfigurationManager.getInstance().isEnableBackup()) {
                            DisplayManager.getInstance().push(new MessageForm(StringTable.get(89)));
                        } else {
                            DisplayManager.getInstance().push(new MessageForm(StringTable.get(0)));
                        }

                        return;
                }

                return;
            }

            if (command == MenuCommands.exitCommand) {
                MyNokiaMIDlet.getInstance().exit();
            }
        } catch (Exception e) {
            Alert alert = new Alert(StringTable.get(81), StringTable.get(5), null, AlertType.ERROR);
            DisplayManager.getInstance().pushAlert(alert);
        }
    }

    /**
     * Called by observed models. Any subject other than the reply store is ignored. The messages
     * row is rewritten with the new count and the same icon, keeping its index.
     */
    public final void onChanged(ObservableModel subject) {
        if (!(subject instanceof ReplyStore)) return;

        ReplyStore messageStore = (ReplyStore) subject;

        int replyCount = messageStore.getCount();

        this.set(messagesIndex,
                StringTable.get(50, new String[]{String.valueOf(replyCount)}),
                Util.loadImage("/images/messages_icon.png"));
    }

    /**
     * Appends the row, records its index against the action and returns the index so the caller
     * can keep it.
     */
    private int addItem(int action, String description, Image image) {
        int id = this.append(description, image);
        itemActions.put(new Integer(id), new Integer(action));
        return id;
    }
}
