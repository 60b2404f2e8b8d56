/*
 * Full-screen promotional carousel that cycles through three entries, each with a large image,
 * caption lines and a download resource id. A background thread requests a repaint about every 33
 * ms. Each paint advances a progress bar and moves to the next entry when the bar fills, then
 * draws the image, captions, side and position images, a scrolling notice and two softkey labels.
 * Keys move or jump the selection, open a download request for the selected entry, or stop the
 * thread and return to GameState.mainScreen. init must run before start.
 */
package unnamed;

import game.QCSMIDlet;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas implements Runnable {
	/* Object properties */
	public int screenWidth = 240;
	public int screenHeight = 320;
	
	/**
	 * Read by the repaint thread and by paint; once set, run ends and paint draws nothing.
	 */
	private volatile boolean stopped = false;
	
	private long lastFrameTime;
	
	private Thread animThread;
        
    public int menuType;
    public int leftKey;
    public int rightKey;
    public int lastKey;
    public int animProgress = 0;
    /**
     * animProgress grows by itemCount-1 per paint, so with itemCount 3 it reaches 120 after 60
     * paints, roughly two seconds at one paint per 33 ms.
     */
    public int animLimit = 120;
    /**
     * The drawn bar length is animProgress*108/120, for example 54 pixels at progress 60.
     */
    public int progressBarWidth = 108;
    /**
     * Cycles 0 to 3 per paint; in frames 2 and 3 the side images are drawn 2 pixels further out.
     */
    public int frameIndex = 0;
        
    private int transitionStep = 0;
        
    /**
     * Used by drawWrappedText: slot 1 is the current scroll offset in pixels, and slot 2 plus 1 is
     * added to it after each scrolled draw.
     */
    public int[] scrollState = {0, 0, 0, 0};
    public QCSMIDlet midlet;
    public int selectedIndex = 0;
    /**
     * The auto-advance in paint wraps at itemCount, while handleKey wraps at the fixed indices 0
     * and 2.
     */
    public int itemCount = 3;
    public Image[] images;
    public Image[] moreImages;
    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public String noticeText = "温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认！";
    
    public String[][] itemLabels;
    
    public String[] resourceIds;
    private int keyUp = -1;
    private int keyDown = -2;
    private int keyLeft = -3;
    private int keyRight = -4;
    
    /**
     * Slot 1 is the baseline y for the side images, dots and progress bar, and the lower limit of
     * the notice area.
     */
    public int[] layoutY = { 0, 224+26 };
    
    public String brand = "Nokia";
    public String model = "N73";
    
	/**
	 * Loads the two images drawTransition alternates between; a failed load leaves that slot null
	 * and only prints the error.
	 */
	public MenuCanvas() {				
		setFullScreenMode(true);
	
		moreImages = new Image[2];
		
		for(int i=0; i<moreImages.length; i++)
		{
			try {
				
				moreImages[i] = Image.createImage("/QQres/more/"+i+".png");
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	
	/**
	 * paint and handleKey read the images, captions and resource ids stored here.
	 */
	public final void init(
			QCSMIDlet midlet, 
			int leftKey, 
			int rightKey, 
			int menuType, 
			String[][] itemLabels, 
			String[] resourceIds) {
		this.midlet = midlet;
		this.leftKey = leftKey;
		this.rightKey = rightKey;
		this.menuType = menuType;
		this.itemLabels = itemLabels;
		this.resourceIds = resourceIds;
		
		this.images = loadImages();
	}
	
	
	public final void start() {
		animThread = new Thread(this);
		animThread.start();
		Display.getDisplay(midlet).setCurrent(this);
	}
	
	
	
	
	
	/**
	 * Requests a repaint, then sleeps whatever remains of a 33 ms frame, for example 23 ms if 10
	 * ms have passed, or 0 once the frame is overrun. Exceptions are printed and the loop goes on
	 * until stopped is set.
	 */
	public final void run() {
		while(!stopped) {
			try {
			
				lastFrameTime = System.currentTimeMillis();
			
				repaint();
				
				Thread.sleep(33 > System.currentTimeMillis() - lastFrameTime
						? 33-(System.currentTimeMillis() - lastFrameTime)
						: 0);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	public final void keyPressed(int code) {
		lastKey = code;
		handleKey();
	}
	
	public final void keyReleased(int code) {
		lastKey = 0;
	}
	
	
	/**
	 * Loads twelve images: 0 to 2 from per-entry folders and 3 to 11 from one shared folder. An
	 * exception stops loading, so later slots stay null, and the partly filled array is still
	 * returned.
	 */
	private static Image[] loadImages() {
		Image[] images = null;
		
		try {
			images = new Image[12];
			
			for(int i=0; i<images.length; i++)
			{
				if (i < 3) 
					images[i] = Image.createImage("/QQres/" + i + "/" + i + ".png");
				else 
					images[i] = Image.createImage("/QQres/recommend/"+ i + ".png");
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return images;
	}
	
	 public final void paint(Graphics g) {
	    	if (stopped)
	    		return;
	    	frameIndex++;
	    	if (frameIndex >= 4)
	    		frameIndex = 0;
	    	// Once progress reaches animLimit the selection moves on, wrapping from itemCount-1
	    	// back to 0, and the progress restarts.
	    	if (this.animProgress < this.animLimit)
	    		this.animProgress += this.itemCount - 1; 
	    	else if (this.animProgress >= this.animLimit) {
	    		if (this.selectedIndex < this.itemCount - 1) 
	    			this.selectedIndex++;
	    		else if (this.selectedIndex >= this.itemCount - 1) {
	    			this.selectedIndex = 0;
	    		}
	    		this.animProgress = 0;
	    	}
			    	g.setColor(0x00000000);
			        g.setClip(0, 0, screenWidth, screenHeight);
			        g.fillRect(0,0,screenWidth,screenHeight);
			        
			    	g.setColor(0x00FFFFFF);
			    	g.setFont(this.font);
			    	
			    	//画中间图片(彩色图标)
			       g.drawImage(this.images[this.selectedIndex], this.screenWidth -this.images[this.selectedIndex].getWidth() >> 1, 2, Graphics.TOP | Graphics.LEFT);
			       //画下边的文字
			    	for(int i=0;i<this.itemLabels[this.selectedIndex].length;i++) {
			    		// Captions start 5 pixels below the entry's image and step down 19 pixels
			    		// per line.
			    		g.drawString(this.itemLabels[this.selectedIndex][i], this.screenWidth >>1, this.images[this.selectedIndex].getHeight()+5+19*i, Graphics.TOP | Graphics.HCENTER);
			    		}
			    	//画左右两个箭头 切换图标的(左右两个箭头)
			    	if(this.frameIndex < 2){
			    		// Shift binds more loosely than subtraction, so this is (screenWidth -
			    		// width)/2, the left edge of image 5 when centred; images 3 and 4 sit 4
			    		// pixels outside its left and right edges.
			    		g.drawImage(this.images[3], (this.screenWidth -this.images[5].getWidth()>> 1) - 4, this.layoutY[1], Graphics.TOP | Graphics.RIGHT);
			    		g.drawImage(this.images[4], (this.screenWidth -this.images[5].getWidth()>> 1) + this.images[5].getWidth() + 4 , this.layoutY[1], Graphics.TOP | Graphics.LEFT);
			        }
			    	else {
			       		g.drawImage(this.images[3], (this.screenWidth -this.images[5].getWidth()>> 1) - 4-2, this.layoutY[1], Graphics.TOP | Graphics.RIGHT);
			       		g.drawImage(this.images[4], (this.screenWidth -this.images[5].getWidth()>> 1) + this.images[5].getWidth() + 4+2, this.layoutY[1], Graphics.TOP | Graphics.LEFT);
			       	}
			    	
			      //画三个小小点的  当前图标所在位置	  
			    	for(int i=0;i<3;i++) {
			       		// The three dot images are placed 41 pixels apart from that same left
			       		// edge, 5 pixels above the baseline; image 9+selectedIndex is then drawn
			       		// over the current dot.
			       		g.drawImage(this.images[6+i], (this.screenWidth-this.images[5].getWidth()) / 2 + i * 41, this.layoutY[1]-5, Graphics.TOP | Graphics.LEFT);
			       		}
			    		// 画三个点中被选中颜色的 (盖住上一行的三个点)
			       	g.drawImage(this.images[9+this.selectedIndex], (this.screenWidth-this.images[5].getWidth()) / 2 + this.selectedIndex * 41, this.layoutY[1]-5, Graphics.TOP | Graphics.LEFT);
			    
			      //画进度条 下面的　进度条
			       g.setColor(14614564);
			       g.fillRect(this.screenWidth - this.images[5].getWidth() >> 1, this.layoutY[1] + 28, this.animProgress * this.progressBarWidth / this.animLimit, 3);
			       g.drawImage(this.images[5], this.screenWidth - this.images[5].getWidth() >> 1, this.layoutY[1] + 25, Graphics.TOP | Graphics.LEFT);
			      // 计算文字坐标
			       int charsPerLine = (screenWidth - 10) / 19;
			       // Notice lines hold (240-10)/19 = 12 characters at the default width, and the
			       // notice box runs from just below the last caption line to 8 pixels above
			       // layoutY[1].
			       int textTop = this.images[this.selectedIndex].getHeight()+5+19*this.itemLabels[this.selectedIndex].length;
			     //画文字(注意事项) 在进度条 上面的红色文字(注意事项)
			       g.setColor(0x00FF0000);
			       //包装段落函数
			       this.drawWrappedText(this.noticeText, 2, textTop, screenWidth, layoutY[1]-textTop-8, charsPerLine, 0, this.scrollState, Graphics.TOP | Graphics.HCENTER, false, g);
			       //屏幕下边的 下边的按键文字
			       g.setFont(this.font);
	               g.setClip(0, 0, screenWidth,screenHeight);
	               g.setColor(0x00FFFFFF);
	               
	    		// Softkey labels follow menuType: type 0 puts the download label on the left and
	    		// exit on the right, and type 1 swaps them, matching the keys handleKey checks.
	    		if (this.menuType == 0) {
	    			g.drawString("免费下载", 2, screenHeight-2, Graphics.BOTTOM | Graphics.LEFT);
	    			//画右下角 “退出” 俩字
	    			g.drawString("退出", screenWidth-2, screenHeight-2, Graphics.BOTTOM | Graphics.RIGHT);
	    			return;
	    		}
	    		else if (this.menuType == 1) {
	    			g.drawString("退出", 2, screenHeight-2, Graphics.BOTTOM | Graphics.LEFT);
	    			g.drawString("免费下载", screenWidth-2, screenHeight-2, Graphics.BOTTOM | Graphics.RIGHT);
	    		
	    		}	    
	    }
	
	    /**
	     * Selection keys are checked first, and every one of them restarts the progress; the
	     * action keys are checked afterwards against leftKey and rightKey, whose roles depend on
	     * menuType.
	     */
	    private void handleKey() {
	    if (this.lastKey == this.keyUp || this.lastKey == this.keyLeft || this.lastKey == Canvas.KEY_NUM4)
	    {
	    	this.animProgress = 0;
	    	if (this.selectedIndex > 0)
	    		this.selectedIndex--;
	    	else
	    		this.selectedIndex = 2;
	    }
	    else if (this.lastKey == this.keyDown || this.lastKey == this.keyRight
	    || this.lastKey == Canvas.KEY_NUM6 || this.lastKey == Canvas.KEY_NUM7 || this.lastKey == Canvas.KEY_NUM8 || this.lastKey ==  Canvas.KEY_NUM9 || this.lastKey ==  Canvas.KEY_NUM0)
	    {
	    	this.animProgress = 0;
	    	if (this.selectedIndex < 2)
	    		this.selectedIndex++;
	    	else
	    		this.selectedIndex = 0;
	    }
	    else if (lastKey == Canvas.KEY_NUM1) {
	    	this.animProgress = 0;
	    	this.selectedIndex = 0;
	    }
	    else if (lastKey == Canvas.KEY_NUM2) {
	    	this.animProgress = 0;
	    	this.selectedIndex = 1;
	    }
	    else if (lastKey == Canvas.KEY_NUM3) {
	    	this.animProgress = 0;
	    	this.selectedIndex = 2;
	    }
	    	
	    if (menuType == 0) {
	    	// For menuType 0, the left softkey or key 5 opens the download request for the
	    	// selected entry through platformRequest; a connection failure is only printed.
	    	if (this.lastKey == this.leftKey || this.lastKey == Canvas.KEY_NUM5) {
	    		String url = "http://games.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId="
	    			+ this.resourceIds[this.selectedIndex] + "&chargeMethod=S&feeType=F&brand=" + this.brand + "&series=" + this.model + "";
	    			try {
	    				this.midlet.platformRequest(url);
	    			}
	    			catch (ConnectionNotFoundException e) {
	    				e.printStackTrace();
	    			}
	    	}
	    	else if (this.lastKey == this.rightKey) {
			    // Exit stops the repaint thread and releases the images; paint draws nothing once
			    // stopped.
			    stopped = true;
			    if (images!= null) {
		    		for (int i=0; i<images.length; i++)
		    			this.images[i] = null;
	    		}
	    		this.animProgress = 0;
	    		this.selectedIndex = 0;
	    			
	    		// Hands the display back to the game screen before notifying the menu listener and
	    		// clearing moreGamesShown.
	    		Display.getDisplay(midlet).setCurrent(GameState.mainScreen);
	    		midlet.canvas.menuListener.onMenuResult(this, lastKey);
	    		GameState.moreGamesShown = false;
	    	
	    		}
	    	}
	    	else if (menuType == 1) {
	    		if (this.lastKey == this.rightKey || this.lastKey == Canvas.KEY_NUM5) {
	    			String url = "http://games.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId="
	    				+ this.resourceIds[this.selectedIndex] + "&chargeMethod=S&feeType=F&brand=" + this.brand + "&series=" + this.model + "";
	    				try {
	    					this.midlet.platformRequest(url);
	    				}
	    				catch (ConnectionNotFoundException e) {
	    					e.printStackTrace();
	    				}	    		
	    		}
	    	else if (this.lastKey == this.leftKey) {
	    		stopped = true;
	    		if (images != null) {
	    			for (int i=0; i<images.length; i++)
	    				this.images[i] = null;
	    		}
	    			
	    		this.animProgress = 0;
	    		this.selectedIndex = 0;
	    			
	    		Display.getDisplay(midlet).setCurrent(GameState.mainScreen);
	    		midlet.canvas.menuListener.onMenuResult(this, lastKey);
	    	    GameState.moreGamesShown = false;
	    	}
	    }
	}
	      
	
	
	    // direction 0 anchors at the bottom right, 1 at the bottom left
	    public final void drawTransition(Graphics g, int direction) {
	    	int offs_x = 0;
	    	int alignment = 0;
	    	
	    	if(direction == 0) {
	    		offs_x = screenWidth;
	    	alignment = Graphics.BOTTOM|Graphics.RIGHT;
	    	}
	    	else if(direction == 1) {
	    		offs_x = 0;
	    	alignment = Graphics.BOTTOM|Graphics.LEFT;
	    	}
	    	
	    // Six-call cycle: steps 0 to 2 count up drawing moreImages[0] and jump to 6 on reaching 3,
	    // then steps 6 to 4 count down drawing moreImages[1] and reset to 0 on reaching 3, so each
	    // image shows for three calls in turn.
	    if(this.transitionStep < 3) {
	        this.transitionStep++;
	    	
	        g.drawImage(moreImages[0], 
	        		offs_x, 
	        		screenHeight,
	        		alignment);
	        
	        if(this.transitionStep == 3) {
	        	this.transitionStep = 6;
	        }
	    }
	    else if(this.transitionStep > 3) {
	    	this.transitionStep--;
	        g.drawImage(moreImages[1], 
	        		offs_x, 
	        		screenHeight,
	        		alignment);
	        
	        if(this.transitionStep == 3) {
	        	this.transitionStep = 0;
	        }
	    }
	    
	    
	}

	       /**
	        * Cuts text into fixed runs of charsPerLine characters, not at word boundaries, so 30
	        * characters at 12 per line give runs of 12, 12 and 6. Lines that fit the box are drawn
	        * in place; otherwise they scroll upward through the clipped box, and scrollState[1]
	        * advances on each call.
	        */
	       private void drawWrappedText(String text, int x, int y, int width, int height, int charsPerLine, int linePadding, int[] scrollState, int alignment, boolean centered, Graphics g) {
	    	String[] lines = new String[text.length() % charsPerLine == 0 ? text.length() / charsPerLine : text.length() / charsPerLine + 1];
	    	int startPtr = 0;//要显示的每一个字符串 开头字符在 前面字符串中的。index (游标)
	    	int i;
	    
	    	for(i=0; i<lines.length; i++) {
	    		if(charsPerLine > text.length() - startPtr)
	    			lines[i] = text.substring(startPtr, text.length());
	    		else
	    			lines[i] = text.substring(startPtr, startPtr+charsPerLine);
	    	
	    		startPtr += charsPerLine;
	    	}
	    
	    	// Content height counts 20 pixels plus linePadding per line, while lines are drawn 18
	    	// plus linePadding apart.
	    	int maxScroll = lines.length * (18 +linePadding + 2);
	    
	    	if(maxScroll - height >= 0) { // more than enough to fill a height length
	    	// Once the offset reaches content height plus box height, the text has left the top of
	    	// the box, so the scroll restarts from the bottom.
	    	if(scrollState[1] >= maxScroll + height)
	    		scrollState[1] = 0;
	    	}
	                g.setClip(x, y, width, height);
	                
	                for(i=0; i<lines.length; i++) {
	                	if(maxScroll < height) {
	                		// Centred mode shifts the block down by half the spare height,
	                		// counting 18 pixels per line; HCENTER anchors use the screen centre
	                		// rather than x.
	                		if(centered) {
	                			if(alignment == (Graphics.TOP | Graphics.HCENTER))
	                		    g.drawString(lines[i], screenWidth>>1, y + (height - lines.length*18)/2 + i*(18 +linePadding), alignment);
	                			else
	                		       g.drawString(lines[i], x, y + (height - lines.length*18)/2 + i*(18 +linePadding), alignment);
	                			}
	                		else {	                	
	                			if(alignment == (Graphics.TOP | Graphics.HCENTER))
	                	           g.drawString(lines[i], screenWidth>>1, y + i*(18 +linePadding), alignment);
	                                else	                	
	                				   g.drawString(lines[i], x, y + i*(18 +linePadding), alignment);
	                		}
	                	}
	                	else{
	                		// Scrolling lines start at the bottom edge of the box and move up by
	                		// the current offset.
	                		if(alignment == (Graphics.TOP | Graphics.HCENTER))
	                		    g.drawString(lines[i], screenWidth>>1, y + height - scrollState[1] + i*(18 +linePadding), alignment);
	                		else
	                	        g.drawString(lines[i], x, y + height - scrollState[1] + i*(18 +linePadding), alignment);
	                	}
	                }
	                
	                g.setClip(0, 0, screenWidth,screenHeight);
	        if(maxScroll - height < 0)
	        	return;

	        scrollState[1] += 1 + scrollState[2];
		
		
	}
	
}
