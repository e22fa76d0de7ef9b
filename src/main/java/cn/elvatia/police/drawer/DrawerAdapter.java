/*
 * Supplies the navigation drawer's six rows from two parallel arrays of drawable and string
 * resources, and reuses row views that the list recycles.
 */
package cn.elvatia.police.drawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvatia.police.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EBean
public class DrawerAdapter
    extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * Parallel to titleArray: index i holds the icon for title i. Both arrays must keep the same
     * length and order, because getCount uses only titleArray's length.
     */
    private int[] iconArray = {
        R.drawable.drawer_user_selector,
        R.drawable.drawer_update_selector,
        R.drawable.drawer_feekback_selector,
        R.drawable.drawer_about_selector,
        R.drawable.drawer_share_selector,
        R.drawable.drawer_privacy_selector
    };

    private int[] titleArray = {
        R.string.drawer_user,
        R.string.drawer_update,
        R.string.drawer_feedback,
        R.string.drawer_about,
        R.string.drawer_share,
        R.string.drawer_privacy
    };

    @Override
    public int getCount() {
        return titleArray.length;
    }

    @Override
    public Object getItem(int i) {
        // Items carry no data object; the position itself is returned, boxed as an Integer.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DrawerView myView;
        // A null convertView means no recycled row is available, so a new DrawerView is built.
        // Otherwise the recycled view is cast, which assumes that it came from this adapter.
        if (convertView == null) {
            myView = DrawerAdapter_.DrawerView_.build(context);
        } else {
            myView = (DrawerView) convertView;
        }
        myView.bind(titleArray[position], iconArray[position]);
        return myView;
    }

    @EViewGroup(R.layout.drawer_item)
    static class DrawerView
        extends LinearLayout {

        @ViewById
        TextView drawerTv;

        public DrawerView(Context context) {
            super(context);
        }

        /**
         * Sets the row text from a string resource id and puts the icon to the left of the text.
         */
        public void bind(int string, int icon) {
            drawerTv.setText(string);
            drawerTv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
    }

}
