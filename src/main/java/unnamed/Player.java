package unnamed;

/**
 * The player: the crosshair at (x, y), aimed with the offsets aimOffsetX and aimOffsetY.
 */
public final class Player {
   /**
    * The tests move it to (-1000, -1000) to keep it off every sprite.
    */
   public int x;
   public int y;
   public int aimOffsetX;
   public int aimOffsetY;
   /** Weapon: 0 single, 1 blast, 3 scatter, 5 and 6 special. */
   public int mode;
   /** Player-hit flash. */
   public boolean hitFlash;
   public Sprite3D weaponSprite;
   /** HUD bar of weapon 1. */
   public int barCap;
   public int barExcess;
   /** The stand last set by setFrame: action, x, y and its animation pair. */
   public int[] frame = new int[5];

   /**
    * The same array is overwritten in place, never replaced.
    */
   public void setFrame(int action, int posX, int posY, int animIndex, int animStep) {
      this.frame[0] = action;
      this.frame[1] = posX;
      this.frame[2] = posY;
      this.frame[3] = animIndex;
      this.frame[4] = animStep;
   }
}
