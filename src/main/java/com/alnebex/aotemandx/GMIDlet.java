/*
 * Android Activity that hosts the game: onCreate records the screen size, stores the context,
 * telephony, audio and vibrator services in static fields that other classes read directly,
 * installs a GCanvas as the content view and initialises the payment SDK. Pause and resume are
 * forwarded to GCanvas.me. The Back key opens a confirm-exit dialog that pauses the game through
 * Rank, and the volume keys step GCanvas.currentVol. Results of payDX reach the game through
 * GCanvas.msg.
 */
package com.alnebex.aotemandx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

public class GMIDlet extends Activity {

	/**
	 * Set in onCreate; until then it is null, so toasts and dialogs that use it need the Activity
	 * to exist.
	 */
	public static Context context;
	
	static GMIDlet instance;
	GCanvas displayable;
	
	/**
	 * Assigned after the canvas is built, so code running inside the GCanvas constructor cannot
	 * use it; payDX hands it to the SDK and to Toast.
	 */
	static GMIDlet me;
	
	static Runtime r = Runtime.getRuntime();
	
	static short sleepTime = 30; 
	
	// 游戏暂停标志
	public static boolean pauseGameFlag = false;
	
	public static int screenWidth;
	public static int screenHeight;
	
	public static  TelephonyManager mTelephonyManager;

	
	// 手机震动
	public static  Vibrator vibrator;

	
	// 游戏开始时间
	public static  Calendar c;
	
	// 音量
	
	public static AudioManager audiomanage;
	
	// 年
    static int lastYear ;
	
	// 月
	static int lastMonth;
	
	// 日
	static int lastDay;
	
	static long lastDelay;
	
	static long delay;
	
	//震动模式：等待 震动 停止 震动
	public static  long[] pattern = {0,300,300,0};
	 
	static int gameIndex ;
	
	// 判断是否暂停了
	static boolean pausedBeforeDialog= false;
	
	long curTime;
	long fps;
	long lastTime;
	Thread thread;
	
	/**
	 * 初始化
	 */
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        Display display = getWindow().getWindowManager().getDefaultDisplay();
		// Read only here, so these keep the size seen at creation.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
			context = this;
			mTelephonyManager = (TelephonyManager) this
			.getSystemService(Context.TELEPHONY_SERVICE);
			
	         audiomanage = (AudioManager)getSystemService (Context.AUDIO_SERVICE);
	         
	         // 添加手机震动
	         vibrator=(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
	         
		try {
			// If GCanvas throws IOException it is only logged and no content view is set.
			setContentView(new GCanvas(context));	
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		me = this;
		
		c = Calendar.getInstance();							// 获取当前时间
		
		// 电信sdk初始化
		EgamePay.init(this);
       
    }



/**
  *电信sdk
  * @param map
  */
	public static void payDX(Map<String, String> map)
	{
		// 调用支付接口
		EgamePay.pay(me, map, new EgamePayListener() {

			// 支付成功的回调
			@Override
			public void paySuccess(Map<String, String> map) {
				System.out.println("/********************* 电信新版sdK ***********************/"
						+ "paySuccess");
				// Success shows a toast, then reports to the game through GCanvas.msg.sendSuccess.
				Toast.makeText(me, "支付成功", Toast.LENGTH_LONG).show();
				try {
					GCanvas.msg.sendSuccess();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			// 支付失败的回调
			@Override
			public void payFailed(Map<String, String> map, int errorCode) {
				
				// Failure and cancel are handled alike, both ending in GCanvas.msg.sendFail, so
				// the game cannot tell them apart.
				Toast.makeText(me, "支付失败", Toast.LENGTH_LONG).show();
				GCanvas.msg.sendFail();
			}
			// 支付取消的回调
			@Override
			public void payCancel(Map<String, String> map) {
				
				Toast.makeText(me, "支付取消", Toast.LENGTH_LONG).show();
				GCanvas.msg.sendFail();
			}
		});
	}
	
	/**
	 * 计算当前时间与给定日期相差的天数，相差过大时返回100
	 */
	static int checkDay(Calendar c, int year, int month, int day)
	{
	int interval;
	
	int year1=c.get(Calendar.YEAR);
	// Calendar.MONTH is zero-based; adding 1 matches the 1-based month argument.
	int month1=c.get(Calendar.MONTH) + 1;
	int day1=c.get(Calendar.DAY_OF_MONTH);
	// Dates two or more years apart, or two or more months apart counted across the year boundary,
	// fall through to 100.
	if(year1 - year < 2) {
		interval = (year1 - year)*12 + month1 - month;
		if(interval < 2) {
			// The month gap becomes days using the length of the given month: given month 3 day 10
			// and current month 4 day 5 give 1*31+5-10 = 26.
			if(month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
				interval = interval * 31 + day1 - day;
				System.out.println("tempDay:"+interval);
				return interval;
			}else if (month == 4 || month == 6 || month == 8 || month == 9 || month == 11){
				interval = interval * 30 + day1 - day;
				System.out.println("tempDay:"+interval);
				return interval;
			} else {
				interval = interval * 28 + day1 - day;
				System.out.println("tempDay:"+interval);
				return interval;
			}
		}
	}
	System.out.println("100");
	return 100;
	}
	
	/**
	 * 震动
	 */
	static void vibrate() {
		// Repeat index -1 plays the pattern once; vibrator must already have been fetched in
		// onCreate.
		vibrator.vibrate(pattern,-1);
	}
	
	public static void cancel(){
		// The null check lets cancel run before onCreate has fetched the service.
		if(vibrator!=null){
			vibrator.cancel();
		}
	}
	
	 @Override
   protected void onPause() {
       super.onPause();
       pauseGameFlag = true;
       // onResume mirrors this with showNotify; both need GCanvas.me to be non-null.
       GCanvas.me.hideNotify();
   }
	 
	 @Override
   protected void onResume() {
       GCanvas.me.showNotify();
       super.onResume();
   }
   
   @Override
   protected void onStop() {
       super.onStop();
   }
   
   @Override
   protected void onDestroy() {
       super.onDestroy();
   }
   

	public void download() {
		Intent it = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://wapgame.189.cn"));
		// Opens the address in whichever app handles ACTION_VIEW.
		startActivity(it);
	}

	public void download(int index) {
	}

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
	
	public static void quitApp() {
		System.exit(0);
	}

	public void run() {
		
	}
	
	// 按下返回键
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 ignores auto-repeat so holding Back opens one dialog; the pause state is
		// saved before the dialog forces a pause.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			pausedBeforeDialog=Rank.isPause();
			 Rank.setSparePause();
			dialog();
			} else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
	        	// The music stream is set to GCanvas.currentVol with FLAG_PLAY_SOUND, which plays
	        	// a feedback sound; 0 is the floor.
	        	if(GCanvas.currentVol>0){
	        		GCanvas.currentVol--;
	        		 audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, GCanvas.currentVol,AudioManager.FLAG_PLAY_SOUND);
	        	}
	        	
	        } else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
	        	// The maximum is re-read on each press; going from 0 to 1 restarts the current
	        	// track.
	        	GCanvas.MaxVol = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        	if(GCanvas.currentVol<GCanvas.MaxVol){
	        		GCanvas.currentVol++;
	        		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, GCanvas.currentVol,AudioManager.FLAG_PLAY_SOUND);
	        		if(GCanvas.currentVol==1){
	        			Sound.playCurMusic();
	        		}
	        	}
	        }
		// Returning true consumes every key, so the system's default Back and volume handling
		// never runs.
		return true;
	}
	
	  //提示对话框
	  public void dialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so only its two buttons close it.
			builder.setCancelable(false);
			builder.setMessage("确定要退出吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Confirm ends the whole process rather than finishing the Activity.
							System.exit(0);
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// A game the player had already paused stays paused after Cancel.
							if(!pausedBeforeDialog){
								Rank.relieveSparePause();
							}
						}
					});
			builder.create().show();
		}
	  
	  // 提示
	  public void  showToast() {
	        // Posting to the UI thread lets game-thread code show the toast.
	        runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                Toast.makeText(GMIDlet.context, "保存成功", Toast.LENGTH_LONG).show();
	            }
	        });
	  }
	  
	  //弹框密码
	  public void showPasswordDialog()
	  {
	          final EditText inputServer = new EditText(this);
	          AlertDialog.Builder builder = new AlertDialog.Builder(this);
	          builder.setTitle("请输入密码").setIcon(android.R.drawable.ic_dialog_info)
	                  .setView(inputServer).setNegativeButton("Cancel", null);
	          // The typed text is compared with a fixed string; each of the three outcomes only
	          // shows a toast, and Cancel just closes the dialog.
	          builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

	              @Override
	              public void onClick(DialogInterface dialog, int which) {
	              	
	                  if(inputServer.getText().toString().equals("ting"))
	                  {
	                  	Toast.makeText(GMIDlet.context, "三星过关", Toast.LENGTH_LONG).show();
	                  }
	                  else if(inputServer.getText().toString().equals(""))
	                  {
	                  	Toast.makeText(GMIDlet.context, "请输入密码！！", Toast.LENGTH_LONG).show();
	                  }else 
	                  {
	                  	
	                  	Toast.makeText(GMIDlet.context, "密码错误！", Toast.LENGTH_LONG).show();
	                  }
	                  
	              }
	          });
	          builder.show();
	          
	  }
	  
	  

}
