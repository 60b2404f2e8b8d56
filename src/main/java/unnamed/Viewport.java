package unnamed;

/**
 * The camera: x and y are the scroll; the sprites' screen position is their world position minus it.
 */
public final class Viewport {
   public int x;
   public int y;
}
