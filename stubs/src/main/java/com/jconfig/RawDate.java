/*
 * Stand-in for JConfig's RawDate (Windows-only library; no registry serves it): a date and time.
 */
package com.jconfig;

public class RawDate {
  private final int year, month, day, hour, minute, second;

  public RawDate(int year, int month, int day, int hour, int minute, int second) {
    this.year = year;
    this.month = month;
    this.day = day;
    this.hour = hour;
    this.minute = minute;
    this.second = second;
  }

  public int getYear() {
    return year;
  }

  public int getMonth() {
    return month;
  }

  public int getDay() {
    return day;
  }

  public String toString() {
    return String.format("%02d/%02d/%04d %02d:%02d:%02d", day, month, year, hour, minute, second);
  }
}
