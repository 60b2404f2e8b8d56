/*
 * Tracks key input as bit masks and per-bit hold counters in one shared instance, built by
 * getInstance from a "game<N>.key" file. keyIndex turns a key code into a table index, and the
 * keyMap row chosen by layout turns that index into a bit number. pressKey and releaseKey update
 * the masks and counters, tickHolds ages the counters once per frame, and the query methods read
 * them. pressed[0] collects presses until clearPressed, while pressed[1] tracks keys that are
 * currently down.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyState {
   private int[] bitMasks;
   private int[] pressed;
   private int[] releasedState;
   private int[] holdCounters;
   private byte[][] keyMap;
   private byte[] keyCodes;
   private static KeyState instance;
   private int layout;


   private KeyState(String filename) {
      try {
         // The whole file is read into a fixed 119-byte buffer. keyCodes is read before keyMap,
         // using the same buffer and the same pos array.
         byte[] buf = new byte[119];
         GameUtils.readBinary(buf, filename, 0);
         int[] pos = new int[]{0};
         this.keyCodes = GameUtils.fileToByteArray(buf, this.keyCodes, pos);
         this.keyMap = GameUtils.fileToByteArray2d(buf, this.keyMap, pos);
         // Up to 24 key bits are supported; bitMasks[i] is 1 << i.
         this.bitMasks = new int[24];
         this.holdCounters = new int[24];

         for(int i = 0; i < this.bitMasks.length; ++i) {
            this.bitMasks[i] = 1 << i;
         }

         this.pressed = new int[2];
         this.releasedState = new int[2];
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void setLayout(int layout) {
      this.layout = layout;
      this.resetState();
   }

   /**
    * Index layout: 0 means unknown, 1 and up is a match in keyCodes plus one, 12 is '#', 13 is
    * '*', and 14 to 23 are digits 0 to 9. Example: KEY_NUM5 (53) gives 53 - 48 + 14 = 19. Because
    * keyCodes holds bytes, only codes in byte range can match.
    */
   private int keyIndex(int keyCode) {
      int idx = 0;
      if (keyCode == Canvas.KEY_POUND) {
         idx = 12;
      } else if (keyCode == Canvas.KEY_STAR) {
         idx = 13;
      } else if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
         idx = keyCode - Canvas.KEY_NUM0 + 14;
      } else {
         int i = 0;

         while(true) {
            if (i < this.keyCodes.length) {
               if (keyCode != this.keyCodes[i]) {
                  ++i;
                  continue;
               }

               idx = i + 1;
            }

            return idx;
         }
      }

      return idx;
   }

   private void resetState() {
      this.pressed = new int[2];
      this.holdCounters = new int[this.holdCounters.length];
      this.releasedState = new int[2];
   }

   /**
    * Sets the bit in both masks. The hold counter starts at 1 only when the key is not already
    * counting up, so repeated press events do not restart a hold.
    */
   public final void pressKey(int keyCode) {
      int keyBit = this.keyBit(keyCode);
      this.pressed[0] |= 1 << keyBit;
      this.pressed[1] |= 1 << keyBit;
      if (this.holdCounters[keyBit] <= 0) {
         this.holdCounters[keyBit] = 1;
      }

   }

   /**
    * Clears only the down mask, so a press and release within one frame still shows up in
    * wasPressed. Setting the counter to -1 starts the release count.
    */
   public final void releaseKey(int keyCode) {
      int keyBit = this.keyBit(keyCode);
      this.pressed[1] &= ~(1 << keyBit);
      this.holdCounters[keyBit] = -1;
   }

   private int keyBit(int keyCode) {
      return this.keyMap[this.layout][this.keyIndex(keyCode)];
   }

   /**
    * Positive counters count frames held and wrap from 128 back to 1. Negative counters count
    * frames since release down to -127, and the next step sets them to 0. Example: 127 becomes
    * 128, which is reset to 1.
    */
   public final void tickHolds() {
      for(int i = 0; i < this.holdCounters.length; ++i) {
         if (this.holdCounters[i] > 0) {
            ++this.holdCounters[i];
            if (this.holdCounters[i] >= 128) {
               this.holdCounters[i] = 1;
            }
         } else if (this.holdCounters[i] < 0) {
            --this.holdCounters[i];
            if (this.holdCounters[i] <= -128) {
               this.holdCounters[i] = 0;
            }
         }
      }

   }

   private int pressedMask() {
      return this.pressed[0];
   }

   public final void clearPressed() {
      this.pressed[0] = 0;
   }

   /**
    * Applies a deferred release only when releasedState[0] is 1. The keys in mask releasedState[1]
    * are cleared from the down mask and their counters set to -1, then both entries are reset.
    */
   public final void flushReleased() {
      if (this.releasedState[0] == 1) {
         this.pressed[1] &= ~this.releasedState[1];

         for(int i = 0; i < this.holdCounters.length; ++i) {
            if ((this.releasedState[1] & 1 << i) != 0) {
               this.holdCounters[i] = -1;
            }
         }

         this.releasedState[0] = 0;
         this.releasedState[1] = 0;
      }

   }

   /**
    * Scans bits 1 to 4 and returns bit - 1 (0 to 3) for the held key with the smallest positive
    * counter, which is the most recent press, or -1 if none is held. On a tie the lower bit wins,
    * because the comparison is strict.
    */
   public final byte findShortestHeld() {
      int key = -1;
      int min = Integer.MAX_VALUE;

      for(int i = 1; i < 5; ++i) {
         if (this.holdCounters[i] < min && this.holdCounters[i] > 0) {
            min = this.holdCounters[i];
            key = i - 1;
         }
      }

      return (byte)key;
   }

   /**
    * Same search, but a key only counts when its counter is 1, 6, 11 and so on, so a held key
    * repeats every 5 ticks.
    */
   public final byte findShortestHeldRepeat() {
      int key = -1;
      int min = Integer.MAX_VALUE;

      for(int i = 1; i < 5; ++i) {
         if (this.holdCounters[i] < min && this.holdCounters[i] > 0 && this.holdCounters[i] % 5 == 1) {
            min = this.holdCounters[i];
            key = i - 1;
         }
      }

      return (byte)key;
   }

   /**
    * gameMode is used only on the first call; later calls return the existing instance whatever
    * mode they pass.
    */
   public static synchronized KeyState getInstance(int gameMode) {
      if (instance == null) {
         instance = new KeyState("game" + gameMode + ".key");
      }

      return instance;
   }

   /**
    * key -1 means any key pressed since clearPressed. Otherwise key is a bit number, and the
    * result comes from that bit's hold counter.
    */
   public final boolean isDown(int key) {
      return key == -1 ? this.pressedMask() != 0 : this.holdCounters[key] > 0;
   }

   public final boolean wasPressed(int key) {
      return key == -1 ? this.pressedMask() != 0 : (this.pressedMask() & this.bitMasks[key]) != 0;
   }

   public final void clearCounters() {
      for(int i = 0; i < this.holdCounters.length; ++i) {
         this.holdCounters[i] = 0;
      }

   }

   public final void resetPressed() {
      this.pressed = new int[2];
   }
}
