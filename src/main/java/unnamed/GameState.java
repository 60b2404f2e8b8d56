package unnamed;

import game.QCSMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas. Key events only latch in KeyState; each frame of run() hands the latched bits
 * to the current screen.
 */
public final class GameState extends GameCanvas implements ActionHandler, ResultListener {
   /** The main screen MenuCanvas returns to. */
   public static GameState mainScreen;
   /** True while the "more games" screen is shown. */
   public static boolean moreGamesShown = false;
   public static final String[] MENU = new String[]{"开始游戏", "商店", "更多游戏", "退出游戏"};
   public static final String[][] MORE_LABELS = new String[][]{{"精品游戏一"}, {"精品游戏二"}, {"精品游戏三"}};
   public static final String[] MORE_IDS = new String[]{"0", "1", "2"};

   public QCSMIDlet midlet;
   public GameState menuListener = this;
   public KeyState keys;
   public MenuGroup menu;
   public MenuCanvas moreGames;
   public String message = "";
   public GameUtils effectPlayer = new GameUtils();
   /** Music volume step 0..5; 0 is off. */
   public int volume;

   // The play state EnemyController reads and writes.
   /** Effect table: [73] player-hit flash, [74] HUD indicator, [76 + i] attack, [87] knock-down, [90 + i] bursts. */
   public Sprite3D[] sprites = new Sprite3D[104];
   /** [i] frames since slot i died, [15] since a spawn, [16] level clock, [17] live count. */
   public int[] timers = new int[18];
   /** Attack warning 0..3 per slot. */
   public int[] alertLevels = new int[14];
   /** Slot and door states: 0 free, 1 busy, 2 open, 3 emptied. */
   public int[] slotStates = new int[1];
   /** [0] group size, [1] members out, [2] sub-phase, [3] scratch. */
   public int[] phase = new int[4];
   public int stage;
   /** 0..4. */
   public int difficulty;
   public int spawned;
   public int maxSpawns;
   public int kills;
   public int hitBonuses;
   public boolean bonusActive;
   public int bonusHits;
   public int score;
   public int points;
   public int coins;
   public int bonus;
   public int bonusPoints;
   public int cash;
   public int totalPoints;
   public int levelPoints;
   public int bonusScore;
   public int stageScore;
   public int stageKills;
   /** Screen clear (bomb) active. */
   public boolean screenClear;
   /** Starts the screen shake. */
   public boolean shakeRequested;
   /** Player hit or knocked down. */
   public boolean playerDamaged;
   /** Knock-down: hitFlags[1] = 1; hitTimers[0] = 1, hitTimers[1] at least 30. */
   public int[] hitFlags = new int[2];
   public int[] hitTimers = new int[2];
   /** The clone boss waits in state 62 while it is set. */
   public boolean holdCloneBoss;
   /** The paired units' encounter is over. */
   public boolean bossDefeated;
   /** Scripted mouth-boss fight. */
   public boolean cutsceneActive;
   /** The pools: bursts, reward popups and pickups. */
   public Sprite3D[] burstPool;
   public Sprite3D[] popupPool;
   public Sprite3D[] pickupPool;
   /** The camera. */
   public Viewport[] viewports = new Viewport[]{new Viewport()};
   /** Shot-target groups 0..3. */
   public Sprite3D[][] actors = new Sprite3D[4][0];
   /** Blast margin. */
   public int margin;
   /** Overlap rectangles of the two static layers. */
   public int[][][] slots = new int[2][0][4];
   public Battle battle = new Battle();
   /** Scene: 2 no player damage, 7 stops holdCounters, 9 the mouth boss's scene ends. */
   public int mode;
   /** [6] allows energy pickups, [8] damage type. */
   public int[] flags = new int[9];
   /** Player health; a life is spent below 150. */
   public int power;
   public int powerMax;
   public boolean invincible;
   public boolean powerUp;
   public boolean powerMode;
   /** 1 when the boss of this encounter is finished. */
   public int encounterOver;
   public int[] holdCounters = new int[2];
   public int hp;
   public int hpMax;
   public int energy;
   public int energyMax;
   /** [4] lives. */
   public int[] items = new int[5];
   /** [0] invincibility timer. */
   public int[] invincibleTicks = new int[1];
   /** [6] shake tick, [16] shake length. */
   public int[] shakeCounters = new int[17];
   /** Score popups {alive (-1 free), x, y, dx, dy, ttl, value}. */
   public int[][] scorePopups = new int[8][7];
   /** Player facing. */
   public int direction;
   public Player player = new Player();
   /** Pairs written by EnemyController.setFrameBytes: [slot] low, [slot + 10] high. */
   public byte[] actionBytes = new byte[20];
   /** Stand positions and three (index, step) pairs. */
   public int leftX;
   public int leftY;
   public int rightX;
   public int rightY;
   public int centerX;
   public int centerY;
   public int[] animIndices = new int[6];
   /** [1][i][0] = NPC id of slot i. */
   public short[][][] levelMap = new short[2][14][1];

   // The stages.
   /** Encounters: the AI entry points that run a stage. */
   public static final int GROUND = 0, LATE = 1, DOOR = 2, UNITS = 3, WALKER = 4, CLONES = 5, PAIRS = 6, MOUTH = 7, SCENE = 8, CHARGER = 9;
   /** The encounter of each stage from stage 1. Stage 6 is a ground stage: the AI spares its slot 0 (depth 1) from the screen clear. */
   public static final int[] STAGES = new int[]{GROUND, LATE, DOOR, UNITS, WALKER, GROUND, CLONES, PAIRS, MOUTH, SCENE, CHARGER};
   public static final String NPC = "/npc/0/";
   public static final String FX = "/npc/1/";
   /** Damage of one shot, power lost by a hit, frames of invincibility after a life is spent. */
   public static final int SHOT_DAMAGE = 50, HIT_DAMAGE = 100, INVINCIBLE_TIME = 50;
   /** The player's types the number keys 1 to 5 choose. */
   public static final int[] TYPES = new int[]{0, 1, 3, 5, 6};
   public boolean playing;
   public int encounter;
   public EnemyController enemies;
   /** The sprites the stage's AI runs: enemies, bosses or units; the door; the breakables. */
   public Sprite3D[] stageActors;
   public Sprite3D door;
   public Sprite3D[] breakables = new Sprite3D[0];
   /** Kills when the stage started. */
   public int stageStart;
   /** The shot queue applyShotHits reads. */
   public int[][] shots = new int[32][2];
   public Image[] npcImages = new Image[1];
   public Image[] fxImages = new Image[1];
   public Sprite3D npcTables;
   public Sprite3D fxTables;
   public ProgressBar powerBar;

   // The shop and the saves.
   /** What the shop grants: a life, 200 more power, 50 hp, 50 energy. */
   public static final String[] SHOP = new String[]{"生命+1", "能量上限", "体力+50", "精力+50"};
   public static final String[] SHOP_TEXT = new String[]{"多一条命,2元", "能量上限+200,2元", "体力+50,2元", "精力+50,2元"};
   /** The billing SMS: address prefix, number, port and text. */
   public static final String SMS_PREFIX = "sms://", SMS_NUMBER = "+8610658000", SMS_PORT = "5000", SMS_TEXT = "BUY";
   public static final String RECORD = "save";
   public ItemGrid shop;
   public boolean shopOpen;
   public SmsSender sender;
   /** The shop item whose SMS is on its way, -1 for none. */
   public int buying = -1;
   /** How often each shop item was bought. */
   public int[] bought = new int[SHOP.length];
   /** The stage the next game starts at. */
   public int savedStage = 1;

   public GameState(QCSMIDlet midlet) {
      this.init(midlet, -6, -7);
      this.midlet = midlet;
      this.keys = KeyState.getInstance(0);
      this.keys.setLayout(0);
      // The menu is 120 pixels wide with 30 per entry and centred by fixed halves of 60; four
      // entries fill exactly 120 high. On a 240x320 screen it sits at (60, 100).
      this.menu = new MenuGroup("main", this.screenWidth / 2 - 60, this.screenHeight / 2 - 60, 120, MENU.length * 30);
      this.menu.softKeyHandler = this;
      for(int i = 0; i < MENU.length; ++i) {
         ButtonItem button = new ButtonItem(MENU[i], 0, i * 30, 120, 26);
         button.screen = this;
         button.selectable = true;
         button.label.alignment = Graphics.HCENTER;
         this.menu.addItem(button);
      }

      this.menu.enter();
      // An alive field of -1 marks a popup slot free, so every popup starts unused.
      GameUtils.initArray(this.scorePopups, -1);
      // Three lives are the default; load() below replaces them when a save exists.
      this.items[4] = 3;
      this.load();
      // The splash answer turns the music on or off.
      this.volume = SplashScreen.answerYes ? 3 : 0;
      this.effectPlayer.play(0, -1, this.volume);
      // Set before the loop starts so MenuCanvas can always find the main screen.
      mainScreen = this;
      this.start();
   }

   public final void run() {
      Thread me = Thread.currentThread();
      // The loop runs only while this.thread is the running thread; replacing or clearing that
      // field ends it after the current frame.
      while(this.thread == me) {
         long startMs = System.currentTimeMillis();
         this.step();
         this.repaint();
         this.serviceRepaints();
         long elapsed = System.currentTimeMillis() - startMs;
         try {
            // Sleeps whatever remains of frameDelay, but never less than 1 ms. With frameDelay 80,
            // a 30 ms frame sleeps 50 and a 100 ms frame sleeps 1.
            Thread.sleep(Math.max(1L, frameDelay - elapsed));
         } catch (InterruptedException e) {
         }
      }
   }

   /**
    * One frame: a frame of play, or else the keys latched since the last frame go to the shop or
    * the main menu, fire to its focused entry.
    */
   public final synchronized void step() {
      // Captured before playFrame, which can end play; the key that ended play (bit 6, or a game
      // over) must not also reach the menu in the same frame.
      boolean menuKeys = !this.playing;
      if (this.playing) {
         this.playFrame();
      }

      // Also stops once fire has opened the "more games" screen, so the rest of this frame's keys
      // never reach the main menu.
      for(int bit = 0; bit < 24 && !moreGamesShown && menuKeys; ++bit) {
         if (this.keys.wasPressed(bit)) {
            if (this.shopOpen) {
               this.shopKey(bit);
            } else if (bit == 0) {
               this.handleSoftKey("FIRE");
            } else {
               this.menu.handleKey(1 << bit);
            }
         }
      }

      // Presses are consumed once per frame, whether playerInput or the menu read them.
      this.keys.clearPressed();
      this.keys.tickHolds();
   }

   public final void keyPressed(int keyCode) {
      this.keys.pressKey(keyCode);
   }

   public final void keyReleased(int keyCode) {
      this.keys.releaseKey(keyCode);
   }

   /**
    * Left soft key and fire press the focused entry; its ButtonItem shows its text and calls onSelect.
    */
   public final void handleSoftKey(String key) {
      if (key.equals("FIRE") || key.equals(this.menu.prefix + "LSOFT")) {
         // The focused entry is looked up through findEnabled rather than by indexing items
         // directly.
         ButtonItem button = (ButtonItem)this.menu.items[this.menu.findEnabled(this.menu.focus)];
         button.setActionHandler(this);
         button.activate();
      }
   }

   /**
    * The shop also reports to this handler, so its events must not trigger the main menu actions.
    */
   public final void onSelect(int event) {
      if (this.shopOpen) {
         return;
      }

      // The cases follow the order of MENU; reorder both together.
      switch(this.menu.focus) {
      case 0:
         this.startGame();
         break;
      case 1:
         this.openShop();
         break;
      case 2:
         moreGamesShown = true;
         this.moreGames = new MenuCanvas();
         this.moreGames.init(this.midlet, this.leftKey, this.rightKey, 0, MORE_LABELS, MORE_IDS);
         this.moreGames.start();
         break;
      case 3:
         this.midlet.exit();
      }
   }

   /**
    * The shop: an ItemGrid of what the game can grant, with its descriptions in the ItemList
    * beneath. The arrows move, fire shows the item and asks to buy it, the left soft key buys and
    * the right one goes back.
    */
   public final void openShop() {
      if (this.shop == null) {
         // Built once and kept for later visits. The 2x2 grid must provide at least SHOP.length
         // ButtonItems.
         this.shop = new ItemGrid("shop", 20, 60, 200, 160, 2, 2, 40);
         this.shop.screen = this;
         this.shop.value = "是否购买";
         for(int i = 0; i < SHOP.length; ++i) {
            ((ButtonItem)this.shop.items[i]).setText(SHOP[i]);
            this.shop.items[i].value = SHOP[i] + "?";
         }
      }

      this.shop.setActionHandler(this);
      this.shop.descriptionList.setText(SHOP_TEXT[this.shop.selected]);
      this.shopOpen = true;
   }

   private void shopKey(int bit) {
      // Bit 5 (left soft key) buys the selected item and bit 6 leaves. Every other key moves the
      // grid, and the description follows the new selection.
      if (bit == 5) {
         this.buy(this.shop.selected);
      } else if (bit == 6) {
         this.shopOpen = false;
      } else {
         this.shop.keyPressed(1 << bit);
         this.shop.descriptionList.setText(SHOP_TEXT[this.shop.selected]);
         this.shop.setState(2);
      }
   }

   /** Sends the billing SMS for shop item i; only its delivery grants the item. */
   public final void buy(int i) {
      // Only one purchase can be in flight; onResult sets buying back to -1.
      if (this.buying >= 0) {
         return;
      }

      // If SmsSender cannot be built, the purchase fails at once and buying stays -1, so a later
      // try attempts the construction again.
      try {
         if (this.sender == null) {
            this.sender = new SmsSender(this);
            this.sender.prefix = SMS_PREFIX;
         }
      } catch (ClassNotFoundException e) {
         this.showText("购买失败");
         return;
      }

      // Set before sending, because onResult reads it to know what was bought.
      this.buying = i;
      this.showText("正在购买" + SHOP[i]);
      // The text carries the item index: buying hp (item 2) sends "BUY2".
      this.sender.enqueue(SMS_NUMBER, SMS_TEXT + i, SMS_PORT);
   }

   /**
    * Synchronized with step(), so a result never lands in the middle of a frame.
    */
   public final synchronized void onResult(boolean success) {
      if (success) {
         // Only a life takes effect at once. Items 1 to 3 are only counted in bought and apply
         // from the next startGame.
         if (this.buying == 0) {
            ++this.items[4];
         }

         ++this.bought[this.buying];
         // Saved immediately so a paid item survives quitting.
         this.save();
      }

      // Reads buying before clearing it. This method expects the purchase started by buy() to
      // still be pending.
      this.showText((success ? "购买成功:" : "购买失败:") + SHOP[this.buying]);
      this.buying = -1;
   }

   /** Saves the stage to continue at, the score, the lives and the items bought. */
   public final void save() {
      // Layout: bytes 0-1 stage, 2-5 score, 6-7 lives, then two bytes per shop item. With four
      // items that is 16 bytes. Stage, lives and counts are cut to shorts.
      byte[] data = new byte[8 + 2 * this.bought.length];
      System.arraycopy(GameUtils.shortToByte((short)this.savedStage), 0, data, 0, 2);
      System.arraycopy(GameUtils.intToBytes(this.score), 0, data, 2, 4);
      System.arraycopy(GameUtils.shortToByte((short)this.items[4]), 0, data, 6, 2);
      for(int i = 0; i < this.bought.length; ++i) {
         System.arraycopy(GameUtils.shortToByte((short)this.bought[i]), 0, data, 8 + 2 * i, 2);
      }

      // The last argument is true only when no record could be opened.
      GameUtils.saveRecord(RECORD, data, !GameUtils.openRecord(RECORD));
   }

   /** Reads the save back, if there is one. */
   public final void load() {
      if (GameUtils.openRecord(RECORD)) {
         byte[] data = GameUtils.loadRecord(null);
         // Data shorter than the current layout is ignored, and the defaults stay.
         if (data != null && data.length >= 8 + 2 * this.bought.length) {
            this.savedStage = GameUtils.byteToShort(data, 0);
            this.score = GameUtils.bytesToInt(data, 2);
            this.items[4] = GameUtils.byteToShort(data, 6);
            for(int i = 0; i < this.bought.length; ++i) {
               this.bought[i] = GameUtils.byteToShort(data, 8 + 2 * i);
            }
         }
      }
   }

   /**
    * Start game: full power, at the saved stage with the saved score and lives; after a game over
    * or the last stage, stage 1 with three lives. Bought power, hp and energy are added.
    */
   public final void startGame() {
      // The image tables, sprite tables and power bar are built on the first game only.
      if (this.npcTables == null) {
         this.npcTables = new Sprite3D(this.npcImages, NPC);
         this.fxTables = new Sprite3D(this.fxImages, FX);
         this.powerBar = new ProgressBar("power", 4, 4, 100, 8);
         this.powerBar.color = 0x00FF00;
      }

      // Lives at zero mean the last game ended in defeat. Only then are stage and score reset; a
      // won game keeps its lives.
      if (this.items[4] <= 0) {
         this.items[4] = 3;
         this.savedStage = 1;
         this.score = 0;
      }

      // For example, two power purchases give 1000 + 400 = 1400, and one hp purchase starts hp at
      // 50.
      this.powerMax = 1000 + 200 * this.bought[1];
      this.power = this.powerMax;
      this.hp = 50 * this.bought[2];
      this.energy = 50 * this.bought[3];
      this.hpMax = this.energyMax = 999;
      this.invincible = false;
      this.kills = 0;
      this.player.mode = 0;
      this.player.weaponSprite = this.fx();
      this.player.x = this.screenWidth / 2;
      this.player.y = this.screenHeight / 2;
      this.flags[8] = 1;
      this.direction = 1;
      this.centerX = this.screenWidth / 2;
      this.centerY = this.screenHeight - 40;
      // The effect table from index 73 up gets fresh parked sprites each game.
      for(int i = 73; i < this.sprites.length; ++i) {
         this.sprites[i] = this.fx();
      }

      this.keys.setLayout(0);
      // The stage is set up before playing is set, so the first frame finds it ready.
      this.startStage(this.savedStage);
      this.playing = true;
   }

   private Sprite3D npc() {
      return new Sprite3D(this.npcTables);
   }

   private Sprite3D fx() {
      Sprite3D s = new Sprite3D(this.fxTables);
      s.loaded = true;
      // Parked off screen until an effect moves it.
      s.setPosition(-100, -100);
      return s;
   }

   private Sprite3D[] pool(int n) {
      Sprite3D[] p = new Sprite3D[n];
      for(int i = 0; i < n; ++i) {
         p[i] = this.fx();
      }

      return p;
   }

   /** A sprite of the stage with its hit box, HP and start state. */
   private Sprite3D actor(int state, int hp, int x, int y) {
      Sprite3D s = this.npc();
      s.state = state;
      s.maxHealth = hp;
      // Sprites in state 9 start dead with their death already handled. They enter later by
      // respawn, are skipped by shoot() and drawPlay, and do not count as kills.
      s.health = state == 9 ? 0 : hp;
      s.deathHandled = state == 9;
      s.spawnX = x;
      s.spawnY = y;
      s.setSpawnPosition(x, y);
      s.hitWidth = 24;
      s.hitHeight = 32;
      // Walking keeps the whole sprite on the screen.
      s.setBounds(0, 0, this.screenWidth - s.hitWidth, this.screenHeight - s.hitHeight);
      s.meleeDamage = 100;
      s.form = 2;
      return s;
   }

   /**
    * Sets up stage n: its encounter, its sprites and the game fields the encounter reads.
    */
   public final void startStage(int n) {
      this.stage = n;
      // Stages count from 1, so n must be 1..STAGES.length.
      this.encounter = STAGES[n - 1];
      // A new controller for each stage. Its fields are set further down (cloneSteps, counters),
      // so they must come after this line.
      this.enemies = new EnemyController(this);
      // All AI arrays are replaced rather than cleared. slotStates grows to 4 here.
      this.timers = new int[18];
      this.alertLevels = new int[14];
      this.phase = new int[4];
      this.slotStates = new int[4];
      this.hitFlags = new int[2];
      this.hitTimers = new int[2];
      this.holdCounters = new int[2];
      this.shakeCounters = new int[17];
      // A shake lasts 10 frames.
      this.shakeCounters[16] = 10;
      this.viewports[0] = new Viewport();
      this.slots = new int[2][0][4];
      GameUtils.initArray(this.scorePopups, -1);
      GameUtils.initArray(this.shots, -1);
      this.burstPool = this.pool(14);
      this.popupPool = this.pool(14);
      this.pickupPool = this.pool(14);
      this.spawned = 0;
      this.maxSpawns = 8;
      // Stage 1 gives 0, stage 4 gives 3, and stage 5 onwards gives 4.
      this.difficulty = n < 5 ? n - 1 : 4;
      this.encounterOver = 0;
      this.bossDefeated = false;
      this.mode = 0;
      this.screenClear = false;
      this.holdCloneBoss = false;
      this.cutsceneActive = false;
      this.shakeRequested = false;
      this.playerDamaged = false;
      // Kills carry over between stages; per-stage kills are kills - stageStart.
      this.stageStart = this.kills;
      this.door = null;
      this.breakables = new Sprite3D[0];
      Sprite3D[] units = new Sprite3D[0];
      Sprite3D[] bosses = new Sprite3D[0];
      Sprite3D[] a;
      switch(this.encounter) {
      case GROUND:
      case LATE:
      case DOOR:
      case UNITS:
         // Four ground enemies entering by respawn from both sides; slot 0 shoots more often.
         a = new Sprite3D[4];
         for(int i = 0; i < a.length; ++i) {
            // For i = 0..3 the positions are x 40, 90, 140, 190 and y 150, 180, 210, 150.
            a[i] = this.actor(9, 100, 40 + 50 * i, 150 + 30 * (i % 3));
            a[i].stateTimers[10] = -1;
            a[i].spawnWave = i % 3;
            a[i].npcType = i % 4;
            a[i].maxShield = 50;
         }

         this.levelMap[1][0][0] = 25;
         // The two static shot-blocking layers: one world rectangle in each.
         this.viewports[0].blockingRects = new short[][][]{{{20, 110, 40, 24}}, {{170, 200, 40, 24}}};
         // One overlap rectangle per layer, matching blockingRects above.
         this.slots = new int[2][1][4];
         a[0].depth = this.stage == 6 ? 1 : 0;
         this.stageActors = a;
         if (this.encounter == DOOR) {
            this.door = this.actor(0, 100, 100, 40);
            this.door.npcType = 15;
            this.door.slotIndex = 0;
            units = new Sprite3D[]{this.door};
         }

         if (this.encounter != UNITS) {
            this.breakables = new Sprite3D[]{this.actor(0, 50, 180, 250)};
            this.breakables[0].npcType = this.encounter == GROUND ? 8 : 5;
            this.breakables[0].slotIndex = 1;
         }
         break;
      case WALKER:
         // The walker respawns endlessly; two kills end the stage.
         this.stageActors = new Sprite3D[]{this.actor(9, 150, 300, 180)};
         this.maxSpawns = 2;
         break;
      case CLONES:
         // 0 companion, 1 the boss, 2-4 its clones, 5-6 minions entering from either side.
         a = new Sprite3D[7];
         for(int i = 0; i < a.length; ++i) {
            // Only the boss (1) starts in state 0. Minion 5 starts at x -40 and minion 6 at 260;
            // the others start at 100 + 10i.
            a[i] = this.actor(i == 1 ? 0 : 9, 600, i == 5 ? -40 : i == 6 ? 260 : 100 + 10 * i, 120);
            a[i].spawnWave = i > 4 ? 1 : 0;
         }

         // The companion starts in state 9 but alive, unlike the other waiting sprites.
         a[0].health = a[0].maxHealth = 600;
         a[0].deathHandled = false;
         this.stageActors = a;
         this.enemies.cloneSteps = new int[]{0, 0, 0, 0};
         break;
      case PAIRS:
         // Two pairs, each an attacker and its partner on one shared slot. The partner's finish
         // ends the encounter, or the kills of both attackers, which retires their slots.
         a = new Sprite3D[4];
         for(int i = 0; i < a.length; ++i) {
            a[i] = this.actor(i % 2 == 0 ? 0 : 9, 200, 60 + 60 * i, 170);
            a[i].npcType = 19 + i;
            a[i].slotIndex = i / 2;
            a[i].spawnWave = 5 + i % 2;
            a[i].health = a[i].maxHealth;
         }

         a[0].stateTimers[10] = 20;
         this.maxSpawns = 2;
         units = a;
         this.stageActors = a;
         break;
      case MOUTH:
         a = new Sprite3D[9];
         a[0] = this.actor(50, 5000, 60, 20);
         a[0].depth = 1;
         for(int i = 1; i < a.length; ++i) {
            // The eight parts start dead, each numbered 1..8 by combo.
            a[i] = this.actor(64, 300, 60 + 15 * i, 60);
            a[i].health = 0;
            a[i].combo = i;
         }

         bosses = a;
         this.stageActors = a;
         this.enemies.counters = new int[]{0, 0, 0, 0};
         break;
      case SCENE:
         this.stageActors = new Sprite3D[]{this.actor(65, 100, 30, 80)};
         break;
      default:
         // The charger boss, its weak point and its parts.
         a = new Sprite3D[6];
         a[0] = this.actor(50, 2000, 20, 120);
         a[0].depth = 1;
         for(int i = 1; i < a.length; ++i) {
            a[i] = this.actor(i == 2 ? 0 : 64, 300, 60, 80);
            a[i].combo = i;
         }

         a[4].npcType = 23;
         a[5].npcType = 28;
         // Parts 4 and 5 are parked off screen.
         a[4].worldX = a[4].worldY = a[5].worldX = a[5].worldY = -100;
         units = a;
         this.stageActors = a;
      }

      // Shots reach the AI's own arrays: ground enemies in group 0, units and the door in 1,
      // breakables in 2, the mouth boss in 3.
      this.actors = new Sprite3D[][]{units == this.stageActors || bosses == this.stageActors ? new Sprite3D[0] : this.stageActors, units, this.breakables, bosses};

      // Each sprite gets its starting action before the first frame.
      for(int i = 0; i < this.stageActors.length; ++i) {
         this.enemies.selectAction(this.stageActors[i]);
      }

      for(int i = 0; i < this.breakables.length; ++i) {
         this.enemies.selectAction(this.breakables[i]);
      }

      this.enemies.updateAnimation(3);
   }

   /**
    * One frame of play, in the order the AI expects: the counters, the player's input and shot, the
    * AI, the door and breakables, the pools, the camera, the score popups, then GameState's rules.
    */
   public final void playFrame() {
      // The spawn and level clocks run only for encounters GROUND to WALKER and for PAIRS.
      if (this.encounter <= WALKER || this.encounter == PAIRS) {
         ++this.timers[15];
         ++this.timers[16];
      }

      this.playerInput();
      Sprite3D[] a = this.stageActors;
      for(int i = 0; i < a.length; ++i) {
         switch(this.encounter) {
         case GROUND:
            this.enemies.stepGroundEnemy(a, i);
            break;
         case LATE:
            this.enemies.stepLateEnemy(a, i);
            break;
         case DOOR:
            this.enemies.updateDoorEnemy(a, i);
            break;
         case UNITS:
            this.enemies.updateUnit(a, i);
            break;
         case WALKER:
            this.enemies.updateWalker(a, i);
            break;
         case CLONES:
            this.enemies.updateCloneBoss(a, i);
            break;
         case PAIRS:
            // npcType 19 and 20 are the first pair; 21 and 22 are the second.
            if (a[i].npcType < 21) {
               this.enemies.updateFirstPair(a, i);
            } else {
               this.enemies.updateSecondPair(a, i);
            }
            break;
         case MOUTH:
            this.enemies.updateMouthBoss(a, i);
            break;
         case SCENE:
            this.enemies.updateMouthScene(a, i);
            break;
         default:
            this.enemies.updateCharger(a, i);
         }
      }

      if (this.door != null) {
         // The door is always actors[1][0], since units holds only the door.
         this.enemies.updateDoor(this.actors[1], 0);
      } else if (this.encounter == GROUND) {
         this.enemies.updateGroupSlot(this.timers[16]);
      }

      for(int i = 0; i < this.breakables.length; ++i) {
         this.enemies.updateBreakable(this.breakables, i);
      }

      this.enemies.updateBursts(this.burstPool);
      this.enemies.updateRewardPopups(this.popupPool);
      this.enemies.updatePickups(this.pickupPool);
      this.enemies.scrollShake();
      // The camera moves after scrollShake has set this frame's offset.
      this.viewports[0].x += this.viewports[0].offsetX;
      EnemyController.stepMotion(this.scorePopups);
      this.rules();
   }

   /**
    * The arrows move the crosshair through the hold counters and the number keys choose the type;
    * fire shoots unless the player is down.
    */
   private void playerInput() {
      // Only one direction moves per frame, 6 pixels at a time, clamped to 0..screen size.
      switch(this.keys.findShortestHeld()) {
      case 0:
         this.player.y = Math.max(0, this.player.y - 6);
         break;
      case 1:
         this.player.y = Math.min(this.screenHeight, this.player.y + 6);
         break;
      case 2:
         this.player.x = Math.max(0, this.player.x - 6);
         break;
      case 3:
         this.player.x = Math.min(this.screenWidth, this.player.x + 6);
      }

      // The number keys 1 to 5 are bits 15 to 19.
      for(int d = 0; d < TYPES.length; ++d) {
         if (this.keys.wasPressed(15 + d)) {
            this.player.mode = TYPES[d];
         }
      }

      // hitTimers[0] is 1 while the player is knocked down, and fire is ignored then.
      if (this.keys.wasPressed(0) && this.hitTimers[0] == 0) {
         this.shoot();
      }

      // Leaves play for the menu. A new game restarts from savedStage.
      if (this.keys.wasPressed(6)) {
         this.playing = false;
      }
   }

   /** The shooting path: the static layers first, then every live sprite of groups 0 to 3. */
   public final void shoot() {
      this.battle.attackType = this.player.mode;
      this.battle.damage = SHOT_DAMAGE;
      // Layers 0 and 1 are passed as groups -3 and -2, apart from the sprite groups 0..3.
      for(int layer = 0; layer < 2; ++layer) {
         for(int k = 0; k < this.viewports[0].blockingRects[layer].length; ++k) {
            this.enemies.collectOverlaps(this.actors, this.shots, layer - 3, k);
         }
      }

      for(int g = 0; g < 4; ++g) {
         for(int j = 0; j < this.actors[g].length; ++j) {
            // Dead sprites, including those still waiting in state 9, cannot be hit.
            if (this.actors[g][j].health > 0) {
               this.enemies.collectOverlaps(this.actors, this.shots, g, j);
            }
         }
      }

      // Hits are applied only after every overlap of this shot has been collected.
      this.enemies.applyShotHits(this.shots);
      if (this.volume > 0) {
         this.enemies.playEffect(1, 1);
      }
   }

   /**
    * What the AI leaves to the game: hit reactions, the player's hits and lives, the knock-down,
    * the charger boss's holds, and the end of the stage or of the game.
    */
   private void rules() {
      for(int g = 0; g < 4; ++g) {
         for(int j = 0; j < this.actors[g].length; ++j) {
            Sprite3D s = this.actors[g][j];
            // A hit starts the hit reaction for the next frame; the charger boss holds in 85 or
            // 86 instead.
            s.flinchPending = 0;
            if (s.wasHit) {
               // Only the living charger boss (j 0) switches, and only when not already holding.
               // Moving right gives 85, otherwise 86.
               if (this.encounter == CHARGER && j == 0 && s.state != 85 && s.state != 86 && s.health > 0) {
                  s.state = s.speedX > 0 ? 85 : 86;
                  s.stateTimers[0] = 0;
                  s.stateTimers[10] = 7;
                  this.enemies.selectAction(s);
               } else {
                  s.flinchPending = 1;
               }

               s.wasHit = false;
               s.caughtInBlast = false;
            }
         }
      }

      if (this.playerDamaged) {
         this.playerDamaged = false;
         // Player modes 5 and 6 (keys 4 and 5) take no damage.
         if (!this.invincible && this.player.mode != 5 && this.player.mode != 6) {
            this.power -= HIT_DAMAGE;
            // From 1000 power, eight hits leave 200 and the ninth leaves 100, which spends a life.
            // Power comes back to powerMax after INVINCIBLE_TIME frames.
            if (this.power < 150 && this.items[4] > 0) {
               this.invincible = true;
               this.invincibleTicks[0] = 0;
               --this.items[4];
            }
         }
      }

      // The flash ends once effect sprite 73 has finished.
      if (this.player.hitFlash && this.sprites[73].finished) {
         this.player.hitFlash = false;
      }

      this.sprites[73].update();
      if (this.invincible && ++this.invincibleTicks[0] >= INVINCIBLE_TIME) {
         this.invincible = false;
         this.power = this.powerMax;
      }

      // The knock-down lasts hitTimers[1] frames.
      if (this.hitTimers[0] == 1 && --this.hitTimers[1] <= 0) {
         this.hitTimers[0] = 0;
         this.hitFlags[1] = 0;
      }

      // With no lives left, power under 150 ends the game. The check waits while invincibility
      // still runs.
      if (this.power < 150 && this.items[4] == 0 && !this.invincible) {
         this.playing = false;
         this.showText("游戏结束");
      } else if (this.stageOver()) {
         // Winning the last stage (11) saves stage 1 for the next game.
         this.savedStage = this.stage == STAGES.length ? 1 : this.stage + 1;
         this.save();
         if (this.stage == STAGES.length) {
            this.playing = false;
            this.showText("通关");
         } else {
            this.startStage(this.savedStage);
         }
      }
   }

   /** Whether the stage's encounter says it is over. */
   public final boolean stageOver() {
      switch(this.encounter) {
      case WALKER:
         return this.kills - this.stageStart >= this.maxSpawns;
      case CLONES:
      case CHARGER:
         return this.encounterOver == 1 || this.mode == 7;
      case PAIRS:
         return this.bossDefeated || this.kills - this.stageStart >= this.maxSpawns;
      case MOUTH:
         return this.encounterOver == 1 || this.stageActors[0].state == 78 && this.stageActors[0].finished;
      case SCENE:
         return this.mode == 9;
      default:
         // The ground encounters end once all spawns are used and the live count in timers[17] is
         // zero.
         return this.spawned >= this.maxSpawns && this.timers[17] <= 0;
      }
   }

   /** The stage drawn relative to the camera, the crosshair and the HUD. */
   private void drawPlay(Graphics g) {
      Sprite3D[] a = this.stageActors;
      for(int i = 0; i < a.length; ++i) {
         // Waiting (state 9) sprites are not drawn.
         if (a[i].state != 9) {
            a[i].draw(this.npcImages, NPC, g);
         }
      }

      for(int i = 0; i < this.breakables.length; ++i) {
         if (this.breakables[i].health > 0) {
            this.breakables[i].draw(this.npcImages, NPC, g);
         }
      }

      // The static layers, over the enemies they cover.
      g.setColor(0x808080);
      for(int layer = 0; layer < 2; ++layer) {
         for(int k = 0; k < this.viewports[0].blockingRects[layer].length; ++k) {
            short[] r = this.viewports[0].blockingRects[layer][k];
            // World rectangles are shifted by the camera into screen space.
            g.fillRect(r[0] - this.viewports[0].x, r[1] - this.viewports[0].y, r[2], r[3]);
         }
      }

      // Index 73 is not drawn; the hit flash shows as the red crosshair.
      for(int i = 74; i < this.sprites.length; ++i) {
         if (this.sprites[i].shown) {
            this.sprites[i].draw(this.fxImages, FX, g);
         }
      }

      Sprite3D[][] pools = new Sprite3D[][]{this.burstPool, this.popupPool, this.pickupPool};
      for(int p = 0; p < pools.length; ++p) {
         for(int i = 0; i < pools[p].length; ++i) {
            if (pools[p][i].shown) {
               pools[p][i].draw(this.fxImages, FX, g);
            }
         }
      }

      g.setFont(this.font);
      for(int i = 0; i < this.scorePopups.length; ++i) {
         if (this.scorePopups[i][0] >= 0) {
            g.setColor(0xFFFF00);
            g.drawString("+" + this.scorePopups[i][6], this.scorePopups[i][1], this.scorePopups[i][2], Graphics.TOP | Graphics.LEFT);
         }
      }

      g.setColor(this.player.hitFlash ? 0xFF0000 : 0xFFFFFF);
      g.drawLine(this.player.x - 8, this.player.y, this.player.x + 8, this.player.y);
      g.drawLine(this.player.x, this.player.y - 8, this.player.x, this.player.y + 8);
      // The HUD: power, score, lives, stage, the player's type and the attack warnings.
      this.powerBar.setValue(String.valueOf(this.power * 100 / this.powerMax));
      this.powerBar.draw(g, 0, 0);
      g.setColor(0xFFFFFF);
      g.drawString("分数 " + this.score, this.screenWidth - 4, 2, Graphics.TOP | Graphics.RIGHT);
      g.drawString("命 " + this.items[4] + "  关 " + this.stage + "  武器 " + this.player.mode, 4, 16, Graphics.TOP | Graphics.LEFT);
      g.setColor(0xFF0000);
      for(int i = 0; i < a.length && i < this.alertLevels.length; ++i) {
         if (this.alertLevels[i] > 0 && a[i].state != 9) {
            // One "!" per warning level, which must stay within 0..3.
            g.drawString("!!!".substring(0, this.alertLevels[i]), a[i].x, a[i].y - this.lineHeight, Graphics.TOP | Graphics.LEFT);
         }
      }
   }

   /** MenuCanvas calls this when its exit key brings the main screen back. */
   public final void onMenuResult(MenuCanvas menu, int key) {
      this.moreGames = null;
      // focus is still the "more games" entry, so its label is shown.
      this.showText(MENU[this.menu.focus]);
   }

   public final void showText(String text) {
      this.message = text;
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
      g.setColor(0);
      g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
      // During play neither the menu nor the message line is drawn.
      if (this.playing) {
         this.drawPlay(g);
         return;
      }

      if (this.shopOpen) {
         this.shop.draw(g, 0, 0);
         g.setColor(0xFFFFFF);
         g.drawString("购买", 2, this.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
         g.drawString("返回", this.screenWidth - 2, this.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
      } else {
         this.menu.draw(g, 0, 0);
      }

      g.setFont(this.font);
      g.setColor(0xFFFFFF);
      g.drawString(this.message, this.screenWidth / 2, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
   }
}
