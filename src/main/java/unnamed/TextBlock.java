/*
 * Draws one line of text in its rectangle: the background first, then the string anchored by
 * alignment and centred vertically by font height, then the border and focus frame on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text, placed by alignment (LEFT, HCENTER or RIGHT) and centred vertically.
 */
public final class TextBlock extends MenuItem {
   public TextBlock(String text, int x, int y, int w, int h) {
      this.text = text;
      this.x = x;
      this.y = y;
      this.width = w;
      this.height = h;
   }

   public final void draw(Graphics g, int dx, int dy) {
      this.drawBackground(g, dx, dy);
      if (this.text != null) {
         int tx = this.x + dx;
         int anchor = Graphics.LEFT;
         // HCENTER is tested before RIGHT, so an alignment with both bits set is centred.
         if ((this.alignment & Graphics.HCENTER) != 0) {
            tx += this.width / 2;
            anchor = Graphics.HCENTER;
         } else if ((this.alignment & Graphics.RIGHT) != 0) {
            tx += this.width;
            anchor = Graphics.RIGHT;
         }

         g.setFont(this.font);
         g.setColor(this.textColor);
         // For example, a height of 20 with a 14 px font puts the text's top 3 px down.
         g.drawString(this.text, tx, this.y + dy + (this.height - this.font.getHeight()) / 2, anchor | Graphics.TOP);
      }

      // The overlay comes last so that the border and focus frame sit over the text.
      this.drawOverlay(g, dx, dy);
   }
}
