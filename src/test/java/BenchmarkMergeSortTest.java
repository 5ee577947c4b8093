/*
 * Tests the FileOfDouble merge sort: checkFile on a sorted file and on an unsorted one, and a full
 * run of the split and merge passes over a small file of sorted buckets in a temporary folder,
 * read back value by value.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BenchmarkMergeSortTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Each helper file is writable and is left positioned after its values, so callers seek before
     * reading, as initialSplit and checkFile do.
     */
    private FileOfDouble file(double... values) throws Exception {
        FileOfDouble f = new FileOfDouble(dir.newFile().getPath(), true);
        for (double v : values) {
            f.put(v);
        }
        return f;
    }

    /** a few buckets of three values, each sorted, as test() writes its source */
    static double[] sortedBuckets() {
        // All values are non-negative, 0.0 included, because get() returns -1 at the end of a file
        // and a negative value would be taken for that end.
        double[] values = { 0.9, 0.1, 0.5, 0.3, 0.3, 0.8, 0.2, 0.7, 0.05, 0.6, 0.4, 0.95, 0.0, 0.35 };
        // Sorting each slice of three, with Math.min cutting the last slice to two, gives five
        // runs: 0.1 0.5 0.9, 0.3 0.3 0.8, 0.05 0.2 0.7, 0.4 0.6 0.95, 0.0 0.35. Each run starts
        // with a drop, so initialSplit counts 3 runs for f1 and 2 for f2.
        for (int from=0; from<values.length; from+=3) {
            QuickSortDouble.sort(values, from, Math.min(from + 3, values.length));
        }
        return values;
    }

    @Test
    public void splitAndMergeSortBucketsIntoOneRun() throws Exception {
        double[] values = sortedBuckets();
        FileOfDouble f1 = file(), f2 = file(), f3 = file(values), f4 = file(), out;
        long[] seg12 = new long[2], seg34 = new long[2];
        BenchmarkMergeSort.initialSplit(f3, f1, f2, seg12);
        for (;;) {
            if (seg12[1] == 0L) { out = f1; break; }
            if (seg12[0] == 0L) { out = f2; break; }
            BenchmarkMergeSort.mergeAndSplit(f1, f2, f3, f4, seg34);
            if (seg34[1] == 0L) { out = f3; break; }
            if (seg34[0] == 0L) { out = f4; break; }
            BenchmarkMergeSort.mergeAndSplit(f3, f4, f1, f2, seg12);
        }
        double[] sorted = values.clone();
        Arrays.sort(sorted);
        out.seek(0);
        double[] got = new double[values.length];
        for (int i=0; i<got.length; i++) {
            got[i] = out.get();
        }
        assertArrayEquals(sorted, got, 0.0);
        // After the 14 values the file must end, which shows as get() returning -1.
        assertEquals(-1.0, out.get(), 0.0);
    }

    @Test
    public void checkFileTellsUnsortedFromSorted() throws Exception {
        // The repeated 0.2 still counts as sorted, since only a smaller value fails; in the second
        // file 0.3 followed by 0.2 fails.
        assertTrue(BenchmarkMergeSort.checkFile(file(0.1, 0.2, 0.2, 0.9)));
        assertFalse(BenchmarkMergeSort.checkFile(file(0.1, 0.3, 0.2, 0.9)));
    }
}
