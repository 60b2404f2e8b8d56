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
