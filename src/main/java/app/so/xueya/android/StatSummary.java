/*
 * Bare holder for five level counts and their matching percentages; callers fill and read the
 * fields directly, and nothing here checks that the numbers agree.
 */
package app.so.xueya.android;

/**
 * 分级统计：五个级别的次数和百分比。Every field starts at 0.
 */
public final class StatSummary {
  public int count0;
  public int count1;
  public int count2;
  public int count3;
  public int count4;
  public int percent0;
  public int percent1;
  public int percent2;
  public int percent3;
  public int percent4;
}
