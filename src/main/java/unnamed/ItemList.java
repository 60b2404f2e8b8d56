/*
 * Shows a scrolling list built from comma-separated text: each comma-terminated field is wrapped
 * by wrapText to the list width, and every wrapped line becomes its own transparent TextBlock.
 * draw keeps the selected entry inside a window of visibleRows rows, paints only that window and
 * can add a proportional scroll bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemList extends MenuItem {
	private int paintCount = 0;
	
    public int visibleRows = 0;
    private int scrollBarWidth = MenuItem.padding;
    
    private int firstVisible = 0;
    private int lastVisible = 0;
    
    public ItemList(String name, String text, int x, int y, int w, int h) {
		this.name = name;
		this.text = text;
        this.x = x;
        this.y = y;
        width = w;
        height = h;
        
        // With height 100, padding 4 and lineHeight 16 this gives (100-8)/20 = 4 rows.
        visibleRows = ( height - 2*padding ) / ( lineHeight + padding );
        
        splitItems(text);
        
        focusable = true;
}
	
	/**
	 * Returns false once maxItems entries exist; splitItems ignores the result, so surplus lines
	 * are dropped.
	 */
	private boolean addItem(String st) {
		if(itemCount > maxItems-1) {
			System.out.println("Item index too large.");
			return false;
		}
		
		items[itemCount] = new TextBlock(st, x + padding/2, y, width-padding-scrollBarWidth, (lineHeight+padding));
		items[itemCount].showScrollBar = false;
		items[itemCount].transparent = true;
		
		items[itemCount].setText(st);
		items[itemCount].setFontSize(fontSize);
		items[itemCount].setBorderColor(borderColor);
		items[itemCount].focusColor = focusColor;
		items[itemCount].fillColor = fillColor;
		items[itemCount].alignment = alignment;
		items[itemCount].setTextColor(textColor);
		
		items[itemCount].focusable = true;
		
		if(items[itemCount].focusable)
			items[itemCount].itemIndex = indexCounter++;
		itemCount++;
		
		gridRows = itemCount;
		
		return true;
	}
	
    
	public final void setText(String fields) {
		// splitItems drops text after the last comma, so the trailing comma keeps the final field.
		if(!fields.endsWith(","))
			fields += ",";
		
		super.setText(fields);
		
		text = fields;
		splitItems(fields);
	}

    public final void setFontSize(int size) {
    	fontSize = (byte)size;
    	
    	for(int i=0; i<itemCount; i++)
    		items[i].setFontSize(fontSize);
    }
	
	// Splits the comma separated fields into wrapped list items
	private void splitItems(String fields) {
		int i, startPtr;
		int count = 0;
		
		// Each split starts from an empty list and restarts focus indices at 0.
		items = new MenuItem[128];
		itemCount = 0;
		indexCounter = 0;
		
		for(i=startPtr=0; i<fields.length(); i++) {
			if(fields.charAt(i) == ',') {
				String[] item = wrapText(fields.substring(startPtr, i), font, width-16);
				
				for (int j = 0; j < item.length; j++) {
					addItem(item[j]);
				}
				
				startPtr = i+1;
			}
		}
	}

	public final void onFocusLost() {

	}
	
	public final void setActionHandler(ActionHandler actionHandler) {
		handler = actionHandler;
		setState(2);
	}

	public final void activate() {
		handler.onSelect(2);
		finish();
	}
	
	public final void draw(Graphics g, int x_offset, int y_offset) {
		paintCount++;
	super.drawBackground(g, x_offset, y_offset);
	
	// / 根据 decoration 的值选择是 画矩形框框 还是 填充色fillColor
	switch (decoration) {
	// Decoration 1 outlines the list one pixel outside its bounds; decoration 2 fills it with
	// fillColor unless transparent.
	case 1:
	    g.setColor(focusColor);
	    g.drawRect(x + x_offset - 1, y + y_offset - 1, width + 2,
		    height + 2);
	    break;
	case 2:
	    if (!transparent) {
		/* 选中填充颜色 */
		g.setColor(fillColor);
		g.fillRect(x + x_offset, y + y_offset, width, height);
	    }
	    break;
	}
	
	/* Calculate first and last visible item index */
	
	if(selected > firstVisible + visibleRows-1)
		firstVisible = selected+1 - visibleRows;
	else if(selected < firstVisible)
		firstVisible = selected;
	
	// The window moves only as far as needed to keep selected in view: with 4 visible rows,
	// firstVisible 0 and selected 6, firstVisible becomes 3 and rows 3 to 6 are drawn.
	lastVisible = firstVisible + visibleRows;
	
	if(lastVisible > itemCount)
		lastVisible = itemCount;
	
	for(int i=firstVisible; i<lastVisible; i++)
	{
		items[i].alignment = alignment;
		
		items[i].draw(g, x_offset, y_offset+padding/2+(i-firstVisible)*items[i].height);
	}
	
	if(showScrollBar) {
	    g.setColor(borderColor);
	    
	    g.drawRect(
	    	x + x_offset + width - scrollBarWidth - 1, 
	        y + y_offset, 
	        scrollBarWidth + 1, 
	        height);
	    
	    // Thumb position and length are the window's share of itemCount scaled to height-3: 10
	    // items, height 103 and rows 3 to 6 give a thumb 32 pixels down and 40 long. itemCount
	    // must be nonzero here.
	    g.fillRect(
	        x + x_offset + width - scrollBarWidth + 1, 
	        y + y_offset + 2 + firstVisible * (height - 3) / itemCount,
	        scrollBarWidth - 2, 
	        (lastVisible - firstVisible) * (height - 3) / itemCount);
	    
	    g.setColor(borderColor);
	    g.drawRect(x + x_offset, y + y_offset, width, height);
	}
	
	return;
	}
}
