/*
 * Stores app data in two private SharedPreferences files. "AppConfig" holds the two city histories
 * and JSON cached by request; "UserConfig" holds the user id, coordinates, random code, user info
 * and saved express orders. The handles and lazily created editors are static, so every instance
 * shares them, and each setter commits at once. Lists are kept as delimited strings: '#' separates
 * cities or fields, and '@' ends each order record. getOrders parses the order string back into
 * ExpressOrder objects and fills each icon URL through XlsUtil from the workbook named
 * kuaidina.xls.
 */
package com.edu.logistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.edu.logistics.model.ExpressOrder;
import com.edu.logistics.util.XlsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.read.biff.BiffException;

/**
 * 
 * 描述:app的偏好设置管理类
 */
public class AppDataSave {
	private static AppDataSave instance;
	private static Context mContext;

	/**
	 * Each editor is created on first use by whichever setter runs first, then reused; every
	 * setter calls commit, which writes synchronously, and ignores its boolean result.
	 */
	private static SharedPreferences spAppDataSave;
	private static SharedPreferences.Editor editorAppDataSave;

	private static SharedPreferences spUserConfig;
	private static SharedPreferences.Editor editorUserConfig;

	private static final String APPCONFIG = "AppConfig";
	private static final String USERID = "UserId";
	private static final String EXPRESSODER = "expressorder";
	private static final String APPRANDCODE = "AppRandCode";
	private static final String LAT = "lat";
	private static final String LON = "lon";

	private static final String STARTDOMESTICCITY = "StartDomesticCity";
	private static final String INTERNATIONALCITY = "InternationalCity";
	private static final String USERCONFIG = "UserConfig";
	

	/**
	 * 单例模式获得AppDataSave实例
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static AppDataSave getIntance(Context context) {
		if (instance == null) {
			instance = new AppDataSave(context);
		}
		// mContext is replaced on every call, even when the instance already exists, so getOrders
		// uses the latest context while the preference handles keep the one from first
		// construction.
		mContext = context;
		return instance;
	}

	/**
	 * 构造方法
	 */
	public AppDataSave(Context context) {
		// The constructor is public, so building an instance directly also reassigns the static
		// handles the singleton uses.
		mContext = context;
		spAppDataSave = mContext.getSharedPreferences(
				APPCONFIG, Context.MODE_PRIVATE);
		spUserConfig = mContext.getSharedPreferences(
				USERCONFIG, Context.MODE_PRIVATE);
	}

	/**
	 * 记录用户ID
	 */
	public void setUserId(String userId) {
		if(editorUserConfig==null){
			editorUserConfig = spUserConfig.edit();
		}
		editorUserConfig.putString(USERID, userId);
		editorUserConfig.commit();
	}

	/**
	 * 获取用户ID
	 */
	public String getUserId() {
		return spUserConfig.getString(USERID, "");
	}
	/**
	 * 记录纬度
	 */
	public void setLat(String lat) {
		if(editorUserConfig==null){
			editorUserConfig = spUserConfig.edit();
		}
		editorUserConfig.putString(LAT, lat);
		editorUserConfig.commit();
	}

	/**
	 * 获取纬度
	 */
	public String getLat() {
		return spUserConfig.getString(LAT, "");
	}

	/**
	 * 获取经度
	 */
	public String getLon() {
		return spUserConfig.getString(LON, "");
	}

	/**
	 * 记录经度
	 */
	public void setLon(String lon) {
		if(editorUserConfig==null){
			editorUserConfig = spUserConfig.edit();
		}
		editorUserConfig.putString(LON, lon);
		editorUserConfig.commit();
	}

	/**
	 * 记录随机数
	 */
	public void setAppRandCode(String appRandCode) {
		if(editorUserConfig==null){
			editorUserConfig = spUserConfig.edit();
		}
		editorUserConfig.putString(APPRANDCODE, appRandCode);
		editorUserConfig.commit();
	}
	
	/**
	 * 获取随机数
	 */
	public String getAppRandCode() {
		return spUserConfig.getString(APPRANDCODE, "");
	}
	
	/**
	 * 获取Token={AppRandCode;ID}
	 */
	public String getAppToken() {
		// For a random code "ab12" and user id "7" this gives "ab12;7"; with nothing stored it
		// gives ";".
		return getAppRandCode()+";"+getUserId();
	}
	
	/**
	 * 设置起运城市
	 */
	public void setStartDomesticCity(String city) {
		if(editorAppDataSave==null){
			editorAppDataSave = spAppDataSave.edit();
		}
		String s =city;
		Log.d("setStartDomesticCity city", s);
		String oldCity= getStartDomesticCity();
		Log.e("setStartDomesticCity oldcity", oldCity);
		// The list is '#'-separated, newest first, with a trailing '#'. The duplicate test matches
		// whole entries, so a city contained in an existing entry is still added.
		if(!("#"+oldCity).contains("#"+s+"#")){
			if(!oldCity.equals("")){
				String []citys=oldCity.split("#");
				Log.e("size", citys.length+"");
				// split drops the trailing empty entry, so "A#B#C#D#E#" gives 5 parts; that is
				// trimmed to "A#B#C#D#", and adding "X" stores "X#A#B#C#D#".
				if(citys.length>4){
					oldCity ="";
					for (int i = 0; i < 4; i++) {
						oldCity += citys[i]+"#";
						Log.e("限制", oldCity);
					}
				}
				s +="#"+oldCity;
			}else{
				// Even the first city gets a trailing '#', as in "X#", which keeps the format the
				// duplicate test relies on.
				s +="#";
			}
			Log.e("setStartDomesticCity", s);
			editorAppDataSave.putString(STARTDOMESTICCITY, s);
			editorAppDataSave.commit();
		}
	}

	/**
	 * 获取起运城市
	 */
	public String getStartDomesticCity() {
		return spAppDataSave.getString(STARTDOMESTICCITY, "");
	}

	/**
	 * 设置到达城市
	 */
	public void setInternationalCity(String city) {
		if(editorAppDataSave==null){
			editorAppDataSave = spAppDataSave.edit();
		}
		  String oldCity= getInternationalCity();
		// This uses the same whole-entry test and cap of 5 entries as setStartDomesticCity.
		if(!("#"+oldCity).contains("#"+city+"#")){
			String s =city;
			if(!oldCity.equals("")){
				String []citys=oldCity.split("#");
				if(citys.length>4){
					oldCity ="";
					for (int i = 0; i < 4; i++) {
						oldCity += citys[i]+"#";
					}
				}
				s +="#"+oldCity;
			}else{
				s +="#";
			}
			Log.e("setStartDomesticCity", s);
			editorAppDataSave.putString(INTERNATIONALCITY, s);
			editorAppDataSave.commit();
		}
	}
	/**
	 * 获取目的城市
	 */
	public String getInternationalCity() {
		return spAppDataSave.getString(INTERNATIONALCITY, "");
	}
	
	/**
	 * 记录用户信息
	 */
	public void setUserInfo(String userInfo) {
		if(editorUserConfig==null){
			editorUserConfig = spUserConfig.edit();
		}
		Log.e("setUserInfo", userInfo);
		editorUserConfig.putString(USERCONFIG, userInfo);
		editorUserConfig.commit();
	}

	/**
	 * 获取用户信息
	 */
	public String getUserInfo(String userType) {
		String phone="";//默认username为昵称，phone为手机号
		 String userinfo=spUserConfig.getString(USERCONFIG, "");
		 String []infos =userinfo.split("#");
		 // Stored user info is read as "nickname#phone"; any other part count returns "".
		 // "usernickname" selects the first part, and any other userType selects the second.
		 if(infos.length==2){
			 if("usernickname".equals(userType)){
				 phone =infos[0];
				 Log.e("getUserInfo_USERNAME", phone);
			 }else{
				 phone =infos[1];
				 Log.e("getUserInfo_PHONE", phone);
			 }
		 }
		return phone;
	}
	
	//保存单个项目如＂申通#001123#运单号#备注@＂ 
	public void saveExpressOrder(String comName,String comCode,	String order,String note){
		if(editorUserConfig==null){
			editorUserConfig = spUserConfig.edit();
		}
		Log.e("saveExpressOrder", note);
		String old="";
		boolean isNeedAdd=true;
		String data=comName+"#"+comCode+"#"+order+"#"+note+"@";
		String datas= getExpressOrder();
		old+=datas;
		// This is a substring test over the whole string, so it can match text in another field;
		// the loop below then compares field 2 exactly.
		boolean isContan= datas.contains(order);
		if (!"".equals(datas)&isContan) {
			String[]  records =datas.split("@");
			datas ="";
			// A record whose order matches is dropped and the new record is put in front of what
			// has been kept so far. For "A#1#o1#n@B#2#o2#n@" and order o2 with new record
			// "C#3#o2#x@", the result is "C#3#o2#x@A#1#o1#n@".
			for (String string : records) {
				String[]  fields =string.split("#");
				if (!fields[2].equals(order)) {
					datas += string+"@";
				}else{
					datas=data+datas;
					isNeedAdd=false;
				}
			}
		}else{
			datas=data+datas;
			isNeedAdd=false;
		}
		
		// isNeedAdd stays true only when the substring test passed but no record had that exact
		// order number; the new record is then prepended to the unchanged old string.
		if (isNeedAdd) {
			datas=data+old;
		}
		Log.e("AppDataSave", " 新的："+datas+"  旧的："+old);
		editorUserConfig.putString(EXPRESSODER, datas);
		editorUserConfig.commit();
	}
	/**
	 * 获取全部
	 */
	public String getExpressOrder() {
		return spUserConfig.getString(EXPRESSODER, "");
	}
	
	/**删除一条******/
	public void deleteExpress( String order){
		if(editorUserConfig==null){
			editorUserConfig = spUserConfig.edit();
		}
		String old="";
		String datas= getExpressOrder();
		old+=datas;
		String[]  records =datas.split("@");
		datas ="";
		// Every record whose third field equals the order is removed; the rest are rejoined, each
		// ending in '@'.
		for (String string : records) {
			String[]  fields =string.split("#");
			if (!(fields[2].equals(order))) {
				datas += string+"@";
			}
		}
		Log.e("AppDataSave", " 新的："+datas+"  旧的："+old);
		editorUserConfig.putString(EXPRESSODER, datas);
		editorUserConfig.commit();
	
	}
	
	/**
	 * 保存的订单
	 * @return
	 */
	public List<ExpressOrder> getOrders(){
		String orders =getExpressOrder();
		String []records =orders.split("@");
		List<ExpressOrder> expressOrders =new ArrayList<ExpressOrder>();
		for (int i = 0; i < records.length; i++) {
			String []fields =records[i].split("#");	
			ExpressOrder expressOrder =new ExpressOrder();
			for (int j = 0; j < fields.length; j++) {
				// Field positions map to company name, company code, order number and note; any
				// fields past the fourth are ignored.
				switch (j) {
				case 0:
					expressOrder.comName = fields[j];
					// An empty company name ends parsing and returns what has been read so far.
					// For an empty stored string, split yields one empty record, so the result is
					// an empty list.
					if (expressOrder.comName == null || expressOrder.comName.equals("")) {
						return expressOrders;
					}
					try {
						expressOrder.url =XlsUtil.getComIconUrl(mContext, "kuaidina.xls",fields[j]);
					} catch (BiffException e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					expressOrder.comCode = fields[j];
					break;
				case 2:
					expressOrder.order =fields[j];
					break;
				case 3:
					expressOrder.note =fields[j];
					break;
				default:
					break;
				}
			}
			expressOrders.add(expressOrder);
			Log.e("getOrders", expressOrder.toString());
		}
		return expressOrders;
	}

	/**
	 * 保存请求的 json数据
	 * @param requestStr 请求地址
	 * @param jsonString json数据
	 */
	public void saveRequestData(String requestStr, String jsonString) {
		// The request string is used directly as the key, in the same AppConfig file that holds
		// the two city lists.
		if (editorAppDataSave == null) {
			editorAppDataSave = spAppDataSave.edit();
		}
		Log.e("saveRequestData", jsonString);
		editorAppDataSave.putString(requestStr, jsonString);
		editorAppDataSave.commit();
		
	}

	public String getJsonData(String requestStr) {
		// Returns "" when nothing has been cached for that request.
		return spAppDataSave.getString(requestStr, "");
	}
}
