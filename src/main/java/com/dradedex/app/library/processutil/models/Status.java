package com.dradedex.app.library.processutil.models;

import android.os.Parcel;

import java.io.IOException;

/**
 * /proc/<pid>/status的表示
 * pid过程状态信息表示
 */
public final class Status extends ProcFile {
  /** 返回一个{@link Status}对象,通过特定进程的<pid>. */
  public static Status get(int pid) throws IOException {//静态方法,读取文件
    // For example, pid 1234 reads /proc/1234/status.
    return new Status(String.format("/proc/%d/status", pid));
  }

  private Status(String filename) throws IOException {
    super(filename);
  }

  /**
   * Returns the trimmed text after "tag:" on the first line starting with it, or null if no line
   * matches.
   */
  public String getValue(String tag) {
    String value = null;
    // when字符串为Name: value，分割‘value’
    String[] fields = content.split("\n");
    for (String field : fields) {
      if (field.startsWith(tag + ":")) {
        value = field.split(tag + ":")[1].trim();
        break;
      }
    }
    return value;
  }

  /** 返回这个进程的uid,失败返回-1. */
  public int getUid() {
    int uid = -1;
    try {//解析,Int类型
      // Takes the first whitespace-separated value of the Uid line. A missing line or a bad number
      // falls through to -1.
      uid = Integer.parseInt(getValue("Uid").split("\\s+")[0]);
    } catch (Exception e) { /* ignore */ }
    return uid;
  }

  /** 返回这个进程的gid,失败返回-1. */
  public int getGid() {
    int gid = -1;
    try {
      // Same rule as getUid, applied to the Gid line.
      gid = Integer.parseInt(getValue("Gid").split("\\s+")[0]);
    } catch (Exception e) { /* ignore */ }
    return gid;
  }

  private Status(Parcel in) {
    super(in);
  }

  //实现Parcelable需要
  public static final Creator<Status> CREATOR =
      new Creator<Status>() {
        public Status createFromParcel(Parcel in) {
          return new Status(in);
        }
        public Status[] newArray(int size) {
          return new Status[size];
        }
      };
}
