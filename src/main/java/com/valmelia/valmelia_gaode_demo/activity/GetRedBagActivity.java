/*
 * Shows a red-packet card for one shop. When the open button is tapped, it spins that button,
 * waits two seconds, then reports the opening to the server using the user and packet ids from the
 * launching intent. The tap only disables the button and posts message 1001 to mHandler, and the
 * handler starts the spin and schedules OpenBag. OpenBag's callbacks stop the spin and re-enable
 * the button. On a "0" result they swap the closed card for the opened card, which shows the
 * amount passed in the intent.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.valmelia_gaode_demo.R;
import com.valmelia.valmelia_gaode_demo.utils.UrlTools;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class GetRedBagActivity extends Activity {
    private Button iv_chai;
    private ImageView closeRed;
    private RelativeLayout rl_hongbao, rl_chaihongbao;
    private TextView openhongbaomoney, tv_openhongbaoperson;
    private String bagNO = "";
    private String mOMEY = "";
    private String userID = "";
    /**
     * Main-thread handler that reacts only to what 1001. The delayed Runnable is posted to this
     * same handler, so OpenBag runs on the main thread about 2000 ms after the tap, while the spin
     * is already running.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                startLogoAnimation();
                // 动画播放两秒后通知后台拆开红包
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OpenBag(userID, bagNO);
                    }
                }, 2000);
            }
        }
    };
    private ImageView mShopImage;
    private TextView mShopName;
    private String shopImg = "";
    private String shopName = "";
    private ObjectAnimator mImageAnimatorY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getredbag);
        // Ids, amount and shop details come only from intent extras; a missing extra yields null,
        // which replaces the "" field defaults.
        userID = getIntent().getStringExtra("userID");
        bagNO = getIntent().getStringExtra("bagNO");
        mOMEY = getIntent().getStringExtra("mOMEY");
        shopImg = getIntent().getStringExtra("shopImg");
        shopName = getIntent().getStringExtra("shopName");
        closeRed = (ImageView) findViewById(R.id.close_red);
        iv_chai = (Button) findViewById(R.id.iv_chai);
        rl_hongbao = (RelativeLayout) findViewById(R.id.rl_hongbao);
        rl_chaihongbao = (RelativeLayout) findViewById(R.id.rl_chaihongbao);
        openhongbaomoney = (TextView) findViewById(R.id.openhongbaomoney);
        tv_openhongbaoperson = (TextView) findViewById(R.id.tv_openhongbaoperson);
        mShopImage = (ImageView) findViewById(R.id.iv_hongbaoperson);
        mShopName = (TextView) findViewById(R.id.tv_hongbaoperson1);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing shopImg falls back to
        // the bundled icon instead of a remote load.
        if (TextUtils.isEmpty(shopImg)) {
            mShopImage.setImageResource(R.drawable.icon_qczl);
        } else {
            BitmapUtils utils = new BitmapUtils(this);
            utils.display(mShopImage, shopImg);
        }
        mShopName.setText(shopName);
        tv_openhongbaoperson.setText(shopName);
        iv_chai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first keeps repeated taps from queuing more 1001 messages and
                // requests; only OpenBag's callbacks turn the button back on.
                iv_chai.setEnabled(false);
                mHandler.sendEmptyMessage(1001);
            }
        });
        closeRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Builds a fresh animator on each call that turns iv_chai a full 360 degrees around its Y axis
     * every 1300 ms and restarts forever; it stops only when an OpenBag callback calls end() on
     * the stored mImageAnimatorY.
     */
    private void startLogoAnimation() {
        mImageAnimatorY = ObjectAnimator.ofFloat(iv_chai, "rotationY", 0.0F, 360f);
        mImageAnimatorY.setRepeatCount(ObjectAnimator.INFINITE);
        mImageAnimatorY.setRepeatMode(ObjectAnimator.RESTART);
        mImageAnimatorY.setDuration(1300);
        mImageAnimatorY.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            finish();
        }
        // Back is consumed after finishing; any other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public void OpenBag(String userID, String bagNO) {
        HttpUtils httpUtils = new HttpUtils();
        // The ids are appended as-is after a literal "&"; for example, ids "u1" and "b9" add
        // "&vsInData1=u1&vsInData2=b9" to GETREDED.
        String address = UrlTools.GETREDED + "&vsInData1=" + userID + "&vsInData2=" + bagNO;
        Log.i("JSON", "通知后台已拆开红包" + address);
        httpUtils.send(HttpRequest.HttpMethod.GET, address, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Both callbacks end the spin and re-enable the button, so a failed request leaves
                // the closed card ready for another tap.
                mImageAnimatorY.end();
                iv_chai.setEnabled(true);
                Toast.makeText(GetRedBagActivity.this, "拆红包失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                mImageAnimatorY.end();
                iv_chai.setEnabled(true);
                String json = info.result;
                System.out.println("通知返回数据：" + json);
                try {
                    JSONObject dataJson = new JSONObject(json);
                    String vnResult = "";
                    if (dataJson.isNull("vnResult")) {
                        vnResult = "";
                    } else {
                        vnResult = dataJson.getString("vnResult");
                    }
                    String vsResultmsg = "";
                    if (dataJson.isNull("vsResultmsg")) {
                        vsResultmsg = "";
                    } else {
                        vsResultmsg = dataJson.getString("vsResultmsg");
                    }
                    // Only "0" counts as opened, and the amount shown is mOMEY from the intent,
                    // not a value from this response. Any other code, including a missing vnResult
                    // turned into "", toasts vsResultmsg, which is empty when the server sent
                    // none.
                    if (vnResult.equals("0")) {
                        rl_hongbao.setVisibility(View.GONE);
                        openhongbaomoney.setText(mOMEY);
                        rl_chaihongbao.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(GetRedBagActivity.this, "" + vsResultmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object is only logged; the button is already
                    // re-enabled and the closed card stays.
                    System.out.println("解析错误");
                }
            }
        });
    }
}
