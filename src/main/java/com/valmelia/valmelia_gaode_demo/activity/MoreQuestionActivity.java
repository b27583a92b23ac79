/*
 * Shows a fixed list of question-and-answer items chosen by the "type" extra: "1" loads
 * DataTast.getData_Help with the 红包攻略 title, and any other value loads
 * DataTast.getData_MoreQustion with the 常见问题 title. onCreate must fill mInfos before the adapter
 * is attached, because MyAdapter reads that shared list directly for its count and its rows.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelia.valmelia_gaode_demo.R;
import com.valmelia.valmelia_gaode_demo.utils.DataTast;
import com.valmelia.valmelia_gaode_demo.utils.InfoTast;

import java.util.ArrayList;

/**
 * @Description:红包攻略、常见问题解答
 *
 */
public class MoreQuestionActivity extends Activity {

	private String mType = "1";
	private ListView mListview;
	private ArrayList<InfoTast> mInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morequestion);

		// The launching intent is expected to carry a non-null "type" extra, since it replaces the
		// "1" default and is then compared with equals.
		mType = getIntent().getStringExtra("type");
		if (mType.equals("1")) {
			mInfos = DataTast.getData_Help();
		} else {
			mInfos = DataTast.getData_MoreQustion();
		}

		TextView mTitle = (TextView) findViewById(R.id.title);
		if (mType.equals("1")) {
			mTitle.setText("红包攻略");
		} else {
			mTitle.setText("常见问题");
		}

		// 点击返回
		LinearLayout mClose = (LinearLayout) findViewById(R.id.line_close);
		mClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mListview = (ListView) findViewById(R.id.list_question);
		mListview.setAdapter(new MyAdapter());
	}

	/**
	 * Read-only adapter over mInfos: the row count is the list size and each row id is its
	 * position.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every row reports itself disabled, so tapping an answer does nothing and rows cannot be
		 * selected.
		 */
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodel viewHodel;
			// A new row inflates item_question once and caches its two text views in a ViewHodel
			// tag; recycled rows reuse that tag instead of searching the view tree again.
			if (convertView == null) {
				convertView = LayoutInflater.from(MoreQuestionActivity.this)
						.inflate(R.layout.item_question, null);
				viewHodel = new ViewHodel();
				viewHodel.title = (TextView) convertView
						.findViewById(R.id.title_item);
				viewHodel.details = (TextView) convertView
						.findViewById(R.id.details_item);
				convertView.setTag(viewHodel);
			} else {
				viewHodel = (ViewHodel) convertView.getTag();
			}
			viewHodel.title.setText(mInfos.get(position).getTitle());
			viewHodel.details.setText(mInfos.get(position).getDetails());
			return convertView;
		}
	}

	class ViewHodel {
		TextView title, details;
	}
}
