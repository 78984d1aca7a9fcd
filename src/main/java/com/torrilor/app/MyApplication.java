/*
 * Sets up process-wide services when the app starts and acts as the store for the signed-in user's
 * profile, login state, merchant ids and share data. onCreate records the singleton and the static
 * context, then configures HTTP, image loading, the LitePal database, the push SDK, auto-layout
 * and crash handling, in that order. Each getter reads a SharedPreferences value on first use and
 * keeps it in a field. Each setter commits synchronously and updates that field only when the
 * commit succeeds. Most values live in the preferences file named by PREF_LOGIN_PLATFORM, while
 * first-run, share and apk values live in the default preferences file.
 */
package com.torrilor.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.torrilor.activitys.child.CustomActivityOnCrash;
import com.torrilor.global.Constant;
import com.torrilor.http.OkHttpUtils;
import com.torrilor.http.cache.CacheMode;
import com.torrilor.http.cookie.store.PersistentCookieStore;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

/**
 * Application
 * 
 */
public class MyApplication extends Application {
	
	/**
	 * Set in onCreate, so getInstance returns null until the framework has created the
	 * application.
	 */
	private static MyApplication instance;
	
	/**
	 * Every preference accessor and getAppContext/getAppResource go through this static, so
	 * calling them before onCreate fails with a NullPointerException.
	 */
	public static Context applicationContext;
	private final String PREF_USERNAME = "username";
	private final String PREF_USERNICKNAME = "usernickname";
	/**
	 * Cached copies like this one start as null, and null means "not read yet". A key missing from
	 * preferences leaves the cache null, so each later call reads the file again.
	 */
	private String userName = null;
	private String userNickName = null;//用户昵称
	private String userHeade = null;
	/**
	 * Boxed so that null can mean "not read yet from default preferences"; see getIsFirst.
	 */
	private Boolean isFirst = null;//是否是第一次开启应该
	private String userheadnetpath= null;
	private final String PREF_PWD = "pwd";
	private final String PREF_USER_ID = "user_id";
	private final String PREF_USER_HEAD = "head_path";
	/**
	 * This value is both the name of the preferences file that most accessors open and the key
	 * under which setLoginPlatform stores the platform inside that same file.
	 */
	private final String PREF_LOGIN_PLATFORM = "login_platform";
	private final String PREF_USER_IS_LOGINING = "is_login";
	private final String PREF_USER_HEAD_NET_PATH = "headnetpath";
	private final String PREF_USER_FACE_NAME = "user_face_name";
	private final String PREF_USER_SEX = "sex";
	private final String PREF_USER_ADDRESS = "addresss";
	private final String PREF_USER_SIGNATURE = "signature";
	private final String SHARE_PID = "share_pid";
	private final String SHARE_PERSONHOME_TITLE = "share_personhome_title";
	private final String SHARE_PERSONHOME_CONTENT = "share_personhome_content";
	private final String SHARE_PERSONHOME_IMGURL = "share_personhome_imgurl";
	private final String SHARE_PERSONHOME_URL = "share_personhome_url";
	private final String APK_ID = "apk_id";
	private final String WECHAT_MCH_ID = "wechat_mch_id";
	private final String ZFB_MCH_ID = "zfb_mch_id";
	private final String IS_BINGDING_PHONE = "binding_phone";
	private final String MY_SERVICE_ORDER_CODE = "my_service_code";
	private final String SHARE_PHONE = "share_phone";
	private final String PREF_EXPERIENCE = "pref_experience";
	private final String PREF_MESSAGE_COUNT = "";
	private static final String GETUI_CID = "ge_tui_cid";
	private static final String LOGIN_FIELD = "login_field";
	private static final String IS_SUBMIT_ARTIST = "is_art";
	private static final String APK_NAME = "apk_name";
	private String message_count = null;
	private String experience = null;
	private String is_art = null;
	private String ge_tui_cid = null;
	private String login_field = null;
	private String is_binding_phone = null;
	private String my_service_code = null;
	private String apk_id = null;
	private String wechat_mch_id = null;
	private String zfb_mch_id = null;
	private String apk_name = null;
	private String share_pid = null;
	private String password = null;
	private String user_id = null;
	private String is_login = null;
	private String user_head = null;
	private String login_platform = null;
	private String user_face_name = null;
	private String sex = null;
	private String address = null;
	private String signature = null;
	private String phone;
	public boolean isNewVersion = true;
	
	public static Map<String ,Long> TimeMap; 
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned before any init call, because initImageloader, LitePal and all the preference
		// accessors take the context from this static.
		applicationContext = this;
		instance = this;
		initHttp();
		initImageloader(applicationContext);
        // LitePal gets the context before Connector.getDatabase() below, which opens or creates
        // the database.
        LitePalApplication.initialize(applicationContext);
        PushManager.getInstance().initialize(this.getApplicationContext());
        Connector.getDatabase();
        // useDeviceSize makes the auto-layout library base its scaling on the device's own size.
        AutoLayoutConifg.getInstance().useDeviceSize().init(applicationContext);
		CustomActivityOnCrash.install(this);
	}
	
	

	/**
	 * Returns the object recorded in onCreate, or null if called earlier.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return applicationContext;
	}

	/**
	 * Throws NullPointerException if called before onCreate has set applicationContext.
	 */
	public static Resources getAppResource() {
		return applicationContext.getResources();
	}

	/**
	 * Configures the shared OkHttpUtils object. init(this) runs first, then each chained setter
	 * returns the same object: connect, read and write timeouts of 10000 each, DEFAULT cache mode,
	 * and a PersistentCookieStore for cookies.
	 */
	private void initHttp() {
		OkHttpUtils.init(this);
		OkHttpUtils.getInstance()
				.setConnectTimeout(10000)
				.setReadTimeOut(10000)
				.setWriteTimeOut(10000)
				.setCacheMode(CacheMode.DEFAULT)
				.setCacheTime(-1L)
				.setCookieStore(new PersistentCookieStore());
	}
	/**
	 * 获取用户名称
	 * @return
	 */
	public String getUser_2() {
		// Reads PREF_USERNAME from the PREF_LOGIN_PLATFORM file once, then serves the cached copy.
		// A value written to the file by any path other than setUser is not seen while the cache
		// is non-null.
		if (userName == null) {
			userName = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
							PREF_USERNAME, null);
		}
		return userName;
		
	}
	/**
	 * 获取微信商户号
	 *
	 */
	public String getWechatMchId() {
		// Pairs with setWechatMCHID and uses the same lazy-cache pattern as getUser_2.
		if (wechat_mch_id == null) {
			wechat_mch_id = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
					WECHAT_MCH_ID, null);
		}
		return wechat_mch_id;
	}
/**
	 * 获取体验金
 	 */
	public String getExperience(){
		// The experience amount is stored and returned as a String and is never parsed here; it
		// pairs with setExperience.
		if(experience == null){
			experience = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
					PREF_EXPERIENCE, null);
		}
	return experience;
	}
	/**
	 * 获取消息数量
	 * */
	public String getMessageCount(){
		// Pairs with setMessageCount, which writes under the same PREF_MESSAGE_COUNT key.
		if(message_count == null){
			message_count = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
					PREF_MESSAGE_COUNT, null);
		}
		return message_count;
	}
	/**
	 * 获取维修商户号
	 *
	 */
	public String getMyServiceMchId() {
		// Reads the MY_SERVICE_ORDER_CODE key that setMyServiceMCHID writes.
		if (my_service_code == null) {
			my_service_code = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
					MY_SERVICE_ORDER_CODE, null);
		}
		return my_service_code;
	}
	/**
	 * 获取用户绑定手机状态
	 * 0等于 没有绑定手机
	 * 1等于 绑定手机
	 *
	 */
	public String getIsBingdingPhone() {
		// Returns the stored string as-is without validating it; null means nothing has been saved
		// under IS_BINGDING_PHONE.
		if (is_binding_phone == null) {
			is_binding_phone = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
					IS_BINGDING_PHONE, null);
		}
		return is_binding_phone;
	}

	/**
	 * 获取是否已经申请出售作品
	 *
	 */
	public String getIsArt() {
		// Reads IS_SUBMIT_ARTIST, which setIsArt writes.
		if (is_art == null) {
			is_art = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
					IS_SUBMIT_ARTIST, null);
		}
		return is_art;
	}

	/**
	 * 获取支付宝商户号
	 * @return
	 */
	public String getZfbMchId() {
		// Pairs with setZfbMCHID.
		if (zfb_mch_id == null) {
			zfb_mch_id = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
					ZFB_MCH_ID, null);
		}
		return zfb_mch_id;
	}

	/**
	 * 获取用户昵称
	 * @return
	 */
	public String getUsernNickName() {
		// setUserNickName ignores null, so once this cache holds a nickname, that setter can never
		// reset it to null.
		if (userNickName == null) {
			userNickName = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
					PREF_USERNICKNAME, null);
		}
		return userNickName;
	}

	/**
	 * 获取手机号
	 * @return
	 */
	public String getPhone() {
			// Reads the SHARE_PHONE key that setPhone writes. This is separate from
			// getPhoneNumber, which asks the telephony service instead.
			if (phone == null) {
				phone = applicationContext.getSharedPreferences(
						PREF_LOGIN_PLATFORM,
						applicationContext.MODE_MULTI_PROCESS).getString(
						SHARE_PHONE, null);
			}
			return phone;
	}
	/**
	 * 获取用户个性签名
	 * @return
	 */
	public String getSignature() {
			if (signature == null) {
				signature = applicationContext.getSharedPreferences(
						PREF_LOGIN_PLATFORM,
						applicationContext.MODE_MULTI_PROCESS).getString(
						PREF_USER_SIGNATURE, null);
			}
			return signature;
	}
	/**
	 * 获取个推cid
	 * @return
	 */
	public String getGetuiCid() {
			// Returns the push client id saved by setGetuiCid, or null until one has been stored.
			if (ge_tui_cid == null) {
				ge_tui_cid = applicationContext.getSharedPreferences(
						PREF_LOGIN_PLATFORM,
						applicationContext.MODE_MULTI_PROCESS).getString(
						GETUI_CID, null);
			}
			return ge_tui_cid;
	}
	/**
	 * 获取登陆方式
	 * @return
	 */
	public String getLoginField() {
			// Pairs with setLoginField.
			if (login_field == null) {
				login_field = applicationContext.getSharedPreferences(
						PREF_LOGIN_PLATFORM,
						applicationContext.MODE_MULTI_PROCESS).getString(
						LOGIN_FIELD, null);
			}
			return login_field;
	}
	/**
	 * 存储用户个性签名
	 *
	 */
	public void setSignature(String sign) {
		// All setters share one pattern. commit() writes synchronously and returns false on
		// failure; in that case the cached field keeps its old value, so the getter keeps agreeing
		// with the file.
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		// putString with a null value removes the key. The cache then becomes null, so the next
		// getSignature re-reads the file and also finds null.
		if (prefs.edit().putString(PREF_USER_SIGNATURE, sign).commit()) {
			signature = sign;
		}

	}
	/**
	 * 存储用户手机号
	 *
	 */
	public void setPhone(String phone_s) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(SHARE_PHONE, phone_s).commit()) {
			phone = phone_s;
		}

	}
	/**
	 * 存储消息数量
	 *
	 */
	public void setMessageCount(String count) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		// Uses the same PREF_MESSAGE_COUNT key that getMessageCount reads.
		if (prefs.edit().putString(PREF_MESSAGE_COUNT, count).commit()) {
			message_count= count;
		}
	}

	/**
	 * 存储用户体验金
	 *
	 */
	public void setExperience(String experiences) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(PREF_EXPERIENCE, experiences).commit()) {
			experience = experiences;
		}

	}
	/**
	 * 存储微信商户号
	 *
	 */
	public void setWechatMCHID(String wechat_mch_ids) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(WECHAT_MCH_ID, wechat_mch_ids).commit()) {
			wechat_mch_id = wechat_mch_ids;
		}
	}
	/**
	 * 存储个推cid
	 *
	 */
	public void setGetuiCid(String ge_tui_cids) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		// The push client id is kept in the same file as the user's login data.
		if (prefs.edit().putString(GETUI_CID, ge_tui_cids).commit()) {
			ge_tui_cid = ge_tui_cids;
		}
	}
	/**
	 * 存储是否为艺术品牌家
	 *
	 */
	public void setIsArt(String isart) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(IS_SUBMIT_ARTIST, isart).commit()) {
			is_art = isart;
		}
	}
	/**
	 * 存储维修商户号
	 *
	 */
	public void setMyServiceMCHID(String my_service_codes) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(MY_SERVICE_ORDER_CODE, my_service_codes).commit()) {
			my_service_code = my_service_codes;
		}
	}

	/**
	 * 存储支付宝商户号
	 *
	 */
	public void setZfbMCHID(String zfb_mch_ids) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(ZFB_MCH_ID, zfb_mch_ids).commit()) {
			zfb_mch_id = zfb_mch_ids;
		}
	}
	/**
	 * 存储登陆方式
	 *
	 */
	public void setLoginField(String login_fields) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(LOGIN_FIELD, login_fields).commit()) {
			login_field = login_fields;
		}
	}
	/**
	 * 设置是否绑定手机
	 *
	 */
	public void setIsBinDingPhone(String is_binding_phones) {
			SharedPreferences prefs = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS);
			// The value is stored as a String, so getIsBingdingPhone returns exactly the text
			// passed here.
			if (prefs.edit().putString(IS_BINGDING_PHONE, is_binding_phones).commit()) {
				is_binding_phone = is_binding_phones;
			}
	}
	/**
	 * 获取用户性别，男 女不设置
	 * @return
	 */
	public String getSex() {
		// Returns whatever string setSex stored, with no mapping to fixed values.
		if(sex ==null){
			sex = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
					PREF_USER_SEX, null);
		}
		return sex;
	}
	/**
	 * 设置用户性别
	 */
	public void setSex(String sexs) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(PREF_USER_SEX, sexs).commit()) {
			sex = sexs;
		}
	}
	/**
	 * 获取用户住址
	 * @return
	 */
	public String getUserAddress() {
		if(address==null){
			address = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
					PREF_USER_ADDRESS, null);
		}
		return address;
	}
	/**
	 * 设置用户住址
	 */
	public void setUserAddress(String address_s) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(PREF_USER_ADDRESS, address_s).commit()) {
			address = address_s;
		}
	}
	/**
	 * 设置是否登陆
	 */
	public void setIsLogining(String Isloginings) {
		// The login flag is a String rather than a boolean, and getIsLogining returns exactly what
		// was stored here.
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(PREF_USER_IS_LOGINING, Isloginings).commit()) {
			is_login = Isloginings;
		}
	}
	/**
	 * 是否登陆
	 * @return
	 */
	public String getIsLogining() {
		if(is_login == null){
			is_login = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(PREF_USER_IS_LOGINING, null);
		}
		return is_login;
	}
	/**
	 * 获取用户图片网络路径
	 * @return
	 */
	public String getHeaderPathForNet() {
		if(userheadnetpath == null){
			userheadnetpath = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
					PREF_USER_HEAD_NET_PATH, null);
		}
		return userheadnetpath;
	}
	/**
	 * 设置用户图片网络路径
	 * @param user_head_path
	 */
	public void SetHeaderPathForNet(String user_head_path) {
		// A null path is ignored: neither the file nor the cache changes. Unlike most setters,
		// this one cannot clear the value.
		if(user_head_path!= null){
			SharedPreferences prefs = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS);
			if (prefs.edit().putString(PREF_USER_HEAD_NET_PATH, user_head_path).commit()) {
				userheadnetpath = user_head_path;
			}
			
		}
		
	}

	/**
	 * 设置用户昵称
	 * @param NickName
	 */
	public void setUserNickName(String NickName) {
		// Skips null for the same reason as SetHeaderPathForNet, so a stored nickname can only be
		// replaced, never removed, through this method.
		if(NickName!= null){
			SharedPreferences prefs = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS);
			if (prefs.edit().putString(PREF_USERNICKNAME, NickName).commit()) {
				userNickName = NickName;
			}

		}

	}
	/**
	 * 设置用户文件名称
	 * 
	 * @param name
	 */
	public void setUserFaceName(String name) {
		// Pairs with getUserFaceName, and unlike setUser it accepts null, which removes the key.
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(PREF_USER_FACE_NAME, name).commit()) {
			user_face_name = name;
		}
	}
	/**
	 * 设置用户名称
	 * 
	 * @param username
	 */
	public void setUser(String username) {
		// A null username is ignored, leaving the stored name and the cache unchanged.
		if(username!= null){
			SharedPreferences prefs = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS);
			if (prefs.edit().putString(PREF_USERNAME, username).commit()) {
				userName = username;
			}
		}
	}
	/**
	 * 设置密码：只留在内存里，配置文件里存过的明文密码删掉
	 * 
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		// Never writes the password to preferences. It removes any stored PREF_PWD entry and keeps
		// pwd in memory only if that removal commits.
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		// Once the key is removed, the password lasts only as long as this process. After a
		// restart, getPassword finds nothing in the file and returns null.
		if (prefs.edit().remove(PREF_PWD).commit()) {
			password = pwd;
		}
	}
	/**
	 * 获取密码
	 * 
	 */
	public String getPassword() {
			// This fallback read yields a value only if a PREF_PWD entry is still present in the
			// file; after setPassword has succeeded it returns null.
			if (password == null) {
				password = applicationContext.getSharedPreferences(
						PREF_LOGIN_PLATFORM,
						applicationContext.MODE_MULTI_PROCESS).getString(
						PREF_PWD, null);
			}
			return password;
	}
	/**
	 * 获取用户文件名
	 * @return
	 */
	public String getUserFaceName() {
		if (user_face_name== null) {
			user_face_name= applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(PREF_USER_FACE_NAME,
					null);
		}
		return user_face_name;
	}
	/**
	 * 存储用户id
	 * @param user_Id
	 */
	public void setUser_Id(String user_Id) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(PREF_USER_ID, user_Id).commit()) {
			user_id = user_Id;
		}
	}

	/**
	 * 存储登陆平台
	 * @param platform
	 */
	public void setLoginPlatform(String platform) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		// Writes the key PREF_LOGIN_PLATFORM into the file of the same name.
		if (prefs.edit().putString(PREF_LOGIN_PLATFORM, platform).commit()) {
			login_platform = platform;
		}
	}
	/**
	 * 存用户头像
	 * @param path
	 */
	public void setUser_Head(String path) {
		SharedPreferences prefs = applicationContext.getSharedPreferences(
				PREF_LOGIN_PLATFORM,
				applicationContext.MODE_MULTI_PROCESS);
		if (prefs.edit().putString(PREF_USER_HEAD, path).commit()) {
			user_head = path;
		}
		
	}
	/**
	 * 获取登陆平台
	 * @return
	 */
	
	public String getLoginPlatform(){
		// Reads back the key setLoginPlatform wrote into the same-named file.
		if(login_platform == null){
			login_platform = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
					PREF_LOGIN_PLATFORM, null);
		}
		return login_platform;
	}
	/**
	 * 获取用户id
	 * @return
	 */
	public String getUser_Id() {
		if (user_id == null) {
			user_id = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
							PREF_USER_ID, null);
		}
		return user_id;
	}
	/**
	 * 获取用户头像
	 * @return
	 */
	public String getUser_Head() {
		// Returns the path saved by setUser_Head, which is separate from the network path handled
		// by getHeaderPathForNet.
		if (user_head== null) {
			user_head = applicationContext.getSharedPreferences(
					PREF_LOGIN_PLATFORM,
					applicationContext.MODE_MULTI_PROCESS).getString(
							PREF_USER_HEAD, null);
		}
		return user_head;
	}
	/**
	 * 存储是否为第一次使用APP
	 * @param first
	 */
	public void setIsFirst(boolean first) {
		// Uses the default preferences file, not the PREF_LOGIN_PLATFORM file, under the key
		// is_first. Only after a successful commit does it copy the value into
		// Constant.IS_FIRST_BOL and the cache.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		if (prefs.edit().putBoolean("is_first", first).commit()) {
			Constant.IS_FIRST_BOL = first;
			isFirst = first;
		}
	}
	/**
	 * 获取是否为第一次使用
	 * @param b 
	 * @return
	 */
	public Boolean getIsFirst(boolean b) {
		// b is only the default for a missing key, and only on the first read; once isFirst is
		// cached, later calls ignore b. Example: with no key stored, getIsFirst(true) returns true
		// and caches it, and a following getIsFirst(false) still returns true.
		if(isFirst== null){
			isFirst=PreferenceManager
					.getDefaultSharedPreferences(applicationContext).getBoolean("is_first", b);
		}
		return isFirst;
	}

	/**
	 * 存储分享将列code码
	 * @param pid
	 */
	public void setSharePid(String pid) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		if (prefs.edit().putString(SHARE_PID, pid).commit()) {
			share_pid = pid;
		}
	}
	/**
	 * 获取分享将列code码
	 * @return
	 */
	public String getSharePid() {
		// Clearing the cache first makes the null check always pass, so every call reads SHARE_PID
		// from default preferences.
		share_pid = null;
		if(share_pid == null){
			share_pid = PreferenceManager
					.getDefaultSharedPreferences(applicationContext).getString(SHARE_PID, null);
		}
		return share_pid;
	}
	/**
	 * 存储个人主页分享的标题
	 * @param title
	 */
	public void setSharePERSONHOMETITLE(String title) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		// The four person-home share setters ignore the commit result and cache nothing; no method
		// in this class reads these keys back.
		prefs.edit().putString(SHARE_PERSONHOME_TITLE, title).commit();
	}
	/**
	 * 存储个人主页分享的内容
	 * @param content
	 */
	public void setSharePERSONHOMECONTENT(String content) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		prefs.edit().putString(SHARE_PERSONHOME_CONTENT, content).commit();
	}
	/**
	 * 存储个人主页分享的图片
	 * @param imgUrl
	 */
	public void setSharePERSONHOMEIMGURL(String imgUrl) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		prefs.edit().putString(SHARE_PERSONHOME_IMGURL, imgUrl).commit();
	}
	/**
	 * 存储个人主页分享的链接
	 * @param url
	 */
	public void setSharePERSONHOMEURL(String url) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		prefs.edit().putString(SHARE_PERSONHOME_URL, url).commit();
	}
	
	/**
	 * 存储apk_id
	 * @param id
	 */
	public void setApkId(String id) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		// The cache set here is discarded by getApkId, which always re-reads the file.
		if (prefs.edit().putString(APK_ID, id).commit()) {
			apk_id = id;
		}
	}
	/**
	 * 获取apk_id
	 * @return
	 */
	public String getApkId() {
		// As in getSharePid, the cache is cleared first, so APK_ID is read from default
		// preferences on every call.
		apk_id = null;
		if(apk_id == null){
			apk_id = PreferenceManager
					.getDefaultSharedPreferences(applicationContext).getString(APK_ID, null);
		}
		return apk_id;
	}
	
	/**
	 * 存储apk名称
	 * @param name
	 */
	public void setApkName(String name) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(applicationContext);
		if (prefs.edit().putString(APK_NAME, name).commit()) {
			apk_name = name;
		}
	}
	/**
	 * 获取apk名称
	 * @return
	 */
	public String getApkName() {
		// Cleared first as well, so APK_NAME is always read from the file.
		apk_name = null;
		if(apk_name == null){
			apk_name = PreferenceManager
					.getDefaultSharedPreferences(applicationContext).getString(APK_NAME, null);
		}
		return apk_name;
	}
	/**
	 * Logging out only drops the in-memory password and the stored PREF_PWD key. The user id,
	 * login flag and other profile values stay in preferences and in their caches.
	 */
	public void logout() {
		setPassword(null);
	}
	/**
	 * Walks the running app processes looking for the one whose pid matches and returns its
	 * process name, or null if none matches. An exception while handling the matching entry is
	 * swallowed, so the scan continues and the method can end with null.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
	/**
	 * 获取版本名称
	 * @return
	 */
	public String getVersionName() {
		// Holds the package's versionName, or "0" if the package lookup throws.
		String versionName;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "0";
		}
		return versionName;

	}
	/**
	 * 获取版本code
	 * @return
	 */
	public int getVersionCode() {
		// Starts at 0, and that 0 is returned unchanged when the lookup throws.
		int i = 0;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			i = info.versionCode;
		} catch (Exception e) {

		}
		return i;

	}
	/**
	 * 获取设备ID
	 * @return
	 */
	public String getDeviceId_2() {
		// Queries the telephony service on every call; nothing is cached.
		TelephonyManager mTelephonyManager = (TelephonyManager)  getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deiviceID=mTelephonyManager.getDeviceId( );
		return deiviceID;
	}
	/**
	 * 获取手机号码
	 * @return
	 */
	public String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The line number comes from the SIM and can be null or empty. It is unrelated to the
		// phone value stored through setPhone.
		String phone_number = tm.getLine1Number();
		return phone_number;
	}
	/**
	 * 获取设备屏幕宽度
	 * @return
	 */
	public int getScreenWidth() {
		WindowManager windowManager = (WindowManager) getAppContext()
				.getSystemService(Context.WINDOW_SERVICE);

		// Pixel width of the default display, read fresh on each call.
		int width = windowManager.getDefaultDisplay().getWidth();
		return width;
	}
	/**
	 * 获取设备屏幕高度
	 * @return
	 */
	public int getScreenHeight() {
		WindowManager windowManager = (WindowManager) getAppContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Pixel height of the default display, read fresh on each call.
		int height = windowManager.getDefaultDisplay().getHeight();
		return height;
	}
	/**
	 * 转换 dip 到 px
	 * @param dip
	 * @return
	 */

	public int dip2px(int dip) {
		// Multiplies by the display density and adds 0.5 before truncating, which rounds positive
		// results to the nearest pixel. With density 1.5, dip 3 gives 3*1.5+0.5 = 5.0, so 5 px,
		// and dip 5 gives 7.5+0.5 = 8.0, so 8 px.
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
	/**
	 * 获取硬件型号
	 * @return
	 */
	public String getMobileModel(){
		String mobile_phone = Build.MODEL;
		return mobile_phone;
	}
	/**
	 * 初始化图片加载器
	 * @param context
	 */
	public static void initImageloader(Context context) {

		// On-disk location for cached images. It is passed to UnlimitedDiskCache below, so the
		// cache has no size cap.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"/art_plus/image");
		// Priority 3 is below Thread.NORM_PRIORITY of 5. LIFO makes the most recently requested
		// image load first, as happens when a list scrolls. Only one decoded size per image URI is
		// kept in memory, and debug logs are written.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)//线程池内加载的数量
				.threadPriority(3)//线程优先级低
				.memoryCache(new WeakMemoryCache())//弱引用内存缓存

				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiskCache(cacheDir))// 自定义缓存路径
				.writeDebugLogs()
				.build();//开始构建
		// ImageLoader is a process-wide singleton that must be initialised before images are
		// displayed, which onCreate ensures by calling this during startup.
		ImageLoader.getInstance().init(config);
	}
}
