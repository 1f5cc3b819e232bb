/*
 * Lists every audio item the media store flags as music, sorted by title, as Music objects. When
 * nothing matches, or the query gives back no cursor, the result is an empty list rather than
 * null.
 */
package com.fenbetia.ledmagiccolor.bll;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenbetia.ledmagiccolor.entity.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's music from MediaStore.Audio.
 */
public class GetMusicFromSdcard {

	public List<Music> scanAllAudioFiles(Context context) {
		List<Music> list = new ArrayList<Music>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
				MediaStore.Audio.Media.TITLE);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column indices follow the projection order: 0 is the title, 1 the artist, 2 the
				// duration read as a long, and 3 the file path.
				list.add(new Music(cursor.getString(0), cursor.getString(1), cursor.getLong(2),
						cursor.getString(3)));
			}
			cursor.close();
		}
		return list;
	}
}
