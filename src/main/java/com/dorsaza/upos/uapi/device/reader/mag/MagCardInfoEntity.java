/*
 * Carries the three track strings and their check codes between processes as a Parcelable.
 * writeToParcel and CREATOR must use the same field order, with each track followed by its code
 * for tracks 1, 2 and 3, because the parcel holds no field names.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tracks 1 to 3 of a swiped card with their check results: 0 passed, 1 failed, 2 not checked.
 */
public class MagCardInfoEntity implements Parcelable {
	/**
	 * Fields start as null and 0 until they are set or read from a parcel.
	 */
	private String tk1;
	private int tk1ValidResult;
	private String tk2;
	private int tk2ValidResult;
	private String tk3;
	private int tk3ValidResult;

	/**
	 * Rebuilds an entity by reading six values in the order writeToParcel wrote them; a missing or
	 * swapped read shifts every later field.
	 */
	public static final Creator<MagCardInfoEntity> CREATOR = new Creator<MagCardInfoEntity>() {
		@Override
		public MagCardInfoEntity createFromParcel(Parcel in) {
			MagCardInfoEntity entity = new MagCardInfoEntity();
			entity.tk1 = in.readString();
			entity.tk1ValidResult = in.readInt();
			entity.tk2 = in.readString();
			entity.tk2ValidResult = in.readInt();
			entity.tk3 = in.readString();
			entity.tk3ValidResult = in.readInt();
			return entity;
		}

		@Override
		public MagCardInfoEntity[] newArray(int size) {
			return new MagCardInfoEntity[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Track strings may be null; readString on the other side gives null back.
		dest.writeString(tk1);
		dest.writeInt(tk1ValidResult);
		dest.writeString(tk2);
		dest.writeInt(tk2ValidResult);
		dest.writeString(tk3);
		dest.writeInt(tk3ValidResult);
	}

	@Override
	public int describeContents() {
		// Zero because the entity holds no file descriptors.
		return 0;
	}

	public String getTk1() {
		return tk1;
	}

	public void setTk1(String tk1) {
		this.tk1 = tk1;
	}

	public int getTk1ValidResult() {
		return tk1ValidResult;
	}

	public void setTk1ValidResult(int tk1ValidResult) {
		this.tk1ValidResult = tk1ValidResult;
	}

	public String getTk2() {
		return tk2;
	}

	public void setTk2(String tk2) {
		this.tk2 = tk2;
	}

	public int getTk2ValidResult() {
		return tk2ValidResult;
	}

	public void setTk2ValidResult(int tk2ValidResult) {
		this.tk2ValidResult = tk2ValidResult;
	}

	public String getTk3() {
		return tk3;
	}

	public void setTk3(String tk3) {
		this.tk3 = tk3;
	}

	public int getTk3ValidResult() {
		return tk3ValidResult;
	}

	public void setTk3ValidResult(int tk3ValidResult) {
		this.tk3ValidResult = tk3ValidResult;
	}
}
