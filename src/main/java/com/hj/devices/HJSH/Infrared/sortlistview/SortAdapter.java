/*
 * Shows Results in a ListView and puts a letter header above the first row of each group, grouping
 * rows by the uppercased first char of each item's sort letters. For each row, getView calls
 * getSectionForPosition to get a char code, then getPositionForSection to find where that code
 * first occurs. A header appears only at that first occurrence, so rows with equal letters need to
 * be adjacent.
 */
package com.hj.devices.HJSH.Infrared.sortlistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hj.devices.R;
import com.dorlavex.yaokansdk.model.Results;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<Results> list = null;
	private Context mContext;

	public SortAdapter(Context mContext, List<Results> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<Results> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final Results mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.indexable_listview_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			String sLetter = mContent.getSortLetters();
			String sLetterShow = "";
			if(sLetter.equals("@")){
				sLetterShow = "常用";
			}else{
				sLetterShow = sLetter;
			}
			viewHolder.tvLetter.setText(sLetterShow);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvLetter.setClickable(false);
		// Reads the item from list again and removes every "@" from its name before display.
		viewHolder.tvTitle.setText(this.list.get(position).getName().toString().replace("@", ""));

		return view;

	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// An empty list or empty letters fall back to 65, the same code that "A" gives.
		if (list == null || list.size() == 0  || TextUtils.isEmpty(list.get(position).getSortLetters())) {
			return 65;
		}
		// Returns the upper-cased char code, e.g. "B" or "b" gives 66.
		return list.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Returns -1 as soon as it reaches a row with empty letters before any match, so such a
		// row ends the search.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters() ;
			if (TextUtils.isEmpty(sortStr)) {
				return -1;
			} else {
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Needs at least one non-space char or substring throws; only ASCII A to Z pass the regex.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}

	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
