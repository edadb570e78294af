package app.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;

import app.forms.ConfirmSubscribeAlert;
import app.forms.InfoAlert;
import app.forms.MainMenu;
import app.forms.ResultForm;
import app.forms.SubscribeScreen;
import app.text.StringTable;
import control.Phone;
import control.SettingsManager;
import network.PhoneNetwork;
import network.Service;

/** Requests sent from the main menu reach the service stand-in; its replies are stored and shown. */
public class ServiceTest {

    private static ResultForm reply(String text) throws Exception {
        ResultForm form = Phone.await(ResultForm.class);
        assertEquals(text, ((javax.microedition.lcdui.StringItem) form.get(0)).getText());
        return form;
    }

    @Test
    public void requestsAndReplies() throws Exception {
        // Set before Phone is first used, so Phone's static block keeps this network instead of
        // its default one.
        System.setProperty("com.nokia.mid.mnc", "31026");
        Phone.start();
        MainMenu menu = Phone.await(MainMenu.class);
        assertEquals("the country rules are unmet: no prompt", 0, SettingsManager.getInstance().getAutostartState());

        // no message centre: the request is not sent
        System.setProperty("wireless.messaging.sms.smsc", "");
        Phone.choose(menu, "Subscribe");
        Phone.press(Phone.await(SubscribeScreen.class), "Send");
        Phone.press(Phone.alert(StringTable.get(17)), Alert.DISMISS_COMMAND);
        System.setProperty("wireless.messaging.sms.smsc", "+358405202000");
        Phone.await(MainMenu.class);

        // a message that is no reply: the error alert
        PhoneNetwork.deliver("sms://1004", "PAIP RI1AAAA");
        Phone.press(Phone.alert(StringTable.get(3)), Alert.DISMISS_COMMAND);
        Phone.await(MainMenu.class);

        // a device that is not subscribed asks to unsubscribe: the failure reply
        Phone.choose(menu, "Unsubscribe");
        Phone.press(Phone.await(ConfirmSubscribeAlert.class), "Yes");
        Phone.alert(StringTable.get(24));
        // The service answers 454 for a device it has not subscribed. The answer comes after
        // Service.DELAY (3 s), within await's 10 s.
        Phone.press(reply(StringTable.get(77)), "OK");

        // subscribe: refused while the request waits for its reply
        Phone.choose(Phone.await(MainMenu.class), "Subscribe");
        Phone.press(Phone.await(SubscribeScreen.class), "Send");
        Phone.alert(StringTable.get(19));
        // The send ending is not the reply arriving: the service answers 3 s later, so the second
        // Subscribe meets a request still waiting.
        while (SmsSender.isBusy()) {
            Thread.sleep(20);
        }
        Phone.choose(Phone.await(MainMenu.class), "Subscribe");
        Phone.alert(StringTable.get(26));

        // the reply ends the timeout, is stored and shown; one more reply queues behind it
        ResultForm first = reply(StringTable.get(76));
        assertEquals(-1, SettingsManager.getInstance().getTimeoutStarted());
        PhoneNetwork.deliver("sms://+15550100000", Service.reply('P', 'O', Long.parseLong(Phone.IMEI), (short) 200));
        // This gives the second reply time to arrive; the first form must stay in front of it.
        Thread.sleep(500);
        assertTrue(Phone.current() == first);
        Phone.press(first, "OK");
        Phone.awaitOther(first);
        Phone.press(reply(StringTable.get(78)), "OK");
        // Three stored replies: the unsubscribe failure, the subscribe reply and the queued one.
        // The message that was no reply is not counted.
        assertEquals("Messages (3)", ((List) Phone.await(MainMenu.class)).getString(0));
        assertEquals(3, ReplyStore.getInstance().getCount());
    }
}
