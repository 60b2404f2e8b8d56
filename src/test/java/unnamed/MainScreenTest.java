/*
 * Drives the emulated MIDlet from startup through the splash answer, main-menu focus and the
 * more-games canvas, and checks the KeyState key tables. Each test starts through Emulator.start,
 * which the first assertions show leaves the splash answered yes, the volume at 3 and the game
 * canvas current. Key input goes straight into the canvas and is advanced one frame at a time by
 * press. The more-games test swaps MIDletBridge's emulator for a recording proxy, so a
 * platformRequest is captured instead of reaching the real emulator.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.QCSMIDlet;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

@RunWith(Emulated.class)
public class MainScreenTest {

   /**
    * The step between press and release lets the game's per-frame logic see the key while it is
    * still down.
    */
   private static void press(GameState game, int keyCode) {
      game.keyPressed(keyCode);
      game.step();
      game.keyReleased(keyCode);
   }

   @Test
   public void splashAnswerReachesTheMainScreen() throws Exception {
      QCSMIDlet midlet = Emulator.start();
      assertTrue(SplashScreen.answerYes);
      assertEquals(3, midlet.canvas.volume);
      assertSame(midlet.canvas, GameState.mainScreen);
      assertTrue(Display.getDisplay(midlet).getCurrent() instanceof GameState);
      // Each soft key answers with the option drawn over it: 否 sits on the left with selection 1.
      Emulator.splash.selection = 1;
      // Phase is set back to 2 before each soft key so both answers are read from the same phase,
      // whatever the previous key left it in.
      Emulator.splash.phase = 2;
      Emulator.splash.keyPressed(-6);
      assertFalse(SplashScreen.answerYes);
      Emulator.splash.phase = 2;
      Emulator.splash.keyPressed(-7);
      assertTrue(SplashScreen.answerYes);
   }

   @Test
   public void arrowsMoveTheFocusAndFireReachesTheHandler() throws Exception {
      GameState game = Emulator.start().canvas;
      ButtonItem unpressed = new ButtonItem("x", 0, 0, 10, 10);
      unpressed.setActionHandler(game);   // no screen set and no press: nothing is shown or selected
      // Mode 2 is what a fresh, unfocused and unpressed button keeps, as against 1 for the focused
      // menu item and 0 for an unfocused one below.
      assertEquals(2, unpressed.mode);
      // Starting from item 0, three presses of one arrow and one of the other leave item 2
      // focused.
      game.menu.focus = 0;
      press(game, -2);
      press(game, -2);
      press(game, -2);
      press(game, -1);
      assertEquals(2, game.menu.focus);
      assertEquals(1, game.menu.items[2].mode);
      assertEquals(0, game.menu.items[0].mode);
      press(game, -5);
      assertEquals("更多游戏", game.message);
      assertTrue(GameState.moreGamesShown);
      assertNotNull(game.moreGames);
      // Sends the right-key code to the more-games canvas, the key that closes it in the next
      // test.
      game.moreGames.keyPressed(game.rightKey);
   }

   @Test
   public void moreGamesRequestsTheDownloadAndReturns() throws Exception {
      final QCSMIDlet midlet = Emulator.start();
      GameState game = midlet.canvas;
      game.menu.focus = 2;
      game.handleSoftKey("LSOFT");
      final MenuCanvas more = game.moreGames;
      // animThread is private, so reflection grabs the repaint thread before the canvas closes,
      // letting the test join it afterwards.
      Field anim = MenuCanvas.class.getDeclaredField("animThread");
      anim.setAccessible(true);
      Thread repaints = (Thread)anim.get(more);
      // The proxy is installed only once the more-games canvas is current, so the keys below reach
      // a shown screen.
      Emulator.waitFor(new Emulator.Check() { public boolean done() { return Display.getDisplay(midlet).getCurrent() == more; } });
      final MicroEmulator real = MIDletBridge.getMicroEmulator();
      final List requests = new ArrayList();
      // Every MicroEmulator call except platformRequest passes through to the real emulator;
      // platformRequest only records its URL and returns false, so the real emulator never sees
      // it.
      MIDletBridge.setMicroEmulator((MicroEmulator)Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(), new Class[]{MicroEmulator.class}, new InvocationHandler() {
         public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("platformRequest")) {
               requests.add(args[0]);
               return Boolean.FALSE;
            }
            return method.invoke(real, args);
         }
      }));
      try {
         more.keyPressed(-4);
         more.keyPressed(game.leftKey);
      } finally {
         // Restored in finally so a failing key handler cannot leave later tests running on the
         // proxy.
         MIDletBridge.setMicroEmulator(real);
      }
      assertEquals(1, requests.size());
      // Exactly one request comes from the two keys, and indexOf > 0 needs resId=1& somewhere past
      // the URL's first character.
      assertTrue(((String)requests.get(0)).indexOf("resId=1&") > 0);
      more.keyPressed(game.rightKey);
      assertFalse(GameState.moreGamesShown);
      assertNull(game.moreGames);
      repaints.join(2000);
      assertFalse(repaints.isAlive());
      more.paint(Image.createImage(240, 320).getGraphics());   // a paint still queued draws nothing
      Emulator.waitFor(new Emulator.Check() { public boolean done() { return Display.getDisplay(midlet).getCurrent() == GameState.mainScreen; } });
   }

   @Test
   public void keyFileMapsCodesToBitsWithHoldCounters() throws Exception {
      Emulator.start();
      // Instance 0 is shared across tests, so layout 0 is set here and again at the end to leave
      // the mapping as found.
      KeyState keys = KeyState.getInstance(0);
      keys.setLayout(0);
      keys.pressKey(-3);
      assertTrue(keys.wasPressed(3));
      assertTrue(keys.isDown(3));
      // With this single key down, findShortestHeld returns 2 although the bit is 3; once no key
      // is held it returns -1.
      assertEquals(2, keys.findShortestHeld());
      keys.pressKey(-6);
      assertTrue(keys.wasPressed(5));
      keys.pressKey(53);
      assertTrue(keys.wasPressed(19));
      // clearPressed drops only the pressed flags; the key stays held, as findShortestHeldRepeat
      // still reports it after the ticks below.
      keys.clearPressed();
      assertFalse(keys.wasPressed(3));
      for(int i = 0; i < 5; ++i) {
         keys.tickHolds();
      }
      assertEquals(2, keys.findShortestHeldRepeat());
      keys.releaseKey(-3);
      assertFalse(keys.isDown(3));
      assertEquals(-1, keys.findShortestHeld());
      keys.pressKey(-5);
      assertTrue(keys.wasPressed(0));
      keys.setLayout(0);
   }
}
