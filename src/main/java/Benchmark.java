/**
 * Base of the benchmarks, and the program's start: runs each benchmark and prints its result with
 * the mean time of one run.
 */
public abstract class Benchmark {

    // *** one run of the benchmark
    protected abstract void test();

    // *** result of the last run
    public abstract String testResult();

    // *** how many times test() is run in a row
    public int testNumber() {
        return 1;
    }

    // ***
    public static void main(String[] args) {
        Benchmark[] benchmarks = {
            new BenchmarkNeedle(), new BenchmarkMergeSort(), new BenchmarkMergeSortAlt()
        };
        for (Benchmark b : benchmarks) {
            int n = b.testNumber();
            long start = System.nanoTime();
            for (int i=0; i<n; i++) {
                b.test();
            }
            double seconds = (System.nanoTime()-start)/1e9/n;
            // The line begins with the result, so it overwrites the progress lines ending in \r.
            System.out.println(b.testResult() + ", time: " + String.format("%.3f", seconds) + " s");
        }
    }
}
