/*
 * One row of the city list: type and text are fixed, the two position fields stay mutable and
 * start at 0, and toString supplies the row text.
 */
package com.edu.logistics.ui.adapter;

/**
 * 城市列表的一行：type 1为分组标题，0为城市；sectionPosition为所在分组，listPosition为在整个列表中的位置
 */
public class CityItem {
	public final int type;
	public final String text;
	public int sectionPosition;
	public int listPosition;

	public CityItem(int type, String text) {
		this.type = type;
		this.text = text;
	}

	/** ArrayAdapter用它作为行的文字 */
	@Override
	public String toString() {
		return text;
	}
}
