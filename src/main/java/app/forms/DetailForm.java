/*
 * Builds a read-only form from a PromotionContent, showing its image (if one loads from the link)
 * centred above its text (if any).
 */
package app.forms;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import app.core.PromotionContent;
import app.core.Util;
import app.text.StringTable;

/**
 * Detail form.
 */
public final class DetailForm extends Form {

	/**
	 * Constructor.
	 * 
	 * @param content
	 *            PromotionContent
	 */
	public DetailForm(PromotionContent content) {
		super(StringTable.get(82));
		this.deleteAll();
		Image image = null;

		// Without a link no image is loaded; if loadImage gives null, the image item is skipped as
		// well.
		if (content.getLink() != null) {
			image = Util.loadImage(content.getLink());
		}

		if (image != null) {
			ImageItem item = new ImageItem(null, image, Item.LAYOUT_CENTER, null);
			// LAYOUT_NEWLINE_AFTER puts the text item on the line below the image.
			item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_CENTER);
			this.append(item);

		}

		String text = content.getText();

		if (text != null) {
			StringItem item = new StringItem(null, text);
			item.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER);
			this.append(item);
		}
	}
}
