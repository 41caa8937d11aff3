/*
 * Shows text in a Dialog placed 30 pixels left of the screen's right edge and just above the
 * owner's bottom panel, either alone or with a row of cards.
 */
package unnamed;

public final class BubbleText extends Dialog {
   private GameScene owner;
   private final int maxWidth;

   public BubbleText(final GameScene owner) {
      this.owner = owner;
      this.setAnchor(2);
      this.maxWidth = doudizhu.BaseScene.screenWidth - 60;
   }

   /**
    * Measures text in textFont and caps it at maxWidth (screen width minus 60); on a 240-pixel
    * screen, a 300-pixel string yields 180.
    */
   private int textWidth(final String text) {
      if (this.textFont.stringWidth(text) > this.maxWidth) {
         return this.maxWidth;
      }
      return this.textFont.stringWidth(text);
   }

   public final void showText(final String text) {
      this.setText(doudizhu.BaseScene.screenWidth - 30, doudizhu.BaseScene.screenHeight - this.owner.getBottomPanelHeight(), text, this.textWidth(text));
   }

   public final void showTextWithCards(final String text, final CardView[] cards) {
      this.setTextWithButtons(doudizhu.BaseScene.screenWidth - 30, doudizhu.BaseScene.screenHeight - this.owner.getBottomPanelHeight(), text, this.textWidth(text), cards);
   }
}
