package com.dradedex.app.library.processutil.models;

import android.os.Parcel;
import android.os.Parcelable;

/** 抽象进程 */
public class AndroidProcess implements Parcelable {
  /** 这个进程的名称。 */
  public final String name;

  /** 这个进程的pid. */
  public final int pid;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Writes name then pid; the Parcel constructor reads in this order, and subclasses append
    // their own fields after.
    out.writeString(name);
    out.writeInt(pid);
  }

  protected AndroidProcess(Parcel in) {
    name = in.readString();
    pid = in.readInt();
  }

  public static final Creator<AndroidProcess> CREATOR =
      new Creator<AndroidProcess>() {
        public AndroidProcess createFromParcel(Parcel in) {
          return new AndroidProcess(in);
        }
        public AndroidProcess[] newArray(int size) {
          return new AndroidProcess[size];
        }
      };
}
