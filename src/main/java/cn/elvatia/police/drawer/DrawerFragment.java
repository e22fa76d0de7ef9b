/*
 * Fragment for the side drawer: it fills the list from DrawerAdapter and sends each tapped
 * position to a screen or an action, and its exit button logs the user out. The positions in
 * menuItemClick follow the order of DrawerAdapter's title array, so reordering one means changing
 * the other.
 */
package cn.elvatia.police.drawer;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.widget.ListView;

import cn.elvatia.police.R;
import cn.elvatia.police.WebActivity_;
import cn.elvatia.police.base.MyApplication;
import cn.elvatia.police.base.MyPrefs_;
import cn.elvatia.police.base.UpdateManager;
import cn.elvatia.police.user.LoginActivity_;
import cn.elvatia.police.user.UserActivity_;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.drawer)
public class DrawerFragment
    extends Fragment {

    @App
    MyApplication app;

    @Bean
    UpdateManager updateManager;

    @Bean
    DrawerAdapter drawerAdapter;

    @Pref
    MyPrefs_ myPrefs;

    @ViewById(android.R.id.list)
    ListView listView;

    @AfterViews
    void init() {
        listView.setAdapter(drawerAdapter);
    }

    @ItemClick(android.R.id.list)
    public void menuItemClick(int position) {
        // Position 0 opens user info only while app.isLogin is set. Otherwise a dialog offers to
        // go to login.
        switch (position) {
            case 0:
                // 我的信息
                if (app.isLogin) {
                    UserActivity_
                        .intent(this)
                        .start();
                } else {
                    new AlertDialog.Builder(getActivity())
                        .setTitle("警告")
                        .setMessage("进入个人中心需先注册登录,立即返回注册")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoginActivity_
                                    .intent(DrawerFragment.this.getActivity())
                                    .start();
                                // The host activity is finished after login starts, so it is not
                                // left underneath the login screen.
                                getActivity().finish();
                            }

                        })
                        .setNegativeButton("取消", null)
                        .show();
                }
                break;
            // start returns at once; UpdateManager_ runs the update work on a background executor.
            case 1:
                // 软件升级
                updateManager.start(true);
                break;
            // The feedback URL ends with the stored ID number when the user is logged in, and with
            // nothing otherwise, so a guest's URL ends in "idCard=".
            case 2:
                // 意见反馈
                WebActivity_
                    .intent(this)
                    .title("意见反馈")
                    .url("http://traffic-portal.example:9002/TP/traffic/t/feedback?idCard=" +
                         ((app.isLogin) ? myPrefs.username().get() : ""))
                    .start();
                break;
            case 3:
                // 关于我们
                WebActivity_
                    .intent(this)
                    .title("关于我们")
                    .url("http://traffic-portal.example:9002/TP/traffic/t/aboutUs")
                    .start();
                break;
            case 4:
                // 分享
                showShare();
                break;
            case 5:
                // 隐私协议
                WebActivity_
                    .intent(this)
                    .title("隐私协议")
                    .url("http://traffic-portal.example:9002/TP/traffic/t/protocol")
                    .start();
                break;
        }
    }

    @Click(R.id.exit)
    public void exit() {
        // Only the in-memory login flag is cleared; stored preferences such as the username
        // remain, so the login screen can prefill them.
        app.isLogin = false;
        LoginActivity_
            .intent(this)
            .start();
        getActivity().finish();
    }

    /**
     * Opens the OnekeyShare dialog with its title and text taken from string resources; SSO is
     * turned off during authorization.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.share));
        oks.setText(getString(R.string.share_content));
        oks.setDialogMode();
        oks.show(getActivity());
    }

}
