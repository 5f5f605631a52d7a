/*
 * Checks the win rules on small hands: the pair must be a 2, 5 or 8, runs stay in one suit, a
 * wrong tile count never wins, and tinPai returns waits in ascending order.
 */
package taurus.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class HuPaiTest {
    @Test
    void isHu() {
        assertTrue(ChangShaSuanFaTest.isHu(List.of(101, 102, 103, 105, 105, 105, 208, 208)));
        assertFalse(ChangShaSuanFaTest.isHu(List.of(101, 102, 103, 303, 303)), "将只能是 2、5、8");
        assertFalse(ChangShaSuanFaTest.isHu(List.of(108, 109, 201, 202, 202)), "顺子不能跨花色");
        assertFalse(ChangShaSuanFaTest.isHu(List.of(101, 102, 103, 202)));
    }

    @Test
    void tinPai() {
        // 102 gives a 102 pair plus 103-105; 105 gives a 105 pair plus 102-104.
        assertEquals(List.of(102, 105), ChangShaSuanFaTest.tinPai(List.of(102, 103, 104, 105)));
        // Any finish of 103-106 would need a 3 or 6 pair, which is not an allowed eye.
        assertEquals(List.of(), ChangShaSuanFaTest.tinPai(List.of(103, 104, 105, 106)));
    }
}
