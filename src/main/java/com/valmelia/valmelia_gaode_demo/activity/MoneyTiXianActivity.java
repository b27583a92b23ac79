/*
 * Withdraws the balance handed over by MoneyDetailActivity to an Alipay account typed by the user,
 * prefilled with the account saved after the last success. A tap checks the ids and the account
 * text, asks for confirmation in a CustomDialog, and only then calls StartTixan, which posts the
 * request under a loading overlay. Each way out of the screen sets result code 300 with a "result"
 * extra. That extra is "0" after a successful withdrawal; otherwise it is the current isTixianed
 * value, which stays "1" until a success.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.valmelia_gaode_demo.R;
import com.valmelia.valmelia_gaode_demo.utils.CustomDialog;
import com.valmelia.valmelia_gaode_demo.utils.UrlTools;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyTiXianActivity extends Activity {
    private RelativeLayout mPublicDialog;
    private TextView mTixianNum;
    private EditText alipayEdit;
    private String mUid = "";
    private String mMoneyNum = "";
    /**
     * Starts at "1" and becomes "0" only in StartTixan's success branch. The close button and back
     * key return it, so the caller knows whether to reload the balance.
     */
    private String isTixianed = "1";
    private String alipayName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneytixian);
        mUid = getIntent().getStringExtra("uid");
        mMoneyNum = getIntent().getStringExtra("moneyNum");
        mPublicDialog = (RelativeLayout) findViewById(R.id.public_dialog);
        alipayEdit = (EditText) findViewById(R.id.alipay_edit);
        mTixianNum = (TextView) findViewById(R.id.tixiannum);
        // Shows the amount string exactly as received, so "12.50" becomes "¥ 12.50"; it is not
        // reformatted or parsed here.
        mTixianNum.setText("¥ " + mMoneyNum);
        ((TextView) findViewById(R.id.title)).setText("提现");
        LinearLayout mClose = (LinearLayout) findViewById(R.id.line_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("result", isTixianed);
                setResult(300, intent);
                finish();
            }
        });
        Button mTixianBnt = (Button) findViewById(R.id.tixian_bnt);
        mTixianBnt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // trim strips only leading and trailing whitespace, so the contains(" ") check
                // below catches spaces inside the account, such as "abc def".
                final String alipayStr = alipayEdit.getText().toString().trim();
                // Checks run in order: a missing uid or amount first, then an empty account, then
                // inner spaces. Only input that passes all three reaches the confirmation dialog.
                if (mUid.equals("") || mMoneyNum.equals("")) {
                    Toast.makeText(MoneyTiXianActivity.this, "用户信息异常,请刷新金额", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(alipayStr)) {
                        Toast.makeText(MoneyTiXianActivity.this, "请填写您要提现支付宝账号", Toast.LENGTH_SHORT).show();
                    } else {
                        if (alipayStr.contains(" ")) {
                            Toast.makeText(MoneyTiXianActivity.this, "请检查您的支付宝账号，不能包含空格键", Toast.LENGTH_SHORT).show();
                        } else {
                            CustomDialog.Builder builder = new CustomDialog.Builder(MoneyTiXianActivity.this);
                            builder.setMessage("是否提现到当前支付宝账户?：\n \n" + alipayStr);
                            builder.setTitle("提示");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The request starts only from the dialog's confirm button,
                                    // using the trimmed account captured when the withdraw button
                                    // was tapped.
                                    StartTixan(mUid, mMoneyNum, alipayStr);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // Any exception from building or showing the dialog is swallowed, so
                            // the tap then does nothing visible.
                            try {
                                builder.create().show();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        });
        // The saved account lives in the "user" preferences under "Alipay" and is written only
        // after a successful withdrawal. The cursor is placed at its end so the user can edit it
        // directly.
        SharedPreferences info = getSharedPreferences("user", MODE_PRIVATE);
        alipayName = info.getString("Alipay", "");
        alipayEdit.setText(alipayName.trim());
        if (alipayName.trim().length() > 0) {
            alipayEdit.setSelection(alipayName.trim().length());
        }
    }

    public void StartTixan(String uid, String moneyNum, String name) {
        mPublicDialog.setVisibility(View.VISIBLE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The same values go into both the POST body and the URL query. Only the query copy of the
        // account is encoded with Uri.encode, and the two "time" values come from separate clock
        // reads.
        params.addBodyParameter("vsInData1", uid);
        params.addBodyParameter("vsInData2", moneyNum);
        params.addBodyParameter("vsInData3", name);
        params.addBodyParameter("time", System.currentTimeMillis() + "");
        String tixianurl = UrlTools.TIXIAN + "?vsInData1=" + uid + "&vsInData2=" + moneyNum + "&vsInData3=" + Uri.encode(name) + "&time=" + System.currentTimeMillis();
        Log.i("JSON", "提现地址：" + tixianurl);
        httpUtils.send(HttpRequest.HttpMethod.POST, tixianurl, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure just hides the overlay with no message; the user stays on the
                // form and may confirm again.
                mPublicDialog.setVisibility(View.GONE);
            }

            @SuppressLint("NewApi") @Override
            public void onSuccess(ResponseInfo<String> info) {
                mPublicDialog.setVisibility(View.GONE);
                String json = info.result;
                Log.i("JSON", "提现结果：" + json);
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
                    // Only "0" counts as success. In that case the account now in the edit box is
                    // saved, isTixianed becomes "0", and the activity finishes with result "0"
                    // after toasting the server message. Any other code toasts vsResultmsg and
                    // keeps the form open.
                    if (vnResult.equals("0")) {
                        // 提现成功后记住支付宝账号
                        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                        String name = alipayEdit.getText().toString().trim();
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putString("Alipay", name);
                        edit.apply();
                        isTixianed = "0";
                        Toast.makeText(MoneyTiXianActivity.this, "" + vsResultmsg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("result", "0");
                        setResult(300, intent);
                        finish();
                    } else {
                        Toast.makeText(MoneyTiXianActivity.this, "" + vsResultmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object is only logged, leaving the form open with
                    // no message.
                    Log.i("JSON", "获取我的余额解析错误");
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same result as the close button. false is returned for every key,
        // so no key is reported as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            Intent intent = new Intent();
            intent.putExtra("result", isTixianed);
            setResult(300, intent);
            finish();
        }
        return false;
    }
}
