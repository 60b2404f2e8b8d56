package unnamed;

/**
 * The current shot: the weapon (player.mode) and its damage.
 */
public final class Battle {
   /**
    * Set by GameState.shoot before each shot's overlaps are collected.
    */
   public int attackType;
   public int damage;
}
