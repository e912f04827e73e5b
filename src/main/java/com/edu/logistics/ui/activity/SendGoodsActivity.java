/*
 * Collects a shipment order (title, contact number, pickup and destination with coordinates, four
 * date-times, amount, volume, weight and memo), checks it, and posts it to a server as JSON.
 * onCreate binds the views and sets four Calendar fields to the current whole hour or one hour
 * later. It then wires date pickers, time pickers and hour lists that write into those Calendars
 * and their labels. Address fields open SelectLocationActivity when they lose focus, and
 * onActivityResult stores the coordinates that sendGoods requires before it calls publishGoods.
 * Login state is checked in onCreate and again in onResume after the login screen returns.
 */
package com.edu.logistics.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.logistics.MyApplication;
import com.edu.logistics.R;
import com.edu.logistics.model.MnOrder;
import com.edu.logistics.model.Result;
import com.edu.logistics.ui.base.BaseActivity;
import com.edu.logistics.ui.fragment.TimePickerFragment;
import com.edu.logistics.util.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class SendGoodsActivity extends BaseActivity {

	private EditText edtTxtGoodsAmount;

	private EditText edtTxtGoodsVolume;

	private EditText edtTxtGoodsCapacity;

	private EditText edtTxtGoodsFromAddress;

	private EditText edtTxtGoodsToAddress;

	private EditText edtTxtGoodsTitle;

	private TextView txtVGoodsFromDate;

	private TextView txtVGoodsFromTime;

	private TextView txtVGoodsToDate;

	private TextView txtVGoodsToTime;

	private TextView txtVGoodsWaitFromDate;

	private TextView txtVGoodsWaitFromTime;

	private TextView txtVGoodsWaitToDate;

	private TextView txtVGoodsWaitToTime;

	private EditText edtTxtGoodsComment;

	private EditText edtTxtGoodsContact;
	/**
	 * Holds the "Share" preferences file opened in onCreate; only its IsLogin boolean is read,
	 * once at creation and again on every resume.
	 */
	SharedPreferences sharePreferences;
	private Button btnSendGoods;

	/**
	 * Request codes passed to startActivityForResult by the two address focus listeners and
	 * matched in onActivityResult; they must stay distinct so each result reaches the right field,
	 * and they can serve as case labels because they are final fields set to constants.
	 */
	public final int REQ_CODE_FROM_ADDRESS = 1;

	public final int REQ_CODE_TO_ADDRESS = 2;

	/**
	 * Midnight of the day the activity was created, in milliseconds; every date picker uses it as
	 * its minimum date.
	 */
	private long todayStart;

	/**
	 * Pickup coordinates as text, null until SelectLocationActivity returns result code 1;
	 * sendGoods treats a null or empty latitude as no pickup chosen, and publishGoods parses both
	 * back to double.
	 */
	private String goodsFromLat;

	private String goodsFromLon;

	/**
	 * Destination coordinates, set and checked the same way as the pickup pair.
	 */
	private String goodsToLat;

	private String goodsToLon;

	/**
	 * Pickup date-time; its date comes from the from-date picker and its hour and minute from
	 * getGoodstimePicker.
	 */
	private Calendar goodsFromTime;

	/**
	 * Delivery date-time, defaulting to one hour after the pickup hour; date from its picker, hour
	 * and minute from sendGoodstimePicker.
	 */
	private Calendar goodsToTime;

	/**
	 * Start and end of the waiting window; their hour comes from the hours24 list, so the minute
	 * stays 0 as set in onCreate.
	 */
	private Calendar goodsWaitFromTime;

	private Calendar goodsWaitToTime;

	/**
	 * Address text copied from the edit fields when send is pressed; onActivityResult also
	 * overwrites it with the location name that SelectLocationActivity returns.
	 */
	private String goodsFromAddress;

	private String goodsToAddress;

	private String goodsTitle;

	private String goodsContact;

	private String goodsComment;

	/**
	 * Weight, volume and amount as typed text, copied when send is pressed; sendGoods checks they
	 * parse before publishGoods converts them.
	 */
	private String goodsCapacity;

	private String goodsVolume;

	private String goodsAmount;
	/**
	 * Hour and minute values seeded from the default pickup and delivery hours in onCreate and
	 * overwritten by setText; they are read only inside setText.
	 */
	private int fromTimeHour;

	private int fromTimeMinute = 0;

	private int toTimeHour;

	private int toimeMinute = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be opened before the IsLogin read below; onResume reads the same
		// object again.
		sharePreferences = getSharedPreferences("Share", MODE_PRIVATE);
		try {
			// Sets the system date format to month-day; the catch below keeps a refused write from
			// stopping onCreate.
			Settings.System.putString(getContentResolver(),
					Settings.System.DATE_FORMAT, "MM-dd");
		} catch (SecurityException e) {
			// 没有修改系统设置的权限
			e.printStackTrace();
		}
		// Read here but acted on only at the end of onCreate, after all listeners are wired.
		boolean isLogin = sharePreferences.getBoolean("IsLogin", false);

		setContentView(R.layout.activity_send_goods);
		edtTxtGoodsTitle = (EditText) findViewById(R.id.edtTxt_goods_title);
		edtTxtGoodsFromAddress = (EditText) findViewById(R.id.edtTxt_goods_from_address);
		edtTxtGoodsToAddress = (EditText) findViewById(R.id.edtTxt_goods_to_address);
		edtTxtGoodsContact = (EditText) findViewById(R.id.edtTxt_goods_contact);
		edtTxtGoodsAmount = (EditText) findViewById(R.id.edtTxt_goods_amount);
		edtTxtGoodsVolume = (EditText) findViewById(R.id.edtTxt_goods_volume);
		edtTxtGoodsCapacity = (EditText) findViewById(R.id.edtTxt_goods_capacity);
		txtVGoodsFromDate = (TextView) findViewById(R.id.txtV_goods_from_date);
		txtVGoodsFromTime = (TextView) findViewById(R.id.txtV_goods_from_time);
		txtVGoodsToDate = (TextView) findViewById(R.id.txtV_goods_to_date);
		txtVGoodsToTime = (TextView) findViewById(R.id.txtV_goods_to_time);
		txtVGoodsWaitFromDate = (TextView) findViewById(R.id.txtV_goods_wait_from_date);
		txtVGoodsWaitFromTime = (TextView) findViewById(R.id.txtV_goods_wait_from_time);
		txtVGoodsWaitToDate = (TextView) findViewById(R.id.txtV_goods_wait_to_date);
		txtVGoodsWaitToTime = (TextView) findViewById(R.id.txtV_goods_wait_to_time);
		edtTxtGoodsComment = (EditText) findViewById(R.id.edtTxt_goods_comment);

		Calendar today = Calendar.getInstance(); // 当前日期
		today.set(Calendar.HOUR_OF_DAY, 0); // 为了保证在同一天，小时分钟秒都设为0
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		todayStart = today.getTimeInMillis(); // 今天的时间起点，用毫秒表示

		// Pickup default is the current hour with smaller fields zeroed; at 14:37 it becomes 14:00
		// today.
		goodsFromTime = Calendar.getInstance();
		goodsFromTime.set(Calendar.MINUTE, 0);
		goodsFromTime.set(Calendar.SECOND, 0);
		goodsFromTime.set(Calendar.MILLISECOND, 0);

		goodsToTime = Calendar.getInstance();
		// add rolls past midnight: at 23:37 the delivery default becomes 00:00 tomorrow, so its
		// date label shows the next day.
		goodsToTime.add(Calendar.HOUR_OF_DAY, 1);
		goodsToTime.set(Calendar.MINUTE, 0);
		goodsToTime.set(Calendar.SECOND, 0);
		goodsToTime.set(Calendar.MILLISECOND, 0);

		goodsWaitFromTime = Calendar.getInstance();
		goodsWaitFromTime.set(Calendar.MINUTE, 0);
		goodsWaitFromTime.set(Calendar.SECOND, 0);
		goodsWaitFromTime.set(Calendar.MILLISECOND, 0);

		goodsWaitToTime = Calendar.getInstance();
		goodsWaitToTime.add(Calendar.HOUR_OF_DAY, 1);
		goodsWaitToTime.set(Calendar.MINUTE, 0);
		goodsWaitToTime.set(Calendar.SECOND, 0);
		goodsWaitToTime.set(Calendar.MILLISECOND, 0);
		// Date labels use MM-dd without a year, which matches the year view hidden in the pickers.
		txtVGoodsFromDate.setText(new SimpleDateFormat("MM-dd")
				.format(goodsFromTime.getTime()));

		txtVGoodsToDate.setText(new SimpleDateFormat("MM-dd")
				.format(goodsToTime.getTime()));

		txtVGoodsWaitFromDate.setText(new SimpleDateFormat("MM-dd")
				.format(goodsWaitFromTime.getTime()));

		txtVGoodsWaitToDate.setText(new SimpleDateFormat("MM-dd")
				.format(goodsWaitToTime.getTime()));

		// Hour labels are not zero-padded, so 9 o'clock shows as "9:00", unlike the padded hours24
		// entries chosen later.
		txtVGoodsFromTime.setText(goodsFromTime.get(Calendar.HOUR_OF_DAY) + ":"
				+ "00");
		fromTimeHour = goodsFromTime.get(Calendar.HOUR_OF_DAY);
		txtVGoodsToTime.setText(goodsToTime.get(Calendar.HOUR_OF_DAY) + ":"
				+ "00");
		toTimeHour = goodsToTime.get(Calendar.HOUR_OF_DAY);
		txtVGoodsWaitFromTime.setText(goodsWaitFromTime
				.get(Calendar.HOUR_OF_DAY) + ":" + "00");

		txtVGoodsWaitToTime.setText(goodsWaitToTime.get(Calendar.HOUR_OF_DAY)
				+ ":" + "00");
		// Opens a date picker seeded from goodsFromTime; a chosen date changes only year, month
		// and day, keeping the hour and minute already set.
		txtVGoodsFromDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DatePickerDialog dialog = new DatePickerDialog(
						SendGoodsActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								goodsFromTime.set(Calendar.YEAR, year);
								goodsFromTime.set(Calendar.MONTH, monthOfYear);
								goodsFromTime.set(Calendar.DAY_OF_MONTH,
										dayOfMonth);
								txtVGoodsFromDate
										.setText(new SimpleDateFormat("MM-dd")
												.format(goodsFromTime.getTime()));

							}
						}, goodsFromTime.get(Calendar.YEAR),
						goodsFromTime.get(Calendar.MONTH),
						goodsFromTime.get(Calendar.DAY_OF_MONTH));

				DatePicker mDatePicker = dialog.getDatePicker();
				mDatePicker.setMinDate(todayStart);
				// Looks up the platform "year" view id and hides that view when the picker layout
				// has it; when findViewById returns null nothing is hidden.
				int id = getResources().getIdentifier("year", "id",
						"android");
				if (mDatePicker.findViewById(id) != null)
					mDatePicker.findViewById(id).setVisibility(View.GONE);
				dialog.show();

			}
		});

		// Same flow as the pickup date, writing to goodsToTime and its label.
		txtVGoodsToDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DatePickerDialog dialog = new DatePickerDialog(
						SendGoodsActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								goodsToTime.set(Calendar.YEAR, year);
								goodsToTime.set(Calendar.MONTH, monthOfYear);
								goodsToTime.set(Calendar.DAY_OF_MONTH,
										dayOfMonth);
								txtVGoodsToDate
										.setText(new SimpleDateFormat("MM-dd")
												.format(goodsToTime.getTime()));

							}
						}, goodsToTime.get(Calendar.YEAR),
						goodsToTime.get(Calendar.MONTH),
						goodsToTime.get(Calendar.DAY_OF_MONTH));

				DatePicker mDatePicker = dialog.getDatePicker();
				mDatePicker.setMinDate(todayStart);
				int id = getResources().getIdentifier("year", "id",
						"android");
				if (mDatePicker.findViewById(id) != null)
					mDatePicker.findViewById(id).setVisibility(View.GONE);
				dialog.show();

			}
		});

		// Labels for the waiting-window hour lists; an entry's index equals its hour of day, so
		// the chosen position is used directly as HOUR_OF_DAY.
		final String[] hours24;
		hours24 = new String[24];
		hours24[0] = "00:00";
		hours24[1] = "01:00";
		hours24[2] = "02:00";
		hours24[3] = "03:00";
		hours24[4] = "04:00";
		hours24[5] = "05:00";
		hours24[6] = "06:00";
		hours24[7] = "07:00";
		hours24[8] = "08:00";
		hours24[9] = "09:00";
		hours24[10] = "10:00";
		hours24[11] = "11:00";
		hours24[12] = "12:00";
		hours24[13] = "13:00";
		hours24[14] = "14:00";
		hours24[15] = "15:00";
		hours24[16] = "16:00";
		hours24[17] = "17:00";
		hours24[18] = "18:00";
		hours24[19] = "19:00";
		hours24[20] = "20:00";
		hours24[21] = "21:00";
		hours24[22] = "22:00";
		hours24[23] = "23:00";

		// These callbacks update only the Calendar fields; the label views are handed to
		// TimePickerFragment separately.
		TimePickerFragment.TimePickListener fromTime = new TimePickerFragment.TimePickListener() {

			@Override
			public void setTime(int hour, int minute) {
				goodsFromTime.set(Calendar.HOUR_OF_DAY, hour);
				goodsFromTime.set(Calendar.MINUTE, minute);
			}
		};

		TimePickerFragment.TimePickListener toTime = new TimePickerFragment.TimePickListener() {

			@Override
			public void setTime(int hour, int minute) {
				goodsToTime.set(Calendar.HOUR_OF_DAY, hour);
				goodsToTime.set(Calendar.MINUTE, minute);
			}
		};
		// One fragment per field is built up front and reused on every tap, each shown under its
		// own tag.
		final TimePickerFragment getGoodstimePicker;
		final TimePickerFragment sendGoodstimePicker;
		getGoodstimePicker = new TimePickerFragment(txtVGoodsFromTime, fromTime);
		sendGoodstimePicker = new TimePickerFragment(txtVGoodsToTime, toTime);
		txtVGoodsFromTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getGoodstimePicker.show(getFragmentManager(),
						"getGoodsTimePicker");
			}
		});
		txtVGoodsToTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendGoodstimePicker.show(getFragmentManager(),
						"sendGoodsTimePicker");
			}
		});

		// Waiting-window date pickers follow the pickup-date pattern, with the same minimum date
		// and hidden year.
		txtVGoodsWaitFromDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DatePickerDialog dialog = new DatePickerDialog(
						SendGoodsActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								goodsWaitFromTime.set(Calendar.YEAR, year);
								goodsWaitFromTime.set(Calendar.MONTH,
										monthOfYear);
								goodsWaitFromTime.set(Calendar.DAY_OF_MONTH,
										dayOfMonth);
								txtVGoodsWaitFromDate
										.setText(new SimpleDateFormat("MM-dd")
												.format(goodsWaitFromTime
														.getTime()));

							}
						}, goodsWaitFromTime.get(Calendar.YEAR),
						goodsWaitFromTime.get(Calendar.MONTH),
						goodsWaitFromTime.get(Calendar.DAY_OF_MONTH));

				DatePicker mDatePicker = dialog.getDatePicker();
				mDatePicker.setMinDate(todayStart);
				int id = getResources().getIdentifier("year", "id",
						"android");
				if (mDatePicker.findViewById(id) != null)
					mDatePicker.findViewById(id).setVisibility(View.GONE);
				dialog.show();

			}
		});

		txtVGoodsWaitToDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DatePickerDialog dialog = new DatePickerDialog(
						SendGoodsActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								goodsWaitToTime.set(Calendar.YEAR, year);
								goodsWaitToTime.set(Calendar.MONTH, monthOfYear);
								goodsWaitToTime.set(Calendar.DAY_OF_MONTH,
										dayOfMonth);
								txtVGoodsWaitToDate
										.setText(new SimpleDateFormat("MM-dd")
												.format(goodsWaitToTime
														.getTime()));

							}
						}, goodsWaitToTime.get(Calendar.YEAR),
						goodsWaitToTime.get(Calendar.MONTH),
						goodsWaitToTime.get(Calendar.DAY_OF_MONTH));

				DatePicker mDatePicker = dialog.getDatePicker();
				mDatePicker.setMinDate(todayStart);
				int id = getResources().getIdentifier("year", "id",
						"android");
				if (mDatePicker.findViewById(id) != null)
					mDatePicker.findViewById(id).setVisibility(View.GONE);
				dialog.show();

			}
		});

		// Lists 24 whole hours; tapping the ninth row gives which 8, so HOUR_OF_DAY becomes 8 and
		// the label shows "08:00".
		txtVGoodsWaitFromTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SendGoodsActivity.this);
				builder.setItems(hours24, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goodsWaitFromTime.set(Calendar.HOUR_OF_DAY, which);
						txtVGoodsWaitFromTime.setText(hours24[which]);
					}
				});
				builder.create().show();
			}
		});
		txtVGoodsWaitToTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SendGoodsActivity.this);
				builder.setItems(hours24, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goodsWaitToTime.set(Calendar.HOUR_OF_DAY, which);
						txtVGoodsWaitToTime.setText(hours24[which]);
					}
				});
				builder.create().show();

			}
		});
		// Copies every edit field into the string fields before sendGoods, which reads only those
		// copies, not the views.
		btnSendGoods = (Button) findViewById(R.id.btn_send_good);
		btnSendGoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goodsAmount = edtTxtGoodsAmount.getText().toString();
				goodsVolume = edtTxtGoodsVolume.getText().toString();
				goodsCapacity = edtTxtGoodsCapacity.getText().toString();
				goodsTitle = edtTxtGoodsTitle.getText().toString();
				goodsComment = edtTxtGoodsComment.getText().toString();
				goodsContact = edtTxtGoodsContact.getText().toString();
				goodsFromAddress = edtTxtGoodsFromAddress.getText().toString();
				goodsToAddress = edtTxtGoodsToAddress.getText().toString();

				sendGoods();
			}
		});

		// On focus loss with non-empty text, hands the text and any earlier coordinates to
		// SelectLocationActivity so the address resolves to a location.
		this.edtTxtGoodsFromAddress
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							if (!edtTxtGoodsFromAddress.getText().toString()
									.equals("")) {
								Intent intent = new Intent();
								intent.putExtra(
										"CurrentLocation",
										edtTxtGoodsFromAddress.getText()
												.toString());
								// Longitude is sent only together with latitude, since
								// onActivityResult sets both at once.
								if (goodsFromLat != null) {
									intent.putExtra("CurrentLatitude",
											goodsFromLat);
									intent.putExtra("CurrentLongitude",
											goodsFromLon);
								}
								intent.setClass(SendGoodsActivity.this,
										SelectLocationActivity.class);
								startActivityForResult(intent,
										REQ_CODE_FROM_ADDRESS);
							}
						}
					}
				});

		// Same flow for the destination field, using its own coordinates and request code.
		this.edtTxtGoodsToAddress
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							if (!edtTxtGoodsToAddress.getText().toString()
									.equals("")) {
								Intent intent = new Intent();
								intent.putExtra("CurrentLocation",
										edtTxtGoodsToAddress.getText()
												.toString());
								if (goodsToLat != null) {
									intent.putExtra("CurrentLatitude",
											goodsToLat);
									intent.putExtra("CurrentLongitude",
											goodsToLon);
								}
								intent.setClass(SendGoodsActivity.this,
										SelectLocationActivity.class);
								startActivityForResult(intent, REQ_CODE_TO_ADDRESS);
							}
						}
					}
				});
		// Shown last, after the form is fully built behind the non-cancelable dialog.
		if (!isLogin) {
			showNeedLoginDialog();
		}
	}

	private void toast(String msg) {
		Toast.makeText(SendGoodsActivity.this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs the checks in a fixed order and shows a toast for the first failure, then stops;
	 * publishGoods runs only when every check passes.
	 */
	public void sendGoods() {

		// Only the empty string counts as missing, so whitespace-only text passes.
		if ("".equals(goodsTitle)) {
			toast("请输入标题");
		} else {
			// Only length is checked: any text of exactly 11 characters passes.
			if ("".equals(goodsContact) || goodsContact.length() != 11) {
				toast("联系方式需要11位号码");
			} else {

				// Typed address text alone fails; a latitude must have come back from
				// SelectLocationActivity.
				if ("".equals(goodsFromAddress) || goodsFromLat == null
						|| "".equals(goodsFromLat)) {
					toast("请选择出发地");
				} else {
					if ("".equals(goodsToAddress) || goodsToLat == null
							|| "".equals(goodsToLat)) {
						toast("请选择目的地");
					} else {
						// The Calendar fields are all created in onCreate, so these null checks
						// pass once the screen is built.
						if (goodsFromTime == null) {
							toast("请选择接货时间");
						} else {
							if (goodsWaitFromTime == null) {
								toast("请选择有效起始时间");
							} else {
								if (goodsWaitFromTime == null) {
									toast("请选择有效结束时间");
								} else {
									if (goodsWaitFromTime == null) {
										toast("请选择有效结束时间");
									} else {
										if ("".equals(goodsAmount)) {
											toast("请输入数量");
										} else {
											// Parsed only to test the format: "-3" passes, while
											// "2.5" or "99999999999" (beyond int range) shows a
											// toast and returns.
											try {
												Integer.valueOf(goodsAmount);
											} catch (Exception e) {
												toast("请输入正确的数量");
												return;
											}
											if ("".equals(goodsVolume)) {
												toast("请输入体积");
											} else {
												// Volume must parse as a double and is parsed again
												// for the upper bound, so 999 passes and 999.5
												// fails; negative values pass.
												try {
													Double.valueOf(goodsVolume);
												} catch (Exception e) {
													toast("请输入正确的体积");
													return;
												}
												if (Double.valueOf(goodsVolume) > 999) {
													toast("体积不可超过999");
												} else {
													if ("".equals(goodsCapacity)) {
														toast("请输入重量");
													} else {
														// Weight follows the same rules as volume: parseable
														// and at most 999.
														try {
															Double.valueOf(goodsCapacity);
														} catch (Exception e) {
															toast("请输入正确的重量");
															return;
														}
														if (Double.valueOf(goodsCapacity) > 999) {
															toast("重量不可超过999");
														} else {
															publishGoods();

														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public int customerTitle() {

		return R.string.nearby_send_express;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_CODE_FROM_ADDRESS:
			if (resultCode == 1) {
				// getDoubleExtra falls back to 0.0, so a result without coordinates stores "0.0",
				// which is non-empty and passes sendGoods.
				this.goodsFromLat = String.valueOf(data.getDoubleExtra(
						"CurrentLatitude", 0D));
				this.goodsFromLon = String.valueOf(data.getDoubleExtra(
						"CurrentLongitude", 0D));

				// String.valueOf turns a missing CurrentLocation extra into the text "null".
				this.goodsFromAddress = String.valueOf(data
						.getStringExtra("CurrentLocation"));
				this.edtTxtGoodsFromAddress.setText(goodsFromAddress);
				Log.d("test", goodsFromLat + " " + goodsFromLon);
			} else if (RESULT_OK == resultCode || RESULT_CANCELED == resultCode) {
				this.edtTxtGoodsFromAddress.requestFocus();
			}
			break;
		case REQ_CODE_TO_ADDRESS:
			if (resultCode == 1) {
				this.goodsToLat = String.valueOf(data.getDoubleExtra(
						"CurrentLatitude", 0D));
				this.goodsToLon = String.valueOf(data.getDoubleExtra(
						"CurrentLongitude", 0D));

				this.goodsToAddress = String.valueOf(data
						.getStringExtra("CurrentLocation"));
				this.edtTxtGoodsToAddress.setText(goodsToAddress);
				Log.d("test", goodsToLat + " " + goodsToLon);

			} else if (RESULT_OK == resultCode || RESULT_CANCELED == resultCode) {
				this.edtTxtGoodsToAddress.requestFocus();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Non-cancelable dialog: cancel finishes the activity, while login opens LoginActivity with
	 * NeedBack set and marks fromLogin for onResume.
	 */
	public void showNeedLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请先登录");
		builder.setCancelable(false);
		builder.setPositiveButton("登录",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(SendGoodsActivity.this,
								LoginActivity.class);
						intent.putExtra("NeedBack", true);
						startActivity(intent);
						// Set after startActivity; onResume reads it when the user comes back.
						fromLogin = true;
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * True only between tapping login and the next onResume.
	 */
	boolean fromLogin;

	@Override
	public void onResume() {
		super.onResume();
		boolean isLogin = sharePreferences.getBoolean("IsLogin", false);
		if (fromLogin) {
			fromLogin = false;
			if (!isLogin) {
				finish();
			}
		}
	}

	/**
	 * Relies on sendGoods having checked the fields; the parse calls below would throw on text
	 * that failed those checks.
	 */
	public void publishGoods() {

		// Gson and the formatter share one pattern; Timestamp.valueOf needs that yyyy-MM-dd
		// HH:mm:ss text, so each Calendar is formatted and reparsed, dropping milliseconds.
		Gson gson = new GsonBuilder()
				.setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// A random UUID with its dashes removed gives a 32-character hex order id.
		String moId = UUID.randomUUID().toString().replace("-", "");
		MnOrder mo = new MnOrder();
		mo.setMoid(moId);
		mo.setType(4);
		mo.setFromAddr(goodsFromAddress);
		mo.setToAddr(goodsToAddress);
		mo.setFromLat(Double.parseDouble(goodsFromLat));
		mo.setFromLon(Double.parseDouble(goodsFromLon));
		mo.setToLat(Double.parseDouble(goodsToLat));
		mo.setToLon(Double.parseDouble(goodsToLon));
		mo.setFromTime(Timestamp.valueOf(simpleDateFormat
				.format(goodsFromTime.getTime())));
		mo.setEndTime(Timestamp.valueOf(simpleDateFormat.format(goodsFromTime
				.getTime())));
		mo.setToTime(Timestamp.valueOf(simpleDateFormat.format(goodsToTime
				.getTime())));
		mo.setWaitFromTime(Timestamp.valueOf(simpleDateFormat
				.format(goodsWaitFromTime.getTime())));
		mo.setWaitToTime(Timestamp.valueOf(simpleDateFormat
				.format(goodsWaitToTime.getTime())));
		mo.setTitle(goodsTitle);
		mo.setGoodsName(goodsTitle);
		mo.setMemo(edtTxtGoodsComment.getText().toString());
		mo.setMobile(goodsContact);
		mo.setQty(Long.parseLong(goodsAmount));
		mo.setUserId(MyApplication.getLoginUserId());
		mo.setVolume(Double.parseDouble(goodsVolume));
		mo.setWeight(Double.parseDouble(goodsCapacity));
		mo.setCreatedBy(goodsContact);
		mo.setCreatedTime(new Timestamp(new Date().getTime()));
		mo.setLastUpdateTime(new Timestamp(new Date().getTime()));
		// The request body is the text "data=" followed by the order's JSON.
		final String request = "data=" + gson.toJson(mo);
		// The network call runs on a new thread, and every toast or finish goes back through
		// runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				final String json = HttpRequest.doPose(request,
						"http://www.logistics-app.example/app/mnorder/add.htm?");
				Result result = HttpRequest.parse(json, Result.class);
				// A null parse result and a result with success false both show the failure toast;
				// only success closes the screen.
				if (result == null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtil.showToast(SendGoodsActivity.this, "发布失败");
						}
					});
					return;
				} else {
					if (result.success) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtil.showToast(SendGoodsActivity.this,
										"发布成功");
								finish();
							}
						});
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtil.showToast(SendGoodsActivity.this,
										"发布失败");
							}
						});
					}
				}

			}
		}.start();

	}

	// 修改时间
	private void setText(int what, int fromH, int fromM, int toH, int toM) {
		// Overwrites the four hour and minute fields that onCreate seeded; the comparisons below
		// read goodsFromTime and goodsToTime but leave all state as set here.
		fromTimeHour = fromH;
		fromTimeMinute = fromM;
		toTimeHour = toH;
		toimeMinute = toM;
		if (goodsFromTime.get(Calendar.YEAR) >= goodsToTime.get(Calendar.YEAR)) {

		}
		if (goodsFromTime.get(Calendar.MONTH) >= goodsToTime
				.get(Calendar.MONTH)) {

		}
		if (goodsFromTime.get(Calendar.DAY_OF_MONTH) == goodsToTime
				.get(Calendar.DAY_OF_MONTH)) {

		}
		if (fromTimeHour >= toTimeHour) {

		}
		if (fromTimeMinute == toM) {

		}
		switch (what) {
		default:
			break;
		}
	}

}
