/*
 * Every setContentView call inflates the registration layout, whatever id it gets, so the
 * inherited onCreate's view lookups must find matching ids in that layout.
 */
package com.dordenor.daidaihuo;

import com.syvolin.model.SYWUser;

/**
 * 注册新的系统用户：沿用登录页的注册按钮（LoginUserManager.sysRegister，提示返回信息），
 * 只换成注册页布局。
 */
public class RegisterUserActivity extends LoginUserActivity {

	@Override
	public void setContentView(int layoutResID) {
		//登录页的onCreate设置布局时换为注册页布局，其余控件查找与监听照旧
		super.setContentView(R.layout.activity_register_user);
	}
	
	/**新账号另建一个用户，已登录的SYWUser.Instance()保持不变*/
	@Override
	protected SYWUser registerUser(){
		return new SYWUser();
	}
}
