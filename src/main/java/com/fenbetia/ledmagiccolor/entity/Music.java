/*
 * Immutable record filled from one media-store row by GetMusicFromSdcard. It has no setters, so a
 * changed song needs a new object.
 */
package com.fenbetia.ledmagiccolor.entity;

/**
 * One song on the phone: title, artist, duration in ms and file path.
 */
public class Music {

	private String name;
	private String artist;
	private long duation;
	private String path;

	public Music(String name, String artist, long duation, String path) {
		this.name = name;
		this.artist = artist;
		this.duation = duation;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public long getDuation() {
		return duation;
	}

	public String getPath() {
		return path;
	}
}
