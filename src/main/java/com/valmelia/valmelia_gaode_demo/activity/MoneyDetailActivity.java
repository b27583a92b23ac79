/*
 * Shows the current user's red-packet balance, fetched from the server on open, and links to the
 * packet history, the help pages and the withdrawal screen. The withdraw button stays disabled
 * until a balance response parses, and then opens MoneyTiXianActivity only for a balance of at
 * least 10. That screen answers through a "result" extra, and a value of "0" triggers a fresh
 * balance request, so the shown amount follows a successful withdrawal. A loading overlay covers
 * the screen from the request until its callback arrives.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.valmelia_gaode_demo.R;
import com.valmelia.valmelia_gaode_demo.utils.UrlTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 介绍：我的余额(显示当前用户的红包余额)
 */
public class MoneyDetailActivity extends Activity {
    private RelativeLayout mPublicDialog;
    private String userID = "";
    private TextView mMoneyNum;
    private Button mTiXian;
    private String redpacket_momey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneydetail);
        // The user id comes from the "uid" extra; the click handlers compare it with "" before
        // using it.
        userID = getIntent().getStringExtra("uid");
        mPublicDialog = (RelativeLayout) findViewById(R.id.public_dialog);
        ((TextView) findViewById(R.id.title)).setText("我的余额");
        ((TextView) findViewById(R.id.redmingxi_text)).setText("红包明细");
        TextView mHelp = (TextView) findViewById(R.id.hongbaohelp);
        TextView mMoreQ = (TextView) findViewById(R.id.morequestion);
        mMoneyNum = (TextView) findViewById(R.id.money_num);
        mTiXian = (Button) findViewById(R.id.tixian_money);
        // Kept disabled so a tap cannot run the threshold check before redpacket_momey holds a
        // server value; GetUserMoney's success path enables it.
        mTiXian.setEnabled(false);
        LinearLayout mClose = (LinearLayout) findViewById(R.id.line_close);
        LinearLayout mHBMX = (LinearLayout) findViewById(R.id.line_share);
        mHBMX.setVisibility(View.VISIBLE);
        mTiXian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userID.equals("")) {
                    try {
                        // The balance string is parsed on each tap. For example, "12.50" opens the
                        // withdrawal screen with request code 1001 and "9.99" shows the under-10
                        // toast. An empty or non-numeric value throws and lands in the catch
                        // below, which shows a retry toast.
                        if (Float.parseFloat(redpacket_momey) >= 10) {
                            if (!redpacket_momey.equals("")) {
                                Intent intent = new Intent(MoneyDetailActivity.this, MoneyTiXianActivity.class);
                                intent.putExtra("uid", userID);
                                intent.putExtra("moneyNum", redpacket_momey);
                                startActivityForResult(intent, 1001);
                            }
                        } else {
                            Toast.makeText(MoneyDetailActivity.this, "您的余额不足10元无法提现", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.i("OTH", "获取金额异常请稍后再试");
                        Toast.makeText(MoneyDetailActivity.this, "获取金额异常请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mHBMX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(userID)) {
                    Toast.makeText(MoneyDetailActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(MoneyDetailActivity.this, RedBagMingXiActivity.class).putExtra("uid", userID));
                }
            }
        });
        mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both help links open the same MoreQuestionActivity and differ only in the "type"
                // extra: "1" for help and "2" for more questions.
                startActivity(new Intent(MoneyDetailActivity.this, MoreQuestionActivity.class).putExtra("type", "1"));
            }
        });
        mMoreQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(MoneyDetailActivity.this, MoreQuestionActivity.class).putExtra("type", "2"));
            }
        });
        // Shown before the request and hidden in both callbacks, whether or not the response
        // parses.
        mPublicDialog.setVisibility(View.VISIBLE);
        GetUserMoney(userID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the "result" extra is checked, not the request or result code. MoneyTiXianActivity
        // sends "0" only after a successful withdrawal and "1" otherwise, so the balance is
        // refetched only then.
        if (data.getStringExtra("result").equals("0")) {
            GetUserMoney(userID);
        }
    }

    public void GetUserMoney(String userID) {
        HttpUtils httpUtils = new HttpUtils();
        // userID is appended straight after MONEYNUMS, and the current time in milliseconds makes
        // each request URL different.
        String murl = UrlTools.MONEYNUMS + userID + "&time=" + System.currentTimeMillis();
        Log.i("JSON", "获取用户红包余额地址：" + murl);
        httpUtils.send(HttpRequest.HttpMethod.GET, murl, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On a network failure the overlay goes away, but the withdraw button keeps its
                // state and the balance text is unchanged.
                mPublicDialog.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                mPublicDialog.setVisibility(View.GONE);
                String json = info.result;
                Log.i("JSON", "我的余额：" + json);
                try {
                    // The body must be a JSON array, and only its first object is read. An empty
                    // array throws JSONException, which is only logged.
                    JSONArray jsonArr = new JSONArray(json);
                    JSONObject dataJson = jsonArr.getJSONObject(0);
                    String customerid = "";
                    if (dataJson.isNull("customerid")) {
                        customerid = "";
                    } else {
                        customerid = dataJson.getString("customerid");
                    }
                    String customername = "";
                    if (dataJson.isNull("customername")) {
                        customername = "";
                    } else {
                        customername = dataJson.getString("customername");
                    }
                    // Reset before parsing, so a response without redpacket_momey leaves an empty
                    // balance; the withdraw handler then rejects it in its catch.
                    redpacket_momey = "";
                    if (dataJson.isNull("redpacket_momey")) {
                        redpacket_momey = "";
                    } else {
                        redpacket_momey = dataJson.getString("redpacket_momey");
                    }
                    mMoneyNum.setText(redpacket_momey);
                    mTiXian.setEnabled(true);
                } catch (JSONException e) {
                    Log.i("JSON", "获取我的余额解析错误");
                }
            }
        });
    }
}
