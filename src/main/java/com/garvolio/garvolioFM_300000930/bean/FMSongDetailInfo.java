/*
 * A plain holder of twelve string fields for one song, with a getter and a setter for each; even
 * duration and playCount are kept as text. It is sent across a binder by writeToParcel and rebuilt
 * by the CREATOR object.
 */
package com.garvolio.garvolioFM_300000930.bean;

import android.os.Parcel;
import android.os.Parcelable;

import fortest.package_.FMSongDetailInfoCreator;

/**
 * One song of a radio's play list. Travels across the service binder as a Parcel; the fields are
 * written in the order that FMSongDetailInfoCreator reads them.
 */
public class FMSongDetailInfo implements Parcelable {
	/**
	 * Parcelable requires a public static field named CREATOR; Android looks it up by that name
	 * when it unparcels the class.
	 */
	public static final Parcelable.Creator CREATOR = new FMSongDetailInfoCreator();

	private String songId;
	private String songName;
	private String singer;
	private String auditionUrl;
	private String lAuditionUrl;
	private String duration;
	private String albumId;
	private String singerId;
	private String albumName;
	private String publishTime;
	private String playCount;
	private String imageId;

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getAuditionUrl() {
		return auditionUrl;
	}

	public void setAuditionUrl(String auditionUrl) {
		this.auditionUrl = auditionUrl;
	}

	public String getLAuditionUrl() {
		return lAuditionUrl;
	}

	public void setLAuditionUrl(String lAuditionUrl) {
		this.lAuditionUrl = lAuditionUrl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getPlayCount() {
		return playCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel.writeString accepts null, so unset fields are written as null strings and read back
	 * as null; flags is not used.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(songId);
		parcel.writeString(songName);
		parcel.writeString(singer);
		parcel.writeString(auditionUrl);
		parcel.writeString(lAuditionUrl);
		parcel.writeString(duration);
		parcel.writeString(albumId);
		parcel.writeString(singerId);
	}
}
