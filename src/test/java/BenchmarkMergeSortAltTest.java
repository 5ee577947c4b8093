/*
 * Tests the RandomAccessFile variant of the disk merge sort. Files are built from raw doubles in a
 * temporary folder, the split and merge passes are driven the way the benchmark drives them, and
 * the output files are read back whole and compared with what Arrays.sort gives.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.RandomAccessFile;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BenchmarkMergeSortAltTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private RandomAccessFile file(double... values) throws Exception {
        RandomAccessFile f = new RandomAccessFile(dir.newFile(), "rw");
        for (double v : values) {
            f.writeDouble(v);
        }
        return f;
    }

    private static double[] read(RandomAccessFile... files) throws Exception {
        double[] all = new double[0];
        for (RandomAccessFile f : files) {
            f.seek(0);
            // Each double takes 8 bytes, so the length shifted right by 3 is the count of values;
            // the array grows by that many and the new tail is filled from this file.
            int n = (int)(f.length() >> 3);
            all = Arrays.copyOf(all, all.length + n);
            for (int i=all.length-n; i<all.length; i++) {
                all[i] = f.readDouble();
            }
        }
        return all;
    }

    @Test
    public void splitAndMergeSortBucketsIntoOneRun() throws Exception {
        // These are the same 14 values the FileOfDouble test uses, so both variants sort five
        // sorted buckets, the last of them holding two values.
        double[] values = BenchmarkMergeSortTest.sortedBuckets();
        RandomAccessFile f1 = file(), f2 = file(), f3 = file(values), f4 = file(), out;
        long[] seg12 = new long[2], seg34 = new long[2];
        BenchmarkMergeSortAlt.initialSplit(f3, f1, f2, seg12);
        // Passes alternate between the two pairs until one output holds no run; the other output
        // then holds a single run with all 14 values in order.
        for (;;) {
            if (seg12[1] == 0L) { out = f1; break; }
            if (seg12[0] == 0L) { out = f2; break; }
            BenchmarkMergeSortAlt.mergeAndSplit(f1, f2, f3, f4, seg34);
            if (seg34[1] == 0L) { out = f3; break; }
            if (seg34[0] == 0L) { out = f4; break; }
            BenchmarkMergeSortAlt.mergeAndSplit(f3, f4, f1, f2, seg12);
        }
        double[] sorted = values.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, read(out), 0.0);
        assertTrue(BenchmarkMergeSortAlt.checkFile(out));
    }

    @Test
    public void mergeKeepsEveryRunLeftInInputTwo() throws Exception {
        RandomAccessFile to1 = file(), to2 = file();
        // Input 2 holds the runs 2 7 7 7, then 3 8, then 1, while input 1 holds a single run. The
        // merge must still carry input 2's later runs after input 1 is used up. The outputs are
        // sorted together because the test does not check which file takes each run.
        BenchmarkMergeSortAlt.mergeAndSplit(file(4, 5, 7), file(2, 7, 7, 7, 3, 8, 1), to1, to2, new long[2]);
        double[] got = read(to1, to2);
        Arrays.sort(got);
        assertArrayEquals(new double[] { 1, 2, 3, 4, 5, 7, 7, 7, 7, 8 }, got, 0.0);
    }
}
