package unnamed;

/**
 * Design data.
 */
public final class Tables {
   /**
    * Kill points per NPC type 0..30: [2 * type] with bonusKill, [2 * type + 1] without.
    */
   public static int[] killPoints = new int[]{
      100, 50, 100, 50, 150, 80, 150, 80, 200, 100, 200, 100, 50, 25, 300, 150,
      100, 50, 200, 100, 300, 150, 300, 150, 400, 200, 400, 200, 500, 250, 100, 50,
      100, 50, 200, 100, 50, 25, 100, 50, 200, 100, 300, 150, 500, 250, 800, 400,
      1000, 500, 1000, 500, 200, 100, 300, 150, 1000, 500, 300, 150, 300, 150};
}
