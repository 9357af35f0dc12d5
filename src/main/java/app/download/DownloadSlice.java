/*
 * Holds one download slice as four numbers (index, start, offset, size) and converts it to and
 * from a pipe-separated text form, so slices can be stored as strings and rebuilt; lists of slices
 * are joined with semicolons.
 */
package app.download;

import android.text.TextUtils;

import java.util.List;
import java.util.ListIterator;

public class DownloadSlice {
  public int index;
  public long start;
  public long offset;
  public long size;

  public DownloadSlice(int index, long start, long offset, long size) {
    this.index = index;
    this.start = start;
    this.offset = offset;
    this.size = size;
  }

  /**
   * Parses the toString form, e.g. "2|0|512|1024" gives index 2, start 0, offset 512, size 1024;
   * empty input, a field count other than four, or a number that fails to parse leaves all four
   * fields at -1.
   */
  public DownloadSlice(String info) {
    this(-1, -1, -1, -1);
    if (TextUtils.isEmpty(info)) {
      return;
    }
    String[] s = info.split("\\|");
    if (s.length != 4) {
      return;
    }
    try {
      this.index = Integer.parseInt(s[0]);
      this.start = Long.parseLong(s[1]);
      this.offset = Long.parseLong(s[2]);
      this.size = Long.parseLong(s[3]);
    } catch (Exception e) {
      this.index = -1;
      this.start = -1;
      this.offset = -1;
      this.size = -1;
    }
  }

  /**
   * 把分片列表转换成字符串
   *
   * @return DownloadSlice#toString
   */
  public static String joinSlices(List<DownloadSlice> slices) {
    // Null and empty lists give ""; otherwise slices are separated by ";" with none trailing, e.g.
    // "0|0|10|20;1|20|5|20".
    if (slices == null || slices.isEmpty()) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    ListIterator<DownloadSlice> it = slices.listIterator();
    while (it.hasNext()) {
      sb.append(it.next().toString());
      if (it.hasNext()) {
        sb.append(";");
      }
    }
    return sb.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof DownloadSlice) {
      DownloadSlice another = (DownloadSlice) obj;
      return this.index == another.index
          && this.start == another.start
          && this.offset == another.offset
          && this.size == another.size;
    }
    return false;
  }

  @Override
  public String toString() {
    return index + "|" + start + "|" + offset + "|" + size;
  }
}
