/*
 * Focusable menu item that draws its text through an inner transparent TextBlock covering the same
 * rectangle, passing on its text and font size, and its text color at each draw. activate shows
 * the item's value on screen, then calls the handler with code 2 and finish, so screen and a
 * handler must be set beforehand.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ButtonItem extends MenuItem {

	public TextBlock label;
	
	public GameState screen;
	
	public ButtonItem(String name, int x, int y, int width, int height) {
		this.name = name;
		text = name;
		value = name;

		label = new TextBlock(
				text, 
				x, 
				y, 
				width, 
				height);
		
		label.transparent = true;
		label.setText(text);
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		this.focusable = true;
	}
	
	public final void setText(String str) {
		text = str;
                super.setText(text);
		
		label.setText(text);
	}
        
        public final void setFontSize(int size) {
        	fontSize = (byte)size;
        	this.label.setFontSize(size);
        }
	
	public final void setActionHandler(ActionHandler actionHandler) {
		handler = actionHandler;
		setState(2);
	}

	public final void activate() {
		screen.showText(value);
		handler.onSelect(2);
		finish();
	}
	
	public final void draw(Graphics g, int x_offset, int y_offset) {
		super.drawBackground(g, x_offset, y_offset);
		
		label.setTextColor(textColor);
		label.draw(g, x_offset, y_offset);
		
		super.drawOverlay(g, x_offset, y_offset);
	}
}
