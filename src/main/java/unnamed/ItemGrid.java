/*
 * Lays out a rows-by-columns grid of transparent, label-less ButtonItems above a bottom strip that
 * holds an ItemList of descriptions. The constructor and setText both rebuild everything through
 * buildGrid, with setText reading the sizes back from a comma-terminated string. draw copies the
 * grid's colors and flags to the buttons and the list, redraws the selected button with the grid's
 * decoration and paints the list last. activate needs handler and screen set first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemGrid extends MenuItem {
    public ItemList descriptionList;
    private int listHeight;
    private int cellWidth;
    private int cellHeight;
    
    public GameState screen;
	
    public ItemGrid(
    		String name, 
    		int x, 
    		int y, 
    		int w, 
    		int h, 
    		int rows, 
    		int columns, 
    		int listHeight) {
    	
    		this.name = name;
    		// Kept as "rows,columns,listHeight," so setText can parse it back; 2 rows, 3 columns
    		// and a 40-pixel strip give "2,3,40,".
    		text = "" +rows+ "," +columns+ "," +listHeight+ ",";
    		
    		this.x = x;
    		this.y = y;
    		width = w;
    		height = h;
    		
    		focusable = true;
        
        
        buildGrid(rows, columns, listHeight);
    }
    
    private void buildGrid(int rows, int columns, int listHeight) {
    	gridCols = (byte)columns;
    	gridRows = (byte)rows;
    	
    	cellWidth = width / gridCols;
    	
    	this.listHeight = listHeight;
    	// Cells share the height left above the strip: height 200, listHeight 60 and 2 rows give
    	// 70-pixel cells. Rows and columns must be nonzero.
    	cellHeight = (height - listHeight) / gridRows;
    	
    	items = new MenuItem[128];
    	itemCount = 0;
    	indexCounter = 0;
        
    	// build grid of buttons
        for(int i=0; i<rows*columns; i++) {
        	String label = "item"+i;
        	
        	if(itemCount > maxItems-1) {
    			System.out.println("Item index too large.");
    			continue;
    		}
    		
    		// Create new array for MenuItem[]
    		if(itemCount == 0) {
    			// The array is regrown to exactly itemCount+1 slots on every pass, with earlier
    			// buttons copied over through a temporary array, so after the loop its length
    			// matches the button count.
    			this.items = new MenuItem[itemCount + 1];
    		}
    		else { // itemCount > 0
    			MenuItem[] oldItems = new MenuItem[itemCount + 1];
    			
    			
    			System.arraycopy(
    					this.items,
    					0,
    					oldItems,
    					0,
    					itemCount
    				);
    			
    			this.items = new MenuItem[itemCount + 1];
    			
    			System.arraycopy(
    					oldItems,
    					0,
    					this.items,
    					0,
    					itemCount
    				);
    		}
    		
    		// Buttons fill row by row: with 3 columns, button 4 lands in column 1 of row 1, one
    		// cell right of and one cell below the grid origin.
    		items[itemCount] = new ButtonItem(
    				label, 
    				x + cellWidth * (itemCount % gridCols), 
    				y + cellHeight * (itemCount / gridCols),
    				cellWidth,
    				cellHeight
    			);
    		
    		items[itemCount].showScrollBar = false;
    		items[itemCount].setText("");
    		items[itemCount].transparent = true;
    		
    		if(items[itemCount].focusable)
    			items[itemCount].itemIndex = indexCounter++;
    		
    		itemCount++;
    	}
        
        // The description list fills the strip of listHeight pixels below the buttons.
        descriptionList = new ItemList(
        		"tb", 
        		"hp:+50,3s,", 
        		x, 
        		y+height-this.listHeight,
        		width, 
        		this.listHeight);
    	
    	descriptionList.showScrollBar = false;
    	descriptionList.setTextColor(0x00FFFFFF);
    	descriptionList.transparent = true;
    }
    
    public final void setText(String fields) {
    	text = fields;
    	int startPtr = 0;
    	
    	int fieldIndex = 0;
    	
    	// Field 0 sets rows, field 1 sets columns and every later field sets listHeight; text
    	// after the last comma is ignored.
    	for(int i=0; i<fields.length(); i++) {
    		if(fields.charAt(i) == ',') {
    			String valueString = fields.substring(startPtr, i);
    			
    			switch(fieldIndex) {
    			case 0:
    				gridRows = (byte)Integer.parseInt(valueString);
    				break;
    			
    			case 1:
    				gridCols = (byte)Integer.parseInt(valueString);
    				break;
    			
    			default:
    				listHeight = Integer.parseInt(valueString);
    				break;
    			}
    			
    			startPtr = i+1;
    			fieldIndex++;
    		}
    	}
    	
    	buildGrid(gridRows, gridCols, listHeight);
    }
    
    public final void setActionHandler(ActionHandler actionHandler) {
		handler = actionHandler;
		setState(2);
	}

	public final void activate() {
		handler.onSelect(2);
		// Shows the grid's value with the selected button's value appended, such as "item4" when
		// button 4 is selected.
		screen.showText(value+items[selected].value);
		finish();
	}
	
	

	public final void draw(Graphics g, int x_offset, int y_offset) {
		super.drawBackground(g, x_offset, y_offset);

		for (int i=0; i<itemCount; i++) { // buttons first
			// Attributes are copied after each button is drawn, so a change to the grid's settings
			// reaches the buttons on the following frame.
			items[i].draw(g, x_offset, y_offset);
			
			items[i].showScrollBar = showScrollBar;
			items[i].transparent = transparent;
			
			items[i].setBorderColor(borderColor);
			items[i].focusColor = focusColor;
			
			items[i].fillColor = fillColor;
			
			items[i].alignment = alignment;
			
			items[i].setTextColor(textColor);
		}
		
		{
		// refreshing items attributes
		descriptionList.showScrollBar = showScrollBar;
		descriptionList.transparent = transparent;
		
		descriptionList.setBorderColor(borderColor);
		descriptionList.focusColor = focusColor;
		
		descriptionList.fillColor = fillColor;
		
		descriptionList.alignment = alignment;
		
		descriptionList.setTextColor(textColor);
		}
		
		
		items[selected].setState(decoration);
		items[selected].draw(g, x_offset, y_offset);
		
		// descriptionList is painted on top of the buttons
		descriptionList.draw(g, x_offset, y_offset);
		
		super.drawOverlay(g, x_offset, y_offset);
	}
}
