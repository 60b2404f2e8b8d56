package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The mouth boss of EnemyController, driven as GameState's game loop drives it: updateMouthBoss
 * for slots 0..8, then the burst pool, the screen shake
 * and the popups, every frame.
 */
@RunWith(Emulated.class)
public class MouthBossTest {
   /**
    * State that helpers 5..8 sit in while they are not out.
    */
   private static final int IDLE = 64;
   /** Where helpers 5..8 bite, relative to the boss's world position (launch + steps). */
   private static final int[][] BITE = {{-22, 91}, {-4, 154}, {142, 91}, {122, 154}};
   /** Generous bound on the frames any awaited event may take; the rolls make it vary. */
   private static final int CAP = 40000;

   private GameState game;
   private EnemyController ai;
   private Sprite3D[] arr;
   private int[] bites;
   private int mostOut;

   private void startFight(int hp) throws Exception {
      game = Fixture.game();
      game.player.mode = 5;  // a mode-5 player takes burst damage: type 2, facing right -> all 100
      // Power is large enough that 100 per bite can never drain it within CAP frames.
      game.flags[8] = 2;
      game.direction = 1;
      game.power = game.powerMax = 100000000;
      arr = new Sprite3D[9];
      // Each slot's combo is its index. Only the boss has health.
      for(int s = 0; s < 9; ++s) {
         arr[s] = Fixture.sprite();
         arr[s].combo = s;
         arr[s].state = IDLE;
         arr[s].health = 0;
      }
      Sprite3D boss = arr[0];
      boss.state = 50;
      boss.maxHealth = 6000;
      boss.health = hp;
      boss.depth = 1;
      boss.worldX = 30;
      // The encounter lives in actor group 1, and the other groups stay empty.
      game.actors = new Sprite3D[][]{new Sprite3D[0], arr, new Sprite3D[0], new Sprite3D[0]};
      ai = new EnemyController(game);
      // Every slot chooses an action once before the first frame.
      for(int s = 0; s < 9; ++s) {
         ai.selectAction(arr[s]);
      }
      bites = new int[9];
   }

   /** One frame of the mouth-boss encounter, checking every bite that happens in it. */
   private void frame() {
      for(int s = 0; s < 9; ++s) {
         ai.updateMouthBoss(arr, s);
      }
      // Counts the helpers out and the helpers that bit in this frame.
      int bitten = 0;
      int out = 0;
      for(int h = 5; h <= 8; ++h) {
         Sprite3D helper = arr[h];
         if (helper.state != IDLE) {
            ++out;
         } else if (helper.stateTimers[0] == 0 && helper.stateTimers[10] == 50) {  // bit this frame
            ++bitten;
            ++bites[h];
            assertTrue("helper " + h + " bites at its own spot", freshBurstAt(arr[0].worldX + BITE[h - 5][0], arr[0].worldY + BITE[h - 5][1]));
         }
      }
      // The largest number of helpers out at once, over the frames since the last reset.
      mostOut = Math.max(mostOut, out);
      if (ai.counters[1] < 2) {
         // Phase 0 allows at most one helper out, and phase 1 at most two.
         assertTrue("phase 0 sends one helper", out <= ai.counters[1] + 1);
         assertTrue("phase 1 sends one of 5/6 and one of 7/8", arr[5].state == IDLE || arr[6].state == IDLE);
         assertTrue("phase 1 sends one of 5/6 and one of 7/8", arr[7].state == IDLE || arr[8].state == IDLE);
      }
      // A burst shown with frame_index 0 was spawned in this frame, before updateBursts advances
      // it.
      int fresh = 0;
      for(int i = 0; i < game.burstPool.length; ++i) {
         if (game.burstPool[i].shown && game.burstPool[i].frame_index == 0) {
            ++fresh;
         }
      }
      assertEquals("one burst per bite", bitten, fresh);
      assertTrue("a bite shakes the screen", bitten == 0 || game.shakeRequested);
      // Power is read across updateBursts, so only damage from this frame's bursts is measured.
      int power = game.power;
      ai.updateBursts(game.burstPool);
      assertEquals("each burst bites the player once", 100 * bitten, power - game.power);
      ai.scrollShake();
      // The shake offset is added to the viewport, as GameState's loop does.
      game.viewports[0].x += game.viewports[0].offsetX;
      EnemyController.stepMotion(game.scorePopups);
   }

   private boolean freshBurstAt(int x, int y) {
      for(int i = 0; i < game.burstPool.length; ++i) {
         Sprite3D b = game.burstPool[i];
         if (b.shown && b.frame_index == 0 && b.worldX == x && b.worldY == y) {
            return true;
         }
      }
      return false;
   }

   private int totalBites() {
      return bites[5] + bites[6] + bites[7] + bites[8];
   }

   /**
    * Phase (counters[1]) 0 -> 1 at 3000 HP and 1 -> 2 at 2000, checked every frame; a bite implies
    * the boss chose in STAGE_SETTLE, so the thresholds were tested. Every bite lands a burst at the
    * helper's own spot relative to the boss (B1, B2 and B3 would bite tens of px off if a helper's
    * step used another helper's helperStepX/helperStepY, which phase 2 always puts in one window).
    */
   @Test
   public void phasesChangeAt3000And2000AndHelpersBiteThePlayer() throws Exception {
      startFight(3001);
      // Every wait is bounded by CAP, so a boss that stalls fails the count assert instead of
      // hanging.
      for(int f = 0; f < CAP && totalBites() < 3; ++f) {
         frame();
         assertEquals("no phase change above 3000", 0, ai.counters[1]);
      }
      assertEquals(3, totalBites());

      // Exactly 3000 HP must switch the phase, where 3001 did not.
      arr[0].health = 3000;
      for(int f = 0; f < CAP && ai.counters[1] == 0; ++f) {
         frame();
      }
      assertEquals("phase 1 at 3000", 1, ai.counters[1]);

      // 2001 HP keeps phase 1. The bite counts and mostOut start over for this phase.
      arr[0].health = 2001;
      bites = new int[9];
      mostOut = 0;
      for(int f = 0; f < CAP && totalBites() < 4; ++f) {
         frame();
         assertEquals("no phase change above 2000", 1, ai.counters[1]);
      }
      assertTrue(totalBites() >= 4);
      assertEquals("phase 1 sends two helpers at once", 2, mostOut);

      arr[0].health = 2000;
      for(int f = 0; f < CAP && ai.counters[1] == 1; ++f) {
         frame();
      }
      assertEquals("phase 2 at 2000", 2, ai.counters[1]);

      bites = new int[9];
      mostOut = 0;
      for(int f = 0; f < CAP && (bites[5] == 0 || bites[6] == 0 || bites[7] == 0 || bites[8] == 0); ++f) {
         frame();
         assertEquals(2, ai.counters[1]);
      }
      assertTrue("phase 2: every helper bites", bites[5] > 0 && bites[6] > 0 && bites[7] > 0 && bites[8] > 0);
      assertEquals("phase 2: B2 and B4 follow while B1 and B3 are out", 4, mostOut);
      assertEquals("the boss is never hurt by its own helpers", 2000, arr[0].health);
   }

   /**
    * updateMouthScene: alive, the mini boss never ends the scene; shot down in FRAME_SPIT it falls to
    * y 200, and only a landing with worldX in (-10, 80) sets mode 9 and actionBytes (0, 36).
    */
   @Test
   public void miniBossEndsTheSceneOnlyWhenItLandsInsideTheStage() throws Exception {
      // Values on both sides of each open bound: only -9 and 79 lie inside (-10, 80).
      int[] worldX = {-10, -9, 79, 80};
      for(int c = 0; c < worldX.length; ++c) {
         boolean inside = worldX[c] > -10 && worldX[c] < 80;
         game = Fixture.game();
         ai = new EnemyController(game);
         // A marker value, so the test can tell whether the landing overwrote actionBytes[0].
         game.actionBytes[0] = 7;
         Sprite3D boss = Fixture.sprite();
         boss.state = 65;
         boss.health = 100;
         boss.worldX = worldX[c];
         boss.worldY = 30;
         Sprite3D[] a = {boss};
         ai.selectAction(boss);
         for(int f = 0; f < 100; ++f) {
            ai.updateMouthScene(a, 0);
         }
         assertEquals("alive: no scene end", 0, game.mode);
         assertEquals(30, boss.worldY);

         boss.health = 0;  // the shot that beats it
         for(int f = 0; f < 100; ++f) {
            ai.updateMouthScene(a, 0);
            assertTrue("no scene end in mid-air", game.mode == 0 || boss.y >= 200);
         }
         assertTrue("it fell to the ground", boss.y >= 200);
         assertEquals(0, boss.health);
         assertEquals("worldX " + worldX[c], inside ? 9 : 0, game.mode);
         assertEquals(inside ? 0 : 7, game.actionBytes[0]);
         assertEquals(inside ? 36 : 0, game.actionBytes[10]);
      }
   }
}
