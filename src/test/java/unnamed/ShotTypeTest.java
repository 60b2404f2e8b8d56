package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The player's type and the static shot-blocking layers, through GameState's keys and shot. */
@RunWith(Emulated.class)
public class ShotTypeTest {

   /** Ground enemy i of stage 1, alive and standing still with its box at (x, y). */
   private static Sprite3D standing(GameState g, int i, int x, int y) {
      Sprite3D s = g.stageActors[i];
      s.state = 0;
      s.health = 100;
      s.setPosition(x, y);
      // Zeroing the hit offsets puts the hit box exactly at the position just set, so the overlap
      // below depends only on these coordinates.
      s.hitOffsetX = s.hitOffsetY = 0;
      return s;
   }

   /** Keys pressed together for one frame. */
   private static void press(GameState g, int key, int fire) {
      g.keyPressed(key);
      g.keyPressed(fire);
      g.step();
      g.keyReleased(key);
      g.keyReleased(fire);
   }

   @Test
   public void numberKeysChooseTheTypeAndABlastReachesOverlappingTargets() throws Exception {
      GameState g = StageTest.start(1);
      for(int d = 0; d < GameState.TYPES.length; ++d) {
         // The number key is passed as both arguments, so only that key is held this frame.
         press(g, '1' + d, '1' + d);
         assertEquals(GameState.TYPES[d], g.player.mode);
      }

      // Two enemies overlap at the crosshair, clear of the layers: type 1 reaches both, type 0
      // the first only.
      for(int d = 1; d >= 0; --d) {
         Sprite3D front = standing(g, 0, 100, 140);
         Sprite3D behind = standing(g, 1, 104, 144);
         // The crosshair at (110, 150) is 10 px into the front box and 6 px into the one behind.
         g.player.x = 110;
         g.player.y = 150;
         // -5 is the fire key, the same code StageTest's frame sends when the crosshair is on
         // target.
         press(g, '1' + d, -5);
         assertEquals(d, g.player.mode);
         assertEquals(100 - GameState.SHOT_DAMAGE, front.health);
         assertEquals(d == 1 ? 100 - GameState.SHOT_DAMAGE : 100, behind.health);
      }
   }

   @Test
   public void aSingleShotOnALayerStopsThereAndSparesTheEnemyBehind() throws Exception {
      GameState g = StageTest.start(1);
      for(int layer = 0; layer < 2; ++layer) {
         short[] r = g.viewports[0].blockingRects[layer][0];
         // The layer rect is in viewport coordinates, so the viewport origin is subtracted to
         // place the enemy on it.
         Sprite3D behind = standing(g, 0, r[0] - g.viewports[0].x, r[1] - g.viewports[0].y);
         g.player.x = r[0] - g.viewports[0].x + 10;
         g.player.y = r[1] - g.viewports[0].y + 10;
         press(g, '1', -5);
         assertEquals(100, behind.health);
         // No flinch is queued either, so the blocked shot registers no hit at all.
         assertEquals(0, behind.flinchPending);
      }
   }
}
