/*
 * Login screen for an account already saved on the device. It fills the name and password from the
 * TeamTopuserInfo preferences, lists earlier accounts from the DBManager table in a drop-down, and
 * logs in through TTUserCenterSdkMethod.ttLogin. onCreate syncs the stored user name into the
 * table and builds a popup list whose adapter keeps account names and passwords in two parallel
 * lists. It then wires the touch and click listeners. The login callback stores the result in the
 * preferences, closes the spinner and forwards the result message to TTUserPlatform's
 * LoginbackHandler, while the other-login link switches to TTuserLoginTypeActivity and closes this
 * screen.
 */
package com.belreria.sdk.user.activity;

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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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

public class TTuserRememberActivity extends Activity{

	private EditText username;
	
	private EditText password;
	
	private CheckBox rm_password;
	
	private Button login_bt;
	
	private TextView other_login;
	
	private View layoutview;
	
	private ListView mPopView_list;
	
	private View mPopView;
	
	private PopupWindow mPopup;
	
	/**
	 * Kept so the row delete handler can reattach the same adapter after removing an entry.
	 */
	private BaseAdapter adapter;
	
	private SharedPreferences preferences;
	
	private SharedPreferences.Editor editor;
	
	Context context;

	/**
	 * Passwords read from the same cursor rows as the adapter's account list. Index i here belongs
	 * to account i there, so entries must be removed from both lists together.
	 */
	private ArrayList<String> pwdlist;
	
	private String message = "";
	
	public ProgressDialog mDialog;
	
	public ZProgressHUD progressHUD;
	
	private DBManager dbmanager;
	
	private ttInitInfo info;
	
	private String uname;
	private String pwd;
	private String type;
	private String logindata;
	
	int utype;
	
	public static TTuserRememberActivity instance = null;
	
	private ttLoginCallback logincallback = null;
	
	public static TTuserRememberActivity getInstance(){
		if(instance==null){
			instance = new TTuserRememberActivity();
		}
		return instance;
	}
	
	public TTUserCenterSdkMethod ttusercenter = TTUserCenterSdkMethod.getInstance();
	
	public void init(ttInitInfo info){
		this.info = info;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	     //去除标题栏
	     this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.teamtop_login_main);
	  
	    context = this;
	    instance = this;
	    
	    preferences = getSharedPreferences("TeamTopuserInfo", Context.MODE_PRIVATE);
	    
	    mPopView = LayoutInflater.from(context).inflate(R.layout.teamtop_pop_view, null);
	    mPopView_list = (ListView) mPopView.findViewById(R.id.pop_list);
	    
	    dbmanager = DBManager.getInstance(context);
	    
	    username = (EditText)findViewById(R.id.r_username_edit);
	    password = (EditText)findViewById(R.id.r_password_edit);
	    // The password stays hidden but is still filled from preferences or the popup and sent on
	    // login.
	    password.setVisibility(View.INVISIBLE);
	    
	    layoutview = (LinearLayout)findViewById(R.id.login_layout1);
	    // The user name can't be focused for typing; it changes only through the popup selection
	    // or the saved value.
	    username.setFocusable(false);
	    
	    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/msyh.ttf");
	    
	    EditTextonTouch(password);
	    
	    // Runs only when a user name has been saved. If the table already has it, DBManager's
	    // LoginSuccess and datadelete are called with the saved name and password; otherwise
	    // updateTs is called with the name.
	    if(preferences.getString("USER_NAME", "")!="" || !preferences.getString("USER_NAME", "").equals("")){
	    	//判断表中是否有userid
	    	if(dbmanager.haveUsernamein(preferences.getString("USER_NAME", ""))){
	    		dbmanager.LoginSuccess(preferences.getString("USER_NAME", ""), preferences.getString("PASSWORD", ""));
	    		dbmanager.datadelete();
			}else{
				dbmanager.updateTs(preferences.getString("USER_NAME", ""));
			}
	    }
	    
	    
	    //list item点击
	    mPopView_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		// Copies the chosen account and the password at the same position in pwdlist, then closes
		// the popup.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			username.setText(mPopView_list.getAdapter().getItem(position).toString());
			password.setText(pwdlist.get(position));
			mPopup.dismiss();
			}
	    });
	    
	    setAdapter(new BaseAdapter() {
			
	    	
	    	private LayoutInflater mInflater = LayoutInflater.from(context);
	    	
	    	// Filled once, when the adapter is created, by this instance initializer. Column 1 of
	    	// each cursor row becomes the account name and column 2 goes into pwdlist, so both
	    	// lists keep row order.
	    	private List<String> mList = new ArrayList<String>(){
	    		
	    		{
	    	    	Cursor cs = dbmanager.queryTheCursor();
	    			pwdlist = new ArrayList<String>();
	    	    	while(cs.moveToNext()) {
	    	    		add(cs.getString(1));
	    	    		pwdlist.add(cs.getString(2));
	    	    	}
	    	    	cs.close();
	    		}
	    		    	
	    	  
				};
			
			public int getCount() {
				return mList.size();
			}
			
			public Object getItem(int position) {
				return mList.get(position);
			}
			
			public long getItemId(int position) {
				return position;
			}
			
			// Reuses a recycled row's ViewHolder when convertView is given, so findViewById runs
			// only for new rows.
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
			    if (convertView == null ){
			        holder = new ViewHolder();
			        convertView = mInflater.inflate(R.layout.teamtop_pop_view_child, null);
			        holder.unum = (TextView)convertView.findViewById(R.id.unum);
			        holder.delete = (ImageView)convertView.findViewById(R.id.delete);
			        convertView.setTag(holder);
			    } else {
			        holder = (ViewHolder) convertView.getTag();
			    }
			    // 复用的行也要换成本行的账号和删除位置
			    holder.unum.setText(mList.get(position));
			    holder.unum.setTextColor(Color.parseColor("#666666"));
			    holder.delete.setTag(position);
			    
			    // Position captured for the delete listener. It stays correct because the list is
			    // reattached after each removal, which rebinds every row.
			    final int a = position;
			    
			    holder.delete.setOnClickListener(new View.OnClickListener() {
			    	
			    	@Override
			    	public void onClick(View v) {
                        Log.e("list", mList.get(a));
			    		// Removes the account from the table, then from both lists at the same
			    		// index. For example, deleting row 1 of [a, b, c] leaves [a, c] with the
			    		// passwords still aligned, and resetting the adapter redraws the shorter
			    		// list.
			    		dbmanager.listdelete(mList.get(a));
			    		mList.remove(a);
			    		pwdlist.remove(a);
			    		mPopView_list.setAdapter(adapter);
			    	   }
			    });
			    return convertView;
			    }
			
		});
	    
	    username.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	        // Index 2 of getCompoundDrawables is the right-hand drawable.
	        Drawable drawable = username.getCompoundDrawables()[2];
	        //如果右边没有图片，不再处理
	        if (drawable == null)
	            return false;
	        //如果不是抬起事件，不再处理
	        if (event.getAction() != MotionEvent.ACTION_UP)
	            return false;
	        // True when the finger lifts over the right drawable: for width 600, right padding 20
	        // and a 40-pixel icon, x must be over 540. The popup is dismissed if it is open, then
	        // shown again under layoutview, shifted 100 pixels right.
	        if (event.getX() > username.getWidth()
	                - username.getPaddingRight()
	                - drawable.getIntrinsicWidth()){

	        	if(mPopup.isShowing())  {
					
					mPopup.dismiss();
				}
				mPopup.showAsDropDown(layoutview, 100, 0);
					}
	        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
	        return false;
	        }
	    });
	    
	    login_bt = (Button)findViewById(R.id.r_login_button);
	    login_bt.setOnClickListener(clickListener);
	    other_login = (TextView)findViewById(R.id.r_other_login);
	    other_login.setOnClickListener(clickListener);
	    
	    login_bt.setTypeface(typeface);
	    other_login.setTypeface(typeface);
	    
	    // Fills both fields after the listeners are set; with nothing saved, getString returns
	    // null and the fields show no text.
	    username.setText(preferences.getString("USER_NAME", null));
	    password.setText(preferences.getString("PASSWORD", null));
	    
	}
	
	
	/**
	 * Wraps the list view in a popup sized to its content, with a transparent background, and
	 * makes the popup focusable. onCreate calls this before the user name touch listener can fire,
	 * and that listener depends on mPopup existing.
	 */
	public void setAdapter(BaseAdapter adapter) {
		    this.adapter = adapter;
		    mPopView_list.setAdapter(adapter);
			mPopup = new PopupWindow(mPopView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopup.setFocusable(true);//获取焦点
	   }
	
	  
		//清理键
		public void EditTextonTouch(final EditText ed){
			// Uses the same right-drawable hit test as the user name field, but a tap on the icon
			// clears the field instead of opening the popup.
			ed.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		        Drawable drawable = ed.getCompoundDrawables()[2];
		        //如果右边没有图片，不再处理
		        if (drawable == null)
		            return false;
		        //如果不是抬起事件，不再处理
		        if (event.getAction() != MotionEvent.ACTION_UP)
		            return false;
		        if (event.getX() > ed.getWidth()
		                - ed.getPaddingRight()
		                - drawable.getIntrinsicWidth()){
		            ed.setText("");       	
		        }
		                return false;
		        }
		    });
		}

	 
	 
	 
	 View.OnClickListener clickListener=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == login_bt) {
					// An empty name or password stops here with a toast, before the format check.
					if(username.getText().toString()==null || username.getText().toString().equals("")||password.getText().toString()==null || password.getText().toString().equals("") ){
						ToastUtil.toast(getApplicationContext(), "请输入账号或者密码"); 	
					}else{
						// Only a password made of letters and digits is sent.
						if(pwd_format(password.getText().toString())){
							progressHUD = ZProgressHUD.getInstance(context);
				        	progressHUD.setMessage("Loading...");
				        	progressHUD.setSpinnerType(0);
				        	progressHUD.show();
							ttUserInfo userinfo = new ttUserInfo();
							userinfo.setUsername(username.getText().toString());
							userinfo.setPassword(password.getText().toString());
							// The callback below dismisses this spinner and handles the result.
							ttusercenter.ttLogin(context, userinfo, callback);
						}else{
							ToastUtil.toast(getApplicationContext(), "密码格式错误"); 
						}
						
					}
				}

				if(v == other_login){
					Intent intent =new Intent();
		        	intent.setClass(TTuserRememberActivity.this, TTuserLoginTypeActivity.class);
		        	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        	startActivity(intent);
		        	// Finishing removes this screen, so going back from the login type screen
		        	// doesn't return here.
		        	finish();
				}
				
		}
	 };
	 
	 
	 /**
	  * 回调函数
	  */
	 ttUsercallback callback=new ttUsercallback() {
		 
			@Override
			public void callback(int t, String msg) {
				// message2 carries the raw result code and JSON; only the guest success and crash
				// cases reassign what, each to its own value.
				Message message2 = new Message();
				ttUserInfo tuser = new ttUserInfo();
				logindata = msg;
				message2.what = t;
				message2.obj = msg;
				tuser.UserData = msg;
				
				// Puts on this editor are written by the commit after the switch, while the
				// ISCHECK flag in the guest case is committed separately right away.
				editor = preferences.edit();
				
				switch (t) {
				case Def.LOGIN_SUCCESS:
					
					//获取用户类型
					JSONObject jsonType;
					JSONObject jsontype; 
				try {
					jsonType = new JSONObject(msg);
					String json_js= jsonType.getString("d");
					jsontype = new JSONObject(json_js);
					
					// utype comes from the inner JSON object stored as a string under key d. On a
					// parse error UTYPE isn't updated, but the login still completes.
					utype = jsontype.getInt("utype");
					editor.putString("UTYPE",utype+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
					progressHUD.dismiss();
					
			    	// Name and password are taken from the input fields, not from the server
			    	// reply.
			    	uname = username.getText().toString();
			    	pwd = password.getText().toString();
			    	editor.putString("USER_NAME",uname);
					// 存的是登录发出的密码摘要，与 ttLogin 一样：已是32位摘要的原样存
					editor.putString("PASSWORD",pwd.length() < 32 ? ttusercenter.MD5(pwd) : pwd);
					// The commit and the handler message below still run after finish, because
					// finish only schedules the screen's closing.
					finish();
					
					break;
					
				case Def.LOGIN_FAILED:
					//解析json
	            	JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(msg);
		            	// When msg isn't JSON or lacks m, the toast shows the previous message
		            	// value, empty at first.
		            	message = jsonObject.getString("m");
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            	ToastUtil.toast(getApplicationContext(), message);
	            	progressHUD.dismiss();
					break;
					
				case Def.GUEST_CREATE_SUCCESS:
					message2.what = Def.GUEST_CREATE_SUCCESS;
					progressHUD.dismiss();
					// The guest case doesn't finish this screen; it only saves uname, mpwd and
					// utype from the inner d object.
					preferences.edit().putBoolean("ISCHECK", true).commit();//记住密码时将bool设置为true,不记住则为false

	            	//解析json
	            	JSONObject jsonObject1;
	            	JSONObject json; 
	            	try {
						jsonObject1 = new JSONObject(msg);
						String json_js= jsonObject1.getString("d");
						json = new JSONObject(json_js);
						uname = json.getString("uname");
						pwd = json.getString("mpwd");
						utype = json.getInt("utype");
						editor.putString("USER_NAME",uname);
						editor.putString("PASSWORD",pwd);
						editor.putString("UTYPE",utype+"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case Def.GUEST_CREATE_FAILED:
					progressHUD.dismiss();
					try {
						message = new JSONObject(msg).getString("m");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ToastUtil.toast(getApplicationContext(), message);
					
					break;

				case Def.SERVICER_CRASH:
					message2.what = Def.SERVICER_CRASH;
					ToastUtil.toast(getApplicationContext(), "服务器连接异常");
					progressHUD.dismiss();
					
					break;
				 }
				editor.commit();
				
				// Sent for every result code, including success, unlike TTuserLoginTypeActivity's
				// callback, which skips guest success.
				TTUserPlatform.getInstance().LoginbackHandler.sendMessage(message2);
			}
		};
	 
	 /**
	  * When what is 0, copies the fields into uname and pwd and closes the screen; other codes are
	  * ignored.
	  */
	 private Handler LoginHandler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case 0:
					uname = username.getText().toString();
					pwd = password.getText().toString();
					
					 finish();
					break;
				
				}
			}
		};
	 

    /**
     * 手机号正则
     */
    
    public boolean phone(String value) {
		// Matches 11 digits: a 1, then 3 plus any digit or one of 59, 58, 88, 89, then eight more
		// digits. For example, 13912345678 matches, but 15012345678 doesn't.
		String regExp = "^[1]([3][0-9]{1}|59|58|88|89)[0-9]{8}$"; // 验证规则
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(value);
		return m.find();
			
	}
    
    /**
     * The pattern is anchored at both ends, so find acts as a full match. One character outside
     * a-z, A-Z and 0-9 rejects the value: "abc123" passes, while "abc_123" and "" fail.
     */
    public boolean pwd_format(String value) {
    	String regExp = "^[a-zA-Z0-9]+$"; // 验证规则
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(value);
		return m.find();
    	
    }
    
    
	 /**
	  * Holds a row's name label and delete icon, stored as the row view's tag so recycled rows
	  * skip the lookups.
	  */
	 public final class ViewHolder {
	        public TextView unum;
	        public ImageView delete;
	    }
	 
	}
