/*
 * Static SQLite access to alarm rows in Tables.clockTable, with readEntry mapping each row to an
 * AlarmItem. Every list query goes through readList, which closes the cursor. The MCurren column
 * marks the current alarm. setCurrent sets it on one ID and clears it on all others, while
 * clearCurrent clears it on every row with a positive ID. saveEntry inserts with the caller's ID,
 * so a new item needs its ID chosen first, for example from getNextId.
 */
package app.so.xueya.android.clock2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.so.xueya.android.model.AlarmItem;
import app.so.xueya.android.database.Tables;

import java.util.ArrayList;

public final class ClockDao
{
  static String logTag = "ClockInfoManager";
  
  public static int getNextId(SQLiteDatabase db)
  {
    // Stays 1 when the cursor is null or has no row.
    int now_id = 1;
    String sql = "select max(ID) from " + Tables.clockTable + " ";
    Cursor cs = db.rawQuery(sql, null);
    if (cs != null)
    {
      if (cs.moveToNext())
      {
        now_id = cs.getInt(0);
        // A negative maximum is clamped to 0 before adding 1, so the result is at least 1; a
        // maximum of 7 gives 8.
        if (now_id < 0) {
          now_id = 0;
        }
        now_id++;
      }
      cs.close();
    }
    return now_id;
  }
  
  public static AlarmItem findCurrent(SQLiteDatabase db)
  {
    AlarmItem part = null;
    String sql = "select * from  " + Tables.clockTable + "  where MCurren=1 ";
    Cursor cs = db.rawQuery(sql, null);
    if (cs != null)
    {
      // Only the first row with MCurren=1 is returned, and null when there is none.
      if (cs.moveToNext()) {
        part = readEntry(cs);
      }
      cs.close();
    }
    return part;
  }
  
  public static void deleteById(SQLiteDatabase db, int id)
  {
    // Failures are logged and swallowed, so the caller cannot tell whether a row was removed.
    try
    {
      String sql = " delete from   " + Tables.clockTable + " where ID = " + id + " ";
      db.execSQL(sql);
    }
    catch (Exception ex)
    {
      Log.e(logTag, "delet  is error ");
    }
  }
  
  public static void clearCurrent(SQLiteDatabase db)
  {
    String sql = "update  " + Tables.clockTable + "  set MCurren=0 " + "where ID>0 ";
    
    db.execSQL(sql);
  }
  
  public static AlarmItem findById(int id, SQLiteDatabase db)
  {
    AlarmItem part = null;
    String sql = "select * from  " + Tables.clockTable + "  where ID =" + id + " ";
    Cursor cs = db.rawQuery(sql, null);
    if (cs != null)
    {
      if (cs.moveToNext()) {
        part = readEntry(cs);
      }
      cs.close();
    }
    return part;
  }
  
  public static ArrayList findUpcoming(SQLiteDatabase db, int hour, int minite)
  {
    // The threshold is minutes since midnight minus one, so an alarm for the current minute still
    // matches; 7:45 gives MTimeCount>=464. Only rows with MStatus=1 are returned.
    String sql = "select * from " + Tables.clockTable + " " + "where MStatus=1 and MTimeCount>=" + (hour * 60 + minite - 1);
    
    Cursor cs = db.rawQuery(sql, null);
    
    return readList(cs);
  }
  
  public static ArrayList queryWhere(SQLiteDatabase db, String where)
  {
    // The where text is appended verbatim after WHERE, so it must be a valid SQL condition for
    // this table.
    String sql = "select * from " + Tables.clockTable + " where " + where;
    Cursor cs = db.rawQuery(sql, null);
    
    return readList(cs);
  }
  
  // Items come out in reverse cursor order.
  private static ArrayList readList(Cursor cs)
  {
    ArrayList arrayList = new ArrayList();
    // A null cursor yields an empty list.
    if (cs != null)
    {
      while (cs.moveToNext())
      {
        AlarmItem entry = readEntry(cs);
        arrayList.add(0, entry);
      }
      cs.close();
    }
    return arrayList;
  }
  
  public static ArrayList findAll(SQLiteDatabase db)
  {
    String sql = "select * from " + Tables.clockTable + " ";
    
    Cursor cs = db.rawQuery(sql, null);
    
    return readList(cs);
  }
  
  private static AlarmItem readEntry(Cursor cs)
  {
    AlarmItem clock = new AlarmItem();
    // An exception while reading a column is logged, and the AlarmItem filled up to that point is
    // still returned.
    try
    {
      clock.id = cs.getInt(cs.getColumnIndex("ID"));
      clock.clockType = cs.getInt(cs.getColumnIndex("MType"));
      clock.year = cs.getInt(cs.getColumnIndex("MYear"));
      clock.month = cs.getInt(cs.getColumnIndex("MMonth"));
      clock.day = cs.getInt(cs.getColumnIndex("MDay"));
      
      clock.hour = cs.getInt(cs.getColumnIndex("MHour"));
      clock.minute = cs.getInt(cs.getColumnIndex("MMinite"));
      clock.second = cs.getInt(cs.getColumnIndex("MSecond"));
      
      clock.repeatDays = cs.getInt(cs.getColumnIndex("MWKDay"));
      clock.title = cs.getString(cs.getColumnIndex("MTitle"));
      clock.remark = cs.getString(cs.getColumnIndex("MDes"));
      clock.enabled = cs.getInt(cs.getColumnIndex("MStatus"));
      
      clock.minuteOfDay = cs.getInt(cs.getColumnIndex("MTimeCount"));
      clock.snooze = cs.getInt(cs.getColumnIndex("MInterver"));
      clock.current = cs.getInt(cs.getColumnIndex("MCurren"));
      
      clock.ringtoneClass = cs.getInt(cs.getColumnIndex("MClass"));
      clock.shock = cs.getInt(cs.getColumnIndex("MShock"));
      clock.ringtoneId = cs.getInt(cs.getColumnIndex("MSoundID"));
      clock.ringtoneName = cs.getString(cs.getColumnIndex("MSoundName"));
    }
    catch (Exception ex)
    {
      Log.i(logTag, ex.getMessage());
    }
    return clock;
  }
  
  /**
   * Upsert by ID: an existing row is updated, otherwise a row is inserted with the caller's ID, so
   * that ID must be chosen beforehand. minuteOfDay is overwritten, e.g. 7:45 gives 465.
   */
  public static void saveEntry(AlarmItem clock, SQLiteDatabase db)
  {
    // minutes since midnight
    clock.minuteOfDay = (clock.hour * 60 + clock.minute);
    String serch = "select * from  " + Tables.clockTable + "  where ID = " + clock.id;
    Cursor cs = db.rawQuery(serch, null);
    // On a match the cursor is closed before delegating to updateEntry, which runs its own lookup
    // of the same ID.
    if ((cs != null) && (cs.moveToNext()))
    {
      if (cs != null) {
        cs.close();
      }
      updateEntry(clock, db);
    }
    else
    {
      // Values must follow the column list below, with ID in the fifteenth slot.
      Object[] args = { clock.time, clock.clockType, clock.year, clock.month, clock.day, clock.hour, clock.minute, clock.second, clock.repeatDays, clock.title, clock.remark, clock.enabled, clock.minuteOfDay, clock.snooze, clock.id, clock.current, clock.ringtoneClass, clock.shock, clock.ringtoneId, clock.ringtoneName };
      
      String insert = "insert into  " + Tables.clockTable + "  (MTime,MType,MYear,MMonth,MDay,MHour,MMinite,MSecond,MWKDay,MTitle,MDes,MStatus,MTimeCount,MInterver,ID,MCurren,MClass,MShock,MSoundID,MSoundName) " + "values " + " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      
      db.execSQL(insert, args);
      Log.i(logTag, "insert  success");
      if (cs != null) {
        cs.close();
      }
    }
  }
  
  public static void setCurrent(int id, SQLiteDatabase db)
  {
    String updateOne = "update  " + Tables.clockTable + "  set MCurren=1 where ID=" + id;
    
    // The two statements run separately with no transaction. ID>id or ID<id covers every other
    // row, so an unknown id leaves no row current.
    String updateTwo = "update  " + Tables.clockTable + "  set MCurren=0 where ID>" + id + " or ID<" + id;
    
    db.execSQL(updateOne);
    db.execSQL(updateTwo);
  }
  
  /**
   * Rewrites every column except ID for an existing row and recomputes minuteOfDay. A missing ID
   * changes nothing and inserts nothing.
   */
  public static void updateEntry(AlarmItem clock, SQLiteDatabase db)
  {
    clock.minuteOfDay = (clock.hour * 60 + clock.minute);
    String serch = "select * from  " + Tables.clockTable + "  where ID = " + clock.id;
    Cursor cs = db.rawQuery(serch, null);
    if ((cs != null) && (cs.moveToNext()))
    {
      // Values follow the SET list, with the ID last for the WHERE clause.
      Object[] args = { clock.time, clock.clockType, clock.year, clock.month, clock.day, clock.hour, clock.minute, clock.second, clock.repeatDays, clock.title, clock.remark, clock.enabled, clock.minuteOfDay, clock.snooze, clock.current, clock.ringtoneClass, clock.shock, clock.ringtoneId, clock.ringtoneName, clock.id };
      
      String update = "update  " + Tables.clockTable + "  set MTime=?,MType=?,MYear=?,MMonth=?,MDay=?,MHour=?,MMinite=?,MSecond=?,MWKDay=?," + "MTitle=?,MDes=?,MStatus=?,MTimeCount=?,MInterver=?,MCurren=? ,MClass=?,MShock=?,MSoundID=?,MSoundName=? where ID=? ";
      
      db.execSQL(update, args);
      Log.e(logTag, "insert update success");
      if (cs != null) {
        cs.close();
      }
    }
    else if (cs != null)
    {
      cs.close();
    }
  }
}
