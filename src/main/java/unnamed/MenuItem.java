package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base widget. States (mode and decoration): 0 idle, 1 focused (a group passes keys to its
 * focused child), 2 active (the item handles the keys itself).
 * Groups use items/count/focus/selectIndex; lists and grids use items/itemCount/selected.
 */
public class MenuItem {
   // Key bits as in KeyState: fire 1<<0, up 1<<1, down 1<<2, left 1<<3, right 1<<4, LSOFT 32, RSOFT 64.
   public static int padding = 4;

   public String name;
   public String text;
   public String caption;
   public String value;
   public String prefix = "";

   public int x;
   public int y;
   public int width;
   public int height;

   public MenuItem[] items;
   public int count;
   public int itemCount;
   public int maxItems = 128;
   public int serial;
   public int selectIndex = -1;
   public int selectableCount;
   public int itemIndex = -1;
   public int indexCounter;
   public int gridRows;
   public int gridCols = 1;

   public int focus;
   public int selected;
   public int mode;
   public int decoration;

   public boolean selectable;
   public boolean focusable;
   public boolean transparent;
   public boolean showScrollBar = true;

   public int color = 0x000000;
   public int textColor = 0xFFFFFF;
   public int borderColor = 0xFFFFFF;
   public int focusColor = 0xFFFF00;
   public int fillColor = 0x404080;
   public int border;
   public int alignment = Graphics.LEFT;

   public byte fontSize = Font.SIZE_MEDIUM;
   public Font font = Font.getDefaultFont();
   public int lineHeight = 20;

   public ActionHandler listener;
   public ActionHandler handler;

   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipHeight;

   public void setState(int state) {
      this.mode = state;
      this.decoration = state;
   }

   public void setText(String str) {
      this.text = str;
   }

   public void setFontSize(int size) {
      this.fontSize = (byte)size;
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
   }

   public void setTextColor(int c) {
      this.textColor = c;
      // Only the first itemCount children are recoloured, the list and grid children.
      for (int i = 0; i < this.itemCount; ++i) {
         this.items[i].setTextColor(c);
      }
   }

   public void setBorderColor(int c) {
      this.borderColor = c;
      for (int i = 0; i < this.itemCount; ++i) {
         this.items[i].setBorderColor(c);
      }
   }

   /**
    * Splits str into lines no wider than width pixels in font, breaking between characters.
    * An empty string gives one empty line.
    */
   public static String[] wrapText(String str, Font font, int width) {
      // One slot per character is the most lines a string can give, and the extra slot holds the
      // single empty line for "".
      String[] lines = new String[str.length() + 1];
      int n = 0;
      int start = 0;
      while (start < str.length()) {
         // Every line takes at least one character, even one wider than width, so start always
         // advances and the loop ends.
         int end = start + 1;
         // The line grows while the next character still fits: with 4 px characters and width 10,
         // "abcdef" gives "ab", "cd", "ef".
         while (end < str.length() && font.substringWidth(str, start, end + 1 - start) <= width) {
            ++end;
         }
         lines[n++] = str.substring(start, end);
         start = end;
      }

      if (n == 0) {
         lines[n++] = "";
      }

      String[] result = new String[n];
      System.arraycopy(lines, 0, result, 0, n);
      return result;
   }

   /**
    * Returns the index in items of the selectable item whose selectIndex is focus, or -1.
    */
   public int findEnabled(int focus) {
      // Only items[0..count) are searched, and the first match wins.
      for (int i = 0; i < this.count; ++i) {
         if (this.items[i].selectable && this.items[i].selectIndex == focus) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Fire activates the item. The arrows move selected in a list or grid (up and down by
    * gridCols), or the focus through a group's selectable items; moves past either end are ignored.
    */
   public void keyPressed(int key) {
      int step;
      switch(key) {
      case 1:
         this.activate();
         return;
      case 2:
         step = -this.gridCols;
         break;
      case 4:
         step = this.gridCols;
         break;
      case 8:
         step = -1;
         break;
      case 16:
         step = 1;
         break;
      default:
         return;
      }

      // A non-zero itemCount selects list or grid movement; otherwise the item moves focus as a
      // group.
      if (this.itemCount > 0) {
         int pos = this.selected + step;
         // There is no wrap, but left and right cross rows: with gridCols 3, left from 3 goes to
         // 2.
         if (pos >= 0 && pos < this.itemCount) {
            // The old child goes idle before the new one is focused, so at most one child shows
            // focus.
            this.items[this.selected].setState(0);
            this.selected = pos;
            this.items[pos].setState(1);
         }
      } else {
         // In a group, focus is a selectIndex in 0..selectableCount-1, not an index into items.
         int pos = this.focus + step;
         if (pos >= 0 && pos < this.selectableCount) {
            // The old child is looked up before focus changes; with no match (-1) nothing is
            // reset.
            int index = this.findEnabled(this.focus);
            if (index > -1) {
               this.items[index].setState(0);
            }

            this.focus = pos;
            this.enter();
         }
      }
   }

   /**
    * Called while the item is current: marks its focused child as focused if it is idle.
    */
   public void enter() {
      int index = this.findEnabled(this.focus);
      // A child that is already active (2) keeps its state.
      if (index > -1 && this.items[index].mode == 0) {
         this.items[index].setState(1);
      }
   }

   /**
    * Ends the item's turn: it stays focused and control goes back to its listener.
    */
   public void finish() {
      this.setState(1);
      if (this.listener != null) {
         // The item is set to focused before the listener runs, so the listener sees that state.
         this.listener.onSelect(2);
      }
   }

   /**
    * Takes the focus off the children so that keys pass to the one that is given control next.
    */
   public void clearFocus() {
      for (int i = 0; i < this.count; ++i) {
         this.items[i].setState(0);
      }

      // All children go idle first, then the item itself becomes focused.
      this.setState(1);
   }

   public void setListener(ActionHandler handler) {
      this.listener = handler;
      // With a listener set, the item becomes active and handles keys itself.
      this.setState(2);
   }

   public void activate() {
      this.finish();
   }

   /**
    * Clips drawing to the item's rectangle until drawEnd.
    */
   public void drawBegin(Graphics g, int dx, int dy) {
      this.clipX = g.getClipX();
      this.clipY = g.getClipY();
      this.clipWidth = g.getClipWidth();
      this.clipHeight = g.getClipHeight();
      // drawRect covers width + 1 by height + 1 pixels, so the clip adds one to keep the right and
      // bottom border edges.
      g.clipRect(this.x + dx, this.y + dy, this.width + 1, this.height + 1);
   }

   /**
    * Restores the clip saved by drawBegin and draws the border and focus frame.
    */
   public void drawEnd(Graphics g, int dx, int dy) {
      // The clip is restored before drawOverlay because the focus frame lies one pixel outside the
      // item's clip.
      g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      this.drawOverlay(g, dx, dy);
   }

   /**
    * Fills the rectangle with color, or fillColor when active, unless transparent.
    */
   public void drawBackground(Graphics g, int dx, int dy) {
      if (!this.transparent) {
         g.setColor(this.decoration == 2 ? this.fillColor : this.color);
         g.fillRect(this.x + dx, this.y + dy, this.width, this.height);
      }
   }

   /**
    * Draws (border + 1) / 2 nested frames in borderColor, and a focusColor frame just outside the
    * rectangle when the item is focused or active.
    */
   public void drawOverlay(Graphics g, int dx, int dy) {
      g.setColor(this.borderColor);
      // border 3 gives 2 frames and border 0 gives none, each frame 1 px inside the last.
      for (int i = 0; i < (this.border + 1) >> 1; ++i) {
         g.drawRect(this.x + dx + i, this.y + dy + i, this.width - 2 * i, this.height - 2 * i);
      }

      if (this.decoration != 0) {
         g.setColor(this.focusColor);
         g.drawRect(this.x + dx - 1, this.y + dy - 1, this.width + 2, this.height + 2);
      }
   }

   public void draw(Graphics g, int dx, int dy) {
      this.drawBackground(g, dx, dy);
      this.drawOverlay(g, dx, dy);
   }
}
