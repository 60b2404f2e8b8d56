/*
 * Exercises the shop opened from menu item 1: moving through the item grid, confirming a purchase,
 * and granting it only when the emulated SMS connection reports delivery. A further test checks
 * the save that lets a new GameState resume a finished stage. Connection.deliver is a static
 * switch shared by every test, so the @After hook sets it back to false.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.cldc.sms.Connection;

@RunWith(Emulated.class)
public class ShopTest {

   private static void press(GameState g, int keyCode) {
      g.keyPressed(keyCode);
      g.step();
      g.keyReleased(keyCode);
   }

   private static GameState shop() throws Exception {
      GameState g = Fixture.game();
      g.menu.focus = 1;
      press(g, -5);
      assertTrue(g.shopOpen);
      return g;
   }

   private static void buy(final GameState g) throws Exception {
      press(g, -6);
      // The purchase finishes off the test thread, so results are read only once buying has gone
      // below zero.
      Emulator.waitFor(new Emulator.Check() { public boolean done() { return g.buying < 0; } });
   }

   @After
   public void unpaid() {
      Connection.deliver = false;
   }

   @Test
   public void arrowsMoveInTheGridAndFireAsksToBuy() throws Exception {
      GameState g = shop();
      assertEquals(GameState.SHOP_TEXT[0] + ",", g.shop.descriptionList.text);
      press(g, -4);
      press(g, -2);
      // From item 0 the two presses land on item 3, and the description text follows the
      // selection.
      assertEquals(3, g.shop.selected);
      assertEquals(GameState.SHOP_TEXT[3] + ",", g.shop.descriptionList.text);
      press(g, -3);
      press(g, -5);
      assertEquals("是否购买" + GameState.SHOP[2] + "?", g.message);
      press(g, -7);
      assertFalse(g.shopOpen);
   }

   @Test
   public void aPurchaseIsGrantedOnlyWhenTheSmsIsDelivered() throws Exception {
      GameState g = shop();
      int lives = g.items[4];
      buy(g);
      assertEquals("购买失败:" + GameState.SHOP[0], g.message);
      assertEquals(lives, g.items[4]);
      Connection.deliver = true;
      buy(g);
      assertEquals("购买成功:" + GameState.SHOP[0], g.message);
      // items[4] grows only on the delivered attempt, and a fresh Fixture.game() shows the gain
      // was saved too.
      assertEquals(lives + 1, g.items[4]);
      assertEquals(lives + 1, Fixture.game().items[4]);
   }

   @Test
   public void aNewGameStateContinuesFromTheSave() throws Exception {
      GameState g = Fixture.game();
      g.startGame();
      g.startStage(4);
      g.score = 1234;
      g.items[4] = 2;
      // With spawned at maxSpawns, the next step ends stage 4, moves to 5 and saves stage, score
      // and items[4].
      g.spawned = g.maxSpawns;
      g.step();
      assertEquals(5, g.stage);
      GameState next = Fixture.game();
      assertEquals(5, next.savedStage);
      assertEquals(1234, next.score);
      assertEquals(2, next.items[4]);
      next.startGame();
      assertEquals(5, next.stage);
   }
}
