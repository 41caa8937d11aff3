/*
 * Draws a full-screen payment confirmation with an animated icon, a wrapped message and soft-key
 * labels. loadResources queues the icon and sets the font and labels. layout runs once resources
 * are loaded and measures the icon. open supplies the message and payment details. The left soft
 * key calls DouDiZhuMidlet.pay and reports success to the listener; the right soft key dismisses.
 * Success and dismissal both clear active.
 */
package unnamed;

import doudizhu.BaseScene;
import doudizhu.DouDiZhuMidlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PayDialog {
   private Animation iconAnim;
   private int iconY;
   private int textTopY;
   private int lineHeight;
   private String[] wrappedLines;
   private String okLabel;
   private String backLabel;
   private String payItemId;
   private int payAmount;
   private int payItemIndex;
   private int payMode;
   private String errorMessage;
   private Font textFont;
   private Callback listener;
   private int textColor = 16579740;
   private boolean active;

   public final void loadResources() {
      ResourceManager.getInstance().requestAnim(45, null);
      this.textFont = BaseScene.largeFont;
      this.okLabel = "确定";
      this.backLabel = "返回";
   }

   public final void open(Callback callback, String itemId, String message, int amount, int itemIndex, int mode) {
      this.listener = callback;
      this.active = true;
      this.payItemId = itemId;
      // The message is wrapped to the full screen width in textFont, so loadResources must have
      // set the font before open is called.
      this.wrappedLines = TextWrapper.wrap(message, BaseScene.screenWidth, this.textFont);
      this.payAmount = amount;
      this.payItemIndex = itemIndex;
      this.payMode = mode;
   }

   public final boolean isActive() {
      return this.active;
   }

   public final void layout() {
      this.iconAnim = new Animation(45);
      // Negating the icon's top offset puts its topmost pixel at y 0. The text then starts at the
      // icon's height.
      this.iconY = -this.iconAnim.getOffsetY((byte)0);
      this.textTopY = this.iconAnim.getHeight((byte)0);
      this.lineHeight = this.textFont.getHeight();
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
      this.iconAnim.draw(g, BaseScene.screenWidth >> 1, this.iconY, (byte)0);
      // The icon advances once per paint and is never reset, so it stays on its last frame.
      this.iconAnim.advanceFrame();
      g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
      g.setFont(this.textFont);
      g.setColor(this.textColor);

      for(int i = 0; i < this.wrappedLines.length; ++i) {
         // Lines step down by the font height plus 1 pixel. An error message takes the next slot
         // after the last line.
         g.drawString(this.wrappedLines[i], BaseScene.screenWidth >> 1, this.textTopY + i * (this.lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
      }

      g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
      if(this.errorMessage != null) {
         g.drawString(this.errorMessage, BaseScene.screenWidth >> 1, this.textTopY + this.wrappedLines.length * (this.lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
      }

      g.drawString(this.okLabel, 0, BaseScene.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
      g.drawString(this.backLabel, BaseScene.screenWidth, BaseScene.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
   }

   public final void handleKey(int keyCode) {
      if((keyCode & KeyCodes.LEFT_SOFT) != 0) {
         if(DouDiZhuMidlet.pay(this.payItemId, this.payAmount, this.payItemIndex, this.payMode)) {
            this.listener.onSelect(this.payItemIndex);
            this.active = false;
         } else {
            // A failed send keeps the dialog active and shows the error, so the user can press the
            // key again.
            this.errorMessage = "发送失败，请再次确定";
         }
      } else if((keyCode & KeyCodes.RIGHT_SOFT) != 0) {
         this.listener.onDismiss();
         this.active = false;
      }

   }
}
