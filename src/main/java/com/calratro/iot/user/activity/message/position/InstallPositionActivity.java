/*
 * Shows a device's installation site: the site name, four tabbed route fragments (walk, bike,
 * drive, bus) that all receive the position string, and a button that calls an emergency contact.
 * onCreate installs a custom map style, inflates the layout, binds views in initView and then asks
 * for location permission. initData reads the PositionVO from the launching intent and builds the
 * tabs, and it runs only once that permission is held. The call button follows a second permission
 * path that ends in a dialog that dials the contact. Both paths share the grant, denial and
 * settings-return handlers, which branch on the two request codes.
 */
package com.calratro.iot.user.activity.message.position;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.android.third.widget.tabLayout.SmartTabLayout;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItemAdapter;
import com.android.third.widget.tabLayout.util.v4.FragmentPagerItems;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextureMapView;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.message.position.baidu.fragment.FragmentAMapBusRoute;
import com.calratro.iot.user.activity.message.position.baidu.fragment.FragmentAMapRoute;
import com.calratro.iot.user.activity.message.position.baidu.vo.TypeNavigation;
import com.calratro.iot.user.vo.PositionVO;
import com.calratro.iot.user.widget.NoScrollViewPager;
import com.calratro.iot.user.widget.dialog.CallDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class InstallPositionActivity extends BaseCompatActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {
	private static final int CODE_PERMISSION_LOCATION = 10000; // 定位权限
	/**
	 * Kept distinct from the location code (10001 vs 10000) because the permission callbacks and
	 * onActivityResult tell the two flows apart only by this number.
	 */
	private static final int CODE_PERMISSION_CALL_PHONE = CODE_PERMISSION_LOCATION + 1; // 拨打电话

	private FragmentManager fragmentManager;
	private NoScrollViewPager vpager;
	private FragmentPagerItemAdapter viewPagerAdapter;
	private SmartTabLayout tabLayout;
	private TextView tvInstallationSite;
	private ImageButton ibtnCall;

	private String positions;
	/**
	 * Filled by initData from the intent; the call flow reads the custodian name and phone from
	 * it.
	 */
	private PositionVO positionVo;
	
	/**
	 * Built on first use and then reused; only its title and message are refreshed each time.
	 */
	private CallDialog callDialog;

	/**
	 * 保存用户状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys match the ones initData and the tabs use. Each value is written only when
		// present, which is why restore checks containsKey.
		if (StringUtils.isNotBlank(this.positions)) {
			outState.putString("extra_datas", this.positions);
		}
		if(positionVo != null){
            outState.putSerializable("extra_data", positionVo);
        }
	}

	/**
	 * 恢复用户状态
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("extra_datas")) {
			this.positions = savedInstanceState.getString("extra_datas");
		}
		if (savedInstanceState.containsKey("extra_data")) {
			this.positionVo = (PositionVO) savedInstanceState.getSerializable("extra_data");
		}

	}

	/**
	 * 设置底图自定义样式
	 */
	private void setMapCustomFile(Context context, String customMapConfigFile) {
		// Copies the named style file from assets/customConfigDir into the app's files directory,
		// replacing any earlier copy, then points the map's static custom-style path at that copy.
		FileOutputStream out = null;
		InputStream inputStream = null;
		String filesDir = null;
		try {
			inputStream = context.getAssets().open("customConfigDir/" + customMapConfigFile);
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			filesDir = context.getFilesDir().getAbsolutePath();
			File file = new File(filesDir + "/" + customMapConfigFile);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			out = new FileOutputStream(file);
			out.write(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		TextureMapView.setCustomMapStylePath(filesDir + "/" + customMapConfigFile);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, and the style file is
		// installed before the layout is inflated.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		//使用自定义地图
		setMapCustomFile(this, "custom_map_config.json");

		setContentView(R.layout.activity_position_baidu);
		initView(true);
		// initData is reached only through the permission flow, so the tabs are never built
		// without location access.
		requestPermissions();
	}

	@Override
	protected void initView(boolean allowDialog) {
		super.initView(allowDialog);

		fragmentManager = getSupportFragmentManager();

		vpager = (NoScrollViewPager) findViewById(R.id.viewpager);
		//禁用viewpager的滑动效果
		vpager.setNoScroll(true);
		// With four tabs, a limit of 3 keeps every other page alive from whichever page is
		// selected, so no route fragment is torn down when switching tabs.
		vpager.setOffscreenPageLimit(3);
		tabLayout = (SmartTabLayout) findViewById(R.id.tabLayout);

		this.tvInstallationSite = (TextView) this.findViewById(R.id.tvInstallationSite);
		this.ibtnCall = (ImageButton) this.findViewById(R.id.ibtnCall);
		this.ibtnCall.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setTitle("安装位置");
		Intent i = this.getIntent();
		// Without an intent or a PositionVO under "extra_data" there is nothing to show, so the
		// screen closes.
		if (i == null) {
			this.finish();
			return;
		}
		this.positionVo = (PositionVO) i.getSerializableExtra("extra_data");
		if (this.positionVo == null) {
			this.finish();
			return;
		}
		this.positions = this.positionVo.getPosition();

		this.tvInstallationSite.setText(this.positionVo.getPositionName());

		// This base bundle carries only the position string. The bus tab gets it unchanged, and
		// each route tab gets a copy with its own navigation type.
		Bundle bundle = new Bundle();
		bundle.putString("extra_datas", positions);

		//创建viewpager的adapter
		viewPagerAdapter = new FragmentPagerItemAdapter(
				fragmentManager,
				FragmentPagerItems.with(this)
						.add(R.string.tab_menu_position_walk, FragmentAMapRoute.class, createNavTypeBundle(bundle, TypeNavigation.WALK))
						.add(R.string.tab_menu_position_cycling, FragmentAMapRoute.class, createNavTypeBundle(bundle, TypeNavigation.BIKE))
						.add(R.string.tab_menu_position_drive, FragmentAMapRoute.class, createNavTypeBundle(bundle, TypeNavigation.DRIVE))
						.add(R.string.tab_menu_position_bus, FragmentAMapBusRoute.class, bundle)
						.create());
		vpager.setAdapter(viewPagerAdapter);

		tabLayout.setViewPager(vpager);
		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});

	}

	/**
	 * 创建导航类型 bundle
	 */
	private Bundle createNavTypeBundle(Bundle bundle, TypeNavigation typeNavigation) {
		// Copies the base bundle instead of writing into it, so the shared bundle never holds
		// "extra_navtype". For example, the WALK and BIKE copies hold different ints, while the
		// bus tab's bundle has none.
		Bundle b = new Bundle(bundle);
		b.putInt("extra_navtype", typeNavigation.getTypeInt());
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Calling goes through the CALL_PHONE check first because callPhone uses ACTION_CALL,
		// which needs that permission.
		case R.id.ibtnCall:
			requestCallPhonePermissions();// 拨打电话
			break;
		default:
			break;
		}
	}

	private void showEmergencyContact() {
		// With no custodian phone, a snack message shows instead of the dialog, so callPhone is
		// never reached with an empty number.
		if (StringUtils.isBlank(positionVo.getCustodianPhone())) {
			super.showSnackToast("暂未设置紧急联系人");
			return;
		}
		if (this.callDialog == null) {
			this.callDialog = new CallDialog(this);
			this.callDialog.setOnDialogClickListener(new OnDialogClickListener());
		}
		this.callDialog.setDialogTitle("紧急联系人");
		this.callDialog.setDialogMessage(positionVo.getCustodianName() + "\n" + positionVo.getCustodianPhone());
		this.callDialog.show();
	}

	private void callPhone() {
		// Dials immediately, with no dialer confirmation; it is reached only from the dialog's
		// call button.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + positionVo.getCustodianPhone()));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapView.setMapCustomEnable(false);
	}

	public void requestPermissions() {
		String[] perms = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
		// SDK_INT above LOLLIPOP_MR1 means API 23 or later, where dangerous permissions are
		// granted at run time; on older versions they come with the install, so initData runs at
		// once.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {// 版本判断
			if (EasyPermissions.hasPermissions(this, perms)) {//有了权限
				initData();
			} else {
				EasyPermissions.requestPermissions(this, "电易云需要获取定位权限,以保证地图功能正常使用", CODE_PERMISSION_LOCATION, perms);
			}
		} else {
			initData();
		}
	}
	
	public void requestCallPhonePermissions() {
		String[] perms = { Manifest.permission.CALL_PHONE };
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {// 版本判断
			if (EasyPermissions.hasPermissions(this, perms)) {//有了权限
				showEmergencyContact();
			} else {
				EasyPermissions.requestPermissions(this, "电易云需要获取拨打电话权限,以保证拨打紧急电话功能正常使用", CODE_PERMISSION_CALL_PHONE, perms);
			}
		} else {
			showEmergencyContact();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// EasyPermissions turns the raw result into a call to onPermissionsGranted or
		// onPermissionsDenied, carrying the same request code.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Each grant resumes the step it was blocking: loading data for location, or showing the
		// contact dialog for calling.
		if (requestCode == CODE_PERMISSION_LOCATION) {// 定位权限
			initData();
		} else if(requestCode == CODE_PERMISSION_CALL_PHONE){
			showEmergencyContact();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		String title = "权限已经被您拒绝";
		String message = "拒绝该权限，功能将不能使用";
		if (requestCode == CODE_PERMISSION_LOCATION) {
			title = "定位权限已经被您拒绝";
			message = "拒绝定位权限，地图功能将不能使用";
		} else if (requestCode == CODE_PERMISSION_CALL_PHONE){
			title = "拨打电话权限已经被您拒绝";
			message = "拒绝拨打电话权限，拨打电话功能将不能使用";
		}

		// A permanent refusal can only be undone in system settings, so the settings dialog opens
		// with the same request code for onActivityResult to recheck. Otherwise a tip dialog
		// offers to ask again.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).setTitle(title).setRationale("如果不打开此权限则无法使用该功能,点击确定去打开权限").setRequestCode(requestCode).build().show();
		} else {
			showTipDialog(message, requestCode);
		}
	}
	
	/**
	 * 权限提示对话框
	 */
	private void showTipDialog(String message, final int requestCode) {
		// The dialog cannot be cancelled. Its negative button reruns the matching permission
		// request and its positive button closes the screen.
		new AlertDialog.Builder(mContext).setTitle("提醒").setMessage(message).setNegativeButton("取消", (dialog, which) -> {
			dialog.dismiss();
			if (requestCode == CODE_PERMISSION_LOCATION) {
				requestPermissions();
			} else if (requestCode == CODE_PERMISSION_CALL_PHONE){
				requestCallPhonePermissions();
			}
		}).setPositiveButton("拒绝", (dialog, which) -> {
			dialog.dismiss();
			this.finish();
		}).setCancelable(false).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return with either request code the permission is checked again, and if it is still
		// missing the screen closes, even in the call flow.
		if (requestCode == CODE_PERMISSION_LOCATION) {
			if ((EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))) {// 定位权限
				initData();
			} else {
				this.finish();
			}
		} else if(requestCode == CODE_PERMISSION_CALL_PHONE){
			if ((EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE))) {// 拨打电话权限
				showEmergencyContact();
			} else {
				this.finish();
			}
		}
	}

	class OnDialogClickListener implements View.OnClickListener {
		
		public OnDialogClickListener(){
			
		}

		@Override
		public void onClick(View v) {
			// Only the btnCall view acts: it dials first and then dismisses the dialog. Clicks on
			// any other view are ignored.
			if(v.getId() == R.id.btnCall){// 呼叫电话
				InstallPositionActivity.this.callPhone();
				if(InstallPositionActivity.this.callDialog != null){
					InstallPositionActivity.this.callDialog.dismiss();
				}
			}
		}
		
	}

}
