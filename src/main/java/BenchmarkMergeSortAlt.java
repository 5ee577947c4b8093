/*
 * Sorts 64 MB of doubles on disk with a natural merge sort over four RandomAccessFiles, then
 * checks the result. test fills sort3.bin with 8192 buckets of 1024 random values, each sorted in
 * memory. initialSplit deals the ascending runs of sort3.bin alternately to sort1.bin and
 * sort2.bin. mergeAndSplit then merges pairs of runs from one file pair into the other pair, back
 * and forth, refilling a two-element array with the run count of each output. Sorting stops when
 * one output receives no run, and checkFile then checks the other output before all four files are
 * deleted.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BenchmarkMergeSortAlt extends BenchmarkMergeSort {

    // *** check if file is sorted
    protected static boolean checkFile(RandomAccessFile f) {
        try {
            f.seek(0);
            // Divides the byte length by 8 to count whole doubles, so a file holding 0 or 1 value
            // counts as sorted.
            long len = f.length()>>3;
            if (len < 2) { return true; }
            double prev;
            double act = f.readDouble();
            long i = 1;
            // Reads the remaining len-1 values and compares each with the one before it; equal
            // neighbours pass, and a read error counts as unsorted.
            do {
                prev = act;
                act = f.readDouble();
                if (act < prev) { return false; }
            } while (++i < len);
            return true;
        } catch (IOException e) { return false; }
    }

    // *** initial split
    protected static void initialSplit(RandomAccessFile from, RandomAccessFile to1, RandomAccessFile to2, long[] seg) {
        // seg[0] and seg[1] count the runs written to to1 and to2, and one selects the current
        // output.
        seg[0] = 0; seg[1] = 0; boolean one = true;
        double act;
        try {
            // Both outputs are truncated first, so no data from an earlier pass remains after the
            // new end.
            to1.seek(0); to1.setLength(0); to2.seek(0); to2.setLength(0); from.seek(0);
            // The first value opens run one on to1; an empty input leaves both counts at 0.
            act = from.readDouble(); to1.writeDouble(act); seg[0]++;
        } catch (IOException e) { return; }
        // The loop ends only when a read throws, which at end of file is the normal exit.
        for (;;) {
            double prev = act;
            try {
                act = from.readDouble();
                // A drop starts a new run, so the output switches and the new target's count
                // rises; e.g. 0.2 0.7 0.1 0.5 0.3 puts [0.2 0.7] on to1, [0.1 0.5] on to2 and
                // [0.3] on to1, giving seg = {2,1}.
                if (act < prev) { seg[(one = !one) ? 0 : 1]++; }
                if (one) { to1.writeDouble(act); } else { to2.writeDouble(act); }
            } catch (IOException e) { return; }
        }
    }

    // *** merge and split
    protected static void mergeAndSplit(RandomAccessFile from1, RandomAccessFile from2, RandomAccessFile to1, RandomAccessFile to2, long[] seg) {

        // prev1 and prev2 are the next values to write from each input, and act1 and act2 the
        // values after them; -1 in act marks the end of that input, so data values must be
        // nonnegative.
        double prev1, prev2, act1, act2;
        boolean one;
        seg[0] = 0; seg[1] = 0; one = true;

        try {
            to1.seek(0); to1.setLength(0); to2.seek(0); to2.setLength(0);
            from1.seek(0); from2.seek(0);
            // Each input must supply two values; if any of these reads fails, the method returns
            // with both counts at 0.
            prev1 = from1.readDouble(); act1 = from1.readDouble();
            prev2 = from2.readDouble(); act2 = from2.readDouble();
            seg[0]++;
        } catch (IOException e) { return; }

        MAIN_LOOP: for (;;) {
            // Writes the smaller head, and on a tie the head of input 2 goes first.
            if (prev1 < prev2) {
                // feed 1 < 2
                try {
                    if (one) { to1.writeDouble(prev1); } else { to2.writeDouble(prev1); }
                } catch (IOException e) { return; }
                // prev1 > act1 means the run of input 1 has just ended (the -1 end marker also
                // counts as a drop), so the rest of the current run of input 2 is copied to finish
                // the merged run.
                if (prev1 > act1) {
                    // feed 2 >= 1
                    do {
                        try {
                            if (one) { to1.writeDouble(prev2); } else { to2.writeDouble(prev2); }
                        } catch (IOException e) { return; }
                        // When input 2's run also ends, the merged run is done: if either input is
                        // exhausted the leftovers go to the tail loops, otherwise the output
                        // switches and both heads move to their next runs.
                        if (act2 < prev2) {
                            // change output
                            if (act1<0 || act2<0) { break MAIN_LOOP; }
                            seg[(one=!one) ? 0 : 1]++;
                            prev2 = act2;
                            try { act2 = from2.readDouble(); } catch (IOException e) { act2 = -1; }
                            break;
                        }
                        prev2 = act2;
                        try { act2 = from2.readDouble(); } catch (IOException e) { act2 = -1; }
                    } while(true);
                }
                // Advances input 1, which either continues its run or, after a drain, starts its
                // next run.
                prev1 = act1;
                try { act1 = from1.readDouble(); } catch (IOException e) { act1 = -1; }
            } else {
                // feed 2 <= 1
                try {
                    if (one) { to1.writeDouble(prev2); } else { to2.writeDouble(prev2); }
                } catch (IOException e) { return; }
                // Mirrors the branch above with the roles of the two inputs swapped.
                if (prev2 > act2) {
                    // feed 1 > 2
                    do {
                        try {
                            if (one) { to1.writeDouble(prev1); } else { to2.writeDouble(prev1); }
                        } catch (IOException e) { return; }
                        if (act1 < prev1) {
                            // change output
                            if (act1<0 || act2<0) { break MAIN_LOOP; }
                            seg[(one=!one) ? 0 : 1]++;
                            prev1 = act1;
                            try { act1 = from1.readDouble(); } catch (IOException e) { act1 = -1; }
                            break;
                        }
                        prev1 = act1;
                        try { act1 = from1.readDouble(); } catch (IOException e) { act1 = -1; }
                    } while(true);
                }
                prev2 = act2;
                try { act2 = from2.readDouble(); } catch (IOException e) { act2 = -1; }
            }
        }

        // waste rest of first file
        while (act1 >= 0) {
            // Copies each remaining run of input 1 whole, starting at act1, to the output with
            // fewer runs; to1 is chosen only when it holds strictly fewer.
            one = seg[0] < seg[1];
            try {
                if (one) {
                    seg[0]++;
                    to1.writeDouble(act1);
                } else {
                    seg[1]++;
                    to2.writeDouble(act1);
                }
            } catch (IOException e) { return; }
            REST1: for (;;) {
                prev1 = act1;
                try { act1 = from1.readDouble(); } catch (IOException e) { act1 = -1; }
                // A drop, including the -1 end marker, ends the run and goes back to choose an
                // output for the next run.
                if (prev1 > act1) { break REST1; }
                try {
                    if (one) { to1.writeDouble(act1); } else { to2.writeDouble(act1); }
                } catch (IOException e) { return; }
            }
        }

        // waste rest of second file
        while (act2 >= 0) {
            // Each leftover run of input 2 goes to the output with fewer runs, and ties go to to2.
            one = seg[0] < seg[1];
            try {
                if (one) {
                    seg[0]++;
                    to1.writeDouble(act2);
                } else {
                    seg[1]++;
                    to2.writeDouble(act2);
                }
            } catch (IOException e) { return; }
            REST2: for (;;) {
                prev2 = act2;
                try { act2 = from2.readDouble(); } catch (IOException e) { act2 = -1; }
                if (prev2 > act2) { break REST2; }
                try {
                    if (one) { to1.writeDouble(act2); } else { to2.writeDouble(act2); }
                } catch (IOException e) { return; }
            }
        }
    }

    // ***
    protected void test() {
        // ok stays false if a file fails to open or write, and the files already open are closed.
        ok = false;
        System.out.print("init: random generator, bucket-sort\r");
        RandomJames rnd = new RandomJames();
        // Only the first three files can already be open when an open fails, so only they need a
        // null start for the cleanup.
        RandomAccessFile f1 = null, f2 = null, f3 = null, f4;
        try {
            f1 = new RandomAccessFile("sort1.bin","rw");
            f2 = new RandomAccessFile("sort2.bin","rw");
            f3 = new RandomAccessFile("sort3.bin","rw");
            f4 = new RandomAccessFile("sort4.bin","rw");
        } catch (FileNotFoundException e) {
            try {
                if (f1 != null) { f1.close(); }
                if (f2 != null) { f2.close(); }
                if (f3 != null) { f3.close(); }
            } catch (IOException e2) {  }
            return;
        }
        long[] seg12 = new long[2];
        long[] seg34 = new long[2];
        double[] bucket = new double[1024];
        // The 8192 sorted buckets make sort3.bin start as up to 8192 ascending runs of 8192*1024*8
        // bytes = 64 MB in total.
        for (int i=0; i<8192; i++) {
            rnd.uniformNumbers(bucket);
            QuickSortDouble.sort(bucket, 0, 1024);
            try {
                for (int j=0; j<1024; j++) {
                    f3.writeDouble(bucket[j]);
                }
            } catch (IOException e) {
                try { f1.close(); f2.close(); f3.close(); f4.close(); } catch (IOException e2) {  }
                return;
            }
        }
        initialSplit(f3,f1,f2, seg12);
        // Passes alternate direction, f1/f2 into f3/f4 and back, and each merge about halves the
        // total run count; if no adjacent buckets happen to join, 8192 runs become 1 after 13
        // merges.
        for (;;) {
            System.out.print(" "+seg12[0]+" "+seg12[1]+"                            \r");
            System.out.flush();
            // An output with no run means the sort is over, and checkFile on the other output sets
            // ok.
            if (seg12[1] == 0L) { ok = checkFile(f1); break; }
            if (seg12[0] == 0L) { ok = checkFile(f2); break; }
            mergeAndSplit(f1,f2,f3,f4, seg34);
            System.out.print(" "+seg34[0]+" "+seg34[1]+"                            \r");
            System.out.flush();
            if (seg34[1] == 0L) { ok = checkFile(f3); break; }
            if (seg34[0] == 0L) { ok = checkFile(f4); break; }
            mergeAndSplit(f3,f4,f1,f2, seg12);
        }
        // The files are closed before they are deleted, and failures in either step are ignored.
        try { f1.close(); f2.close(); f3.close(); f4.close(); } catch (IOException e) {  }
        try {
            new File("sort1.bin").delete();
            new File("sort2.bin").delete();
            new File("sort3.bin").delete();
            new File("sort4.bin").delete();
        } catch (SecurityException e) {  }
    }

    // ***
    public String testResult() {
        return "Merge-sort on disk (alt): " +
          (ok ? "OK" : "failed") + ", file size: 64 MB";
    }
}
