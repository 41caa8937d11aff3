/*
 * Drives a computer-controlled seat at the card table. Each frame, update() ticks the chat bubble
 * and the hand animation, then runs the action held in the state byte and reports the outcome to
 * getManager(). The actions are 0 bid, 1 grab, 2 a reply that ends the round, and 3 choose a play.
 * The manager starts actions through startBid, startGrab and startTurn, which set state and clear
 * delay, so the action runs on the next update and state goes back to -1. paint draws the hand,
 * card count, face-down stack and, while paused, the chosen cards or a dialog sprite, on the side
 * chosen by onRight.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SeatPlayer extends BaseScene {
    /**
     * Display names indexed by seatIndex in getPlayerName; a seatIndex outside the ten entries
     * throws there.
     */
    private static String[] playerNames;
    private boolean onRight;
    private AnimationPlayer hand;
    private ChatPhrases messageBox;
    /**
     * Frames to wait before acting: update() increments a negative value and returns until it
     * reaches 0; the start methods set it to 0, so their action runs on the very next update.
     */
    private int delay;
    /**
     * Pending action: -1 none, 0 bid, 1 grab, 2 round-ending reply, 3 choose a play; each branch
     * in update() sets it back to -1 before reporting, so an action runs once per start call.
     */
    private byte state;
    /**
     * Current highest bid passed in by startBid; a raise starts at bidValue + 1.
     */
    private int bidValue;
    /**
     * Combination this seat must respond to, with lastPlayer who played it, both set by startTurn;
     * a null lastPattern means the seat leads.
     */
    private Combination lastPattern;
    private BaseScene lastPlayer;
    private int seatIndex;
    /**
     * lastType and sameTypeCount count consecutive turns in which the strict search could not beat
     * a pattern of one type; reaching passThreshold triggers a retry with the search's fourth
     * argument false.
     */
    private int lastType;
    private int sameTypeCount;
    private int passThreshold;

    static {
        playerNames = new String[] { "何老师", "娜姐", "绵羊音", "春春", "雨荨", "端木", "函哥",
                "欧小D", "林无敌", "费德南" };
    }

    /**
     * Starts idle with state -1, allows two failed strict searches before a relaxed one, and
     * starts hand animation 0.
     */
    public SeatPlayer(boolean onRight, int seatIndex) {
        this.state = -1;
        this.passThreshold = 2;
        this.seatIndex = seatIndex;
        this.onRight = onRight;
        this.hand = new AnimationPlayer(seatIndex);
        this.hand.play(0, true);
        this.messageBox = new ChatPhrases(onRight);
    }

    public final String getPlayerName() {
        return SeatPlayer.playerNames[this.seatIndex];
    }

    public final AnimationPlayer getHand() {
        return this.hand;
    }

    public final void paint(Graphics g) {
        if (this.onRight) {
            hand.draw(g, 0, 0);
        } else {
            hand.draw(g, doudizhu.BaseScene.screenWidth, 0);
        }
        if (this.onRight) {
            // The remaining card count is drawn 40 pixels in from this seat's screen edge,
            // anchored left or right to match the side.
            this.drawAligned(g, this.getQueue().size(), 40, 30, Graphics.TOP | Graphics.LEFT);
        } else {
            this.drawAligned(g, this.getQueue().size(), doudizhu.BaseScene.screenWidth - 40, 30, Graphics.TOP | Graphics.RIGHT);
        }
        if (this.isActive()) {
            if (this.onRight) {
                // The button sprite sits one pixel below barSprite, shifted from the count
                // position by half the bar width plus half the width difference between bar and
                // button.
                this.buttonSprite.draw(g, 40 + (this.barSprite.getWidth() >> 1) + (this.barSprite.getWidth() - this.buttonSprite.getWidth() >> 1), 30 + this.barSprite.getHeight() + 1, 0);
            } else {
                this.buttonSprite.draw(g, doudizhu.BaseScene.screenWidth - 40 - (this.barSprite.getWidth() >> 1) + (this.barSprite.getWidth() - this.buttonSprite.getWidth() >> 1), 30 + this.barSprite.getHeight() + 1, 0);
            }
        }
        int x;
        int dx;
        // Face-down cards run in columns of 25, 5 pixels apart vertically; dx moves each further
        // column one card width plus 2 away from the screen edge.
        if (this.onRight) {
            x = 5;
            dx = CardView.getFrameWidth() + 2;
        } else {
            x = doudizhu.BaseScene.screenWidth - 5 - CardView.getFrameWidth();
            dx = -CardView.getFrameWidth() - 2;
        }
        int drawn = 0;
        for (int k = 0; k < this.getQueue().size(); k++) {
            // For example the 27th back (k = 26) lands in column 1 at y = 60 + 1 * 5 = 65.
            CardView.drawBack(g, x + dx * (k / 25), 60 + k % 25 * 5);
        }
        // While paused after choosing, an empty pending list shows dialogSprite beside the stacks;
        // otherwise the chosen cards are drawn.
        if (this.isPaused()) {
            if (this.getPending().isEmpty()) {
                int px;
                int py;
                if (this.onRight) {
                    // The offset 5 + two card widths + 2 + 15 clears the first two columns of
                    // backs plus a 15-pixel gap.
                    px = 5 + 2 * CardView.getFrameWidth() + 2 + 15 - this.dialogSprite.getOffsetX();
                    py = this.getManager().getTableHeight() >> 1;
                } else {
                    px = doudizhu.BaseScene.screenWidth - 5 - (2 * CardView.getFrameWidth() + 2 + 15) - this.dialogSprite.getOffsetX() - this.dialogSprite.getWidth();
                    py = this.getManager().getTableHeight() >> 1;
                }
                this.dialogSprite.draw(g, px, py, 0);
            } else {
                int px;
                if (this.onRight) {
                    px = 5 + 2 * CardView.getFrameWidth() + 2 + 15;
                } else {
                    // On this side the row starts far enough left that up to five cards, 12 pixels
                    // apart, end at the same gap; 3 pending cards shift the start left by 24 plus
                    // one card width.
                    int visible = (this.getPending().size() > 5) ? 5 : this.getPending().size();
                    px = doudizhu.BaseScene.screenWidth - 5 - (2 * CardView.getFrameWidth() + 2 + 15) - (visible - 1) * 12 - CardView.getFrameWidth();
                }
                // Chosen cards wrap every 5 into rows one card height plus 5 apart; card k = 6
                // goes in row 1, column 1.
                for (int k = 0; k < this.getPending().size(); k++) {
                    CardView card;
                    (card = (CardView)this.getPending().elementAt(k)).draw(g, px + k % 5 * 12, 60 + k / 5 * (CardView.getFrameHeight() + 5));
                }
            }
        }
        this.messageBox.paint(g);
    }

    public final void update() {
        this.messageBox.tick();
        this.hand.update();
        // Bubble and animation advance every frame, even while the delay is still counting up.
        if (this.delay < 0) {
            ++this.delay;
            return;
        }
        if (this.state == 0) {
            // On a RandomUtil.roll(50) hit the seat raises by bidValue + 1 plus randomInt(4 -
            // (bidValue + 1), true), so a current bid of 1 gives 2 plus randomInt(2, true);
            // otherwise it bids 0.
            if (RandomUtil.roll(50)) {
                this.finishBid(this.bidValue + 1 + RandomUtil.randomInt(4 - (this.bidValue + 1), true));
                return;
            }
            this.finishBid(0);
        } else if (this.state == 1) {
            // The roll only decides whether phrase 0 and animation 1 play; setGrabbed(this, true)
            // is reported either way.
            boolean roll = RandomUtil.roll(50);
            this.state = -1;
            if (roll) {
                this.messageBox.drawBubble(this.messageBox.getPhrase(0, this.seatIndex));
                this.hand.play(1, false);
            }
            this.getManager().setGrabbed(this, true);
        } else if (this.state == 2) {
            // The same roll chooses one of two bubble texts and is passed to endRound.
            boolean roll = RandomUtil.roll(50);
            this.state = -1;
            if (roll) {
                this.messageBox.drawBubble("做人要光明磊落!");
            } else {
                this.messageBox.drawBubble("你知道什么叫隐私吗？");
            }
            this.getManager().endRound(roll);
        } else if (this.state == 3) {
            boolean sameSize;
            // pause() runs before choosing; paint shows the pending cards or dialogSprite while
            // isPaused() is true.
            super.pause();
            this.state = -1;
            Combination result = null;
            // Leading: findBestHand works from the hand queue and the pending list with nothing to
            // beat.
            if (this.lastPattern == null) {
                result = Combination.findBestHand(this.getQueue(), this.getPending());
            } else {
                BaseScene nextPlayer = this.getManager().nextPlayer(this);
                // Respond only when the last player's isActive() differs from this seat's, or when
                // the next player holds as many cards as were just played. Otherwise result stays
                // null; sameSize records the second case for the search.
                if (this.lastPlayer.isActive() != this.isActive() || nextPlayer.getQueue().size() == this.lastPlayer.getPending().size()) {
                    if (nextPlayer.getQueue().size() == this.lastPlayer.getPending().size()) {
                        sameSize = true;
                    } else {
                        sameSize = false;
                    }
                    // Types 7 to 11 are only answered below rank 11, all others below rank 14; the
                    // target keeps type and length at rank + 1.
                    if (this.lastPattern.getType() == 7 || this.lastPattern.getType() == 8 || this.lastPattern.getType() == 9 ||this.lastPattern.getType() == 10 || this.lastPattern.getType() == 11) {
                        if (this.lastPattern.getRank() < 11) {
                            // First search with the fourth argument true; a hit resets
                            // sameTypeCount to 0.
                            result = Combination.beat(new Combination(this.lastPattern.getType(), this.lastPattern.getRank() + 1, this.lastPattern.getLength()), this.getQueue(), this.getPending(), true, sameSize);
                            if (result == null) {
                                if (this.lastPattern.getType() == this.lastType) {
                                    ++this.sameTypeCount;
                                } else {
                                    this.sameTypeCount = 1;
                                    this.lastType = this.lastPattern.getType();
                                }
                                // Example: two turns in a row facing type 3 with no strict answer
                                // raise the count to 1 and then 2, so the second turn retries with
                                // the flag false; if that retry also fails the count drops to 0.
                                if (this.sameTypeCount >= this.passThreshold) {
                                    result = Combination.beat(new Combination(this.lastPattern.getType(), this.lastPattern.getRank() + 1, this.lastPattern.getLength()), this.getQueue(), this.getPending(), false, sameSize);
                                    if (result == null) {
                                        this.sameTypeCount = 0;
                                    }
                                }
                            } else {
                                this.sameTypeCount = 0;
                            }
                        }
                    } else if (this.lastPattern.getRank() < 14) {
                        // Same escalation as above for the remaining pattern types.
                        result = Combination.beat(new Combination(this.lastPattern.getType(), this.lastPattern.getRank() + 1, this.lastPattern.getLength()), this.getQueue(), this.getPending(), true, sameSize);
                        if (result == null) {
                            if (this.lastPattern.getType() == this.lastType) {
                                ++this.sameTypeCount;
                            } else {
                                this.sameTypeCount = 1;
                                this.lastType = this.lastPattern.getType();
                            }
                            if (this.sameTypeCount >= this.passThreshold) {
                                result = Combination.beat(new Combination(this.lastPattern.getType(), this.lastPattern.getRank() + 1, this.lastPattern.getLength()), this.getQueue(), this.getPending(), false, sameSize);
                                if (result == null) {
                                    this.sameTypeCount = 0;
                                }
                            }
                        } else {
                            this.sameTypeCount = 0;
                        }
                    }
                }
            }
            // Plays of type 0 or 1, or of more than five cards, add phrase 3 and animation 4.
            if (result != null && (result.getType() == 1 || result.getType() == 0 || this.getPending().size() > 5)) {
                this.messageBox.drawBubble(this.messageBox.getPhrase(3, this.seatIndex));
                this.hand.play(4, false);
            }
            // result is null when nothing was found or the seat chose not to respond.
            this.getManager().onPlayed(result);
        }
    }

    public final void startBid(final int bidValue) {
        this.state = 0;
        this.delay = 0;
        this.bidValue = bidValue;
    }

    /**
     * Shows a fixed text for 0 or the number with a suffix, then reports the bid to the manager.
     */
    private void finishBid(final int bid) {
        this.state = -1;
        if (bid == 0) {
            this.messageBox.drawBubble("不叫");
        } else {
            this.messageBox.drawBubble(new StringBuffer().append(bid).append("分").toString());
        }
        this.getManager().setBid(this, bid);
    }

    public final void startGrab() {
        this.state = 1;
        this.delay = 0;
    }

    /**
     * Shows phrase 6 with the given cards offered as choices.
     */
    public final void showKitty(final CardView[] cards) {
        this.messageBox.drawBubbleWithChoices(this.messageBox.getPhrase(6, this.seatIndex), cards);
    }

    public final void onShow() {
        super.onShow();
        this.messageBox.drawBubble(this.messageBox.getPhrase(1, this.seatIndex));
    }

    /**
     * Clears pending so this turn's choice starts empty, and records what must be beaten.
     */
    public final void startTurn(final BaseScene lastPlayer, final Combination lastPattern) {
        this.state = 3;
        this.lastPattern = lastPattern;
        this.lastPlayer = lastPlayer;
        this.clearPending();
        this.delay = 0;
    }

    public final void hurry() {
        super.hurry();
        this.messageBox.drawBubble(this.messageBox.getPhrase(2, this.seatIndex));
    }

    /**
     * Result phrases 4 and 5 pair with hand animations 1 and 2.
     */
    public final void onWin() {
        this.messageBox.drawBubble(this.messageBox.getPhrase(4, this.seatIndex));
        this.hand.play(1, true);
    }

    public final void onLose() {
        this.messageBox.drawBubble(this.messageBox.getPhrase(5, this.seatIndex));
        this.hand.play(2, true);
    }

    /**
     * The hand frames and the shared ChatPhrases image load after the base assets.
     */
    public final void loadAssets() throws IOException {
        super.loadAssets();
        this.hand.preload();
        ChatPhrases.loadImage();
    }

    public final void releaseImages() {
        super.releaseImages();
        ChatPhrases.releaseImage();
    }

    public final void reset() {
        super.reset();
        this.hand.play(0, true);
    }
}
