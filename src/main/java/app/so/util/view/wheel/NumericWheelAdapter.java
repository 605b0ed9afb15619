/*
 * Maps a zero-based index onto the integers minValue..maxValue, both included: with minValue 40,
 * index 82 shows 122, and getItemsCount counts both ends, so 40..200 gives 161 rows.
 */
package app.so.util.view.wheel;

/**
 * 数字滚轮数据源：从 minValue 到 maxValue（含），format 为 null 时按普通整数显示。
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = getValue(index);
		// format is a String.format pattern that receives the int, so a pattern of "%02d" turns 7
		// into 07.
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	/** 第 index 条对应的数值 */
	public int getValue(int index) {
		return minValue + index;
	}
}
