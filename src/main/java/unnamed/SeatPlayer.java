package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SeatPlayer extends BaseScene {
    private static String[] playerNames;
    private boolean onRight;
    private AnimationPlayer hand;
    private ChatPhrases messageBox;
    private int delay;
    private byte state;
    private int bidValue;
    private Combination lastPattern;
    private BaseScene lastPlayer;
    private int seatIndex;
    private int lastRank;
    private int sameRankCount;
    private int passThreshold;

    static {
        playerNames = new String[] { "何老师", "娜姐", "绵羊音", "春春", "雨荨", "端木", "函哥",
                "欧小D", "林无敌", "费德南" };
    }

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
            this.drawAligned(g, this.getQueue().size(), 40, 30, Graphics.TOP | Graphics.LEFT);
        } else {
            this.drawAligned(g, this.getQueue().size(), doudizhu.BaseScene.screenWidth - 40, 30, Graphics.TOP | Graphics.RIGHT);
        }
        if (this.isActive()) {
            if (this.onRight) {
                this.buttonSprite.draw(g, 40 + (this.barSprite.getWidth() >> 1) + (this.barSprite.getWidth() - this.buttonSprite.getWidth() >> 1), 30 + this.barSprite.getHeight() + 1, 0);
            } else {
                this.buttonSprite.draw(g, doudizhu.BaseScene.screenWidth - 40 - (this.barSprite.getWidth() >> 1) + (this.barSprite.getWidth() - this.buttonSprite.getWidth() >> 1), 30 + this.barSprite.getHeight() + 1, 0);
            }
        }
        int x;
        int dx;
        if (this.onRight) {
            x = 5;
            dx = CardView.getFrameWidth() + 2;
        } else {
            x = doudizhu.BaseScene.screenWidth - 5 - CardView.getFrameWidth();
            dx = -CardView.getFrameWidth() - 2;
        }
        int drawn = 0;
        for (int k = 0; k < this.getQueue().size(); k++) {
            this.getQueue().elementAt(k);
            Object o = null;
            CardView.drawBack(g, x + dx * (k / 25), 60 + k % 25 * 5);
        }
        if (this.isPaused()) {
            if (this.getPending().isEmpty()) {
                int px;
                int py;
                if (this.onRight) {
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
                    int visible = (this.getPending().size() > 5) ? 5 : this.getPending().size();
                    px = doudizhu.BaseScene.screenWidth - 5 - (2 * CardView.getFrameWidth() + 2 + 15) - (visible - 1) * 12 - CardView.getFrameWidth();
                }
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
        if (this.delay < 0) {
            ++this.delay;
            return;
        }
        if (this.state == 0) {
            if (RandomUtil.roll(50)) {
                this.finishBid(this.bidValue + 1 + RandomUtil.randomInt(4 - (this.bidValue + 1), true));
                return;
            }
            this.finishBid(0);
        } else if (this.state == 1) {
            boolean roll = RandomUtil.roll(50);
            SeatPlayer seat = this;
            seat.state = -1;
            if (roll) {
                seat.messageBox.drawBubble(seat.messageBox.placeAt(0, seat.seatIndex));
                seat.hand.play(1, false);
            }
            seat.getManager().setGrabbed(seat, true);
        } else if (this.state == 2) {
            boolean roll = RandomUtil.roll(50);
            SeatPlayer seat = this;
            seat.state = -1;
            if (roll) {
                seat.messageBox.drawBubble("做人要光明磊落!");
            } else {
                seat.messageBox.drawBubble("你知道什么叫隐私吗？");
            }
            seat.getManager().endRound(roll);
        } else if (this.state == 3) {
            boolean sameSize;
            SeatPlayer seat = this;
            super.pause();
            seat.state = -1;
            Combination result = null;
            if (seat.lastPattern == null) {
                result = Combination.findBestHand(seat.getQueue(), seat.getPending());
            } else {
                BaseScene nextPlayer = seat.getManager().nextPlayer(seat);
                if (seat.lastPlayer.isActive() != seat.isActive() || nextPlayer.getQueue().size() == seat.lastPlayer.getPending().size()) {
                    if (nextPlayer.getQueue().size() == seat.lastPlayer.getPending().size()) {
                        sameSize = true;
                    } else {
                        sameSize = false;
                    }
                    if (seat.lastPattern.getType() == 7 || seat.lastPattern.getType() == 8 || seat.lastPattern.getType() == 9 ||seat.lastPattern.getType() == 10 || seat.lastPattern.getType() == 11) {
                        if (seat.lastPattern.getRank() < 11) {
                            result = Combination.beat(new Combination(seat.lastPattern.getType(), seat.lastPattern.getRank() + 1, seat.lastPattern.getLength()), seat.getQueue(), seat.getPending(), true, sameSize);
                            if (result == null) {
                                if (seat.lastPattern.getType() == seat.lastRank) {
                                    ++seat.sameRankCount;
                                } else {
                                    seat.sameRankCount = 1;
                                    seat.lastRank = seat.lastPattern.getType();
                                }
                                if (seat.sameRankCount >= seat.passThreshold) {
                                    result = Combination.beat(new Combination(seat.lastPattern.getType(), seat.lastPattern.getRank() + 1, seat.lastPattern.getLength()), seat.getQueue(), seat.getPending(), false, sameSize);
                                    if (result == null) {
                                        seat.sameRankCount = 0;
                                    }
                                }
                            } else {
                                seat.sameRankCount = 0;
                            }
                        }
                    } else if (seat.lastPattern.getRank() < 14) {
                        result = Combination.beat(new Combination(seat.lastPattern.getType(), seat.lastPattern.getRank() + 1, seat.lastPattern.getLength()), seat.getQueue(), seat.getPending(), true, sameSize);
                        if (result == null) {
                            if (seat.lastPattern.getType() == seat.lastRank) {
                                ++seat.sameRankCount;
                            } else {
                                seat.sameRankCount = 1;
                                seat.lastRank = seat.lastPattern.getType();
                            }
                            if (seat.sameRankCount >= seat.passThreshold) {
                                result = Combination.beat(new Combination(seat.lastPattern.getType(), seat.lastPattern.getRank() + 1, seat.lastPattern.getLength()), seat.getQueue(), seat.getPending(), false, sameSize);
                                if (result == null) {
                                    seat.sameRankCount = 0;
                                }
                            }
                        } else {
                            seat.sameRankCount = 0;
                        }
                    }
                }
            }
            if (result != null && (result.getType() == 1 || result.getType() == 0 || seat.getPending().size() > 5)) {
                seat.messageBox.drawBubble(seat.messageBox.placeAt(3, seat.seatIndex));
                seat.hand.play(4, false);
            }
            seat.getManager().onPlayed(result);
        }
    }

    public final void startBid(final int bidValue) {
        this.state = 0;
        this.delay = 0;
        this.bidValue = bidValue;
    }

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

    public final void showKitty(final CardView[] cards) {
        this.messageBox.drawBubbleWithChoices(this.messageBox.placeAt(6, this.seatIndex), cards);
    }

    public final void onShow() {
        super.onShow();
        this.messageBox.drawBubble(this.messageBox.placeAt(1, this.seatIndex));
    }

    public final void startTurn(final BaseScene lastPlayer, final Combination lastPattern) {
        this.state = 3;
        this.lastPattern = lastPattern;
        this.lastPlayer = lastPlayer;
        this.clearPending();
        this.delay = 0;
    }

    public final void hurry() {
        super.hurry();
        this.messageBox.drawBubble(this.messageBox.placeAt(2, this.seatIndex));
    }

    public final void onWin() {
        this.messageBox.drawBubble(this.messageBox.placeAt(4, this.seatIndex));
        this.hand.play(1, true);
    }

    public final void onLose() {
        this.messageBox.drawBubble(this.messageBox.placeAt(5, this.seatIndex));
        this.hand.play(2, true);
    }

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
