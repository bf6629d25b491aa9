/*
 * Carries one card command and its response across the Android binder as a Parcelable. The caller
 * sets the command bytes and data, the service side fills the response fields, and each side
 * rebuilds the object from the parcel. Every field has a plain getter and setter with no checks,
 * so lc and le are not tied to the actual array lengths.
 */
package com.dorsaza.upos.uapi.card.cpu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * APDU command sent to a CPU card; the service fills dataOut, dataOutLen, swa and swb.
 */
public class APDUCmd implements Parcelable {
    private byte cla;
    private byte ins;
    private byte p1;
    private byte p2;
    private int lc;
    private byte[] dataIn;
    private int le;
    private byte[] dataOut;
    private int dataOutLen;
    private byte swa;
    private byte swb;

    /**
     * CREATOR is the static field Android looks up to rebuild instances; it fills a new empty
     * object through readFromParcel.
     */
    public static final Creator<APDUCmd> CREATOR = new Creator<APDUCmd>() {
        @Override
        public APDUCmd createFromParcel(Parcel in) {
            APDUCmd cmd = new APDUCmd();
            cmd.readFromParcel(in);
            return cmd;
        }

        @Override
        public APDUCmd[] newArray(int size) {
            return new APDUCmd[size];
        }
    };

    public APDUCmd() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        cla = in.readByte();
        ins = in.readByte();
        p1 = in.readByte();
        p2 = in.readByte();
        lc = in.readInt();
        // createByteArray pairs with writeByteArray and returns null when a null array was
        // written, so an unset dataIn or dataOut comes back as null.
        dataIn = in.createByteArray();
        le = in.readInt();
        dataOut = in.createByteArray();
        dataOutLen = in.readInt();
        swa = in.readByte();
        swb = in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read in readFromParcel at the same position;
        // otherwise every later value is read wrongly.
        dest.writeByte(cla);
        dest.writeByte(ins);
        dest.writeByte(p1);
        dest.writeByte(p2);
        dest.writeInt(lc);
        dest.writeByteArray(dataIn);
        dest.writeInt(le);
        dest.writeByteArray(dataOut);
        dest.writeInt(dataOutLen);
        dest.writeByte(swa);
        dest.writeByte(swb);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so this returns 0.
        return 0;
    }

    public byte getCla() {
        return cla;
    }

    public void setCla(byte cla) {
        this.cla = cla;
    }

    public byte getIns() {
        return ins;
    }

    public void setIns(byte ins) {
        this.ins = ins;
    }

    public byte getP1() {
        return p1;
    }

    public void setP1(byte p1) {
        this.p1 = p1;
    }

    public byte getP2() {
        return p2;
    }

    public void setP2(byte p2) {
        this.p2 = p2;
    }

    public int getLc() {
        return lc;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public byte[] getDataIn() {
        return dataIn;
    }

    public void setDataIn(byte[] dataIn) {
        this.dataIn = dataIn;
    }

    public int getLe() {
        return le;
    }

    public void setLe(int le) {
        this.le = le;
    }

    public byte[] getDataOut() {
        return dataOut;
    }

    public void setDataOut(byte[] dataOut) {
        this.dataOut = dataOut;
    }

    public int getDataOutLen() {
        return dataOutLen;
    }

    public void setDataOutLen(int dataOutLen) {
        this.dataOutLen = dataOutLen;
    }

    public byte getSwa() {
        return swa;
    }

    public void setSwa(byte swa) {
        this.swa = swa;
    }

    public byte getSwb() {
        return swb;
    }

    public void setSwb(byte swb) {
        this.swb = swb;
    }
}
