package com.dradedex.app.library.processutil.models;

import android.os.Parcel;

import java.io.IOException;
import java.util.ArrayList;

/** 特定进程的cgroup。 */
public final class Cgroup extends ProcFile {
  /** 这个进程的所有cgroup. */
  public final ArrayList<ControlGroup> groups;

  /**创建{@link Cgroup}，通过pid检索信息。*/
  public static Cgroup get(int pid) throws IOException {
    // For example, pid 1234 reads /proc/1234/cgroup. An IOException propagates if the file cannot
    // be read.
    return new Cgroup(String.format("/proc/%d/cgroup", pid));
  }

  private Cgroup(String pathname) throws IOException {
    super(pathname);

    // 分隔文件内容线
    String[] lines = content.split("\n");

    // 逐行解析控制组
    groups = new ArrayList<ControlGroup>();
    // Lines that ControlGroup rejects are skipped, so groups may hold fewer entries than lines, or
    // none.
    for (String line : lines) {
      try {
        groups.add(new ControlGroup(line));
      } catch (Exception e) {
        // ignore
      }
    }
  }

  /**返回包含指定子系统的控制组，没有则返回null.*/
  public ControlGroup getGroup(String name) {
    // Subsystems are comma-separated and must match exactly; the first group containing the name
    // wins.
    for (ControlGroup group : groups) {
      // 此控制组是否包含给定的子系统?
      String[] subsystems = group.subsystems.split(",");
      for (String type : subsystems) {
        if (type.equals(name)) return group;
      }
    }
    return null;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeTypedList(groups);
  }

  private Cgroup(Parcel in) {
    super(in);
    // Groups are read after ProcFile's path and content, matching writeToParcel.
    groups = in.createTypedArrayList(ControlGroup.CREATOR);
  }

  public static final Creator<Cgroup> CREATOR =
      new Creator<Cgroup>() {
        public Cgroup createFromParcel(Parcel in) {
          return new Cgroup(in);
        }
        public Cgroup[] newArray(int size) {
          return new Cgroup[size];
        }
      };
}
