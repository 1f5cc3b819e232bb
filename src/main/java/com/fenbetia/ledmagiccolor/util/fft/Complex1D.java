/*
 * Pairs two public double arrays, x and y, which stay null until a caller assigns them.
 */
package com.fenbetia.ledmagiccolor.util.fft;

public class Complex1D
{
  public double[] x;
  public double[] y;
}
