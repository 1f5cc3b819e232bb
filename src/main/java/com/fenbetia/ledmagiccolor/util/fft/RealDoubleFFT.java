/*
 * Thin wrapper over the JTransforms real FFT. ft overwrites x with the spectrum, so a caller who
 * still needs the samples must pass a copy.
 */
package com.fenbetia.ledmagiccolor.util.fft;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * Real forward FFT of n samples, in place.
 */
public class RealDoubleFFT {

	private DoubleFFT_1D fft;

	public RealDoubleFFT(int n) {
		fft = new DoubleFFT_1D(n);
	}

	public void ft(double[] x) {
		fft.realForward(x);
	}
}
