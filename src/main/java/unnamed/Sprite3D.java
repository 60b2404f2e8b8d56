/*
 * An animated sprite whose graphics come from three tables read from "<prefix>Slice.mid",
 * "Frame.mid" and "Action.mid". Each action is a list of steps, each giving a duration in ticks
 * and a frame number. Each frame lists slices with an offset and a transform, and each slice gives
 * an image index followed by the four region values passed to drawRegion. setAction chooses an
 * action and play mode, update advances frame_index on a tick schedule, and draw blits the current
 * frame's slices at x, y. Most of the other fields hold game state that this class never reads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite3D extends BaseSprite {
   public int exposedArea;
   public int flinchPending;
   public boolean loaded;
   public int ticksSinceHit;
   public int scaleC;
   public boolean shown = false;
   public int spawnY;
   public int play_mode = 0;
   public int frame_index = 0;
   public int action_index = 0;
   public int alpha;
   /**
    * Multiplies every step's duration: rate 2 with duration 3 advances every 6 ticks.
    */
   public int animSlowRate = 1;
   public int state;
   public int listener_index;
   /**
    * Used when a mode-3 action ends. Passing -1 to setAction keeps the current action and only
    * resets the frame and mode.
    */
   public int nextAction = -1;
   public int[] healthBar = new int[20];
   public boolean probabilityModifier;
   public boolean hasGravity;
   public boolean attackable;
   public boolean stunned;
   /**
    * Starts true, and setAction clears it.
    */
   public boolean finished = true;
   public boolean facingLeft = false;
   public boolean containsAttack = false;
   public boolean visible = false;
   public int animCount = 0;
   public int maxHealth = 100;
   public int health = 100;
   public int anchorY;
   public int scaleD;
   public int anchorX;
   public int comboCount = 0;
   public int spawnWave;
   public int hitWidth;
   public int hitHeight;
   public int stateTimer;
   public int directionChangeCount;
   public int lastAction;
   public boolean deathFlash = false;
   public int[] originalPivotX = new int[]{0, 0, 0, 0};
   public int[] originalPivotY = new int[]{0, 0};
   public int[] damageOffset = new int[]{0, 0};
   public int movementCooldown = 0;
   public int attackCooldown = 0;
   public boolean autoPilotMode = false;
   public int isShop = 0;
   public int[] pivotSupplier = new int[4];
   public int targetX;
   public int targetY;
   public boolean knockedDown = false;
   public int targetIndex = -1;
   public boolean frozen = false;
   public boolean paused = false;
   public short[][] slices;
   public short[][][] frames;
   public short[][][] actions;
   /** Timer pairs: [k] elapsed, [k + 10] period (k 0 = AI state, 1 = knockedDown). */
   public int[] stateTimers = new int[20];
   /** Kind: 3/9 door groups, 4/8 platform, 0/5 never dodge; the slot number for the bosses. */
   public int combo;
   /** NPC type. */
   public int npcType;
   /** Index into game.slotStates, -1 for none. */
   public int slotIndex = -1;
   /** Kill points. */
   public int killPoints;
   /** Spawn x (the spawn y is spawnY). */
   public int spawnX;
   /** Wait counter. */
   public int waitCount;
   /** Row: 1 stage-6 slot-0 special, 3 patrol between minX and maxX. */
   public int depth;
   /** Death already handled. */
   public boolean deathHandled;
   /** Was hit. */
   public boolean wasHit;
   /** Attack armed. */
   public boolean attackArmed;
   /** Knock-down attack variant. */
   public boolean knockDownAttack;
   /** Special attack. */
   public boolean specialAttack;
   /** Blast status: double damage and drain. */
   public boolean blastStatus;
   /** Kill variant: the points-table column and hitBonuses. */
   public boolean bonusKill;
   /** Shield up, with shield points refilled to maxShield on respawn. */
   public boolean shieldUp;
   public int shield;
   public int maxShield;
   /** Form 2, 1, 0. */
   public int form;
   /** [0] blast hits, [1] blast-status countdown. */
   public int[] blastCounters = new int[2];
   /** Shot overlap rectangle x, y, w, h. */
   public int[] shotOverlap = new int[4];
   /** Caught in a blast. */
   public boolean caughtInBlast;
   /** Armour; with hitTwice the armoured damage is applied twice. */
   public int armour;
   public boolean hitTwice;
   /** Melee damage and burst damage. */
   public int meleeDamage;
   public int burstDamage;
   /** Charger-boss rage 0..3. */
   public int furyStage;
   /** Pickup: pickupTicks [0] tick, [1] end tick; pickupType [0] kind, [1] tier. */
   public int[] pickupTicks = new int[4];
   public int[] pickupType = new int[2];
   public int[] flightVector = new int[2];
   /** Helper launch request. */
   public int launchRequest;
   public int actionStep;

   /**
    * Loads the three tables, then fills every null slot of the caller's array except the last from
    * imgString + "Img" + i, so an array can be shared across sprites. For a player, the last slot
    * gets the image cached in playerImg[0], which is loaded only once. For a non-player the last
    * slot is left as it is.
    */
   public Sprite3D(Image[] images, String imgString, boolean isPlayer, Image[] playerImg) {
      this.slices = readShorts2d(imgString + "Slice.mid");
      this.frames = readShorts3d(imgString + "Frame.mid");
      this.actions = readShorts3d(imgString + "Action.mid");

      for(int i = 0; i < images.length - 1; ++i) {
         if (images[i] == null) {
            images[i] = loadImage(imgString + "Img" + i);
         }
      }

      if (isPlayer) {
         // the last slot holds the shared player image
         if (playerImg[0] == null) {
            playerImg[0] = loadImage("/npc/specific/Img0");
         }

         images[images.length - 1] = playerImg[0];
      }
   }

   /**
    * path and idx rows go together. idx[j][0] is matched against playerId, and idx[j][i + 1] gives
    * the image number for slot i, loaded from path[j][i]; -1, or a slot past the row's end, uses
    * the sprite's own image. Example: playerId 19 gives slot 0 imgString + "Img0" and slot 1
    * "/npc/Plane/Img2". Player and non-player differ only in the player's shared last slot.
    */
   public Sprite3D(Image[] images, String imgString, boolean isPlayer, Image[] playerImg, int playerId) {
      this.slices = readShorts2d(imgString + "Slice.mid");
      this.frames = readShorts3d(imgString + "Frame.mid");
      this.actions = readShorts3d(imgString + "Action.mid");
      String[][] path = new String[][]{{"-1", "/npc/3/", "/npc/5/"}, {"-1", "/npc/Plane/"}, {"/npc/0/", "-1"}, {"-1", "-1", "-1", "/gun/"}, {"0", "/npc/Plane/"}, {"-1", "/npc/startAnimation/"}, {"/npc/19/"}};
      // per sprite id: image numbers borrowed from the matching path, -1 keeps the sprite's own image
      int[][] idx = new int[][]{{15, -1, 0, 0}, {19, -1, 2}, {25, 0, -1}, {28, -1, -1, -1, 4}, {102, -1, 2}, {101, -1, 4}, {105, 0, -1}};
      if (isPlayer) {
         int vlength = images.length;

         for(int i = 0; i < vlength - 1; ++i) {
            if (images[i] == null) {
               int j = 0;
               while(j < idx.length) {
                  if (playerId != idx[j][0]) {
                     ++j;
                     continue;
                  }

                  // The length check makes sure idx[j][i + 1] exists before it is read.
                  if (i < idx[j].length - 1 && idx[j][i + 1] != -1) {
                     images[i] = loadImage(path[j][i] + "Img" + idx[j][i + 1]);
                  } else if (images[i] == null) {
                     images[i] = loadImage(imgString + "Img" + i);
                  }
                  break;
               }

               // Covers ids that have no row in idx, since the search loop ends without loading
               // anything.
               if (images[i] == null) {
                  images[i] = loadImage(imgString + "Img" + i);
               }
            }
         }

         if (playerImg[0] == null) {
            playerImg[0] = loadImage("/npc/specific/Img0");
         }

         images[vlength - 1] = playerImg[0];
      } else {
         for(int m = 0; m < images.length - 1; ++m) {
            if (images[m] == null) {
               int j = 0;
               while(j < idx.length) {
                  if (playerId != idx[j][0]) {
                     ++j;
                     continue;
                  }

                  if (m < idx[j].length - 1 && idx[j][m + 1] != -1) {
                     images[m] = loadImage(path[j][m] + "Img" + idx[j][m + 1]);
                  } else if (images[m] == null) {
                     images[m] = loadImage(imgString + "Img" + m);
                  }
                  break;
               }

               if (images[m] == null) {
                  images[m] = loadImage(imgString + "Img" + m);
               }
            }
         }
      }

   }

   /**
    * Leaves all three tables null; they have to be set before update or draw is used.
    */
   public Sprite3D() {
   }

   /**
    * Unlike the player constructors, this one fills every slot, including the last.
    */
   public Sprite3D(Image[] images, String imgString) {
      this.slices = readShorts2d(imgString + "Slice.mid");
      this.frames = readShorts3d(imgString + "Frame.mid");
      this.actions = readShorts3d(imgString + "Action.mid");

      for(int i = 0; i < images.length; ++i) {
         if (images[i] == null) {
            images[i] = loadImage(imgString + "Img" + i);
         }
      }
   }

   /**
    * This is the only constructor that fills this.images. It creates six slots and loads each one
    * without checking for null.
    */
   public Sprite3D(String imgString) {
      this.images = new Image[6];

      for(int i = 0; i < this.images.length; ++i) {
         this.images[i] = loadImage(imgString + "Img" + i);
      }

      this.slices = readShorts2d(imgString + "Slice.mid");
      this.frames = readShorts3d(imgString + "Frame.mid");
      this.actions = readShorts3d(imgString + "Action.mid");
   }

   /**
    * The tables are shared by reference with original. Images, position and state are not carried
    * over.
    */
   public Sprite3D(Sprite3D original) {
      this.slices = original.slices;
      this.frames = original.frames;
      this.actions = original.actions;
   }

   /**
    * An out-of-range frame is reset to 0 with a message, except in mode 1, where it is left as it
    * is.
    */
   private void checkFrame() {
      if (this.frame_index < 0 || this.frame_index >= this.actions[this.action_index].length) {
         if (this.play_mode == 1) {
            return;
         }

         System.out.print("freamIndexOutOfTheArrary : " + this.frame_index);
         this.frame_index = 0;
      }

      if (this.frames == null) {
         System.out.print("The FrameArrary didn't be init!");
      }

   }

   /**
    * Draws with the images array passed in, not this.images. A null slot is loaded on first use
    * via loadImage(prefix + "Img", index). If the frame lookup throws, the trace is printed and
    * nothing is drawn.
    */
   public final void draw(Image[] images, String imgString, Graphics g) {
      this.checkFrame();

      short frames_index;
      try {
         frames_index = this.actions[this.action_index][this.frame_index][1];
      } catch (RuntimeException e) {
         e.printStackTrace();
         return;
      }

      short[][] viewArr = this.frames[frames_index];

      for(int i = 0; i < viewArr.length; ++i) {
         short slice_index = viewArr[i][0];
         if (images[this.slices[slice_index][0]] == null) {
            images[this.slices[slice_index][0]] = loadImage(imgString + "Img", this.slices[slice_index][0]);
         }

         // Each slice is placed at the sprite's x, y plus its own offset from the frame entry, and
         // the entry's fourth value is passed on as the transform.
         drawRegion(g, this.frames[frames_index][i][1] + this.x, this.frames[frames_index][i][2] + this.y, images[this.slices[slice_index][0]], this.slices[slice_index][1], this.slices[slice_index][2], this.slices[slice_index][3], this.slices[slice_index][4], this.frames[frames_index][i][3], 0);
      }

   }

   public final void setAction(int action, int mode) {
      // An invalid action prints a message and keeps the current action, but the mode, frame and
      // finished reset below still happen.
      if (action >= 0 && action < this.actions.length) {
         this.action_index = action;
      } else {
         System.out.println("Have No ActionNum!" + action + " action3D.length:" + this.actions.length);
      }

      this.play_mode = mode;
      this.frame_index = 0;
      this.finished = false;
   }

   public final void update() {
      ++this.tick;
      // A duration of 1 or less advances every tick. Otherwise the frame advances when tick is a
      // multiple of duration * animSlowRate. tick is not reset by setAction, so the first step can
      // come early: with duration 3, tick 5 advances at 6.
      if (this.actions[this.action_index][this.frame_index][0] <= 1 || this.tick % (this.actions[this.action_index][this.frame_index][0] * this.animSlowRate) == 0) {
         switch(this.play_mode) {
         // Loops. finished is true only on the update that wraps back to frame 0.
         case 0:
            if (this.frame_index < this.actions[this.action_index].length - 1) {
               ++this.frame_index;
               this.finished = false;
            } else {
               this.finished = true;
               this.frame_index = 0;
            }
            break;
         case 1:
            break;
         // Plays once and then holds the last frame with finished true.
         case 2:
            if (this.frame_index < this.actions[this.action_index].length - 1) {
               ++this.frame_index;
               this.finished = false;
            } else {
               this.finished = true;
            }
            break;
         // Mode 3 plays to the last frame, then switches to nextAction in mode 0.
         case 3:
            if (this.frame_index < this.actions[this.action_index].length - 1) {
               ++this.frame_index;
            } else {
               this.setAction(this.nextAction, 0);
            }
            break;
         // Plays once and then rests on frame 0 with finished true. Because finished stays true,
         // the frame stays at 0 until setAction clears it.
         case 4:
            if (this.frame_index < this.actions[this.action_index].length - 1 && !this.finished) {
               ++this.frame_index;
               this.finished = false;
            } else {
               this.frame_index = 0;
               this.finished = true;
            }
         }

      }
   }

   /**
    * Only stores the size; nothing in this class reads it.
    */
   public final void setHitSize(int width, int height) {
      this.hitWidth = width;
      this.hitHeight = height;
   }
}
