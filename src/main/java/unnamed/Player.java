package unnamed;

/**
 * The player: the crosshair at (x, y), aimed with the offsets depth and ticksAlive.
 */
public final class Player {
   public int x;
   public int y;
   public int depth;
   public int ticksAlive;
   /** Weapon: 0 single, 1 blast, 3 scatter, 5 and 6 special. */
   public int mode;
   /** Player-hit flash. */
   public boolean mirrored;
   public Sprite3D weaponSprite;
   /** HUD bar of weapon 1. */
   public int barValue;
   public int barMax;
   /** The stand last set by setFrame: action, x, y and its animation pair. */
   public int[] frame = new int[5];

   public void setFrame(int action, int posX, int posY, int a, int b) {
      this.frame[0] = action;
      this.frame[1] = posX;
      this.frame[2] = posY;
      this.frame[3] = a;
      this.frame[4] = b;
   }
}
