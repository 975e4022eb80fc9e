/*
 * Runs a dispatch-scan screen: a waybill number arrives from the hardware scanner listener, the
 * camera scan activity, typing plus Enter, or the confirm button, and each path puts it in ShowTv1
 * and calls PaiJianSaoMiao. That method checks the number with the server through
 * toHttpPost.diaoyongphp, builds a record with the weight from ShowTv2 and the courier picked in
 * spinner_yewuyuan, submits it and returns 0, 1 or 2. Each caller maps the result: 1 plays the
 * success sound, 2 plays the error sound and shows a dialog, and 0 needs nothing more because the
 * method has already shown its own dialog. A running count jishu lives in MesystemDAO under
 * "paijianjishu", ShowTv3 holds the last accepted number for copy and delete, and a Bluetooth
 * scale toggled by the checkbox writes readings into the weight field.
 */
package com.example.bskp;

import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bs.TitleBar.CustomTitleBar;
import com.bs.bsBlue.BluetoothScaleManager;
import com.bs.bsBlue.OnBluethScaleListener;
import com.galdeno.Mesystem;
import com.galdeno.MesystemDAO;
import com.galdeno.PhotoData;
import com.galdeno.PhotoDataDAO;
import com.zltd.industry.ScannerManager;
import com.zxing.activity.CaptureActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaiJianActivity extends AppCompatActivity {
	
	/**
	 * Sends every server request on this screen; each call passes a login JSON, a data JSON, a
	 * table or action name, a code string and serverIP.
	 */
	ToHttpPost toHttpPost;
	MesystemDAO mesystemDAO;
	PhotoDataDAO photoDataDAO;
	/**
	 * Read once in onCreate from MesystemDAO; the four login values go into the header JSON of
	 * every server call, so they must be loaded before GetYeWuYuanList runs.
	 */
	String serverIP,zhanghao,mima,bianhao,xingming;
	private Spinner spinner_yewuyuan;
	/**
	 * ShowTv4 shows the running count and ShowTv3 the last number the server accepted, which the
	 * copy and delete buttons act on.
	 */
	private TextView  ShowTv4,ShowTv3;
	/**
	 * ShowTv1 is the waybill input that every submit path reads; ShowTv2 is the weight, typed by
	 * hand or filled by the scale listener.
	 */
	private EditText ShowTv1,ShowTv2;
	/**
	 * When true, PaiJianSaoMiao refuses a number for which the arrival lookup returned no record;
	 * it is loaded from the "NoDaoJianNoScan" setting, where only "1" turns it on.
	 */
	private boolean notscan=false;
	private SoundUtils mSoundUtils;
	
	private Button saomiao,queren,qingling,shanchu;
	private CheckBox check;	
	private ImageView picture,fuzhidanhao;
	private Uri ImageUri;
	/**
	 * Count of accepted numbers; every change is written back to the "paijianjishu" setting at
	 * once so the value survives a restart.
	 */
	private int jishu;
	/**
	 * Kept index-aligned with yewuyuannamelist; both start with an empty entry, so spinner
	 * position n matches position n in either list.
	 */
	private List<String> yewuyuannumberlist;//保存编号 
	private List<String> yewuyuannamelist;//保存姓名
	/**
	 * Rebuilt by initData each time the scale checkbox is ticked, then searched by setListener for
	 * the saved scale address.
	 */
	private List<BluetoothDevice> mDeviceList;
	
	/**
	 * Request codes told apart in onActivityResult: CODE_PHOTO is used for the scan activity and
	 * TAKE_PHOTO for the camera capture.
	 */
	public  static final int TAKE_PHOTO=10;
	public  static final int CODE_PHOTO = 9;
	
	/**
	 * Null until initScanner runs in onResume, and set back to null in onDestroy.
	 */
	private ScannerManager mScannerManager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paijian);
		
		// permitAll lets every operation StrictMode would flag run on the main thread, where this
		// screen calls toHttpPost.diaoyongphp synchronously from onCreate and from click, key and
		// scanner callbacks.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			}
		
		CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.titlebar_pjsm);
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Must run before any path can submit a scan, because each result branch calls
		// mSoundUtils.playSound.
		initSound();
		
		ShowTv4=(TextView)findViewById(R.id.paijian_TextView_01_01);
		ShowTv3=(TextView)findViewById(R.id.paijian_TextView_01_02);
		ShowTv3.setText("");
		ShowTv1=(EditText)findViewById(R.id.paijian_Text_01_02);
		// Lets a hardware keyboard or a scanner that types into the field submit with Enter; see
		// onKey below.
		ShowTv1.setOnKeyListener(onKey);
		ShowTv2=(EditText)findViewById(R.id.paijian_Text_01_01);
		spinner_yewuyuan=(Spinner)findViewById(R.id.paijian_Spinner_yewuyuan);
		
		saomiao=(Button)findViewById(R.id.paijian_click_button03);
		// All buttons and the checkbox share one listener class that dispatches on the view id.
		saomiao.setOnClickListener(new MyOnClickCListener());		
		fuzhidanhao=(ImageView)findViewById(R.id.paijian_click_button04);//复制单号
		fuzhidanhao.setOnClickListener(new MyOnClickCListener());
		qingling=(Button)findViewById(R.id.paijian_click_button02);
		qingling.setOnClickListener(new MyOnClickCListener());
		shanchu=(Button)findViewById(R.id.paijian_click_button05);
		shanchu.setOnClickListener(new MyOnClickCListener());
		
		check=(CheckBox)findViewById(R.id.paijian_CheckBox);
		check.setOnClickListener(new MyOnClickCListener());
		
		queren=(Button)findViewById(R.id.paijian_click_button01);//确认扫描内容
		queren.setOnClickListener(new MyOnClickCListener());

		
		toHttpPost=new ToHttpPost();
		mesystemDAO=new MesystemDAO(getBaseContext());
		photoDataDAO=new PhotoDataDAO(getBaseContext());
		serverIP=mesystemDAO.Get_ServerIP();
		zhanghao=mesystemDAO.get_accountnumber();
		mima=mesystemDAO.get_password();
		bianhao=mesystemDAO.get_wangdiannumber();
		xingming=mesystemDAO.get_yewuyuanname();
		
		
		//显示计数
		try {
			jishu=Integer.valueOf(mesystemDAO.get_paijianjishu());
			ShowTv4.setText(String.valueOf(jishu));
		} catch (Exception e) {
			jishu=0;
			mesystemDAO.Up_str(new Mesystem("paijianjishu","0"));
			ShowTv4.setText(String.valueOf(jishu));
		}
		
		//扫描拍件的时候，如果之前未登记到件不让扫描
		try {
			// Any stored value other than "1" leaves the check off; if reading the setting throws,
			// the catch stores "0" so it exists from then on.
			String state=mesystemDAO.find_str("NoDaoJianNoScan").getZhi().toString();
			if(state.equals("1")){notscan=true;}else{notscan=false;}
		} catch (Exception e) {
			mesystemDAO.Up_str(new Mesystem("NoDaoJianNoScan","0"));
			notscan=false;
		}
		
		
		//通过跟服务器交互获取业务员列表并显示
		GetYeWuYuanList();
		
		
	}
		
		
		//获取业务员列表
		private void GetYeWuYuanList() {
			// Asks the server for the courier table and fills the spinner. On the fixed failure
			// reply, an empty reply, a parse error or a null reply (its equals call throws inside
			// the try), the spinner still gets an adapter holding one empty entry, so
			// getSelectedItem in PaiJianSaoMiao always has an item.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("ZhangHao",zhanghao.toString());
				jsonObject.put("MiMa",mima.toString());
				jsonObject.put("WangDianBianHao",bianhao.toString());
				jsonObject.put("XingMing", xingming.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
					}
			// The same login JSON is passed both as the header and as the data argument.
			String FanHui =toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObject.toString(),"YongHuBiao","bs16",serverIP);
			try {
				if(FanHui.equals("\u67e5\u8be2\u5931\u8d25")||FanHui.equals("")){
					 yewuyuannamelist=new ArrayList<String>();
					 yewuyuannumberlist=new ArrayList<String>();
					yewuyuannamelist.add("");
					yewuyuannumberlist.add("");
					// Of the two setDropDownViewResource calls below, only the later one takes
					// effect.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(PaiJianActivity.this,
							android.R.layout.simple_spinner_item,yewuyuannamelist);
					//设置下拉框列表的风格
					adapter.setDropDownViewResource(android.R.layout.browser_link_context_header); 
					//设置下拉列表的风格
					adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
					spinner_yewuyuan.setAdapter(adapter);
					spinner_yewuyuan.setVisibility(View.VISIBLE);
					}else{
						// Expects an object with a "posts" array; each element's two fields go
						// into the lists after the empty entry, so a reply with two couriers gives
						// lists of size three with a blank first choice.
						JSONObject FanHuijson= new JSONObject(FanHui);
						JSONArray jArray = FanHuijson.getJSONArray("posts");
						yewuyuannamelist=new ArrayList<String>();
						yewuyuannumberlist=new ArrayList<String>();
						yewuyuannamelist.add("");
						yewuyuannumberlist.add("");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject e = jArray.getJSONObject(i);
							yewuyuannumberlist.add(e.getString("\u7f16\u53f7").toString());
							yewuyuannamelist.add(e.getString("\u59d3\u540d").toString());
							}
						//填充适配器
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(PaiJianActivity.this,
								android.R.layout.simple_spinner_item,yewuyuannamelist);
						//设置下拉框列表的风格
						adapter.setDropDownViewResource(android.R.layout.browser_link_context_header); 
						//设置下拉列表的风格
						adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
						spinner_yewuyuan.setAdapter(adapter);
						spinner_yewuyuan.setVisibility(View.VISIBLE);
						}
				} catch (Exception e) {
					// Reached by any exception in the block above, including a reply that is not
					// valid JSON or has no "posts" array.
					yewuyuannamelist=new ArrayList<String>();
					yewuyuannumberlist=new ArrayList<String>();
					yewuyuannamelist.add("");
					yewuyuannumberlist.add("");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(PaiJianActivity.this,
							android.R.layout.simple_spinner_item,yewuyuannamelist);
					//设置下拉框列表的风格
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
					spinner_yewuyuan.setAdapter(adapter);
					spinner_yewuyuan.setVisibility(View.VISIBLE);
			}

	}
	
	
	
	private android.view.View.OnKeyListener onKey = new android.view.View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning true consumes the Enter key, so the EditText never receives it. Other keys
		// return false and reach the field as usual. Only the key-down submits.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Enter on an empty field submits nothing but is still consumed by the return true
			// below.
			if(event.getAction()==KeyEvent.ACTION_DOWN&&ShowTv1.getText().toString().length()>0){
					int fanhui=PaiJianSaoMiao();//提交扫描的内容
					// On result 2 the field keeps its text, so pressing Enter again resubmits the
					// same number.
					if (fanhui==1) {//播放提示音
						mSoundUtils.playSound(0);
						ShowTv1.setText("");
					}else if (fanhui==2) {
						mSoundUtils.playSound(1);
						new AlertDialog.Builder(PaiJianActivity.this)
						.setTitle(R.string.message_91)
						.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								}
							})
							.show();
					}
			
		    }
		return true;
		}
		return false;
		}
		};
	/**
	 * Created with the activity on the main thread, so runnables posted to it run where the views
	 * may be touched.
	 */
	Handler handler=new Handler();
	private ScannerManager.IScannerStatusListener mIScannerStatusListener=new ScannerManager.IScannerStatusListener() {
	    @Override
	    public void onScannerStatusChanage(int status) {
	      System.out.println("onScannerStatusChanage-------" + status);
	    }

	    @Override
	    public void onScannerResultChanage(final byte[] result) {
	      // Posting moves the text update and the submit onto the handler's thread, whatever
	      // thread delivers the scanner result.
	      handler.post(new Runnable() {

	        @Override
	        public void run() {
	            String s = null;
	          try {
	            // If decoding fails, s stays null and nothing is filled in or submitted.
	            s = new String(result, "UTF-8");
	          } catch (UnsupportedEncodingException ex) {
	            ex.printStackTrace();
	          }
	          if (s != null) {
		    	  ShowTv1.setText(s.toString());
		    	  int fanhui=PaiJianSaoMiao();//提交扫描的内容
					if (fanhui==1) {//播放提示音
						mSoundUtils.playSound(0);
						ShowTv1.setText("");
					}else if (fanhui==2) {
						mSoundUtils.playSound(1);
							// Positive clears the field; negative keeps the number so it can be
							// resubmitted with the confirm button or Enter.
							new AlertDialog.Builder(PaiJianActivity.this)
							.setTitle(R.string.message_92)
							.setIcon(R.drawable.tishi32)
							.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									ShowTv1.setText("");
									}
								})
								.setNegativeButton(R.string.message_21, new DialogInterface.OnClickListener() {
								 @Override
								 public void onClick(DialogInterface arg0, int arg1) {
									}
								 })
								 .show();
						}
		    	 
	              }
	            }
	        
	      });
	    }
	  };
	/**
	 * Set by Photoing before the camera starts and read when the TAKE_PHOTO result arrives, tying
	 * the stored photo to that number.
	 */
	String outputphotodanhao="";//存入将要拍的照片 单号
	/**
	 * Base64 of the last captured photo, filled in onActivityResult.
	 */
	private String OutbitmapString="";
	class MyOnClickCListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.paijian_click_button03){//扫描单号
				Intent intent = new Intent();
				intent.setClass(PaiJianActivity.this, CaptureActivity.class);
				// The result comes back in onActivityResult under CODE_PHOTO, which submits the
				// number and reopens this activity after a success, giving back-to-back scanning.
				startActivityForResult(intent, CODE_PHOTO);
				
			}else if(v.getId()==R.id.paijian_click_button01){
				int fanhui=PaiJianSaoMiao();//提交扫描的内容
				if (fanhui==1) {//播放提示音
					mSoundUtils.playSound(0);
					ShowTv1.setText("");
				}else if (fanhui==2) {
					mSoundUtils.playSound(1);
					new AlertDialog.Builder(PaiJianActivity.this)
					.setTitle(R.string.message_91)
					.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							}
						})
						.show();
			    }
			}else if(v.getId()==R.id.paijian_click_button02){//清零
						// Resets the counter only after the user confirms; the new value is
						// persisted and shown at once.
						new AlertDialog.Builder(PaiJianActivity.this)
							.setTitle(R.string.message_38)
							.setIcon(R.drawable.tishi32)
							.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									jishu=0;
									mesystemDAO.Up_str(new Mesystem("paijianjishu", String.valueOf(jishu)));
									ShowTv4.setText(String.valueOf(jishu));
									}
								})
								.setNegativeButton(R.string.message_21, new DialogInterface.OnClickListener() {
								 @Override
								public void onClick(DialogInterface arg0, int arg1) {
									}
								 })
								 .show();
			}else if(v.getId()==R.id.paijian_click_button04){ //复制
				// Copies the last accepted number only when there is one, so an empty clipboard
				// entry is never made.
				if(ShowTv3.getText().toString().length()>0){//判断单号是否为空，如不为空，则可以复制
						ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
						ClipData mClipData = ClipData.newPlainText("Label", ShowTv3.getText().toString()); 
						cm.setPrimaryClip(mClipData);
						Toast.makeText(PaiJianActivity.this, "\u5355\u53f7\u5df2\u590d\u5236", Toast.LENGTH_SHORT).show();
				}
			}else if(v.getId()==R.id.paijian_click_button05){//删除
					if(ShowTv3.getText().toString().length()>0){
							// The dialog title names the number to be deleted so the user can
							// check it before confirming.
							new AlertDialog.Builder(PaiJianActivity.this)
							 .setTitle(getString(R.string.message_39)+ShowTv3.getText().toString()).setIcon(R.drawable.tishi32)
							 .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {						
							 @Override
							 public void onClick(DialogInterface arg0, int arg1) {
								 //提交服务器，删除一条数据
								 JSONObject jsonObject = new JSONObject();
								 // The delete request sends the last accepted number with every
								 // other field blank and a fixed date-time string under "bs11".
								 try {
								 jsonObject.put("ZhangHao",zhanghao.toString());
								 jsonObject.put("MiMa",mima.toString());
								 jsonObject.put("WangDianBianHao",bianhao.toString());
								 jsonObject.put("XingMing", xingming.toString());
								 } catch (JSONException e1) {
									 e1.printStackTrace();
								 }
								JSONObject jsonObjectdata = new JSONObject();
								try {
								 jsonObjectdata.put("ZhangHao","");
								 jsonObjectdata.put("DanHao",ShowTv3.getText().toString());
							     jsonObjectdata.put("PaiJianRiQi","2021-01-01 00:00:00");
							     jsonObjectdata.put("KuaiDiLeiXing","");
							     jsonObjectdata.put("ZhongLiang","");
							     jsonObjectdata.put("PaiJianYuan","");
							     } catch (JSONException e) {
							     e.printStackTrace();
								 }
								String FanHui=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObjectdata.toString(),"PaiJianSaoMiao","bs11",serverIP);
								// An empty reply plays the error sound and leaves ShowTv3 and the
								// counter untouched.
								if(FanHui.isEmpty()){
					    			mSoundUtils.playSound(1);
					    			new AlertDialog.Builder(PaiJianActivity.this)
								   		.setTitle(R.string.message_40)
										.setPositiveButton(R.string.message_20,new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {}})
										.show();
					    			}else{
					    				// Only this one fixed reply counts as a delete: ShowTv3 is
					    				// cleared, so a second delete of the same number cannot
					    				// start, and the count drops by one, e.g. from 5 to 4, and
					    				// is saved. Any other reply shows the error dialog
					    				// instead.
					    				if(FanHui.equals("\u5220\u9664\u6210\u529f")){
					    					mSoundUtils.playSound(0);
					    					ShowTv3.setText("");
					    					jishu=jishu-1;
					    					mesystemDAO.Up_str(new Mesystem("paijianjishu", String.valueOf(jishu)));
					    					ShowTv4.setText(String.valueOf(jishu));
					    					new AlertDialog.Builder(PaiJianActivity.this)
					    					.setTitle(R.string.message_41)
											.setPositiveButton(R.string.message_20,new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface arg0, int arg1) {
												}})
											.show();
					    					}else{
					    						mSoundUtils.playSound(1);
					    						new AlertDialog.Builder(PaiJianActivity.this)
					    						.setTitle(R.string.message_40)
												.setPositiveButton(R.string.message_20,new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int arg1) {}})
												.show();
					    						}
					    				}
								}
								})
							 .setNegativeButton(R.string.message_21, new DialogInterface.OnClickListener() {
						     @Override
						     public void onClick(DialogInterface arg0, int arg1) {}
						     })
						     .show();
					}
			}else if(v.getId()==R.id.paijian_CheckBox){//拍件 称重
					// Ticking connects the scale through initData; unticking disconnects it.
					// initData and setListener untick the box again whenever no scale can be
					// connected.
					if(check.isChecked()){//点击成复选框选中
							initData();	
					}else{
						//关闭连接
						BluetoothScaleManager.getInstance().disConnect();
					}
			}
		}
	}
	
	//拍件扫描 
	private int PaiJianSaoMiao() {
		// Accepts numbers of 3 to 25 characters; a two-character entry such as "12" goes to the
		// else branch, which shows an error dialog and returns 0 without any server call.
		if(ShowTv1.getText().length()>2&&ShowTv1.getText().length()<=25){
			   
			    String DaoJianDanHao="";
			    String LeiXing="";
			    String shangyiwangdian="";
			 	JSONObject jsonObject = new JSONObject();
			 	try {
			 	jsonObject.put("ZhangHao",zhanghao.toString());
			    jsonObject.put("MiMa",mima.toString());
			    jsonObject.put("WangDianBianHao",bianhao.toString());
			    jsonObject.put("XingMing", xingming.toString());
			     } catch (JSONException e1) {
			     e1.printStackTrace();
				}
			 	JSONObject jsonObjectdata1 = new JSONObject();
			 	try {
			 	    jsonObjectdata1.put("WangDianBianHao",bianhao.toString());
			 	    jsonObjectdata1.put("DanHao",ShowTv1.getText().toString());
			     } catch (JSONException e1) {
			 	 e1.printStackTrace();
				}
			   
			 	Boolean IsCunZai=false;//是否已存在
				// Only this exact fixed reply sets IsCunZai, which later keeps an
				// already-dispatched number from being counted a second time.
				String IsYiPaiJian=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObjectdata1.toString(),"PaiJianSaoMiao","bs17",serverIP);
				if(IsYiPaiJian.equals("\u5b58\u5728")){
					IsCunZai=true;
				}
				//判断是否已登记到件-------------------------------------------------------------------
				JSONObject jsonObjectdjdata = new JSONObject();
				// Arrival lookup: only the number is meaningful here; the other fields are blanks
				// or fixed values.
				try {
					jsonObjectdjdata.put("WangDianBianHao","");
					jsonObjectdjdata.put("ZhangHao","");
					jsonObjectdjdata.put("DanHao",ShowTv1.getText().toString());
					jsonObjectdjdata.put("DaoJianRiQi","2021-01-01 00:00:00");
					jsonObjectdjdata.put("KuaiDiLeiXing","");
					jsonObjectdjdata.put("ZhongLiang","0");
					jsonObjectdjdata.put("ShiFouQianShou", "\u5426");
					} catch (JSONException e1) {
						e1.printStackTrace();
				}
				String FanHui=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObjectdjdata.toString(),"DaoJianSaoMiao","bs13",serverIP);
				 try {
					 	// A failure or empty reply leaves DaoJianDanHao, LeiXing and
					 	// shangyiwangdian empty, and the submit below then sends empty type and
					 	// last-site fields.
					 	if(FanHui.equals("\u67e5\u8be2\u5931\u8d25")||FanHui.equals("")){
							 
						 }else{
							 JSONObject FanHuijson= new JSONObject(FanHui);
							 JSONArray jArray = FanHuijson.getJSONArray("posts");
							 // With several records the last element's values win, because each
							 // pass overwrites the three strings.
							 for (int i = 0; i < jArray.length(); i++) {
								  JSONObject e = jArray.getJSONObject(i);
								  DaoJianDanHao=e.getString("\u5355\u53f7").toString();
								  LeiXing=e.getString("\u5feb\u9012\u7c7b\u578b").toString();
								  shangyiwangdian=e.getString("\u4e0a\u4e00\u7f51\u70b9").toString();
								  }
							    }
						  } catch (JSONException e) {
						 	 e.printStackTrace();
						 }
			     
				// With notscan on, a number whose arrival lookup found no record is refused before
				// anything is submitted; the method returns 0 because it has already shown its own
				// dialog.
				if(notscan&&DaoJianDanHao.equals("")){
							mSoundUtils.playSound(1);
							new AlertDialog.Builder(PaiJianActivity.this)
								.setTitle(R.string.message_93)
								.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
								 @Override
								 public void onClick(DialogInterface arg0, int arg1) {}
								 })
								 .show();
							return 0;
					}	
				//计算单号重复的数据或未提交成功的数据不计入数据 
				//记录成功 提示成功，并让焦点重新返回扫描框
				JSONObject jsonObjectdata = new JSONObject();
				// Dispatch record: weight is the raw text of ShowTv2, the courier is the shown
				// spinner name, the operator is the logged-in name, and type and last site come
				// from the arrival lookup.
				try {
		            jsonObjectdata.put("WangDianBianHao",bianhao.toString());
		            jsonObjectdata.put("ZhangHao","");
		            jsonObjectdata.put("DanHao",ShowTv1.getText().toString());
		            jsonObjectdata.put("PaiJianRiQi","2021-01-01 00:00:00");
		            jsonObjectdata.put("ShangYiWangDian",shangyiwangdian.toString());
		            jsonObjectdata.put("KuaiDiLeiXing",LeiXing.toString());
		            jsonObjectdata.put("ZhongLiang",ShowTv2.getText().toString());
		            // getSelectedItem has a value here because GetYeWuYuanList always leaves at
		            // least the empty entry in the adapter.
		            jsonObjectdata.put("PaiJianYuan",spinner_yewuyuan.getSelectedItem().toString());
		            jsonObjectdata.put("CaoZuoYuan",xingming.toString());		           
		            } catch (JSONException e1) {e1.printStackTrace();}
				String FanHui1=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObjectdata.toString(),"PaiJianSaoMiao","bs12",serverIP);
				// An empty reply returns 2 with no count change and ShowTv3 unchanged, so the
				// caller can offer a resubmit.
				if(FanHui1.isEmpty()){//网络原因未提交
    				return 2;
				}else{//提交成功
					// The counter rises only when the server sends this fixed accept reply and
					// neither the ShowTv3 comparison nor IsCunZai flags a repeat; e.g. with count
					// 7 and IsCunZai true it stays 7.
					if(FanHui1.equals("\u6dfb\u52a0\u6210\u529f")){//成功
						//判断是否重复，重复不计数
							if(ShowTv3.getText().equals(ShowTv1.getText().toString())||IsCunZai){
							}else{
								jishu=jishu+1;
								mesystemDAO.Up_str(new Mesystem("paijianjishu", String.valueOf(jishu)));
								ShowTv4.setText(String.valueOf(jishu));
							}
							// Updated even for repeats, so the copy and delete buttons always act
							// on the number just accepted.
							ShowTv3.setText(ShowTv1.getText().toString());
							return 1;
					}else{
						//有请求异常数据，但未进行提交，不计数，等下重提
						return 2;
					}
	    		}
				}else{
					// Reached only when the length is outside 3 to 25; the caller gets 0 and
					// leaves the field as it is.
					mSoundUtils.playSound(1);
					new AlertDialog.Builder(PaiJianActivity.this)
					 .setTitle(R.string.message_36)
					 .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface arg0, int arg1) {}
					 })
					 .show();
					 return 0;
				}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two request codes come from the scan button or Photoing; any other code is ignored.
		switch (requestCode){
			// A cancelled scan (resultCode not RESULT_OK) ends the back-to-back loop; on result 2
			// the positive button reopens the scanner and the negative one stops it.
			case CODE_PHOTO://扫描单号 
				if(resultCode == RESULT_OK) {
				 // The scan activity returns the number in the "result" extra.
				 String scanResult = data.getExtras().getString("result");
				 ShowTv1.setText(scanResult.toString());
				 int fanhui=PaiJianSaoMiao();//提交扫描的内容
					if (fanhui==1) {//播放提示音
						mSoundUtils.playSound(0);
						Intent intent = new Intent();
						intent.setClass(PaiJianActivity.this, CaptureActivity.class);
						startActivityForResult(intent, CODE_PHOTO);
					}else if (fanhui==2) {
						mSoundUtils.playSound(1);
							new AlertDialog.Builder(PaiJianActivity.this)
							.setTitle(R.string.message_92)
							.setIcon(R.drawable.tishi32)
							.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Intent intent = new Intent();
									intent.setClass(PaiJianActivity.this, CaptureActivity.class);
									startActivityForResult(intent, CODE_PHOTO);
									}
								})
								.setNegativeButton(R.string.message_21, new DialogInterface.OnClickListener() {
								 @Override
								 public void onClick(DialogInterface arg0, int arg1) {
									}
								 })
								 .show();
			    }
				}
				break;
			// Reads the file ImageUri points to, scales it to 800 pixels on its longer side,
			// recompresses it toward 500 KB, shows it, and stores it as Base64 with
			// outputphotodanhao, the current time and a fixed label.
			case TAKE_PHOTO://拍照
				if(resultCode==RESULT_OK){
						// try-with-resources closes the input stream even when decoding or storing
						// fails.
						try (InputStream photo = getContentResolver().openInputStream(ImageUri)) {
							Bitmap bm = BitmapFactory.decodeStream(photo);
							Bitmap newbitmap= createScaledBitmap(bm, 800, 800, true);
						      //返回的图片还是不能直接拿来用的，我们需要将创建的图片质量压缩了
						      //这里指定了要将图片压缩成500KB大小
							newbitmap=compressBitmap(newbitmap, 500);
							//展示bitmap图片
						      picture.setImageBitmap(newbitmap);
						      // 存入数据库 
				    		  OutbitmapString=convertIconToString(newbitmap);//图片转换成字节码
				    		  // Formats the current time with this pattern for the stored record.
				    		  SimpleDateFormat formatter = new SimpleDateFormat ("yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss");   
					    	  Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
				    		  String  str  =  formatter.format(curDate);
				    		  photoDataDAO.add(new PhotoData(outputphotodanhao,str,"\u7b7e\u6536",OutbitmapString));
				    		  Toast.makeText(PaiJianActivity.this, R.string.message_76, Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							e.printStackTrace();
						}
				 }
				break;
		 default:
				break;
			}
	}
	
	
	/**
	 * 初始化声音
	 */
	private void initSound() {
		// Fetches the shared SoundUtils instance and initialises it with this activity's context.
		mSoundUtils = SoundUtils.getInstance();
		mSoundUtils.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume because onPause removes the listener and disables the scanner.
		initScanner();
	}
		
	@Override
	protected void onPause() {
		// A screen out of front takes no scans; onResume registers it again.
		try {
			if (mScannerManager != null) {
				mScannerManager.removeScannerStatusListener(this.mIScannerStatusListener);
				mScannerManager.scannerEnable(false);
			}
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The scale is disconnected even when the scanner was never set up; the empty catch makes sure
	 * super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (mScannerManager != null) {
			        mScannerManager.removeScannerStatusListener(this.mIScannerStatusListener);
			        this.mScannerManager.scannerEnable(false);
			      }
			        // Cleared unconditionally, so a later onResume must go through initScanner
			        // again.
			        mScannerManager = null;
			        //关闭连接
			        BluetoothScaleManager.getInstance().disConnect();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化扫描线程,参数
	 */
	private void initScanner() {
		// Enables the scanner, sets its scan mode and data transfer type, then adds the listener
		// that submits each result. Any exception is swallowed, leaving the screen without
		// hardware scans but still usable by hand.
		try {
			
		      this.mScannerManager = ScannerManager.getInstance();
		      this.mScannerManager.scannerEnable(true);
		      this.mScannerManager.setScanMode(1);
		      this.mScannerManager.setDataTransferType(3);
		      this.mScannerManager.addScannerStatusListener(this.mIScannerStatusListener);
		} catch (Exception e) {
		}
		
	}
	
	private void initData() {
		// Collects paired devices only when Bluetooth is supported and switched on; otherwise the
		// list stays empty and the dialog below appears.
		mDeviceList=new ArrayList<BluetoothDevice>();
				if (BluetoothScaleManager.getInstance().isSupportBluetooth()&&BluetoothScaleManager.getInstance().isBluetoothOpen()) {
					List<BluetoothDevice> deviceList =   BluetoothScaleManager.getInstance().checkDevices();
					if (!deviceList.isEmpty()) {
						for(BluetoothDevice d:deviceList){
								mDeviceList.add(d);
							}
						 }
					}
				// No device at all shows the "no scale" dialog and unticks the checkbox so its
				// state matches the disconnected scale.
				if (mDeviceList.size()>0) {
									setListener();
									} else {
							 			 new AlertDialog.Builder(PaiJianActivity.this)
						    			.setTitle(R.string.message_45)
						    			.setPositiveButton(R.string.message_20,new DialogInterface.OnClickListener() {
						    			@Override
						    			public void onClick(DialogInterface arg0, int arg1) {
						    				}})
						    			.show();		
						   		 	check.setChecked(false);
									}
	}

	
	
	    private void setListener(){
	    	BluetoothDevice bluetoothDevice=null;
	    	boolean ok=false;
	    	// The scale is picked by the MAC address saved under "shebeiAddress"; the loop takes
	    	// the first device whose getAddress matches it exactly.
	    	String shebeiAddress=mesystemDAO.find_str("shebeiAddress").getZhi().toString();
	    	for(int i=0;i<mDeviceList.size();i++){
	    			if(mDeviceList.get(i).getAddress().toString().equals(shebeiAddress)){
	    				bluetoothDevice=mDeviceList.get(i);
	    				ok=true;
	    				break;
	    				}
	    		}
	    	if(ok){
	    			try{
				           // 连接电子秤并读取数据
				            int status = BluetoothScaleManager.getInstance().connect(bluetoothDevice);
				            	// A failure clears the checkbox.
				            	if(status==BluetoothScaleManager.STATUS_NO_BLUETOOTH){//不支持蓝牙
				            		 Toast.makeText(PaiJianActivity.this,  "\u672c\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259", Toast.LENGTH_SHORT).show();
				            		 check.setChecked(false);
				            		}else if(status==BluetoothScaleManager.STATUS_FAILED){//连接失败
				            			 Toast.makeText(PaiJianActivity.this,  "\u7535\u5b50\u79e4\u84dd\u7259\u8fde\u63a5\u5931\u8d25", Toast.LENGTH_SHORT).show();
				            			 check.setChecked(false);
				            			}else if(status==BluetoothScaleManager.STATUS_CONNECTED){//连接成功
				            				Toast.makeText(PaiJianActivity.this,  "\u7535\u5b50\u79e4\u84dd\u7259\u8fde\u63a5\u6210\u529f", Toast.LENGTH_SHORT).show();
				            				
				            			}
				            
				            // The reading listener is set whatever status came back.
				            BluetoothScaleManager.getInstance().setOnBluethScaleListener(new OnBluethScaleListener() {
				                @Override
				                public void readScaleValue(final String original,String value,final String unit) {
				                    // The callback may arrive off the main thread, so the text
				                    // update runs on the UI thread.
				                    runOnUiThread(new Runnable() {
				                        @Override
				                        public void run() {
				                        try {
				                        	String str=reverseString(original.toString());
				                        	ShowTv2.setText(checkNum(str));
										} catch (Exception e) {
											// Any failure in reversing or parsing shows "0.00"
											// instead of leaving an older reading.
											ShowTv2.setText("0.00");
										}
				                        }
				                    });
				                }
				            });

				        } catch (Exception e) {
				        	 Toast.makeText(PaiJianActivity.this,  e.toString(), Toast.LENGTH_SHORT).show();
				         }
	    	}else{
	    		 new AlertDialog.Builder(PaiJianActivity.this)
    			.setTitle(R.string.message_45)
    			.setPositiveButton(R.string.message_20,new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface arg0, int arg1) {
    				}})
    			.show();		
   		 	check.setChecked(false);
			return;
	    	}
		       
		    
	    }
	    
	  //反转字符串
        private String reverseString(String s){
            // Reverses the characters of s, so "05.1" becomes "1.50"; any exception yields an
            // empty string.
            try {
                StringBuilder sb=new StringBuilder();
                sb.append(s);
                sb=sb.reverse();
                return sb.toString();
            }catch (Exception e){
                return "";
            }
        }

        //提取字符串中的数字并去掉前导的0
        public String checkNum(String str){
            // Joins every integer or decimal match in order, then strips leading zeros. "007.50"
            // gives "7.50"; "000.25" gives "0.25" because a leading point gets a "0" in front; "12
            // kg 3" gives "123"; text with no digits or only zeros gives "0".
            try {
                StringBuilder builder=new StringBuilder();
                String regEx="(\\d+(\\.\\d+)?)";
                //Pattern.compile 的作用是对当前的String进行正则表达式处理
                Pattern p=Pattern.compile(regEx);
                //Matcher 与pattern 是固定搭配, 在用正则表达式去匹配数据时,必须使用 Matcher
                Matcher m=p.matcher(str);
                /*start方法是匹配的起点
                ，end方法是匹配的终点
                ，而group方法是获得匹配的值
                */
                while(m.find()){
                    builder.append(m.group());
                }
                for (int i=0;i<builder.toString().length();i++){
                    String a= String.valueOf(builder.toString().charAt(i));
                    if (a.equals("0")) {
                        continue;
                    } else if (a.equals(".")) {
                        a= builder.toString().substring(i);
                        return "0"+a.trim();
                    }else {
                        a= builder.toString().substring(i);
                        return a.trim();
                    }
                }
                return "0";
            }catch (Exception e){
                return "0";
            }
        }


  

	//启动相机拍照
	private void Photoing(String DanHao,String LeiXing) {
		// Remembers the number for the TAKE_PHOTO branch of onActivityResult, which stores it with
		// the photo.
		outputphotodanhao=DanHao;
				   
				 // A fresh empty file in the external cache directory receives the camera output;
				 // deleting any earlier file first keeps an old photo from being read back if the
				 // camera writes nothing.
				 File outputImage=new File(getExternalCacheDir(),"outputImage.jpg");
				    try {
				             if (outputImage.exists()){
				                 outputImage.delete();
				                  }
				             outputImage.createNewFile();
				        } catch (IOException e) {
				         e.printStackTrace();
				          }
				    // From API 24 the camera app needs a content Uri from FileProvider; older
				    // versions take a plain file Uri.
				    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
				         //如果Android版本大于7.0（24），通过FileProvider提供一个content类型的Uri
				        ImageUri=FileProvider.getUriForFile(PaiJianActivity.this,"com.example.camerralbumtest.fileproviderkp",outputImage);
				       } else{
				                ImageUri=Uri.fromFile(outputImage);
				       }
				    Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
				    // With EXTRA_OUTPUT the camera writes the full image to ImageUri instead of
				    // returning a thumbnail, which is why onActivityResult reads that Uri.
				    intent.putExtra(MediaStore.EXTRA_OUTPUT,ImageUri);
				    startActivityForResult(intent,TAKE_PHOTO);
	}
		
	/**
	 * 缩放Bitmap图片
	 * @param src
	 *            需要修改的图片
	 * @param dstWidth
	 *            修改后的图片宽
	 * @param dstHeight
	 *            修改后的图片高
	 * @param filter true为平滑处理
	 * @return
	 */
	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter){
	    // Uses one factor for both axes, taken from the longer side, so the aspect ratio is kept;
	    // dstHeight only matters for portrait images.
	    Matrix m= new Matrix();
	    float sx = 0;
	    float sy = 0;
	    int width = src.getWidth();//源图片宽
	    int height = src.getHeight();//源图片高
	    // 1600x1200 gives factor 800/1600 = 0.5 and an 800x600 result; 1200x1600 gives 600x800;
	    // 400x300 is enlarged by 2 to 800x600; a source already at the target size keeps the
	    // identity matrix.
	    if(width != dstWidth || height != dstHeight){
	        if(width >= height){
	            sx = (float)dstWidth/(float)width;
	            sy = sx;
	        }else{
	            sy = (float)dstHeight/(float)height;
	            sx = sy;
	        }
	        m.setScale(sx, sy);
	    }
	    return Bitmap.createBitmap(src, 0, 0, width, height, m, filter);
	}
	
	/**
	 * 按大小压缩图片
	 * @param bitmap
	 * @param maxkb
	 * @return
	 */
	public static Bitmap compressBitmap(Bitmap bitmap,int maxkb) {
	   // Encodes at quality 100, then while the size divided by 1024 (integer division) exceeds
	   // maxkb it re-encodes at 100, 95, 90 and so on, stopping after quality 5. The returned
	   // Bitmap is decoded from the last encoding, so it carries that quality loss, not a byte
	   // size.
	   ByteArrayOutputStream baos = new ByteArrayOutputStream();
	   bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

	   int options = 100;
	   // With maxkb 500, up to 513023 bytes passes, since 513023 / 1024 = 500.
	   while (baos.toByteArray().length / 1024 > maxkb) { 
	       baos.reset();// 清空baos 
	       bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
	       options -= 5;// 每次都减少5 
	       if(options<=0)break;
	       }

	   ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中 
	   return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片 
	} 
				
	/**
	 * 图片转成string
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String convertIconToString(Bitmap bitmap)
	{
		// Encodes at quality 100 whatever quality the bitmap was reduced with earlier, so this
		// encoding sets the stored size.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量参数100
		byte[] appicon = baos.toByteArray();// 转为byte数组
		return Base64.encodeToString(appicon, Base64.DEFAULT);
	}
		
	
	/**
	 * 字符串转成图片
	 * 
	 * @param str
	 * @return
	 */
	public static Bitmap convertStringToIcon(String str)
	{
		// Returns null when the Base64 is invalid (the catch) and also when the bytes decode to no
		// image, because decodeByteArray then returns null.
		Bitmap bitmap = null;
		try
		{

			byte[] bitmapArray=Base64.decode(str, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e)
		{
			return null;
		}
		return bitmap;
	}
	
	/**
	 * 功能：压缩字符串
	 * @param primStr:压缩之前的字符串 
	 * @return 压缩后的字符串
	 * @throws IOException
	 */
	public static String gzip(String primStr) throws IOException {
	    // null and the empty string come back unchanged, so a caller can't tell them from
	    // compressed output by type alone.
	    if (primStr == null || "".equals(primStr)) {
	        return primStr;
	    }
	    ByteArrayOutputStream out = null;
	    try {
	        out = new ByteArrayOutputStream();
	        GZIPOutputStream zout = new GZIPOutputStream(out);
	        // getBytes uses the platform's default charset.
	        zout.write(primStr.getBytes());
	        // Closing the GZIP stream writes its trailer; the bytes read on the next line are
	        // complete only after this.
	        zout.close();
	        byte[] compressed = out.toByteArray();
	        // Base64.DEFAULT inserts line breaks into longer output, so the result can span
	        // several lines.
	        return new String(Base64.encode(compressed, Base64.DEFAULT), "UTF-8");
	        
	    } finally {
	        if (out != null) {
	            try {
	                out.close();
	            } catch (IOException e) {
	               e.printStackTrace();
	            }
	        }
	        
	    }
	}


}
