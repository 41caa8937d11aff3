/*
 * Runs one table of a three-seat card round as a state machine: update() advances the `phase`
 * field through dealing, bidding, the curtain and grab step, the kitty reveal, play and
 * settlement, and paint() draws the same state each frame. Seats report their choices through
 * setBid, setGrabbed and onPlayed, which clear `busy`. update() then waits 20 ticks in
 * `delayFrames` before it acts on the stored choice and asks the next seat. initGame must run
 * before layoutScreen, because the second builds sprites from resources the first requests. While
 * the in-game menu or the modal dialog is open, game logic freezes and only menu animations and
 * input run.
 */
package unnamed;

import doudizhu.DouDiZhuMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 核心游戏引擎：控制牌局流转、动画效果及菜单逻辑。
 */
public final class GameTable implements Callback {
    /**
     * Seat order here sets turn order for nextPlayer; initGame fills two SeatPlayers and then the
     * human seat.
     */
    private BaseScene[] players;
    /**
     * Seat holding the highest bid so far in phase 2; it becomes the landlord if no one bids 3.
     */
    private BaseScene highestBidder;
    private BaseScene currentPlayer;
    /**
     * Combination from the latest onPlayed call, kept so playCards can use it after any
     * combination animation ends.
     */
    private Combination playedCombination;
    /**
     * Last seat to answer a bid request, with its bid in bidValue; update reads both in phase 2.
     */
    private BaseScene bidder;
    private int bidValue;
    /**
     * Last grab answer from setGrabbed, consumed by advanceTurn once the phase 3 delay has passed.
     */
    private BaseScene lastPlayer;
    private boolean lastGrabbed;
    /**
     * Seat that closes the current cycle: the first bidder, the first grab seat, or the last seat
     * that played a combination; when nextPlayer reaches it again the cycle is over.
     */
    private BaseScene currentTurn;
    private BaseScene winner;
    /**
     * Also changed by setActivePlayer when a later seat grabs.
     */
    private BaseScene startPlayer; // 叫分成功的玩家（地主）
    /**
     * Phase 7 is set by playCards and phase 8 by dealing; update has no branch for either, so the
     * table idles there until beginBidding or a restart.
     */
    private byte phase; // 1:发牌, 2:叫分, 3:抢地主, 5:底牌, 6:出牌, 7:结算, 8:等待叫分, 9/10:牌型动画
    /**
     * Bid of the round, 0 when no one has bid; a bid of 3 ends bidding at once.
     */
    private int bidLevel;
    /**
     * Starts at 1 and doubles only when doubleAnim finishes, so the header shows the old value
     * until then.
     */
    private int multiplier;
    /**
     * Number of 54-card decks, replaced by the constructor argument.
     */
    private int deckCount = 2;
    private int kittySize = 3;
    /**
     * Cards left after dealing; they go to the landlord when the grab round ends.
     */
    private CardView[] kitty;
    /**
     * Combination the next seat must beat; null means that seat may lead freely.
     */
    private Combination lastCombination;
    /**
     * In phase 6, tickCounter counts updates spent waiting on a seat; at waitTicks (200) an
     * opponent is hurried and the count restarts.
     */
    private int tickCounter;
    private int waitTicks = 200;
    private GameScene humanPlayer;
    /**
     * Background tile repeated over the table area in a tileCols by tileRows grid.
     */
    private CardSprite tileImage;
    private int tileCols;
    private int tileRows;
    /**
     * Colour id per level, indexed by `level`; -1 means no colour is requested.
     */
    private final int[] colorIds = {0, 1, 2, -1, -1};
    /**
     * Music per level, started by layoutScreen when music is enabled.
     */
    private final String[] soundFiles = {"/resources/sound/HappyCamp.mid", "/resources/sound/StarRain.mid",
            "/resources/sound/DayDayUp.mid", "/resources/sound/UglyGirl.mid", "/resources/sound/SuperGirl.mid"};
    /**
     * Two character ids per level, one for each SeatPlayer built in initGame.
     */
    private final int[][] seatCharacters = {{0, 1}, {4, 5}, {7, 6}, {8, 9}, {2, 3}};
    private CardSprite headerImage;
    private DigitRenderer scoreDigits;
    /**
     * Positions below are set in layoutScreen relative to the centred header image.
     */
    private int headerX;
    private int headerY;
    private int bidPosX;
    private int bidPosY;
    private int multiplierPosX;
    private int multiplierPosY;
    private int doublePosX;
    private int doublePosY;
    /**
     * Plays once per doubling; doublePending stays true until it finishes.
     */
    private Animation doubleAnim;
    private boolean doublePending = false;
    /**
     * Counts update ticks up to 20 before a phase acts on a seat's answer; lockInput and
     * unlockInput reset it to 0.
     */
    private int delayFrames = 20;
    /**
     * True while the table waits for a seat to answer; the seat callbacks clear it through
     * unlockInput.
     */
    private boolean busy;
    /**
     * Shown in phase 9; endAnim and scrollAnim are used in phase 10.
     */
    private Animation playAnim;
    private Animation endAnim;
    private Animation scrollAnim;
    /**
     * Vertical position of scrollAnim as it rises toward the table centre in phase 10.
     */
    private int scrollY;
    /**
     * Faded copies of the two Qiang images drawn in phase 3; curtainX holds each half's centre x.
     */
    private int[][] curtainPixels;
    private int[] curtainX;
    private int[] curtainW;
    private int[] curtainH;
    private int curtainY;
    private int curtainAlpha;
    /**
     * Original ARGB pixels of the two Qiang images; applyAlpha reads them to rebuild
     * curtainPixels.
     */
    private int[][] qiangPixels;
    private int[] qiangW;
    private int[] qiangH;
    /**
     * Half the table height, the vertical centre of the curtain.
     */
    private int centerY;
    /**
     * Index into colorIds, soundFiles and seatCharacters, so it must be 0 to 4; the name
     * constructor leaves it at 0.
     */
    private int level;
    private doudizhu.BaseScene host;
    // 震屏偏移序列
    private int[] shakeX = {0, 6, -7};
    private int[] shakeY = {5, -4, 6};
    /**
     * With shakeDelay 1, each offset holds for two updates, so a full shake lasts six updates.
     */
    private int shakeIndex;
    private int shakeTick;
    private int shakeDelay = 1;
    /**
     * True from the left soft key until leftMenu moves back to its origin.
     */
    private boolean menuOpen;
    /**
     * Five slots; slot 2 is replaced with one of soundOptions to show the music state.
     */
    private CardSprite[] menuItems;
    private CardSprite[] soundOptions;
    /**
     * leftMenu frames the main menu list and rightMenu frames the help pages.
     */
    private MoveAnimator leftMenu;
    private MoveAnimator rightMenu;
    private Animation arrowLeft;
    private Animation arrowRight;
    private int menuIndex;
    private String helpTitle = "操作说明:";
    private String helpBody = "[2/上键]指针移到上一行$[8/下键]指针移到下一行$[4/左键]指针左移一张牌$[6/右键]指针右移一张牌[5/中键]选择出牌$[右软键]出牌$[*键]使用千术“偷天换日”$[#键]使用千术“栽赃嫁祸”$ ";
    private String cardTitle = "牌型介绍:";
    private String cardBody = "[火箭]即双王（大王和小王），最大的牌$[炸弹]四张同数值牌（如四个 7 ）$[单牌]单个牌（如红桃 5 ）$[对牌]数值相同的两张牌（如梅花 4+ 方块 4 ）$[三张牌]数值相同的三张牌（如三个 J ）$[三带一]数值相同的三张牌 + 一张单牌或一对牌。例如： 333+6 或 444+99$[单顺]五张或更多的连续单牌（如： 45678 或 78910JQK ）。不包括 2 点和双王$[双顺]三对或更多的连续对牌（如： 334455 、7788991010JJ ）。不包括 2 点和双王$[三顺]二个或更多的连续三张牌（如： 333444 、 555666777888 ）。不包括 2 点和双王$[飞机带翅膀]三顺＋同数量的单牌（或同数量的对牌）如： 444555+79 或 333444555+7799JJ$[四带二]四张牌＋两手牌。（注意：四带二不是炸弹）。如： 5555 ＋ 3 ＋ 8 或 4444 ＋ 55 ＋ 77";
    /**
     * Headers and bodies are paired by index when layoutScreen builds pageLines.
     */
    private String[] headerTexts = {helpTitle, cardTitle};
    private String[] bodyTexts = {helpBody, cardBody};
    /**
     * Flattened help text: each header followed by its wrapped body lines.
     */
    private String[] pageLines;
    private Font pageFont;
    /**
     * Positions in pageLines that hold headers, which paint draws outlined.
     */
    private int[] pageHeaderIndex;
    private int pageIndex;
    private int pageCount;
    private int linesPerPage;
    private int textX;
    private int textStartY;
    private int textWidth;
    private int lineGap;
    private int headerTextY;
    private int footerTextY;
    private CardSprite backLabel;
    private CardSprite menuLabel;
    private Animation pageUpArrow;
    private Animation pageDownArrow;
    /**
     * 1 for the level constructor and 2 for the name constructor; mode 2 names the human seat and
     * records a high score in gameOver.
     */
    private int mode;
    private String playerName;
    /**
     * Static, so it is shared by all tables; the first beginBidding call only shows the prompt.
     */
    private static boolean biddingPromptShown = false;
    private String gameIntro = "游戏简介：$由三人玩一副牌，地主为一方，其余两家为另一方，双方对战，先出完手中牌的一方胜。";
    private PayDialog modalDialog;

    /**
     * Level game: no shake at start, since shakeIndex begins at the array length.
     */
    public GameTable(doudizhu.BaseScene host, int level, int deckCount) {
        this.host = host;
        mode = 1;
        this.level = level;
        this.deckCount = deckCount;
        shakeIndex = shakeX.length;
    }

    /**
     * Named game for a player; level keeps its default 0.
     */
    public GameTable(doudizhu.BaseScene host, String name, int deckCount) {
        this.host = host;
        mode = 2;
        playerName = name;
        this.deckCount = deckCount;
        shakeIndex = shakeX.length;
    }

    public final int getMode() { return mode; }

    private void resetShake() {
        shakeIndex = 0;
        shakeTick = 0;
    }

    /**
     * Returns to dealing on the next update; hands are rebuilt there, since phase 1 resets every
     * seat.
     */
    public final void restartRound() {
        phase = 1; multiplier = 1; bidLevel = 0;
        for (int i = 0; i < players.length; i++) players[i].clearPending();
    }

    public final void backToMenu() { doudizhu.BaseScene.changeScene(new SceneChange(-1)); }

    /**
     * In mode 2 the human's total is saved as a high score before the scene changes.
     */
    public final void gameOver() {
        if (mode == 2) {GameData.getInstance().addHighScore(humanPlayer.getPlayerName(), humanPlayer.getScoreTotal());}
        doudizhu.BaseScene.changeScene(new SceneChange(3));
    }

    public final void openChallenge() { doudizhu.BaseScene.changeScene(new ChallengeScreen()); }

    /**
     * Gathers the SeatPlayer seats into an array one shorter than players; with the seats from
     * initGame these are exactly the two SeatPlayers.
     */
    public final void openPlayerList() {
        SeatPlayer[] others = new SeatPlayer[players.length - 1];
        for (int i = 0, j = 0; i < players.length; i++) {
            if (players[i] instanceof SeatPlayer) {others[j++] = (SeatPlayer) players[i];}
        }
        doudizhu.BaseScene.changeScene(new MenuScreen(others));
    }

    /**
     * 返回难度等级
     */
    public final int getLevel() { return level; }

    public final int getKittySize() { return kittySize; }

    public final int getPlayerCount() { return players.length; }

    /**
     * The kitty is set aside, the rest split evenly, and 3 is added for the landlord's kitty: one
     * deck gives (54-3)/3+3 = 20, two give 105/3+3 = 38.
     */
    public final int getCardsPerPlayer() {
        int total = 54 * deckCount - 3;
        return total / players.length + 3;
    }

    /**
     * 返回本局游戏中的牌数
     */
    public final int getDeckSize() { return 54 * deckCount; }

    /**
     * Disposes both menu frames and releases every seat's images.
     */
    public void stopMenus() {
        leftMenu.dispose();
        rightMenu.dispose();
        for (int i = 0; i < players.length; i++) {players[i].releaseImages();}
    }

    /**
     * Must run before layoutScreen; it builds the seats and requests every resource the later
     * sprites and animations use.
     */
    public final void initGame() throws IOException {
        if (mode == 2) {humanPlayer = new GameScene(playerName);} else {humanPlayer = new GameScene();}
        // The human is always the third seat, and the two computer seats take this level's
        // character ids.
        players = new BaseScene[] {new SeatPlayer(true, seatCharacters[level][0]), new SeatPlayer(false, seatCharacters[level][1]), humanPlayer};
        for (int i = 0; i < players.length; i++) {players[i].init(this); players[i].loadAssets();}
        modalDialog = new PayDialog(); modalDialog.loadResources();

        /*
         * 请求资源 开始
         */
        ResourceManager.getInstance().requestActor(52, null);
        if (colorIds[level] != -1) {ResourceManager.getInstance().requestColor(colorIds[level]);}
        ResourceManager.getInstance().requestActor(82, null);
        ResourceManager.getInstance().requestAnim(67, null);
        ResourceManager.getInstance().requestAnim(44, null);
        ResourceManager.getInstance().requestAnim(36, null);
        ResourceManager.getInstance().requestAnim(77, null);
        DialogBox.requestArrows();
        // Each Qiang image is copied once into an ARGB array so its alpha can later be rewritten
        // per pixel.
        qiangPixels = new int[2][]; qiangW = new int[2]; qiangH = new int[2];

        try {
            Image img = Image.createImage("/resources/image/QiangLeft.png");
            // getRGB with scan length equal to the width fills the array row by row.
            qiangW[0] = img.getWidth(); qiangH[0] = img.getHeight(); qiangPixels[0] = new int[img.getWidth() * img.getHeight()]; img.getRGB(qiangPixels[0], 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        } catch (IOException ex) { ex.printStackTrace(); }
        try {
            Image img = Image.createImage("/resources/image/QiangRight.png");
            qiangW[1] = img.getWidth(); qiangH[1] = img.getHeight(); qiangPixels[1] = new int[img.getWidth() * img.getHeight()]; img.getRGB(qiangPixels[1], 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        } catch (IOException ex) { ex.printStackTrace(); }

        // Curtain width and height arrays are replaced by the qiang arrays in beginRound.
        curtainX = new int[2]; curtainW = new int[2]; curtainH = new int[2];
        // 菜单项，第 3 项为音乐开关，由 soundIds 提供
        int[] itemIds = {51, 50, 0, 67, 20};
        int[] soundIds = {11, 14};
        // Slot 2 requests both music-state sprites instead of a single item.
        for (int i = 0; i < itemIds.length; i++) {
            if (i != 2) {
                ResourceManager.getInstance().requestActor(itemIds[i], null);
            } else {
                for (int j = 0; j < soundIds.length; j++) ResourceManager.getInstance().requestActor(soundIds[j], null);
            }
        }
        Image top = Image.createImage("/resources/image/Top.png");
        Image bottom = Image.createImage("/resources/image/Bottom.png");
        Image left = Image.createImage("/resources/image/Left.png");
        Image topCorner = Image.createImage("/resources/image/TopCorner.png");
        Image bottomCorner = Image.createImage("/resources/image/BottomCorner.png");
        // Border colour passed to both menu frames.
        int frameColor = 4858880;
        // Both frames share the same border images and differ only in the sizes set later.
        leftMenu = new MoveAnimator(new ImageFrame(topCorner, bottomCorner, top, bottom, left, frameColor));
        rightMenu = new MoveAnimator(new ImageFrame(topCorner, bottomCorner, top, bottom, left, frameColor));
        ResourceManager.getInstance().requestAnim(40, null);
        ResourceManager.getInstance().requestAnim(1, null);
        ResourceManager.getInstance().requestAnim(34, null);
        ResourceManager.getInstance().requestAnim(33, null);
        ResourceManager.getInstance().requestActor(48, null);
        ResourceManager.getInstance().requestActor(70, null);
        /*
         * 请求资源 结束
         */
    }

    /**
     * Needs initGame first: it reads humanPlayer's panel height and builds sprites from the
     * requested ids.
     */
    public final void layoutScreen() throws IOException {
        for (int i = 0; i < players.length; i++) players[i].loadImages();
        tileImage = new CardSprite(52);
        // The +1 covers a partial last tile: a 240 px screen with 50 px tiles gives 5 columns,
        // covering 250 px.
        tileCols = doudizhu.BaseScene.screenWidth / tileImage.getWidth() + 1;
        tileRows = (doudizhu.BaseScene.screenHeight - humanPlayer.getBottomPanelHeight()) / tileImage.getHeight() + 1;
        scoreDigits = new DigitRenderer(Image.createImage("/resources/image/Number9.png"));
        DialogBox.loadImages();
        modalDialog.layout();
        headerImage = new CardSprite(82);
        doubleAnim = new Animation(67);
        // The shift binds looser than the subtraction, so this centres the header horizontally.
        headerX = doudizhu.BaseScene.screenWidth - headerImage.getWidth() >> 1;
        headerY = 0;
        bidPosX = headerX + 31 + 7;
        bidPosY = 10;
        multiplierPosX = headerX + 80 + 39 - 2;
        multiplierPosY = 10;
        doublePosX = headerX + 80 + 19;
        doublePosY = 10;
        playAnim = new Animation(44);
        endAnim = new Animation(36);
        scrollAnim = new Animation(77);
        centerY = getTableHeight() >> 1;
        // These ids must match the ones initGame requested.
        int[] itemIds = {51, 50, 0, 67, 20};
        int[] soundIds = {11, 14};
        menuItems = new CardSprite[itemIds.length];
        soundOptions = new CardSprite[soundIds.length];
        for (int i = 0; i < menuItems.length; i++) {
            if (i != 2) {
                menuItems[i] = new CardSprite(itemIds[i]);
            } else {
                for (int j = 0; j < soundOptions.length; j++) soundOptions[j] = new CardSprite(soundIds[j]);
            }
        }
        arrowLeft = new Animation(40);
        arrowRight = new Animation(1);
        // Menu width is the widest item, including both music variants, plus both arrows and 6 px
        // of padding.
        int maxWidth = 0;
        for (int i = 0; i < menuItems.length; i++) {
            if (i != 2) {
                if (maxWidth < menuItems[i].getWidth()) maxWidth = menuItems[i].getWidth();
            } else {
                for (int j = 0; j < soundOptions.length; j++) {
                    if (maxWidth < soundOptions[j].getWidth()) maxWidth = soundOptions[j].getWidth();
                }
            }
        }
        int menuWidth = maxWidth + (6 + arrowLeft.getWidth((byte) 0) + arrowRight.getWidth((byte) 0));
        leftMenu.setTargetWidth(menuWidth);
        // Every row uses item 0's height plus a 2 px gap, plus 6 px of padding: with 20 px items,
        // 6 + 100 + 10 = 116.
        int menuHeight = 6 + menuItems[0].getHeight() * menuItems.length + (menuItems.length << 1);
        leftMenu.setTargetHeight(menuHeight);
        pageUpArrow = new Animation(34);
        pageDownArrow = new Animation(33);
        backLabel = new CardSprite(48);
        menuLabel = new CardSprite(70);
        // The help frame leaves a 20 px margin on each side.
        int helpWidth = doudizhu.BaseScene.screenWidth - 40;
        int helpHeight = doudizhu.BaseScene.screenHeight - 40;
        rightMenu.setTargetWidth(helpWidth);
        rightMenu.setTargetHeight(helpHeight);
        headerTextY = 22 + pageUpArrow.getHeight((byte) 0);
        footerTextY = doudizhu.BaseScene.screenHeight - 20 - 2 - pageDownArrow.getHeight((byte) 0);
        textStartY = headerTextY + 2;
        textX = 25;
        textWidth = helpWidth - 10;
        // Text area is the frame height minus both page arrows and their spacing.
        int textArea = helpHeight - 2 - pageUpArrow.getHeight((byte) 0) - 4 - 2 - pageDownArrow.getHeight((byte) 0);
        pageFont = doudizhu.BaseScene.largeFont;
        linesPerPage = textArea / pageFont.getHeight();
        // Spreads the leftover height over the gaps between lines, so a page must hold at least
        // two lines: 230 px with a 20 px font gives 11 lines and (230-220)/10 = 1 px gaps.
        lineGap = (textArea - pageFont.getHeight() * linesPerPage) / (linesPerPage - 1);
        String[][] wrapped = new String[bodyTexts.length][];
        int lineCount = 0;
        for (int i = 0; i < wrapped.length; i++) {
            wrapped[i] = TextWrapper.wrap(bodyTexts[i], textWidth, pageFont);
            lineCount += wrapped[i].length;
        }
        // One slot per header plus every wrapped body line.
        pageLines = new String[headerTexts.length + lineCount];
        pageHeaderIndex = new int[headerTexts.length];
        int line = 0;
        for (int i = 0; i < headerTexts.length; i++) {
            pageLines[line] = headerTexts[i];
            pageHeaderIndex[i] = line++;
            int j = 0;
            while (j < wrapped[i].length) {
                pageLines[line] = wrapped[i][j];
                j++;
                line++;
            }
        }
        pageIndex = 0;
        // Rounds up: 23 lines at 11 per page give 3 pages.
        pageCount = pageLines.length % linesPerPage == 0 ? pageLines.length / linesPerPage : pageLines.length / linesPerPage + 1;
        if (MusicPlayer.isEnabled()) {
            MusicPlayer.play(0, soundFiles[level]);
        }
    }

    /**
     * Marks the table as waiting on a seat and restarts the 20-tick delay.
     */
    private void lockInput() {
        busy = true;
        delayFrames = 0;
    }

    /**
     * Called when a seat answers; the reset delay keeps that answer on screen for 20 ticks before
     * the table acts.
     */
    private void unlockInput() {
        delayFrames = 0;
        busy = false;
    }

    /**
     * Called once per frame; game logic runs only while the menu and dialog are closed, otherwise
     * only menu animations advance.
     */
    public final void update() {
        if (!menuOpen && !modalDialog.isActive()) {
            if (shakeIndex < shakeX.length) {
                if (shakeTick < shakeDelay) {
                    shakeTick++;
                } else {
                    shakeTick = 0;
                    shakeIndex++;
                }
            }
            // Doubling takes effect only when its animation completes.
            if (doublePending && doubleAnim.advanceFrame()) {
                doublePending = false;
                multiplier <<= 1;
            }
            // Builds deckCount decks of 54: ranks 0 to 12 in four suits, and ranks 13 and 14 once
            // each with suit -1.
            if (phase == 1) {
                // 洗牌并发牌，剩余的牌作为底牌
                Vector deck = new Vector();
                for (int d = 0; d < deckCount; d++) {
                    for (int rank = 0; rank <= 14; rank++) {
                        if (rank < 13) {
                            for (int suit = 0; suit <= 3; suit++) {
                                deck.addElement(new CardView(rank, suit));
                            }
                        } else {
                            deck.addElement(new CardView(rank, -1));
                        }
                    }
                }
                for (int i = 0; i < players.length; i++) {
                    players[i].reset();
                }
                // Dealing starts at a random seat and goes round robin, drawing a random card each
                // time until kittySize cards remain; one deck gives 51 cards, 17 per seat.
                BaseScene receiver = randomPlayer();
                while (deck.size() > kittySize) {
                    CardView card = (CardView) deck.elementAt(RandomUtil.randomInt(deck.size(), true));
                    receiver.addItem(card);
                    deck.removeElement(card);
                    receiver = nextPlayer(receiver);
                }
                kitty = new CardView[kittySize];
                for (int i = 0; i < kitty.length; i++) {
                    kitty[i] = (CardView) deck.elementAt(i);
                }
                deck.removeAllElements();
                // Phase 8 waits for beginBidding.
                phase = 8;
                String message;
                // The intro is shown until beginBidding has shown the prompt once.
                if (!biddingPromptShown) {
                    message = gameIntro;
                } else {
                    message = "开始叫分";
                }
                humanPlayer.showStatus(message);
            } else if (phase == 2) {
                if (delayFrames < 20) {
                    delayFrames++;
                } else if (!busy) {
                    busy = true;
                    if (bidValue == 3) {
                        bidLevel = bidValue;
                        setActivePlayer(bidder);
                        beginRound();
                    } else {
                        if (bidValue > bidLevel) {
                            bidLevel = bidValue;
                            highestBidder = bidder;
                        }
                        BaseScene next = nextPlayer(bidder);
                        if (currentTurn != next) {
                            next.startBid(bidLevel);
                        } else if (bidLevel == 0) {
                            phase = 1;
                        } else {
                            setActivePlayer(highestBidder);
                            beginRound();
                        }
                    }
                }
            } else if (phase == 3) {
                if (curtainX[0] + 10 <= doudizhu.BaseScene.screenWidth >> 1) {
                    curtainX[0] += 10;
                } else if (curtainX[0] != doudizhu.BaseScene.screenWidth >> 1) {
                    curtainX[0] = doudizhu.BaseScene.screenWidth >> 1;
                }
                if (curtainX[1] - 10 >= doudizhu.BaseScene.screenWidth >> 1) {
                    curtainX[1] -= 10;
                } else if (curtainX[1] != doudizhu.BaseScene.screenWidth >> 1) {
                    curtainX[1] = doudizhu.BaseScene.screenWidth >> 1;
                }
                // Once the halves meet, alpha falls by 10 per update; reaching 0 from 5 starts the
                // grab round at the seat after the landlord, and later grab answers are handled
                // after the delay.
                if (curtainX[0] == curtainX[1]) {
                    if (curtainAlpha - 10 >= 0) {
                        curtainAlpha -= 10;
                        applyAlpha();
                    } else if (curtainAlpha != 0) {
                        curtainAlpha = 0;
                        applyAlpha();
                        BaseScene next = nextPlayer(startPlayer);
                        currentTurn = next;
                        next.startGrab();
                    } else if (delayFrames < 20) {
                        delayFrames++;
                    } else if (!busy) {
                        advanceTurn(lastPlayer, lastGrabbed);
                    }
                }
            } else if (phase == 5) {
                if (delayFrames < 20) {
                    delayFrames++;
                } else {
                    busy = true;
                    startPlay();
                }
            } else if (phase == 6) {
                if (delayFrames < 20) {
                    delayFrames++;
                } else if (!busy) {
                    playCards(currentPlayer, playedCombination);
                } else if (tickCounter < waitTicks) {
                    tickCounter++;
                } else {
                    tickCounter = 0;
                    hurryOpponent(currentPlayer);
                }
            } else if (phase == 9) {
                if (playAnim.advanceFrame()) {
                    doubleMultiplier();
                    phase = 6;
                    playCards(currentPlayer, playedCombination);
                }
            } else if (phase == 10) {
                if (scrollY - 5 > getTableHeight() >> 1) {
                    scrollY -= 5;
                    if (scrollAnim.advanceFrame()) {
                        scrollAnim.reset();
                    }
                } else if (scrollY > getTableHeight() >> 1) {
                    resetShake();
                    scrollY = getTableHeight() >> 1;
                } else if (endAnim.advanceFrame()) {
                    doubleMultiplier();
                    phase = 6;
                    playCards(currentPlayer, playedCombination);
                }
            }
            for (int i = 0; i < players.length; i++) {
                players[i].update();
            }
            return;
        }
        // Menu mode: loop the arrow animations and move both frames; the menu closes when leftMenu
        // returns to its origin.
        if (arrowLeft.advanceFrame()) {
            arrowLeft.reset();
        }
        if (arrowRight.advanceFrame()) {
            arrowRight.reset();
        }
        if (pageUpArrow.advanceFrame()) {
            pageUpArrow.reset();
        }
        if (pageDownArrow.advanceFrame()) {
            pageDownArrow.reset();
        }
        leftMenu.update();
        rightMenu.update();
        if (leftMenu.isAtOrigin()) {
            menuOpen = false;
        }
    }

    /**
     * Wraps from the last seat to the first; returns null for a seat not at this table.
     */
    public final BaseScene nextPlayer(BaseScene current) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == current) return players[(i + 1) % players.length];
        }
        return null;
    }

    /**
     * Doubling is armed only below 32, so it stops at 32 after five doublings; two requests during
     * one animation double only once.
     */
    private void doubleMultiplier() {
        if (multiplier < 32) {doublePending = true; doubleAnim.reset();}
    }

    /**
     * Only acts in phase 8; the first call in the program's life shows the prompt and returns, so
     * a second call starts bidding at a random seat.
     */
    public final void beginBidding() {
        if (phase == 8) {
            if (!biddingPromptShown) {
                biddingPromptShown = true;
                humanPlayer.showStatus("开始叫分");
                return;
            }
            phase = 2; bidLevel = 0; highestBidder = null; lockInput();
            BaseScene first = randomPlayer();
            currentTurn = first;
            first.startBid(bidLevel);
        }
    }

    public final PayDialog getModalDialog() { return modalDialog; }

    /**
     * Dialog choice 1 raises the stored level through GameData and calls DouDiZhuMidlet.cost with
     * 4; other choices do nothing here.
     */
    public final void onSelect(int index) {
        if (index == 1) {GameData.getInstance().raiseLevel(); DouDiZhuMidlet.cost(4);}
    }

    /**
     * Closing the dialog leaves the table for the menu scene.
     */
    public void onDismiss() { backToMenu(); }

    /**
     * New zero-filled arrays keep transparent pixels invisible, and applyAlpha at 255 copies the
     * opaque ones. The halves start centred at the left and right screen edges, so half of each is
     * off screen.
     */
    private void beginRound() {
        phase = 3; curtainY = centerY; curtainAlpha = 255; curtainPixels = new int[][] {new int[qiangPixels[0].length], new int[qiangPixels[1].length]}; curtainW = qiangW; curtainH = qiangH; applyAlpha(); curtainX[0] = 0; curtainX[1] = doudizhu.BaseScene.screenWidth; lockInput();
    }

    /**
     * The first time the game has not been started, the activation dialog opens, which pauses
     * update until it is handled.
     */
    private void showKitty() {
        phase = 5; startPlayer.showKitty(kitty);
        if (!GameData.getInstance().isStarted()) {modalDialog.open(this, "游戏激活", "点击确定永久开启全部游戏模式，现在开启马上赠送你千术连升两级，让你出千得心应手！", 0, 1, 4);}
        unlockInput();
    }

    /**
     * The landlord leads first with no combination to beat.
     */
    private void startPlay() {
        phase = 6;
        for (int i = 0; i < players.length; i++) {
            players[i].onShow();
        }
        lockInput(); tickCounter = 0; lastCombination = null; currentPlayer = startPlayer; currentTurn = startPlayer;
        startPlayer.startTurn(currentTurn, lastCombination);
    }

    /**
     * Seat callback; phase 2 uses the stored bid after the delay.
     */
    public final void setBid(BaseScene bidderValue, int value) { unlockInput(); bidder = bidderValue; bidValue = value; }

    public final void setGrabbed(BaseScene actor, boolean grabbed) { lastPlayer = actor; lastGrabbed = grabbed; unlockInput(); }

    /**
     * A grab makes the actor landlord and doubles the multiplier. When the next seat would be the
     * first grab seat, each seat has had one chance, so the kitty goes to the current landlord.
     */
    private void advanceTurn(BaseScene actor, boolean grabbed) {
        busy = true;
        if (grabbed) {
            setActivePlayer(actor);
            doubleMultiplier();
        }
        BaseScene next = nextPlayer(actor);
        if (currentTurn == next) {
            for (int i = 0; i < kitty.length; i++) {startPlayer.addItem(kitty[i]);}
            showKitty();
            return;
        }
        next.startGrab();
    }

    /**
     * Goes back to the kitty step, and phase 5 then starts play again.
     */
    public final void endRound(boolean winnerWasOpponent) { showKitty(); }

    public final void restartPlay() { startPlay(); }

    /**
     * Type 1 and type 0 combinations play their animations and keep input locked so phase 6 does
     * not act twice; any other answer, null included, unlocks so phase 6 passes the turn.
     */
    public final void onPlayed(Combination combination) {
        playedCombination = combination;
        if (combination != null && combination.getType() == 1) {phase = 9; playAnim.reset(); resetShake(); return;}
        if (combination != null && combination.getType() == 0) {phase = 10; scrollY = doudizhu.BaseScene.screenHeight; scrollAnim.reset(); endAnim.reset(); return;}
        unlockInput();
    }

    /**
     * An empty queue means the player is out: phase 7 starts and every seat on the same side (same
     * isActive) wins.
     */
    private void playCards(BaseScene player, Combination combination) {
        busy = true; tickCounter = 0;
        if (player.getQueue().isEmpty()) {
            phase = 7; winner = player;
            for (int i = 0; i < players.length; i++) {
                if (players[i].isActive() == player.isActive()) {players[i].onWin();} else {players[i].onLose();}
            }
            return;
        }
        // A played combination makes this seat the one to beat and clears the other seats' pending
        // state.
        if (combination != null) {currentTurn = player; lastCombination = combination; for (int i = 0; i < players.length; i++) {if (players[i] != player) {players[i].clearPending();}}}
        // If the turn comes back to the seat that last played, everyone else passed, so it leads
        // freely: A plays, B and C pass, then A starts a new trick.
        BaseScene next = nextPlayer(player); if (next == currentTurn) {lastCombination = null; for (int i = 0; i < players.length; i++) {players[i].clearPending();}}
        currentPlayer = next; next.startTurn(currentTurn, lastCombination);
    }

    /**
     * Walks the seats after current and hurries only the first one on the other side; nothing
     * happens if there is none.
     */
    private void hurryOpponent(BaseScene current) {
        for (BaseScene next = nextPlayer(current); next != current; next = nextPlayer(next)) {
            if (next.isActive() != current.isActive()) {next.hurry(); return;}
        }
    }

    /**
     * 重置游戏实例
     */
    public final void resetForNewGame() {
        phase = 1; multiplier = 1; bidLevel = 0;
        for (int i = 0; i < players.length; i++) {players[i].reset();}
    }

    /**
     * Exactly one seat is activated; isActive separates the landlord from the other two.
     */
    private void setActivePlayer(BaseScene player) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == player) {players[i].activate();} else {players[i].deactivate();}
        }
        startPlayer = player;
    }

    /**
     * Picks a seat using RandomUtil with the seat count.
     */
    private BaseScene randomPlayer() {
        return players[RandomUtil.randomInt(players.length, true)];
    }

    /**
     * The dialog, when open, replaces the whole table. Otherwise the shake offset is applied
     * before drawing and undone at the end.
     */
    public final void paint(Graphics graphics) {
        if (modalDialog.isActive()) {
            modalDialog.paint(graphics);
            return;
        }
        graphics.setClip(0, 0, doudizhu.BaseScene.screenWidth, doudizhu.BaseScene.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, doudizhu.BaseScene.screenWidth, doudizhu.BaseScene.screenHeight);
        if (shakeIndex < shakeX.length) {
            graphics.translate(shakeX[shakeIndex], shakeY[shakeIndex]);
        }
        for (int col = 0; col < tileCols; col++) {
            for (int row = 0; row < tileRows; row++) {
                tileImage.draw(graphics, col * tileImage.getWidth(), row * tileImage.getHeight(), 0);
            }
        }
        headerImage.draw(graphics, headerX, 0, 0);
        // Bid is centred on its spot and the multiplier is right-aligned.
        scoreDigits.drawNumber(graphics, bidPosX, bidPosY, bidLevel, Graphics.HCENTER | Graphics.VCENTER);
        scoreDigits.drawNumber(graphics, multiplierPosX, multiplierPosY, multiplier, Graphics.RIGHT | Graphics.VCENTER);
        if (doublePending) {
            doubleAnim.draw(graphics, doublePosX, doublePosY, (byte) 0);
        }
        for (int i = 0; i < players.length; i++) {
            players[i].paint(graphics);
        }
        if (phase == 9) {
            playAnim.draw(graphics, doudizhu.BaseScene.screenWidth >> 1, getTableHeight() >> 1, (byte) 0);
        } else if (phase == 10) {
            if (scrollY - 5 >= getTableHeight() >> 1) {
                scrollAnim.draw(graphics, doudizhu.BaseScene.screenWidth >> 1, scrollY, (byte) 0);
            } else {
                endAnim.draw(graphics, doudizhu.BaseScene.screenWidth >> 1, getTableHeight() >> 1, (byte) 0);
            }
        } else if (phase == 3 && (curtainX[0] != curtainX[1] || curtainAlpha != 0)) {
            graphics.setClip(0, 0, doudizhu.BaseScene.screenWidth, doudizhu.BaseScene.screenHeight);
            for (int i = 0; i < curtainPixels.length; i++) {
                graphics.drawRGB(curtainPixels[i], 0, curtainW[i], curtainX[i] - (curtainW[i] >> 1),
                        curtainY - (curtainH[i] >> 1), curtainW[i], curtainH[i], true);
            }
        }
        if (menuOpen) {
            humanPlayer.drawBackground(graphics);
            int menuX = doudizhu.BaseScene.screenWidth - leftMenu.getWidth() >> 1;
            int menuY = doudizhu.BaseScene.screenHeight - leftMenu.getHeight() >> 1;
            leftMenu.draw(graphics, menuX, menuY);
            // Items appear only once the frame has grown to full size.
            if (leftMenu.isAtTarget()) {
                for (int i = 0; i < menuItems.length; i++) {
                    // Rows are spaced by item height plus 2 px, starting 3 px inside the frame:
                    // menuY 50 with 20 px items puts row 2 at 50+3+44+10 = 107.
                    int itemY = menuY + 3 + i * (menuItems[i].getHeight() + 2) + (menuItems[i].getHeight() >> 1);
                    menuItems[i].draw(graphics, doudizhu.BaseScene.screenWidth >> 1, itemY, 0);
                    if (menuIndex == i) {
                        // Left edge of the selected item when centred; the right arrow sits at its
                        // right edge.
                        int arrowX = doudizhu.BaseScene.screenWidth - menuItems[i].getWidth() >> 1;
                        arrowLeft.draw(graphics, arrowX, itemY, (byte) 0);
                        arrowRight.draw(graphics, arrowX + menuItems[i].getWidth(), itemY, (byte) 0);
                    }
                }
                backLabel.draw(graphics, doudizhu.BaseScene.screenWidth, doudizhu.BaseScene.screenHeight, 0);
            }
            // The help frame is drawn while it grows, shrinks or stays open.
            if (!rightMenu.isAtOrigin()) {
                int helpX = doudizhu.BaseScene.screenWidth - rightMenu.getWidth() >> 1;
                int helpY = doudizhu.BaseScene.screenHeight - rightMenu.getHeight() >> 1;
                rightMenu.draw(graphics, helpX, helpY);
            }
            if (rightMenu.isAtTarget()) {
                if (pageIndex > 0) {
                    pageUpArrow.draw(graphics, doudizhu.BaseScene.screenWidth >> 1, headerTextY, (byte) 0);
                }
                graphics.setClip(0, 0, doudizhu.BaseScene.screenWidth, doudizhu.BaseScene.screenHeight);
                // Draws this page's lines and stops early on the last, shorter page.
                for (int row = 0; row < linesPerPage && pageIndex * linesPerPage + row < pageLines.length; row++) {
                    int lineIndex = pageIndex * linesPerPage + row;
                    boolean isHeader = false;
                    for (int i = 0; pageHeaderIndex != null && i < pageHeaderIndex.length && !isHeader; i++) {
                        if (pageHeaderIndex[i] == lineIndex) {
                            isHeader = true;
                        }
                    }
                    int lineY = textStartY + row * (pageFont.getHeight() + lineGap);
                    graphics.setFont(pageFont);
                    if (isHeader) {
                        TextRenderer.drawOutlined(graphics, pageLines[lineIndex], textX, lineY, Graphics.TOP | Graphics.LEFT, 19224, 16777215);
                    } else {
                        graphics.setColor(16777215);
                        graphics.drawString(pageLines[lineIndex], textX, lineY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                if (pageIndex < pageCount - 1) {
                    pageDownArrow.draw(graphics, doudizhu.BaseScene.screenWidth >> 1, footerTextY, (byte) 0);
                }
                backLabel.draw(graphics, doudizhu.BaseScene.screenWidth, doudizhu.BaseScene.screenHeight, 0);
            }
        } else if (humanPlayer.isIdle()) {
            menuLabel.draw(graphics, 2, doudizhu.BaseScene.screenHeight - 2, 0);
        }
        if (shakeIndex < shakeX.length) {
            graphics.translate(-shakeX[shakeIndex], -shakeY[shakeIndex]);
        }
    }

    // 将幕布图片中非透明像素的透明度替换为 curtainAlpha
    private void applyAlpha() {
        // Only pixels with non-zero alpha in the source get the new alpha; the rest keep their
        // earlier value, which beginRound set to 0. Alpha 128 puts 0x80 in the top byte.
        int alpha = curtainAlpha << 24;
        for (int i = 0; i < curtainPixels.length; i++) {
            for (int j = 0; j < curtainPixels[i].length; j++) {
                if ((qiangPixels[i][j] & ~0xffffff) != 0) {
                    curtainPixels[i][j] = qiangPixels[i][j] & 0xffffff;
                    curtainPixels[i][j] |= alpha;
                }
            }
        }
    }

    /**
     * Screen height above the human player's bottom panel.
     */
    public final int getTableHeight() {
        return doudizhu.BaseScene.screenHeight - humanPlayer.getBottomPanelHeight();
    }

    /**
     * Needs winner, which is set in phase 7. The landlord's side scores double. With bid 3 and
     * multiplier 4, a landlord win gives the landlord +24 and each other seat -12; a loss gives
     * the other seats +12 and the landlord -24.
     */
    public final int getScoreDelta(BaseScene player) {
        if (winner.isActive()) {
            if (winner.isActive() == player.isActive()) return bidLevel * multiplier << 1;
            return -bidLevel * multiplier;
        }
        if (winner.isActive() == player.isActive()) return bidLevel * multiplier;
        return -bidLevel * multiplier << 1;
    }

    /**
     * First seat on the other side from player, or null if there is none.
     */
    public final BaseScene findOpponent(BaseScene player) {
        for (int i = 0; i < players.length; i++) {
            if (players[i].isActive() != player.isActive()) {
                return players[i];
            }
        }
        return null;
    }

    /**
     * Key releases reach the human seat only while the menu is closed.
     */
    public final void onKeyReleased(int keyCode) {
        if (!menuOpen) humanPlayer.onKeyReleased(keyCode);
    }

    /**
     * The dialog takes every key while open. With the menu closed, the left soft key opens it when
     * the human is idle, and other keys go to the human seat.
     */
    public final void onKeyPressed(int keyCode) {
        if (modalDialog.isActive()) {
            modalDialog.handleKey(keyCode);
            return;
        }
        if (!menuOpen) {
            if (humanPlayer.isIdle() && (keyCode & KeyCodes.LEFT_SOFT) != 0) {
                menuOpen = true;
                if (MusicPlayer.isEnabled()) {
                    menuItems[2] = soundOptions[0];
                } else {
                    menuItems[2] = soundOptions[1];
                }
                leftMenu.startMove();
                return;
            }
            humanPlayer.onKeyPressed(keyCode);
            return;
        }
        // Up and down turn help pages when help is open; otherwise they move the menu cursor once
        // the menu is fully open.
        if ((keyCode & (KeyCodes.UP | KeyCodes.UP_ALT)) != 0) {
            if (rightMenu.isAtTarget()) {
                if (pageIndex > 0) {
                    pageIndex--;
                    return;
                }
            } else if (leftMenu.isAtTarget() && rightMenu.isAtOrigin() && menuIndex > 0) {
                menuIndex--;
                return;
            }
        } else if ((keyCode & (KeyCodes.DOWN | KeyCodes.DOWN_ALT)) != 0) {
            if (rightMenu.isAtTarget()) {
                if (pageIndex < pageCount - 1) {
                    pageIndex++;
                    return;
                }
            } else if (leftMenu.isAtTarget() && rightMenu.isAtOrigin() && menuIndex < menuItems.length - 1) {
                menuIndex++;
                return;
            }
        } else if ((keyCode & (KeyCodes.FIRE | KeyCodes.FIRE_ALT | KeyCodes.LEFT_SOFT)) != 0) {
            if (leftMenu.isAtTarget() && rightMenu.isAtOrigin()) {
                int selected = menuIndex;
                // Item 0 closes the menu, 1 leaves for the menu scene, 2 toggles music and swaps
                // its sprite, 3 opens help at page 1, and 4 exits.
                if (selected == 0) {
                    leftMenu.stopMove();
                } else if (selected == 1) {
                    backToMenu();
                } else if (selected == 2) {
                    if (MusicPlayer.isEnabled()) {
                        MusicPlayer.disable();
                        menuItems[2] = soundOptions[1];
                    } else {
                        MusicPlayer.enable();
                        menuItems[2] = soundOptions[0];
                    }
                } else {
                    if (selected != 3) {
                        if (selected == 4) {
                            DouDiZhuMidlet.exit();
                        }
                        return;
                    }
                    rightMenu.startMove();
                    pageIndex = 0;
                }
            }
        } else if ((keyCode & KeyCodes.RIGHT_SOFT) != 0) {
            if (rightMenu.isAtTarget()) {
                rightMenu.stopMove();
                return;
            }
            if (leftMenu.isAtTarget() && rightMenu.isAtOrigin()) {
                leftMenu.stopMove();
            }
        }
    }
}
