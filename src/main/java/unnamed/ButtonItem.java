package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ButtonItem extends MenuItem {

	public TextBlock label;
	
	public GameState screen;
	
	public ButtonItem(String nm, int x2, int y2, int width, int height) {
		name = nm;
		text = nm;
		value = nm;

		label = new TextBlock(
				text, 
				x2, 
				y2, 
				width, 
				height);
		
		label.transparent = true;
		// The label is built with the name, so a button shows its name until setText changes it.
		label.setText(text);
		
		x = x2;
		y = y2;
		this.width = width;
		this.height = height;
		
		this.focusable = true;
	}
	
	public final void setText(String str) {
		text = str;
                super.setText(text);
		
		label.setText(text);
	}
        
        public final void setFontSize(int fontSize2) {
        	fontSize = (byte)fontSize2;
        	this.label.setFontSize(fontSize2);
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
