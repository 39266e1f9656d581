package com.dradedex.app.library.processutil.models;

import android.os.Parcel;

/**
 * One line of /proc/[pid]/cgroup ("id:subsystems:group"), parsed by the android-processes library's
 * ControlGroup; this subclass lets Cgroup build and unparcel it.
 */
public class ControlGroup extends com.jaredrummler.android.processes.models.ControlGroup {

    protected ControlGroup(String line) {
        super(line);
    }

    protected ControlGroup(Parcel in) {
        super(in);
    }

    public static final Creator<ControlGroup> CREATOR = new Creator<ControlGroup>() {
        public ControlGroup createFromParcel(Parcel source) {
            return new ControlGroup(source);
        }

        public ControlGroup[] newArray(int size) {
            return new ControlGroup[size];
        }
    };
}
