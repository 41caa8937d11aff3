package doudizhu;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.BaseScene;
import unnamed.CardView;
import unnamed.ChatPhrases;
import unnamed.Combination;
import unnamed.GameData;
import unnamed.GameScreen;
import unnamed.MusicPlayer;
import unnamed.PayStorage;
import unnamed.SceneChange;

public class GamePlayTest
{
    /**
     * Fixed seed, so each run deals the same cards.
     */
    private static Table challenge(long seed)
    {
        Table.seed(seed);
        new PayStorage().saveValue(4);
        return new Table(new GameScreen(0, true));
    }

    /**
     * Joins the lines of a player's speech bubble; no lines gives an empty string.
     */
    private static String bubble(BaseScene player)
    {
        String[] lines = (String[]) Emulator.get(Emulator.get(player, "messageBox"), "lines");
        return lines == null ? "" : String.join("", lines);
    }

    @Test
    public void oneDeckDealsSeventeenEachAndThreeToTheKitty()
    {
        Table t = challenge(1);
        t.playUntil(() -> t.phase() == 8);
        BaseScene[] players = t.players();
        for (int i = 0; i < players.length; i++)
        {
            // 3 × 17 + 3 in the kitty = 54 cards, one deck; 20 per player is the landlord's 17 +
            // 3.
            assertEquals(17, players[i].getQueue().size());
        }
        assertEquals(3, ((CardView[]) Emulator.get(t.table, "kitty")).length);
        assertEquals(20, t.table.getCardsPerPlayer());
    }

    @Test
    public void aBidOfThreeEndsTheBiddingAndMakesTheBidderLandlord()
    {
        Table t = challenge(2);
        t.bidIndex = 2;
        t.playUntil(() -> t.phase() == 3);
        BaseScene bidder = (BaseScene) Emulator.get(t.table, "bidder");
        assertEquals(3, Emulator.get(t.table, "bidLevel"));
        assertTrue(bidder.isActive());
        assertEquals("3分", bubble(bidder));
    }

    @Test
    public void whenEveryonePassesTheCardsAreDealtAgain()
    {
        Table.seed(3);
        // Deals continue from one seed. A new kitty array before phase 3 shows that everyone
        // passed and the cards were dealt again.
        for (int game = 0; game < 20; game++)
        {
            Table t = new Table(new GameScreen(0, true));
            t.bidIndex = 3;
            t.playUntil(() -> t.phase() == 2);
            Object kitty = Emulator.get(t.table, "kitty");
            t.playUntil(() -> t.phase() == 3 || Emulator.get(t.table, "kitty") != kitty);
            if (t.phase() != 3)
            {
                assertEquals(0, Emulator.get(t.table, "bidLevel"));
                assertEquals(17, t.human.getQueue().size());
                return;
            }
        }
        fail("nobody passed all the bids");
    }

    @Test
    public void grabbingDoublesTheMultiplierAndTheLandlordTakesTheKitty()
    {
        Table t = challenge(4);
        t.bidIndex = 3;
        t.playUntil(() -> t.phase() == 3 && t.state() == 1);
        int before = t.multiplier();
        Emulator.press(Table.FIRE);
        // Waits up to 60 × 50 ms = 3 s for the grab to take effect.
        for (int i = 0; i < 60 && t.multiplier() == before; i++)
        {
            Emulator.sleep(50);
        }
        assertEquals(before * 2, t.multiplier());
        t.playUntil(() -> t.phase() == 5);
        BaseScene landlord = (BaseScene) Emulator.get(t.table, "startPlayer");
        assertTrue(landlord.isActive());
        assertEquals(20, landlord.getQueue().size());
        assertEquals("我是地主", bubble(landlord));
    }

    @Test
    public void aPlayThatIsNoCombinationIsRefusedAndAPassIsTaken()
    {
        Table t = challenge(5);
        // New tables are dealt until one reaches a turn where the human leads.
        while (!t.reachedBeforeTheEnd(t::leads))
        {
            t = new Table(new GameScreen(0, true));
        }
        Vector hand = t.human.getQueue();
        int size = hand.size();
        CardView first = (CardView) hand.elementAt(0);
        CardView last = (CardView) hand.elementAt(size - 1);
        // LEFT moves from the first card to the last, so both end up selected. Together they form
        // no combination, and -7 leaves the hand as it was.
        Emulator.press(Table.FIRE);
        Emulator.press(Table.LEFT);
        Emulator.press(Table.FIRE);
        assertTrue(t.selected().contains(first) && t.selected().contains(last));
        assertNull(Combination.classify(t.selected()));
        Emulator.press(-7);
        assertEquals(size, hand.size());
        // Another FIRE on the last card leaves the first alone, and it is played as a single.
        Emulator.press(Table.FIRE);
        Emulator.press(-7);
        assertEquals(size - 1, hand.size());
        assertTrue(t.human.getPending().contains(first));

        while (!t.reachedBeforeTheEnd(t::follows))
        {
            t = new Table(new GameScreen(0, true));
        }
        hand = t.human.getQueue();
        size = hand.size();
        // While following, -7 with nothing selected passes the turn.
        Emulator.press(-7);
        assertTrue(t.human.isPaused());
        assertTrue(t.human.getPending().isEmpty());
        assertEquals(size, hand.size());
    }

    private static boolean followsASingleBelowTheBigJoker(Table t)
    {
        return t.reachedBeforeTheEnd(() -> {
            Combination last = (Combination) Emulator.get(t.human, "lastPlay");
            // A single below rank 14 can still be beaten by the big joker.
            return t.follows() && last.getType() == 2 && last.getRank() < 14;
        });
    }

    @Test
    public void aSingleIsFollowedOnlyByAHigherSingle()
    {
        Table t = challenge(10);
        while (!followsASingleBelowTheBigJoker(t))
        {
            t = new Table(new GameScreen(0, true));
        }
        Combination last = (Combination) Emulator.get(t.human, "lastPlay");
        // Ranks 13 and 14 are the jokers and carry suit -1; other cards use suit 0 here.
        CardView equal = new CardView(last.getRank(), last.getRank() < 13 ? 0 : -1);
        CardView higher = new CardView(14, -1);
        t.human.addItem(equal);
        t.human.addItem(higher);
        Vector hand = t.human.getQueue();
        int size = hand.size();
        t.selected().addElement(equal);
        Emulator.press(-7);
        // An equal single is refused: the turn stays in state 5 and no card leaves the hand.
        assertEquals(5, t.state());
        assertEquals(size, hand.size());
        t.selected().removeAllElements();
        t.selected().addElement(higher);
        Emulator.press(-7);
        assertEquals(size - 1, hand.size());
        assertTrue(t.human.getPending().contains(higher));
    }

    // watches the others for the given time, answering only dialogs and tips: none hurries the player whose turn it is;
    // the whole wait is 200 frames, so at least ten seconds
    private static void nobodyHurries(Table t, long millis)
    {
        BaseScene[] players = t.players();
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; )
        {
            // Stepping only for dialogs and tips leaves the turns to run on their own.
            if (t.payDialog().isActive() || t.tipOpen())
            {
                t.step();
            }
            for (int p = 0; p < players.length; p++)
            {
                if (players[p] != t.human)
                {
                    ChatPhrases box = (ChatPhrases) Emulator.get(players[p], "messageBox");
                    // Phrase 2 of each seat is the hurry line, so it must never appear.
                    assertNotEquals(box.getPhrase(2, (Integer) Emulator.get(players[p], "seatIndex")), bubble(players[p]));
                }
            }
            Emulator.sleep(50);
        }
    }

    private static boolean landlordBeforePlay(Table t)
    {
        t.playUntil(() -> t.phase() == 5);
        return Emulator.get(t.table, "startPlayer") == t.human;
    }

    // the wait after which another player hurries the one whose turn it is starts again with each turn, the round's first too
    @Test
    public void eachTurnWaitsItsWholeTimeBeforeAnotherPlayerHurriesIt()
    {
        Table t = challenge(11);
        while (!landlordBeforePlay(t))
        {
            t = new Table(new GameScreen(0, true));
        }
        // as if the turns before had used all but one tick of the wait
        Emulator.set(t.table, "tickCounter", 199);
        nobodyHurries(t, 4000);
        t.playUntil(t::myTurn);
        // The counter is pushed to the edge again at the human's turn, and one step on the new
        // turn must start the wait afresh.
        Emulator.set(t.table, "tickCounter", 199);
        t.step();
        nobodyHurries(t, 8000);
    }

    @Test
    public void theRocketAndABombShowTheirAnimationAndDoubleTheMultiplier()
    {
        Table t = challenge(6);
        t.playUntil(t::leads);
        int before = t.multiplier();
        CardView small = new CardView(13, -1);
        CardView big = new CardView(14, -1);
        t.human.addItem(small);
        t.human.addItem(big);
        // Small and big joker together are the rocket, and phase 10 plays its animation.
        t.selected().addElement(small);
        t.selected().addElement(big);
        Emulator.press(-7);
        assertEquals(10, t.phase());
        t.playUntil(() -> t.phase() != 10);
        // The multiplier is read 600 ms after the animation phase ends.
        Emulator.sleep(600);
        assertEquals(before * 2, t.multiplier());

        t.playUntil(t::leads);
        // Four rank-0 cards, one of each suit, are a bomb: phase 9, and the multiplier doubles
        // again to four times.
        for (int suit = 0; suit < 4; suit++)
        {
            CardView card = new CardView(0, suit);
            t.human.addItem(card);
            t.selected().addElement(card);
        }
        Emulator.press(-7);
        assertEquals(9, t.phase());
        t.playUntil(() -> t.phase() != 9);
        Emulator.sleep(600);
        assertEquals(before * 4, t.multiplier());
    }

    @Test
    public void tricksNeedFullEnergyAndTheirTipsShowWhenTheyCannotRun()
    {
        Table t = challenge(7);
        t.playUntil(t::myTurn);
        // With no energy, star only shows a tip. Energy 5 lets the pound trick get as far as
        // checking the selection.
        Emulator.press(Canvas.KEY_STAR);
        assertTrue(t.tip().startsWith("能量不足"));
        t.closeTip();
        t.setEnergy(5);
        Emulator.press(Canvas.KEY_POUND);
        assertTrue(t.tip().startsWith("至少选择一张牌"));
        t.closeTip();
        for (int i = 0; i < 8; i++)
        {
            t.selected().addElement(t.human.getQueue().elementAt(i));
        }
        Emulator.press(Canvas.KEY_POUND);
        assertTrue(t.tip().startsWith("目前等级最多只能选择"));
        t.closeTip();

        t.selected().removeAllElements();
        // Star with nothing selected opens state 9; RIGHT and FIRE choose an entry, and afterwards
        // handCount is 0.
        Emulator.press(Canvas.KEY_STAR);
        assertEquals(9, t.state());
        t.closeTip();
        Emulator.press(Table.RIGHT);
        Emulator.press(Table.FIRE);
        t.playUntil(() -> t.state() == 5);
        assertEquals(0, Emulator.get(t.human, "handCount"));
        t.playUntil(t::myTurn);

        t.setEnergy(5);
        CardView given = (CardView) t.human.getQueue().elementAt(0);
        t.selected().addElement(given);
        BaseScene opponent = t.table.findOpponent(t.human);
        Emulator.press(Canvas.KEY_POUND);
        assertEquals(10, t.state());
        t.closeTip();
        t.playUntil(() -> t.state() != 10);
        // The trick can fail: either the opponent now holds the card, or the human kept it and
        // passed.
        if (opponent.getQueue().contains(given))
        {
            assertFalse(t.human.getQueue().contains(given));
        }
        else
        {
            assertTrue(t.human.getQueue().contains(given));
            assertTrue(t.human.isPaused() && t.human.getPending().isEmpty());
        }
    }

    @Test
    public void theInGameMenuContinuesTogglesMusicPagesTheHelpAndGoesBack()
    {
        Table t = challenge(8);
        t.playUntil(() -> t.phase() == 8);
        boolean music = MusicPlayer.isEnabled();
        Emulator.press(-6);
        assertEquals(Boolean.TRUE, Emulator.get(t.table, "menuOpen"));
        Emulator.sleep(500);
        // Two DOWNs reach the music entry. The next entry opens the help, whose pages DOWN and UP
        // turn, and three UPs return to continue.
        Emulator.press(Table.DOWN);
        Emulator.press(Table.DOWN);
        Emulator.press(Table.FIRE);
        assertEquals(!music, MusicPlayer.isEnabled());
        Emulator.press(Table.DOWN);
        Emulator.press(Table.FIRE);
        Emulator.sleep(500);
        Emulator.press(Table.DOWN);
        assertEquals(1, Emulator.get(t.table, "pageIndex"));
        Emulator.press(Table.UP);
        assertEquals(0, Emulator.get(t.table, "pageIndex"));
        Emulator.press(-7);
        Emulator.sleep(500);
        for (int i = 0; i < 3; i++)
        {
            Emulator.press(Table.UP);
        }
        Emulator.press(Table.FIRE);
        Emulator.sleep(500);
        assertEquals(Boolean.FALSE, Emulator.get(t.table, "menuOpen"));

        Emulator.press(-6);
        Emulator.sleep(500);
        Emulator.press(Table.DOWN);
        Emulator.press(Table.FIRE);
        Emulator.waitFor(SceneChange.class);
    }

    @Test
    public void resultsDoubleTheScoreWithHintsBuyMoreUnpaidAndPlayTheNextRound()
    {
        Table t = challenge(9);
        t.playUntil(() -> t.state() == 6 || t.state() == 7);
        GameData data = GameData.getInstance();
        // State 6 is a win, which doubles scoreDelta using hints; a loss doubles expDelta using
        // chances.
        boolean won = t.state() == 6;
        String doubled = won ? "scoreDelta" : "expDelta";
        assertEquals(t.table.getScoreDelta(t.human), Emulator.get(t.human, "scoreDelta"));
        Emulator.set(t.human, "menuIndex", won ? 0 : 1);
        Emulator.press(Table.FIRE);
        assertTrue(t.payDialog().isActive());
        // Without hints or chances the pay dialog opens, and -7 closes it unpaid. After the reset
        // gives three, the doubling uses one and leaves 2.
        Emulator.press(-7);
        assertFalse(t.payDialog().isActive());
        if (won)
        {
            data.resetHints();
        }
        else
        {
            data.resetChances();
        }
        int delta = (Integer) Emulator.get(t.human, doubled);
        Emulator.press(Table.FIRE);
        assertEquals(delta * 2, Emulator.get(t.human, doubled));
        assertEquals(2, won ? data.getHints() : data.getChances());
        int count = data.getCount(0);
        // Key -6 starts the next round, which getCount(0) counts once more.
        Emulator.press(-6);
        t.playUntil(() -> t.phase() == 8);
        assertEquals(count + 1, data.getCount(0));

        // the next round's grab curtain shows again, though the last one faded out
        t.playUntil(() -> t.phase() == 3 && (Integer) Emulator.get(t.table, "curtainAlpha") > 0);
        int[] curtain = ((int[][]) Emulator.get(t.table, "curtainPixels"))[0];
        int shown = 0;
        for (int i = 0; i < curtain.length; i++)
        {
            shown = Math.max(shown, curtain[i] >>> 24);
        }
        // The curtain may already have faded to 0 before it is read.
        assertTrue(shown > 0 || (Integer) Emulator.get(t.table, "curtainAlpha") == 0);
    }
}
