/*
 * Tests a tile list for a win by counting tiles into an array indexed by tile code, trying each
 * 2/5/8 pair as the eye, then recursively splitting the rest into triplets and runs. tinPai
 * repeats that test for each of the 27 tiles added to a hand. HuNanChangSha writes the static
 * fields after each discard or claim, and tests read them.
 */
package taurus.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 长沙麻将胡牌算法: 所有牌三张一组 (刻子, 或同花色顺子), 再加一对 2、5、8 做将.
 * 牌是 花色*100+点数: 101-109 万, 201-209 条, 301-309 筒.
 */
public class ChangShaSuanFaTest {
    // 上次出牌后是否听牌, 听哪些牌; 是否吃了, 碰了
    public static boolean isTin = false;
    public static boolean isChi = false;
    public static boolean isPeng = false;
    public static List<Integer> tinCards = new ArrayList<>();

    public static boolean isHu(List<Integer> cards) {
        // Only 3n+2 tiles can form n sets plus one pair.
        if (cards.size() % 3 != 2) {
            return false;
        }
        // The index is the tile code itself, so a code of 400 or more throws
        // ArrayIndexOutOfBoundsException.
        int[] count = new int[400];
        for (int card : cards) {
            count[card]++;
        }
        for (int card = 101; card < 400; card++) {
            int dian = card % 100;
            if ((dian == 2 || dian == 5 || dian == 8) && count[card] >= 2) {
                count[card] -= 2;//将
                boolean hu = sanZhangYiZu(count);
                // The pair is restored before the next candidate, so every attempt starts from the
                // same counts.
                count[card] += 2;
                if (hu) {
                    return true;
                }
            }
        }
        return false;
    }

    // 剩下的牌能否都三张一组: 最小的那张要么做刻子, 要么做顺子的头
    private static boolean sanZhangYiZu(int[] count) {
        int card = 101;
        while (card < 400 && count[card] == 0) {
            card++;
        }
        if (card == 400) {
            return true;
        }
        // Trying only the smallest tile is enough: with nothing smaller left, it must sit in a
        // triplet or start a run.
        if (count[card] >= 3) {
            count[card] -= 3;
            boolean ok = sanZhangYiZu(count);
            count[card] += 3;
            if (ok) {
                return true;
            }
        }
        // A point of at most 7 keeps card + 2 inside the suit, so 108, 109, 201 is never a run.
        if (card % 100 <= 7 && count[card + 1] > 0 && count[card + 2] > 0) {
            count[card]--;
            count[card + 1]--;
            count[card + 2]--;
            boolean ok = sanZhangYiZu(count);
            count[card]++;
            count[card + 1]++;
            count[card + 2]++;
            // Returns whatever the run gives, since both choices for this tile are then used up.
            return ok;
        }
        return false;
    }

    // 手牌 (3n+1 张) 听哪些牌
    public static List<Integer> tinPai(List<Integer> hand) {
        List<Integer> tin = new ArrayList<>();
        // Tries suit by suit and point by point, so the waits come out sorted; 102, 103, 104, 105
        // gives [102, 105]. A hand that is not 3n+1 tiles gives an empty list.
        for (int huaSe = 100; huaSe <= 300; huaSe += 100) {
            for (int card = huaSe + 1; card <= huaSe + 9; card++) {
                List<Integer> cards = new ArrayList<>(hand);
                cards.add(card);
                if (isHu(cards)) {
                    tin.add(card);
                }
            }
        }
        return tin;
    }
}
