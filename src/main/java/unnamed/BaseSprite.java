/*
 * Holds a sprite's screen position (x, y), world position (worldX, worldY), speed, movement bounds
 * and animation data, and moves it one step per call. moveAndClamp and advance move the screen
 * coordinates, while moveWithinBounds moves the world coordinates. All three clamp against the
 * same min and max fields and then call the subclass's update(). setSpawnPosition and
 * moveRelativeTo set the screen and world positions together; moveRelativeTo subtracts the
 * viewport origin to get the screen position.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Screen coordinates are x and y; worldX and worldY keep the world position.
 */
public abstract class BaseSprite extends GameUtils {
   public int hitOffsetX = 0;
   public int hitOffsetY = 0;
   public int x;
   public int y;
   public int speedX;
   public int speedY;
   public Image[] images;
   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public abstract void update();

   public int direction;
   public int worldX;
   public int worldY;
   /**
    * maxX defaults to 240 and maxY to 320, and minX and minY start at 0, until setBounds replaces
    * all four.
    */
   public int maxX = 240;
   public int minX;
   public int maxY = 320;
   public int minY;
   public int tick;
   public short[][][] frameData;
   public int offsetX = 0;
   public int offsetY = 0;
   public int shift = 0;

   public final void setSpawnPosition(int x, int y) {
      this.setPosition(x, y);
      this.worldX = x;
      this.worldY = y;
   }

   public final void moveRelativeTo(int tx, int ty, Viewport cam) {
      this.worldX = tx;
      this.worldY = ty;
      // Screen position is world position minus the viewport origin: world (300, 50) with the
      // viewport at (240, 0) gives screen (60, 50).
      this.setPosition(tx - cam.x, ty - cam.y);
   }

   public final void setSpeed(int v) {
      this.speedY = v;
      this.speedX = v;
   }

   public void setBounds(int left, int top, int right, int bottom) {
      this.maxX = right;
      this.minX = left;
      this.maxY = bottom;
      this.minY = top;
   }

   public final void moveAndClamp() {
      // Direction codes are 2 up, 4 left, 6 right and 8 down. Any other value leaves x and y as
      // they are, but update() still runs. Example: y 5, speedY 8 and minY 0 gives -3, which is
      // clamped to 0.
      switch(this.direction) {
      case 2:
         this.y -= this.speedY;
         if (this.y < this.minY) {
            this.y = this.minY;
         }
         break;
      case 4:
         this.x -= this.speedX;
         if (this.x < this.minX) {
            this.x = this.minX;
         }
         break;
      case 6:
         this.x += this.speedX;
         if (this.x > this.maxX) {
            this.x = this.maxX;
         }
         break;
      case 8:
         this.y += this.speedY;
         if (this.y > this.maxY) {
            this.y = this.maxY;
         }
      }

      this.update();
      // The offsets are added after clamping and after update(), so the final x and y can end up
      // outside min/max by offsetX and offsetY.
      this.x += this.offsetX;
      this.y += this.offsetY;
   }

   /**
    * Both axes move by their signed speeds, but only maxX and maxY are checked, so a negative
    * speed can carry x or y below minX or minY.
    */
   public final void advance() {
      this.x += this.speedX;
      if (this.x > this.maxX) {
         this.x = this.maxX;
      }

      this.y += this.speedY;
      if (this.y > this.maxY) {
         this.y = this.maxY;
      }

      this.update();
   }

   /**
    * Uses the same direction codes as moveAndClamp but changes only worldX and worldY. The screen
    * x and y are not touched here, so the caller has to recompute them, for example with
    * moveRelativeTo.
    */
   public final void moveWithinBounds() {
      switch(this.direction) {
      case 2:
         this.worldY -= this.speedY;
         if (this.worldY < this.minY) {
            this.worldY = this.minY;
         }
         break;
      case 4:
         this.worldX -= this.speedX;
         if (this.worldX < this.minX) {
            this.worldX = this.minX;
         }
         break;
      case 6:
         this.worldX += this.speedX;
         if (this.worldX > this.maxX) {
            this.worldX = this.maxX;
         }
         break;
      case 8:
         this.worldY += this.speedY;
         if (this.worldY > this.maxY) {
            this.worldY = this.maxY;
         }
      }

      this.update();
   }
}
