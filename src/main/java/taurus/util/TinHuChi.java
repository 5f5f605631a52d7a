/*
 * Ranks discards by live winning tiles. chuHouTing counts them for one discard, zuiHaoChuPai tries
 * it on each distinct tile, and bijiao scores the best discard of a post-claim hand against a
 * threshold.
 */
package taurus.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * 听牌还剩几张活牌 (每种四张, 减去手里的和桌上见过的), 出哪张听得最多, 吃碰后是否比上次听得多.
 */
public class TinHuChi {
    // 最近一次出牌后听的活牌张数 (同一进程的机器人共用, 只作记录; 吃碰比较用各机器人自己的)
    public static int lastTingCount = 0;
    // 最近一次比较: 吃碰后听的活牌比上次多
    public static boolean isMoreThanLast = false;

    // 手牌 (3n+2 张) 出掉 card 后听的活牌张数, 不听牌是 -1
    public static int chuHouTing(List<Integer> hand, int card, List<Integer> seen) {
        List<Integer> rest = new ArrayList<>(hand);
        // Removes one copy. A card not in the hand leaves 3n+2 tiles, so tinPai finds nothing and
        // the result is -1.
        rest.remove(Integer.valueOf(card));
        List<Integer> tin = ChangShaSuanFaTest.tinPai(rest);
        if (tin.isEmpty()) {
            return -1;
        }
        int count = 0;
        for (int t : tin) {
            // A wait with all four copies already seen adds 0, so a ting can score 0, which still
            // beats -1 in zuiHaoChuPai.
            count += 4 - Collections.frequency(rest, t) - Collections.frequency(seen, t);
        }
        return count;
    }

    // 出哪张后听的活牌最多; 出哪张都不听就是 0
    public static int zuiHaoChuPai(List<Integer> hand, List<Integer> seen) {
        int best = 0;
        // Starting at -1, the no-ting result, means a card without a ting never becomes best, and
        // 0 is returned when nothing tings.
        int bestCount = -1;
        for (int card : new TreeSet<>(hand)) {
            int count = chuHouTing(hand, card, seen);
            if (count > bestCount) {
                best = card;
                bestCount = count;
            }
        }
        return best;
    }

    // 吃碰后的手牌再出最好的一张, 听的活牌是否比这个机器人上次出牌后 (lastTingCount) 多
    public static boolean bijiao(List<Integer> hand, List<Integer> seen, int lastTingCount) {
        // When no discard tings, zuiHaoChuPai gives 0 and chuHouTing(hand, 0) gives -1, so the
        // result is false for any lastTingCount of -1 or more.
        isMoreThanLast = chuHouTing(hand, zuiHaoChuPai(hand, seen), seen) > lastTingCount;
        return isMoreThanLast;
    }
}
