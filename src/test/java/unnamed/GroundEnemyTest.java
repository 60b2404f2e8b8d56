package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The ground enemy of stepGroundEnemy and stepLateEnemy (updateLateEnemy), driven frame by frame
 * as GameState's game loop drives it: GameState advances timers[15] and
 * timers[16], then the AI runs. Random rolls are time-seeded, so loops that wait for a roll run
 * until it comes (bounded by a deadline) and every assertion holds for any roll.
 */
@RunWith(Emulated.class)
public class GroundEnemyTest {
   private GameState game;
   private EnemyController ai;
   private Sprite3D[] row;

   @Before
   public void setUp() throws Exception {
      game = Fixture.game();
      ai = new EnemyController(game);
   }

   private Sprite3D enemy(Sprite3D e, int index) {
      // 14 slots, so index 0..13 lines up with timers[i] and sprites[90 + i]; the other slots are
      // plain fillers.
      row = new Sprite3D[14];
      for(int i = 0; i < row.length; ++i) {
         row[i] = i == index ? e : Fixture.sprite();
      }
      game.actors[0] = row;
      ai.selectAction(e);
      return e;
   }

   private static Sprite3D live(int x, int y) {
      Sprite3D e = Fixture.sprite();
      e.x = e.worldX = x;
      e.y = e.worldY = y;
      e.hitWidth = 20;
      e.hitHeight = 30;
      return e;
   }

   private void frame(int index, boolean late) {
      // The timers advance before the AI, as GameState does.
      game.timers[15]++;
      game.timers[16]++;
      if (late) {
         ai.stepLateEnemy(row, index);
      } else {
         ai.stepGroundEnemy(row, index);
      }
   }

   private static void before(long deadline, String what) {
      assertTrue(what + " within the deadline", System.currentTimeMillis() < deadline);
   }

   /** A state set with period P (stateTimers[10]) is left on the (P + 2)th call after the one that set it; the knockedDown pair [1]/[11] runs alongside. */
   @Test
   public void statePeriodsAndTheDeadTimerRunOutOnTheirFrames() {
      Sprite3D e = enemy(live(100, 100), 0);
      e.combo = 1;
      e.stateTimers[1] = e.stateTimers[11] = 30;   // the pair left over from an earlier knock-down
      // (110, 115) is the centre of the 20x30 box at (100, 100).
      game.player.x = 110;   // the crosshair on the enemy knocks it down (state 8, knockedDown for 30)
      game.player.y = 115;
      frame(0, false);
      // The crosshair is moved away at once so the enemy is not knocked down again.
      game.player.x = -1000;
      assertEquals(8, e.state);
      assertEquals(3, e.stateTimers[10]);
      assertEquals(30, e.stateTimers[11]);
      int step = e.direction == 4 ? -12 : 12;
      assertEquals(100 + step, e.worldX);
      // Period 3 set on frame 1 ends on the 5th call after it, so frames 2..5 stay in state 8 and
      // take four more 12 px steps.
      for(int f = 2; f <= 29; ++f) {
         int x = e.worldX;
         frame(0, false);
         assertTrue("knocked down at frame " + f, e.knockedDown);
         if (f <= 5) {
            assertEquals("state 8 at frame " + f, 8, e.state);
            assertEquals(x + step, e.worldX);
         } else if (f <= 27) {
            assertEquals("state 0 at frame " + f, 0, e.state);
            assertEquals(20, e.stateTimers[10]);
            assertEquals(100 + 5 * step, e.worldX);
         } else {
            // state 0's 20 frames are over: shoot (1, 30 frames) or walk (4/5, 10); never 8 while knocked down
            assertTrue("picked " + e.state, e.state == 1 || e.state == 4 || e.state == 5);
            assertEquals(e.state == 1 ? 30 : 10, e.stateTimers[10]);
         }
      }
      // stateTimers[11] = 30, set on frame 1, runs out on this 30th frame.
      frame(0, false);
      assertFalse(e.knockedDown);
   }

   @Test
   public void groundEnemyRespawnsWalksInWindsUpAndFires() {
      game.difficulty = 4;               // 5 - difficulty = 1: every wind-up is armed
      game.levelMap[1][0][0] = 25;       // the shooter's 1-in-3 attack roll
      Sprite3D e = enemy(Fixture.respawning(), 0);
      e.combo = 1;
      e.spawnX = 50;
      e.spawnY = 100;
      e.health = 0;
      for(int f = 1; f <= 30; ++f) {     // timers[0] reaches 30 only before frame 31
         frame(0, false);
         assertEquals(9, e.state);
         assertEquals(0, game.timers[17]);
      }
      frame(0, false);
      assertEquals(23, e.state);        // spawn x 50 < 120: 200 px off the left edge
      assertEquals(-150, e.worldX);
      assertEquals(100, e.worldY);
      assertEquals(100, e.health);
      assertEquals(1, game.timers[17]);
      // A respawn resets timers[15]; timers[17] counts the enemy as live.
      assertEquals(0, game.timers[15]);
      assertFalse(e.deathHandled);
      long deadline = System.currentTimeMillis() + 10000;
      while(e.state == 23) {
         before(deadline, "walk in");
         int x = e.worldX;
         frame(0, false);
         // Walking in never moves it left.
         assertTrue(e.worldX >= x);
      }
      assertEquals(0, e.state);
      assertTrue(e.x > 10);
      StringBuffer alerts = new StringBuffer();
      while(!game.sprites[76].shown) {
         before(deadline, "attack");
         int state = e.state;
         frame(0, false);
         // Entering state 1 clears the record, so only the wind-up that fired is kept.
         if (e.state == 1 && state != 1) {
            alerts.setLength(0);
         } else if (state == 1) {
            alerts.append(game.alertLevels[0]);
         }
      }
      // From stateTimers[10] = 30 the warning counts down 3, 2, 1 (10, 10, 11 frames), then it fires.
      assertEquals("0" + "3333333333" + "2222222222" + "11111111111", alerts.toString());
      assertEquals(10, e.state);
      assertFalse(e.attackArmed);
      // The attack sprite's action depends on which side of x 100 the enemy stands.
      assertEquals(e.x > 100 ? 0 : 1, game.sprites[76].action_index);
      assertEquals(e.x, game.sprites[76].x);
      assertEquals(e.y, game.sprites[76].y);
      frame(0, false);                   // the attack sprite ends: the shot lands
      assertFalse(game.sprites[76].shown);
      assertTrue(game.shakeRequested);
      assertTrue(game.burstPool[0].shown);
      assertEquals(e.worldX, game.burstPool[0].worldX);
      assertEquals(100, game.burstPool[0].burstDamage);
      // Combos 0 and 5 wind up from state 0 but never arm a shot, in either entry point.
      for(int late = 0; late < 2; ++late) {
         Sprite3D c = enemy(live(100, 100), 1);
         c.combo = 0;
         deadline = System.currentTimeMillis() + 10000;
         // The loop ends only on a step from state 0 straight to 1, i.e. a wind-up from state 0.
         for(int state = 0; state != 0 || c.state != 1; ) {
            before(deadline, "a combo-0 wind-up from state 0");
            state = c.state;
            frame(1, late == 1);
            assertFalse(c.attackArmed);
         }
      }
   }

   @Test
   public void shotKillPaysAPopupOrOnOneRollInTenAPickup() {
      boolean popup = false;
      boolean pickup = false;
      long deadline = System.currentTimeMillis() + 10000;
      for(int round = 0; !popup || !pickup; ++round) {
         before(deadline, "both kill outcomes");
         int i = round % 14;
         Sprite3D e = enemy(live(60 + 5 * i, 100), i);
         e.stateTimers[10] = 1000;          // stays in state 0 for the whole test
         e.npcType = 4;                  // kill points 200 with bonusKill (Tables.killPoints[8])
         e.bonusKill = true;
         for(int k = 0; k < 14; ++k) {
            // Pools are cleared so that entry 0 is the one this kill uses.
            game.popupPool[k].shown = false;
            game.pickupPool[k].shown = false;
         }
         GameUtils.initArray(game.scorePopups, -1);
         game.timers[i] = 0;
         // One live enemy, so the kill must bring timers[17] back to 0.
         game.timers[17] = 1;
         int kills = game.kills, spawned = game.spawned, bonuses = game.hitBonuses, score = game.score, points = game.points, coins = game.coins;
         // the shot: weapon 0, damage 150 against 100 HP, through the shot queue
         game.player.x = e.x + 10;
         game.player.y = e.y + 15;
         game.battle.attackType = 0;
         game.battle.damage = 150;
         int[][] q = new int[4][2];
         GameUtils.initArray(q, -1);
         ai.collectOverlaps(game.actors, q, 0, i);
         ai.applyShotHits(q);
         assertEquals(0, e.health);
         frame(i, false);
         assertEquals(9, e.state);
         assertEquals(20, e.stateTimers[10]);
         assertEquals(1, game.timers[i]);
         assertEquals(0, game.timers[17]);
         assertEquals(kills + 1, game.kills);
         assertEquals(spawned + 1, game.spawned);
         assertEquals(bonuses + 1, game.hitBonuses);
         assertTrue(game.sprites[90 + i].shown);
         assertNotEquals("popup xor pickup", game.popupPool[0].shown, game.pickupPool[0].shown);
         if (game.popupPool[0].shown) {
            popup = true;
            assertEquals(1, game.popupPool[0].action_index);
            assertEquals(e.worldX, game.popupPool[0].worldX);
            assertEquals(e.worldY, game.popupPool[0].worldY);
            assertArrayEquals(new int[]{0, e.x, e.y - 20, 0, -4, 8, 200}, game.scorePopups[0]);
            assertEquals(200, e.killPoints);
            assertEquals(points + 200, game.points);
            // Score gains 500 per point: 200 × 500 = 100000.
            assertEquals(score + 200 * 500, game.score);
            assertEquals(coins + 200, game.coins);
         } else {
            pickup = true;
            assertEquals(e.worldX + 7, game.pickupPool[0].worldX);
            assertEquals(e.worldY + 18, game.pickupPool[0].worldY);
            assertEquals(25, game.pickupPool[0].pickupTicks[1]);
            assertEquals(0, game.pickupPool[0].pickupType[0]);   // flags[6] == 0: no energy pickups
            assertEquals(-1, game.scorePopups[0][0]);
            assertEquals(score, game.score);
         }
      }
   }

   @Test
   public void lateRespawnRefillsTheShieldAndWalksInAtFourPixels() {
      Sprite3D e = enemy(Fixture.respawning(), 0);
      e.combo = 1;
      e.maxShield = 40;
      e.spawnX = 200;
      e.spawnY = 90;
      e.health = 0;
      for(int f = 1; f <= 30; ++f) {
         frame(0, true);
         assertEquals(9, e.state);
      }
      frame(0, true);
      assertEquals(22, e.state);       // spawn x 200 >= 120: 200 px off the right edge
      assertEquals(16, e.stateTimers[10]);
      // 200 + 200 = 400.
      assertEquals(400, e.worldX);
      assertEquals(90, e.worldY);
      assertTrue(e.shieldUp);
      assertEquals(40, e.shield);
      assertEquals(100, e.health);
      assertEquals(1, game.timers[17]);
      assertEquals(0, game.timers[15]);
      // state 22 re-checks x >= 180 each time its 16 frames run out (frames 49, 67, 85, 103, 121)
      for(int f = 32; f <= 120; ++f) {
         frame(0, true);
         assertEquals("frame " + f, 22, e.state);
         // At frame 120 x is 400 - 4 × 72 = 112, below 180, so frame 121 leaves state 22 without
         // moving.
         assertEquals("frame " + f, f < 49 ? 400 : 400 - 4 * (f - 48), e.worldX);
      }
      frame(0, true);
      assertEquals(0, e.state);
      assertEquals(5, e.stateTimers[10]);
      assertEquals(112, e.worldX);
   }

   /** A combo-9 enemy respawns only into a free slot (slotIndex) and claims it. */
   @Test
   public void lateComboNineWaitsForAFreeSlotWithoutLeakingTheLiveCount() {
      Sprite3D e = enemy(Fixture.respawning(), 0);
      e.combo = 9;
      e.slotIndex = 0;
      e.spawnX = 100;
      e.spawnY = 80;
      e.health = 0;
      // Slot 0 is busy, so the enemy must stay in respawn although its timer has run out.
      game.slotStates[0] = 1;
      for(int f = 1; f <= 100; ++f) {
         frame(0, true);
         assertEquals(9, e.state);
         assertEquals(0, game.timers[17]);
         // timers[15] keeps counting because no respawn resets it.
         assertEquals(f, game.timers[15]);
         assertTrue(e.deathHandled);
         assertEquals(0, e.health);
      }
      // Once slot 0 is free, the next frame respawns the enemy into state 30 and claims the slot.
      game.slotStates[0] = 0;
      frame(0, true);
      assertEquals(30, e.state);
      assertEquals(20, e.stateTimers[10]);
      assertEquals(1, game.slotStates[0]);
      assertEquals(1, game.timers[17]);
      assertEquals(100, e.worldX);
      assertEquals(80, e.worldY);
   }
}
