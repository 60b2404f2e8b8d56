package unnamed;

/**
 * A fresh GameState for EnemyController tests, set up as a stage sets it up: the effect table and
 * pools with action tables, the counters and the camera.
 */
final class Fixture {
   /** A sprite with 40 actions of two frames each, so every setAction the AI makes is valid. */
   static Sprite3D sprite() {
      Sprite3D s = new Sprite3D();
      // 40 actions × 2 frames × 2 shorts.
      s.actions = new short[40][2][2];
      s.loaded = true;
      return s;
   }

   static Sprite3D[] sprites(int n) {
      Sprite3D[] pool = new Sprite3D[n];
      for(int i = 0; i < n; ++i) {
         pool[i] = sprite();
      }
      return pool;
   }

   /** A new GameState with its game loop stopped; the main screen stays the MIDlet's. */
   static GameState game() throws Exception {
      GameState main = Emulator.start().canvas;
      GameState g = new GameState(Emulator.midlet);
      // Stopped at once so the new GameState never runs its own loop.
      g.stop();
      GameState.mainScreen = main;
      Emulator.midlet.setCurrent(main);
      // 104 sprites cover the indices the tests read (76, 90 + slot); the other pools hold 14
      // each.
      g.sprites = sprites(104);
      g.burstPool = sprites(14);
      g.popupPool = sprites(14);
      g.pickupPool = sprites(14);
      g.slotStates = new int[4];
      g.player.weaponSprite = sprite();
      g.shakeCounters[16] = 10;
      g.maxSpawns = 10;
      // Sized so that levelMap[1][0][0] can be set by tests.
      g.levelMap = new short[2][14][1];
      return g;
   }

   /** An enemy that starts by respawning. */
   static Sprite3D respawning() {
      Sprite3D s = sprite();
      // State 9 is the respawn wait; deathHandled keeps its death from being processed again.
      s.state = 9;
      s.deathHandled = true;
      s.maxHealth = 100;
      s.hitWidth = 20;
      s.hitHeight = 30;
      return s;
   }
}
