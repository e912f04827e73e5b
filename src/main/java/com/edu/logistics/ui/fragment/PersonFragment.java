/*
 * Drives the personal-center screen, which shows the user's name, a masked phone number and the
 * head image, lists account actions, and handles logout, the login prompt and head-image changes.
 * onActivityCreated wires the views and reads "IsLogin" from the "Share" preferences. onResume
 * refreshes the labels from AppDataSave and, when logged in, getUserInfo shows a cached image and
 * fetches the profile on a worker thread, posting results to the UI thread. New head images come
 * from the CameraDialog callback or a gallery pick and are sent through ModifyUtil.modifyInfo. A
 * successful ModifyEvent on the EventBus triggers another fetch.
 */
package com.edu.logistics.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.logistics.AppDataSave;
import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.model.ModifyEvent;
import com.edu.logistics.model.UserInfo;
import com.edu.logistics.ui.activity.ChangePasswordActivity;
import com.edu.logistics.ui.activity.ContactsListActivity;
import com.edu.logistics.ui.activity.FeedbackActivity;
import com.edu.logistics.ui.activity.HomeActivity;
import com.edu.logistics.ui.activity.LoginActivity;
import com.edu.logistics.ui.activity.MsgActivity;
import com.edu.logistics.ui.activity.MyGoodsActivity;
import com.edu.logistics.ui.activity.MyOrderActivity;
import com.edu.logistics.ui.activity.PersonDetailActivity;
import com.edu.logistics.ui.activity.SettingActivity;
import com.edu.logistics.ui.activity.ShareToFriendActivity;
import com.edu.logistics.ui.base.BaseFragment;
import com.edu.logistics.ui.customer.CameraDialog;
import com.edu.logistics.util.HttpException;
import com.edu.logistics.util.HttpUtil;
import com.edu.logistics.util.ImageSaveUtil;
import com.edu.logistics.util.ModifyUtil;
import com.edu.logistics.util.Snippet;
import com.edu.logistics.util.camera.CameraLauncher;
import com.edu.logistics.util.camera.CameraLauncherCallback;
import com.edu.logistics.util.camera.CameraLauncherOption;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: PersonFragment 
 * @Description: 个人中心
 *
 */
public class PersonFragment extends BaseFragment {

	private TextView txtVMyGoods;
	private TextView txtVPersonName;
	private TextView txtVPersonPhone;
	/**
	 * Opened in onActivityCreated and read again in onResume, which relies on the lifecycle
	 * running onActivityCreated first.
	 */
	SharedPreferences sharePreferences;
	SharedPreferences.Editor editor; // 保存用户名密码的editor对象
	private Button logoutBtn;// 退出按钮
	private ImageView imgVPerson;
	/**
	 * Request code for PersonDetailActivity. The onActivityResult switch compiles only while this
	 * differs from CameraLauncher.REQUEST_PICK_PICTURE.
	 */
	private static final int REQUEST_EDIT_PERSON_DETAIL = 1;

	/**
	 * Set when the login dialog starts LoginActivity, so that the next onResume knows it is
	 * returning from login and checks the outcome once.
	 */
	private boolean fromLogin;
	/**
	 * Local head-image cache: getUserInfo shows it only if the file exists, and saveFile rewrites
	 * it.
	 */
	private String headImageFilePath = "/data/data/com.edu.logistics/headimage.png";
	private String headImage;
	private File img_person;
	private String name;
	private String mobile;
	private  CameraLauncher cameraLauncher ;
	private  CameraLauncherOption cameraLauncherOption;
	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name. Only
	 * successful events refresh the profile; failed ones are ignored.
	 */
	public void onEventMainThread(ModifyEvent event){
		if(event.isSuccess()){
			getUserInfo();
			  Log.d("onEventMainThread","onEventMainThread");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so the registration spans the whole fragment
		// lifetime and not just the time it is visible.
		EventBus.getDefault().register(this);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_person, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Results that the switch in onActivityResult does not match are handed back to this
		// launcher through parseImage.
		cameraLauncher = new CameraLauncher(getActivity());
		sharePreferences = getActivity().getSharedPreferences("Share",
				Context.MODE_PRIVATE);
		editor = sharePreferences.edit();
		// Read once here to choose between the login dialog and showing the logout button.
		// onResume reads the flag again on every return.
		final boolean isLogin = sharePreferences.getBoolean("IsLogin", false);

		cameraLauncher.setFragment(this);
		// These option values are passed unchanged to CameraDialog when the head image is tapped.
		cameraLauncherOption = new CameraLauncherOption(
				100, 0, 1, 200, 200, 1, 0, true, true, true);
		ListView lstVPersonOperations = (ListView) findViewById(R.id.lstV_person_operation);
		List<Map<String, Object>> personOperationsList = buildPersonOperations();
		SimpleAdapter adapterPersonOperations = new SimpleAdapter(mActivity,
				personOperationsList, R.layout.layout_item_person_operation,
				new String[] { "OperationIcon", "OperationName" },
				new int[] { R.id.imgV_operation_icon, R.id.txtV_operation });
		lstVPersonOperations.setAdapter(adapterPersonOperations);
		lstVPersonOperations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position is the row index from buildPersonOperations, so both lists must keep
				// the same order.
				switch (position) {
				case 0:
					// Only the contacts row checks connectivity first. Without a network it shows
					// a toast and opens nothing.
					if(Snippet.isNetworkConnected(getActivity())){
						intent.setClass(mActivity, ContactsListActivity.class);
						mActivity.startActivity(intent);
					}else {
						Toast.makeText(getActivity(), "暂无网络", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					intent.setClass(mActivity, ChangePasswordActivity.class);
					mActivity.startActivity(intent);
					break;
				case 2:
					intent.setClass(mActivity, ShareToFriendActivity.class);
					mActivity.startActivity(intent);
					break;
				case 3:
					intent.setClass(mActivity, SettingActivity.class);
					mActivity.startActivity(intent);
					break;
				case 4:
					intent.setClass(mActivity, FeedbackActivity.class);
					mActivity.startActivity(intent);
					break;
				case 5:
					// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
					// After it the case falls through to default, which only breaks.
					Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-0000000"));
					startActivity(intent2);
				default:
					break;
				}
			}
		});

		txtVPersonName = (TextView) findViewById(R.id.txtV_person_name);
		txtVPersonPhone = (TextView) findViewById(R.id.txtV_person_phone);
		View vPersonDetail = findViewById(R.id.layout_person_detail);
		vPersonDetail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, PersonDetailActivity.class);
				// The name and phone currently shown are passed in. Because startActivityForResult
				// is called on the fragment, the edited values come back to this fragment's
				// onActivityResult.
				intent.putExtra("PersonName", txtVPersonName.getText()
						.toString());
				intent.putExtra("PersonPhone", txtVPersonPhone.getText()
						.toString());
				startActivityForResult(intent, REQUEST_EDIT_PERSON_DETAIL);
			}
		});

		TextView msg = (TextView) findViewById(R.id.txtV_person_msg);
		msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, MsgActivity.class);
				mActivity.startActivity(intent);
			}
		});

		logoutBtn = (Button) findViewById(R.id.btn_exit);
		logoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, LoginActivity.class);
				startActivity(intent);
				// Logout clears the login flag, the stored password (putString with null removes
				// the key), the random code, the user id, the app token and the cached user info.
				// The preference edits take effect only at commit below, after LoginActivity has
				// already been started.
				editor.putBoolean("IsLogin", false); // 如果能跳转到登录，那么就将登录状态变为false状态
				editor.putString("password", null);
				AppDataSave.getIntance(getActivity()).setAppRandCode("");
				AppDataSave.getIntance(getActivity()).setUserId("");
				MyApplication.get().setAppToken("");
				AppDataSave.getIntance(getActivity()).setUserInfo("");
				editor.commit();
				// Finishing the host leaves LoginActivity as the visible screen.
				mActivity.finish();
			}
		});

		imgVPerson = (ImageView) findViewById(R.id.imgV_person);
		imgVPerson.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new CameraDialog(getActivity(), cameraLauncher,
						cameraLauncherOption, new CameraLauncherCallback() {
							@Override
							public void success(String base64) {
								// The dialog delivers the image as base64. It is decoded to bytes
								// and then to a Bitmap for display, and decodeByteArray returns
								// null when the bytes are not an image.
								headImage = base64;
								byte[] bitmapArray;
								bitmapArray = Base64.decode(base64, Base64.DEFAULT);
								Bitmap bitmap;
								bitmap = BitmapFactory.decodeByteArray(bitmapArray,
										0, bitmapArray.length);
								imgVPerson.setImageBitmap(bitmap);
								// The bitmap is saved as a file under ImageSaveUtil.PERSON, and
								// that file, together with the shown name, is what modifyInfo
								// sends. The upload is skipped when decoding produced no bitmap.
								img_person = ImageSaveUtil.saveBitmapFile(bitmap,ImageSaveUtil.PERSON);
								if(bitmap!=null){
									ModifyUtil.modifyInfo(img_person,txtVPersonName.getText().toString(),getActivity());
								}
								// 此处发送修改头像请求
							}

							@Override
							public void faild(String message) {
								Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
										.show();
							}
						}).show(PersonFragment.this);
			}
		});

		txtVMyGoods = (TextView) findViewById(R.id.txtV_my_goods);
		txtVMyGoods.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyGoodsActivity.class);
				startActivity(intent);
			}
		});

		TextView txtVMyOrders = (TextView) findViewById(R.id.txtV_my_orders);
		txtVMyOrders.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyOrderActivity.class);
				startActivity(intent);
			}
		});

		// When logged out, a dialog that cannot be dismissed forces the user to log in or leave
		// this tab. When logged in, the logout button is made visible; its starting visibility
		// comes from the layout.
		if (!isLogin) {// 当登录状态为false是弹出dialog对话框，请用户登陆，取消则返回首页
			showNeedLoginDialog();
		}else{
			logoutBtn.setVisibility(View.VISIBLE);
		}

	}

	public int customerTitle() {
		return R.string.person_center;
	}

	/**
	 * Row order here sets the click positions handled in onActivityCreated: contacts, password,
	 * share, settings, feedback, then service phone.
	 */
	private List<Map<String, Object>> buildPersonOperations() {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

		result.add(buildOperationMap(R.drawable.person_contact,
				R.string.contact));
		result.add(buildOperationMap(R.drawable.person_change_password,
				R.string.change_password));
		result.add(buildOperationMap(R.drawable.person_share,
				R.string.share_to_friend));
		result.add(buildOperationMap(R.drawable.person_setting, R.string.setting));
		result.add(buildOperationMap(R.drawable.person_suggestion,
				R.string.suggestion));
		result.add(buildOperationMap(R.drawable.person_service,
				R.string.service_phone));

		return result;
	}

	/**
	 * Each row map uses the same two keys that the SimpleAdapter binds. The label is resolved now
	 * through getString, not when the row is drawn.
	 */
	private Map<String, Object> buildOperationMap(final int iconId,
			final int operation) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("OperationIcon", iconId);
		map.put("OperationName", getString(operation));
		return map;
	}

	/**
	 * Dispatches by request code: edited details update the labels, a gallery pick is uploaded,
	 * and everything else goes to the camera launcher.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_EDIT_PERSON_DETAIL:
			// Only RESULT_OK copies the returned values. A cancelled edit leaves the labels as
			// they were.
			if (resultCode == Activity.RESULT_OK) {
				txtVPersonName.setText(data.getStringExtra("PersonName"));
				txtVPersonPhone.setText(data.getStringExtra("PersonPhone"));
			}
			break;
		// For a gallery pick, the returned content URI is queried for its MediaStore DATA column
		// to get a file path, and that file is uploaded with the current name. A null result
		// intent does nothing.
		case CameraLauncher.REQUEST_PICK_PICTURE:// res方式显示相册里的照片用no gif的
			if (data != null) {
				String[] proj = { MediaStore.Images.Media.DATA };

				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				ContentResolver contentResolver = getActivity()
						.getContentResolver();
				// 这个是获得用户选择的图片的URI
				Uri uri = data.getData();
				Cursor actualimagecursor = contentResolver.query(uri,
						proj, null, null, null);
				// 获得用户选择的图片的索引值
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				actualimagecursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				actualimagecursor.close();
				// The path is used exactly as the DATA column gives it; no copy of the image is
				// made before the upload.
				File file = new File(img_path);
				ModifyUtil.modifyInfo(file,txtVPersonName.getText().toString(),getActivity());
			}
			break;
		default:
			// All other request codes go to cameraLauncher.parseImage unchanged.
			cameraLauncher.parseImage(requestCode, resultCode, data);
			break;

		}
	}

	/**
	 * Back presses and outside touches cannot dismiss this dialog, so the user must choose. Login
	 * opens LoginActivity with NeedBack and sets fromLogin. Cancel calls HomeActivity.back, so the
	 * host activity must be a HomeActivity.
	 */
	public void showNeedLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("请先登录");
		builder.setCancelable(false);
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				// Commits whatever edits the shared editor holds before leaving for login.
				editor.commit();
				intent.putExtra("NeedBack", true);// 登录后需返回
				getActivity().startActivity(intent);
				fromLogin = true;
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((HomeActivity) getActivity()).back();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read fresh on every resume, because login or logout may have changed the flag since the
		// last read.
		boolean isLogin = sharePreferences.getBoolean("IsLogin", false); // 初始化登录状态
		String name = AppDataSave.getIntance(getActivity()).getUserInfo("usernickname");
		String phone = AppDataSave.getIntance(getActivity()).getUserInfo("userphonenumber");
		// The labels are filled from AppDataSave straight away, and an empty string shows a
		// placeholder instead. getUserInfo may overwrite them later with server data.
		if(!"".equals(name)){
			txtVPersonName.setText(name);
		}else{
			txtVPersonName.setText("用户名");
		}
		if(!"".equals(phone)){
			txtVPersonPhone.setText(phone);
		}else{
			txtVPersonPhone.setText("***********");
		}
		// Runs only on the first resume after the login dialog. If the user is still logged out
		// they backed out of login, so the host navigates back; otherwise the logout button is
		// shown.
		if (fromLogin) {
			fromLogin = false;
			if (!isLogin) {
				((HomeActivity) getActivity()).back();
			} else {
				logoutBtn.setVisibility(View.VISIBLE);
			}
		}
		if(isLogin){
			getUserInfo();
		}
	}
	/**
	 * Shows the cached head image when the file exists, then fetches the profile on a new thread.
	 * With no network it only shows a toast, and the labels keep their local values.
	 */
	private void getUserInfo(){
		File f = new File(headImageFilePath);
		if (f.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(headImageFilePath);
			imgVPerson.setImageBitmap(bm);
			imgVPerson.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		if (!Snippet.isNetworkConnected(getActivity())) {
			ToastUtil.showToast(getActivity(), "暂无网络");
		} else {
			final Activity activity = getActivity(); // 请求期间碎片可能已脱离
			new Thread() {
				public void run() {
					super.run();
					try {
						Map<String, String> map = new HashMap<String, String>();
						// This blocking GET runs on the worker thread, and an empty map is passed
						// with it.
						String info = HttpUtil.doGet("http://www.logistics.example/app/goodsOwer/personalCenter.htm",map);
						final UserInfo userInfo = new Gson().fromJson(info, UserInfo.class);
						// Only a parsed response whose state is "1" changes the view. A null
						// parse, any other state, or a caught exception leaves the labels as
						// onResume set them.
						if (userInfo != null && "1".equals(userInfo.state)) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {// 网络请求成功后，通过runOnUiThread这个方法实现在UI主线程对界面进行修改
									// Each field is applied only when the server sent it, so
									// missing fields keep the local values.
									if(userInfo.getContent().getOwerName()!=null){
										txtVPersonName.setText(userInfo.getContent().getOwerName());
									}
									if (userInfo.getContent().getUserPhone() != null) {
										String phone = userInfo.getContent().getUserPhone();
										// Keeps the first three characters and everything from
										// index 7 onward: "12345678901" becomes "123****8901". The
										// phone must have at least seven characters.
										String sercetModel = phone.substring(0,3)+ "****" + phone.substring(7);
										txtVPersonPhone.setText(sercetModel);
										// The "person_center" event is logged only when a phone
										// number came back.
										MobclickAgent.onEvent(activity, "person_center");
									}
									String headImage = userInfo.getContent().getUserImage();
									// Only an image path that contains "jpg" is shown. It is
									// prefixed with the site root and handed to ImageLoader, which
									// fits it to the view with FIT_XY.
									if (headImage != null && headImage.contains("jpg")) {
										final String value = "http://www.logistics.example" + headImage;
										new Thread() {
											@Override
											public void run() {
												activity.runOnUiThread(new Runnable() {
													public void run() {
														ImageLoader.getInstance().displayImage(value,imgVPerson);
														imgVPerson.setScaleType(ImageView.ScaleType.FIT_XY);
													}
												});
											}
										}.start();
									}
								}
							});
						}
					} catch (JsonSyntaxException e) {
						// Only JSON parse and HTTP failures are caught. They are printed and the
						// screen is left unchanged.
						e.printStackTrace();
					} catch (HttpException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	
	}
	
	public void onDestroy(){
		super.onDestroy();
		// Matches the register call in onCreate, so the bus stops holding and calling this
		// fragment.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Replaces the cached head-image file with the given bitmap. If opening or writing the file
	 * fails, the partial file is deleted. A null bitmap still leaves an empty file behind.
	 */
	private void saveFile(Bitmap bitmap) {
		File f = new File(headImageFilePath);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(f);
			if (bitmap != null) {
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				}
			}
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			f.delete();
		} catch (IOException e) {
			e.printStackTrace();
			f.delete();
		}
	}

}
