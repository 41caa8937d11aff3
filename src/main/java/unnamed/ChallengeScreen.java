/*
 * Shows the challenge screen for the chosen level: an animated backdrop, a character placed by
 * level, and a dialog flow that leads into a GameScreen. The state field drives the flow. State 0,
 * with the dialog hidden, waits for a key; state 1 shows the level requirements and progress;
 * state 2 asks how many decks to use; state 3 shows the opening message passed to the constructor.
 * Key handling starts each move between states, and update completes it once the dialog reports
 * closed, so both must run every frame.
 */
package unnamed;

import doudizhu.BaseScene;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class ChallengeScreen extends BaseScene {
   private Animation charAnim;
   private Animation backAnim;
   private int levelIndex;
   /**
    * Character positions indexed by level, parallel to charYs and to levelNames. The level index
    * read from GameData must fall in 0..4.
    */
   private final int[] charXs = new int[]{170, 50, 34, 211, 144};
   private final int[] charYs = new int[]{210, 137, 43, 39, 126};
   private DialogBox dialog;
   private final String[][] dialogOptions = new String[][]{{"挑战"}, {"继续挑战", "重新挑战"}};
   /**
    * Action codes parallel to dialogOptions. Code 0 starts a game with the deck setting already
    * saved. Code 1 closes the dialog so that update opens the deck-count question. The single
    * option for a fresh level therefore always leads to the deck choice.
    */
   private final int[][] dialogActions = new int[][]{{1}, {0, 1}};
   private int[] currentActions;
   private final String[] deckCountLabels = new String[]{"一副牌", "两副牌"};
   private int state;
   private CardSprite leftButton;
   private CardSprite rightButton;
   private String[] levelNames = new String[]{"快乐大本营", "一起看流星雨", "天天向上", "丑女林无敌", "超级女声"};
   private String levelIntro = "关卡已经激活，赶快去挑战吧";
   private String startMessage;
   private String musicPath = "/resources/sound/HappyCamp.mid";

   public ChallengeScreen() {
   }

   /**
    * i indexes levelNames, so it must be 0..4. A non-null startMessage makes loadResources open
    * the screen in state 3.
    */
   public ChallengeScreen(int i) {
      this.startMessage = new StringBuffer().append(this.levelNames[i]).append(this.levelIntro).toString();
   }

   /**
    * State is set to 0 before hiding, so update does not treat the closing dialog as a step out of
    * state 1 or 2.
    */
   private void showMainMenu() {
      this.state = 0;
      this.dialog.hide();
   }

   private void showLevelResult(int levelIndex) {
      this.state = 1;
      StringBuffer message = new StringBuffer();
      String[] options;
      // A play count of 0 means the level has not been started, so only the requirement is shown,
      // with one option. Otherwise the player's progress is added and two options are offered.
      if(GameData.getInstance().getCount(levelIndex) == 0) {
         message.append("该关卡通关需要在");
         message.append(GameData.getInstance().getCountLimit(levelIndex));
         message.append("盘以内累积");
         message.append(GameData.getInstance().getScoreLimit(levelIndex));
         message.append("积分");
         options = this.dialogOptions[0];
         this.currentActions = this.dialogActions[0];
      } else {
         message.append("该关卡通关需要在");
         message.append(GameData.getInstance().getCountLimit(levelIndex));
         message.append("盘以内累积");
         message.append(GameData.getInstance().getScoreLimit(levelIndex));
         message.append("积分。");
         message.append("你已进行了");
         message.append(GameData.getInstance().getCount(levelIndex));
         message.append("盘游戏并累积了");
         message.append(GameData.getInstance().getScore(levelIndex));
         message.append("积分，是否要继续挑战？");
         options = this.dialogOptions[1];
         this.currentActions = this.dialogActions[1];
      }

      // The dialog width leaves 20 pixels free on each side of the screen.
      int maxWidth = BaseScene.screenWidth - 40;
      if(this.dialog != null) {
         this.dialog.setMessageWithOptions(message.toString(), options, maxWidth);
      } else {
         this.dialog = new DialogBox(message.toString(), options, maxWidth);
      }

      this.dialog.show();
   }

   public final void onKeyPressed(int keyCode) {
      if((keyCode & (KeyCodes.UP | KeyCodes.UP_ALT)) != 0) {
         if((this.state == 1 || this.state == 2) && this.dialog.isOpen()) {
            this.dialog.selectPrevious();
         }
      } else if((keyCode & (KeyCodes.DOWN | KeyCodes.DOWN_ALT)) != 0) {
         if((this.state == 1 || this.state == 2) && this.dialog.isOpen()) {
            this.dialog.selectNext();
         }
      } else if((keyCode & (KeyCodes.FIRE | KeyCodes.FIRE_ALT | KeyCodes.LEFT_SOFT)) != 0) {
         if(this.state == 0 && this.dialog.isClosed()) {
            this.showLevelResult(this.levelIndex);
         } else if(this.state == 1 && this.dialog.isOpen()) {
            int selected = this.dialog.getSelectedIndex();
            // Action 0 continues with the deck count that GameData already holds. Action 1 hides
            // the dialog, and update then switches to state 2.
            if(this.currentActions[selected] == 0) {
               this.changeScene(new GameScreen(this.levelIndex, GameData.getInstance().isOneDeck(this.levelIndex)));
            } else if(this.currentActions[selected] == 1) {
               this.dialog.hide();
            }
         } else if(this.state == 3 && this.dialog.isOpen()) {
            this.showMainMenu();
         }

         // deck count choice: first option is one deck, otherwise two decks
         if(this.state == 2 && this.dialog.isOpen()) {
            int selected = this.dialog.getSelectedIndex();
            if(selected == 0) {
               // The score is reset with the chosen deck setting before the new game starts, so
               // the level begins from zero.
               GameData.getInstance().resetScore(this.levelIndex, true);
               this.changeScene(new GameScreen(this.levelIndex, true));
            } else {
               GameData.getInstance().resetScore(this.levelIndex, false);
               this.changeScene(new GameScreen(this.levelIndex, false));
            }
         }
      } else if((keyCode & KeyCodes.RIGHT_SOFT) != 0) {
         if(this.state == 0 && this.dialog.isClosed()) {
            this.changeScene(new SceneChange(-1));
         } else if(this.state == 1 && this.dialog.isOpen()) {
            this.showMainMenu();
         } else if(this.state == 2 && this.dialog.isOpen()) {
            // Hiding here leads back to state 1 on the next update, which rebuilds the
            // requirements dialog.
            this.dialog.hide();
         } else if(this.state == 3 && this.dialog.isOpen()) {
            this.showMainMenu();
         }
      }

   }

   public final void onKeyReleased(int keyCode) {
   }

   public final void loadResources() throws IOException {
      this.reportProgress(50);
      ResourceManager.getInstance().requestAnim(24, null);
      ResourceManager.getInstance().requestAnim(69, null);
      ResourceManager.getInstance().requestActor(18, null);
      ResourceManager.getInstance().requestActor(48, null);
      this.reportProgress(60);
      DialogBox.requestArrows();
      // The requests above are only queued until loadPending processes them. DialogBox.loadImages
      // runs after this call, so it comes after the queued requests, including requestArrows, have
      // been processed.
      ResourceManager.getInstance().loadPending(this.resourcePath);
      DialogBox.loadImages();
      this.reportProgress(90);
      this.dialog = new DialogBox();
      this.backAnim = new Animation(24);
      this.charAnim = new Animation(69);
      // GameData's saved choice picks both the level shown in the dialogs and the character
      // position used in paint.
      this.levelIndex = GameData.getInstance().getChoice();
      this.leftButton = new CardSprite(18);
      this.rightButton = new CardSprite(48);
      if(this.startMessage != null) {
         this.state = 3;
         int maxWidth = BaseScene.screenWidth - 40;
         if(this.dialog == null) {
            this.dialog = new DialogBox(this.startMessage, maxWidth);
         } else {
            this.dialog.setMessage(this.startMessage, maxWidth);
         }

         this.dialog.show();
      } else {
         this.showMainMenu();
      }

      if(MusicPlayer.isEnabled()) {
         MusicPlayer.play(0, this.musicPath);
      }

   }

   public final void release() {
      ResourceManager.getInstance().clearCache();
      DialogBox.releaseImages();
   }

   public final void paint(Graphics graphics) {
      graphics.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
      this.backAnim.draw(graphics, BaseScene.screenWidth >> 1, BaseScene.screenHeight >> 1, (byte)0);
      this.charAnim.draw(graphics, this.charXs[this.levelIndex], this.charYs[this.levelIndex], (byte)0);
      if(!this.dialog.isClosed()) {
         // Shift binds more loosely than subtraction, so this is half of the leftover width. For
         // example, a 240-wide screen and a 200-wide dialog give x 20, which centres the dialog.
         int x = BaseScene.screenWidth - this.dialog.getWidth() >> 1;
         int y = BaseScene.screenHeight - this.dialog.getHeight() >> 1;
         this.dialog.paint(graphics, x, y);
      }

      this.leftButton.draw(graphics, 3, BaseScene.screenHeight - 3, 0);
      this.rightButton.draw(graphics, BaseScene.screenWidth - 3, BaseScene.screenHeight - 3, 0);
   }

   public final void update() {
      // Both looping animations restart as soon as their last frame has run its full duration.
      if(this.backAnim.advanceFrame()) {
         this.backAnim.reset();
      }

      if(this.charAnim.advanceFrame()) {
         this.charAnim.reset();
      }

      if(this.dialog != null) {
         this.dialog.update();
      }

      // A closed dialog is the signal to move on. From state 1 the same dialog is reused for the
      // deck-count options; from state 2 the flow returns to the requirements dialog.
      if(this.state == 1) {
         if(this.dialog != null && this.dialog.isClosed()) {
            this.state = 2;
            this.dialog.setOptions(this.deckCountLabels);
            this.dialog.show();
         }
      } else if(this.state == 2 && this.dialog != null && this.dialog.isClosed()) {
         this.showLevelResult(this.levelIndex);
      }

   }
}
