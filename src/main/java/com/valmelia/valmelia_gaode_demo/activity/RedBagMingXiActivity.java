/*
 * Fetches a user's red-packet history from the server and lists it. onCreate reads the "uid"
 * extra, shows the public_dialog loading overlay and calls getMingxi. The HTTP callback hides the
 * overlay, parses the JSON array into RedInfos, and only then attaches MyAdapter, which reads that
 * shared list for every row. When no adapter is attached, the list simply stays empty.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.valmelia_gaode_demo.R;
import com.valmelia.valmelia_gaode_demo.bean.RedMingxiInfo;
import com.valmelia.valmelia_gaode_demo.utils.UrlTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:我的余额—-红包明细
 *
 */
public class RedBagMingXiActivity extends Activity {

	private String mUid = "";
	private ListView mListview;
	/**
	 * Stays null until a response is parsed, and is set back to null for an empty array; MyAdapter
	 * assumes it is non-null once attached.
	 */
	private ArrayList<RedMingxiInfo> RedInfos;
	private RelativeLayout mPublicDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redbagmingxi);

		mUid = getIntent().getStringExtra("uid");

		mPublicDialog = (RelativeLayout) findViewById(R.id.public_dialog);

		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("红包明细");

		LinearLayout mClose = (LinearLayout) findViewById(R.id.line_close);
		mClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RedBagMingXiActivity.this.finish();
			}
		});

		mListview = (ListView) findViewById(R.id.list_mingxi);
		// Both callback branches hide the overlay, so it covers the screen only while the request
		// is in flight.
		mPublicDialog.setVisibility(View.VISIBLE);
		getMingxi(mUid);

	}

	/**
	 * 获取明细数据
	 * 
	 * @param uid
	 */
	public void getMingxi(String uid) {
		// The uid fills the customerid= parameter, and the current millisecond count is added so
		// each request URL differs; for example, uid 42 gives a URL ending in customerid=42&time=
		// followed by that count.
		String urldetail = UrlTools.REDDETAILS + uid + "&time="
				+ System.currentTimeMillis();
		Log.i("JSON", "获取红包明细地址：" + urldetail);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, urldetail,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a network failure only the overlay is hidden; no adapter is set, so
						// nothing is listed.
						mPublicDialog.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						Log.i("JSON", "获取红包明细数据：" + json);
						mPublicDialog.setVisibility(View.GONE);
						RedInfos = new ArrayList<RedMingxiInfo>();
						try {
							JSONArray array = new JSONArray(json);
							// An empty array leaves RedInfos null, so the finally block skips the
							// adapter and only logs.
							if (array == null || array.length() < 1) {
								RedInfos = null;
							} else {
								for (int i = 0; i < array.length(); i++) {
									RedMingxiInfo info = new RedMingxiInfo();
									JSONObject jo = array.getJSONObject(i);
									String name = "";
									// isNull is true both for an absent key and for a JSON null,
									// so either case yields an empty string instead of getString
									// throwing on a missing key.
									if (jo.isNull("businessname")) {
										name = "";
									} else {
										name = jo.getString("businessname");
									}
									String num = "";
									if (jo.isNull("momey")) {
										num = "";
									} else {
										num = jo.getString("momey");
									}
									String time = "";
									if (jo.isNull("receivedate")) {
										time = "";
									} else {
										time = jo.getString("receivedate");
									}
									info.setName(name);
									info.setNum(num);
									info.setTime(time);
									RedInfos.add(info);
								}
							}
						} catch (JSONException e) {
							Log.i("JSON", "红包明细解析错误");
							Toast.makeText(RedBagMingXiActivity.this, "红包明细获取异常请稍后再试", Toast.LENGTH_SHORT).show();
						} finally {
							if (RedInfos != null) {
								mListview.setAdapter(new MyAdapter());
							} else {
								Log.i("JSON", "红包明细为空");
							}
						}

					}
				});
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return RedInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return RedInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodel viewHodel;
			if (convertView == null) {
				convertView = LayoutInflater.from(RedBagMingXiActivity.this)
						.inflate(R.layout.item_mingxi, null);
				viewHodel = new ViewHodel();
				viewHodel.name = (TextView) convertView
						.findViewById(R.id.name_item);
				viewHodel.num = (TextView) convertView
						.findViewById(R.id.num_item);
				viewHodel.time = (TextView) convertView
						.findViewById(R.id.time_item);
				convertView.setTag(viewHodel);
			} else {
				viewHodel = (ViewHodel) convertView.getTag();
			}
			// For example, businessname "A" and momey "5" display as "A的红包" and "+5"; empty fields
			// still get the suffix and the plus sign.
			viewHodel.name.setText(RedInfos.get(position).getName()
					+ "的红包");
			viewHodel.num.setText("+" + RedInfos.get(position).getNum());
			viewHodel.time.setText(RedInfos.get(position).getTime());
			return convertView;
		}
	}

	class ViewHodel {
		TextView name, num, time;
	}
}
