/*
 * Links a letter index bar to a PinnedHeaderListView, so touching a letter scrolls the list to
 * that letter's section. alphaIndexer maps each section key to the list position where the section
 * starts, computed from grouped data in map insertion order. The first constructor takes KuaiDi
 * groups and wires the bar immediately. After the other two constructors, setSortData must be
 * called to fill the index and attach the touch listener.
 */
package com.norrovio.views;

import android.util.Log;
import android.widget.TextView;

import com.edu.logistics.Constants;
import com.edu.logistics.model.KuaiDi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description 通讯录根据字母排序
 * 
 */
public class LetterSortControl {

	MyLetterListView llv;

	PinnedHeaderListView pinnedHeaderListView;

	LinkedHashMap<String, List<KuaiDi>> sortDatas;

	LinkedHashMap<String, List<Map<String, Object>>> localSortDatas;

	TextView tvDialog;

	String[] letters;

	/**
	 * Maps each section key to the absolute list position at which that section begins.
	 */
	HashMap<String, Integer> alphaIndexer;

	List<Map<String, Object>> contactList;

	public LetterSortControl(MyLetterListView llv,
			PinnedHeaderListView pinnedHeaderListView, String[] letters,
			TextView tvDialog, LinkedHashMap<String, List<KuaiDi>> sortDatas) {
		this.llv = llv;
		this.pinnedHeaderListView = pinnedHeaderListView;
		this.letters = letters;
		this.sortDatas = sortDatas;
		this.tvDialog = tvDialog;
		alphaIndexer = new HashMap<String, Integer>();

		// The index is filled before the listener is attached, so the first touch already finds
		// positions.
		intlAphaIndexer();

		if (letters != null) {
			llv.setLetter(letters);
		}
		llv.setLetter(Constants.CONTACT_SORT_LETTER);

		llv.setTextView(tvDialog);

		llv.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				turnLocation(s);
			}
		});
	}

	// 数据稍后通过setSortData设置
	public LetterSortControl(MyLetterListView llv,
			PinnedHeaderListView pinnedHeaderListView, String[] letters,
			TextView tvDialog) {
		this.llv = llv;
		this.pinnedHeaderListView = pinnedHeaderListView;
		this.letters = letters;
		this.tvDialog = tvDialog;
		alphaIndexer = new HashMap<String, Integer>();
	}

	// 联系人的构造函数
	public LetterSortControl(MyLetterListView llv,
			PinnedHeaderListView pinnedHeaderListView, String[] letters,
			TextView tvDialog, List<Map<String, Object>> contactList) {
		this.llv = llv;
		this.pinnedHeaderListView = pinnedHeaderListView;
		this.letters = letters;
		this.tvDialog = tvDialog;
		this.contactList = contactList;
		alphaIndexer = new HashMap<String, Integer>();
	}

	/**
	 * Computes positions from the given groups and then wires the bar the same way the first
	 * constructor does.
	 */
	public void setSortData(LinkedHashMap<String, List<Map<String, Object>>> sortDatas) {
		this.localSortDatas = sortDatas;
		intLocalAphaIndexer();
		if (letters != null) {
			llv.setLetter(letters);
		}
		llv.setLetter(Constants.CONTACT_SORT_LETTER);

		llv.setTextView(tvDialog);

		llv.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				turnLocation(s);
			}
		});
	}

	/**
	 * Each section occupies its items plus one extra position. With keys "a" (3 items) and "b" (2
	 * items), "a" maps to 0 and "b" to 0+3+1=4, and the next section would start at 7. Order
	 * follows LinkedHashMap insertion order.
	 */
	private void intlAphaIndexer() {
		int index = 0;

		Set<String> keys = sortDatas.keySet();

		Iterator<String> iterator = keys.iterator();

		while (iterator.hasNext()) {

			String key = iterator.next();

			alphaIndexer.put(key, index);

			// Each key's list must be non-null, since its size is read.
			index = index + sortDatas.get(key).size() + 1;

		}

	}

	/**
	 * Uses the same arithmetic over localSortDatas. alphaIndexer is never cleared, so keys from an
	 * earlier setSortData call remain if the new map lacks them.
	 */
	private void intLocalAphaIndexer() {
		int index = 0;

		Set<String> keys = localSortDatas.keySet();

		Iterator<String> iterator = keys.iterator();

		while (iterator.hasNext()) {

			String key = iterator.next();

			alphaIndexer.put(key, index);

			index = index + localSortDatas.get(key).size() + 1;

		}
	}

	/**
	 * Touching "C" lies within A to Z, so the method looks up "c"; keys must therefore be
	 * lowercase. A touch such as "#" jumps to position 0, and a letter with no section leaves the
	 * list unchanged. An empty string throws on letter[0].
	 */
	private void turnLocation(String s) {
		char[] letter = s.toCharArray();
		if ((letter[0] < 'A') | (letter[0] > 'Z')) {
			pinnedHeaderListView.setSelection(0);
		} else {
			if (alphaIndexer.get(s.toLowerCase()) != null) {
				int location = alphaIndexer.get(s.toLowerCase());
				pinnedHeaderListView.setSelection(location);
				Log.d("turnLocation", s);
			}
		}

	}
}
