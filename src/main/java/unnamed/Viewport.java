package unnamed;

/**
 * The camera: x and y are the scroll; the sprites' screen position is their world position minus it.
 */
public final class Viewport {
   public int x;
   public int y;
   /**
    * Defaults to 240 px, the width the emulated device is started with.
    */
   public int screenWidth = 240;
   /** Screen-shake offset added to x each frame, and the sum of those offsets. */
   public int offsetX;
   public int shift;
   /** [layer 0..1][k] = {x, y, w, h}: the world rectangles of the two static shot-blocking layers. */
   public short[][][] blockingRects = new short[2][0][];
}
