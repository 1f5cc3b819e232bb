/*
 * Wraps one mutable ARGB int so a custom mode's colour cells serialize together with
 * LEDColorEntity.
 */
package com.fenbetia.ledmagiccolor.entity;

import java.io.Serializable;

/**
 * One colour cell of a custom mode, as an ARGB int. 0 marks an empty cell.
 */
public class LedColor implements Serializable {

	private static final long serialVersionUID = 1L;

	private int color;

	public LedColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
