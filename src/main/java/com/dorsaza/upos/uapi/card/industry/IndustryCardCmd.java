/*
 * Lets an industry-card APDU command cross a binder call as its own type: the CREATOR rebuilds an
 * IndustryCardCmd rather than a plain APDUCmd.
 */
package com.dorsaza.upos.uapi.card.industry;

import android.os.Parcel;

import com.dorsaza.upos.uapi.card.cpu.APDUCmd;

/**
 * APDU command sent to an industry card; the same fields and parcel layout as the CPU card's
 * APDUCmd (the service fills dataOut, dataOutLen, swa and swb).
 */
public class IndustryCardCmd extends APDUCmd {

    public static final Creator<IndustryCardCmd> CREATOR = new Creator<IndustryCardCmd>() {
        @Override
        public IndustryCardCmd createFromParcel(Parcel in) {
            // Starts from an empty command and lets the inherited readFromParcel fill every field.
            IndustryCardCmd cmd = new IndustryCardCmd();
            cmd.readFromParcel(in);
            return cmd;
        }

        @Override
        public IndustryCardCmd[] newArray(int size) {
            return new IndustryCardCmd[size];
        }
    };

    public IndustryCardCmd() {
    }
}
