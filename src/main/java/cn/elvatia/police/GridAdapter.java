/*
 * Feeds the home grid's eleven tiles. Each tile is a centered TextView with its icon drawn above
 * its label, both taken from parallel arrays at the same position.
 */
package cn.elvatia.police;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class GridAdapter extends BaseAdapter {
	@RootContext
	Context context;

	/**
	 * Must keep the same length and order as titleArray. getView indexes both arrays by position,
	 * and MainActivity.myGridClick maps those positions to actions.
	 */
	private int[] iconArray = new int[] { R.drawable.grid_jtgl,
			R.drawable.grid_jjxw, R.drawable.grid_ggtz, R.drawable.grid_zcfg,
			R.drawable.grid_aqxc, R.drawable.grid_jmhd, R.drawable.grid_wxxw,
			R.drawable.grid_zhx, R.drawable.grid_zscg, R.drawable.grid_kjt,
			R.drawable.grid_zhjt, };

	private int[] titleArray = new int[] { R.string.grid_jtgl,
			R.string.grid_jjxw, R.string.grid_ggtz, R.string.grid_zcfg,
			R.string.grid_aqxc, R.string.grid_jmhd, R.string.grid_wxxw,
			R.string.grid_zhx, R.string.grid_zscg, R.string.grid_kjt,
			R.string.grid_zhjt };

	@Override
	public int getCount() {
		return titleArray.length;
	}

	/**
	 * Both the item and its id are the position itself.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Gravity and color are set only on newly created views. A recycled view keeps them, and
		// only its text and icon are replaced below.
		if (convertView == null) {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(0xFF5E6F72);
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(titleArray[position]);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, iconArray[position], 0, 0);
		return textView;
	}

}
