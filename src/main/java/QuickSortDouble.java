import java.util.Arrays;

/**
 * Sorts a range of doubles ascending, handed on to java.util.Arrays.sort, a quicksort for double.
 */
public class QuickSortDouble {

    // *** sort a[from..to), to exclusive
    static void sort(double[] a, int from, int to) {
        Arrays.sort(a, from, to);
    }
}
