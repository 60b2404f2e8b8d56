package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Sprite3D's play modes and GameUtils.drawText's choice between still and scrolling text. */
@RunWith(Emulated.class)
public class AnimationAndTextTest {

   @Test
   public void modeThreePlaysToTheLastFrameThenTheNextAction() {
      Sprite3D s = Fixture.sprite();
      s.nextAction = 5;
      // The fixture's actions have two frames, so one update reaches the last frame and the next
      // switches to nextAction.
      s.setAction(2, 3);
      s.update();
      assertEquals(1, s.frame_index);
      s.update();
      assertEquals(5, s.action_index);
      assertEquals(0, s.play_mode);
      assertEquals(0, s.frame_index);
   }

   /** Three one-line paragraphs, FONT_HEIGHT + 2 apart, do not fit a box one pixel short of three lines. */
   @Test
   public void textTallerThanItsBoxScrolls() throws Exception {
      // drawText needs the running emulator and its fonts.
      Emulator.start();
      int[] scrollOffset = new int[1];
      GameUtils.drawText(new String[]{"a", "b", "c"}, 0, 3, 120, 0, 200, 3 * (GameUtils.FONT_HEIGHT + 2) - 1, scrollOffset, 2, 17,
            Image.createImage(240, 320).getGraphics(), null, new int[1]);
      assertEquals(-GameUtils.FONT_HEIGHT + 5 + 2, scrollOffset[0]);
   }
}
