/*
 * Stand-in for JConfig's DateBundle (Windows-only library; no registry serves it): the dates of a
 * file, 0 its last change and 1 its creation.
 */
package com.jconfig;

import java.nio.file.attribute.FileTime;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class DateBundle {
  private final FileTime[] times;

  DateBundle(FileTime... times) {
    this.times = times;
  }

  public RawDate getRawDate(int which) {
    LocalDateTime t = LocalDateTime.ofInstant(times[which].toInstant(), ZoneId.systemDefault());
    return new RawDate(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(),
        t.getMinute(), t.getSecond());
  }
}
