package control;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import app.forms.DetailForm;
import app.forms.MainMenu;
import app.forms.OptionAlert;
import app.forms.PasswordEditor;
import app.forms.PasswordForm;
import app.forms.ResultForm;
import app.forms.RetryAlert;
import app.forms.RetryScreen;
import app.forms.SecurityMenu;
import app.text.StringTable;

/** Where the disclaimer list matches the network: RetryScreen, PasswordForm and SecurityMenu with the number editor. */
public class RetryScreenTest {

    private static String text(javax.microedition.lcdui.Form form) {
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    public void disclaimerScreensAndNumber() throws Exception {
        // This is the predefined-collections file, where the promotion list for the platform is
        // read.
        Phone.file("C:/predefjava/predefcollections/mynokia.properties", "Promotion-List-MicroEmulator-2.0: 244,text10,\n");
        // 244 covers the network 24491 that Phone sets by default.
        Phone.start("Disclaimer-Activation-List: 262;244,05,91", "Promotion-Duration: 3000");

        // the promotion for the platform, then the prompt
        DetailForm promotion = Phone.await(DetailForm.class);
        assertEquals(StringTable.get(60), ((StringItem) promotion.get(0)).getText());
        RetryScreen prompt = Phone.await(RetryScreen.class);
        // With no number saved, the screens show 1004.
        assertEquals(StringTable.get(35, new String[] {"1004"}), text(prompt));
        Phone.press(prompt, StringTable.get(96));
        Phone.alert(StringTable.get(19));
        Phone.awaitEnd();

        // the reply starts the MIDlet again; then a manual start: its Subscribe row opens PasswordForm
        Phone.press(Phone.await(ResultForm.class), StringTable.get(96));
        Phone.awaitEnd();
        Phone.restart();
        MainMenu menu = Phone.await(MainMenu.class);
        Phone.choose(menu, StringTable.get(52));
        PasswordForm form = Phone.await(PasswordForm.class);

        // the editor saves a number, which the form then shows
        Phone.press(form, StringTable.get(32));
        PasswordEditor editor = Phone.await(PasswordEditor.class);
        TextField field = (TextField) editor.get(0);
        field.setString("5550");
        // setString does not notify the form's ItemStateListener, so the change is reported by
        // hand.
        editor.itemStateChanged(field);
        Phone.press(editor, StringTable.get(31));
        Phone.alert(StringTable.get(29));
        assertEquals("5550", SettingsManager.getInstance().getServiceNumber());
        assertEquals(StringTable.get(35, new String[] {"5550"}), text(form));

        // a number unlike the service number: RetryAlert, then OptionAlert, whose Yes clears it
        Phone.press(form, StringTable.get(37));
        Alert retry = Phone.alert(StringTable.get(28));
        assertEquals(RetryAlert.class, retry.getClass());
        Phone.press(retry, Alert.DISMISS_COMMAND);
        Alert option = Phone.alert(StringTable.get(27));
        assertEquals(OptionAlert.class, option.getClass());
        Phone.press(option, StringTable.get(100));
        Phone.alert(StringTable.get(30));
        // Yes clears the number to empty, and the form falls back to 1004.
        assertEquals("", SettingsManager.getInstance().getServiceNumber());
        assertEquals(StringTable.get(35, new String[] {"1004"}), text(form));

        // the Unsubscribe row opens SecurityMenu; clear asks nothing
        Phone.press(form, StringTable.get(89));
        Phone.choose(Phone.await(MainMenu.class), StringTable.get(56));
        SecurityMenu security = Phone.await(SecurityMenu.class);
        assertEquals(StringTable.get(36, new String[] {"1004"}), text(security));
        Phone.press(security, StringTable.get(33));
        Phone.alert(StringTable.get(30));

        // the exit command ends the MIDlet
        Phone.press(security, StringTable.get(89));
        Phone.press(Phone.await(MainMenu.class), StringTable.get(91));
        Phone.awaitEnd();
    }
}
