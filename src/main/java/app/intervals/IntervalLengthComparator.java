/*
 * Orders two-element int arrays by span, end minus start, so a sort puts wider intervals first.
 */
package app.intervals;

import java.util.Comparator;

public class IntervalLengthComparator implements Comparator<int[]> {

    public IntervalLengthComparator(IntervalOwner owner) {}

    // Longest interval first.
    @Override
    public int compare(int[] interval1, int[] interval2) {
        // Example: comparing [0,5] with [2,4] gives 2 - 5 = -3, so [0,5] sorts first.
        return (interval2[1] - interval2[0]) - (interval1[1] - interval1[0]);
    }
}
