/*
 * Checks RandomJames against fixed check values: after 20000 numbers, the next six, scaled by 4096
 * * 4096 into whole numbers, must match exactly.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RandomJamesTest {

    @Test
    public void defaultSeedsGiveJamesCheckValues() {
        RandomJames rnd = new RandomJames();
        rnd.uniformNumbers(new double[20000]);
        double[] expected = { 6533892, 14220222, 7275067, 6172232, 8354498, 10633180 };
        for (double e : expected) {
            assertEquals(e, rnd.uniformNumber() * 4096 * 4096, 0.0);
        }
    }
}
