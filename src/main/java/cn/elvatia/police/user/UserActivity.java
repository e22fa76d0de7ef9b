/*
 * Shows the logged-in user's ID number, mobile and car number from preferences in one list and two
 * actions in a second list. It refreshes the car-number row when an event arrives on the main
 * thread. It registers with the application once the views are ready and unregisters from the
 * default EventBus in onDestroy.
 */
package cn.elvatia.police.user;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvatia.police.BindActivity_;
import cn.elvatia.police.R;
import cn.elvatia.police.base.MyApplication;
import cn.elvatia.police.base.MyPrefs_;

import com.github.fly2013.common.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FromHtml;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_user)
public class UserActivity
    extends Activity {

    @App
    MyApplication app;

    @Pref
    MyPrefs_ myPrefs;

    @FromHtml(R.string.drawer_user)
    @ViewById
    TextView topTitle;

    @ViewById
    ListView list1;

    @ViewById
    ListView list2;

    /**
     * Rows of list1 in a fixed order: ID number, mobile, car number. updateList replaces index 2,
     * so this order must hold.
     */
    List<Spanned> data = new ArrayList<Spanned>();
    List<Spanned> val = new ArrayList<Spanned>();
    /**
     * Kept so updateList can notify list1 after data changes; list2's adapter is not kept because
     * its rows never change.
     */
    ArrayAdapter adapter;

    @AfterViews
    void initViews() {
        app.register(this);
        initData();
        adapter = new ArrayAdapter<Spanned>(this, R.layout.activity_user_item1, R.id.text1, data);
        list1.setAdapter(adapter);
        list2.setAdapter(new ArrayAdapter(this, R.layout.activity_user_item2, R.id.text2, val));
    }

    void initData() {
        data.add(Html.fromHtml("<font color=gray>身份证号: </font>" + myPrefs.username().get()));
        data.add(Html.fromHtml("<font color=gray>&nbsp;&nbsp;&nbsp;&nbsp;手机号: </font>" + myPrefs.mobile().get()));
        data.add(Html.fromHtml("<font color=gray>车牌号码: </font>" + myPrefs.carNo().get()));
        val.add(Html.fromHtml("修改密码&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"));
        val.add(Html.fromHtml("更改绑定车辆"));
    }

    @Click
    void topBack() {
        finish();
    }

    @ItemClick({R.id.list2})
    void myListClick(int position) {
        // Positions follow the order of val: 0 is change password and 1 is change the bound car.
        switch (position) {
            case 0:
                ModifyActivity_.intent(this).start();
                break;
            case 1:
                BindActivity_.intent(this).start();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateList(String event) {
        // The event text is only logged; the row is rebuilt from whatever car number preferences
        // hold when the event arrives.
        LogUtils.i(String.format("event=%s|carNo=%s", event, myPrefs.carNo().get()));
        data.set(2, Html.fromHtml("<font color=gray>车牌号码: </font>" + myPrefs.carNo().get()));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is destroyed so that EventBus stops delivering events to
        // it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
