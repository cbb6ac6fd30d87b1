/*
 * Screen where the buyer picks an age, a sex and a set of wanted project tags before scanning
 * starts. onCreate fills age and sex from the current user and lays out the tags from SBConfig.
 * Tapping a tag toggles it in selectedTags, while age and sex are chosen in a bottom popup wheel
 * whose last picked item is kept in selected and applied when the finish button is clicked. Submit
 * checks the three values, starts ScanningActivity with them, records the "isFromAdvance" flag and
 * closes this screen.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.quasania.buyer.UserInfoModel;
import com.quasania.buyer.ui.adapter.TagPickerAdapter;
import com.quasania.buyer.ui.widget.CustomTost;
import com.quasania.buyer.ui.widget.FromButtomPopupWindow;
import com.quasania.buyer.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.SB;
import genius.android.SBConfig;
import genius.android.ViewMgmr;
import genius.android.layout.FlowLayout;
import com.google.common.base.Joiner;
import genius.android.view.OnViewClickListener;
import genius.android.widget.TitleBar;
import genius.android.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AdvanceScanActivity extends BaseActivity {
	@ViewInject(R.id.titlebar)
	private TitleBar titlebar;

	@ViewInject(R.id.tv_age)
	private TextView tv_age;

	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;

	@ViewInject(R.id.fl_tags)
	private FlowLayout fl_tags;

	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;
	/**
	 * Holds tags in the order they were tapped; on submit they are joined with commas, for example
	 * ["A","B"] becomes "A,B".
	 */
	private List<String> selectedTags = new ArrayList<>();
	private OnViewClickListener<String> onTagClicked = new OnViewClickListener<String>() {

		@Override
		public void onViewClicked(int position, String t, View targetView) {
			TextView tv = (TextView) targetView;
			// Tags are matched by string equality, so a second tap on the same tag deselects it,
			// turns its text back to gray and removes it from the list.
			if (selectedTags.contains(t)) {
				targetView.setSelected(false);
				tv.setTextColor(Color.parseColor("#7c7c7c"));
				selectedTags.remove(t);
			} else {
				targetView.setSelected(true);
				tv.setTextColor(Color.WHITE);
				selectedTags.add(t);
			}
		}
	};

	public static void start(Context c) {
		Intent intent = new Intent(c, AdvanceScanActivity.class);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_scan);
		ViewUtils.inject(this);
		// The title bar is fully transparent, and its only button goes back.
		titlebar.title("").bgColor(Color.parseColor("#00000000"))
				.leftButton(R.drawable.btn_back_green, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// When this call returns true, the title bar is pushed down by the status bar height so it
		// does not sit under the status bar.
		boolean systemBarIsGone = ViewMgmr.setSystemBarColor(this, Color.parseColor("#00000000"));
		if (systemBarIsGone) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titlebar.getLayoutParams();
			lp.topMargin = SB.display.statusBarHeight;
			titlebar.setLayoutParams(lp);
		}
		disableSwipeBack();
		tv_age.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		tv_submit.setOnClickListener(this);

		// 数据初始化
		UserInfoModel u = UserInfoModel.currentUser();

		// Ages outside 18 to 60 are reset to 18, for example 16 or 70 shows 18, while 25 stays 25.
		int age = Utils.getInt(u.age);
		if (age < 18 || age > 60) {
			age = 18;
		}
		tv_age.setText(age + "");
		// An empty gender defaults to "女".
		tv_sex.setText(SB.common.isEmpty(u.gender) ? "女" : u.gender);
		List<String> list = SBConfig.getList("tags", String.class);
		fl_tags.setAdapter(new TagPickerAdapter(this, list, onTagClicked));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_age) {
			showAgeWheelView();

		} else if (id == R.id.tv_sex) {
			showSexWheelView();

		} else if (id == R.id.tv_submit) {
			String sex = tv_sex.getText().toString();
			String age = tv_age.getText().toString();
			String tags = Joiner.on(",").join(selectedTags);
			// The checks run age, sex, then tags; the first empty value shows a toast and the
			// screen stays open.
			if (SB.common.isEmpty(age)) {
				CustomTost.MakeCustomToast(this, "请选择您的年龄", 3.0F).show();
			} else if (SB.common.isEmpty(sex)) {
				CustomTost.MakeCustomToast(this, "请选择您的性别", 3.0F).show();
			} else if (SB.common.isEmpty(tags)) {
				CustomTost.MakeCustomToast(this, "请选择您期待的整容项目", 3.0F).show();
			} else {
				// The selections go to ScanningActivity, then the "isFromAdvance" flag is saved
				// and this screen finishes.
				ScanningActivity.start(agent.getActivity(), sex, age, tags);
				SBConfig.getInstance().put("isFromAdvance", true);
				finish();
			}

		} else if (id == R.id.tv_finish_age) {
			// The same finish button serves both wheels, so the picked text decides the target:
			// "女" or "男" goes to sex and anything else is taken as an age.
			if (selected.equals("女") || selected.equals("男")) {
				tv_sex.setText(selected);
			} else {
				tv_age.setText(selected);
			}
			bottomPopWindow.dismiss();
		}

	}

	/**
	 * Last item reported by whichever wheel was scrolled; both wheels share it, and it is read on
	 * the finish click.
	 */
	private String selected = "";

	/**
	 * Replaced each time a wheel is opened, and dismissed after the finish click is handled.
	 */
	FromButtomPopupWindow bottomPopWindow;

	private class MyWheelViewClickListener extends WheelView.OnWheelViewListener {
		@Override
		public void onSelected(int selectedIndex, String item) {
			super.onSelected(selectedIndex, item);
			selected = item;
		}
	}

	private void showSexWheelView() {
		// The activity is passed in as both arguments; tv_finish_age is not wired up in this
		// class, so its click reaches onClick here through the popup.
		bottomPopWindow = new FromButtomPopupWindow(this, this, new MyWheelViewClickListener(),
				false);
		// The popup is preset with the current age parsed from tv_age, and the sex index is 0 for
		// "女" and 1 for anything else.
		bottomPopWindow.setSelectAge(Integer.parseInt(tv_age.getText().toString()));
		String sex = tv_sex.getText().toString();
		bottomPopWindow.setSelectSex(sex.equals("女") ? 0 : 1);
		bottomPopWindow.showAtLocation((View) findViewById(R.id.ll_container),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void showAgeWheelView() {
		// The same popup opened with the flag set to true, and only the age is preset.
		bottomPopWindow = new FromButtomPopupWindow(this, this, new MyWheelViewClickListener(),
				true);
		bottomPopWindow.setSelectAge(Integer.parseInt(tv_age.getText().toString()));
		bottomPopWindow.showAtLocation((View) findViewById(R.id.ll_container),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
