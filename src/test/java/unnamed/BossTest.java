package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The two boss encounters of EnemyController, driven frame by frame as GameState's game loop drives
 * them: the clone boss (updateCloneBoss) and the paired units (updateFirstPair, updateSecondPair).
 * Damage comes through the shooting path (collectOverlaps, applyShotHits). The AI rolls are seeded
 * with the clock, so every wait runs frames until its outcome shows, within a time limit.
 * The clone-boss test checks case 37 of updateCloneBoss: once the exit steps are done,
 * cloneSteps[1] = 0, or any later step 37 would send the boss back to state 62.
 */
@RunWith(Emulated.class)
public class BossTest {
   private static final int CLONE_BOSS = 0, UNITS = 1, ALT_UNITS = 2;
   private GameState game;
   private EnemyController ec;
   private Sprite3D[] arr;
   private int encounter;
   /**
    * The shot queue, 16 pairs; start fills it with -1 for empty entries.
    */
   private final int[][] q = new int[16][2];

   private void start(int kind, Sprite3D[] actors, int group) throws Exception {
      game = Fixture.game();
      ec = new EnemyController(game);
      encounter = kind;
      arr = actors;
      game.actors[group] = actors;
      GameUtils.initArray(q, -1);
      // Every actor gets its first action before the first frame.
      for(int i = 0; i < actors.length; ++i) {
         ec.selectAction(actors[i]);
      }
      // The crosshair is moved off screen so no AI check finds it on a sprite until a test aims.
      game.player.x = game.player.y = -1000;
   }

   /** One game-loop frame: counters, AI, pools, shake and camera, popups. */
   private void frame() {
      // Only the paired units advance timers[15] and timers[16] here, as GroundEnemyTest's frame
      // does.
      if (encounter == CLONE_BOSS) {
         for(int c = 0; c < arr.length; ++c) {
            ec.updateCloneBoss(arr, c);
         }
         ec.updateBursts(game.burstPool);
         ec.scrollShake();
         // The shake offset is added to the camera each frame.
         game.viewports[0].x += game.viewports[0].offsetX;
      } else {
         ++game.timers[15];
         ++game.timers[16];
         for(int i = 0; i < arr.length; ++i) {
            if (encounter == UNITS) {
               ec.updateFirstPair(arr, i);
            } else {
               ec.updateSecondPair(arr, i);
            }
         }
         ec.updateRewardPopups(game.popupPool);
      }
      EnemyController.stepMotion(game.scorePopups);
   }

   /** Runs frames until check holds (its own assertions run every frame); 10 s at most. */
   private void until(Emulator.Check check) {
      // The rolls are seeded with the clock, so the wait is limited by wall time; check runs
      // before each frame.
      long end = System.currentTimeMillis() + 10000;
      while(!check.done()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         frame();
      }
   }

   private void frames(int n) {
      for(int i = 0; i < n; ++i) {
         frame();
      }
   }

   /** The player's shot: aim at target's centre, queue groups 0..3 front to back, apply. */
   private void shoot(Sprite3D target, int damage) {
      // This aims at the hitbox centre, e.g. +20, +30 for a 40x60 box with zero offsets.
      game.player.x = target.x + target.hitOffsetX + target.hitWidth / 2;
      game.player.y = target.y + target.hitOffsetY + target.hitHeight / 2;
      game.battle.attackType = game.player.mode;
      game.battle.damage = damage;
      // wasHit is cleared so the assertion below proves that this shot hit.
      target.wasHit = false;
      // Actors with no health are left out, so they cannot take the shot.
      for(int g = 0; g < 4; ++g) {
         for(int j = 0; j < game.actors[g].length; ++j) {
            if (game.actors[g][j].health > 0) {
               ec.collectOverlaps(game.actors, q, g, j);
            }
         }
      }
      ec.applyShotHits(q);
      assertTrue("the shot reached its target", target.wasHit);
      // The crosshair is moved away again so it does not keep provoking dodges.
      game.player.x = game.player.y = -1000;
   }

   @Test
   public void cloneBossLeavesOnceForMinionsThenReleasesACloneForEachFifthLostAndEndsTheFightOnDeath() throws Exception {
      final Sprite3D[] a = new Sprite3D[6];
      a[0] = Fixture.sprite();
      a[0].health = 0; // the companion follows the boss and is no target
      final Sprite3D boss = a[1] = Fixture.sprite();
      boss.maxHealth = boss.health = 1000;
      boss.hitWidth = 40;
      boss.hitHeight = 60;
      boss.setSpawnPosition(100, 80);
      // Slots 2..4 are the clones, held dead in respawn until the boss loses fifths.
      for(int c = 2; c < 5; ++c) {
         a[c] = Fixture.respawning();
         a[c].health = 0;
      }
      // This single minion slot respawns for every minion.
      final Sprite3D minion = a[5] = Fixture.respawning();
      minion.spawnWave = 1;
      minion.spawnX = 230;
      minion.spawnY = 90;
      start(CLONE_BOSS, a, 0);

      // Unhurt, the boss fights alone: no minion, no clone.
      bossPasses(boss, 3);
      assertEquals(9, minion.state);
      assertTrue(boss.x <= 240);
      // A fifth lost sends it off the right edge and lets the minions in.
      shoot(boss, 300);
      until(new Emulator.Check() { public boolean done() { return boss.state == 62; } });
      assertTrue(boss.x > 240);
      // It stays away, and no clone comes, while 20 minions fall; one slot serves them all.
      until(new Emulator.Check() { public boolean done() {
         assertEquals(62, boss.state);
         assertEquals(9, a[2].state);
         assertEquals(0, game.encounterOver);
         shootIfUp(minion, 600);
         return game.spawned == 19;
      } });
      // The hold is set before the 20th spawn so the boss cannot come back the frame the quota
      // fills.
      game.holdCloneBoss = true; // GameState holds it in state 62
      until(new Emulator.Check() { public boolean done() { shootIfUp(minion, 600); return game.spawned == 20; } });
      // 300 frames show that no 21st minion appears.
      frames(300);
      assertEquals(62, boss.state);
      assertEquals(9, minion.state); // the quota is reached: no 21st minion
      assertEquals(20, game.kills);
      game.holdCloneBoss = false;
      frame();
      assertEquals(22, boss.state);
      // While it was away only the first 300 were lost.
      assertEquals(1000 - 300, boss.health);
      // Back on screen, each further fifth lost brings one clone, in slot order.
      until(new Emulator.Check() { public boolean done() { return boss.x < 200; } });
      // From now on its 118 px step right (state 37, e.g. dodging the crosshair) is a sidestep,
      // not a second exit: it must never wait in state 62 again.
      until(new Emulator.Check() { public boolean done() {
         // Above x 73 a 118 px step right would carry the 40 px hitbox past 240; the crosshair
         // provokes the dodge.
         if (boss.x >= 0 && boss.x <= 73) {
            // +20, +30 is the centre of the boss's 40x60 hitbox.
            game.player.x = boss.x + 20;
            game.player.y = boss.y + 30;
         }
         return boss.state == 37;
      } });
      game.player.x = game.player.y = -1000;
      // The frames give step 37 time to finish before the check.
      frames(10);
      assertTrue("a step 37 after the exit sent the boss back to state 62", boss.state != 62);
      bossPasses(boss, 3);
      assertEquals(9, a[2].state);
      shoot(boss, 300); // 400 left: below three fifths
      until(new Emulator.Check() { public boolean done() { return a[2].state != 9; } });
      assertEquals(boss.maxHealth, a[2].health); // a clone takes slot 1's maxHealth as HP
      bossPasses(boss, 3);
      assertEquals(9, a[3].state);
      // A clone's death is a kill, but it does not end the fight.
      until(new Emulator.Check() { public boolean done() {
         // The 4x4 square at (+8, +13) covers the clone's aim point (+10, +15 for a 20x30 box), so
         // the shot cannot land on the boss.
         return a[2].x >= 0 && a[2].x <= 220 && !GameUtils.collideRect(a[2].x + 8, a[2].y + 13, 4, 4, boss.x, boss.y, boss.hitWidth, boss.hitHeight);
      } });
      // boss.maxHealth equals the clone's HP, so this one shot kills it.
      shoot(a[2], boss.maxHealth);
      frames(5);
      assertEquals(9, a[2].state);
      assertEquals(21, game.kills);
      assertEquals(0, game.encounterOver);
      // 400 - 300 = 100, below 400 (two fifths) and 200 (one fifth).
      shoot(boss, 300); // 100 left: below two fifths and below one
      until(new Emulator.Check() { public boolean done() {
         // Clones come in slot order: slot 4 only once slot 3 is out.
         assertTrue(a[4].state == 9 || a[3].state != 9);
         return a[4].state != 9;
      } });
      assertEquals(0, game.encounterOver);
      // Its death takes the clones with it; encounterOver is set once its death animation has run.
      shoot(boss, 100);
      frame();
      for(int c = 1; c < 5; ++c) { // a[2] already fell
         assertEquals(9, a[c].state);
         assertEquals(0, a[c].health);
      }
      // Three more kills: the boss and the clones in slots 3 and 4.
      assertEquals(21 + 3, game.kills);
      assertEquals(0, game.encounterOver);
      frames(3);
      assertEquals(1, game.encounterOver);
      assertTrue(boss.deathHandled);
   }

   private void shootIfUp(Sprite3D s, int damage) {
      // A respawning or dead minion is skipped because shoot asserts a hit.
      if (s.state != 9 && s.health > 0) {
         shoot(s, damage);
      }
   }

   /** Runs until the boss has left state 0 n times; each exit follows a pass of its state-0 checks. */
   private void bossPasses(final Sprite3D boss, final int n) {
      // seen[0] counts exits and seen[1] holds the previous state; starting in state 0 counts the
      // first exit too.
      final int[] seen = new int[]{0, boss.state};
      until(new Emulator.Check() { public boolean done() {
         if (seen[1] == 0 && boss.state != 0) {
            ++seen[0];
         }
         seen[1] = boss.state;
         return seen[0] >= n;
      } });
   }

   /** A lead (19/21) with stateTimers[10] 20 and its partner (20/22) waiting in state 9, on slot 2. */
   private static Sprite3D[] pair(int leadType) {
      Sprite3D lead = Fixture.sprite();
      lead.npcType = leadType;
      lead.stateTimers[10] = 20;
      lead.maxHealth = lead.health = 300;
      lead.spawnX = 60;
      lead.spawnY = 100;
      lead.setSpawnPosition(60, 100);
      Sprite3D partner = Fixture.respawning();
      partner.npcType = leadType + 1;
      partner.spawnX = 150;
      partner.spawnY = 90;
      // The partner waits off screen until it comes out at spawnX, spawnY (150, 90).
      partner.setSpawnPosition(-100, -100);
      Sprite3D[] u = new Sprite3D[]{lead, partner};
      for(int i = 0; i < 2; ++i) {
         // Both share slot 2, so slotStates[2] shows whose turn it is.
         u[i].slotIndex = 2;
         u[i].spawnWave = 5;
         u[i].hitWidth = 30;
         u[i].hitHeight = 40;
      }
      return u;
   }

   /** Runs until the partner comes out; it may only do so on the lead's turn (slot busy, state 2). */
   private void untilPartnerOut(final Sprite3D lead, final Sprite3D partner) {
      until(new Emulator.Check() { public boolean done() {
         assertEquals(0, game.slotStates[0]);
         return partner.state != 9;
      } });
      assertEquals(1, game.slotStates[2]);
      assertEquals(2, lead.state);
      assertEquals(150, partner.worldX);
      assertEquals(90, partner.worldY);
      assertEquals(partner.maxHealth, partner.health);
   }

   @Test
   public void pairedUnitsTakeTurnsOnTheirSlotUntilTheLeadDies() throws Exception {
      Sprite3D[] u = pair(19);
      final Sprite3D lead = u[0], partner = u[1];
      start(UNITS, u, 1);

      // Turn 1: the lead takes the slot and the partner comes out; one hit drops the partner,
      // whose death frees the slot at once and is no kill.
      untilPartnerOut(lead, partner);
      assertEquals(39, partner.state);
      shoot(partner, 1);
      frame();
      assertEquals(9, partner.state);
      assertEquals(2, lead.state);
      assertEquals(0, game.slotStates[2]);
      // The partner's death scores no stage kill.
      assertEquals(0, game.stageKills);
      // The lead hides (38), comes back and takes the slot again: turn 2.
      until(new Emulator.Check() { public boolean done() { return lead.state == 38; } });
      assertEquals(9, partner.state);
      untilPartnerOut(lead, partner);
      // The partner's attack hits the player, and its end closes the encounter.
      until(new Emulator.Check() { public boolean done() { return game.bossDefeated; } });
      assertTrue(game.player.hitFlash);
      assertEquals(9, partner.state);
      // The lead's death is the kill (200 points, a 50 popup) and retires the slot for good.
      until(new Emulator.Check() { public boolean done() { return lead.state == 0; } });
      int score = game.score; // a new GameState loads the saved score
      shoot(lead, 300);
      frame();
      assertEquals(9, lead.state);
      assertEquals(1, game.stageKills);
      assertEquals(score + 200, game.score);
      assertEquals(50, game.scorePopups[0][6]);
      until(new Emulator.Check() { public boolean done() { return lead.state == 40; } });
      // -1 retires the slot for good, where 0 is free and 1 is busy.
      assertEquals(-1, game.slotStates[2]);
      // 500 frames show that neither unit comes back.
      frames(500);
      assertEquals(40, lead.state);
      assertEquals(9, partner.state);
   }

   @Test
   public void altPartnerComesOutOnTheLeadsTurnAndItsAttackEndsTheEncounterAndFreesTheSlot() throws Exception {
      Sprite3D[] u = pair(21);
      final Sprite3D lead = u[0], partner = u[1];
      start(ALT_UNITS, u, 1);

      until(new Emulator.Check() { public boolean done() {
         assertFalse(game.bossDefeated);
         return partner.state != 9;
      } });
      assertEquals(1, game.slotStates[2]);
      assertEquals(2, lead.state);
      assertEquals(150, partner.worldX);
      // Its attack hits the player; its end frees the slot (the lead still holds its turn).
      until(new Emulator.Check() { public boolean done() { return game.bossDefeated; } });
      assertTrue(game.player.hitFlash);
      assertEquals(9, partner.state);
      assertTrue(partner.deathHandled);
      assertEquals(2, lead.state);
      assertEquals(0, game.slotStates[2]);
      assertEquals(0, game.stageKills);
   }
}
