package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class CombinationTest
{
    // ranks 0..12 are 3..2, 13 and 14 the jokers
    private static Vector cards(int... ranks)
    {
        Vector cards = new Vector();
        for (int i = 0; i < ranks.length; i++)
        {
            // i % 4 gives equal ranks different suits, so up to four of a rank fit.
            cards.addElement(new CardView(ranks[i], i % 4));
        }
        return cards;
    }

    private static void assertCombination(int type, int rank, int length, Combination combination)
    {
        assertNotNull(combination);
        assertEquals("type", type, combination.getType());
        assertEquals("rank", rank, combination.getRank());
        assertEquals("length", length, combination.getLength());
    }

    @Test
    public void classifiesEveryTypeAndNothingElse()
    {
        // Rank is the highest rank in a run and length is the run's count: 0..4 gives rank 4,
        // length 5, and three pairs 0..2 give rank 2, length 3.
        assertCombination(0, 14, 1, Combination.classify(cards(13, 14)));
        assertCombination(1, 2, 1, Combination.classify(cards(2, 2, 2, 2)));
        assertCombination(2, 7, 1, Combination.classify(cards(7)));
        assertCombination(3, 9, 1, Combination.classify(cards(9, 9)));
        assertCombination(4, 5, 1, Combination.classify(cards(5, 5, 5)));
        assertCombination(5, 0, 1, Combination.classify(cards(0, 0, 0, 9)));
        assertCombination(6, 0, 1, Combination.classify(cards(0, 0, 0, 9, 9)));
        assertCombination(7, 4, 5, Combination.classify(cards(0, 1, 2, 3, 4)));
        assertCombination(8, 2, 3, Combination.classify(cards(0, 0, 1, 1, 2, 2)));
        assertCombination(9, 1, 2, Combination.classify(cards(0, 0, 0, 1, 1, 1)));
        assertCombination(10, 1, 2, Combination.classify(cards(0, 0, 0, 1, 1, 1, 5, 7)));
        assertCombination(11, 1, 2, Combination.classify(cards(0, 0, 0, 1, 1, 1, 5, 5, 7, 7)));
        assertCombination(12, 4, 1, Combination.classify(cards(4, 4, 4, 4, 5, 7)));
        assertCombination(13, 4, 1, Combination.classify(cards(4, 4, 4, 4, 5, 5, 7, 7)));

        // Rejected: two different singles, a run holding rank 12, a run with a gap, and two pairs
        // in a row.
        assertNull(Combination.classify(cards(0, 1)));
        assertNull(Combination.classify(cards(8, 9, 10, 11, 12)));
        assertNull(Combination.classify(cards(0, 1, 2, 4, 5)));
        assertNull(Combination.classify(cards(0, 0, 1, 1)));
    }

    private static Combination beat(int type, int rank, int length, Vector hand, Vector picked)
    {
        return Combination.beat(new Combination(type, rank, length), hand, picked, true, false);
    }

    @Test
    public void beatAnswersEachTypeWithTheLowestThatIsHighEnough()
    {
        Vector picked = new Vector();
        // picked gets the cards used. Against rank 6 the answer is 7, not 9.
        assertCombination(2, 7, 1, beat(2, 6, 1, cards(3, 7, 9), picked));
        assertEquals(1, picked.size());
        assertCombination(3, 9, 1, beat(3, 8, 1, cards(3, 3, 9, 9), new Vector()));
        assertCombination(4, 9, 1, beat(4, 5, 1, cards(3, 3, 3, 9, 9, 9), new Vector()));
        assertCombination(5, 9, 1, beat(5, 5, 1, cards(1, 9, 9, 9), new Vector()));
        assertCombination(6, 9, 1, beat(6, 5, 1, cards(1, 1, 9, 9, 9), new Vector()));
        assertCombination(7, 6, 5, beat(7, 5, 5, cards(2, 3, 4, 5, 6), new Vector()));
        assertCombination(8, 5, 3, beat(8, 4, 3, cards(3, 3, 4, 4, 5, 5), new Vector()));
        assertCombination(9, 5, 2, beat(9, 4, 2, cards(4, 4, 4, 5, 5, 5), new Vector()));
        assertCombination(10, 5, 2, beat(10, 4, 2, cards(4, 4, 4, 5, 5, 5, 8, 10), new Vector()));
        assertCombination(11, 5, 2, beat(11, 4, 2, cards(4, 4, 4, 5, 5, 5, 8, 8, 10, 10), new Vector()));
        assertCombination(12, 6, 1, beat(12, 5, 1, cards(6, 6, 6, 6, 8, 10), new Vector()));
        assertCombination(13, 6, 1, beat(13, 5, 1, cards(6, 6, 6, 6, 8, 8, 10, 10), new Vector()));
        assertCombination(1, 6, 1, beat(1, 5, 1, cards(6, 6, 6, 6), new Vector()));
        // Four 2s (rank 2) are below the four of rank 5, so the joker pair answers.
        assertCombination(0, 14, 1, beat(1, 5, 1, cards(2, 2, 2, 2, 13, 14), new Vector()));

        // With no answer, beat returns null and leaves the hand and picked as they were.
        Vector hand = cards(3, 4, 5);
        assertNull(beat(2, 6, 1, hand, picked = new Vector()));
        assertEquals(3, hand.size());
        assertTrue(picked.isEmpty());
    }

    @Test
    public void bestHandTakesTheCombinationThatLeavesFewestMoves()
    {
        // The picked cards leave the hand: a run of 5 is taken from 7 cards, then the remaining
        // pair empties it.
        Vector hand = cards(0, 1, 2, 3, 4, 9, 9);
        Vector picked = new Vector();
        assertCombination(7, 4, 5, Combination.findBestHand(hand, picked));
        assertEquals(5, picked.size());
        assertEquals(2, hand.size());
        assertCombination(3, 9, 1, Combination.findBestHand(hand, picked = new Vector()));
        assertTrue(hand.isEmpty());

        // A run of 6 is taken whole, with rank 5 and length 6.
        hand = cards(0, 1, 2, 3, 4, 5);
        assertCombination(7, 5, 6, Combination.findBestHand(hand, picked = new Vector()));
        assertEquals(6, picked.size());
    }
}
