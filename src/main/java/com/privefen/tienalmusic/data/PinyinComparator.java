/*
 * Orders SortModel entries by sort letter, with "#" after everything else; for example "B", "#",
 * "A" sorts to "A", "B", "#".
 */
package com.privefen.tienalmusic.data;

import java.util.Comparator;

/**
 * 拼音的排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {
	
	public int compare(SortModel o1, SortModel o2) {
		boolean firstIsHash = o1.getSortLetters().equals("#");
		if (firstIsHash && o2.getSortLetters().equals("#")) {
			return 0;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else if (firstIsHash) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
