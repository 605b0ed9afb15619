package app.so.xueya.android;

import android.view.View;

import app.so.xueya.android.model.OxyRecord;

/**
 * Flips the record at this position between checked (1) and unchecked (0) and swaps the row icon
 * to match. A missing record is left alone.
 */
final class CheckClickListener
  implements View.OnClickListener
{
  private final int position;
  private final RowHolder holder;
  
  CheckClickListener(OxyExListAdapter adapter, int position, RowHolder holder)
  {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }
  
  public final void onClick(View v)
  {
    OxyRecord item = (OxyRecord)adapter.getItem(position);
    if (item != null) {
      // selected is 1 when checked, 0 when not
      if (item.selected == 1)
      {
        item.selected = 0;
        holder.icon.setImageResource(R.drawable.scheckno);
      }
      else
      {
        item.selected = 1;
        holder.icon.setImageResource(R.drawable.schecked);
      }
    }
  }
  
  final OxyExListAdapter adapter;
}
