/*
 * Serves the given array as wheel rows in order, and returns null outside the array so that
 * WheelView leaves those slots blank.
 */
package app.so.util.view.wheel;

/**
 * 字符串滚轮数据源：按数组顺序显示。
 */
public class StringWheelAdapter implements WheelAdapter {

	private String[] items;

	public StringWheelAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index];
	}
}
