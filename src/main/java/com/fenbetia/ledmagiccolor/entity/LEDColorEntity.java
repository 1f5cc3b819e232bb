/*
 * Plain holder for one custom mode. It is filled through setters after the no-argument
 * constructor, and the whole object, its colour list included, is written as one serialized value.
 */
package com.fenbetia.ledmagiccolor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A saved custom mode: its name, mode, speed, save time and 16 colour cells. LEDDbBiz stores it
 * as a Java-serialized blob.
 */
public class LEDColorEntity implements Serializable {

	/**
	 * A fixed version lets blobs written earlier be read back after compatible changes. Removing
	 * or retyping a field can still make stored modes unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private int mode;
	private int speed;
	private String saveTime;
	/**
	 * Every element must be serializable for the blob to be written; LedColor is.
	 */
	private List<LedColor> list;

	public LEDColorEntity() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	public List<LedColor> getList() {
		return list;
	}

	public void setList(List<LedColor> list) {
		this.list = list;
	}
}
