/*
 * Snapshot of printer state that can be passed between Android components as a Parcelable. The
 * public constructor fills all eight fields and writeToParcel flattens them. CREATOR rebuilds the
 * object through the Parcel constructor, which must read the fields in the exact order they were
 * written.
 */
package com.evbelor.lib.mt800;

import android.os.Parcel;
import android.os.Parcelable;

public class PrinterStatus implements Parcelable {

    int state;

    int battery;
    int time;
    int density;
    int mode;
    int temperature;
    boolean buffIsNull;

    boolean idle;


    public PrinterStatus(int state, int battery, int time, int density, int mode, int temperature, boolean buffIsNull, boolean idle) {
        this.state = state;
        this.battery = battery;
        this.time = time;
        this.density = density;
        this.mode = mode;
        this.temperature = temperature;
        this.buffIsNull = buffIsNull;
        this.idle = idle;
    }

    /**
     * Reads six ints and then two bytes, matching writeToParcel. Any nonzero byte becomes true, so
     * a written 1 reads back as true and a 0 as false.
     */
    protected PrinterStatus(Parcel in) {
        state = in.readInt();
        battery = in.readInt();
        time = in.readInt();
        density = in.readInt();
        mode = in.readInt();
        temperature = in.readInt();
        buffIsNull = in.readByte() != 0;
        idle = in.readByte() != 0;
    }

    public int getState() {
        return state;
    }

    public int getBattery() {
        return battery;
    }

    public boolean isIdle() {
        return idle;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "PrinterStatus{" +
                "state=" + state +
                ", battery=" + battery +
                ", time=" + time +
                ", density=" + density +
                ", mode=" + mode +
                ", temperature=" + temperature +
                ", buffIsNull=" + buffIsNull +
                ", idle=" + idle +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeInt(battery);
        dest.writeInt(time);
        dest.writeInt(density);
        dest.writeInt(mode);
        dest.writeInt(temperature);
        // Booleans are stored as single bytes: 1 for true, 0 for false.
        dest.writeByte((byte) (buffIsNull ? 1 : 0));
        dest.writeByte((byte) (idle ? 1 : 0));
    }

    /**
     * Android needs this static CREATOR field to unparcel the class; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<PrinterStatus> CREATOR = new Creator<PrinterStatus>() {
        @Override
        public PrinterStatus createFromParcel(Parcel in) {
            return new PrinterStatus(in);
        }

        @Override
        public PrinterStatus[] newArray(int size) {
            return new PrinterStatus[size];
        }
    };
}
