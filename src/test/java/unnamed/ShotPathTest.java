package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The AI's action choice, the player's shot (collectOverlaps, applyShotHits) and an enemy
 * burst hurting the player, driven through EnemyController's public entry points.
 */
@RunWith(Emulated.class)
public class ShotPathTest {

   private static Sprite3D npc(int state, int type, int combo) {
      Sprite3D s = Fixture.sprite();
      s.state = state;
      s.npcType = type;
      s.combo = combo;
      return s;
   }

   /**
    * Returns the action_index that selectAction chose for the sprite.
    */
   private static int action(EnemyController ec, Sprite3D s) {
      ec.selectAction(s);
      return s.action_index;
   }

   /** A target whose hit box lies at screen (x, y), size w x h. */
   private static Sprite3D target(int x, int y, int w, int h, int hp, int armour) {
      Sprite3D s = Fixture.sprite();
      s.setPosition(x, y);
      s.hitWidth = w;
      s.hitHeight = h;
      s.maxHealth = hp;
      s.health = hp;
      s.armour = armour;
      return s;
   }

   /** One shot as GameState fires it: queue the overlaps of live group 0..3 sprites, then apply. */
   private static void shoot(GameState game, EnemyController ec, int[][] q, int damage) {
      game.battle.attackType = game.player.mode;
      game.battle.damage = damage;
      for(int g = 0; g < 4; ++g) {
         for(int j = 0; j < game.actors[g].length; ++j) {
            // Only sprites with health are queued, so a dead sprite is never hit again.
            if (game.actors[g][j].health > 0) {
               ec.collectOverlaps(game.actors, q, g, j);
            }
         }
      }
      ec.applyShotHits(q);
   }

   @Test
   public void selectActionFollowsStateAndType() throws Exception {
      EnemyController ec = new EnemyController(Fixture.game());

      // State 0: the paired-unit types win over the combo; type 0 with combo < 5 takes the bank
      // 16 higher, combo 5 does not, and a shield adds another 16. The counters are cleared.
      assertEquals(13, action(ec, npc(0, 20, 3)));
      Sprite3D walker = npc(0, 0, 1);
      walker.direction = 6;
      walker.speedX = 5;
      // selectAction also clears direction and speedX.
      assertEquals(16, action(ec, walker));
      assertEquals(0, walker.direction);
      assertEquals(0, walker.speedX);
      assertEquals(0, action(ec, npc(0, 0, 5)));
      Sprite3D shielded = npc(0, 0, 1);
      shielded.shieldUp = true;
      assertEquals(32, action(ec, shielded));

      // State 9 (death): a hurt type 3 falls to the side of x = 120; a hurt type 1 gets 5, and
      // 4 when not hurt (Fixture sprites start loaded).
      Sprite3D right = npc(9, 3, 0);
      right.x = 150;
      assertEquals(20, action(ec, right));
      Sprite3D left = npc(9, 3, 0);
      left.x = 100;
      assertEquals(21, action(ec, left));
      assertEquals(5, action(ec, npc(9, 1, 0)));
      Sprite3D unhurt = npc(9, 1, 0);
      unhurt.loaded = false;
      assertEquals(4, action(ec, unhurt));

      // State 11: a shield run dry drops; form 2 below half HP turns to form 1 and then to 0.
      Sprite3D dry = npc(11, 1, 0);
      dry.shieldUp = true;
      dry.shield = 0;
      assertEquals(20, action(ec, dry));
      assertFalse(dry.shieldUp);
      Sprite3D broken = npc(11, 1, 0);
      broken.form = 2;
      broken.maxHealth = 100;
      broken.health = 40;
      broken.visible = true;
      assertEquals(4, action(ec, broken));
      assertEquals(0, broken.form);
      assertFalse(broken.visible);

      // State 8: knockedDown is set and the dodge runs at speed 12 in its direction.
      Sprite3D dodge = npc(8, 1, 0);
      dodge.direction = 6;
      assertEquals(9, action(ec, dodge));
      assertTrue(dodge.knockedDown);
      assertEquals(12, dodge.speedX);

      // Charger states: the combo picks the action, type 28 overrides it.
      assertEquals(27, action(ec, npc(65, 1, 5)));
      assertEquals(33, action(ec, npc(65, 28, 5)));

      // Door state 42: phase[2] = 1 picks base 8 plus a random 0..1.
      ec.game.phase[2] = 1;
      int door = action(ec, npc(42, 15, 0));
      assertTrue("door action " + door, door == 8 || door == 9);
   }

   @Test
   public void shotHitsThroughArmourFrontToBack() throws Exception {
      GameState game = Fixture.game();
      EnemyController ec = new EnemyController(game);
      // Probe 4x4 at (100 - 2 + 3, 100 - 2 - 5) = (101, 93): the targets' boxes reach it only
      // with both aim offsets applied.
      game.player.x = 100;
      game.player.y = 100;
      game.player.aimOffsetX = 3;
      game.player.aimOffsetY = -5;
      // front spans x 103..113 and y 85..95, which overlaps the probe's 101..105 and 93..97.
      // behind and crate cover the probe too, and away does not.
      Sprite3D front = target(103, 85, 10, 10, 100, 3);
      Sprite3D behind = target(95, 88, 20, 7, 100, 0);
      Sprite3D away = target(0, 0, 10, 10, 100, 0);
      Sprite3D crate = target(90, 80, 30, 30, 100, 0);
      game.actors = new Sprite3D[][]{{front, behind, away}, {}, {crate}, {}};
      // Eight [group, index] slots, with -1 marking an empty slot. applyShotHits empties them
      // again, so one q serves every shot.
      int[][] q = new int[8][2];
      GameUtils.initArray(q, -1);

      // Weapon 0: only the first group-0 entry is hit, for damage - armour.
      game.player.mode = 0;
      shoot(game, ec, q, 10);
      // 100 - (10 - 3) = 93.
      assertEquals(93, front.health);
      assertTrue(front.wasHit);
      assertEquals(100, behind.health);
      assertFalse(behind.wasHit);
      assertEquals(100, crate.health);
      assertFalse(crate.wasHit);
      assertEquals(100, away.health);
      for(int i = 0; i < q.length; ++i) {
         assertEquals(-1, q[i][0]);
      }

      // Armour above the damage removes nothing (no healing); HP never goes below 0.
      shoot(game, ec, q, 2);
      assertEquals(93, front.health);
      front.health = 5;
      // 5 - (20 - 3) = -12, which is held at 0.
      shoot(game, ec, q, 20);
      assertEquals(0, front.health);
      assertEquals(100, behind.health);

      // Weapon 1 hits every entry with raw damage (no armour for groups 0 and 2); the dead front
      // sprite is no longer queued.
      front.wasHit = false;
      game.player.mode = 1;
      shoot(game, ec, q, 10);
      assertEquals(0, front.health);
      assertFalse(front.wasHit);
      assertEquals(90, behind.health);
      assertTrue(behind.wasHit);
      assertTrue(behind.caughtInBlast);
      assertEquals(90, crate.health);
      assertTrue(crate.wasHit);
      assertEquals(100, away.health);
      assertFalse(away.wasHit);
   }

   /**
    * Runs a door-group shooter (combo 3, difficulty 4: every wind-up is armed) frame by frame:
    * counters, AI, then the burst pool. Returns the frame its first burst hurt the player, or -1.
    */
   private static int driveShooter(GameState game, int frames) {
      EnemyController ec = new EnemyController(game);
      game.difficulty = 4;
      game.player.mode = 5;
      // flags[8] = 1 and direction 0 select damage type 1 facing 0.
      game.flags[8] = 1;
      game.direction = 0;
      game.power = 1000;
      game.powerMax = 1000;
      Sprite3D shooter = npc(0, 0, 3);
      shooter.worldX = 100;
      shooter.worldY = 100;
      shooter.setPosition(100, 100);
      shooter.hitWidth = 20;
      shooter.hitHeight = 30;
      Sprite3D[] row = new Sprite3D[]{shooter};
      game.actors = new Sprite3D[][]{row, {}, {}, {}};
      ec.selectAction(shooter);
      for(int f = 0; f < frames; ++f) {
         // Advances timers 15 and 16 once per frame, as the game loop does.
         game.timers[15]++;
         game.timers[16]++;
         ec.stepGroundEnemy(row, 0);
         ec.updateBursts(game.burstPool);
         if (game.playerDamaged) {
            return f;
         }
      }
      return -1;
   }

   @Test
   public void burstHurtsThePlayerOnceUnlessModeTwo() throws Exception {
      // The wind-up lasts 30 frames and the muzzle two more, so the burst lands well within 80.
      GameState game = Fixture.game();
      assertTrue("no burst hit", driveShooter(game, 80) >= 0);
      assertTrue(game.player.hitFlash);
      // Weapon 5, damage type 1, facing 0: 100 * 2 / 3 of the burst's 100.
      assertEquals(1000 - 66, game.power);
      assertEquals(13, game.player.weaponSprite.action_index);
      assertTrue(game.burstPool[0].shown);
      assertFalse(game.burstPool[1].shown);

      // The burst damages only on its first frame, then is released.
      EnemyController ec = new EnemyController(game);
      game.playerDamaged = false;
      game.player.hitFlash = false;
      for(int f = 0; f < 10; ++f) {
         ec.stepGroundEnemy(game.actors[0], 0);
         ec.updateBursts(game.burstPool);
      }
      assertEquals(1000 - 66, game.power);
      assertFalse(game.playerDamaged);
      assertFalse(game.burstPool[0].shown);

      // Mode 2: the burst is fired but held, and never hurts.
      GameState held = Fixture.game();
      held.mode = 2;
      // -1 means the player was never damaged within the 80 frames.
      assertEquals(-1, driveShooter(held, 80));
      assertEquals(1000, held.power);
      assertFalse(held.player.hitFlash);
      assertTrue(held.burstPool[0].shown);
      assertTrue(held.burstPool[0].finished);
   }
}
