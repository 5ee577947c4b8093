/*
 * Runs the needle benchmark once and parses the number after "ratio = " in its result, which must
 * lie within 0.005 of 2/pi.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BenchmarkNeedleTest {

    @Test
    public void ratioTendsToTwoOverPi() {
        BenchmarkNeedle needle = new BenchmarkNeedle();
        needle.test();
        String result = needle.testResult();
        double ratio = Double.parseDouble(result.substring(result.indexOf("ratio = ") + 8));
        assertEquals(2 / Math.PI, ratio, 0.005);
    }
}
