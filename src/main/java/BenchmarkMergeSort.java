import java.io.File;

/**
 * Disk merge sort through FileOfDouble: natural ascending runs are spread over two files, then
 * merged pass by pass until one output holds a single run. get() returns -1 at the end of a file,
 * which ends a run as a drop does, so every stored value must be non-negative.
 */
public class BenchmarkMergeSort extends Benchmark {

    /** the sorted output checked out */
    protected boolean ok = false;

    // *** check if file is sorted
    protected static boolean checkFile(FileOfDouble f) {
        f.seek(0);
        double prev = f.get();
        for (double act = f.get(); act >= 0; act = f.get()) {
            if (act < prev) { return false; }
            prev = act;
        }
        return true;
    }

    // *** initial split
    protected static void initialSplit(FileOfDouble from, FileOfDouble to1, FileOfDouble to2, long[] seg) {
        // seg counts the runs written to to1 and to2. A run ends where a value is smaller than the
        // one before it, and the first run goes to to1.
        seg[0] = 0; seg[1] = 0; boolean one = true;
        to1.rewrite(); to2.rewrite(); from.seek(0);
        double prev = from.get();
        if (prev < 0) { return; }
        to1.put(prev); seg[0]++;
        for (double act = from.get(); act >= 0; act = from.get()) {
            if (act < prev) { seg[(one = !one) ? 0 : 1]++; }
            (one ? to1 : to2).put(act);
            prev = act;
        }
    }

    // *** merge and split
    protected static void mergeAndSplit(FileOfDouble from1, FileOfDouble from2, FileOfDouble to1, FileOfDouble to2, long[] seg) {
        // Each merged run takes the current run of both inputs, or of the one left, and the
        // outputs take turns, to1 first.
        seg[0] = 0; seg[1] = 0; boolean one = false;
        to1.rewrite(); to2.rewrite(); from1.seek(0); from2.seek(0);
        double act1 = from1.get();
        double act2 = from2.get();
        while (act1 >= 0 || act2 >= 0) {
            FileOfDouble to = (one = !one) ? to1 : to2;
            seg[one ? 0 : 1]++;
            // runN tells whether the current run of input N goes on.
            boolean run1 = act1 >= 0, run2 = act2 >= 0;
            while (run1 || run2) {
                // Equal heads are taken from input 2 first.
                if (run1 && (!run2 || act1 < act2)) {
                    to.put(act1);
                    double next = from1.get();
                    run1 = next >= act1;
                    act1 = next;
                } else {
                    to.put(act2);
                    double next = from2.get();
                    run2 = next >= act2;
                    act2 = next;
                }
            }
        }
    }

    // ***
    protected void test() {
        ok = false;
        System.out.print("init: random generator, bucket-sort\r");
        RandomJames rnd = new RandomJames();
        FileOfDouble f1 = new FileOfDouble("sort1.bin", true);
        FileOfDouble f2 = new FileOfDouble("sort2.bin", true);
        FileOfDouble f3 = new FileOfDouble("sort3.bin", true);
        FileOfDouble f4 = new FileOfDouble("sort4.bin", true);
        long[] seg12 = new long[2];
        long[] seg34 = new long[2];
        double[] bucket = new double[1024];
        // 8192 sorted buckets of 1024 doubles, 64 MiB.
        f3.rewrite();
        for (int i=0; i<8192; i++) {
            rnd.uniformNumbers(bucket);
            QuickSortDouble.sort(bucket, 0, 1024);
            for (int j=0; j<1024; j++) {
                f3.put(bucket[j]);
            }
        }
        // Passes alternate between pairs f1/f2 and f3/f4 until one output holds everything.
        initialSplit(f3,f1,f2, seg12);
        for (;;) {
            System.out.print(" "+seg12[0]+" "+seg12[1]+"                            \r");
            System.out.flush();
            if (seg12[1] == 0L) { ok = checkFile(f1); break; }
            if (seg12[0] == 0L) { ok = checkFile(f2); break; }
            mergeAndSplit(f1,f2,f3,f4, seg34);
            System.out.print(" "+seg34[0]+" "+seg34[1]+"                            \r");
            System.out.flush();
            if (seg34[1] == 0L) { ok = checkFile(f3); break; }
            if (seg34[0] == 0L) { ok = checkFile(f4); break; }
            mergeAndSplit(f3,f4,f1,f2, seg12);
        }
        f1.close(); f2.close(); f3.close(); f4.close();
        try {
            new File("sort1.bin").delete();
            new File("sort2.bin").delete();
            new File("sort3.bin").delete();
            new File("sort4.bin").delete();
        } catch (SecurityException e) {  }
    }

    // ***
    public String testResult() {
        return "Merge-sort on disk: " +
          (ok ? "OK" : "failed") + ", file size: 64 MB";
    }
}
