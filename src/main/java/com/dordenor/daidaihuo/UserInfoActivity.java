/*
 * Shows the signed-in user's profile and lets them log out. onCreate reads the "from" intent extra
 * and picks one of three views: the Weixin user singleton, the SYW user singleton, or a
 * not-logged-in message. The logout button starts a worker thread that sends mHandler a begin
 * message, then success or fail, then end. The handler runs these on the main thread: it shows a
 * wait dialog, and on success clears the matching singleton and finishes the activity, then
 * dismisses the dialog. fromActivity is shared by onCreate, the worker thread and clearUserInfo,
 * so the token used and the data cleared belong to the same user type.
 */
package com.dordenor.daidaihuo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.manager.LoginUserManager;
import com.syvolin.model.GroupName;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class UserInfoActivity extends Activity {
    private ImageView titleImage;
    private TextView nameTextView;
    private TextView sexTextView;
    private TextView countyTextView;
    private TextView provinceTextView;
    private TextView cityTextView;
    private TextView unloginTextView;
    private ScrollView infoScrollView;
    private Button logoutButton;
    private Button returnBackButton;
    /**
     * onCreate overwrites this with the "from" extra, which is null when the extra is absent; the
     * comparisons there put the literal first, so a missing extra falls to the not-logged-in
     * branch.
     */
    private String fromActivity = "";
    private TextView sywUserInfoTextView;
    private RelativeLayout bottomLayout;

    private TextView userGroupTextView;
    private DialogPlus dialog;
    /**
     * Message codes the logout thread sends to mHandler: BEGIN and END bracket the wait dialog,
     * and SUCCESS or FAIL reports the outcome between them.
     */
    private static final int BEGIN_LOGINOUT = 1;
    private static final int END_LOGINOUT = 2;
    private static final int SUCCESS_LOGOUT = 3;
    private static final int FAIL_LOGOUT = 4;


    /**
     * Builds a new centered wait dialog from logout_wait_layout into the shared dialog field,
     * which the END_LOGINOUT message later dismisses.
     */
    private void createDialog() {
        // 连点两次时前一个等待框先关掉，不会被覆盖后留在界面上
        if (dialog != null) dialog.dismiss();
        dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.logout_wait_layout))
                .setGravity(Gravity.CENTER)
                .create();
    }

    /**
     * Uses the same fromActivity test as the logout thread, so anything other than "wx_login"
     * clears the SYW singleton; the screen is then closed.
     */
    private void clearUserInfo() {
        if(fromActivity.equalsIgnoreCase("wx_login")) {
            WeixinUser.Instance().clear(this);
        } else {
            SYWUser.Instance().clear(this);
        }
        this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_info);

        this.titleImage = (ImageView) this.findViewById(R.id.titile_img);
        this.nameTextView = (TextView) this.findViewById(R.id.name);
        this.sexTextView = (TextView) this.findViewById(R.id.sex);
        this.countyTextView = (TextView) this.findViewById(R.id.county);
        this.provinceTextView = (TextView) this.findViewById(R.id.province);
        this.cityTextView = (TextView) this.findViewById(R.id.city);
        this.unloginTextView = (TextView) this.findViewById(R.id.unlogin);
        this.infoScrollView = (ScrollView) this.findViewById(R.id.scrollInfo);
        this.sywUserInfoTextView = (TextView) this.findViewById(R.id.sywuserinfo);
        this.bottomLayout = (RelativeLayout) this.findViewById(R.id.bottom_layout);
        this.userGroupTextView = (TextView) this.findViewById(R.id.user_group);

        this.returnBackButton = (Button) this.findViewById(R.id.returnback);
        this.logoutButton = (Button) this.findViewById(R.id.loginout);
        this.returnBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserInfoActivity.this.finish();
            }
        });
        this.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogoutThread();
            }
        });

        // getStringExtra returns null when the extra is missing, and
        // "wx_login".equalsIgnoreCase(null) is false, so such a launch reaches the final else
        // branch.
        this.fromActivity = this.getIntent().getStringExtra("from");
        if ("wx_login".equalsIgnoreCase(this.fromActivity)) {
            this.logoutButton.setVisibility(Button.VISIBLE);
            this.infoScrollView.setVisibility(ScrollView.VISIBLE);
            this.nameTextView.setText(WeixinUser.Instance().getNickname());
            this.sexTextView.setText(WeixinUser.Instance().getSex(false));
            this.countyTextView.setText(WeixinUser.Instance().getCountry());
            this.provinceTextView.setText(WeixinUser.Instance().getProvince());
            this.cityTextView.setText(WeixinUser.Instance().getCity());
            // A non-null password is treated as a first Weixin authorization, so the bound system
            // username and password are shown; otherwise the panel is set to GONE and takes no
            // space.
            if (WeixinUser.Instance().getPassword() != null) {
                bottomLayout.setVisibility(RelativeLayout.VISIBLE);
                sywUserInfoTextView.setText("首次微信授权登录,请牢记绑定的系统用户(退出重新登录,不会显示下面内容)\n" + "\n" + "用户名:" + WeixinUser.Instance().getUsername() + "\n" + "密码:" + WeixinUser.Instance().getPassword());
            } else {
                bottomLayout.setVisibility(RelativeLayout.GONE);
            }
            // The Universal Image Loader singleton must be initialised before displayImage below,
            // here with the default configuration built from this activity.
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
            ImageLoader.getInstance().init(config);
            if (WeixinUser.Instance() != null) {
                // The group id becomes a string key for groupNameMap, e.g. 9 becomes "9". Group 9
                // is shown in red and every other group in black.
                userGroupTextView.setText(GroupName.groupNameMap.get("" + WeixinUser.Instance().getGroupId()));
                userGroupTextView.setTextColor(Color.RED);
                if (WeixinUser.Instance().getGroupId() == 9) {
                    userGroupTextView.setTextColor(Color.RED);
                } else {
                    userGroupTextView.setTextColor(Color.BLACK);
                }
            }
            ImageLoader.getInstance().displayImage(WeixinUser.Instance().getHeadimgurl(), titleImage);

        } else if ("syw_login".equalsIgnoreCase(this.fromActivity)) {
            this.infoScrollView.setVisibility(ScrollView.VISIBLE);
            this.logoutButton.setVisibility(Button.VISIBLE);
            this.nameTextView.setText(SYWUser.Instance().getUsername());

            if (SYWUser.Instance() != null) {
                // Same string key and red-for-group-9 colour rule as the Weixin branch.
                userGroupTextView.setText(GroupName.groupNameMap.get("" + SYWUser.Instance().getGroupId()));
                if (SYWUser.Instance().getGroupId() == 9) {
                    userGroupTextView.setTextColor(Color.RED);
                } else {
                    userGroupTextView.setTextColor(Color.BLACK);
                }
            }

        } else {
            // INVISIBLE hides the logout button and info panel but keeps their space in the
            // layout, and the not-logged-in text is shown instead.
            this.logoutButton.setVisibility(Button.INVISIBLE);
            this.infoScrollView.setVisibility(ScrollView.INVISIBLE);
            this.unloginTextView.setVisibility(TextView.VISIBLE);
            this.unloginTextView.setText("尚未登录,没有用户信息");
        }

    }

    /**
     * Runs the logout call off the main thread and reports back only through mHandler, because
     * views, dialogs and toasts must be used on the main thread. The token comes from the
     * singleton that fromActivity selects, while the username comes from
     * LoginUserManager.getLogingUser().
     */
    public void startLogoutThread() {
        new Thread(new Runnable() {
            public void run() {
                mHandler.sendEmptyMessage(BEGIN_LOGINOUT);
                String token="";
                if(fromActivity.equalsIgnoreCase("wx_login")) {
                    token=WeixinUser.Instance().getWebToken();
                } else {
                    token=SYWUser.Instance().getWebToken();
                }
                boolean logout = LoginUserManager.loginOut(token,LoginUserManager.getLogingUser().getUsername());

                if (logout) {
                    mHandler.sendEmptyMessage(SUCCESS_LOGOUT);
                } else {
                    mHandler.sendEmptyMessage(FAIL_LOGOUT);
                }

                // Sent after the outcome in both cases, so the wait dialog is closed whichever way
                // logout went; messages sent from this one thread are handled in the order sent.
                mHandler.sendEmptyMessage(END_LOGINOUT);
            }
        }).start();
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs on the main thread
     * and may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == BEGIN_LOGINOUT) {
                createDialog();
                dialog.show();
            } else if (msg.what == END_LOGINOUT) {
                dialog.dismiss();
            } else if (msg.what == SUCCESS_LOGOUT) {
                // clearUserInfo finishes the activity before the toast appears; the later
                // END_LOGINOUT message still dismisses the dialog.
                clearUserInfo();
                Toast.makeText(UserInfoActivity.this, "退出登录成功!", Toast.LENGTH_SHORT).show();
            } else if (msg.what == FAIL_LOGOUT) {
                Toast.makeText(UserInfoActivity.this, "退出登录失败!", Toast.LENGTH_LONG).show();
            }
        }
    };
}
