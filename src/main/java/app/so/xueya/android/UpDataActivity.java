/*
 * Uploads every stored blood-pressure record as a JSON array over TCP to a PC, whose address comes
 * either from the user or from a multicast reply. onCreate fills in the saved IP and port and
 * starts a MulticastListener with callback. onPacketReceived reads a reply, saves the server
 * address and uploads. A click on the upload button starts run() on a new thread, which calls
 * sendData with the entered address. Results reach the user through tasks posted to the UI thread.
 * The listener is shut down on cancel or destroy.
 */
package app.so.xueya.android;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.config.ServerConfig;
import app.so.xueya.android.clock2.RecordDao;
import app.so.xueya.android.database.DatabaseHelper;
import app.so.xueya.android.model.OxyRecord;
import mitetra.rtiai.util.common.DialogUtil;
import mitetra.rtiai.util.common.NumberUtil;
import mitetra.rtiai.util.net.NetworkUtil;
import mitetra.rtiai.util.multicast.MulticastListener;
import mitetra.rtiai.util.multicast.Packet;
import mitetra.rtiai.util.multicast.PacketListener;

/**
 * 类名：UpDataActivity、上传血压
 * 
 */
public class UpDataActivity extends BaseActivity implements View.OnClickListener,
        Runnable {
    /**
     * PacketListener
     */
    PacketListener callback = new UpDataCallback(this);

    /**
     * The ip and port fields are written on the UI thread in btnClicked and read by run() on the
     * worker thread it starts.
     */
    EditText ipEdit;
    EditText portEdit;
    String ip;
    int port;

    /**
     * Set to null after shutdown, so cancel and onDestroy never shut the listener down twice.
     */
    MulticastListener task = null;

    /**
     * 处理服务器回应，得到IP和端口后发送数据
     */
    static void onPacketReceived(UpDataActivity activity, Packet packet) {
        // Expects UTF-8 JSON with integer Cmd and Port. The server IP is the packet's source
        // address, not a JSON field. Cmd 1 with a positive port saves the address and uploads on
        // the calling thread; any other value posts PcBroadcastTask. Missing keys or bad JSON are
        // logged and the packet is dropped.
        byte[] data = packet.data;
        try {
            if (data != null) {
                String content = new String(data, "utf-8");
                try {
                    JSONObject json = new JSONObject(content);
                    int cmd = json.getInt("Cmd");
                    int serverPort = json.getInt("Port");
                    String serverIp = packet.hostAddress;
                    Log.i("UpData", "cmd:" + cmd + " ip:" + serverIp + " port: " + serverPort);
                    if (cmd == 1 && serverPort > 0) {
                        AppConfig.setServerIpValue(activity, serverIp);
                        AppConfig.setServerPort(activity, serverPort);
                        activity.sendData(serverIp, serverPort);
                    } else {
                        activity.runOnUiThread(new PcBroadcastTask(activity));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 血压上传功能 服务器IP
     * 
     * @param ip
     *            服务器IP
     */
    final void sendData(String ip, int port) {
        // bind(null) picks any free local port. The connect waits up to 30000 ms, and a timeout
        // falls into the catch below.
        Socket socket = new Socket();
        try {
            socket.bind(null);
            socket.connect(new InetSocketAddress(ip, port), 30000);
            OutputStream outputStream = socket.getOutputStream();
            if (outputStream != null) {
                Log.i("UpData", "连接成功");
                // 循环发送数据
                ArrayList<OxyRecord> list = RecordDao.queryAll(DatabaseHelper.getDatabase(this));
                if (list != null && list.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("[");
                    for (int i = 0; i < list.size(); i++) {
                        if (i > 0) {
                            sb.append(",{");
                        } else {
                            sb.append("{");
                        }
                        OxyRecord record = list.get(i);
                        sb.append("\"Date\":" + record.date);
                        sb.append(",\"Time\":" + record.time);
                        sb.append(",\"XinLv\":" + record.pulse);
                        sb.append(",\"High\":" + record.systolic);
                        sb.append(",\"Low\":" + record.diastolic);
                        sb.append(",\"id\":" + record.id);
                        sb.append(",\"UserID\":" + record.userId);
                        sb.append(",\"Remark\":\"\"");
                        sb.append("}");
                    }
                    sb.append("]");
                    outputStream.write(sb.toString().getBytes("utf-8"));
                    outputStream.flush();
                    byte[] buff = new byte[1024];
                    // Waits for one reply of up to 1024 bytes and ignores its content. The address
                    // is saved only after the reply, so only a server that answered is remembered.
                    socket.getInputStream().read(buff);
                    Thread.sleep(100);
                    AppConfig.setServerIpValue(this, ip);
                    AppConfig.setServerPort(this, port);
                    Log.i("UpData", "数据发送完毕");
                    runOnUiThread(new SendSuccessTask(this));
                } else {
                    Log.i("UpData", "没有数据");
                    // With no stored records nothing is sent, and the connection is closed without
                    // data.
                    runOnUiThread(new NoSyncDataTask(this));
                }
                outputStream.close();
            } else {
                Log.i("UpData", "连接失败");
                runOnUiThread(new ConnectFailTask(this));
            }
            socket.close();

        } catch (Exception e) {
            // Any failure, including a refused or timed-out connect, closes the socket and reports
            // through ConnectFailRetryTask.
            Log.i("UpData", "ex:" + e.getMessage());
            try {
                socket.close();
            } catch (IOException e1) {
            }
            runOnUiThread(new ConnectFailRetryTask(this));
        }
    }

    /**
     * button被点击提交并取消
     * 
     * @param v
     */
    public void btnClicked(View v) {
        switch (v.getId()) {
        case R.id.btn_updata:
            this.ip = this.ipEdit.getText().toString();
            // A port that does not parse falls back to the saved port. An empty IP shows an alert
            // instead of starting the upload thread.
            this.port = NumberUtil.parseIntOr(this.portEdit.getText().toString(),
                    AppConfig.getServerPort(this));
            if (this.ip == null || this.ip.equals("")) {
                DialogUtil.showAlert(UpDataActivity.this, getResources().getString(R.string.app_name),
                        "请设置电脑ip和端口", null);
            } else {
                showLoading();
                Thread t = new Thread(this);
                t.start();
            }

            break;
        case R.id.btn_cancel:
            if (this.task != null) {
                // The listener is stopped before finishing, so it does not keep running for a
                // closed screen.
                this.task.shutdown();
                this.task = null;
            }
            this.finish();
            break;
        default:
            break;
        }
    }

    /**
     * 重写
     */
    @Override
    public void onClick(View v) {
        btnClicked(v);
    }

    /**
     * 初始化界面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_updata);

        this.ipEdit = (EditText) findViewById(R.id.txt_ip);
        this.portEdit = (EditText) findViewById(R.id.txt_port);

        this.ipEdit.setText(AppConfig.getServerIp(this));
        this.portEdit.setText(AppConfig.getServerPort(this) + "");

        if (!NetworkUtil.isNetworkAvailable(this)) {
            // This only warns: the multicast listener below is still started.
            DialogUtil.showAlert(UpDataActivity.this, getResources().getString(R.string.app_name),
                    "请打开wifi,连接网络", null);
        }

        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The group and port come from ServerConfig. The listener gets a multicast lock from the
        // application's WifiManager, which Android requires for receiving multicast over Wi-Fi.
        this.task = new MulticastListener(ServerConfig.multicastGroup, ServerConfig.multicastPort, callback,
                wifi.createMulticastLock("UpData"));
        this.task.start();

    }

    /**
     * 按键执行程序停止时执行
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.task != null) {
            this.task.shutdown();
            this.task = null;
        }
    }

    @Override
    public void run() {
        // Uses the address captured by the last upload click.
        sendData(this.ip, this.port);
    }

}
