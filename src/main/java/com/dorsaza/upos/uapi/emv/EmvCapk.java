/*
 * Same shape as EmvAidPara: a single byte array that writeToParcel writes and CREATOR reads back
 * as a new array, with null staying null.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * EMV CA public key, carried as the raw TLV data the kernel loads.
 */
public class EmvCapk implements Parcelable {
    private byte[] data;

    public static final Creator<EmvCapk> CREATOR = new Creator<EmvCapk>() {
        @Override
        public EmvCapk createFromParcel(Parcel in) {
            EmvCapk para = new EmvCapk();
            para.data = in.createByteArray();
            return para;
        }

        @Override
        public EmvCapk[] newArray(int size) {
            return new EmvCapk[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Keeps the given reference without copying; later writes to that array change what gets
     * parcelled.
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
