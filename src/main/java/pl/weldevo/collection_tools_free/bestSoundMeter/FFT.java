package pl.weldevo.collection_tools_free.bestSoundMeter;

import edu.emory.mathcs.jtransforms.fft.DoubleFFT_1D;

/**
 * Forward discrete Fourier transform of complex samples.
 */
public class FFT {

    /**
     * Unscaled forward transform, X[k] = sum of x[n] * e^(-2*pi*i*k*n/N), so a sine of peak A
     * gives |X[k]| = A*N/2 at its bin. The input array is left unchanged.
     */
    public static Complex[] fft(Complex[] x) {
        int n = x.length;
        // JTransforms expects interleaved re, im pairs, 2n doubles for n samples.
        double[] a = new double[2 * n];
        for (int i = 0; i < n; i++) {
            a[2 * i] = x[i].re();
            a[2 * i + 1] = x[i].im();
        }

        // Works in place on the copy, which is why x is left unchanged.
        new DoubleFFT_1D(n).complexForward(a);

        Complex[] y = new Complex[n];
        for (int i = 0; i < n; i++)
            y[i] = new Complex(a[2 * i], a[2 * i + 1]);
        return y;
    }
}
