package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import app.forms.ErrorAlert;
import app.forms.ResultForm;
import app.forms.SplashCanvas;
import app.forms.SubscribeScreen;
import app.reply.ReplyStore;
import app.text.StringTable;
import network.PhoneNetwork;
import network.Service;

/** The first-start prompt: remind later, then no thanks; a reply that waits starts the MIDlet in mode 2. */
public class FirstStartTest {

    @Test
    public void promptRemindDeclineAndWaitingReply() throws Exception {
        // first start, the country rules met: the splash, then the prompt in mode 1
        Phone.start("Display-Splash-Screen: true", "Remind-Duration: 60000");
        Phone.await(SplashCanvas.class);
        SubscribeScreen prompt = Phone.await(SubscribeScreen.class);
        assertEquals(1, SettingsManager.getInstance().getAutostartState());
        assertEquals(1, SettingsManager.getInstance().getAutostartCounter());

        // remind later: the alarm at now + Remind-Duration, state 2, and the alert ends the MIDlet
        long now = System.currentTimeMillis();
        Phone.press(prompt, StringTable.get(42));
        Alert reminded = Phone.alert(StringTable.get(11));
        assertTrue(reminded instanceof ErrorAlert);
        assertEquals(2, SettingsManager.getInstance().getAutostartState());
        Phone.awaitEnd();
        // registerAlarm returns the alarm set before, which is how the MIDlet's alarm is read; the
        // 0 replaces it.
        long alarm = PushRegistry.registerAlarm("control.MyNokiaMIDlet", 0);
        // This allows five seconds between reading now and the MIDlet registering its alarm.
        assertTrue("alarm " + (alarm - now), alarm >= now + 60000 && alarm < now + 65000);

        // the reminder is due: the prompt in mode 2, whose "no thanks" records state 3 and ends the MIDlet
        Phone.restart();
        prompt = Phone.await(SubscribeScreen.class);
        assertEquals(2, SettingsManager.getInstance().getAutostartCounter());
        Phone.press(prompt, StringTable.get(41));
        assertEquals(3, SettingsManager.getInstance().getAutostartState());
        Phone.awaitEnd();

        // a reply reaches the phone while the MIDlet is not running: the push registry starts it,
        // and the reply shows over the main menu in mode 2, whose OK ends the MIDlet
        PhoneNetwork.deliver("sms://1004", Service.reply('P', 'I', Long.parseLong(Phone.IMEI), (short) 200));
        ResultForm result = Phone.await(ResultForm.class);
        assertEquals(StringTable.get(76), ((StringItem) result.get(0)).getText());
        assertEquals(1, ReplyStore.getInstance().getCount());
        Phone.press(result, StringTable.get(96));
        Phone.awaitEnd();
    }
}
