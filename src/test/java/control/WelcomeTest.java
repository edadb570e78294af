package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import app.core.DeviceInfo;
import app.forms.DetailForm;
import app.forms.WelcomeForm;
import app.text.StringTable;

/** The welcome screen, after the promotion that the device's reference model picks. */
public class WelcomeTest {

    @Test
    public void promotionThenWelcome() throws Exception {
        // The reference model comes from this content package file, as the assertion below shows.
        Phone.file("C:/predefgallery/phone/User Content Package 1.txt", "Version 1\nContent: package-7\nRM-999\n");
        Phone.file("C:/predefjava/predefcollections/mynokia.properties",
                "# read before the JAD\nEnable-Welcome-Screen: true\nAlternative-Welcome-Text-244: true\nPromotion-Duration: 3000\n");
        Phone.start("Welcome-Screen-Link-Activation-List: 244,91",
                "Promotion-List-RM-999: 244,text1,;24491,text3,/images/splash_screen.png");
        assertEquals("RM-999", DeviceInfo.getInstance().getReferenceModel());

        // the rule for the model and the network: image and text, for Promotion-Duration ms
        DetailForm promotion = Phone.await(DetailForm.class);
        assertTrue(promotion.get(0) instanceof ImageItem);
        assertEquals(StringTable.get(62), ((StringItem) promotion.get(1)).getText());

        // then the welcome screen in mode 1, with the alternative text for the MCC and the info link
        WelcomeForm welcome = Phone.await(WelcomeForm.class);
        assertEquals(StringTable.get(85), ((StringItem) welcome.get(1)).getText());
        assertEquals(StringTable.get(86), ((StringItem) welcome.get(2)).getText());
        // Item 3 is the info link. Pressing its default command opens a form in place of the
        // welcome screen.
        Phone.press(welcome.get(3));
        Form info = (Form) Phone.awaitOther(welcome);
        assertEquals(StringTable.get(44), info.getTitle());
        Phone.press(info, StringTable.get(88));
        Phone.await(WelcomeForm.class);

        Phone.press(welcome, StringTable.get(96));
        Phone.alert(StringTable.get(19));
        assertEquals(3, SettingsManager.getInstance().getAutostartState());
        Phone.awaitEnd();
    }
}
