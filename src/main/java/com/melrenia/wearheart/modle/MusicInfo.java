/*
 * Plain holder for one local track's text tags, duration and two Bitmap covers, filled through the
 * six-argument constructor or the setters.
 */
package com.melrenia.wearheart.modle;

import android.graphics.Bitmap;

/**
 * 本地音乐信息
 */
public class MusicInfo {

    String artist;
    String album;
    String title;
    /**
     * A boxed Long, so it may hold null; unboxing it to long in that case throws a
     * NullPointerException.
     */
    Long duration;
    Bitmap defaultCover;
    Bitmap bitmap;

    public MusicInfo() {
    }

    /**
     * Assigns each argument through its setter in the order given. b becomes bitmap, kept separate
     * from defaultCover.
     */
    public MusicInfo(String artist, String album, String title, Long duration, Bitmap defaultCover, Bitmap b) {

        this.setArtist(artist);
        this.setAlbum(album);
        this.setTitle(title);

        this.setDuration(duration);
        this.setDefaultCover(defaultCover);
        this.setBitmap(b);

    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getDefaultCover() {
        return defaultCover;
    }

    public Long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDefaultCover(Bitmap defaultCover) {
        this.defaultCover = defaultCover;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Appends both Bitmap fields by string concatenation, so an unset cover prints as null.
        return "Music{" +
                "artist='" + artist + '\'' +
                ", album='" + album + '\'' +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", defaultCover=" + defaultCover +
                ", bitmap=" + bitmap +
                '}';
    }
}
