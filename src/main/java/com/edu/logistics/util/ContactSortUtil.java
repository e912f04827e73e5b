/*
 * Groups items into buckets keyed by the first letter of a name, then returns the buckets in
 * sorted key order for index-style lists. getSortDatas buckets KuaiDi records by companyName, and
 * getLocalSortDatas buckets contact maps by their "ContactName" entry. Each builds a HashMap of
 * buckets and passes it to its matching sort method, which copies the entries into a LinkedHashMap
 * so that iteration follows the sorted keys.
 */
package com.edu.logistics.util;

import com.edu.logistics.model.KuaiDi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactSortUtil {

	public static LinkedHashMap<String, List<KuaiDi>> getSortDatas(
			List<KuaiDi> contactList) {
		HashMap<String, List<KuaiDi>> mHashMap = new HashMap<String, List<KuaiDi>>();
		String pinyin;
		for (KuaiDi kuaiDi : contactList) {
			List<KuaiDi> aDatas;
			// Only the first character of FirstLetterUtil's result becomes the bucket key.
			pinyin = FirstLetterUtil.getFirstLetter(kuaiDi.companyName)
					.substring(0, 1);
			// Every key outside 'a'..'z' (codes 97 to 122) collapses into "#". For example, "k"
			// stays "k", while "3" or an uppercase "K" (code 75) becomes "#".
			boolean isNum = pinyin.toCharArray()[0] < 97
					| pinyin.toCharArray()[0] > 122;
			if (isNum) {
				pinyin = "#";
			}
			Log.d("onCreateView", pinyin + "====");
			// Items keep their input order inside each bucket, because each one is appended to the
			// list already stored for its key.
			if (!mHashMap.containsKey(pinyin)) {
				aDatas = new ArrayList<KuaiDi>();
			} else {
				aDatas = mHashMap.get(pinyin);
			}
			aDatas.add(kuaiDi);
			mHashMap.put(pinyin, aDatas);
		}

		return SortData(mHashMap);
	}

	public static LinkedHashMap<String, List<KuaiDi>> SortData(
			HashMap<String, List<KuaiDi>> mHashMap) {
		LinkedHashMap<String, List<KuaiDi>> sortHashMap = new LinkedHashMap<String, List<KuaiDi>>();
		// 创建一个数组，用于key的排序
		Object[] key = mHashMap.keySet().toArray();
		// Natural String order puts "#" (code 35) ahead of every lowercase letter, so the
		// catch-all bucket always comes first.
		Arrays.sort(key);
		// 按排序后的key依次放入有序Map
		for (Object o : key) {
			Log.d("SortData", o.toString());
			List<KuaiDi> value = mHashMap.get(o);
			sortHashMap.put(o.toString(), value);
		}
		return sortHashMap;
	}
	
	/*************************************
	 * 用于联系人列表
	 ***************************************/
	public static LinkedHashMap<String,List<Map<String,Object>>> getLocalSortDatas(
			List<Map<String,Object>> contactList) {
		HashMap<String,List<Map<String,Object>>> mHashMap = new HashMap<String,List<Map<String,Object>>>();
		String pinyin;
		for (Map<String, Object> contact : contactList) {
			List<Map<String, Object>> aDatas;
			// Each map must hold a non-null "ContactName", since toString is called on that value
			// directly.
			pinyin = FirstLetterUtil.getFirstLetter(contact.get("ContactName").toString())
					.substring(0, 1);
			boolean isNum = pinyin.toCharArray()[0] < 97
					| pinyin.toCharArray()[0] > 122;
			if (isNum) {
				pinyin = "#";
			}
			if (!mHashMap.containsKey(pinyin)) {
				aDatas = new ArrayList<Map<String, Object>>();
			} else {
				aDatas = mHashMap.get(pinyin);
			}
			aDatas.add(contact);
			mHashMap.put(pinyin, aDatas);
		}

		return SortLocalData(mHashMap);
	}

	public static LinkedHashMap<String,List<Map<String, Object>>> SortLocalData(
			HashMap<String,List<Map<String, Object>>> mHashMap) {
		LinkedHashMap<String,List<Map<String, Object>>> sortHashMap = new LinkedHashMap<String,List<Map<String, Object>>>();
		// 创建一个数组，用于key的排序
		Object[] key = mHashMap.keySet().toArray();
		Arrays.sort(key);
		// 按排序后的key依次放入有序Map
		for (Object o : key) {
			Log.d("SortData", o.toString());
			List<Map<String, Object>> value = mHashMap.get(o);
			sortHashMap.put(o.toString(), value);
		}
		return sortHashMap;
	}
}
