/*
 * Feeds a list of AppItem entries into rows built from the product_item layout. Each inflated row
 * keeps a ProductHolder in its tag so recycled rows can be refilled. getView fetches the item
 * through getItem, then sets the icon, title and description.
 */
package app.so.xueya.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.so.xueya.android.update.AppItem;

import java.util.ArrayList;

public final class ProductAdapter
  extends BaseAdapter
{
  ArrayList items;
  private Context context;
  
  public ProductAdapter(Context context, ArrayList items)
  {
    this.context = context;
    this.items = items;
  }
  
  public final int getCount()
  {
    return this.items != null ? this.items.size() : 0;
  }
  
  /**
   * Positions outside 0 to size-1 give null rather than throwing.
   */
  public final Object getItem(int position)
  {
    return position >= 0 ? (position < this.items.size() ? this.items.get(position) : null) : null;
  }
  
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final View getView(int position, View view, ViewGroup parent)
  {
    ProductHolder holder;
    // A recycled view carries its ProductHolder as its tag, so findViewById runs only when a row
    // is first inflated.
    if ((view != null) && (view.getTag() != null))
    {
      holder = (ProductHolder)view.getTag();
    }
    else
    {
      view = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_item, null);
      holder = new ProductHolder();
      holder.icon = ((ImageView)view.findViewById(R.id.item_img));
      holder.titleText = ((TextView)view.findViewById(R.id.title));
      holder.infoText = ((TextView)view.findViewById(R.id.info));
      view.setTag(holder);
    }
    AppItem item = (AppItem)getItem(position);
    // The icon source is picked in order: a nonzero resource id, then a ready drawable, otherwise
    // an asynchronous load from iconUrl into the row's ImageView.
    if (item.iconRes != 0)
    {
      holder.icon.setImageResource(item.iconRes);
    }
    else if (item.iconDrawable != null)
    {
      holder.icon.setImageDrawable(item.iconDrawable);
    }
    else
    {
      new mitetra.rtiai.util.image.ImageLoadTask(this.context, item, holder.icon).execute(new String[] { item.iconUrl });
    }
    holder.titleText.setText(item.name);
    holder.infoText.setText(item.description);
    return view;
  }
}
