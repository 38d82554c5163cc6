/*
 * Lets the user edit a text remark of at most 200 characters and hands it back to the caller.
 * onCreate sets the layout, initView attaches a watcher that updates the counter and cuts input
 * back to 200, and initData applies the title and the starting text from the "key_title" and
 * "extra_content" intent extras. Choosing the complete menu item returns the field's text under
 * "extra_content" with RESULT_OK and finishes. The title and the starting content are written to
 * saved state and read back on restore.
 */
package com.calratro.iot.user.activity.comm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;

/**
 * 备注
 */
public class CommRemarksActivity extends BaseCompatActivity {
	private EditText etSuggest;
	private String content;
	private String title;
	private TextView tvCounter;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (StringUtils.isNotBlank(content)) {
			outState.putSerializable("extra_content", content);
		}
		if (StringUtils.isNotBlank(title)) {
			outState.putSerializable("key_title", title);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so these values only reach the fields after initData has already
		// read the intent extras.
		if (savedInstanceState.containsKey("extra_content")) {
			content = savedInstanceState.getString("extra_content");
		}
		if (savedInstanceState.containsKey("key_title")) {
			title = savedInstanceState.getString("key_title");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so this order is required.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comm_remarks);
		// initView comes first because initData writes into etSuggest, which initView looks up.
		initView(true);
		initData();
	}

	@Override
	protected void initView(boolean isSetToolBar) {
		super.initView(isSetToolBar);

		tvCounter = (TextView) findViewById(R.id.tvCounter);
		etSuggest = (EditText) findViewById(R.id.etSuggest);
		etSuggest.addTextChangedListener(new TextWatcher() {
			/**
			 * 编辑框的内容发生改变之前的回调方法
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			/**
			 * 编辑框的内容正在发生改变时的回调方法 >>用户删除或输入内容时
			 * @param s 变化后的新内容
			 * @param start 新内容的开始位置
			 * @param before 被替换的内容的长度
			 * @param count 新内容的长度
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing a 201st character first shows "201/200". The setText below re-enters this
				// method with 200 characters, which shows "200/200" and clears the error. The
				// outer call then sets the error, so both the 200/200 count and the error remain.
				String str = etSuggest.getText().toString();
				// 显示已输入的字符数与最大字数
				tvCounter.setText(String.format("%d/%d", str.length(), 200));
				Editable editable = etSuggest.getText();
				// 新字符串的长度>最大字数
				if (editable.length() > 200) {
					// 得到光标结束位置
					int selEndIndex = Selection.getSelectionEnd(editable);
					// 截取新字符串
					String newStr = editable.toString().substring(0, 200);
					etSuggest.setText(newStr);
					editable = etSuggest.getText();

					// 光标位置超出截取后字符串的长度
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					etSuggest.setError("超出最大输入长度");
				} else {
					// Any edit that leaves 200 characters or fewer clears the over-length error.
					etSuggest.setError(null);
				}
			}

			/**
			 * 编辑框的内容改变之后的回调方法
			 */
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra("key_title")) {
			title = intent.getStringExtra("key_title");
		}
		// A missing or blank title falls back to a fixed string resource.
		if (StringUtils.isBlank(title)) {
			setTitle(R.string.title_activity_maintain_repair);
		} else {
			setTitle(title);
		}

		if (intent.hasExtra("extra_content")) {
			content = intent.getStringExtra("extra_content");
		}
		// With no "extra_content" extra, content stays null and the field starts empty.
		etSuggest.setText(content);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.action_complete) {
			Intent resultIntent = new Intent();
			// Returns whatever the field holds, including an empty string; the caller reads it
			// under the same key it passed in.
			resultIntent.putExtra("extra_content", etSuggest.getText().toString());
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected int getOptionsMenuResId() {
		return R.menu.menu_complete;
	}
}
