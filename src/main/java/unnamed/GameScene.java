/*
 * Runs the local player's side of a card round: it draws the hand, the played cards, the menus and
 * the result panels, reads keys, and drives a per-tick state machine kept in the integer
 * gameState. The manager reached through getManager() moves the scene between phases with
 * startBid, startGrab, showStatus, startTurn and onWin/onLose. The scene reports choices back with
 * setBid, setGrabbed, onPlayed, backToMenu and similar calls. Hand cards live in the inherited
 * getQueue(), the cards just played in getPending(), and the marked cards in selectedCards;
 * cursorIndex points into the hand. loadAssets must run before loadImages, and init must size the
 * row arrays before any card is added.
 */
package unnamed;

import doudizhu.DouDiZhuMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Callback and passes itself to getModalDialog().open, so onSelect and onDismiss
 * receive that dialog's outcome.
 */
public final class GameScene extends BaseScene implements Callback {
	private CardSprite hiddenCardSprite;
	/**
	 * Left x and top y of each row of played cards. init sizes these arrays, and playCards fills
	 * them with rows of up to 17 cards.
	 */
	private int playedRowXs[];
	private int playedRowYs[];
	/**
	 * Left x and top y of each row of hand cards. init sizes these arrays, and layoutCards fills
	 * them with rows of up to 15 cards.
	 */
	private int rowXs[];
	private int rowYs[];
	/**
	 * Hand cards marked for playing or for a skill; paint draws them 5 px higher than the rest.
	 * onShow, reset, a failed transfer, and playCards (after it copies them) all empty it.
	 */
	private Vector selectedCards = new Vector();
	private CardSprite cursorSprite;
	private Image backgroundTile;
	private int tilesX;
	private int tilesY;
	private int phaseNone = 0;
	/**
	 * dirPrev and dirNext are the values selectDir takes while a left or right key is held; 0
	 * means no key is held.
	 */
	private int dirPrev = 1;
	private int dirNext = 2;
	/**
	 * Set by selectPrevious/selectNext and cleared on key release. In state 5, update repeats the
	 * move on every fourth tick while it stays set, because selectTimer counts 0..3 and each move
	 * resets it to 0.
	 */
	private int selectDir = 0;
	private int selectTimer;
	private Animation titleAnim;
	private int landlordY;
	/**
	 * Phase code: -1 after init, 0 bid menu, 1 two-button choice, 4 waiting, 5 own turn, 6/7
	 * win/lose results, 8 tip before bidding, 9 card-swap skill, 10 card-transfer skill, 11/12
	 * drop animations, 13 return to menu on the next tick.
	 */
	private int gameState;
	private DialogBox popup;
	private int popupMargin = 20;
	/**
	 * Index into deckCards chosen during the swap skill. It changes only on key release and is
	 * clamped to 0..deckCards.length-1.
	 */
	private int cardIndex;
	private CardView deckCards[];
	/**
	 * These flags are static, so each first-use tip appears once for all instances of the scene,
	 * not once per round.
	 */
	private static boolean hasShownSelectTip = false;
	private static boolean hasShownChargeTip = false;
	private CardView selectedCard;
	/**
	 * Combination the current play must beat; null means the player leads and may play any valid
	 * combination.
	 */
	private Combination lastPlay;
	private CardSprite positiveArrow;
	private CardSprite negativeArrow;
	private DigitRenderer numberFont;
	private String playerName;
	private static boolean hasShownMagicTip = false;
	/**
	 * Incremented on each skill use (startSkill and the transfer key). onWin/onLose turn it into
	 * experience at 10 per use.
	 */
	private int actionCount;

	private PayDialog tipPanel;

	private String hintText = "\u63095\u952e\u7ffb\u500d";
	private int hintSpacing = 10;
	private Font hintFont = doudizhu.BaseScene.mediumBoldFont;
	private int hintColor = 0xffffff;

	/**
	 * While the result panel offers doubling, update flips blinkOn once every three ticks.
	 * blinkCounter goes 0→1→2, and the next tick toggles and resets it, so blinkLimit 2 gives that
	 * period.
	 */
	private int blinkCounter;
	private int blinkLimit = 2;
	private boolean blinkOn;

	/**
	 * Passed to RandomUtil.roll for the swap skill, indexed by GameData's getLevel(). There is one
	 * entry for each of the five levels 0..4.
	 */
	final private int[] swapChances = new int[]{20, 40, 60, 80, 100};
	/**
	 * Most cards the transfer skill may take at each level: level 0 allows 7, level 4 allows 3.
	 */
	final private int[] handLimitTable = new int[]{7, 6, 5, 4, 3};

	public final String getPlayerName() {
		return playerName;
	}

	public final int getScoreTotal() {
		return scoreTotal;
	}

	public GameScene() {

	}

	public GameScene(String playerName) {
		this.playerName = playerName;
	}

	private CardSprite rowSprites[];

	/**
	 * Maps a result-panel row to its number: 0 score change, 1 experience change, 2 score total, 3
	 * remaining count for the level (limit minus 1 minus count so far), 4 experience total. Any
	 * other row gives 0; row 5 shows a rank sprite instead.
	 */
	private int getScoreForType(int type) {
		int value = 0;
		if (type == 0) {
			value = scoreDelta;

		} else if (type == 1) {
			value = expDelta;

		} else if (type == 2) {
			value = scoreTotal;

		} else if (type == 4) {
			value = expTotal;

		} else if (type == 3) {
			value = GameData.getInstance().getCountLimit(getManager().getLevel()) - 1 - GameData.getInstance().getCount(getManager().getLevel());

		}
		return value;
	}

	/**
	 * Layers are painted back to front: the state-9/10 full-screen backdrop or the bottom panel,
	 * then played cards, the hand and cursor, the speech bubble, the overlays for the current
	 * state, and the popup last so it covers everything.
	 */
	public final void paint(Graphics g) {
		if (gameState == 9) {
			g.setClip(0, 0, doudizhu.BaseScene.screenWidth, doudizhu.BaseScene.screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, doudizhu.BaseScene.screenWidth, doudizhu.BaseScene.screenHeight);

			if (animPhase == 0) {
				// Shift binds looser than minus, so the x here is (screenWidth - frameWidth) / 2,
				// which centers the card.
				deckCards[cardIndex].draw(g, doudizhu.BaseScene.screenWidth - CardView.getFrameWidth() >> 1, cardCenterY - (CardView.getFrameHeight() >> 1));
				for (int i = 0; i < farmerSprites.length; i++) {
					// leftSel/rightSel are 1 only while that arrow key is held, which selects the
					// pressed frame of the arrow sprite.
					int selIndex = i == 0 ? leftSel : rightSel;
					farmerSprites[i][selIndex].draw(g, (doudizhu.BaseScene.screenWidth >> 1) + landlordOffsets[i], cardCenterY, 0);
				}
				cornerLeft.draw(g, 5, doudizhu.BaseScene.screenHeight - 5, 0);
				cornerRight.draw(g, doudizhu.BaseScene.screenWidth - 5, doudizhu.BaseScene.screenHeight - 5, 0);

			} else if (animPhase == 1) {
				deckCards[cardIndex].draw(g, doudizhu.BaseScene.screenWidth - CardView.getFrameWidth() >> 1, cardCenterY - (CardView.getFrameHeight() >> 1));

				// chargeCount counts completed runs of chargeAnimA. After the fifth run,
				// chargeAnimB is drawn at the card position instead.
				if (chargeCount < 5) {
					chargeAnimA.draw(g, doudizhu.BaseScene.screenWidth >> 1, animTarget, (byte) 0);

				} else {
					chargeAnimB.draw(g, doudizhu.BaseScene.screenWidth >> 1, cardCenterY, (byte) 0);

				}
			} else if (animPhase == 2) {
				activeSprite.draw(g, doudizhu.BaseScene.screenWidth >> 1, animY, 0);

				selectedCard.draw(g, doudizhu.BaseScene.screenWidth - CardView.getFrameWidth() >> 1, cardCenterY - (CardView.getFrameHeight() >> 1));

			}
		} else if (gameState == 10) {
			g.setClip(0, 0, doudizhu.BaseScene.screenWidth, doudizhu.BaseScene.screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, doudizhu.BaseScene.screenWidth, doudizhu.BaseScene.screenHeight);

			if (animPhase == 1) {
				skillAnim.draw(g, skillX, skillY, (byte) 0);

			} else if (animPhase == 2) {
				activeSprite.draw(g, doudizhu.BaseScene.screenWidth >> 1, animY, 0);

			}
		} else {
			if (tipPanel.isActive()) {
				tipPanel.paint(g);
			} else {
				final int bottomY = doudizhu.BaseScene.screenHeight - bottomPanelHeight;
				g.setClip(0, bottomY, doudizhu.BaseScene.screenWidth, bottomPanelHeight);
				g.setColor(0);
				g.fillRect(0, bottomY, doudizhu.BaseScene.screenWidth, bottomPanelHeight);

				// Passes the number of hand cards to the inherited drawAligned at the panel's
				// top-left corner.
				drawAligned(g, getQueue().size(), 3, bottomY + 3, Graphics.TOP | Graphics.LEFT);


				if (isActive()) {
					buttonSprite.draw(g, 3 + (barSprite.getWidth() >> 1), bottomY + 3 + barSprite.getHeight() + 1, 0);
				}

				// The gauge cover only shrinks as handCount rises; with a 40 px cover and
				// handCount 2, coverHeight is 40*3/5 = 24 px. At 5 the clip height is 0 and the
				// cover disappears.
				if (getManager().getMode() != 2) {

					clockSprite.draw(g, doudizhu.BaseScene.screenWidth >> 1, doudizhu.BaseScene.screenHeight, (byte) 0);

					for (int i = 0; i < coverXs.length; i++) {
						g.setClip(coverXs[i], coverY, coverImage.getWidth(), coverHeight);
						g.drawImage(coverImage, coverXs[i], coverY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}

		// While paused, the played cards appear in rows of 17 spaced 12 px apart. If nothing was
		// played, dialogSprite is drawn instead.
		if (isPaused()) {
			if (getPending().isEmpty()) {
				dialogSprite.draw(g, doudizhu.BaseScene.screenWidth >> 1, passSpriteY, 0);
			} else {
				for (int i = 0; i < getPending().size(); i++) {
					final CardView card = (CardView) getPending().elementAt(i);
					// For example, the 21st card (i = 20) goes to row 1 at playedRowXs[1] + 3*12.
					final int row = i / 17;
					card.draw(g, playedRowXs[row] + i % 17 * 12, playedRowYs[row]);
				}
			}
		}

		if (!getQueue().isEmpty()) {
			for (int i = 0; i < getQueue().size(); i++) {
				CardView card;


				card = (CardView) getQueue().elementAt(i);
				// Hand rows hold 15 cards, so card i = 16 sits in row 1 at rowXs[1] + 12.
				final int row = i / 15;
				final int cardPosX = rowXs[row] + i % 15 * 12;
				int cardPosY;
				if (selectedCards.contains(card)) {
					cardPosY = rowYs[row] - 5;

				} else {
					cardPosY = rowYs[row];

				}
				card.draw(g, cardPosX, cardPosY);

			}
			// The cursor appears only while the player picks cards (5) or a swap target (9). It
			// rises with the card when that card is marked.
			if (gameState == 5 || gameState == 9) {
				CardView card;


				card = (CardView) getQueue().elementAt(cursorIndex);
				final int row = cursorIndex / 15;
				final int cardPosX = rowXs[row] + cursorIndex % 15 * 12;
				int cardPosY;
				if (selectedCards.contains(card)) {
					cardPosY = rowYs[row] - 5;

				} else {
					cardPosY = rowYs[row];

				}
				cursorSprite.draw(g, cardPosX + (CardView.getFrameWidth() >> 1), cardPosY, 0);

				if (gameState == 5) {
					jokerIcon.draw(g, doudizhu.BaseScene.screenWidth - 3, doudizhu.BaseScene.screenHeight - 3, 0);
				}
			}
		}

		messageBox.paint(g);

		if (gameState == 0) {
			titleAnim.draw(g, doudizhu.BaseScene.screenWidth >> 1, landlordY, (byte) 0);

			// Bid buttons stack upward from buttonBaseY starting at bidStartIndex, so lower bids
			// than the current level are not shown. Frame 1 marks the focused button.
			for (int i = bidStartIndex; i < bidButtons.length; i++) {
				if (menuIndex == i) {
					bidButtons[i][1].draw(g, doudizhu.BaseScene.screenWidth >> 1, buttonBaseY - (i - bidStartIndex) * (buttonSpacing + 10), 0);

				} else {
					bidButtons[i][0].draw(g, doudizhu.BaseScene.screenWidth >> 1, buttonBaseY - (i - bidStartIndex) * (buttonSpacing + 10), 0);

				}
			}
		} else if (gameState == 1) {
			titleAnim.draw(g, doudizhu.BaseScene.screenWidth >> 1, landlordY, (byte) 0);

			for (int i = 0; i < doubleButtons.length; i++) {
				doubleButtons[i][(menuIndex == i) ? 1 : 0].draw(g, (doudizhu.BaseScene.screenWidth >> 1) + doubleOffsetsX[i], doubleY, 0);

			}

		} else if (gameState == 6 || gameState == 7) {
			drawBackground(g);

			topPanel.paint(g, topPanelX, topPanelY);
			landlordTitle.draw(g, doudizhu.BaseScene.screenWidth >> 1, topPanelY + (topPanel.getHeight() >> 1), 0);

			midPanel.paint(g, midPanelX, midPanelY);

			int iconTop = midPanelY + 5;
			final int iconLeft = midPanelX + 5 + maxRowWidth;
			// Draws the six result rows top to bottom. iconTop advances by each row sprite's
			// height plus 2.
			for (int row = 0; row < rowSprites.length; row++) {
				rowSprites[row].draw(g, iconLeft, iconTop, 0);

				final int scoreForRow = getScoreForType(row);


				int xOffset = iconLeft + 5;
				// A sign arrow appears for the two change rows whenever they are nonzero, and for
				// the two total rows only when they are negative. Row 3 never gets one.
				if (scoreForRow != 0 && (row == 0 || row == 1 || ((row == 2 || row == 4) && scoreForRow < 0))) {
					CardSprite indicator;

					if (scoreForRow > 0) {
						indicator = positiveArrow;
					} else {
						indicator = negativeArrow;
					}
					indicator.draw(g, xOffset, iconTop + (rowSprites[row].getHeight() >> 1), 0);

					xOffset += indicator.getWidth() + 1;
				}
				// Row 5 shows the rank sprite for the current level. When canExpand is set, it
				// shows the next level's sprite followed by crossAnim.
				if (row != 5) {
					numberFont.drawNumber(g, xOffset, iconTop + (rowSprites[row].getHeight() >> 1), Math.abs(scoreForRow), Graphics.VCENTER | Graphics.LEFT);

					final int digitWidth = numberFont.getDigitWidth();
					// Counts decimal digits to advance past the number. For 1234, tens passes 10,
					// 100 and 1000, giving 4 digits; 10000 exceeds 1234 and stops the loop.
					int digits = Math.abs(scoreForRow);
					int digitCount = 1;
					for (int tens = 10; digits >= tens; tens *= 10) {
						digitCount++;
					}
					xOffset += digitWidth * digitCount;

				} else if (canExpand) {
					rankSprites[GameData.getInstance().getLevel() + 1].draw(g, xOffset, iconTop, 0);

					crossAnim.draw(g, xOffset + rankSprites[GameData.getInstance().getLevel()].getWidth() + 3, iconTop + rankSprites[GameData.getInstance().getLevel()].getHeight(), (byte) 0);

				} else {
					rankSprites[GameData.getInstance().getLevel()].draw(g, xOffset, iconTop, 0);

				}
				if (row == 0 || row == 1) {
					// For a positive change row, bonusAnim sits at the panel's right edge. The
					// coin marks the row that menuIndex selects, which is the row the fire key
					// doubles.
					final int edgeX = midPanelX + midPanel.getWidth() - 5 - coinIcon.getWidth();
					if ((row == 0 || row == 1) && scoreForRow > 0) {
						bonusAnim.draw(g, edgeX, iconTop + (rowSprites[row].getHeight() - bonusAnim.getHeight((byte) 0) >> 1), (byte) 0);

						if (menuIndex == row) {
							coinIcon.draw(g, edgeX, iconTop + (rowSprites[row].getHeight() >> 1), 0);

						}
					}
				} else if (row == 2 || row == 4) {
					// The two total rows also show a target after cardCountIcon: the level's score
					// limit for row 2 and the level goal for row 4.
					int limitValue = 0;
					if (row == 2) {
						limitValue = GameData.getInstance().getScoreLimit(getManager().getLevel());

					} else if (row == 4) {
						limitValue = GameData.getInstance().getLevelGoal();

					}
					cardCountIcon.draw(g, xOffset, iconTop + (rowSprites[row].getHeight() >> 1), 0);

					numberFont.drawNumber(g, xOffset + cardCountIcon.getWidth(), iconTop + (rowSprites[row].getHeight() >> 1), limitValue, Graphics.VCENTER | Graphics.LEFT);

				}
				iconTop += rowSprites[row].getHeight() + 2;
			}

			// The lower panel appears only in mode 1 when something was gained. It shows the
			// remaining hints for row 0 or chances for row 1, whichever menuIndex selects.
			if (getManager().getMode() == 1 && (scoreDelta > 0 || expDelta > 0)) {

				bottomPanel.paint(g, bottomPanelX, bottomPanelY);

				final int manaLeft = bottomPanelX + 5 + scoreIcon.getWidth();
				final int manaCenterY = bottomPanelY + (bottomPanel.getHeight() >> 1);

				scoreIcon.draw(g, manaLeft, manaCenterY, 0);

				int manaCount = 0;

				if (menuIndex == 0) {
					manaCount = GameData.getInstance().getHints();

				} else if (menuIndex == 1) {
					manaCount = GameData.getInstance().getChances();

				}

				numberFont.drawNumber(g, manaLeft + 5, manaCenterY, manaCount, Graphics.VCENTER | Graphics.LEFT);

				if (blinkOn) {
					g.setClip(0, 0, doudizhu.BaseScene.screenWidth, doudizhu.BaseScene.screenHeight);
					g.setFont(hintFont);
					g.setColor(hintColor);
					g.drawString(hintText, doudizhu.BaseScene.screenWidth >> 1, bottomPanelY + bottomPanel.getHeight() + hintSpacing, Graphics.TOP | Graphics.HCENTER);

				}
			}

			cornerLeft.draw(g, 5, doudizhu.BaseScene.screenHeight - 5, 0);

			cornerRight.draw(g, doudizhu.BaseScene.screenWidth - 5, doudizhu.BaseScene.screenHeight - 5, 0);

		} else if (gameState == 11) {
			drawBackground(g);

			activeSprite.draw(g, doudizhu.BaseScene.screenWidth >> 1, animY, 0);


		} else if (gameState == 12) {
			drawBackground(g);

			activeSprite.draw(g, doudizhu.BaseScene.screenWidth >> 1, animY, 0);


			// The right corner prompt appears only once the bouncing sprite has come to rest
			// exactly at mid-screen.
			if (animY == doudizhu.BaseScene.screenHeight >> 1) {
				cornerRight.draw(g, doudizhu.BaseScene.screenWidth - 5, doudizhu.BaseScene.screenHeight - 5, 0);

			}
		}

		if (popup != null) {
			popup.paint(g, doudizhu.BaseScene.screenWidth - popup.getWidth() >> 1, doudizhu.BaseScene.screenHeight - popup.getHeight() >> 1);

		}
	}

	/**
	 * Tiles the background image across the screen; loadAssets rounds tilesX/tilesY up so partial
	 * tiles cover the right and bottom edges.
	 */
	public final void drawBackground(Graphics g) {
		g.setClip(0, 0, doudizhu.BaseScene.screenWidth, doudizhu.BaseScene.screenHeight);

		for (int i = 0; i < tilesX; i++) {
			for (int j = 0; j < tilesY; j++) {
				g.drawImage(backgroundTile, i * backgroundTile.getWidth(), j * backgroundTile.getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	private int animPhase;

	/**
	 * Sizes the row arrays for the largest possible hand: one share of the dealt cards plus the
	 * kitty. With a 54-card deck, a 3-card kitty and 3 players, that is 17 + 3 = 20, giving
	 * 20/17+1 = 2 played rows and 20/15+1 = 2 hand rows.
	 */
	public final void init(GameTable table) {
		super.init(table);
		int maxHandSize;
		// rows needed for the played cards (17 per row) and the hand (15 per row)
		int playedRows = (maxHandSize = (table.getDeckSize() - table.getKittySize()) / table.getPlayerCount() + table.getKittySize()) / 17 + 1;
		playedRowXs = new int[playedRows];
		playedRowYs = new int[playedRows];
		int handRows = maxHandSize / 15 + 1;
		rowXs = new int[handRows];
		rowYs = new int[handRows];
		// State -1 matches none of the state branches in update or in paint's overlays, so only
		// the base panel draws until the manager assigns a phase.
		this.gameState = -1;
	}

	/**
	 * Advances everything by one tick. The popup and bubble update first, then the gauge clock,
	 * then the branch for the current gameState.
	 */
	public final void update() {
		messageBox.tick();

		if (popup != null) {
			if (!popup.isClosed()) {
				popup.update();

				// Closing the tip raised by showStatus (state 8) is what lets bidding start.
				if (popup.isClosed() && gameState == 8) {
					gameState = 4;
					getManager().beginBidding();
				}
			} else {
				popup.update();

			}
		}

		// The clock animation loops only while the gauge is full (handCount 5).
		if (handCount == 5) {
			if (clockSprite.advanceFrame()) {
				clockSprite.reset();
			}
		}

		if (gameState != 1 && gameState != 0) {

			if (gameState == 9) {
				if (animPhase == 1) {

					if (chargeAnimA.advanceFrame()) {
						if (chargeCount < 5) {
							chargeCount++;
							chargeAnimA.reset();

						} else {
							if (chargeAnimB.advanceFrame()) {
								if (getManager().getMode() == 1) {
									// On success the card picked with the arrows is kept. On
									// failure the loop redraws until it gets any other index of
									// deckCards.
									final boolean manaSuccess = RandomUtil.roll(swapChances[GameData.getInstance().getLevel()]);

									animPhase = 2;

									int chosenIndex;
									if (manaSuccess) {
										chosenIndex = cardIndex;
									} else {
										do {
											chosenIndex = RandomUtil.randomInt(deckCards.length, true);
										} while (chosenIndex == cardIndex);
									}
									// Builds a new card from the chosen rank and suit and swaps it
									// for the old one in both the hand and the selection. The
									// cursor is looked up again because addItem may place the card
									// elsewhere.
									CardView card = new CardView(deckCards[chosenIndex].getRank(), deckCards[chosenIndex].getSuit());

									selectedCards.removeElement(selectedCard);
									selectedCards.addElement(card);

									getQueue().removeElement(selectedCard);
									addItem(card);

									cursorIndex = getQueue().indexOf(card);

									selectedCard = card;

									if (manaSuccess) {
										activeSprite = handSpriteA;
									} else {
										activeSprite = handSpriteB;
									}
									animY = 0;
									animVelocity = 0;
								}
							}
						}
					}
				} else if (animPhase == 2) {

					// Bounce: the sprite falls with velocity growing by animStep (5) per tick. On
					// reaching animTarget with velocity above 7 (5*3/2 in integers), it reverses
					// at half speed. For example, 30 becomes -15 and rises, then falls again,
					// until an arrival at 7 or less ends the skill in state 5.
					if (animY + animVelocity < animTarget) {
						animY += animVelocity;
						animVelocity += animStep;

					} else if (animVelocity > animStep * 3 / 2) {
						animY = animTarget;
						animVelocity = -animVelocity / 2;

					} else {
						gameState = 5;

					}
				}
			} else if (gameState == 10) {
				if (animPhase == 1) {

					// The transfer waits until any popup is closed and skillAnim has finished, and
					// it resolves only in mode 1.
					if (hasShownChargeTip && (popup == null || popup.isClosed()) && skillAnim.advanceFrame()) {
						if (getManager().getMode() == 1) {
							// Unlike the swap, the odds come from GameData's getChoice(), not
							// getLevel().
							final boolean manaSuccess = RandomUtil.roll(dumpChances[GameData.getInstance().getChoice()]);

							gameState = 10;

							animPhase = 2;
							if (manaSuccess) {
								activeSprite = handSpriteA;
								skillTarget = getManager().findOpponent(this);
								// sortedIndex stays 0 because each pass removes the first selected
								// card from selectedCards. The loop ends when the selection is
								// empty, and every marked card has moved to the opponent's hand by
								// then.
								int sortedIndex = 0;
								while (sortedIndex < selectedCards.size()) {
									final CardView transferCard = (CardView) selectedCards.elementAt(sortedIndex);
									skillTarget.addItem(transferCard);
									getQueue().removeElement(transferCard);
									selectedCards.removeElement(transferCard);
								}

								// The MAGIC key refuses to take the whole hand, so at least one
								// card remains and the clamped cursor stays at 0 or above.
								if (cursorIndex >= getQueue().size()) {
									cursorIndex = getQueue().size() - 1;
								}
							} else {
								// A failed transfer clears the selection, so phase 2 later calls
								// playCards with an empty vector and a null combination, which is
								// a pass.
								activeSprite = handSpriteB;

								selectedCards.removeAllElements();
							}
							animY = 0;
							animVelocity = 0;
							skillReady = manaSuccess;
						}
					}
				} else if (animPhase == 2) {
					if (animY + animVelocity < animTarget) {
						animY += animVelocity;
						animVelocity += animStep;

					} else if (animVelocity > animStep * 3 / 2) {
						animY = animTarget;
						animVelocity = -animVelocity / 2;

					} else if (skillReady) {
						gameState = 5;

					} else {
						playCards(selectedCards, null);

					}
				}
			} else {
				// Result screens loop their decorations and run the doubling prompt blink.
				if (gameState == 6 || gameState == 7) {
					if (getManager().getMode() == 1 || getManager().getMode() == 2) {

						if (bonusAnim.advanceFrame()) {
							bonusAnim.reset();
						}

						if (crossAnim.advanceFrame()) {
							crossAnim.reset();
						}

						if (getManager().getMode() == 1 && (scoreDelta > 0 || expDelta > 0)) {

							if (blinkCounter < blinkLimit) {
								blinkCounter++;
								return;

							}
							blinkCounter = 0;
							blinkOn = !blinkOn;
						}
					}
				} else {
					if (gameState != 12 && gameState != 11) {

						if (gameState == 5) {
							if (selectTimer < 3) {
								selectTimer++;

							} else if (selectDir == dirPrev) {
								selectPrevious();

							} else if (selectDir == dirNext) {
								selectNext();

							}
						} else if (gameState == 13) {
							getManager().backToMenu();

						}
					} else {
						// States 11 and 12 use the same bounce as the skills but settle at
						// mid-screen. They then wait 40 more ticks before handing control to the
						// manager.
						if (animY + animVelocity < doudizhu.BaseScene.screenHeight >> 1) {
							animY += animVelocity;
							animVelocity += animStep;

						} else if (animVelocity > animStep * 3 / 2) {
							animY = doudizhu.BaseScene.screenHeight >> 1;
							animVelocity = -animVelocity / 2;

						} else if (settleTimer < 40) {
							settleTimer++;

						} else {
							if (getManager().getMode() == 1) {
								if (gameState == 11) {
									getManager().openPlayerList();

								} else if (gameState == 12) {
									getManager().openChallenge();

								}
							} else if (getManager().getMode() == 2) {
								getManager().gameOver();

							}
						}
					}
				}
			}
		} else if (titleAnim.advanceFrame()) {
			titleAnim.reset();

		}
	}

	/**
	 * Returns false during the result screens, the settlement drop (12) and the swap skill (9).
	 */
	public final boolean isIdle() {

		return gameState != 6 && gameState != 7 && gameState != 12 && gameState != 9;


	}
	private boolean skillReady;
	private BaseScene skillTarget;

	/**
	 * Moves the cursor left, wrapping from the first card to the last. Resetting selectTimer makes
	 * update wait four ticks before the next repeated move.
	 */
	private void selectPrevious() {
		if (cursorIndex > 0) {
			cursorIndex--;
		} else {
			cursorIndex = getQueue().size() - 1;
		}
		selectDir = dirPrev;

		selectTimer = 0;
	}

	/**
	 * Moves the cursor right, wrapping from the last card to the first. The timer reset gives the
	 * same repeat delay as selectPrevious.
	 */
	private void selectNext() {
		if (cursorIndex < getQueue().size() - 1) {
			cursorIndex++;
		} else {
			cursorIndex = 0;
		}
		selectDir = dirNext;

		selectTimer = 0;
	}

	/**
	 * While a popup is open, any key only hides it. While it is neither open nor closed, keys are
	 * ignored. Each branch then acts according to gameState.
	 */
	public final void onKeyPressed(int keyMask) {
		if (popup != null && popup.isOpen()) {
			popup.hide();

		} else if (popup == null || popup.isClosed()) {
			CardView card;


			int level;

			if ((keyMask & (KeyCodes.LEFT | KeyCodes.LEFT_ALT)) != 0) {
				if (gameState == 5) {
					selectPrevious();
					return;
				} else if (gameState == 1) {
					if (menuIndex > 0) {
						menuIndex--;
					}
				} else if (gameState == 9) {
					if (animPhase == 0) {
						leftSel = 1;
					}
				}
			} else if ((keyMask & (KeyCodes.RIGHT | KeyCodes.RIGHT_ALT)) != 0) {
				if (gameState == 5) {
					selectNext();
					return;
				} else if (gameState == 1) {
					if (menuIndex < doubleButtons.length - 1) {
						menuIndex++;
					}
				} else if (gameState == 9) {
					if (animPhase == 0) {
						rightSel = 1;
					}
				}
			} else if ((keyMask & (KeyCodes.UP | KeyCodes.UP_ALT)) != 0) {
				if (gameState == 5) {

					// Higher-numbered rows are drawn higher on screen, so UP adds 15. It clamps to
					// the last card: with 20 cards, cursor 3 goes to 18, and cursor 5 goes to 19.
					if (cursorIndex + 15 < getQueue().size() - 1) {
						cursorIndex += 15;

					} else {
						cursorIndex = getQueue().size() - 1;

					}
				} else if (gameState == 0) {
					// Bid buttons stack upward with index, so UP raises menuIndex.
					if (menuIndex < bidButtons.length - 1) {
						menuIndex++;
					}
				} else if (gameState == 6 && getManager().getMode() == 1 && GameData.getInstance().getLevelGoal() != 0) {
					if (menuIndex > 0) {
						menuIndex--;
					}
				}
			} else if ((keyMask & (KeyCodes.DOWN | KeyCodes.DOWN_ALT)) != 0) {
				if (gameState == 5) {

					if (cursorIndex - 15 >= 0) {
						cursorIndex -= 15;

					} else {
						cursorIndex = 0;

					}
				} else if (gameState == 0) {
					if (menuIndex > bidStartIndex) {
						menuIndex--;
					}
				} else if (gameState == 6 && getManager().getMode() == 1) {
					// Row 1 can be selected only when experience was gained and the level has a
					// nonzero goal.
					if (expDelta > 0 && GameData.getInstance().getLevelGoal() != 0) {
						if (menuIndex < 1) {
							menuIndex++;
						}
					}
				}
			} else if ((keyMask & (KeyCodes.FIRE | KeyCodes.FIRE_ALT)) != 0) {
				if (gameState == 5) {

					// Fire toggles whether the card under the cursor is marked.
					card = (CardView) getQueue().elementAt(cursorIndex);

					if (!selectedCards.contains(card)) {
						selectedCards.addElement(card);
						return;
					}
					selectedCards.removeElement(card);
				} else if (gameState == 0) {
					// Maps the focused button to a bid; the last button bids 0. setHandCount(0)
					// also empties the gauge.
					final int bidScore = bidScores[menuIndex];
					gameState = 4;

					if (bidScore == 0) {
						messageBox.showText("\u4e0d\u53eb");
					} else {
						messageBox.showText(bidScore + "\u5206");
					}
					getManager().setBid(this, bidScore);
					setHandCount(0);
				} else if (gameState == 1) {
					final boolean doubleConfirmed = doubleFlags[menuIndex];
					gameState = 4;

					getManager().setGrabbed(this, doubleConfirmed);
				} else if (gameState == 9) {
					if (animPhase == 0) {
						startSkill();

					}
				} else if (gameState == 6 || gameState == 7) {
					if (getManager().getMode() == 1) {
						// Each press doubles the change again while supply lasts, so a score
						// change of 30 becomes 60, then 120. Without hints, the purchase dialog
						// opens (only when a level goal exists) and the totals are left as they
						// were.
						if (gameState == 6 && menuIndex == 0) {
							if (GameData.getInstance().getHints() > 0) {
								scoreDelta <<= 1;

								GameData.getInstance().useHint();

							} else {
								if (GameData.getInstance().getLevelGoal() != 0) {
									getManager().getModalDialog().open(this, "3\u6b21\u79ef\u5206\u7ffb\u500d", "\u79ef\u5206\u592a\u5c11\uff1f\u70b9\u51fb\u786e\u5b9a\u5c31\u53ef\u4ee5\u83b7\u5f973\u6b21\u79ef\u5206\u7ffb\u500d\uff0c\u8f7b\u8f7b\u677e\u677e\u8fc7\u4e94\u5173\u65a9\u516d\u5c06\uff01", 13, 2, 2);
								}
								return;
							}
							refreshScore();
						} else if (menuIndex == 1) {
							if (GameData.getInstance().getChances() > 0) {
								expDelta <<= 1;

								GameData.getInstance().loseChance();

							} else {
								getManager().getModalDialog().open(this, "3\u6b21\u7ecf\u9a8c\u7ffb\u500d", "\u5347\u7ea7\u592a\u6162\uff1f\u70b9\u51fb\u786e\u5b9a\u5c31\u53ef\u4ee5\u83b7\u5f973\u6b21\u7ecf\u9a8c\u7ffb\u500d\uff0c\u5927\u6b65\u5927\u6b65\u8fc8\u5411\u5343\u738b\u4e4b\u738b\uff01", 12, 3, 2);
								return;
							}
							refreshScore();
						}
					}
				}
			} else if ((keyMask & KeyCodes.RIGHT_SOFT) != 0) {
				if (gameState == 5) {
					final Combination combo;

					// With nothing marked, the key passes only when there is a play to answer. A
					// player who is leading cannot pass.
					if (selectedCards.isEmpty()) {
						if (lastPlay != null) {
							playCards(selectedCards, null);
						}
						return;
					}
					// a play must beat the last one unless it is a bomb-type combination
					if ((combo = Combination.classify(selectedCards)) != null
							&& (lastPlay == null
							|| combo.getType() == 0 && lastPlay.getType() != 0
							|| lastPlay.getType() != 1 && combo.getType() == 1
							|| lastPlay.getType() == combo.getType() && combo.getRank() > lastPlay.getRank() && combo.getLength() == lastPlay.getLength())) {
						playCards(selectedCards, combo);
					}
				} else if (gameState == 3) {
					getManager().restartPlay();

				} else if (gameState == 9 && animPhase == 0) {
					gameState = 5;
				} else if (gameState == 6 || gameState == 7 || gameState == 12) {
					if (getManager().getMode() == 1) {
						GameData.getInstance().addProgress(expDelta);

						level = getManager().getLevel();

						GameData.getInstance().addScore(level, scoreDelta);

						if (GameData.getInstance().isScoreReached(level)) {
							GameData.getInstance().nextChoice();

						}
					}
					getManager().backToMenu();
				}
			} else if ((keyMask & KeyCodes.LEFT_SOFT) != 0) {
				if (gameState == 6 || gameState == 7) {
					if (getManager().getMode() == 1) {
						GameData.getInstance().addProgress(expDelta);

						level = getManager().getLevel();

						// addScore's return value decides the follow-up. If the score is reached,
						// the state-11 drop runs and then openPlayerList. If addScore returned
						// true, settlement runs (state 12, later openChallenge). Otherwise the
						// round restarts.
						final boolean isNewHighLevel = GameData.getInstance().addScore(level, scoreDelta);

						if (GameData.getInstance().isScoreReached(level)) {
							GameData.getInstance().nextChoice();

							gameState = 11;
							animY = 0;
							animVelocity = 0;

							activeSprite = hiddenCardSprite;

							settleTimer = 0;

						} else if (isNewHighLevel) {
							enterSettlement();
						} else {
							getManager().restartRound();
						}
					} else if (getManager().getMode() == 2 && scoreTotal < 0) {
						enterSettlement();
					}
				} else if (gameState == 12) {
					getManager().resetForNewGame();
				} else if (gameState == 9) {
					if (animPhase == 0) {
						startSkill();
					}
				}
			} else if ((keyMask & KeyCodes.SKILL) != 0) {
				if (getManager().getMode() != 2 && gameState == 5) {
					// Both skills need a full gauge, and five played cards fill it (see
					// playCards).
					if (handCount != 5) {
						showTip("\u80fd\u91cf\u4e0d\u8db3\uff0c\u53ef\u4ee5\u7ee7\u7eed\u51fa\u724c\u5b58\u50a8\u80fd\u91cf");
						return;
					}

					// The card under the cursor becomes the one the swap replaces. Arrow-key state
					// is cleared, and the target card is chosen in phase 0.
					card = (CardView) getQueue().elementAt(cursorIndex);

					gameState = 9;
					selectedCard = card;

					leftSel = 0;
					rightSel = 0;

					animPhase = 0;

					if (!hasShownSelectTip) {
						hasShownSelectTip = true;
						showTip("\u3010\u5de6/4\u952e\u3011\u6216\u3010\u53f3/6\u952e\u3011\u9009\u62e9\u60f3\u8981\u53d8\u7684\u724c\uff0c\u7136\u540e\u6309\u3010\u4e2d/5\u952e\u3011\u786e\u8ba4\uff0c\u82e5\u5931\u8d25\u5219\u53d8\u6210\u968f\u673a\u4e00\u5f20\u724c");
					}
				}
			} else if ((keyMask & KeyCodes.MAGIC) != 0) {
				if (getManager().getMode() != 2 && gameState == 5) {
					if (handCount != 5) {
						showTip("\u80fd\u91cf\u4e0d\u8db3\uff0c\u53ef\u4ee5\u7ee7\u7eed\u51fa\u724c\u5b58\u50a8\u80fd\u91cf");
						return;
					}

					if (selectedCards.isEmpty()) {
						showTip("\u81f3\u5c11\u9009\u62e9\u4e00\u5f20\u724c\u8fdb\u884c\u683d\u8d43\u5ac1\u7978");
						return;
					}

					// The checks run in order: full gauge, at least one marked card, the per-level
					// limit, and at least one card left in hand.
					if (selectedCards.size() > handLimitTable[GameData.getInstance().getLevel()]) {
						showTip("\u76ee\u524d\u7b49\u7ea7\u6700\u591a\u53ea\u80fd\u9009\u62e9" + handLimitTable[GameData.getInstance().getLevel()] + "\u5f20\u724c\u8fdb\u884c\u683d\u8d43\u5ac1\u7978");
						return;
					}

					if (selectedCards.size() >= getQueue().size()) {
						showTip("\u4e0d\u80fd\u628a\u6240\u6709\u7684\u724c\u90fd\u8fdb\u884c\u683d\u8d43\u5ac1\u7978");
						return;
					}

					final BaseScene opponent = getManager().findOpponent(this);

					gameState = 10;
					animPhase = 1;

					skillReady = false;

					skillTarget = opponent;

					skillAnim.reset();

					// Starting the transfer empties the gauge and counts one skill use toward
					// experience.
					resetAnimation();

					actionCount++;

					if (!hasShownChargeTip) {
						hasShownChargeTip = true;
						showTip("\u683d\u8d43\u5ac1\u7978$\u5c06\u62bd\u51fa\u7684\u724c\u4e22\u7ed9\u5bf9\u65b9\uff0c\u82e5\u5931\u8d25\u5219\u5f3a\u5236\u4e0d\u51fa");
					}

				}
			}
		}
	}

	/**
	 * The swap target moves only on release, one step per press, and stays within deckCards. In
	 * state 5, release stops the repeated cursor movement.
	 */
	public final void onKeyReleased(int keyCode) {
		if (popup == null || popup.isClosed()) {
			if ((keyCode & (KeyCodes.LEFT | KeyCodes.LEFT_ALT)) != 0) {
				if (gameState == 9 && animPhase == 0) {
					leftSel = 0;

					if (cardIndex > 0) {
						cardIndex--;
					}
				} else if (gameState == 5) {
					selectDir = 0;

				}
			} else if ((keyCode & (KeyCodes.RIGHT | KeyCodes.RIGHT_ALT)) != 0) {
				if (gameState == 9 && animPhase == 0) {
					rightSel = 0;

					if (cardIndex < deckCards.length - 1) {
						cardIndex++;
					}
				} else if (gameState == 5) {
					selectDir = 0;

				}
			}
		}
	}

	/**
	 * Holds the scene in state 8 until the tip closes; update then starts bidding.
	 */
	public final void showStatus(String chatMsg) {
		gameState = 8;
		showTip(chatMsg);
	}

	/**
	 * bidLevel is the index of the lowest bid button still offered; DOWN cannot move focus below
	 * it.
	 */
	public final void startBid(int bidLevel) {
		gameState = 0;

		bidStartIndex = bidLevel;
		menuIndex = bidStartIndex;
	}

	public final void startGrab() {
		gameState = 1;
		menuIndex = 0;
	}

	private static boolean hasShownSkillTip = false;
	private CardSprite activeSprite;
	private Animation clockSprite;
	private int cursorIndex;

	public final void showKitty(CardView items[]) {
		messageBox.showTextWithCards("\u6211\u662f\u5730\u4e3b", items);
	}

	/**
	 * Calls super.clearPending directly because this class's override would switch gameState back
	 * to 4 after it was set to 5.
	 */
	public final void startTurn(BaseScene lastPlayer, Combination combination) {
		gameState = 5;
		lastPlay = combination;
		super.clearPending();
		if (!hasShownSkillTip) {
			hasShownSkillTip = true;
			showTip("\u3010\u4e2d/5\u952e\u3011\u9009\u724c$\u3010\u53f3\u8f6f\u952e\u3011\u51fa\u724c$\u6bcf\u6b21\u51fa\u724c\u90fd\u4f1a\u83b7\u5f97\u76f8\u5e94\u7684\u80fd\u91cf\uff0c\u80fd\u91cf\u6ee1\u4e86\u4ee5\u540e\u5c31\u53ef\u4ee5\u4f7f\u7528\u5343\u672f");
		} else if (!hasShownMagicTip && handCount == 5) {
			hasShownMagicTip = true;
			showTip("\u80fd\u91cf\u5df2\u6ee1\uff0c\u6309\u3010*\u952e\u3011\u6216\u3010#\u952e\u3011\u4f7f\u7528\u5343\u672f");
		}
	}

	public final void onShow() {
		super.onShow();

		cursorIndex = 0;

		selectedCards.removeAllElements();
	}

	/**
	 * Every added card, whether dealt, swapped or transferred in, triggers a new row layout.
	 */
	public final void addItem(CardView item) {
		super.addItem(item);

		if (!getQueue().isEmpty()) {
			layoutCards();
		}
	}

	/**
	 * Lays the hand out in rows of up to 15, centered horizontally, with row 0 lowest. The rows
	 * are centered vertically in the bottom panel space left above the clock. For 20 cards,
	 * rowSpan is 2: row 0 holds 15 and row 1 holds 5.
	 */
	private void layoutCards() {
		int rowSpan = getQueue().size() % 15 == 0 ? getQueue().size() / 15 : getQueue().size() / 15 + 1;
		int baseY = doudizhu.BaseScene.screenHeight - bottomPanelHeight + (bottomPanelHeight - clockSprite.getHeight((byte) 0) - CardView.getFrameHeight() * rowSpan - 5 * (rowSpan - 1) >> 1);
		for (int currentRow = 0; currentRow < rowSpan; currentRow++) {
			final int rowCount = getQueue().size() - currentRow * 15 > 15 ? 15 : getQueue().size() - currentRow * 15;

			// A row of n cards overlapping by 12 px is (n-1)*12 + frameWidth wide; half the
			// leftover width centers it.
			rowXs[currentRow] = doudizhu.BaseScene.screenWidth - ((rowCount - 1) * 12 + CardView.getFrameWidth()) >> 1;

			rowYs[currentRow] = baseY + (rowSpan - 1 - currentRow) * (5 + CardView.getFrameHeight());
		}
	}

	/**
	 * Reuses a single DialogBox, wrapped to the screen width minus popupMargin on each side.
	 */
	private void showTip(String message) {
		if (popup != null) {
			popup.setMessage(message, doudizhu.BaseScene.screenWidth - (popupMargin << 1));
		} else {
			this.popup = new DialogBox(message, doudizhu.BaseScene.screenWidth - (popupMargin << 1));
		}
		popup.show();
	}

	private void enterSettlement() {
		gameState = 12;
		animY = 0;
		animVelocity = 0;

		activeSprite = dealSprite;

		settleTimer = 0;
	}

	private void startSkill() {
		animPhase = 1;

		chargeAnimA.reset();
		chargeAnimB.reset();

		chargeCount = 0;

		resetAnimation();

		actionCount++;
	}

	/**
	 * Keeps the gauge cover in step with handCount (0..5); see paint for the clipped height.
	 */
	private void setHandCount(int handCount) {
		this.handCount = handCount;


		coverHeight = coverImage.getHeight() * (5 - handCount) / 5;
	}

	/**
	 * Moves the given cards into the played pile with insertSorted, removes them from the hand,
	 * grows the gauge, lays out both card areas, and reports the play. A null combination means a
	 * pass.
	 */
	private void playCards(Vector queue, Combination pattern) {
		CardView card;
		super.pause();

		gameState = 4;

		cursorIndex = 0;
		for (int i = 0; i < queue.size(); i++) {
			insertSorted(card = (CardView) queue.elementAt(i), getPending());
			getQueue().removeElement(card);
		}
		// The gauge rises by the number of cards played, capped at 5: with handCount 3, playing 4
		// cards gives 5. A pass leaves it unchanged.
		if (handCount + queue.size() < 5) {
			setHandCount(handCount + queue.size());
		} else if (handCount < 5) {
			setHandCount(5);
		}
		if (!getPending().isEmpty()) {
			// Played rows stack upward from 20 px above the bottom panel; the last row sits at
			// baseY and earlier rows sit higher.
			int rowSpan = getPending().size() / 17 + 1;
			int baseY = doudizhu.BaseScene.screenHeight - bottomPanelHeight - 20 - CardView.getFrameHeight();
			for (int currentRow = 0; currentRow < rowSpan; currentRow++) {
				final int rowCount = getPending().size() - currentRow * 17 > 17 ? 17 : getPending().size() - currentRow * 17;
				playedRowXs[currentRow] = doudizhu.BaseScene.screenWidth - ((rowCount - 1) * 12 + CardView.getFrameWidth()) >> 1;
				playedRowYs[currentRow] = baseY - (rowSpan - 1 - currentRow) * (5 + CardView.getFrameHeight());
			}
		}
		if (!getQueue().isEmpty()) {
			layoutCards();
		}

		// Clearing the vector passed in empties selectedCards, since that is what every caller
		// passes.
		queue.removeAllElements();
		getManager().onPlayed(pattern);
	}

	/**
	 * Each entry holds the normal and focused sprite ids of one bid button. bidScores gives the
	 * bid for the same index.
	 */
	final private int[][] bidSpriteIds = {{53, 54}, {9, 7}, {59, 61}, {63, 58}};
	final private int[] bidScores = {1, 2, 3, 0};
	private int buttonSpacing;
	private int buttonBaseY;

	/**
	 * Two buttons with normal/focused sprite ids. doubleFlags gives the value sent to setGrabbed,
	 * and doubleOffsetsX places them 5 px either side of center.
	 */
	private final int[][] doubleSpriteIds = {{78, 3}, {77, 83}};
	private final boolean[] doubleFlags = {true, false};
	private final int[] doubleOffsetsX = {-5, 5};
	private int doubleY;

	private int passSpriteY;

	/**
	 * Requests the sprite and animation ids that loadImages later builds. It also creates the
	 * three ImageFrames and numberFont, which loadImages sizes and measures, so it must run first.
	 */
	public final void loadAssets() throws IOException {
		super.loadAssets();
		int i, j;


		// Base Resources
		ResourceManager.getInstance().requestActor(31, null);
		ResourceManager.getInstance().requestAnim(38, null);
		ResourceManager.getInstance().requestAnim(3, null);

		// Bid UI
		for (i = 0; i < bidSpriteIds.length; i++) {
			for (j = 0; j < bidSpriteIds[i].length; j++) {
				ResourceManager.getInstance().requestActor(bidSpriteIds[i][j], null);
			}
		}

		// Double UI
		for (i = 0; i < doubleSpriteIds.length; i++) {
			for (j = 0; j < doubleSpriteIds[i].length; j++) {
				ResourceManager.getInstance().requestActor(doubleSpriteIds[i][j], null);
			}
		}

		// Animation Hand Effects
		ResourceManager.getInstance().requestActor(10, null);
		ResourceManager.getInstance().requestActor(49, null);

		// Farmer Sprites
		for (i = 0; i < farmerSpriteIds.length; i++) {
			for (j = 0; j < farmerSpriteIds[i].length; j++) {
				ResourceManager.getInstance().requestActor(farmerSpriteIds[i][j], null);
			}
		}

		// Charge
		ResourceManager.getInstance().requestAnim(76, null);
		ResourceManager.getInstance().requestAnim(44, null);
		ResourceManager.getInstance().requestAnim(4, null);

		ResourceManager.getInstance().requestActor(47, null);
		ResourceManager.getInstance().requestActor(49, null);
		ResourceManager.getInstance().requestActor(10, null);

		// Background
		backgroundTile = Image.createImage("/resources/image/CoverBig.png");
		// Tile counts are ceilings: 240 px over 50 px tiles gives 5, while 200 px gives exactly 4.
		tilesX = (doudizhu.BaseScene.screenWidth % backgroundTile.getWidth() == 0) ? (doudizhu.BaseScene.screenWidth / backgroundTile.getWidth()) : (doudizhu.BaseScene.screenWidth / backgroundTile.getWidth() + 1);
		tilesY = (doudizhu.BaseScene.screenHeight % backgroundTile.getHeight() == 0) ? (doudizhu.BaseScene.screenHeight / backgroundTile.getHeight()) : (doudizhu.BaseScene.screenHeight / backgroundTile.getHeight() + 1);

		// Panels
		ResourceManager.getInstance().requestActor(4, null);
		ResourceManager.getInstance().requestActor(21, null);
		topImage = Image.createImage("/resources/image/Top.png");
		bottomImage = Image.createImage("/resources/image/Bottom.png");
		leftImage = Image.createImage("/resources/image/Left.png");
		topCornerImage = Image.createImage("/resources/image/TopCorner.png");
		bottomCornerImage = Image.createImage("/resources/image/BottomCorner.png");
		topPanel = new ImageFrame(topCornerImage, bottomCornerImage, topImage, bottomImage, leftImage, 0x4A2400);
		midPanel = new ImageFrame(topCornerImage, bottomCornerImage, topImage, bottomImage, leftImage, 0x4A2400);
		bottomPanel = new ImageFrame(topCornerImage, bottomCornerImage, topImage, bottomImage, leftImage, 0x4A2400);
		numberFont = new DigitRenderer(Image.createImage("/resources/image/Number4.png"));

		// Settlement UI
		ResourceManager.getInstance().requestActor(69, null);
		ResourceManager.getInstance().requestAnim(20, null);
		ResourceManager.getInstance().requestActor(16, null);
		for (i = 0; i < iconSpriteIds.length; i++) {
			ResourceManager.getInstance().requestActor(iconSpriteIds[i], null);
		}
		for (i = 0; i < rankSpriteIds.length; i++) {
			ResourceManager.getInstance().requestActor(rankSpriteIds[i], null);
		}
		ResourceManager.getInstance().requestActor(19, null);
		ResourceManager.getInstance().requestActor(70, null);
		ResourceManager.getInstance().requestAnim(8, null);

		// Corners & Joker
		ResourceManager.getInstance().requestActor(18, null);
		ResourceManager.getInstance().requestActor(48, null);
		ResourceManager.getInstance().requestActor(79, null);

		// Popup
		tipPanel = new PayDialog();
		tipPanel.loadResources();
	}

	/**
	 * Drops the images and tipPanel. paint reads tipPanel outside states 9 and 10, so assets must
	 * be loaded again before the scene draws.
	 */
	public final void releaseImages() {
		backgroundTile = null;
		topImage = null;
		bottomImage = null;
		leftImage = null;
		topCornerImage = null;
		bottomCornerImage = null;
		tipPanel = null;
		topPanel.clearImages();
		midPanel.clearImages();
		bottomPanel.clearImages();
		numberFont.releaseImage();
	}

	/**
	 * Builds every sprite and derives all layout positions from screen size, sprite sizes and the
	 * cards each player gets.
	 */
	public final void loadImages() {
		super.loadImages();
		int i;
		cursorSprite = new CardSprite(31);
		clockSprite = new Animation(38);

		// Rows needed for one player's hand, rounded up: 17 cards give 2 rows.
		int panelRowCount = getManager().getCardsPerPlayer() % 15 == 0 ? getManager().getCardsPerPlayer() / 15 : getManager().getCardsPerPlayer() / 15 + 1;

		// Holds the clock height, a 5 px gap around each hand row, and the rows themselves.
		this.bottomPanelHeight = clockSprite.getHeight((byte) 0) + (panelRowCount + 1) * 5 + panelRowCount * CardView.getFrameHeight();

		titleAnim = new Animation(3);

		cardCountIcon = new CardSprite(47);

		bidButtons = new CardSprite[bidSpriteIds.length][];
		for (i = 0; i < bidButtons.length; i++) {
			bidButtons[i] = new CardSprite[bidSpriteIds[i].length];
			for (int j = 0; j < bidButtons[i].length; j++) {
				bidButtons[i][j] = new CardSprite(bidSpriteIds[i][j]);
			}
		}

		doubleButtons = new CardSprite[doubleSpriteIds.length][];
		for (i = 0; i < doubleButtons.length; i++) {
			doubleButtons[i] = new CardSprite[doubleSpriteIds[i].length];
			for (int j = 0; j < doubleButtons[i].length; j++) {
				doubleButtons[i][j] = new CardSprite(doubleSpriteIds[i][j]);
			}
		}

		passSpriteY = doudizhu.BaseScene.screenHeight - bottomPanelHeight - 20 - (dialogSprite.getHeight() >> 1) + dialogSprite.getOffsetY();

		landlordY = doudizhu.BaseScene.screenHeight - bottomPanelHeight - 20;
		int titleHeight = titleAnim.getHeight((byte) 0);

		buttonBaseY = landlordY - titleHeight - 10;

		buttonSpacing = bidButtons[0][0].getHeight();

		doubleY = (doudizhu.BaseScene.screenHeight - bottomPanelHeight >> 1) + 30;

		messageBox = new BubbleText(this);

		BubbleText.loadImage();

		try {
			coverImage = Image.createImage("/resources/image/Cover.png");

		} catch (IOException ex) {
			ex.printStackTrace();

		}
		coverXs = new int[2];

		// The two gauge covers sit at fixed offsets from the clock sprite's anchored position at
		// the bottom center.
		int coverX = (doudizhu.BaseScene.screenWidth >> 1) + clockSprite.getOffsetX((byte) 0);
		int coverBase = doudizhu.BaseScene.screenHeight + clockSprite.getOffsetY((byte) 0);

		coverXs[0] = coverX + 9;
		coverXs[1] = coverX + 32;

		coverY = coverBase + 9;

		handSpriteA = new CardSprite(10);

		handSpriteB = new CardSprite(49);

		chargeAnimA = new Animation(76);

		chargeAnimB = new Animation(44);

		farmerSprites = new CardSprite[farmerSpriteIds.length][];
		for (i = 0; i < farmerSprites.length; i++) {
			farmerSprites[i] = new CardSprite[farmerSpriteIds[i].length];
			for (int j = 0; j < farmerSprites[i].length; j++) {
				farmerSprites[i][j] = new CardSprite(farmerSpriteIds[i][j]);
			}
		}

		// Skills bounce to the middle of the area above the bottom panel. The swap card is drawn
		// 50 px below that point.
		animTarget = doudizhu.BaseScene.screenHeight - bottomPanelHeight >> 1;

		chargeCount = 0;

		cardCenterY = animTarget + 50;

		deckCards = new CardView[15];

		// The swap choices are 15 cards of suit 3, ordered from rank 14 down to rank 0.
		int rankIndex = 14;
		for (i = 0; i < deckCards.length; i++) {
			deckCards[i] = new CardView(rankIndex--, 3);

		}

		skillAnim = new Animation(4);

		skillX = doudizhu.BaseScene.screenWidth >> 1;

		skillY = doudizhu.BaseScene.screenHeight - bottomPanelHeight >> 1;

		positiveArrow = new CardSprite(4);

		negativeArrow = new CardSprite(21);

		coinIcon = new CardSprite(69);

		bonusAnim = new Animation(20);

		landlordTitle = new CardSprite(16);

		topPanel.setWidth(landlordTitle.getWidth() + 10);

		topPanel.setHeight(landlordTitle.getHeight() + 10);

		rowSprites = new CardSprite[iconSpriteIds.length];
		for (i = 0; i < iconSpriteIds.length; i++) {
			rowSprites[i] = new CardSprite(iconSpriteIds[i]);

		}

		rankSprites = new CardSprite[rankSpriteIds.length];
		for (i = 0; i < rankSprites.length; i++) {
			rankSprites[i] = new CardSprite(rankSpriteIds[i]);

		}

		crossAnim = new Animation(8);

		int maxWidth;

		// Makes the middle panel wide enough for an icon, an arrow, seven digits, the bonus
		// animation and the coin.
		maxWidth = 10 + rowSprites[4].getWidth() + 5 + positiveArrow.getWidth() + numberFont.getDigitWidth() * 7 + 5 + bonusAnim.getWidth((byte) 0) + coinIcon.getWidth();

		// Height is 10 px of padding plus every row's height, with 2 px between rows, matching the
		// step paint uses.
		int totalHeight = 10;
		for (i = 0; i < rowSprites.length; i++) {
			if (i == 0) {
				maxRowWidth = rowSprites[i].getWidth();

			} else if (maxRowWidth < rowSprites[i].getWidth()) {
				maxRowWidth = rowSprites[i].getWidth();

			}
			totalHeight += rowSprites[i].getHeight();

			if (i < rowSprites.length - 1) {
				totalHeight += 2;

			}
		}

		midPanel.setWidth(maxWidth);

		midPanel.setHeight(totalHeight);

		scoreIcon = new CardSprite(19);

		int bottomWidth = 10 + scoreIcon.getWidth() + 5 + (numberFont.getDigitWidth() << 1);

		int bottomHeight = 10 + scoreIcon.getHeight();

		bottomPanel.setWidth(bottomWidth);

		bottomPanel.setHeight(bottomHeight);

		// The three result panels stack with 10 px gaps and are centered as a group in the space
		// above the bottom panel.
		int totalPanelHeight = topPanel.getTotalHeight() + midPanel.getTotalHeight() + bottomPanel.getTotalHeight() + 20;

		topPanelX = doudizhu.BaseScene.screenWidth - topPanel.getWidth() >> 1;

		topPanelY = (doudizhu.BaseScene.screenHeight - bottomPanelHeight - totalPanelHeight >> 1) + topPanel.getCornerHeight();

		midPanelX = doudizhu.BaseScene.screenWidth - midPanel.getWidth() >> 1;

		midPanelY = topPanelY + topPanel.getTotalHeight() + 10 + midPanel.getCornerHeight();

		bottomPanelX = doudizhu.BaseScene.screenWidth - bottomPanel.getWidth() >> 1;

		bottomPanelY = midPanelY + midPanel.getTotalHeight() + 10 + bottomPanel.getCornerHeight();

		dealSprite = new CardSprite(49);

		hiddenCardSprite = new CardSprite(10);

		cornerLeft = new CardSprite(18);

		cornerRight = new CardSprite(48);

		jokerIcon = new CardSprite(79);
	}

	public final int getBottomPanelHeight() {
		return bottomPanelHeight;
	}


	public final void reset() {
		super.reset();
		selectedCards.removeAllElements();

	}

	/**
	 * Only modes 1 and 2 show results. Experience is 10 per skill use when the level has a goal,
	 * so 3 uses give 30. Focus starts on the score row, which only state 6 lets the player double.
	 */
	public final void onWin() {
		if (getManager().getMode() == 1 || getManager().getMode() == 2) {
			gameState = 6;

			canExpand = false;

			if (GameData.getInstance().getLevelGoal() != 0) {
				expDelta = actionCount * 10;
			} else {
				expDelta = 0;
			}
			scoreDelta = getManager().getScoreDelta(this);
			menuIndex = 0;
			refreshScore();
		}
	}

	/**
	 * Recomputes the shown totals from stored values plus the pending changes. canExpand is only
	 * ever set here; onWin/onLose clear it. It is set once experience reaches the goal and a next
	 * rank sprite exists, which means up to level 3, because there are 5 ranks.
	 */
	private void refreshScore() {
		scoreTotal = GameData.getInstance().getScore(getManager().getLevel()) + scoreDelta;
		expTotal = GameData.getInstance().getProgress() + expDelta;

		if (expTotal >= GameData.getInstance().getLevelGoal() && GameData.getInstance().getLevel() + 1 < rankSprites.length) {
			canExpand = true;
		}
	}

	/**
	 * Same as onWin but with state 7, and focus starts on the experience row.
	 */
	public final void onLose() {
		if (getManager().getMode() == 1 || getManager().getMode() == 2) {
			gameState = 7;

			canExpand = false;

			if (GameData.getInstance().getLevelGoal() != 0) {
				expDelta = actionCount * 10;
			} else {
				expDelta = 0;
			}
			menuIndex = 1;
			scoreDelta = getManager().getScoreDelta(this);
			refreshScore();
		}
	}

	private void resetAnimation() {
		setHandCount(0);

		clockSprite.reset();
	}

	/**
	 * Clearing the played pile from outside also puts this scene into the waiting state.
	 */
	public final void clearPending() {
		super.clearPending();

		gameState = 4;
	}

	/**
	 * Choice 3 refills chances and choice 2 refills hints. Each calls DouDiZhuMidlet.cost(2) and
	 * shows a confirmation tip.
	 */
	public final void onSelect(int choiceIndex) {
		if (choiceIndex == 3) {
			GameData.getInstance().resetChances();

			DouDiZhuMidlet.cost(2);

			showTip("\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff0c\u8bf7\u7ee7\u7eed\u7ffb\u500d\u7ecf\u9a8c");
		} else if (choiceIndex == 2) {
			GameData.getInstance().resetHints();

			DouDiZhuMidlet.cost(2);

			showTip("\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff0c\u8bf7\u7ee7\u7eed\u7ffb\u500d\u79ef\u5206");
		}
	}

	public final void onDismiss() {

	}
	private int leftSel;
	private int rightSel;
	private Animation skillAnim;
	private int skillX;
	private int skillY;
	private CardSprite scoreIcon;
	private BubbleText messageBox;
	private int bidStartIndex;
	private int menuIndex;
	private Animation bonusAnim;
	private int bottomPanelHeight;
	private Image topImage;
	private Image bottomImage;
	private Image leftImage;
	private Image topCornerImage;
	private Image bottomCornerImage;
	private CardSprite coinIcon;
	private ImageFrame topPanel;
	private ImageFrame midPanel;
	private ImageFrame bottomPanel;
	private CardSprite landlordTitle;
	private int topPanelX;
	private int topPanelY;
	final private int[] rankSpriteIds = new int[]{39, 44, 60, 2, 75};
	private CardSprite[] rankSprites;
	private Animation crossAnim;
	private CardSprite cardCountIcon;
	private int maxRowWidth;
	private boolean canExpand;
	final private int[] iconSpriteIds = new int[]{6, 23, 32, 15, 26, 22};
	private int midPanelX;
	private int midPanelY;
	private int bottomPanelX;
	private int bottomPanelY;
	private CardSprite dealSprite;
	private int expDelta;
	private int expTotal;
	private int scoreTotal;
	private int scoreDelta;
	private CardSprite cornerLeft;
	private CardSprite cornerRight;
	private CardSprite jokerIcon;
	private Image coverImage;
	private int coverHeight;
	private CardSprite handSpriteA;
	private CardSprite handSpriteB;
	private int settleTimer;
	private int chargeCount;
	private Animation chargeAnimA;
	private Animation chargeAnimB;
	final private int[] dumpChances = new int[]{20, 40, 60, 80, 100};
	/**
	 * animY and animVelocity drive the bounces of the skills and drop animations; animTarget is
	 * the skills' rest height, and animStep is the per-tick acceleration.
	 */
	private int animY;
	private int animTarget;
	private int animVelocity;
	private int animStep = 5;
	/**
	 * The two arrow sprites for the swap sit 20 px left and right of center. Each row of
	 * farmerSpriteIds holds the released and pressed frame ids.
	 */
	final private int[] landlordOffsets = new int[]{-20, 20};
	final private int[][] farmerSpriteIds = new int[][]{{12, 72}, {76, 34}};
	private CardSprite[][] bidButtons;
	private CardSprite[][] doubleButtons;
	private CardSprite[][] farmerSprites;
	private int cardCenterY;
	/**
	 * Gauge level from 0 to 5. Playing cards fills it, and bidding or using a skill empties it.
	 */
	private int handCount;
	private int[] coverXs;
	private int coverY;

}
