/*
 * Immutable complex value whose parts are read through package-private accessors, so only classes
 * in this package, such as FFT, can unpack it.
 */
package pl.weldevo.collection_tools_free.bestSoundMeter;

/**
 * A complex number, re + i*im.
 */
public class Complex {
    private final double re;
    private final double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    /**
     * Modulus, sqrt(re^2 + im^2).
     */
    public double abs() {
        return Math.hypot(re, im);
    }

    double re() {
        return re;
    }

    double im() {
        return im;
    }
}
