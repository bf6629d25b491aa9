/*
 * Holds one byte array and moves it across processes as a Parcelable. writeToParcel and CREATOR
 * write and read only that array, so a null array round-trips as null.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * EMV application (AID) parameters, carried as the raw TLV data the kernel loads.
 */
public class EmvAidPara implements Parcelable {
    private byte[] data;

    public static final Creator<EmvAidPara> CREATOR = new Creator<EmvAidPara>() {
        @Override
        public EmvAidPara createFromParcel(Parcel in) {
            EmvAidPara para = new EmvAidPara();
            para.data = in.createByteArray();
            return para;
        }

        @Override
        public EmvAidPara[] newArray(int size) {
            return new EmvAidPara[size];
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

    /**
     * Returns the stored array itself, so changes made by the caller are seen by this object.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
