/*
 * Shows the signed-in user's profile and lets the user switch into an edit mode to change
 * nickname, gender, age and signature, replace the portrait, or log out. onCreate wires the views
 * and calls loadData, whose callback stores the server profile in userInfo; editing is refused
 * until that has happened. In edit mode the gender radio group and the age wheel write straight
 * into userInfo, and submit sends the edited values, copying them into the labels, the saved
 * current user and userInfo only on success. Portrait changes run camera or album, then crop, then
 * upload, chained through request codes handled in onActivityResult.
 */
package com.quasania.buyer.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasania.Toaster;
import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.Config;
import com.quasania.buyer.DemoContext;
import com.quasania.buyer.R;
import com.quasania.buyer.UserInfoModel;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.ui.widget.CustomTost;
import com.quasania.buyer.ui.widget.FromButtomPopupWindow;
import com.obladex.mediachooser.MediaChooser;
import com.obladex.mediachooser.activity.DirectoryListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.SB;
import genius.android.VanGogh;
import genius.android.ViewMgmr;
import genius.android.dialog.actionsheet.ActionSheetDialog;
import genius.android.dialog.loading.LoadingDialog;
import genius.android.file.Files;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.http.utils.NetUtils;
import genius.android.system.SystemIntent;
import genius.android.view.TextWatcherForLimitLength;
import genius.android.widget.WheelView;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity {

	private static final int MODE_LOOKUP = 1; // 普通模式
	private static final int MODE_EDIT = 2; // 编辑模式
	/**
	 * Read by the tv_edit click to choose between entering edit mode and submitting; only
	 * changeToEditMode and changeToLookupMode change it.
	 */
	private int mode = MODE_LOOKUP;

	/**
	 * Set by startPhotoZoom just before the crop screen opens, so result 424 knows where the
	 * cropped image went; stays null until the first crop and is also passed to submitUserInfo.
	 */
	private File newPhotoPathAfterCrop = null;
	/**
	 * Null until loadData succeeds; the edit button refuses to enter edit mode while it is null,
	 * which keeps edit-only handlers from running before it is filled.
	 */
	private UserInfoModel.SimpleUserInfo userInfo = null;
	private FromButtomPopupWindow bottomPopWindow;
	private LoadingDialog loadingDialog;

	/**
	 * Flipped on every global layout while the signature box has focus, so layouts are assumed to
	 * alternate between keyboard shown and hidden.
	 */
	private boolean isOpen = false;
	private int windowWidth;
	private int windowHeight;
	MyOnGlobalLayoutListener myOnGlobalLayoutListener;

	@ViewInject(R.id.rl_container)
	private RelativeLayout rl_container;

	@ViewInject(R.id.fl_header)
	private RelativeLayout fl_header;

	/** **普通模式的UI-Begin** **/
	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;

	@ViewInject(R.id.ll_nickname)
	private View ll_nickname;

	@ViewInject(R.id.ll_gender)
	private View ll_gender;

	@ViewInject(R.id.ll_age)
	private View ll_age;

	@ViewInject(R.id.ll_signature)
	private View ll_signature;

	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;

	@ViewInject(R.id.tv_gender)
	private TextView tv_gender;

	@ViewInject(R.id.tv_age)
	private TextView tv_age;

	@ViewInject(R.id.tv_signature)
	private TextView tv_signature;

	@ViewInject(R.id.tv_logout)
	private TextView tv_logout;

	/** **普通模式的UI-End** **/

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.iv_head)
	private ImageView iv_head;

	@ViewInject(R.id.tv_change_head)
	private TextView tv_change_head;

	@ViewInject(R.id.ev_nickname_update)
	private EditText ev_nickname_update;

	@ViewInject(R.id.rb_sex_man)
	private RadioButton rb_sex_man;

	@ViewInject(R.id.rb_sex_woman)
	private RadioButton rb_sex_woman;

	@ViewInject(R.id.rg_sex_contianer)
	private RadioGroup rg_sex_contianer;

	@ViewInject(R.id.ev_signature_update)
	private EditText ev_signature_update;

	@ViewInject(R.id.titlebar)
	private RelativeLayout titlebar;
	
	public static void start(Context c) {
		Intent intent = new Intent(c, UserInfoActivity.class);
		// NEW_TASK lets callers pass a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		String brand = android.os.Build.BRAND.toLowerCase();
		ViewUtils.inject(this);
		// INVISIBLE rather than GONE keeps its space, so the layout does not shift when edit mode
		// shows it.
		tv_change_head.setVisibility(View.INVISIBLE);
		titlebar.bringToFront();
		// When this returns true the title bar gets a top margin of the status bar height so it
		// sits below the bar.
		boolean systemBarIsGone = ViewMgmr.setSystemBarColor(this, Color.parseColor("#00000000"));
		if (systemBarIsGone == true) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titlebar.getLayoutParams();
			lp.topMargin = SB.display.statusBarHeight;
			titlebar.setLayoutParams(lp);
		}

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setTitle("请稍后...");

		ll_nickname.setOnClickListener(this);
		ll_gender.setOnClickListener(this);
		ll_age.setOnClickListener(this);
		ll_signature.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		tv_change_head.setOnClickListener(this);
		tv_logout.setOnClickListener(this);

		// Also fires when changeToEditMode calls setChecked, so userInfo.sex matches the label
		// from the start; an empty sex displayed as "女" becomes "女" here and is what submit sends.
		rg_sex_contianer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (R.id.rb_sex_man == checkedId) {
					userInfo.sex = "男";
				} else {
					userInfo.sex = "女";
				}
			}
		});

		windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		windowHeight = getWindowManager().getDefaultDisplay().getHeight();
		// 设置个性签名编辑的水平筐
		RelativeLayout.LayoutParams signatureUpdate_Params = (RelativeLayout.LayoutParams) ev_signature_update.getLayoutParams();
		// The signature box takes half the screen width, for example 540 px on a 1080 px wide
		// display.
		signatureUpdate_Params.width = windowWidth / 2;
		ev_signature_update.requestLayout();
		// The watcher is given 140 as the limit; onLengthChanged does nothing, so no counter is
		// shown.
		ev_signature_update.addTextChangedListener(new TextWatcherForLimitLength(ev_signature_update) {
			@Override
			public int getLimitedLength() {
				return 140;
			}

			@Override
			public void onLengthChanged(int length) {
			}

		});
		
		// BRAND is lowercased first, so the match ignores case.
		if (brand.contains("htc")) {
			//兼容htc手机软键盘事件
			softInputScrollListener();
		}
		
		loadData();
	}
	
	/**
	 * A new layout listener is made on each focus gain and kept in the field, so the one removed
	 * on focus loss is the latest; scrolling back to 0 undoes any shift left by it. The removal
	 * call needs API 16, hence the TargetApi mark.
	 */
	private void softInputScrollListener() {
		 ev_signature_update.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			ViewTreeObserver viewTreeObserver;
			
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					viewTreeObserver = rl_container.getViewTreeObserver();
					myOnGlobalLayoutListener = new MyOnGlobalLayoutListener();
					viewTreeObserver.addOnGlobalLayoutListener(myOnGlobalLayoutListener);
				} else {
					rl_container.getViewTreeObserver().removeOnGlobalLayoutListener(myOnGlobalLayoutListener);
					rl_container.scrollTo(0, 0);
				}
			}
		});
	}

	/**
	 * Shows the loading dialog and fetches the profile; on success the labels fall back to "--"
	 * for an empty nickname or signature, "女" for an empty sex and "18" for an empty age.
	 */
	private void loadData() {
		loadingDialog.show();
		Worker.getUserInfo("个人信息", new BaseHttpCallback<UserInfoModel.SimpleUserInfo>() {

			@Override
			public void onFinish(boolean isSuccess, HttpProblem problem, UserInfoModel.SimpleUserInfo t, String errorInfo) {
				loadingDialog.dismiss();
				if (isSuccess) {
					userInfo = t;
					VanGogh.paper(iv_head).paintSmallImage(t.portraitUri, null);
					tv_nickname.setText(SB.common.isEmpty(t.nickname) ? "--" : t.nickname);
					tv_gender.setText(SB.common.isEmpty(t.sex) ? "女" : t.sex);
					tv_age.setText(SB.common.isEmpty(t.age) ? "18" : t.age);
					tv_signature.setText(SB.common.isEmpty(t.signature) ? "--" : t.signature);
					// Drops the current user's entry from the Rong IM user info cache after a
					// fresh load.
					RongContext.getInstance().getUserInfoCache().remove(UserInfoModel.currentUser().rid());
				} else {
					if (SB.common.isNotEmpty(errorInfo)) {
						// A message containing this text is replaced by a fixed one before being
						// shown.
						if (errorInfo.contains("不合法")) {
							errorInfo = "用户名已存在";
						}
						CustomTost.MakeCustomToast(agent.getActivity(), errorInfo, 3).show();
					} else {
						CustomTost.MakeCustomToast(agent.getActivity(), errorInfo, 3).show();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// The age popup is also given this activity as its click listener, so its finish button
		// arrives here as tv_finish_age.
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			// The edit button toggles: in lookup mode it enters edit mode (only when online and the
			// profile has loaded), in edit mode it saves.
			if (mode == MODE_LOOKUP) {
				// Without a loaded profile there is nothing to edit, as without a network.
				if (userInfo != null && NetUtils.isConnected(agent.getActivity())) {
					changeToEditMode();

				} else {
					Toaster.toastShort(agent.getActivity(), "网络异常，无法修改资料");
				}
			} else if (mode == MODE_EDIT) {
				submit();
			}
			break;
		case R.id.iv_head:
			if (mode == MODE_EDIT) {
				pickImage();
			}
			break;
		case R.id.tv_change_head:
			if (mode == MODE_EDIT) {
				pickImage();
			}
			break;
		case R.id.tv_logout:
			// Local sign-out runs first; if any Rong call throws, the exception is swallowed and
			// the broadcast and login screen are skipped.
			UserInfoModel.logout();
			try {
				//断开融云连接
				RongIMClient.getInstance().logout();
				RongIMClient.getInstance().disconnect();
				destroyAllActivity();
				LoginActivity.start(agent.getActivity());
			}catch (Exception e){

			}
			break;
		case R.id.ll_age:
			if (mode == MODE_EDIT) {
				// 让个性签名编辑框失去焦点
				ev_signature_update.clearFocus();
				isOpen = false;
				showAgeWheelView();
			}
			break;
		case R.id.tv_finish_age:
			// Shows the age the wheel already wrote into userInfo.age; submit later reads the age
			// from this label.
			tv_age.setText(userInfo.age);
			bottomPopWindow.dismiss();
			break;
		}
	}

	private void showAgeWheelView() {
		List<String> list = new ArrayList<>();
		for (int i = 18; i <= 60; i++) {
			list.add("" + i);
		}
		// A fresh popup is built on each open and preselects the current age from getUserAge.
		bottomPopWindow = new FromButtomPopupWindow(this, this, new MyWheelViewClickListener(), true);
		bottomPopWindow.setSelectAge(getUserAge());
		bottomPopWindow.showAtLocation((View) findViewById(R.id.rl_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Falls back to 18 when age cannot be parsed, for example "25" gives 25 while "" or null gives
	 * 18.
	 */
	private int getUserAge() {
		int i = 18;
		try {
			i = Integer.parseInt(userInfo.age);
		} catch (Exception e) {
		}
		return i;
	}

	private void changeToEditMode() {
		mode = MODE_EDIT;

		// 初始化昵称编辑框
		ev_nickname_update.setVisibility(View.VISIBLE);
		ev_nickname_update.setText(userInfo.nickname);

		// 初始化性别编辑框
		rg_sex_contianer.setVisibility(View.VISIBLE);
		// The radio choice comes from the displayed label, not userInfo.sex, so a label showing
		// the "女" placeholder selects the woman button.
		String sex = tv_gender.getText().toString().trim();
		if ("男".equals(sex)) {
			rb_sex_man.setChecked(true);
		} else {
			rb_sex_woman.setChecked(true);
		}

		// 初始化个性签名编辑框
		ev_signature_update.setVisibility(View.VISIBLE);
		ev_signature_update.setText(userInfo.signature);

		// tv_age stays visible because age is edited through the wheel popup rather than an input
		// box.
		tv_nickname.setVisibility(View.GONE);
		tv_gender.setVisibility(View.GONE);
		tv_signature.setVisibility(View.GONE);

		tv_edit.setText("保存");

		// Logout is hidden while editing; INVISIBLE keeps the layout steady for the switch back.
		tv_logout.setVisibility(View.INVISIBLE);
		tv_change_head.setVisibility(View.VISIBLE);
	}

	protected void changeToLookupMode() {
		mode = MODE_LOOKUP;
		tv_edit.setText("修改");

		ev_nickname_update.setVisibility(View.GONE);
		tv_nickname.setVisibility(View.VISIBLE);

		rg_sex_contianer.setVisibility(View.GONE);
		tv_gender.setVisibility(View.VISIBLE);

		ev_signature_update.setVisibility(View.GONE);
		tv_signature.setVisibility(View.VISIBLE);

		tv_logout.setVisibility(View.VISIBLE);
		tv_change_head.setVisibility(View.INVISIBLE);
	}

	private void submit() {
		final String nickname, gender, age, signature;

		String nickname1;
		// A blank or all-space nickname keeps the old one, for example "  " trims to empty and
		// userInfo.nickname is sent.
		if (TextUtils.isEmpty(ev_nickname_update.getText().toString().trim())) {
			nickname1 = userInfo.nickname;
		} else {
			nickname1 = ev_nickname_update.getText().toString().trim();
		}
		// Gender comes from userInfo.sex, set by the radio listener, and age from the label, which
		// may still hold the "18" placeholder.
		gender = userInfo.sex;
		age = tv_age.getText().toString();
		signature = ev_signature_update.getText().toString().trim();

		String portraitUri = userInfo.portraitUri;
		loadingDialog.show();
		// Copied into a final variable so the callback can read it.
		nickname = nickname1;
		// newPhotoPathAfterCrop is null when no crop has happened in this screen.
		Worker.submitUserInfo("保存个人信息", nickname1, gender, age, signature, newPhotoPathAfterCrop, new BaseHttpCallback<String>() {

			@Override
			public void onFinish(boolean isSuccess, HttpProblem problem, String t, String errorInfo) {
				loadingDialog.dismiss();
				if (isSuccess) {
					// Empty values show "--" here, unlike the "女" and "18" placeholders used by
					// loadData.
					tv_nickname.setText(SB.common.isEmpty(nickname) ? "--" : nickname);
					tv_gender.setText(SB.common.isEmpty(gender) ? "--" : gender);
					tv_age.setText(SB.common.isEmpty(age) ? "--" : age);
					tv_signature.setText(SB.common.isEmpty(signature) ? "--" : signature);

					// The saved current user is updated before userInfo; on failure neither
					// changes and the screen stays in edit mode for another try.
					UserInfoModel u = UserInfoModel.currentUser();
					u.age = age;
					u.gender = gender;
					u.signature = signature;
					u.nickname = nickname;
					u.save();

					userInfo.age = age;
					userInfo.sex = gender;
					userInfo.nickname = nickname;
					userInfo.signature = signature;
					changeToLookupMode();
				} else {
					CustomTost.MakeCustomToast(agent.getActivity(), errorInfo, 3).show();
				}
			}
		});
	}

	private void pickImage() {
		new ActionSheetDialog(agent.getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				// 系统获取照片
				String filename = System.currentTimeMillis() + ".jpg";
				// The timestamp name gives each photo its own file.
				File outFile = new File(Files.path.getFileInRoot(filename));
				// The camera result does not carry the output path, so it is stored through Config
				// and read back for request 423.
				Config.savePhotoPath(outFile.getAbsolutePath());
				SystemIntent.openCamera(agent.getActivity(), outFile, 423);
			}
		}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
        String p = Files.path.getCameraPath();
        // Starts the directory chooser for one image (its result comes as 51) and also opens the
        // system album with code 422; both results lead to cropping.
        DirectoryListActivity.startForResult(agent.getActivity(), p, 1);
				SystemIntent.openSystemAlbun(agent.getActivity(), 422);
			}
		}).show();
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri 待裁剪的图片
	 */
	private void startPhotoZoom(Uri uri) {
		// Each crop writes to a new timestamped file, and the field is set before the crop screen
		// starts so result 424 can find it.
		String filename = System.currentTimeMillis() + ".jpg";
		newPhotoPathAfterCrop = new File(Files.path.getFileInRoot(filename));
		SystemIntent.openPhotoCrop(this, uri, newPhotoPathAfterCrop, 424);
	}

	/**
	 * 处理拍照、相册选择和裁剪的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The stored camera path is used only if it is non-empty and the file exists.
		if (requestCode == 423 && resultCode == Activity.RESULT_OK) {
			String path = Config.getPhotoPath();
			if (SB.common.isNotEmpty(path)) {
				File temp = new File(path);
				if (temp.exists()) {
					startPhotoZoom(Uri.fromFile(temp));
				}
			}
		}

		if (requestCode == 422 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		}
		// Unlike the other codes, 51 checks only that data exists, not the result code; only the
		// first chosen image is cropped.
		if (requestCode == 51 && data != null) {
			ArrayList<String> pathList = MediaChooser.getSelectedImages(data);
			if (pathList != null && pathList.size() > 0) {
				String path = pathList.get(0);
				startPhotoZoom(Uri.fromFile(new File(path)));
			}
		}

		if (requestCode == 424 && resultCode == Activity.RESULT_OK) {
			processImageAfterCrop();
		}

		// Every code is tested in its own if, and super runs after all of them.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void processImageAfterCrop() {
		// The cropped file is shown at once, before the upload finishes, and is not reverted on
		// failure.
		if (newPhotoPathAfterCrop != null && newPhotoPathAfterCrop.exists()) {
			System.out.println("上传头像：返回了啊");
			VanGogh.paper(iv_head).paint(newPhotoPathAfterCrop.getAbsolutePath(), null);
			Worker.submitHeader("上传头像", newPhotoPathAfterCrop, new BaseHttpCallback<UserInfoModel.SimpleUserInfo>() {

				@Override
				public void onFinish(boolean isSuccess, HttpProblem problem, UserInfoModel.SimpleUserInfo t, String errorInfo) {
					if (isSuccess) {
						// userInfo keeps the local file path while the saved user gets the URI the
						// server returned.
						userInfo.portraitUri = newPhotoPathAfterCrop.getAbsolutePath();
						CustomTost.MakeCustomToast(agent.getActivity(), "头像修改成功", 3).show();
						UserInfoModel u = UserInfoModel.currentUser();
						u.portraitUri = t.portraitUri;
						u.save();

						try {
							// Builds the IM user record from the saved user and stores it with
							// "0"; errors here are only printed, so the profile save above still
							// holds.
							UserInfo u2 = new UserInfo(u.rid(), u.nickname, Uri.parse(u.portraitUri));
							DemoContext.getInstance().insertOrReplaceUserInfo(u2, "0");
							RongContext.getInstance().getUserInfoCache().remove(u.rid());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						CustomTost.MakeCustomToast(agent.getActivity(), errorInfo, 2).show();
					}
				}
			});
		} else {
			System.out.println("选择图片：啥也没返回");
		}
	}

	/**
	 * Writes the chosen age into userInfo.age as the wheel moves; tv_age changes only when the
	 * popup's finish button is pressed.
	 */
	private class MyWheelViewClickListener extends WheelView.OnWheelViewListener {

		@Override
		public void onSelected(int selectedIndex, String item) {
			super.onSelected(selectedIndex, item);
			userInfo.age = item;
		}
	}

	// 监听主页面的布局变化，软键盘弹出时上移布局
	private class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {

			// The first layout after focus is taken as the keyboard opening, shifting the content
			// up by 15% of the window height, for example 288 px on a 1920 px display.
			isOpen = !isOpen;

			if (isOpen) {
				int h = (int) (windowHeight * 0.15);
				rl_container.scrollTo(0, h);
			} else {
				rl_container.scrollTo(0, 0);
			}

		}
	}

	private void destroyAllActivity() {
		Intent intent = new Intent();
		// This method finishes nothing itself; it only sends the ACTION_LOGOUT broadcast for
		// listening screens to act on.
		intent.setAction(ACTION_LOGOUT);
		sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		// Back simply finishes, as iv_back does, even in edit mode without saving.
		finish();
	}
}
