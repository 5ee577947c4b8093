// *** Buffon's needle simulation
public class BenchmarkNeedle extends Benchmark {

    protected static final int NEEDLE_MAX = 100000000;

    protected int hit = 0;

    public int testNumber() {
        return 5;
    }

    protected void test() {
        RandomJames rnd = new RandomJames();
        hit = 0;
        // The test i++<NEEDLE_MAX runs the body exactly NEEDLE_MAX times.
        for (int i=0; i++<NEEDLE_MAX; ) {
            // A needle centred at y spans y±sin(angle), and it counts as a hit when it reaches the
            // line at 0 or at 2.
            double y = 2*rnd.uniformNumber();
            double angle = Math.PI * rnd.uniformNumber();
            double height = Math.sin(angle);
            if (y+height >= 2.0 || y-height < 0.0) {
                hit++;
            }
        }
    }

    public String testResult() {
        return "Needle simulation: N = 100M, ratio = " + ((double)hit/NEEDLE_MAX);
    }
}
