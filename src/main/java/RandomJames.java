/**
 * Uniform random generator of F. James's review of random number generators: Marsaglia and
 * Zaman's RANMAR, a lagged Fibonacci sequence (lags 97 and 33) combined with an arithmetic one.
 * Numbers are multiples of 2^-24 in [0,1).
 */
public class RandomJames {

    /** lagged Fibonacci table */
    protected double[] u = new double[97];
    /** arithmetic sequence: value, decrement and modulus */
    protected double c, cd, cm;
    /** table indices of the two lags */
    protected int i97, j97;

    // *** seeded with James's default seeds 1802 and 9373
    public RandomJames() {
        int ij = 1802, kl = 9373;
        int i = (ij/177)%177 + 2;
        int j = ij%177 + 2;
        int k = (kl/169)%178 + 1;
        int l = kl%169;
        // Each table entry takes 24 bits, one from each step of a 3-lag multiplicative
        // generator mod 179 combined with a linear congruential one mod 169.
        for (int ii=0; ii<97; ii++) {
            double s = 0.0, t = 0.5;
            for (int jj=0; jj<24; jj++) {
                int m = (((i*j)%179)*k)%179;
                i = j; j = k; k = m;
                l = (53*l+1)%169;
                if ((l*m)%64 >= 32) { s += t; }
                t *= 0.5;
            }
            u[ii] = s;
        }
        c = 362436.0/16777216.0;
        cd = 7654321.0/16777216.0;
        cm = 16777213.0/16777216.0;
        i97 = 96;
        j97 = 32;
    }

    // *** next number in [0,1)
    public double uniformNumber() {
        double uni = u[i97] - u[j97];
        if (uni < 0.0) { uni += 1.0; }
        u[i97] = uni;
        if (--i97 < 0) { i97 = 96; }
        if (--j97 < 0) { j97 = 96; }
        c -= cd;
        if (c < 0.0) { c += cm; }
        uni -= c;
        if (uni < 0.0) { uni += 1.0; }
        return uni;
    }

    // *** fill the whole array with the next numbers
    public void uniformNumbers(double[] a) {
        for (int i=0; i<a.length; i++) {
            a[i] = uniformNumber();
        }
    }
}
