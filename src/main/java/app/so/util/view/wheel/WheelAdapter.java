package app.so.util.view.wheel;

/**
 * 滚轮数据源：WheelView 只读条目数和每一条的文字。
 */
public interface WheelAdapter {

	/** 条目数 */
	int getItemsCount();

	/** 第 index 条的文字，index 越界时返回 null */
	String getItem(int index);
}
