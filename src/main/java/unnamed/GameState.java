package unnamed;

import game.QCSMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas. Key events only latch in KeyState; each frame of run() hands the latched bits
 * to the current screen.
 */
public final class GameState extends GameCanvas implements ActionHandler {
   /** The main screen MenuCanvas returns to. */
   public static GameState mainScreen;
   /** True while the "more games" screen is shown. */
   public static boolean menuActive = false;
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
   public boolean paused;
   /** Starts the screen shake. */
   public boolean spawnRequested;
   /** Player hit or knocked down. */
   public boolean needsRedraw;
   /** Knock-down: hitFlags[1] = 1; hitTimers[0] = 1, hitTimers[1] at least 30. */
   public int[] hitFlags = new int[2];
   public int[] hitTimers = new int[2];
   /** The clone boss waits in state 62 while it is set. */
   public boolean gamePaused;
   /** The paired units' encounter is over. */
   public boolean bossDefeated;
   /** Scripted mouth-boss fight. */
   public boolean cutsceneActive;
   /** The pools: bursts, reward popups and pickups. */
   public Sprite3D[] hitSlot;
   public Sprite3D[] fireSlot;
   public Sprite3D[] crashSlot;
   /** The camera. */
   public Viewport[] targets = new Viewport[]{new Viewport()};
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
   public int pending;
   public int[] holdCounters = new int[2];
   public int hp;
   public int hpMax;
   public int energy;
   public int energyMax;
   /** [4] lives. */
   public int[] items = new int[5];
   /** [0] invincibility timer. */
   public int[] stageTimers = new int[1];
   /** [6] shake tick, [16] shake length. */
   public int[] shakeCounters = new int[17];
   /** Score popups {alive (-1 free), x, y, dx, dy, ttl, value}. */
   public int[][] slotTable = new int[8][7];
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
   public short[][][] levelMap;

   public GameState(QCSMIDlet midlet) {
      this.init(midlet, -6, -7);
      this.midlet = midlet;
      this.keys = KeyState.getInstance(0);
      this.keys.setLayout(0);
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
      GameUtils.initArray(this.slotTable, -1);
      // The splash answer turns the music on or off.
      this.volume = SplashScreen.answerYes ? 3 : 0;
      this.effectPlayer.play(0, -1, this.volume);
      mainScreen = this;
      this.start();
   }

   public final void run() {
      Thread me = Thread.currentThread();
      while(this.thread == me) {
         long startMs = System.currentTimeMillis();
         this.step();
         this.repaint();
         this.serviceRepaints();
         long elapsed = System.currentTimeMillis() - startMs;
         try {
            Thread.sleep(Math.max(1L, (long)frameDelay - elapsed));
         } catch (InterruptedException e) {
         }
      }
   }

   /**
    * One frame: the keys latched since the last frame go to the main menu, fire to its focused entry.
    */
   public final synchronized void step() {
      for(int bit = 0; bit < 24 && !menuActive; ++bit) {
         if (this.keys.isHeld(bit)) {
            if (bit == 0) {
               this.handleSoftKey("FIRE");
            } else {
               this.menu.handleKey(1 << bit);
            }
         }
      }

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
         ((ButtonItem)this.menu.items[this.menu.findEnabled(this.menu.focus)]).setActionHandler(this);
      }
   }

   public final void onSelect(int param) {
      switch(this.menu.focus) {
      case 2:
         menuActive = true;
         this.moreGames = new MenuCanvas();
         this.moreGames.init(this.midlet, this.leftKey, this.rightKey, 0, MORE_LABELS, MORE_IDS);
         this.moreGames.start();
         break;
      case 3:
         this.midlet.exit();
      }
   }

   /** MenuCanvas calls this when its exit key brings the main screen back. */
   public final void onMenuResult(MenuCanvas menu, int key) {
      this.moreGames = null;
      this.showText(MENU[this.menu.focus]);
   }

   public final void showText(String text) {
      this.message = text;
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
      g.setColor(0);
      g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
      this.menu.draw(g, 0, 0);
      g.setFont(this.font);
      g.setColor(0xFFFFFF);
      g.drawString(this.message, this.screenWidth / 2, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
   }
}
