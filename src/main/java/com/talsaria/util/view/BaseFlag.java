/*
 * Fixed set of selectable items kept twice: a map keyed by id for lookup and a list in insertion
 * order for display.
 */
package com.talsaria.util.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义标识的下拉选择项
 * 
 *
 */
public class BaseFlag {
	protected static DataItem EMPTY = new DataItem("0", "");
	private Map itemMap = new HashMap();
	private List<DataItem> list = new ArrayList<DataItem>();

	/**
	 * A repeated id replaces the map entry but is appended to the list again, so both copies show
	 * in getListItems.
	 */
	protected void addItem(DataItem di) {
		itemMap.put(di.getId(), di);
		list.add(di);
	}

	/**
	 * 按照顺序取出所有元素
	 * 
	 * @return
	 */
	public List<DataItem> getListItems() {
		return list;
	}

	/**
	 * 根据标识取元素
	 * 
	 * @param id
	 * @return
	 */
	public DataItem getDataItemById(String id) {
		DataItem di = null;
		try {

			di = (DataItem) itemMap.get(id);

		} catch (Exception e) {

		}
		return di;
	}

	/**
	 * 根据标识取元素的显示值
	 * 
	 * @param id
	 * @return
	 */
	public String getValue(String id) {
		DataItem di = null;

		try {

			Object o = itemMap.get(id);
			// An unknown or null id gives an empty string rather than null.
			if (o == null)
				return "";
			di = (DataItem) o;

		} catch (Exception e) {

		}
		return di.getValue();

	}
}
