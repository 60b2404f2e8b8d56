/*
 * A menu container that is itself a MenuItem. addItem appends children, giving each a serial
 * number and, if selectable, a selectIndex. In mode 1, keys and entry go to the focused enabled
 * child found by findEnabled(focus); in mode 2 they go to the group itself. Soft keys 32 and 64
 * are sent to softKeyHandler as prefix + "LSOFT" or "RSOFT". The group sets itself as the focused
 * child's listener, and its onSelect passes 2 on to its own listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuGroup extends MenuItem implements ActionHandler {
   public GameState softKeyHandler;
   public MenuGroup(String caption, int x, int y, int w, int h) {
      this.text = caption;
      this.caption = caption;
      this.x = x;
      this.y = y;
      this.width = w;
      this.height = h;
      // This array has room for maxItems, but the first addItem replaces it with an exactly sized
      // one, so after any add its length equals count.
      this.items = new MenuItem[this.maxItems];
      this.selectable = true;
      this.setState(2);
   }

   public final boolean addItem(MenuItem item) {
      // With maxItems 5, five items are accepted and the sixth returns false.
      if (this.count > this.maxItems - 1) {
         System.out.println("Item index too large.");
         return false;
      } else {
         if (this.count == 0) {
            this.items = new MenuItem[this.count + 1];
         } else {
            // The array grows by one on each add, with the existing entries copied across.
            MenuItem[] tmp = this.items;
            this.items = new MenuItem[this.count + 1];
            System.arraycopy(tmp, 0, this.items, 0, this.count);
         }

         this.items[this.count] = item;
         // serial counts every item added, while selectIndex counts only selectable ones: items
         // (selectable, not, selectable) get selectIndex 0 and 1.
         this.items[this.count].serial = this.serial++;
         if (this.items[this.count].selectable) {
            this.items[this.count].selectIndex = this.selectableCount++;
         }

         ++this.count;
         return true;
      }
   }

   public final void updateSelection() {
      int index = this.findEnabled(this.focus);
      // A lone selectable item forces mode 1 and is wired to report to this group. findEnabled
      // returning -1 skips the wiring.
      if (this.selectableCount == 1) {
         this.mode = 1;
         if (index > -1) {
            this.items[index].listener = this;
            this.items[index].setState(2);
         }
      }

      switch(this.mode) {
      case 1:
         if (index > -1) {
            this.items[index].enter();
         }
         break;
      case 2:
         this.enter();
      }

   }

   public final void setListener(ActionHandler handler) {
      this.listener = handler;
      this.setState(2);
   }

   public final void onSelect(int event) {
      this.setState(event);
      if (this.listener != null) {
         this.listener.onSelect(2);
      }

   }

   public final void handleKey(int key) {
      // Soft keys are checked before mode, so they reach softKeyHandler in either mode.
      if (key == 32) {
         this.softKeyHandler.handleSoftKey(this.prefix + "LSOFT");
      } else if (key == 64) {
         this.softKeyHandler.handleSoftKey(this.prefix + "RSOFT");
      } else {
         int index;
         switch(this.mode) {
         case 1:
            if ((index = this.findEnabled(this.focus)) > -1) {
               this.items[index].keyPressed(key);
            }
            break;
         case 2:
            this.keyPressed(key);
         }

      }
   }

   public final void activate() {
      // With no selectable items the listener is told 2 straight away. Otherwise it is told 1,
      // focus is cleared, and the focused child, found before the clear, starts reporting to this
      // group.
      if (this.selectableCount < 1) {
         if (this.listener != null) {
            this.listener.onSelect(2);
         }

      } else {
         int index;
         if ((index = this.findEnabled(this.focus)) != -1) {
            if (this.listener != null) {
               this.listener.onSelect(1);
            }

            this.clearFocus();
            this.items[index].setListener(this);
         }
      }
   }

   public final void draw(Graphics g, int ax, int ay) {
      super.drawBegin(g, ax, ay);

      for(int i = 0; i < this.count; ++i) {
         this.items[i].draw(g, this.x + ax, this.y + ay);
      }

      int index;
      // The focused child is drawn a second time after all the others, so it ends up on top.
      if ((index = this.findEnabled(this.focus)) != -1) {
         this.items[index].draw(g, this.x + ax, this.y + ay);
      }

      super.drawEnd(g, ax, ay);
   }
}
