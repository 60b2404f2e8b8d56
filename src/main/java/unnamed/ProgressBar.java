/*
 * Draws a MenuItem frame filled in proportion to a percentage. setValue parses a decimal string
 * and falls back to 10 when parsing fails, so "abc" gives 10.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar extends MenuItem {
   private int percent = 0;

   public ProgressBar(String text, int x, int y, int w, int h) {
      this.text = text;
      this.x = x;
      this.y = y;
      this.width = w;
      this.height = h;
      this.setValue("10");
   }

   public final void setValue(String val) {
      try {
         this.percent = Integer.parseInt(val);
      } catch (Exception e) {
         this.percent = 10;
      }

   }

   public final void draw(Graphics g, int dx, int dy) {
      super.drawBegin(g, dx, dy);
      g.setColor(this.color);
      // The fill is inset by half the border, and its width is scaled by percent with integer
      // division: width 100, border 2 and percent 50 give (100 - 2 + 1) * 50 / 100 = 49.
      g.fillRect(this.x + dx + (this.border >> 1), this.y + dy + (this.border >> 1), (this.width - this.border + 1) * this.percent / 100, this.height - this.border + 1);
      super.drawEnd(g, dx, dy);
   }
}
