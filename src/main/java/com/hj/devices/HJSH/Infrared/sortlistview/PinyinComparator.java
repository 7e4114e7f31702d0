/*
 * Orders BrandInfo entries by sortLetters: "@" sorts first, "#" sorts last, and all other values
 * use plain String order.
 */
package com.hj.devices.HJSH.Infrared.sortlistview;

import com.hj.devices.HJSH.Infrared.BrandInfo;

import java.util.Comparator;

/*
 * 按首字母排序的比较器，"@"排在最前，"#"排在最后
 */
public class PinyinComparator implements Comparator<BrandInfo> {
	@Override
	public int compare(BrandInfo o1, BrandInfo o2) {
		// 这里主要是用来对ListView里面的数据根据@排序
		if (o1.sortLetters.equals(o2.sortLetters)) {
			return 0;
		}
		// This test runs only after the equality check, so "@" against "#" gives -1 and "#"
		// against "@" gives 1.
		if (o1.sortLetters.equals("@") || o2.sortLetters.equals("#")) {
			return -1;
		} else if (o1.sortLetters.equals("#") || o2.sortLetters.equals("@")) {
			return 1;
		}

		return o1.sortLetters.compareTo(o2.sortLetters);
	}
}
