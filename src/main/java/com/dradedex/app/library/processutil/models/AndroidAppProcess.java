package com.dradedex.app.library.processutil.models;

import android.os.Parcel;

import java.io.File;

/** 表示一个android app的进程 */
public class AndroidAppProcess extends AndroidProcess {
  /** /dev/cpuctl/tasks 是否存在. */
  private static final boolean cpuCtlAvailable = new File("/dev/cpuctl/tasks").exists();

  /** 如果这个进程在前台，则为true */
  public final boolean foreground;

  /** 这个进程的Unix用户id (uid). */
  public final int uid;

  /**
   * Reads must follow writeToParcel order: the superclass fields, then foreground as a byte, then
   * uid.
   */
  protected AndroidAppProcess(Parcel in) {
    super(in);
    foreground = in.readByte() != 0;
    uid = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    // The boolean is stored as a byte 1 or 0; any non-zero byte reads back as true.
    out.writeByte((byte) (foreground ? 0x01 : 0x00));
    out.writeInt(uid);
  }

  public static final Creator<AndroidAppProcess> CREATOR =
      new Creator<AndroidAppProcess>() {
        public AndroidAppProcess createFromParcel(Parcel in) {
          return new AndroidAppProcess(in);
        }
        public AndroidAppProcess[] newArray(int size) {
          return new AndroidAppProcess[size];
        }
      };
}
