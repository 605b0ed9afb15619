/*
 * Lets the user pick upper limits for two blood pressure readings on two wheels, and switch two
 * alarm flags on or off. onCreate reads the saved limits from the private "config" preferences,
 * raises them to the lowest wheel value and turns them into wheel positions. btnClicked turns the
 * chosen positions back into values, saves them under the same keys and shows a confirmation
 * dialog wired to finishListener. The alarm buttons read and flip flags held by AppConfig, and
 * each button's background mirrors the stored flag.
 */
package app.so.xueya.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.so.util.view.wheel.StringWheelAdapter;
import app.so.util.view.wheel.WheelView;
import app.so.xueya.android.config.AppConfig;
import mitetra.rtiai.util.common.DialogUtil;

public class AlertSetActivity extends BaseActivity {

    WheelView wl_shousuoya;
    WheelView wl_shuzhangya;
    Button btnStatus, shibaiBaojingButton;
    /**
     * These defaults are overwritten in onCreate before they are used.
     */
    int shouYaMax = 140, shuYaMax = 90;
    DialogInterface.OnClickListener finishListener = new AlertSetClickListener(this);

    void finishWithResult() {
        setResult(1);
        finish();
    }

    public void btnClicked(View view) {
        if (view.getId() == R.id.btn_ok) {
            // Each wheel step adds 10 to a base of 140, so position 2 gives 160. This is the
            // inverse of the position computed in onCreate.
            int sy = wl_shousuoya.getCurrentItem() * 10 + 140;
            SharedPreferences sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("ShouShuYaMaxValue", sy);
                editor.commit();
            }
            // Uses the same scheme with a base of 90, so position 3 gives 120.
            int sv = wl_shuzhangya.getCurrentItem() * 10 + 90;
            sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("ShuZhangYaMaxValue", sv);
                editor.commit();
            }
            // Shown only after both values are committed. What happens when the user confirms is
            // left to finishListener.
            DialogUtil.showAlert(this, getResources().getString(R.string.app_name), getResources().getString(R.string.str_saveok), finishListener);
        } else if (view.getId() == R.id.btn_cancel) {
            finish();
        } else if (view.getId() == R.id.btn_status) {
            // Reads the stored flag, not the button state, then saves the opposite value and swaps
            // the drawable to match it.
            if (AppConfig.isBaoJingOpen(this)) {
                btnStatus.setBackgroundResource(R.drawable.btn_off);
                AppConfig.setBaoJingOpen(this, false);
            } else {
                btnStatus.setBackgroundResource(R.drawable.btn_on);
                AppConfig.setBaoJingOpen(this, true);
            }
        } else if (view.getId() == R.id.btn_shibai_status) {
            // Uses the same read, invert and save pattern as btn_status, on the second flag.
            if (AppConfig.isShiBaiBaoJingOpen(this)) {
                shibaiBaojingButton.setBackgroundResource(R.drawable.btn_off);
                AppConfig.setShiBaiBaoJingOpen(this, false);
            } else {
                shibaiBaojingButton.setBackgroundResource(R.drawable.btn_on);
                AppConfig.setShiBaiBaoJingOpen(this, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_alert_set);
        wl_shousuoya = (WheelView) findViewById(R.id.wheelView1);
        wl_shuzhangya = (WheelView) findViewById(R.id.wheelView2);
        btnStatus = (Button) findViewById(R.id.btn_status);
        shibaiBaojingButton = (Button) findViewById(R.id.btn_shibai_status);

        SharedPreferences sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key defaults to 120. The clamps below then lift the systolic value to 140,
        // while 120 is kept as a valid diastolic value.
        if (sp != null)
            shouYaMax = sp.getInt("ShouShuYaMaxValue", 120);
        else
            shouYaMax = 120;
        sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        if (sp != null)
            shuYaMax = sp.getInt("ShuZhangYaMaxValue", 120);
        else
            shuYaMax = 120;
        // Clamps only from below, to the first wheel entry, so the position computed later is
        // never negative. A stored systolic of 120 becomes 140, which is position 0.
        if (shouYaMax < 140) shouYaMax = 140;
        if (shuYaMax < 90) shuYaMax = 90;
        if (AppConfig.isBaoJingOpen(this)) {
            btnStatus.setBackgroundResource(R.drawable.btn_on);
        } else {
            btnStatus.setBackgroundResource(R.drawable.btn_off);
        }

        if (AppConfig.isShiBaiBaoJingOpen(this)) {
            shibaiBaojingButton.setBackgroundResource(R.drawable.btn_on);
        } else {
            shibaiBaojingButton.setBackgroundResource(R.drawable.btn_off);
        }

        wl_shousuoya.setAdapter(new StringWheelAdapter(new String[]{
                "140",
                "150",
                "160",
                "170",
                "180",
                "190",
                "200"}));
        // Integer division snaps a value that falls between steps down to the step below: 165
        // gives position 2, which shows 160.
        wl_shousuoya.setCurrentItem((shouYaMax - 140) / 10);
        wl_shuzhangya.setAdapter(new StringWheelAdapter(new String[]{
                "90",
                "100",
                "110",
                "120",
                "130",
                "140",
                "150"}));
        wl_shuzhangya.setCurrentItem((shuYaMax - 90) / 10);
    }
}
