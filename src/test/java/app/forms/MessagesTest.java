package app.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import app.reply.ReplyMessage;
import app.reply.ReplyStore;
import app.text.StringTable;
import control.Phone;
import network.Service;

/** The main menu's rows, and the stored replies: listed, read, detailed, deleted, kept. */
public class MessagesTest {

    /**
     * Builds a reply text for this phone's IMEI and parses it the way a received message is
     * parsed.
     */
    private static ReplyMessage reply(char op, int status) throws Exception {
        return ReplyMessage.parse(Service.reply('P', op, Long.parseLong(Phone.IMEI), (short) status), "sms://1004");
    }

    @Test
    public void menuAndMessages() throws Exception {
        // Set before Phone.start so that it is already present when the MIDlet starts.
        System.setProperty("com.nokia.mid.mnc", "31026");
        Phone.start("My-Nokia-Mobile-Site: http://localhost/service");
        MainMenu menu = Phone.await(MainMenu.class);
        // The row order is fixed. Later asserts read the message count at index 1.
        String[] rows = {StringTable.get(51), "Messages (0)", StringTable.get(52), StringTable.get(56), StringTable.get(49)};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], menu.getString(i));
        }

        // the mobile site row hands the URL to the platform
        final StringBuilder requested = new StringBuilder();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requested.append(text);
            }
        });
        Phone.choose(menu, StringTable.get(51));
        // Waits at most about 2 s (100 × 20 ms) for the platform request to arrive.
        for (int i = 0; i < 100 && requested.indexOf("http://localhost/service") == -1; i++) {
            Thread.sleep(20);
        }
        assertTrue(requested.toString(), requested.indexOf("http://localhost/service") != -1);

        Phone.choose(menu, StringTable.get(49));
        MessageForm instructions = Phone.await(MessageForm.class);
        assertEquals(StringTable.get(0), ((StringItem) instructions.get(0)).getText());
        Phone.press(instructions, StringTable.get(88));
        Phone.choose(Phone.await(MainMenu.class), "Messages (0)");
        // With no replies, the messages row shows an alert instead of the list.
        Phone.alert(StringTable.get(6));

        // two replies: the count follows the store, the list shows them newest first and unread
        ReplyMessage subscribed = reply('I', 200);
        ReplyMessage failed = reply('O', 454);
        ReplyStore.getInstance().addReply(subscribed);
        ReplyStore.getInstance().addReply(failed);
        // The menu label follows the store without the menu being reopened.
        assertEquals("Messages (2)", menu.getString(1));
        Phone.choose(menu, "Messages (2)");
        List list = Phone.await(ArticleList.class);
        // The failed unsubscription was added last, so it is row 0. Status 454 gives the failure
        // title.
        assertEquals(StringTable.get(57), list.getString(0));
        assertEquals(StringTable.get(54), list.getString(1));
        // Both replies are unread, so they share one icon. After one is read, the icons differ.
        assertSame(list.getImage(0), list.getImage(1));

        // select shows the text and marks it read
        Phone.choose(list, StringTable.get(57));
        ResultForm result = Phone.await(ResultForm.class);
        assertEquals(StringTable.get(77), ((StringItem) result.get(0)).getText());
        Phone.press(result, StringTable.get(88));
        Phone.await(ArticleList.class);
        assertTrue(failed.isRead());
        assertNotSame(list.getImage(0), list.getImage(1));

        // details: status, time on the 12-hour pattern with its mark, date and status code
        list.setSelectedIndex(1, true);
        Phone.press(list, StringTable.get(39));
        InfoForm info = Phone.await(InfoForm.class);
        // the expected time is the reply's reception time, read back from its record (type, read flag, time)
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        subscribed.writeTo(new DataOutputStream(record));
        Calendar c = Calendar.getInstance();
        // Record byte 0 is the type id and byte 1 the read flag, so the time is in bytes 2 to 9.
        c.setTimeInMillis(ByteBuffer.wrap(record.toByteArray(), 2, 8).getLong());
        int h = c.get(Calendar.HOUR_OF_DAY);
        // (h + 11) % 12 + 1 maps hour 0 to 12 and 13 to 1, the same as getHour(false).
        String time = ((h + 11) % 12 + 1) + ":" + String.format("%02d", c.get(Calendar.MINUTE)) + " "
                + StringTable.get(h < 12 ? 92 : 93) + "\n"
                + c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        assertEquals(StringTable.get(46), ((StringItem) info.get(0)).getText());
        assertEquals(time, ((StringItem) info.get(1)).getText());
        assertEquals("200", ((StringItem) info.get(2)).getText());
        assertEquals(h, subscribed.getHour(true));
        // A null reply gives a form with only one item.
        assertEquals(1, new InfoForm(null).size());
        Phone.press(info, StringTable.get(88));

        // delete asks, then removes it from the store
        Phone.await(ArticleList.class).setSelectedIndex(0, true);
        Phone.press(list, StringTable.get(38));
        // Deleting asks for confirmation first, and text 100 confirms.
        Phone.press(Phone.await(SaveAlert.class), StringTable.get(100));
        Phone.alert(StringTable.get(7));
        assertEquals(1, list.size());
        assertEquals("Messages (1)", menu.getString(1));
        Phone.press(list, StringTable.get(88));

        // the store keeps the reply when the MIDlet starts again
        Phone.press(menu, StringTable.get(91));
        // Exit closes the store. The restart reopens it and reads the records again.
        Phone.awaitEnd();
        Phone.restart();
        menu = Phone.await(MainMenu.class);
        // The title is not stored. It comes back from the status code when the record is read.
        ReplyMessage kept = (ReplyMessage) ReplyStore.getInstance().getReplies().elementAt(0);
        assertEquals(StringTable.get(54), kept.getTitle());
        assertEquals(200, kept.getStatusCode());

        // deleting the last one closes the list, back to this start's menu: the ended start's list is not told
        Phone.choose(menu, "Messages (1)");
        list = Phone.await(ArticleList.class);
        Phone.press(list, StringTable.get(38));
        Phone.press(Phone.await(SaveAlert.class), StringTable.get(100));
        Phone.alert(StringTable.get(7));
        assertEquals("Messages (0)", menu.getString(1));
        // Waits for the list to leave the screen, then checks that this start's menu is shown.
        Phone.awaitOther(Phone.current());
        assertSame(menu, Phone.current());
    }
}
