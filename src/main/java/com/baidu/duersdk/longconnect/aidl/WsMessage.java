/*
 * Parcelable wrapper that carries a single string across the binder between the websocket service
 * and its callers. writeToParcel and the Parcel constructor each handle just that one string, so
 * they stay compatible, and readFromParcel refills an existing instance the same way. CREATOR lets
 * Android rebuild single instances and arrays.
 */
package com.baidu.duersdk.longconnect.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class WsMessage implements Parcelable {

    private String message;

    public WsMessage() {
    }


    public WsMessage(String message) {
        this.message = message;
    }

    public WsMessage(Parcel in) {
        message = in.readString();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(message);
    }

    public void readFromParcel(Parcel in) {
        message = in.readString();
    }


    public static final Parcelable.Creator<WsMessage> CREATOR = new Creator<WsMessage>() {

        @Override
        public WsMessage createFromParcel(Parcel parcel) {
            return new WsMessage(parcel);
        }

        @Override
        public WsMessage[] newArray(int size) {
            return new WsMessage[size];
        }
    };
}
