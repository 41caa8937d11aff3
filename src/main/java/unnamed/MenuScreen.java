/*
 * Goes through a list of seated players one at a time and asks the user to pick one of four fates
 * for each. Each player's animated hand is drawn above a framed prompt and an option list with an
 * animated cursor. Confirming a choice either plays a hand animation or slides in a scene
 * animation with a speech bubble; the list is then covered with tiles and a hint blinks. The next
 * fire press moves to the next player, and after the last player it opens a ChallengeScreen for
 * the level stored in GameData. loadResources must run before showItem, paint or update, because
 * it builds the frames, font and animations they read.
 */
package unnamed;

import doudizhu.BaseScene;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScene {
   private SeatPlayer[] players;
   private AnimationPlayer hand;
   private String[] optionLabels = new String[]{"去非洲挖煤", "去猪场挑粪", "娶芙蓉JJ", "嫁给如花"};
   private String promptText;
   private int playerIndex;
   private int promptY;
   private int boxY;
   private int listY;
   private int hintY;
   private Font textFont;
   private ImageFrame boxA;
   private ImageFrame boxB;
   private Animation cursorAnim;
   /**
    * Set once an option is chosen. It stops cursor movement and makes paint draw the tiled cover
    * and the hint.
    */
   private boolean confirmed;
   private Image tileImage;
   private int tilesX;
   private int tilesY;
   private String hintA = "按5键处置下一个";
   private String hintB = "按5键返回关卡选择界面";
   /**
    * Counts update ticks between hint toggles. With blinkLimit 10, the hint flips every 11 ticks.
    */
   private int blinkCounter;
   private int blinkLimit = 10;
   private boolean showHint;
   private int selectedOption;
   /**
    * True while a scene animation is sliding in. Fire presses are ignored until the slide ends.
    */
   private boolean animating = false;
   private Animation sceneAnimA;
   private Animation sceneAnimB;
   private int animXA;
   private int animXB;
   private Dialog textBubbleA;
   private Dialog textBubbleB;

   public MenuScreen(SeatPlayer[] players) {
      this.players = players;
      this.playerIndex = 0;
   }

   /**
    * Lays the screen out from top to bottom using the hand's height. The prompt sits at y 20, the
    * prompt box 20 pixels below the hand, the option list 10 pixels below the box, and the hint
    * directly under the list. boxA and textFont must already exist.
    */
   private void showItem(SeatPlayer player) {
      this.promptText = new StringBuffer().append("要如何处置").append(player.getPlayerName()).toString();
      // Three pixels of padding on each side of the prompt text.
      this.boxA.setWidth(6 + this.textFont.stringWidth(this.promptText));
      this.hand = player.getHand();
      this.hand.play(0, true);
      this.promptY = 20;
      this.boxY = this.promptY + this.hand.getHeight() + 20;
      this.listY = this.boxY + this.boxA.getTotalHeight() + 10;
      this.hintY = this.listY + this.boxB.getTotalHeight();
      this.selectedOption = 0;
      this.confirmed = false;
   }

   public final void onKeyPressed(int keyCode) {
      if((keyCode & (KeyCodes.UP_ALT | KeyCodes.UP)) != 0) {
         if(!this.confirmed && this.selectedOption > 0) {
            --this.selectedOption;
         }
      } else if((keyCode & (KeyCodes.DOWN_ALT | KeyCodes.DOWN)) != 0) {
         if(!this.confirmed && this.selectedOption < this.optionLabels.length - 1) {
            ++this.selectedOption;
         }
      } else if((keyCode & (KeyCodes.FIRE_ALT | KeyCodes.FIRE)) != 0) {
         // Options 0 and 1 only change the hand animation. Options 2 and 3 start a slide: option 2
         // starts at the right screen edge and option 3 at the left edge.
         if(!this.confirmed) {
            if(this.selectedOption == 0) {
               this.hand.play(6, true);
               this.confirmed = true;
            } else if(this.selectedOption == 1) {
               this.hand.play(5, true);
               this.confirmed = true;
            } else if(this.selectedOption == 2) {
               this.animXA = BaseScene.screenWidth;
               this.animating = true;
               this.confirmed = true;
            } else if(this.selectedOption == 3) {
               this.animXB = 0;
               this.animating = true;
               this.confirmed = true;
            }
         } else if(!this.animating) {
            if(this.playerIndex < this.players.length - 1) {
               ++this.playerIndex;
               this.showItem(this.players[this.playerIndex]);
            } else {
               this.changeScene(new ChallengeScreen(GameData.getInstance().getChoice()));
            }
         }
      }

   }

   public final void onKeyReleased(int keyCode) {
   }

   public final void loadResources() throws IOException {
      int index = 0;

      // Each player's assets load first. Once index passes the end, the shared animations and
      // images are loaded and the method returns. The label loop below reuses index.
      while(true) {
         if(index >= this.players.length) {
            ResourceManager.getInstance().requestAnim(40, null);
            ResourceManager.getInstance().requestAnim(58, null);
            ResourceManager.getInstance().requestAnim(25, null);
            // The three animation requests above are only queued until this call loads them, which
            // is why the Animation objects are created afterwards.
            ResourceManager.getInstance().loadPending(this.resourcePath);
            this.cursorAnim = new Animation(40);
            this.sceneAnimB = new Animation(58);
            this.textBubbleB = new Dialog();
            this.textBubbleB.setAnchor(1);
            this.sceneAnimA = new Animation(25);
            this.textBubbleA = new Dialog();
            this.textBubbleA.setAnchor(0);
            this.tileImage = Image.createImage("/resources/image/CoverBig.png");
            Image topImage = Image.createImage("/resources/image/Top.png");
            Image bottomImage = Image.createImage("/resources/image/Bottom.png");
            Image leftImage = Image.createImage("/resources/image/Left.png");
            Image topCornerImage = Image.createImage("/resources/image/TopCorner.png");
            Image bottomCornerImage = Image.createImage("/resources/image/BottomCorner.png");
            int frameColor = 4858880;
            this.boxA = new ImageFrame(topCornerImage, bottomCornerImage, topImage, bottomImage, leftImage, frameColor);
            this.boxB = new ImageFrame(topCornerImage, bottomCornerImage, topImage, bottomImage, leftImage, frameColor);
            this.textFont = mediumBoldFont;
            int maxLabelWidth = 0;

            for(index = 0; index < this.optionLabels.length; ++index) {
               if(maxLabelWidth < this.textFont.stringWidth(this.optionLabels[index])) {
                  maxLabelWidth = this.textFont.stringWidth(this.optionLabels[index]);
               }
            }

            // The list is wide enough for the longest label, the cursor column, and 3 pixels of
            // padding on each side.
            int listWidth = maxLabelWidth + (6 + this.cursorAnim.getWidth((byte)0));
            // Rows are one font height apart plus a 2-pixel gap, with 3 pixels of padding at the
            // top and bottom. Four 16-pixel rows give 6 + 64 + 6 = 76. The shift binds after the
            // subtraction, so it doubles length - 1.
            int listHeight = 6 + this.textFont.getHeight() * this.optionLabels.length + (this.optionLabels.length - 1 << 1);
            this.boxB.setWidth(listWidth);
            this.boxB.setHeight(listHeight);
            this.boxA.setHeight(6 + this.textFont.getHeight());
            // number of cover tiles needed to fill the option box
            this.tilesX = this.boxB.getWidth() % this.tileImage.getWidth() == 0?this.boxB.getWidth() / this.tileImage.getWidth():this.boxB.getWidth() / this.tileImage.getWidth() + 1;
            // Both tile counts round up. A box 100 wide with tiles 32 wide leaves a remainder, so
            // it gets 100 / 32 + 1 = 4 tiles.
            this.tilesY = this.boxB.getHeight() % this.tileImage.getHeight() == 0?this.boxB.getHeight() / this.tileImage.getHeight():this.boxB.getHeight() / this.tileImage.getHeight() + 1;
            this.showItem(this.players[this.playerIndex]);
            return;
         }

         this.players[index].loadAssets();
         ++index;
      }
   }

   public final void release() {
      ResourceManager.getInstance().clearCache();
      this.tileImage = null;
      this.boxA.clearImages();
      this.boxB.clearImages();
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
      this.hand.drawCentered(g, BaseScene.screenWidth >> 1, this.promptY, 17);
      this.boxA.paint(g, BaseScene.screenWidth - this.boxA.getWidth() >> 1, this.boxY);
      g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
      g.setFont(this.textFont);
      g.setColor(16711680);
      g.drawString(this.promptText, BaseScene.screenWidth >> 1, this.boxY + 3, Graphics.TOP | Graphics.HCENTER);
      // Subtraction happens before the shift, so listX centres the box horizontally.
      int listX = BaseScene.screenWidth - this.boxB.getWidth() >> 1;
      this.boxB.paint(g, listX, this.listY);
      g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
      g.setFont(this.textFont);
      g.setColor(16777215);

      int col;
      for(col = 0; col < this.optionLabels.length; ++col) {
         // Labels start to the right of the cursor column and step down by the font height plus 2,
         // matching the height computed in loadResources.
         g.drawString(this.optionLabels[col], listX + 3 + this.cursorAnim.getWidth((byte)0), this.listY + 3 + col * (this.textFont.getHeight() + 2), Graphics.TOP | Graphics.LEFT);
      }

      // The cursor is drawn at the vertical middle of the selected row.
      this.cursorAnim.draw(g, listX + 3 + this.cursorAnim.getWidth((byte)0), this.listY + 3 + this.selectedOption * (this.textFont.getHeight() + 2) + (this.textFont.getHeight() >> 1), (byte)0);
      if(this.confirmed) {
         // The tile counts round up past the box size, so this clip keeps the tiles inside the
         // option box.
         g.setClip(listX, this.listY, this.boxB.getWidth(), this.boxB.getHeight());

         for(col = 0; col < this.tilesX; ++col) {
            for(int row = 0; row < this.tilesY; ++row) {
               g.drawImage(this.tileImage, listX + col * this.tileImage.getWidth(), this.listY + row * this.tileImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
         }

         if(this.showHint) {
            String hint;
            // The hint chosen here describes what the next fire press will do.
            if(this.playerIndex < this.players.length - 1) {
               hint = this.hintA;
            } else {
               hint = this.hintB;
            }

            g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
            g.setColor(16777215);
            g.setFont(this.textFont);
            g.drawString(hint, BaseScene.screenWidth >> 1, this.hintY, Graphics.TOP | Graphics.HCENTER);
         }

         if(this.selectedOption == 2) {
            this.sceneAnimA.draw(g, this.animXA, this.promptY, (byte)0);
            this.textBubbleA.paint(g);
         } else if(this.selectedOption == 3) {
            this.sceneAnimB.draw(g, this.animXB, this.promptY, (byte)0);
            this.textBubbleB.paint(g);
         }
      }

   }

   public final void update() {
      // After confirmation the cursor is no longer reset. advanceFrame keeps returning true on the
      // last frame, so the cursor stays on that frame.
      if(this.cursorAnim.advanceFrame() && !this.confirmed) {
         this.cursorAnim.reset();
      }

      if(this.confirmed) {
         if(this.animating) {
            if(this.selectedOption == 2) {
               // The target is the hand's right edge. A 240-wide screen and a 100-wide hand give
               // 170: x falls from 240 to 175 in 13 steps of 5, then snaps to 170.
               int targetX = (BaseScene.screenWidth - this.hand.getWidth() >> 1) + this.hand.getWidth();
               if(this.animXA - 5 > targetX) {
                  this.animXA -= 5;
               } else if(this.animXA != targetX) {
                  this.animXA = targetX;
                  this.textBubbleA.setText(this.animXA, this.promptY + this.sceneAnimA.getHeight((byte)0), "娶到我，你真有福气，嘻嘻", 50);
                  this.hand.play(2, true);
                  this.animating = false;
               }
            } else if(this.selectedOption == 3) {
               // The target is the hand's left edge. From 0, x moves right by 5 per tick and snaps
               // to the target when the next step would reach or pass it; for a target of 70 it
               // goes to 65, then 70.
               int targetX = BaseScene.screenWidth - this.hand.getWidth() >> 1;
               if(this.animXB + 5 < targetX) {
                  this.animXB += 5;
               } else if(this.animXB != targetX) {
                  this.animXB = targetX;
                  this.textBubbleB.setText(this.animXB, this.promptY + this.sceneAnimB.getHeight((byte)0), "你够我美吗？", 50);
                  this.hand.play(2, true);
                  this.animating = false;
               }
            }
         } else if(this.blinkCounter < this.blinkLimit) {
            ++this.blinkCounter;
         } else {
            this.blinkCounter = 0;
            this.showHint = !this.showHint;
         }
      }

      // The selected scene animation and bubble keep ticking even before confirmation, but paint
      // only draws them once confirmed.
      if(this.selectedOption == 2) {
         if(this.sceneAnimA.advanceFrame()) {
            this.sceneAnimA.reset();
         }

         this.textBubbleA.tick();
      } else if(this.selectedOption == 3) {
         if(this.sceneAnimB.advanceFrame()) {
            this.sceneAnimB.reset();
         }

         this.textBubbleB.tick();
      }

      this.hand.update();
   }
}
