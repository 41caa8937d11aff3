/*
 * Represents card combinations as a type index into comboNames plus a rank and a length, and
 * offers three static entry points over Vectors of CardView. classify names the combination a set
 * of cards forms. beat moves from hand into picked a combination of the same type whose rank ties
 * or tops a given one, and a bomb may also be answered by a rocket. findBestHand greedily splits a
 * hand into combinations, scores each type and moves the winner into picked. Every entry point
 * first calls countCards, which fills the shared static tables; helpers then read those tables
 * while moveRank, takeRanks and takeRun shift cards between vectors, and the tables keep the
 * counts taken at the start of the call as cards move.
 */
package unnamed;

import java.util.Vector;

// 牌型组合：牌型识别、手牌拆分和跟牌检索

public final class Combination {

	// 牌型字符串定义，下标即牌型编号
	private static String[] comboNames = { "火箭", "炸弹", "单牌", "对牌", "三张牌",
			"三带一_单牌", "三带一_双牌", "单顺", "双顺", "三顺", "飞机带翅膀_单牌",
			"飞机带翅膀_双牌", "四带二_单牌", "四带二_双牌" };
	// 拆分手牌时各牌型的检索顺序
	private static final byte[] searchOrder = { 0, 9, 8, 7, 13, 12, 11, 10, 6,
			5, 4, 3, 2, 1 };

	// 各牌型的权重
	private static final int[] weights = { 2, 4, 1, 2, 3, 4, 5, 1, 2, 3, 5, 7,
			6, 8 };

	/**
	 * Index into comboNames and weights: 0 is the rocket, 1 the bomb, and the rest follow the
	 * order of comboNames.
	 */
	private int type;
	/**
	 * Rank used for comparison: the top rank of a run or plane, the rank of the three or four
	 * matching cards for types with extra cards, and 14 for a rocket.
	 */
	private int rank;
	/**
	 * Number of ranks in a run or plane and 1 for every other type; findBestHand scales the type
	 * weight by it, and beat looks for a run of exactly this length.
	 */
	private int length;
	/**
	 * Set only by the private constructor, so combinations from classify, beat or the public
	 * constructor hold null here; findBestHand reads it only from combinations made by the
	 * builders.
	 */
	private CardView[] cards;

	/**
	 * Cards held per rank 0..14, capped at 4 by countCards; a rocket is one card each of ranks 13
	 * and 14.
	 */
	private static final int[] rankCounts = new int[15];
	/**
	 * countOfCounts[k] is how many ranks hold exactly k+1 cards; e.g. three 5s and one 9 give
	 * {1,0,1,0}.
	 */
	private static final int[] countOfCounts = new int[4];
	// 各牌型的统计
	private static int[] moveCounts = new int[comboNames.length];
	/**
	 * Per-type results of the last findBestHand: moveCounts is how many combinations of that type
	 * were found, avgRanks the integer mean of rank+1, and weightSums and avgWeights the total and
	 * the mean of length times the type weight.
	 */
	private static int[] avgRanks = new int[comboNames.length];
	private static int[] weightSums = new int[comboNames.length];
	private static int[] avgWeights = new int[comboNames.length];
	/**
	 * Lowest-ranked combination of each type found by the last findBestHand, the one offered if
	 * its type scores highest.
	 */
	private static Combination[] bestByType = new Combination[comboNames.length];
	/**
	 * Working buffer shared by all builders; each builder copies it into an array before
	 * returning, because the next buildByType call clears it.
	 */
	private static Vector scratchCards = new Vector();

	// 新牌型定义
	public Combination(int _type, int _rank, int _length) {
		this.type = _type;
		this.rank = _rank;
		this.length = _length;
	}

	private Combination(int _type, int _rank, int _length, CardView[] _cards) {
		this.type = _type;
		this.rank = _rank;
		this.length = _length;
		this.cards = _cards;
	}

	public final int getType() {
		return type;
	}

	public final int getRank() {
		return rank;
	}

	public final int getLength() {
		return length;
	}

	// 检索手中的牌用于出牌
	public static Combination beat(Combination last, Vector hand, Vector picked,
			boolean canSplitRocket, boolean preferHighRanks) {
		// The tables describe hand as it is now; they are not updated as the branches below move
		// cards to picked.
		countCards(hand);

		// rocket and bomb
		if (last.type == 1) {
			// findRankFrom starts at last.rank, so it returns a rank at or above it or -1, and the
			// r >= last.rank tests reject only -1.
			int r = findRankFrom(4, last.rank, canSplitRocket, preferHighRanks); // bomb
			if (r >= last.rank) {
				moveRank(r, 4, hand, picked);
				return new Combination(1, r, 1);
			}

			// Reached only when no bomb qualifies; one card of rank 13 and one of rank 14 make the
			// rocket.
			if (rankCounts[14] > 0 && rankCounts[13] > 0) { // rocket
				moveRank(14, 1, hand, picked);
				moveRank(13, 1, hand, picked);
				return new Combination(0, 14, 1);
			}
		} else if (last.type == 2) {
			int r = findRankFrom(1, last.rank, canSplitRocket, preferHighRanks);
			if (r >= last.rank) {
				moveRank(r, 1, hand, picked);
				return new Combination(2, r, 1);
			}
		} else if (last.type == 3) {
			int r = findRankFrom(2, last.rank, canSplitRocket, preferHighRanks);
			if (r >= last.rank) {
				moveRank(r, 2, hand, picked);
				return new Combination(3, r, 1);
			}
		} else if (last.type == 4) {
			int r = findRankFrom(3, last.rank, canSplitRocket, preferHighRanks);

			if (r >= last.rank) {
				moveRank(r, 3, hand, picked);
				return new Combination(4, r, 1);
			}
		} else if (last.type == 5) {
			int r = findRankFrom(3, last.rank, canSplitRocket, preferHighRanks);
			// countOfCounts[0] > 0 guarantees firstRankWithCount finds a single, the lowest one,
			// and it cannot be r because r holds at least three cards.
			if (r >= last.rank && countOfCounts[0] > 0) {
				int r2 = firstRankWithCount(1);
				moveRank(r, 3, hand, picked);
				moveRank(r2, 1, hand, picked);
				return new Combination(5, r, 1);
			}
		} else if (last.type == 6) {
			int r = findRankFrom(3, last.rank, canSplitRocket, preferHighRanks);
			if (r >= last.rank && countOfCounts[1] > 0) {
				int r2 = firstRankWithCount(2);
				moveRank(r, 3, hand, picked);
				moveRank(r2, 2, hand, picked);
				return new Combination(6, r, 1);
			}
		} else if (last.type == 7) {
			// takeRun scans from the lowest rank of the last run and stops at the first run of
			// exactly that length; e.g. a last run ending at 7 with length 5 scans from 3, and
			// singles at 3..7 give 7, which equals last.rank and is accepted.
			int r = takeRun(1, last.rank, true, last.length, hand, picked);
			if (r >= last.rank) {
				return new Combination(7, r,
						last.length);
			}
		} else if (last.type == 8) {
			int r = takeRun(2, last.rank, true, last.length, hand, picked);
			if (r >= last.rank) {
				return new Combination(8, r,
						last.length);
			}
		} else if (last.type == 9) {
			int r = takeRun(3, last.rank, true, last.length, hand, picked);
			if (r >= last.rank) {
				return new Combination(9, r,
						last.length);
			}
		} else if (last.type == 10) {
			// Checks that there are enough single-card ranks for one wing per triple before the
			// triples are moved; the wings are the lowest such ranks.
			if (countOfCounts[0] >= last.length) {
				int r = takeRun(3, last.rank, true, last.length, hand, picked);
				if (r >= last.rank) {
					takeRanks(1, last.length, hand, picked);
					return new Combination(10,
							r, last.length);
				}
			}
		} else if (last.type == 11) {
			if (countOfCounts[1] >= last.length) {
				int r = takeRun(3, last.rank, true, last.length, hand, picked);
				if (r >= last.rank) {
					takeRanks(2, last.length, hand, picked);
					return new Combination(11,
							r, last.length);
				}
			}
		} else if (last.type == 12) {
			// Four of a kind with two single wings needs at least two ranks holding exactly one
			// card.
			if (countOfCounts[0] >= 2) {
				int r = findRankFrom(4, last.rank, canSplitRocket,
						preferHighRanks);
				if (r >= last.rank) {
					moveRank(r, 4, hand, picked);
					takeRanks(1, 2, hand, picked);
					return new Combination(12,
							r, 1);
				}
			}
		} else if (last.type == 13) {
			if (countOfCounts[1] >= 2) {
				int r = findRankFrom(4, last.rank, canSplitRocket,
						preferHighRanks);
				if (r >= last.rank) {
					moveRank(r, 4, hand, picked);
					takeRanks(2, 2, hand, picked);
					return new Combination(13,
							r, 1);
				}
			}
		}

		// Reached when nothing qualifies, and always for type 0, which has no branch here.
		return null;
	}

	// 取出count个恰好有n张牌的点数，失败时把picked中的牌全部放回手牌
	private static boolean takeRanks(int n, int count, Vector hand, Vector picked) {
		int taken = 0;
		// Ranks are scanned upward, so the lowest matches are taken; rankCounts is not refreshed,
		// but each rank is visited once, so none is taken twice.
		for (int r = 0; r < rankCounts.length && taken < count; r++) {
			if (rankCounts[r] == n) {
				if (!moveRank(r, n, hand, picked)) {
					// On a failed move every card in picked goes back to hand, including cards
					// picked before this call, so earlier selections are undone too.
					while (!picked.isEmpty()) {
						hand.addElement(picked.firstElement());
						picked.removeElementAt(0);
					}
					picked.removeAllElements();
					break;
				}
				taken++;
			}
		}

		if (taken == count) {
			return true;
		} else {
			return false;
		}
	}

	// 把手牌中count张点数为rank的牌移到picked
	private static boolean moveRank(int rank, int count, Vector hand,
			Vector picked) {
		int moved = 0;
		// Cards already in picked are skipped so none is moved twice.
		for (int i = 0; i < hand.size() && moved < count; i++) {
			CardView c = (CardView) hand.elementAt(i);
			if (c.getRank() == rank && !picked.contains(c)) {
				picked.addElement(c);
				hand.removeElement(c);
				// Removal shifts later cards down one slot; stepping i back keeps the next card
				// from being skipped.
				i--;
				moved++;
			}
		}

		if (moved == count) {
			return true;
		} else {
			return false;
		}
	}

	// 查找每个点数都恰好有n张牌的连续点数段，找到后移入picked，返回末尾点数，找不到返回-1
	private static int takeRun(int n, int startRank, boolean isLongRun,
			int length, Vector hand, Vector picked) {
		// 连续段的起止点数
		int start = -1, end = -1;
		// Only ranks below 12 can form runs; startRank - (length - 1) must not be negative or the
		// rankCounts lookup fails.
		for (int r = startRank - (length - 1); r < 12; r++) {
			if (rankCounts[r] == n) {
				if (start == -1) {
					start = r;
				}
				end = r;
				// Exact mode stops as soon as the run reaches length, so exactly length ranks are
				// taken.
				if (isLongRun && (end - start + 1 == length)) {
					break;
				}
			} else {
				if (start != -1) {
					// Open mode extends a run until a gap: if the run is long enough the search
					// ends, otherwise it restarts. E.g. length 5 with singles at 0..6 and a pair
					// at 7 takes ranks 0..6 and returns 6.
					if (!isLongRun && end - start + 1 >= length) {
						break;
					}
					start = -1;
					end = -1;
				}
			}
		}

		// Also judges a run still open when the loop stops at rank 11; a run that is too short
		// gives -1 and nothing is moved.
		if (start == -1 || end - start + 1 < length) {
			end = -1;
		} else {
			for (int r = start; r <= end; r++) {
				moveRank(r, n, hand, picked);
			}
		}

		return end;
	}

	// 得到手牌的主选择牌型
	public static Combination findBestHand(Vector hand, Vector picked) {
		// Combinations are carved from a copy, so buildByType can remove cards while the real hand
		// stays whole until a winner is chosen.
		Vector unmarked = new Vector();
		for (int i = 0; i < hand.size(); i++) {
			unmarked.addElement(hand.elementAt(i));
		}

		Combination c;
		for (int i = 0; i < searchOrder.length; i++) {
			byte comboType = searchOrder[i];

			Vector foundCombos = new Vector();
			c = null;
			bestByType[comboType] = c;

			// Each call removes its cards from unmarked, so the loop ends when that type no longer
			// appears, and later types in searchOrder see only the leftovers.
			while ((c = buildByType(comboType, unmarked)) != null) {
				foundCombos.addElement(c);
				// Keeps the lowest rank; on a tie the first one found stays.
				if (bestByType[comboType] == null
						|| bestByType[comboType].rank > c.rank) {
					bestByType[comboType] = c;
				}
			}

			weightSums[comboType] = 0;
			moveCounts[comboType] = 0;
			avgRanks[comboType] = 0;
			avgWeights[comboType] = 0;

			if (!foundCombos.isEmpty()) {
				int totalRanks = 0;
				for (int j = 0; j < foundCombos.size(); j++) {
					c = (Combination) foundCombos.elementAt(j);
					// rank + 1 is summed so that rank 0 still counts toward the mean, which uses
					// integer division.
					totalRanks += c.rank + 1;
					weightSums[comboType] += c.length * weights[comboType];
				}

				moveCounts[comboType] = foundCombos.size();
				avgRanks[comboType] = totalRanks / moveCounts[comboType];
				avgWeights[comboType] = weightSums[comboType]
						/ moveCounts[comboType];
			}

		}

		Combination best = null;
		int bestScore = 0;
		// 主选择牌型的分析
		for (int i = 0; i <= 13; i++) {
			// The count of combinations dominates the score: each one adds 10000, then the mean
			// weight adds 100 per unit, then the mean rank is added. E.g. singles at ranks 0, 4
			// and 8 score 30000 + 100 + 5 = 30105, above two pairs at 20000 + 200 plus their mean
			// rank.
			int w = moveCounts[i] * 10000 + 100 * avgWeights[i] + 1
					* avgRanks[i];

			// w is positive only for types found at least once; the strict comparison keeps the
			// lower type index on a tie.
			if (w > 0 && (bestScore == 0 || w > bestScore)) {
				bestScore = w;
				best = bestByType[i];
			}
		}

		// best.cards left only the copy so far, so here they move from the real hand into picked.
		if (best != null) {
			for (int i = 0; i < best.cards.length; i++) {
				hand.removeElement(best.cards[i]);
				picked.addElement(best.cards[i]);
			}
		}

		return best;
	}

	// 组成顺子或飞机，needWings时再带上翅膀
	private static Combination takeRunCombo(int comboType, int runCount,
			int runLength, int wingCount, boolean needWings, Vector hand,
			Vector comboCards) {
		int startRank;

		comboCards.removeAllElements();
		// End rank runLength - 1 makes the open scan start at rank 0; the returned value is the
		// top rank of the run.
		if ((startRank = takeRun(runCount, 0 + runLength - 1, false, runLength,
				hand, comboCards)) == -1) {
			return null;
		}
		// Each rank in the run moved exactly runCount cards, so this gives the number of ranks;
		// e.g. 9 cards of triples give 3.
		int ranks = comboCards.size() / runCount;

		// Wings are found by exact count in the unrefreshed rankCounts, so the run's own ranks,
		// counted as three, are never taken as wings; on failure the run and any wings go back to
		// hand.
		if (needWings && !takeRanks(wingCount, ranks, hand, comboCards)) {
			while (!comboCards.isEmpty()) {
				hand.addElement(comboCards.firstElement());
				comboCards.removeElementAt(0);
			}
			comboCards.removeAllElements();
			return null;
		}

		// Copied out because scratchCards is cleared by the next builder call.
		CardView[] arr = new CardView[comboCards.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (CardView) comboCards.elementAt(i);
		}

		return new Combination(comboType, startRank, ranks, arr);
	}

	// 组成带副牌的牌型（三带一、四带二）
	private static Combination buildWithKicker(int comboType, int mainCount,
			int tripCount, int numTrips, Vector hand, Vector comboCards) {
		comboCards.removeAllElements();

		// Takes the lowest rank with exactly mainCount cards; the rank of the first moved card
		// becomes the combination rank.
		if (takeRanks(mainCount, 1, hand, comboCards)) {
			int r = ((CardView) comboCards.firstElement()).getRank();

			// Kickers are the lowest numTrips ranks with exactly tripCount cards; on failure every
			// card returns to hand and null ends findBestHand's loop for this type.
			if (takeRanks(tripCount, numTrips, hand, comboCards)) {
				CardView[] arr = new CardView[comboCards.size()];
				for (int i = 0; i < arr.length; i++) {
					arr[i] = (CardView) comboCards.elementAt(i);
				}
				return new Combination(comboType, r, 1, arr);
			} else {
				while (!comboCards.isEmpty()) {
					hand.addElement(comboCards.firstElement());
					comboCards.removeElementAt(0);
				}
				comboCards.removeAllElements();
				System.out.println("找不到牌型" + comboNames[comboType]
						+ "中的副牌");
			}
		}

		return null;
	}

	// 取出最小的恰好有cardCount张牌的点数
	private static Combination buildSingle(int comboType, int cardCount,
			Vector hand, Vector comboCards) {
		comboCards.removeAllElements();
		int r = -1;

		// Matching the exact count leaves larger groups for other types; e.g. a four-of-a-kind
		// never yields a single here.
		for (int i = 0; i < rankCounts.length; i++) {
			if (rankCounts[i] == cardCount) {
				moveRank(i, cardCount, hand, comboCards);
				r = i;
				break;
			}
		}

		if (r == -1 || comboCards.size() != cardCount) {
			return null;
		}

		CardView[] arr = new CardView[comboCards.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (CardView) comboCards.elementAt(i);
		}
		return new Combination(comboType, r, 1, arr);
	}

	// 实现牌型检索
	private static Combination buildByType(int comboType, Vector hand) {
		// Recounted on every call because earlier calls removed cards from this vector.
		countCards(hand);

		scratchCards.removeAllElements();

		if (comboType == 0) {
			// Takes the first card of rank 14 and the first of rank 13 and removes both from hand.
			if (Math.min(rankCounts[14], rankCounts[13]) > 0) {
				for (int i = 0; i < hand.size(); i++) {
					CardView c = (CardView) hand.elementAt(i);
					if (c.getRank() == 14) {
						scratchCards.addElement(c);
						break;
					}
				}
				for (int i = 0; i < hand.size(); i++) {
					CardView c = (CardView) hand.elementAt(i);
					if (c.getRank() == 13) {
						scratchCards.addElement(c);
						break;
					}
				}

				if (scratchCards.size() == 2) {
					CardView[] arr = new CardView[scratchCards.size()];
					for (int i = 0; i < arr.length; i++) {
						arr[i] = (CardView) scratchCards.elementAt(i);
						hand.removeElement(arr[i]);
					}
					return new Combination(comboType, 14, 1, arr);
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else if (comboType == 1) {
			return buildSingle(comboType, 4, hand, scratchCards);
		} else if (comboType == 2) {
			return buildSingle(comboType, 1, hand, scratchCards);
		} else if (comboType == 3) {
			return buildSingle(comboType, 2, hand, scratchCards);
		} else if (comboType == 4) {
			return buildSingle(comboType, 3, hand, scratchCards);
		} else if (comboType == 5) {
			return buildWithKicker(comboType, 3, 1, 1, hand, scratchCards);
		} else if (comboType == 6) {
			return buildWithKicker(comboType, 3, 2, 1, hand, scratchCards);
		} else if (comboType == 12) {
			return buildWithKicker(comboType, 4, 1, 2, hand, scratchCards);
		} else if (comboType == 13) {
			return buildWithKicker(comboType, 4, 2, 2, hand, scratchCards);
		} else if (comboType == 7) {
			return takeRunCombo(comboType, 1, 5, 1, false, hand, scratchCards);
		} else if (comboType == 8) {
			return takeRunCombo(comboType, 2, 3, 1, false, hand, scratchCards);
		} else if (comboType == 9) {
			return takeRunCombo(comboType, 3, 2, 1, false, hand, scratchCards);
		} else if (comboType == 10) {
			return takeRunCombo(comboType, 3, 2, 1, true, hand, scratchCards);
		} else if (comboType == 11) {
			return takeRunCombo(comboType, 3, 2, 2, true, hand, scratchCards);
		}

		return null;
	}

	// 识别手牌的牌型，不成牌型时返回null
	public static Combination classify(Vector hand) {
		countCards(hand);

		// Each case checks every countOfCounts entry exactly, so cards left over in any other
		// group reject that type; an empty vector matches no case and yields null.
		if (countOfCounts[0] == 2 && countOfCounts[1] == 0
				&& countOfCounts[2] == 0 && countOfCounts[3] == 0
				&& rankCounts[13] == 1 && rankCounts[14] == 1) {
			return new Combination(0, 14, 1);
		} else if (countOfCounts[0] == 0 && countOfCounts[1] == 0
				&& countOfCounts[2] == 0 && countOfCounts[3] == 1) {
			return new Combination(1, lastRankWithCount(4),
					1);
		} else if (countOfCounts[0] == 1 && countOfCounts[1] == 0
				&& countOfCounts[2] == 0 && countOfCounts[3] == 0) {
			return new Combination(2,
					lastRankWithCount(1), 1);
		} else if (countOfCounts[0] == 0 && countOfCounts[1] == 1
				&& countOfCounts[2] == 0 && countOfCounts[3] == 0) {
			return new Combination(3, lastRankWithCount(2),
					1);
		} else if (countOfCounts[0] == 0 && countOfCounts[1] == 0
				&& countOfCounts[2] == 1 && countOfCounts[3] == 0) {
			return new Combination(4,
					lastRankWithCount(3), 1);
		} else if (countOfCounts[0] == 1 && countOfCounts[1] == 0
				&& countOfCounts[2] == 1 && countOfCounts[3] == 0) {
			return new Combination(5,
					lastRankWithCount(3), 1);
		} else if (countOfCounts[0] == 0 && countOfCounts[1] == 1
				&& countOfCounts[2] == 1 && countOfCounts[3] == 0) {
			return new Combination(
					6,
					lastRankWithCount(3), 1);
		} else if (countOfCounts[0] > 4
				&& countOfCounts[1] == 0
				&& countOfCounts[2] == 0
				&& countOfCounts[3] == 0
				&& lastRankWithCount(1) < 12
				&& areAdjacentRanks(1)) {
			// A single run needs at least five ranks of one card each, no gaps and a top rank
			// below 12; e.g. ranks 3..7 give rank 7 and length 5.
			return new Combination(7,
					lastRankWithCount(1), countOfCounts[0]);
		} else if (countOfCounts[0] == 0 && countOfCounts[1] > 2
				&& countOfCounts[2] == 0 && countOfCounts[3] == 0
				&& lastRankWithCount(2) < 12 && areAdjacentRanks(2)) {
			return new Combination(8,
					lastRankWithCount(2), countOfCounts[1]);
		} else if (countOfCounts[0] == 0 && countOfCounts[1] == 0
				&& countOfCounts[2] > 1 && countOfCounts[3] == 0
				&& lastRankWithCount(3) < 12 && areAdjacentRanks(3)) {
			return new Combination(9,
					lastRankWithCount(3), countOfCounts[2]);
		} else if (countOfCounts[0] == countOfCounts[2] && countOfCounts[1] == 0
				&& countOfCounts[2] > 1 && countOfCounts[3] == 0
				&& lastRankWithCount(3) < 12 && areAdjacentRanks(3)) {
			// A plane with single wings needs as many single ranks as triple ranks and at least
			// two triples; only the triples must be adjacent.
			return new Combination(10,
					lastRankWithCount(3), countOfCounts[2]);
		} else if (countOfCounts[0] == 0 && countOfCounts[1] == countOfCounts[2]
				&& countOfCounts[2] > 1 && countOfCounts[3] == 0
				&& lastRankWithCount(3) < 12 && areAdjacentRanks(3)) {
			return new Combination(
					11,
					lastRankWithCount(3), countOfCounts[2]);
		} else if (countOfCounts[0] == 2 && countOfCounts[1] == 0
				&& countOfCounts[2] == 0 && countOfCounts[3] == 1) {
			// length is countOfCounts[3], which this branch fixes at 1.
			return new Combination(12,
					lastRankWithCount(4), countOfCounts[3]);
		} else if (countOfCounts[0] == 0 && countOfCounts[1] == 2
				&& countOfCounts[2] == 0 && countOfCounts[3] == 1) {
			return new Combination(13,
					lastRankWithCount(4), countOfCounts[3]);
		} else {
			return null;
		}
	}

	// 统计每个点数的张数，以及有1~4张牌的点数各有几个
	private static void countCards(Vector hand) {
		for (int i = 0; i < rankCounts.length; i++) {
			rankCounts[i] = 0;
		}

		for (int i = 0; i < countOfCounts.length; i++) {
			countOfCounts[i] = 0;
		}

		for (int i = 0; i < hand.size(); i++) {
			CardView c = (CardView) hand.elementAt(i);

			// Cards beyond four of one rank are ignored, so classify sees at most four per rank.
			if (rankCounts[c.getRank()] < 4) { // 每个点数最多计4张
				if (rankCounts[c.getRank()] > 0) {
					// Raising a rank from k to k+1 cards moves it from bucket k-1 to bucket k;
					// e.g. the third 5 decrements countOfCounts[1] and increments
					// countOfCounts[2].
					countOfCounts[rankCounts[c.getRank()] - 1]--;
				}
				countOfCounts[rankCounts[c.getRank()]]++;
				rankCounts[c.getRank()]++;
			}
		}
	}

	// 从大到小查找恰好有c张牌的点数
	private static int lastRankWithCount(int c) {
		for (int i = rankCounts.length - 1; i >= 0; i--) {
			if (rankCounts[i] == c) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Lowest rank holding exactly c cards, or -1 when none does.
	 */
	private static int firstRankWithCount(int c) {
		for (int i = 0; i < rankCounts.length; i++) {
			if (rankCounts[i] == c) {
				return i;
			}
		}

		return -1;
	}

	// 从起始点数开始查找张数符合要求的点数
	private static int findRankFrom(int rank, int start, boolean flexibleRocket,
			boolean preferHighRanks) {
		// With flexibleRocket the rank must hold exactly the count; otherwise it may hold more, so
		// a pair can be broken out of a triple. preferHighRanks returns the highest match at or
		// above start instead of the lowest.
		if (preferHighRanks) {
			for (int i = rankCounts.length - 1; i >= start; i--) {
				if ((rankCounts[i] == rank && flexibleRocket)
						|| (rankCounts[i] >= rank && !flexibleRocket)) {
					return i;
				}
			}
		} else {
			for (int i = start; i < rankCounts.length; i++) {
				if ((rankCounts[i] == rank && flexibleRocket)
						|| (rankCounts[i] >= rank && !flexibleRocket)) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * True when every rank holding exactly rankCount cards sits next to the previous match on a
	 * downward scan; false when no rank holds that count.
	 */
	private static boolean areAdjacentRanks(int rankCount) {
		int lastr = -1;
		for (int r = rankCounts.length - 1; r >= 0; r--) {
			if (rankCounts[r] == rankCount) {
				if (lastr == -1) {
					lastr = r;
				} else {
					if (Math.abs(r - lastr) == 1) {
						lastr = r;
					} else {
						return false;
					}
				}
			}
		}

		if (lastr == -1) {
			return false;
		} else {
			return true;
		}
	}

}
