/*
 * Records scanned waybill numbers on a server, together with a weight and a note, and keeps a
 * persisted count of new records. A number can come from the built-in scanner callback, from the
 * Enter key or the confirm button on the number field, or from the CaptureActivity scan loop. Each
 * path calls WenTiSaoMiao, which makes up to three blocking HTTP calls through ToHttpPost. Those
 * calls use account fields that onCreate reads once from MesystemDAO. The callers then act on its
 * result of 0, 1 or 2. When the checkbox is ticked, a Bluetooth scale writes weights into the
 * weight field, and static helpers scale, compress and Base64-encode camera photos for
 * PhotoDataDAO.
 */
package com.example.bskp;

import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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

public class WenTiActivity extends AppCompatActivity{
	private CheckBox check;
	private TextView ShowTv3;
	private TextView ShowTv4;
	private EditText ShowTv1;//扫描单号
	private EditText ShowET1;//备注
	private EditText ShowTv2;//重量
	private Button shanchu;
	private Button moren;
	private Button qingling;
	private Button queren;
	private Button saomiao;
	private ImageView fuzhidanhao;
	ToHttpPost toHttpPost;  
	/**
	 * Shown in ShowTv4 and persisted under "wentijishu". It rises by one for each new successful
	 * save, falls by one for each successful delete, and is set to 0 by the clear button.
	 */
	private int jishu;
	/**
	 * zhanghao, mima, bianhao and xingming are read once in onCreate and copied into the account
	 * JSON of every request, so later changes in MesystemDAO are not seen until the activity is
	 * recreated.
	 */
	String zhanghao;
	String mima;
	String bianhao;
	String xingming;
	String serverIP;
	private List<BluetoothDevice> mDeviceList;
	MesystemDAO mesystemDAO;
	/**
	 * True only when the stored "NoDaoJianNoScan" value is exactly "1". In that case WenTiSaoMiao
	 * refuses any number that the arrival lookup returned no record for.
	 */
	private boolean notscan = false;
	private com.zltd.industry.ScannerManager mScannerManager;
	private SoundUtils mSoundUtils;
	
	private View.OnKeyListener onKey=new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		    // Enter is consumed even when the field is empty, so the EditText never sees it. A
		    // result of 1 clears the field for the next scan. A result of 2 keeps the text so it
		    // can be retried. Only the key-down submits.
		    if (keyCode==KeyEvent.KEYCODE_ENTER) {
		    	if(event.getAction()==KeyEvent.ACTION_DOWN&&ShowTv1.getText().toString().length()>0){
		    		int fanhui=WenTiSaoMiao();
		    		if(fanhui==1){
		    			mSoundUtils.playSound(0);
		    			 ShowTv1.setText("");
		    		}else if(fanhui==2){
		    			mSoundUtils.playSound(1);
			    		// The dialog's only button just dismisses it, so the rejected number stays
			    		// in ShowTv1 for another try.
			    		new AlertDialog.Builder(WenTiActivity.this).
				        setTitle(R.string.message_110)
				        .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {

			        		        		
							@Override
							public void onClick(DialogInterface dialog,int whichButton) { 
								
				
								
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
	 * The Handler is built during field initialisation on the main thread, so it posts to the main
	 * looper. The scanner callback needs this because WenTiSaoMiao touches views and shows
	 * dialogs.
	 */
	Handler handler = new Handler();

	
	//扫描回调
	private com.zltd.industry.ScannerManager.IScannerStatusListener mIScannerStatusListener = new com.zltd.industry.ScannerManager.IScannerStatusListener(){

		@Override
		public void onScannerStatusChanage(int status) {
			System.out.println("onScannerStatusChanage-------" + status);

		}

		@Override
		public void onScannerResultChanage(final byte[] value) {
			// Scanner results arrive through the library listener; all handling is moved onto the
			// UI thread here.
			handler.post(new Runnable(){
				@Override
				public void run() {
					String str = null;
					try {
						// str stays null only if UTF-8 is unsupported, and the null check below
						// then skips the whole submission.
						str = new String(value,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					if(str !=null){
						
						
						 // Unlike the Enter path there is no empty check here. An empty or
						 // over-long result reaches the 3 to 25 character check inside
						 // WenTiSaoMiao, which shows its own dialog and returns 0.
						 ShowTv1.setText(str.toString());
						 int fanhui=WenTiSaoMiao();
						 if(fanhui==1){
							 mSoundUtils.playSound(0);
							 ShowTv1.setText("");
						 }else if(fanhui==2){
								mSoundUtils.playSound(1);
								 new AlertDialog.Builder(WenTiActivity.this).
						         setTitle(R.string.message_111)
						         .setIcon(R.drawable.tishi32)
						         .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {  
		
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
												  // The positive button discards the failed number;
												  // the negative one leaves it in the field.
												  ShowTv1.setText("");

										}
										
						         }).setNegativeButton(R.string.message_21, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											
										}
						         })
						         .show();
						 }
					  
						
					}
					

								
					}
					
				
	        });
		   
		}
		};
	private ImageView picture;
	private Button takePhoto;
	public static final int TAKE_PHOTO = 10;
	/**
	 * Set by Photoing to the file the camera writes into, and read back in the TAKE_PHOTO branch
	 * of onActivityResult.
	 */
	private Uri ImageUri;
	PhotoDataDAO photoDataDAO;
	
	
	        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wenti);
		
		// WenTiSaoMiao and the delete handler make their HTTP calls on the main thread. Android
		// throws NetworkOnMainThreadException for that unless the thread policy permits it, which
		// this permitAll policy does.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		
		CustomTitleBar tb = (CustomTitleBar) findViewById(R.id.titlebar_wtsm);	
		tb.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// mSoundUtils has to exist before any submission path runs, because every path plays sound
		// 0 or 1 through it.
		initSound();		
		ShowTv4=(TextView)findViewById(R.id.wenti_TextView_01_01);	
		ShowTv3=(TextView)findViewById(R.id.wenti_TextView_01_02);
		ShowTv3.setText("");
	
		ShowTv1=(EditText)findViewById(R.id.wenti_Text_01_02);	
		ShowTv1.setOnKeyListener(onKey);
		ShowTv2=(EditText)findViewById(R.id.wenti_Text_01_01);	
		ShowET1=(EditText)findViewById(R.id.wenti_Text_01_03);	
		ShowET1.setText("");
		
		
		moren=(Button)findViewById(R.id.wenti_click_button06);
		// Each view gets its own MyOnClickCListener instance, and all of them dispatch on the
		// clicked view's id.
		moren.setOnClickListener(new MyOnClickCListener());
		saomiao=(Button)findViewById(R.id.wenti_click_button03);
		saomiao.setOnClickListener(new MyOnClickCListener());
		fuzhidanhao=(ImageView)findViewById(R.id.wenti_click_button04);
		fuzhidanhao.setOnClickListener(new MyOnClickCListener());
		qingling=(Button)findViewById(R.id.wenti_click_button02);
		qingling.setOnClickListener(new MyOnClickCListener());
		shanchu=(Button)findViewById(R.id.wenti_click_button05);
		shanchu.setOnClickListener(new MyOnClickCListener());
		check=(CheckBox)findViewById(R.id.wenti_CheckBox);
		check.setOnClickListener(new MyOnClickCListener());	
		queren=(Button)findViewById(R.id.wenti_click_button01);
		queren.setOnClickListener(new MyOnClickCListener());
		
		toHttpPost=new ToHttpPost();
		mesystemDAO=new MesystemDAO(this.getBaseContext());   
		photoDataDAO=new PhotoDataDAO(this.getBaseContext());
		serverIP =mesystemDAO.Get_ServerIP();
		zhanghao =mesystemDAO.get_accountnumber();
		mima =mesystemDAO.get_password();
		bianhao =mesystemDAO.get_wangdiannumber();
		xingming =mesystemDAO.get_yewuyuanname();
		// A missing or non-numeric stored count lands in the catch, which resets both the field
		// and the stored value to 0.
		try{
			jishu=Integer.valueOf(mesystemDAO.get_wentijishu());
			ShowTv4.setText(String.valueOf(jishu));
			}catch(Exception E){
				jishu=0;
				mesystemDAO.Up_str(new Mesystem("wentijishu", "0"));
				ShowTv4.setText(String.valueOf(jishu));
			}	
		
		
		// Any exception while reading the flag stores "0" under the key and leaves notscan false,
		// so the entry exists on the next start.
		try{
			Mesystem f=mesystemDAO.find_str("NoDaoJianNoScan");
			if(f.getZhi().toString().equals("1")){
				notscan=true;				
			}	
				
			}catch(Exception E){		
				mesystemDAO.Up_str(new Mesystem("NoDaoJianNoScan", "0"));		
				notscan=false;						
			}
		
		
	}
	
	/**
	 * A single handler for all seven clickable views, chosen by view id. Any other id does
	 * nothing.
	 */
	class MyOnClickCListener implements View.OnClickListener {			
		public void onClick(View v) {	

				if(v.getId()==R.id.wenti_click_button03){
					
					Intent intent=new Intent();
					intent.setClass(WenTiActivity.this, CaptureActivity.class);
		    		// The scan comes back in onActivityResult under CODE_PHOTO, which submits it
		    		// and reopens the scanner.
		    		startActivityForResult(intent,CODE_PHOTO);
					
					
					
				}else if(v.getId()==R.id.wenti_click_button01){
					
					// Works like the Enter key path but does not first check for an empty field;
					// an empty field fails the length check in WenTiSaoMiao.
					int fanhui=WenTiSaoMiao();
					if(fanhui==1){
						 mSoundUtils.playSound(0);
						 ShowTv1.setText("");
					}else if(fanhui==2){
						mSoundUtils.playSound(1);
						new AlertDialog.Builder(WenTiActivity.this).
				        setTitle(R.string.message_110)
				        .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {

			        		        		
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
			        
								}
							})
			        
							.show(); 
					}
					
					
					
					
					
					
					
				}else if(v.getId()==R.id.wenti_click_button02){
					// Only the positive button resets the count, and it writes 0 to storage as
					// well as to ShowTv4.
					new AlertDialog.Builder(WenTiActivity.this)
		            .setTitle(R.string.message_38)
		            .setIcon(R.drawable.tishi32)
		            .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {  
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								jishu=0;
								mesystemDAO.Up_str(new Mesystem("wentijishu", String.valueOf(jishu)));
								ShowTv4.setText(String.valueOf(jishu));
							}
							
			         }).setNegativeButton(R.string.message_21, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
						 	}
			         })
			         .show();
				}else if(v.getId()==R.id.wenti_click_button04){
					// ShowTv3 holds the last successfully saved number. Copy and delete do nothing
					// while it is empty.
					if(ShowTv3.getText().toString().length()>0){
						ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						ClipData mClipData = ClipData.newPlainText("Label", ShowTv3.getText().toString());
		                cm.setPrimaryClip(mClipData);	                
		                Toast.makeText(WenTiActivity.this, "单号已复制", Toast.LENGTH_SHORT).show();
					}
				}else if(v.getId()==R.id.wenti_click_button05){
					// Sends the last saved number to the WenTiSaoMiao endpoint with code "bs11".
					// The outcome depends only on the exact reply text.
					if(ShowTv3.getText().toString().length()>0){
						new AlertDialog.Builder(WenTiActivity.this)
				            .setTitle(getString(R.string.message_39)+ShowTv3.getText().toString())
				            .setIcon(R.drawable.tishi32)
				            .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {  
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
										JSONObject jsonObject=new JSONObject();  
								    	  try {                                         //用户名密码账号
								              
								    		  jsonObject.put("ZhangHao",zhanghao.toString());
								    		  jsonObject.put("MiMa", mima.toString());
								    		  jsonObject.put("WangDianBianHao",bianhao.toString()); 
								    		  jsonObject.put("XingMing", xingming.toString());  									  
								          } catch (JSONException e) {
								              e.printStackTrace();
								          }
								      	    
								    	  JSONObject jsonObjectdata=new JSONObject();
								    	  try {                                         //数据
								              
								    		  // Only DanHao carries a value; the other data fields
								    		  // are empty strings or the fixed date literal.
								    		  jsonObjectdata.put("ZhangHao","");
								    		  jsonObjectdata.put("DanHao", ShowTv3.getText().toString());
								    		  jsonObjectdata.put("PaiJianRiQi", "2021-01-01 00:00:00");
								    		  jsonObjectdata.put("KuaiDiLeiXing","");
								    		  jsonObjectdata.put("ZhongLiang", "");								    		  
								    		  jsonObjectdata.put("WenTiMiaoShu","");								    		  
								          } catch (JSONException e) {
								              e.printStackTrace();
								          }
								    	  
								    	  String  FanHui=toHttpPost.diaoyongphp(jsonObject.toString(),"0", jsonObjectdata.toString(), "WenTiSaoMiao", "bs11",serverIP);
								    	  // An empty reply and any reply other than exactly "删除成功"
								    	  // both show the same message_40 dialog with the error
								    	  // sound.
								    	  if(FanHui.isEmpty()){
								    		  mSoundUtils.playSound(1);
											   new AlertDialog.Builder(WenTiActivity.this)
											   .setTitle(R.string.message_40)
											   .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {  //确定
											   		@Override
											   		public void onClick(DialogInterface dialog,int which) { 
								
											   			
											   		}
											   })
											   .show();
								    	}else if(FanHui.equals("删除成功")){
								    		mSoundUtils.playSound(0);
								    		// Clearing ShowTv3 disables copy and delete until the
								    		// next successful save.
								    		ShowTv3.setText("");
								    		// There is no lower bound: after the clear button sets
								    		// 0, one successful delete stores and shows -1.
								    		jishu=jishu-1;
								    		mesystemDAO.Up_str(new Mesystem("wentijishu", String.valueOf(jishu)));
								     		ShowTv4.setText(String.valueOf(jishu));
								    		 new AlertDialog.Builder(WenTiActivity.this)
											   .setTitle(R.string.message_41)
											   .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {  //确定
													@Override
													public void onClick(DialogInterface dialog,int which) { 
								
														
													}
											   })
											   .show();
								    		
								    	
								    		
								    	}else{
								    		mSoundUtils.playSound(1);
											   new AlertDialog.Builder(WenTiActivity.this)
											   .setTitle(R.string.message_40)
											   .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {  //确定
											   		@Override
											   		public void onClick(DialogInterface dialog,int which) { 
								
											   			
											   		}
											   })
											   .show();
								    	}
								    	
								    	
									}
									
					         }).setNegativeButton(R.string.message_21, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
								 	}
					         })
					         .show();
					}
				
				}else if(v.getId()==R.id.wenti_CheckBox){
					// The checkbox state drives the scale link. Ticking tries to connect through
					// initData, which unticks it again on failure; unticking disconnects.
					if(check.isChecked()){		
						initData();
					}else{
						BluetoothScaleManager.getInstance().disConnect();
					}
				
				}else if(v.getId()==R.id.wenti_click_button06){
					// Overwrites the note field with the message_108 string resource.
					ShowET1.setText(getString(R.string.message_108));
				}	
		}
	}
	
	/**
	 * Submits the number in ShowTv1 and returns 1 when the save reply is exactly "添加成功", 2 for any
	 * other save reply including empty, and 0 when the length check or the notscan rule stops it
	 * after showing a dialog. In order, it runs an existence check (WenTiSaoMiao, "bs17"), an
	 * arrival lookup (DaoJianSaoMiao, "bs13") that supplies the type and previous site, and then
	 * the save (WenTiSaoMiao, "bs12"). Callers handle sounds and clearing the field.
	 */
	private int WenTiSaoMiao(){
		
		
		// Length must be 3 to 25 characters. For example "AB" (2) or a 26-character scan goes to
		// the else branch, shows message_36 and returns 0.
		if(ShowTv1.getText().length()>2&&ShowTv1.getText().length()<=25){
	    		String DaoJianDanHao="";
				String LeiXing="";
				String shangyiwangdian="";
				JSONObject jsonObject=new JSONObject();  
		    	  try {                                         //用户名密码账号密码
		              
		    		  jsonObject.put("ZhangHao",zhanghao.toString());
		    		  jsonObject.put("MiMa", mima.toString());
		    		  jsonObject.put("WangDianBianHao",bianhao.toString()); 
		    		  jsonObject.put("XingMing", xingming.toString());
		    		  
		              
		          } catch (JSONException e) {
		              e.printStackTrace();
		          }
		      	   
		    	  JSONObject jsonObjectdata1=new JSONObject();
		    	  try {                                         //查询单号需要数据
		              
		    		  jsonObjectdata1.put("WangDianBianHao",bianhao.toString()); 
		    		  jsonObjectdata1.put("DanHao", ShowTv1.getText().toString());
		            
		          } catch (JSONException e) {
		              e.printStackTrace();
		          }
		    	  // IsCunZai becomes true only for the exact reply "存在", and it is used only to
		    	  // skip the count increase after a save.
		    	  Boolean IsCunZai=false;
		    	  String FanHui1=toHttpPost.diaoyongphp(jsonObject.toString(),"0", jsonObjectdata1.toString(), "WenTiSaoMiao", "bs17",serverIP);
		    	  if(FanHui1.equals("存在")){
		    		  IsCunZai=true;
		    	  }
		    	  
		    	  JSONObject jsonObjectdjdata=new JSONObject();  
		    	  try {                                         //查询数据
		              
		    		  jsonObjectdjdata.put("WangDianBianHao","");
		    		  jsonObjectdjdata.put("ZhangHao", "");
		    		  jsonObjectdjdata.put("DanHao",ShowTv1.getText().toString()); 
		    		  jsonObjectdjdata.put("DaoJianRiQi", "2021-01-01 00:00:00");  
		    		  jsonObjectdjdata.put("KuaiDiLeiXing", "");  
		    		  jsonObjectdjdata.put("ZhongLiang", "0");  									  
		            
		    		  jsonObjectdjdata.put("ShiFouQianShou", "否");  									  
		            
		          } catch (JSONException e) {
		              e.printStackTrace();
		          }
		    	  // The lookup sends an empty site and account, the number, weight "0" and "否" for
		    	  // the sign-off field.
		    	  String FanHui=toHttpPost.diaoyongphp(jsonObject.toString(),"0", jsonObjectdjdata.toString(), "DaoJianSaoMiao", "bs13",serverIP);
		    
		    		  
		    	try{
		    		// With "查询失败" or an empty reply, DaoJianDanHao, LeiXing and shangyiwangdian
		    		// stay empty. Otherwise the reply must be a JSON object with a "posts" array.
		    		// When there are several entries, the last one wins because each pass
		    		// overwrites the three values. A JSONException keeps whatever was already
		    		// assigned.
		    		if(!FanHui.equals("查询失败")){
		    		if(FanHui.equals("")){
				    	
				    }else{
				    	
				    	JSONObject json =new JSONObject(FanHui);
						JSONArray jArray = json.getJSONArray("posts");
						for(int i=0; i<jArray.length(); i++){
							JSONObject e=jArray.getJSONObject(i);
							
							DaoJianDanHao=e.getString("单号").toString();							
							LeiXing=e.getString("快递类型").toString();
							shangyiwangdian=e.getString("上一网点").toString();
							
						}
						
				    }
		    	
		    		}
		    		
		    	}catch(JSONException E){
		    		E.printStackTrace();
		    	}
		    	
		    	// Refused only when notscan is on and the lookup produced no number; nothing is
		    	// sent to the save call.
		    	if(notscan&&DaoJianDanHao.equals("")){		    		
		    		mSoundUtils.playSound(1);
		    		new AlertDialog.Builder(this).
			        setTitle(R.string.message_109)
			        .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
			         					
							@Override
							public void onClick(DialogInterface dialog,int whichButton) {	
								
							}
						})
			        
						.show();
						
							return 0;
					}			
	    				//保存到服务器
	    			JSONObject jsonObjectdata=new JSONObject();  
	    			try {                                         //数据
	    			              
	    				jsonObjectdata.put("WangDianBianHao",bianhao.toString()); 
	    				jsonObjectdata.put("ZhangHao", "");
	    		   		jsonObjectdata.put("DanHao",ShowTv1.getText().toString()); 
	    		   		jsonObjectdata.put("SaoMiaoRiQi", "2021-01-01 00:00:00");
	    		   		jsonObjectdata.put("ShangYiWangDian", shangyiwangdian.toString());
	    		   		jsonObjectdata.put("KuaiDiLeiXing", LeiXing.toString());
	    		   		jsonObjectdata.put("ZhongLiang", ShowTv2.getText().toString());
	    		   		jsonObjectdata.put("WenTiMiaoShu", ShowET1.getText().toString());
	    		   		jsonObjectdata.put("CaoZuoYuan", xingming.toString());		    		  
	    			            
	    			          } catch (JSONException e) {
	    			              e.printStackTrace();
	    			          }
	    			
	    			

					FanHui=toHttpPost.diaoyongphp(jsonObject.toString(),"0", jsonObjectdata.toString(), "WenTiSaoMiao", "bs12",serverIP);
					
					// tishi is true only when the reply is exactly "添加成功"; an empty reply and
					// every other text leave it false.
					boolean tishi=false;
					if(FanHui.isEmpty()){
						
						
					}else{							
						
						if(FanHui.equals("添加成功")){
							tishi=true;
						
						}
					}
	
    			if(tishi){
    				// The count rises only when the existence check did not report the number and
    				// the last shown number in ShowTv3 does not match the current one.
    				if(ShowTv3.getText().equals(ShowTv1.getText().toString())||IsCunZai){
    					
    				}else{
    					jishu=jishu+1;  
    					mesystemDAO.Up_str(new Mesystem("wentijishu", String.valueOf(jishu)));
        				ShowTv4.setText(String.valueOf(jishu));
            			
    				}
    			
    				// ShowTv3 is updated on every successful save, even when the count is not
    				// raised, and becomes the target of copy and delete.
    				ShowTv3.setText(ShowTv1.getText().toString());
    			
    				return 1;
        		}else{
        			return 2;
        		}
    						
					
			
    		
		}else{
			mSoundUtils.playSound(1);
    		new AlertDialog.Builder(this).
	        setTitle(R.string.message_36)
	        .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
	         					
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {	
						
					}
				})
	        
				.show();
		}
	// Reached only from the length-check branch; the notscan refusal returns 0 earlier.
	return 0;
	
	}
	/**
	 * Request code of the CaptureActivity scan loop; TAKE_PHOTO (10) is kept separate for the
	 * camera.
	 */
	public static final int CODE_PHOTO = 9;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	        case CODE_PHOTO:
	            if (resultCode == RESULT_OK) {
	                // CaptureActivity returns the decoded text in the "result" extra.
	                String scanResult = data.getExtras().getString("result");
	                ShowTv1.setText(scanResult.toString());
	                // A result of 1 reopens CaptureActivity straight away, so scanning loops until
	                // the user leaves it with a non-OK result. A result of 2 asks first: the
	                // positive button reopens the scanner and the negative one ends the loop.
	                int fanhui=WenTiSaoMiao();
	                if(fanhui==1){
	                	mSoundUtils.playSound(0);
	                	Intent intent=new Intent();
	    		    	intent.setClass(this, CaptureActivity.class);
	    		    	startActivityForResult(intent,CODE_PHOTO);
					}else if(fanhui==2){
						mSoundUtils.playSound(1);
						 new AlertDialog.Builder(WenTiActivity.this).
				         setTitle(R.string.message_111)
				         .setIcon(R.drawable.tishi32)
				         .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {  
		
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
								    		Intent intent=new Intent();
								    		intent.setClass(WenTiActivity.this, CaptureActivity.class);
								    		startActivityForResult(intent,CODE_PHOTO);
							
								    		
	
										}
										
						         }).setNegativeButton(R.string.message_21, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											
										}
						         })
						         .show();
					}
	                
	                
	                
	                
	            }
	            break;
	        case TAKE_PHOTO:
	        	if (resultCode == RESULT_OK) {
	        		// Decodes the file the camera wrote through ImageUri, scales its longer side
	        		// to 800 px, compresses it towards 500 KB, and stores it Base64-encoded with
	        		// the number saved by Photoing and a timestamp.
	        		try (InputStream photo = getContentResolver().openInputStream(ImageUri)) {
	        		 	Bitmap bitmap = BitmapFactory.decodeStream(photo);
	        	     Bitmap newbitmap=compressBitmap(createScaledBitmap(bitmap, 800, 800, true),500);
	        	     picture.setImageBitmap(newbitmap);
				     OutbitmapString = convertIconToString(newbitmap);//转换成String 
					// The pattern mixes literal characters with fields and is formatted with the
					// default locale and time zone.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间
					String str = formatter.format(curDate);
					photoDataDAO.add(new PhotoData(outputphotodanhao, str, "签收", OutbitmapString));
					Toast.makeText(this, R.string.message_76, Toast.LENGTH_SHORT).show();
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
	 * SoundUtils is a shared instance; init binds it to this activity before any sound is played.
	 */
	private void initSound() {
		mSoundUtils = SoundUtils.getInstance();
		mSoundUtils.init(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
		
	@Override
	protected void onResume() {
		// The scanner is enabled and the listener added on every resume. onPause removes them, so
		// the listener is not added twice.
		super.onResume();
		initScanner();
	}		
	@Override
	protected void onPause() {
		// A screen out of front takes no scans; onResume registers it again.
		try{
			if (mScannerManager != null) {
				mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
				mScannerManager.scannerEnable(false);
			}
		}catch(Exception E){
		}
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Also drops the scale connection. Exceptions from either library are swallowed so
		// super.onDestroy always runs.
		try{
			if (mScannerManager != null) {
				mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
				mScannerManager.scannerEnable(false);
			}
			mScannerManager = null;
			BluetoothScaleManager.getInstance().disConnect();

		}catch(Exception E){
		}
		super.onDestroy();

	}
			/**
		 * 初始化扫描头
		 */
		private void initScanner(){
			// Any exception leaves mScannerManager as whatever getInstance returned, or null, and
			// the screen then works only with typed, camera or button input. The mode and transfer
			// values are passed to the library unchanged.
			try{
				mScannerManager = com.zltd.industry.ScannerManager.getInstance();
				mScannerManager.scannerEnable(true);
				mScannerManager.setScanMode(1);//设置扫描模式
				mScannerManager.setDataTransferType(3);//设置数据传输方式  
				mScannerManager.addScannerStatusListener(mIScannerStatusListener);
				}
				catch(Exception E)
				{
					
				}
				
		}
		
		
		private void initData()
		{
			// The list is rebuilt on every tick. It stays empty when Bluetooth is unsupported or
			// switched off, which leads to the message_45 dialog.
			mDeviceList = new ArrayList<BluetoothDevice>();
			
			if (BluetoothScaleManager.getInstance().isSupportBluetooth()
			    && BluetoothScaleManager.getInstance().isBluetoothOpen())
			{
			    List<BluetoothDevice> deviceList = BluetoothScaleManager.getInstance().checkDevices();
			    
			    if(!deviceList.isEmpty()){
			    	mDeviceList.addAll(deviceList);
			    }
			    
			}

			if(mDeviceList.size() > 0){
				
				setListener();

			}
			else{
				
				 new AlertDialog.Builder(this).
			        setTitle(R.string.message_45)
			        .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
			         					
							@Override
							public void onClick(DialogInterface dialog,int whichButton) {	
								
							}
						})
			        
						.show();
				 
				 // Unticking keeps the checkbox consistent with there being no connection.
				 check.setChecked(false);
			}
		}
		
		
		/**
		 * Connects to the first listed device whose address equals the stored "shebeiAddress". If
		 * none matches, the message_45 dialog is shown and the checkbox is unticked.
		 */
		private void setListener()
		{
			BluetoothDevice item = null;
			 boolean onfoo=false;
			 String shebeiAddress= mesystemDAO.find_str("shebeiAddress").getZhi().toString();
			for(int i=0;i<mDeviceList.size();i++){
				if(mDeviceList.get(i).getAddress().toString().equals(shebeiAddress)){
					item=mDeviceList.get(i);
					onfoo=true;
					break;
				}
			}
			if(onfoo){
					
					 try{
							//电子称连接
						int status = BluetoothScaleManager.getInstance().connect(item);
						if (status == BluetoothScaleManager.STATUS_NO_BLUETOOTH) {
							Toast.makeText(this, "本设备不支持蓝牙", Toast.LENGTH_SHORT).show();
							check.setChecked(false);
						} else if (status == BluetoothScaleManager.STATUS_FAILED) {
							Toast.makeText(this, "电子秤蓝牙连接失败", Toast.LENGTH_SHORT).show();
							check.setChecked(false);
						} else if (status == BluetoothScaleManager.STATUS_CONNECTED) {
							Toast.makeText(this, "电子秤蓝牙连接成功", Toast.LENGTH_SHORT).show();
						}  
						// The weight listener is registered whatever status connect returned,
						// including the two failures.
						BluetoothScaleManager.getInstance().setOnBluethScaleListener(new OnBluethScaleListener() {
							public void readScaleValue(final String original,final String format,final String unit) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try{
									// The raw reading is reversed, then checkNum pulls out the
									// number. Example: original "g 05.21" reverses to "12.50 g",
									// and checkNum returns "12.50". Any exception, for example a
									// null original, shows "0.00".
									String str=reverseString(original.toString());//字符串翻转
									ShowTv2.setText(checkNum(str).toString());
									}catch(Exception E){
										ShowTv2.setText("0.00");
									}
								}
							 });

							}
						});
						
					 }catch (Exception e)
					 {
					 	
					 	Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
					 	
					 }
				}else{
					 
					 new AlertDialog.Builder(this).
				        setTitle(R.string.message_45)
				        .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
				         					
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {	
									
								}
							})
				        
							.show();
					 
					 check.setChecked(false);
				}
				
			
		}
		
		
		  /**
		   * Returns null or "" unchanged. Otherwise it GZIP-compresses str's bytes in the platform
		   * default charset and returns them as Base64 with DEFAULT flags, which insert line
		   * breaks. zout must be closed before toByteArray so the GZIP trailer is written.
		   */
		  public static String gzip(String str) throws IOException {  
		        if(str == null || "".equals(str)) {  
		            return str;  
		        }  
		        ByteArrayOutputStream out = null;  
		        try {  
		            out = new ByteArrayOutputStream();  
		            GZIPOutputStream zout = new GZIPOutputStream(out);//压缩  
		            zout.write(str.getBytes());  
		            zout.close();  
		              
		            byte[] compressed = out.toByteArray();  
		            return new String(Base64.encode(compressed,Base64.DEFAULT), "UTF-8");//转码  
		        } finally {  
		            try {  
		                if(out != null) out.close();   
		            } catch (IOException e) {  
		                e.printStackTrace();  
		            }  
		        }  
		    }

		  
		/**
		 * A null s is appended as the text "null", so it comes back as "llun" rather than "".
		 */
		private String reverseString(String s){  
		        try {
		            StringBuilder builder=new StringBuilder();
		            builder.append(s);
		            return builder.reverse().toString();
		        }catch (Exception e){

		        }

		    return "";
		}

		/**
		 * Concatenates every number match in str, drops leading '0' characters, and prefixes "0"
		 * when a '.' comes first. For example "0012.5" gives "12.5" and "000.75" gives "0.75".
		 * "0000" or text with no digits gives "0", and "1.2 3.4" gives "1.23.4".
		 */
		public String checkNum(String str) {
			try{
		        String regEx = "(\\d+(\\.\\d+)?)";// 匹配的模式
		        StringBuilder builder=new StringBuilder();

		        Pattern p = Pattern.compile(regEx);
		        Matcher m = p.matcher(str);

		        while (m.find()) {
		        	builder.append(m.group());
		        }


		        for (int i=0;i<builder.toString().length();i++){
		            String temp=String.valueOf(builder.toString().charAt(i));

		            if(temp.equals("0")){  //如果当前字符是0,就跳过

		                continue;

		            }else if(temp.equals(".")){  //如果当前字符是 .

		                str="0"+builder.toString().substring(i).trim();
		                return str;
		            }
		            str=builder.toString().substring(i).trim();  //其他情况，就截取
		            return str;
		        }
			}catch(Exception E){
				return ("0");
			}
		       return ("0");	
	}
		
		/**
		 * Set by Photoing and read later by the TAKE_PHOTO result, which attaches the stored photo
		 * to this number.
		 */
		String outputphotodanhao="";
	    private String OutbitmapString="";
	    private void Photoing(String DanHao,String LeiXing){
	    	outputphotodanhao=DanHao;	
	    	File outputImage = new File(getExternalCacheDir(), "outputImage.jpg");
	    	try{                      //删除旧的相片文件
	              if (outputImage.exists()) {  
					  outputImage.delete();  
					 	
				  }
	              outputImage.createNewFile();  
	          } catch (IOException e) {  
	              e.printStackTrace();  
	          } 
	    	
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){  
                ImageUri = FileProvider.getUriForFile(this,  
                      "com.example.camerralbumtest.fileproviderkp", outputImage);  
            }else{  
                ImageUri = Uri.fromFile(outputImage);  
            }  
    	
    	// 启动相机程序
		 	Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		 	intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
		 	startActivityForResult(intent, TAKE_PHOTO);//照相之后回调处理  
	    	
	    	

	    }	
	        
	    // 按宽高中较长的一边等比缩放
	    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth,  
	            int dstHeight, boolean filter) {  
	        // Both axes get the same factor, taken from the longer side. Examples: 1600x1200 gives
	        // 0.5 and 800x600; 600x1200 gives 800/1200 and 400x800; 400x300 is enlarged by 2.0 to
	        // 800x600.
	        Matrix m = new Matrix();  
	  
	        final int width = src.getWidth();  
	        final int height = src.getHeight();  
	        if (width != dstWidth || height != dstHeight) {
	        	
	        	
	        	
	            if(width>=height){  //横屏比例
		        	final float sx = dstWidth / (float)width;
		        	final float sy = sx;
		        	m.setScale(sx, sy);
		        	
		        }else{  //竖屏比例缩放
		        	
		        	final float sy = dstHeight / (float) height;
		        	final float sx= sy;
		        	m.setScale(sx, sy);
		        }
	            
	            
	        }  
	        return Bitmap.createBitmap(src, 0, 0, width, height, m, filter);  
	    }  
	    
	    /** 
	     * 质量压缩方法 
	     */  
	    public static Bitmap compressBitmap(Bitmap image, int maxkb) {  
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	        int options = 100;  
	        // 循环判断如果压缩后图片是否大于maxkb,大于继续压缩  
	        while (baos.toByteArray().length / 1024 > maxkb&&options>0) {  
	            baos.reset();// 重置baos即清空baos  
	            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中  
	            options = options - 5;  
	        }  
	  
	        ByteArrayInputStream isBm = new ByteArrayInputStream(  
	                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中  
	        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片  
	    } 
	    
	    
	    
	    /**
	     * The Base64 DEFAULT output contains line breaks; convertStringToIcon decodes it with the
	     * same flag.
	     */
	    public static String convertIconToString(Bitmap bitmap) {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // 将Bitmap转换成字符串
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	    }
	    /**
	     * Returns null when decoding throws, for example on invalid Base64. decodeByteArray also
	     * gives null for bytes that are not an image.
	     */
	    public static Bitmap convertStringToIcon(String str) {
	        Bitmap bitmap = null;
	        try {
	            byte[] bitmapArray;
	            bitmapArray = Base64.decode(str, Base64.DEFAULT);
	            bitmap =
	                    BitmapFactory.decodeByteArray(bitmapArray, 0,
	                            bitmapArray.length);
	            return bitmap;
	        } catch (Exception e) {
	            return null;
	        }
	    }
}
