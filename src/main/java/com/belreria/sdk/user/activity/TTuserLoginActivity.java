/*
 * Runs the account login screen: user name and password fields, a popup list of saved accounts
 * read from DBManager, and buttons that open the sign-up, forgot-password and modify-password
 * screens. onCreate matches the last account saved in the "TeamTopuserInfo" preferences against
 * the database, fills the fields and builds the popup. A login click checks the input and calls
 * ttLogin with the callback field. The callback parses the JSON reply, saves the name, password
 * digest and user type to the preferences, and passes a Message holding the result code to
 * TTUserPlatform's LoginbackHandler. The static instance is set in onCreate so that code outside
 * the activity can reach the live screen.
 */
package com.belreria.sdk.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belreria.sdk.user.R;
import com.belreria.sdk.user.callback.ttLoginCallback;
import com.belreria.sdk.user.database.DBManager;
import com.belreria.sdk.user.def.Def;
import com.belreria.sdk.user.dialog.TouristAlertDialog;
import com.belreria.sdk.user.loading.ZProgressHUD;
import com.belreria.sdk.user.until.TTUserCenterSdkMethod;
import com.belreria.sdk.user.until.TTUserPlatform;
import com.belreria.sdk.user.until.ToastUtil;
import com.belreria.sdk.user.until.ttInitInfo;
import com.belreria.sdk.user.until.ttUserInfo;
import com.belreria.sdk.user.until.ttUsercallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TTuserLoginActivity extends Activity {
	private EditText username, password;
	private Button login_bt;
	private Context context;
	private String type;
	/**
	 * Holds the activity that last ran onCreate; the guest-create branch of the callback finishes
	 * the screen through it.
	 */
	public static TTuserLoginActivity instance = null;
	private ttLoginCallback logincallback = null;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private LinearLayout image_forgetpsw, image_sign, image_modifpsw,
			image_return;
	private TextView forgetpsw, sign, modifpsw;
	public static TTuserLoginActivity getInstance() {
		if (instance == null) {
			instance = new TTuserLoginActivity();
		}
		return instance;
	}
	private View layoutview;
	private CheckBox rm_password;
	public ProgressDialog mDialog; 
	public ZProgressHUD progressHUD;
	private String logindata;
	public TTUserCenterSdkMethod ttusercenter = TTUserCenterSdkMethod.getInstance();
	
	private String pwd;
	private String uname;
	/**
	 * Account type read from the login or guest reply; it keeps its previous value (0 at first)
	 * when parsing fails.
	 */
	private int utype;
	private DBManager dbmanager;
	private View mPopView;
	private ListView mPopView_list;
	private PopupWindow mPopup;
	private BaseAdapter adapter;
	/**
	 * Saved passwords, kept at the same positions as the user names in the popup adapter, so that
	 * one list position picks both.
	 */
	private ArrayList<String> pwdlist;
	
	public void init(ttInitInfo info){
		this.info=info;
	}
	private ttInitInfo info;

	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.teamtop_login_view);
		context = this;

		instance = this;
		sp = getSharedPreferences("TeamTopuserInfo", Context.MODE_PRIVATE);
		username = (EditText) findViewById(R.id.username_edit);
		password = (EditText) findViewById(R.id.password_edit);
		layoutview=(LinearLayout) findViewById(R.id.login_layout1);
		mPopView = LayoutInflater.from(context).inflate(R.layout.teamtop_pop_view, null);
		mPopView_list=(ListView) mPopView.findViewById(R.id.pop_list);
		
		dbmanager = DBManager.getInstance(context);

		// Runs only when a user name is saved: if the database already holds it, the saved name
		// and password go to LoginSuccess and datadelete follows; otherwise updateTs is called for
		// that name.
		if(sp.getString("USER_NAME","")!=""|| !sp.getString("USER_NAME","").equals("")){
			if(dbmanager.haveUsernamein(sp.getString("USER_NAME",""))){
				dbmanager.LoginSuccess(sp.getString("USER_NAME",""), sp.getString("PASSWORD",""));
				dbmanager.datadelete();
			}else{
				dbmanager.updateTs(sp.getString("USER_NAME",""));
			}
		}
		
		
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/msyh.ttf");
		// setOnTouchListener keeps one listener per view, so the popup listener set on username
		// further down replaces this clear-on-icon handler for that field; password keeps it.
		EditTextonTouch(username);
		EditTextonTouch(password);
		login_bt = (Button) findViewById(R.id.login_button);
		login_bt.setOnClickListener(clickListener);
		image_forgetpsw = (LinearLayout) findViewById(R.id.image_forgetpsw);
		image_forgetpsw.setOnClickListener(clickListener);
		image_sign = (LinearLayout) findViewById(R.id.image_sign);
		image_sign.setOnClickListener(clickListener);
		image_modifpsw = (LinearLayout) findViewById(R.id.image_modifpsw);
		image_modifpsw.setOnClickListener(clickListener);
		image_return = (LinearLayout) findViewById(R.id.image_return);
		image_return.setOnClickListener(clickListener);
		forgetpsw = (TextView) findViewById(R.id.forgetpsw);
		modifpsw = (TextView) findViewById(R.id.modifpsw);
		sign = (TextView) findViewById(R.id.sign);
		
		login_bt.setTypeface(typeface);
		forgetpsw.setTypeface(typeface);
		modifpsw.setTypeface(typeface);
		sign.setTypeface(typeface);
		
		// The default of null leaves a field empty when nothing is saved yet.
		username.setText(sp.getString("USER_NAME",null));
		password.setText(sp.getString("PASSWORD",null));
		/**
		 * 设置列表监听器
		 */
		mPopView_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the same position in pwdlist, which the adapter filled in the same row
				// order.
				username.setText(mPopView_list.getAdapter().getItem(position).toString());
				password.setText(pwdlist.get(position));
				mPopup.dismiss();
			}
		});
		/**
		 * 给listview设置adapter
		 */
		setAdapter(new BaseAdapter() {
			// An anonymous BaseAdapter over the database accounts; building it also creates
			// pwdlist as a side effect.
			private LayoutInflater mInflater = LayoutInflater.from(context);
			private List<String> mList = new ArrayList<String>(){
				{
					// Column 1 of each cursor row is the name and column 2 is the password, added
					// in step so that the two lists stay aligned; the cursor is closed once all
					// rows are read.
					Cursor cs=dbmanager.queryTheCursor();
					pwdlist=new ArrayList<String>();
					while(cs.moveToNext()){
						add(cs.getString(1));
						pwdlist.add(cs.getString(2));
					}
					cs.close();
				}
			};

			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Object getItem(int position) {
				return mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				final ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.teamtop_pop_view_child, null);
					holder.unum = (TextView) convertView.findViewById(R.id.unum);
					holder.delete = (ImageView) convertView.findViewById(R.id.delete);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// 复用的行也要换成本行的账号和删除位置
				holder.unum.setText(mList.get(position));
				holder.unum.setTextColor(Color.parseColor("#666666"));
				holder.delete.setTag(position);
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("list", mList.get(position));
						// Removes the account from the database first, then from both lists at the
						// same index. Setting the adapter again rebuilds every row, so each delete
						// listener captures a fresh position.
						dbmanager.listdelete(mList.get(position));
						mList.remove(position);
						// 密码列表与用户名列表保持一致
						if (position < pwdlist.size()) {
							pwdlist.remove(position);
						}
						mPopView_list.setAdapter(adapter);
					}
				});

				return convertView;
			}

		});
		/**
		 * 用户名列表显示按钮的监听器
		 */
		username.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable.
				Drawable drawable = username.getCompoundDrawables()[2];
				// The touch is inside the icon when x passes width minus right padding minus icon
				// width; for example, a width of 600, padding of 20 and icon of 40 give a
				// threshold of 540.
				if (drawable != null && event.getAction() == MotionEvent.ACTION_UP 
						&& event.getX() > username.getWidth() - username.getPaddingRight() - drawable.getIntrinsicWidth())// 判断点击的点是否落在图标区域
				{
					// 显示和隐藏悬浮框
					if (mPopup.isShowing()) {
						mPopup.dismiss();
					}
					// 在清除图标位置显示悬浮框
					mPopup.showAsDropDown(layoutview, 100, 0);
				}
				// Returning false lets the EditText still handle the touch itself, such as placing
				// the cursor.
				return false;
			}
		});
	}

	/**
	 * 给悬浮框设置adapter
	 * 
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		// Creates a new wrap-content, focusable PopupWindow each time it is called; it must run
		// before any touch that opens the popup, because those touches use mPopup.
		this.adapter = adapter;
		this.mPopView_list.setAdapter(adapter);
		this.mPopup = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.mPopup.setFocusable(true);
	}
	
	private String message = "";
	/**
	 * Receives the result of ttLogin. It copies the code and raw data into msg, writes the
	 * preferences through one editor that is committed after the switch, and closes the progress
	 * HUD in every case except default.
	 */
	ttUsercallback callback = new ttUsercallback() {

		@Override
		public void callback(int responseCode, String data) {
			Message msg = new Message();
			ttUserInfo tuser = new ttUserInfo();
			logindata=data;
			msg.what = responseCode;
			msg.obj = data;
			tuser.UserData = data;
			editor = sp.edit();
			switch (responseCode) {
			case Def.LOGIN_SUCCESS://登录成功
				progressHUD.dismiss();
			try {
		         	// The reply's "d" field is itself a JSON string, which is parsed a second time
		         	// to reach utype.
		         	JSONObject jsonObject = new JSONObject(data);
			        final String d = jsonObject.getString("d");
			        final JSONObject user=new JSONObject(d);
			        utype = user.getInt("utype");
			        editor.putString("UTYPE", utype+"");
					
			} catch (JSONException e) {
					e.printStackTrace();
					
			}
				uname = username.getText().toString();
				pwd = password.getText().toString();
				
				// The name and password are taken from the fields as they are now, not from the
				// reply.
				editor.putString("USER_NAME", uname);
				// 存的是登录发出的密码摘要，与 ttLogin 一样：已是32位摘要的原样存
				editor.putString("PASSWORD", pwd.length() < 32 ? ttusercenter.MD5(pwd) : pwd);
				// Type 2 commits ISCHECK at once through its own editor and gives msg to
				// TouristAlertDialog instead of the handler. Any other type forwards msg, then
				// closes the login-type screen and this one.
				if(utype==2){
					sp.edit().putBoolean("ISCHECK", true).commit();
					new TouristAlertDialog(context,
					        false,msg).builder().show();
				}else{
					TTUserPlatform.getInstance().LoginbackHandler.sendMessage(msg);
					TTuserLoginTypeActivity.getInstance().finish();
					finish();
				}
				
				break;
			case Def.LOGIN_FAILED://登录失败
				progressHUD.dismiss();
				try {
		         	JSONObject jsonObject = new JSONObject(data);
			        message = jsonObject.getString("m");
				} catch (JSONException e) {
					e.printStackTrace();				
				}
				ToastUtil.toast(getApplicationContext(), message);
				break;
			// The guest account's name, the mpwd value and its type come from the reply and are
			// saved in place of field input.
			case Def.GUEST_CREATE_SUCCESS:
				msg.what = responseCode;
				progressHUD.dismiss();
				try {
		         	JSONObject jsonObject = new JSONObject(data);
			        final String d = jsonObject.getString("d");
			        final JSONObject user=new JSONObject(d);
					uname = user.getString("uname");
					pwd = user.getString("mpwd");
					utype = user.getInt("utype");
					editor.putString("USER_NAME", uname);
					editor.putString("PASSWORD", pwd);
					editor.putString("UTYPE", utype+"");
				} catch (JSONException e) {
					e.printStackTrace();				
				}
				// A guest result finishes the screen through the static instance; the message is
				// still sent after the switch.
				instance.finish();
				break;
			case Def.GUEST_CREATE_FAILED:
				progressHUD.dismiss();
				try {
					message = new JSONObject(data).getString("m");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ToastUtil.toast(getApplicationContext(), message);
				break;
			case Def.SERVICER_CRASH:
				progressHUD.dismiss();
				msg.what = Def.SERVICER_CRASH; 
				ToastUtil.toast(getApplicationContext(), "服务器连接异常");
				break;
			default:
				break;
			}
			// Saves all editor writes from the branch that ran; if parsing failed, only the
			// entries written before the failure are saved.
			editor.commit();
			
			// A successful login is left out here because its branch has already forwarded msg or
			// passed it to the tourist dialog.
			if(responseCode != Def.LOGIN_SUCCESS){
			TTUserPlatform.getInstance().LoginbackHandler.sendMessage(msg);
			}
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == login_bt) {
				
				// An empty account or password only shows a prompt; otherwise the password must
				// pass pwd_format before any request is sent.
				if(username.getText().toString()==null||username.getText().toString().equals("")||password.getText().toString()==null||password.getText().toString().equals("")){
					ToastUtil.toast(getApplicationContext(), "请输入账号或者密码");
				}else if(pwd_format(password.getText().toString())){
					// The HUD stays visible until the callback dismisses it.
					progressHUD= ZProgressHUD.getInstance(context);
					progressHUD.setMessage("Loading...");
					progressHUD.setSpinnerType(0);
					progressHUD.show();
					ttUserInfo userinfo=new ttUserInfo();
					userinfo.setUsername(username.getText().toString());
					userinfo.setPassword(password.getText().toString());
					ttusercenter.ttLogin(context, userinfo, callback);
				}
				else {
					ToastUtil.toast(getApplicationContext(), "密码格式错误");
				}
			}

			// The four checks are separate ifs compared by view identity, so a click runs only the
			// one that matches. REORDER_TO_FRONT brings an existing instance of the target screen
			// forward.
			if (v == image_sign) {
				Intent intent = new Intent();
				intent.setClass(TTuserLoginActivity.this,  CommonSignActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	            startActivity(intent);
			}
			if (v == image_forgetpsw) {
				Intent intent = new Intent();
				intent.setClass(TTuserLoginActivity.this, ForgetpasswordActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	            startActivity(intent);
			}
			if (v == image_modifpsw) {
				Intent intent = new Intent();
				intent.setClass(TTuserLoginActivity.this, ModifypasswordActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	            startActivity(intent);
			}
			// Return reports LOGIN_CANCEL to the platform handler before closing, so the caller
			// always gets a result.
			if (v == image_return) {
				Message msg=new Message();
				msg.what=Def.LOGIN_CANCEL;
				msg.obj="取消登录";
				TTUserPlatform.getInstance().LoginbackHandler.sendMessage(msg);
				finish();
			}
		}
	};

	/**
	 * Tapping the right-hand icon of ed clears its text; taps elsewhere fall through to the field.
	 */
	public void EditTextonTouch(final EditText ed){
		ed.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable drawable = ed.getCompoundDrawables()[2];				
				if(drawable!=null && event.getAction() == MotionEvent.ACTION_UP && event.getX() > ed.getWidth() - ed.getPaddingRight()- drawable.getIntrinsicWidth())//判断点击的点是否落在图标区域
				{					
					ed.setText("");
				}
					return false;
				}
			});
		}
	
	
	/**
	 * Tapping the right-hand icon of ed makes the password field show its text in plain form,
	 * whichever field ed is.
	 */
	public void EditTextonTouch_eyes(final EditText ed){
		ed.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable drawable = ed.getCompoundDrawables()[2];				
				if(drawable!=null && event.getAction() == MotionEvent.ACTION_UP && event.getX() > ed.getWidth() - ed.getPaddingRight()- drawable.getIntrinsicWidth())//判断点击的点是否落在图标区域
				{					
					password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
					return false;
				}
			});
		}
	
	
	
	//验证手机号格式的正则表达式  
    public  boolean phone(String phone){     
        // Accepts 11 digits: a leading 1, then 3 and any digit, or one of 59, 58, 88 or 89, then
        // eight more digits. For example, "13812345678" matches.
        String regExp = "^[1]([3][0-9]{1}|59|58|88|89)[0-9]{8}$";  
        Pattern p = Pattern.compile(regExp);  
        Matcher m = p.matcher(phone);  
        return m.find();
           
    }     
    
    public  boolean pwd_format(String password){     
        // Anchored at both ends, so the whole password must be ASCII letters or digits; an empty
        // string or any symbol fails.
        String regExp = "^[a-zA-Z0-9]+$";  
        Pattern p = Pattern.compile(regExp);  
        Matcher m = p.matcher(password);  
        return m.find();
           
    }     
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.demo, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Caches a row's name text and delete icon in the row's tag, so reused rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView unum;
		public ImageView delete;
	}
	
	
}
