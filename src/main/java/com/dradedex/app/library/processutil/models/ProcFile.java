package com.dradedex.app.library.processutil.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** /proc文件的抽象 */
public class ProcFile extends File implements Parcelable {
  /** 这个文件的内容 */
  public final String content;

  /**读取文件内容并将其作为 {@link String}返回.*/
  protected static String readFile(String filename) throws IOException {
    BufferedReader reader = null;
    try {
      StringBuilder sb = new StringBuilder();
      // Lines are joined with "\n" and no trailing newline, so a file "a\nb\n" gives "a\nb". The
      // reader is closed even if reading throws.
      reader = new BufferedReader(new FileReader(filename));

      String delim = "";
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        sb.append(delim).append(line);
        delim = "\n";
      }
      return sb.toString();
    } finally {
      if (reader != null) reader.close();
    }
  }

  protected ProcFile(String filename) throws IOException {
    super(filename);
    // Content is read once here; later changes to the file are not seen.
    content = readFile(filename);
  }

  /**以字符形式返回文件内容的长度{@code this.content}。*/
  @Override
  public long length() {
    // Counts characters of the cached content, not bytes on disk as File.length would.
    return content.length();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    // Path first, then content; the Parcel constructor reads them back in this order.
    out.writeString(getAbsolutePath());
    out.writeString(content);
  }

  protected ProcFile(Parcel in) {
    super(in.readString());
    this.content = in.readString();
  }

  /** 内部{@code Parcelable.Creator}实现. */
  public static final Creator<ProcFile> CREATOR =
      new Creator<ProcFile>() {//实现Parcelable一定要实现CREATOR
        public ProcFile createFromParcel(Parcel in) {
          return new ProcFile(in);
        }

        public ProcFile[] newArray(int size) {
          return new ProcFile[size];
        }
      };
}
