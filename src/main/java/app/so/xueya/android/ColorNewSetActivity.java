/*
 * Lists one tappable row per name in color_set_names; each row's key is its array position plus
 * one, and its swatch shows the colour AppConfig now returns for that key. Tapping a row opens a
 * list of palette names, and the chosen position indexes PALETTE. That colour is stored under the
 * row's key, and all rows are rebuilt so the swatch shows the new colour. The cancel button closes
 * the screen.
 */
package app.so.xueya.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.so.xueya.android.config.AppConfig;

/**
 * 颜色设置：曲线的颜色(1-4)和血压各级别的颜色(5-11)，
 * 保存在 AppConfig.setColor/getColor，图表和记录列表画图时读取。
 */
public class ColorNewSetActivity extends BaseActivity implements View.OnClickListener {

	/** 可选的颜色，和 color_palette_names 一一对应 */
	static final int[] PALETTE = { Color.rgb(255, 0, 0), Color.rgb(0, 255, 0),
			Color.rgb(0, 0, 255), Color.rgb(255, 0, 255), Color.rgb(247, 218, 18),
			Color.rgb(252, 181, 3), Color.rgb(107, 202, 220), Color.rgb(254, 145, 148),
			Color.rgb(130, 151, 232), Color.rgb(157, 222, 106), Color.rgb(160, 160, 160) };

	LinearLayout colorLayout;
	/** 第 i 项是颜色 key i+1 的名称 */
	String[] names;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colornewsetactivity);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.str_color_title));
		colorLayout = (LinearLayout) findViewById(R.id.lay_colors);
		names = getResources().getStringArray(R.array.color_set_names);
		showColors();
	}

	/**
	 * 每个 key 一行，左边的色块是当前的颜色，文字在屏幕背景上
	 */
	final void showColors() {
		// Clearing first lets the method run again after each pick without duplicating rows.
		colorLayout.removeAllViews();
		for (int key = 1; key <= names.length; key++) {
			TextView row = new TextView(this);
			row.setText(names[key - 1]);
			row.setTextColor(Color.BLACK);
			row.setPadding(20, 24, 20, 24);
			ColorDrawable swatch = new ColorDrawable(AppConfig.getColor(this, key));
			// setCompoundDrawables draws the drawable within its own bounds, and a ColorDrawable
			// has no intrinsic size, so a 60 by 40 px box is set here.
			swatch.setBounds(0, 0, 60, 40);
			row.setCompoundDrawables(swatch, null, null, null);
			row.setCompoundDrawablePadding(20);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// The key travels on the view, so the one shared click handler can tell the rows
			// apart.
			row.setTag(Integer.valueOf(key));
			row.setOnClickListener(this);
			colorLayout.addView(row);
		}
	}

	@Override
	public void onClick(View view) {
		// 点击一行，从颜色列表中选一个新颜色
		final int key = ((Integer) view.getTag()).intValue();
		new AlertDialog.Builder(this).setTitle(names[key - 1])
				.setItems(R.array.color_palette_names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped position in color_palette_names, so that array must
						// not hold more entries than PALETTE's 11.
						AppConfig.setColor(ColorNewSetActivity.this, key, PALETTE[which]);
						showColors();
					}
				}).show();
	}

	public void btnClicked(View view) {
		// Any other id does nothing.
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
}
