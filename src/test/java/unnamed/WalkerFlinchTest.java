package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The scripted walker (updateWalker) and the flinch and formation rules of updateUnit, driven
 * frame by frame as GameState's game loop drives them: GameState advances timers[15] and
 * timers[16], then the AI runs, then the group slot.
 */
@RunWith(Emulated.class)
public class WalkerFlinchTest {
   private GameState game;
   private EnemyController ec;

   @Before
   public void setUp() throws Exception {
      game = Fixture.game();
      ec = new EnemyController(game);
   }

   /** One walker frame; returns the trace entry when the state changed ("state@x/frame", "!" = wind-up end). */
   private String walkerFrame(Sprite3D[] arr, int before) {
      // shakeRequested is cleared so that only this frame's shake shows in the trace.
      game.timers[15]++;
      game.timers[16]++;
      game.shakeRequested = false;
      ec.updateWalker(arr, 0);
      Sprite3D w = arr[0];
      String shake = game.shakeRequested ? "!" : "";
      // Empty when nothing changed, so the trace lists transitions only.
      return w.state == before && shake.length() == 0 ? "" : " " + w.state + "@" + w.x + "/" + ec.walkerWaypoint + shake;
   }

   /** One frame of updateUnit for every enemy of arr. */
   private void unitFrame(Sprite3D[] arr) {
      game.timers[15]++;
      game.timers[16]++;
      for(int i = 0; i < arr.length; ++i) {
         ec.updateUnit(arr, i);
      }
   }

   @Test
   public void walkerStopsAtItsWaypointsAndAlternatesAttackAndWalk() {
      Sprite3D w = Fixture.respawning();
      // Dead at the start, so the first frames run it through its respawn.
      w.health = 0;
      w.spawnY = 150;
      Sprite3D[] arr = new Sprite3D[]{w};
      game.actors[0] = arr;
      ec.selectAction(w);

      // First life: enters at 300 walking left (23 px a step) and stops at the first waypoint,
      // x <= 150, with frame 1. It is shot there, before the level clock reaches 200.
      StringBuilder trace = new StringBuilder();
      int f = 0;
      // Capped at 400 frames, so a walker that never stops fails the assertion rather than
      // looping.
      while(w.state != 0 && f++ < 400) {
         trace.append(walkerFrame(arr, w.state));
      }
      assertEquals(" 4@300/0 0@139/1", trace.toString());
      // Seven steps of 23 px from 300: 300 - 161 = 139, the first x at or below 150.
      assertEquals(300 - 7 * 23, w.worldX);
      assertEquals(150, w.y);
      // Killed at the stop, it goes to state 9 on the next frame and keeps waypoint frame 1.
      w.health = 0;
      trace.setLength(0);
      trace.append(walkerFrame(arr, w.state));
      assertEquals(" 9@139/1", trace.toString());
      // timers[17] is 0 while the walker is dead and 1 once it is back.
      assertEquals(0, game.timers[17]);

      // Second life: the respawn restarts the waypoints (frame 0), so it stops at 139 again; then
      // every stop is attack (0 -> 1 -> 2, the wind-up end shakes) and walk (0 -> 4), 139 -> 70,
      // the turn at x <= 30 (frame 3), back right to 139 (frame 1), and left to 70 again.
      for(f = 0; f < 1300; ++f) {
         trace.append(walkerFrame(arr, w.state));
      }
      // A stop is attack (0, 1, then 2 with the shake), back to 0, then walk (4).
      String stop139 = " 0@139/1 1@139/1 2@139/1! 0@139/1 4@139/1";
      String stop70 = " 0@70/2 1@70/2 2@70/2! 0@70/2 4@70/2";
      // Going left from 70 in 23 px steps gives 47, then 24, the first x at or below 30, where it
      // turns in state 5.
      String turns = " 5@24/3 4@139/1";
      String expected = " 9@139/1 4@300/0" + stop139 + stop70 + turns + stop70 + turns + stop70;
      // startsWith, because the 1300 frames may run past the last listed stop.
      assertTrue(trace.toString(), trace.toString().startsWith(expected));
      assertTrue(w.health > 0);
      assertEquals(1, game.timers[17]);
   }

   /** A live enemy in state 0 at x 100, y 150, respawned as updateUnit does it (tier 1 enters at spawnX). */
   private Sprite3D[] liveUnit() {
      Sprite3D e = Fixture.respawning();
      e.health = 0;
      e.spawnWave = 1;
      e.spawnX = 100;
      e.spawnY = 150;
      Sprite3D[] arr = new Sprite3D[]{e};
      game.actors[0] = arr;
      ec.selectAction(e);
      // Capped at 200 frames. The loop ends once the enemy leaves state 9 on entering.
      for(int f = 0; f < 200 && e.state == 9; ++f) {
         unitFrame(arr);
      }
      assertEquals(0, e.state);
      assertEquals(100, e.x);
      return arr;
   }

   @Test
   public void hitUnitFlinchesWithABurstButNotWhileSidestepping() {
      Sprite3D[] arr = liveUnit();
      Sprite3D e = arr[0];
      Sprite3D burst = game.sprites[90];
      // The crosshair is far away at (230, 10), so the enemy does not sidestep.
      game.player.x = 230;
      game.player.y = 10;

      // A hit (GameState sets flinchPending 1) in state 0: the flinch state 11 and burst 90 at (x-10, y).
      e.flinchPending = 1;
      unitFrame(arr);
      assertEquals(11, e.state);
      assertTrue(burst.shown);
      assertTrue(burst.action_index >= 2 && burst.action_index <= 4);
      // The burst sits at x - 10, so 100 - 10 = 90.
      assertEquals(90, burst.x);
      assertEquals(150, burst.y);

      // GameState clears flinchPending; the flinch (period 1) ends in state 0.
      e.flinchPending = 0;
      unitFrame(arr);
      unitFrame(arr);
      unitFrame(arr);
      assertEquals(0, e.state);
      assertFalse(burst.shown);

      // The crosshair comes close: the enemy sidesteps (33 or 35 at x 100). A hit during the
      // sidestep (states 32..37) is held: no flinch, no burst, until the step is done; then it
      // flinches at its new place.
      game.player.x = 110;
      // At (110, 170) the crosshair is close enough to start a sidestep.
      game.player.y = 170;
      unitFrame(arr);
      assertTrue("state " + e.state, e.state == 33 || e.state == 35);
      game.player.x = 230;
      game.player.y = 10;
      e.flinchPending = 1;
      int side = e.state;
      int frames = 0;
      while(e.state == side) {
         assertFalse(burst.shown);
         unitFrame(arr);
         ++frames;
      }
      // The held hit waits out the 5 sidestep frames, then flinches at once.
      assertEquals(5, frames);
      assertEquals(11, e.state);
      // The sidestep moves 93 px left (state 33) or 71 px right (state 35).
      assertEquals(side == 33 ? 7 : 171, e.x);
      assertTrue(burst.shown);
      assertEquals(e.x - 10, burst.x);

      // Slot 0 of stage 6 with depth 1 never flinches.
      e.flinchPending = 0;
      unitFrame(arr);
      unitFrame(arr);
      unitFrame(arr);
      assertEquals(0, e.state);
      game.stage = 6;
      e.depth = 1;
      e.flinchPending = 1;
      unitFrame(arr);
      assertEquals(0, e.state);
   }

   @Test
   public void combo9GroupWaitsUntilFullAndOpenThenEmptiesItsSlot() {
      // Group of two (phase {2, 0, 1}: sub-phase 1 takes tier-1 members) on slot 0; the tier-0
      // member 0, checked first every frame, must be left out by this sub-phase.
      Sprite3D[] arr = new Sprite3D[3];
      for(int i = 0; i < 3; ++i) {
         Sprite3D e = Fixture.respawning();
         e.health = 0;
         e.combo = 9;
         e.slotIndex = 0;
         e.spawnWave = i == 0 ? 0 : 1;
         e.spawnX = 60 + 60 * i;
         e.spawnY = 150;
         ec.selectAction(e);
         arr[i] = e;
      }
      game.actors[0] = arr;
      game.phase[0] = 2;
      game.phase[2] = 1;

      // The first member comes out and waits in state 30 while the group is not complete.
      int f = 0;
      // f is shared by all the loops, so the 200 and 400 caps bound the whole test.
      while(arr[1].state == 9 && f++ < 200) {
         unitFrame(arr);
         ec.updateGroupSlot(0);
      }
      assertEquals(30, arr[1].state);
      // phase[1] counts members in place: 1 now, 2 when complete, and down again as they die.
      assertEquals(1, game.phase[1]);
      for(int k = 0; k < 5; ++k) {
         // While only one member is in, the slot stays 0 and the member holds state 30.
         assertEquals(0, game.slotStates[0]);
         assertEquals(30, arr[1].state);
         unitFrame(arr);
         ec.updateGroupSlot(0);
      }
      // The second completes it (slot 1, opened to 2 by updateGroupSlot); both leave state 30 on the
      // sixth frame after; the tier-0 member stays out.
      while(arr[2].state == 9 && f++ < 200) {
         unitFrame(arr);
         ec.updateGroupSlot(0);
      }
      assertEquals(30, arr[2].state);
      assertEquals(2, game.phase[1]);
      assertEquals(2, game.slotStates[0]);
      for(int k = 0; k < 5; ++k) {
         unitFrame(arr);
         ec.updateGroupSlot(0);
         assertEquals(30, arr[1].state);
         assertEquals(30, arr[2].state);
      }
      // On the sixth frame after completion, both leave state 30 together and waitCount is reset.
      unitFrame(arr);
      ec.updateGroupSlot(0);
      assertEquals(0, arr[1].state);
      assertEquals(0, arr[2].state);
      assertEquals(0, arr[1].waitCount);
      // timers[17] counts live members: 2 here, and 0 once both are gone.
      assertEquals(2, game.timers[17]);

      // Both are shot down: the first death only counts the group down; the last one empties the
      // slot (3), which updateGroupSlot then turns into a new phase.
      arr[1].health = 0;
      while(!arr[1].deathHandled && f++ < 400) {
         unitFrame(arr);
         ec.updateGroupSlot(0);
      }
      assertEquals(9, arr[1].state);
      assertEquals(1, game.phase[1]);
      // A single death leaves the slot at 2.
      assertEquals(2, game.slotStates[0]);
      arr[2].health = 0;
      while(!arr[2].deathHandled && f++ < 400) {
         unitFrame(arr);
         // The slot turns 3 only in the frame the last death is handled. updateGroupSlot is
         // skipped then, so the 3 can be seen before it is cleared.
         assertTrue(game.slotStates[0] == 2 || arr[2].deathHandled);
         if (!arr[2].deathHandled) {
            ec.updateGroupSlot(0);
         }
      }
      assertEquals(0, game.phase[1]);
      assertEquals(3, game.slotStates[0]);
      assertEquals(9, arr[0].state);
      // spawned counts both members. The tier-0 member never left state 9.
      assertEquals(2, game.spawned);
      assertEquals(0, game.timers[17]);
      ec.updateGroupSlot(0);
      assertEquals(0, game.slotStates[0]);
      // A fresh phase: phase[0] is in 1..3 and phase[2] is one less.
      assertTrue(game.phase[0] >= 1 && game.phase[0] <= 3);
      assertEquals(game.phase[0] - 1, game.phase[2]);
   }
}
