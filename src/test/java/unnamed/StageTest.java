/*
 * Plays whole stages with a scripted player and checks a GameState's rules for damage, game over
 * and the stage quota. Every test builds its game with start, which jumps straight to a given
 * stage. frame aims and fires one key per step, and assertEnds repeats frame until the stage
 * changes or play stops.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulated.class)
public class StageTest {

   /**
    * Volume 0 silences the runs, and items[4], which the damage tests below use as the life count,
    * is set to 99 so long runs do not end in game over.
    */
   static GameState start(int stage) throws Exception {
      GameState g = Fixture.game();
      g.startGame();
      g.volume = 0;
      g.items[4] = 99;
      g.startStage(stage);
      return g;
   }

   /** One frame of a player: the arrows bring the crosshair onto the first live target, fire shoots it. */
   private static void frame(GameState g) throws InterruptedException {
      Sprite3D target = null;
      for(int gr = 0; gr < 4 && target == null; ++gr) {
         for(int j = 0; j < g.actors[gr].length && target == null; ++j) {
            Sprite3D s = g.actors[gr][j];
            if (s.health > 0 && s.state != 9 && s.x >= 0 && s.x < 240 && s.y >= 0 && s.y < 320) {
               target = s;
            }
         }
      }

      int key = 0;
      if (target != null) {
         int dx = target.x + target.hitOffsetX + target.hitWidth / 2 - g.player.x;
         int dy = target.y + target.hitOffsetY + target.hitHeight / 2 - g.player.y;
         // Horizontal error is corrected first, then vertical, with one key a frame; within 4 px
         // on both axes it fires (-5). Example: a hit box centre at x 120 with the crosshair at x
         // 110 gives dx 10, so the key is -4.
         key = dx > 4 ? -4 : dx < -4 ? -3 : dy > 4 ? -2 : dy < -4 ? -1 : -5;
         g.keyPressed(key);
      }

      g.step();
      if (key != 0) {
         // Releasing after the step makes each press last exactly one frame.
         g.keyReleased(key);
      }

      // The AI's rolls are seeded with the clock.
      Thread.sleep(1);
   }

   /** Plays stage n from its start until its encounter ends. */
   private static void assertEnds(int n) throws Exception {
      GameState g = start(n);
      // The 4000-frame cap turns a stage that never ends into a failed assertion instead of a
      // hang.
      for(int f = 0; f < 4000 && g.stage == n && g.playing; ++f) {
         frame(g);
      }

      if (n == GameState.STAGES.length) {
         assertFalse(g.playing);
         assertEquals("通关", g.message);
      } else {
         assertTrue(g.playing);
         assertEquals(n + 1, g.stage);
      }
   }

   @Test
   public void groundStageWithTheRoomEnds() throws Exception {
      assertEnds(1);
   }

   @Test
   public void lateGroundStageEnds() throws Exception {
      assertEnds(2);
   }

   @Test
   public void groundStageWithTheDoorEnds() throws Exception {
      assertEnds(3);
   }

   @Test
   public void unitStageEnds() throws Exception {
      assertEnds(4);
   }

   @Test
   public void walkerStageEnds() throws Exception {
      assertEnds(5);
   }

   @Test
   public void stageSixEnds() throws Exception {
      assertEnds(6);
   }

   @Test
   public void cloneBossStageEnds() throws Exception {
      assertEnds(7);
   }

   @Test
   public void pairedUnitsStageEnds() throws Exception {
      assertEnds(8);
   }

   @Test
   public void mouthBossStageEnds() throws Exception {
      assertEnds(9);
   }

   @Test
   public void mouthBossSceneEnds() throws Exception {
      assertEnds(10);
   }

   @Test
   public void chargerBossStageEndsTheGame() throws Exception {
      assertEnds(11);
   }

   @Test
   public void hitsCostPowerThenALifeWithInvincibility() throws Exception {
      GameState g = start(1);
      g.items[4] = 1;
      g.power = 300;
      g.playerDamaged = true;
      g.step();
      assertEquals(200, g.power);
      g.playerDamaged = true;
      g.step();
      assertEquals(100, g.power);
      assertEquals(0, g.items[4]);
      assertTrue(g.invincible);
      g.playerDamaged = true;
      g.step();
      assertEquals(100, g.power);
      // Counting the step that took the life and the step after it, this loop brings the steps to
      // INVINCIBLE_TIME, after which invincibility is over and power is back at powerMax.
      for(int f = 2; f < GameState.INVINCIBLE_TIME; ++f) {
         g.step();
      }
      assertFalse(g.invincible);
      assertEquals(g.powerMax, g.power);
      assertTrue(g.playing);
   }

   @Test
   public void gameOverReturnsToTheMenu() throws Exception {
      GameState g = start(2);
      g.items[4] = 0;
      g.power = 200;
      g.playerDamaged = true;
      g.step();
      assertFalse(g.playing);
      assertEquals("游戏结束", g.message);
      // Key -1 at focus 2 moves the menu focus to 1, which shows the menu takes input after game
      // over.
      g.menu.focus = 2;
      g.keyPressed(-1);
      g.step();
      assertEquals(1, g.menu.focus);
   }

   @Test
   public void aStageEndsOnItsQuotaAndTheNextIsSetUp() throws Exception {
      GameState g = start(1);
      // One short of maxSpawns the stage stays; reaching it switches to stage 2 with the spawn
      // count and timers[16] reset.
      g.spawned = g.maxSpawns - 1;
      g.step();
      assertEquals(1, g.stage);
      g.spawned = g.maxSpawns;
      g.step();
      assertEquals(2, g.stage);
      assertEquals(GameState.LATE, g.encounter);
      assertEquals(0, g.spawned);
      assertEquals(0, g.timers[16]);
   }
}
