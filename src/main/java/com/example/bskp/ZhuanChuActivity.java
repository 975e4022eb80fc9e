/*
 * Runs a scan screen. A number comes in from the Enter key in ShowTv1, the hardware scanner
 * callback, or a CaptureActivity result. Each path places it in ShowTv1 and calls ZhuanChuSaoMiao,
 * whose result code (0, 1 or 2) decides the sound and dialog that follow. A counter stored under
 * "zhuanchujishu" and shown in ShowTv4 goes up on a new successful submission, down on a
 * successful delete, and back to zero through qingling. ShowTv3 keeps the last successful number
 * for copy and delete. The scanner is enabled in onResume and released in onPause and onDestroy,
 * and the checkbox connects a Bluetooth scale that fills ShowTv2.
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
import android.view.View.OnClickListener;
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

public class ZhuanChuActivity  extends AppCompatActivity{

	
	// 扫描
	//////////////////////////////////////////////////////////////////////////////////////////////
	private boolean notscan=false;
	/**
	 * Attached to ShowTv1 in onCreate, so a hardware or soft keyboard Enter submits the typed
	 * number.
	 */
	private View.OnKeyListener onKey = new View.OnKeyListener()
	{  
	    public boolean onKey(View v, int keyCode, KeyEvent event)
	    {   
	        // Enter is consumed even when the field is empty, so the key never reaches the
	        // EditText itself. Only the key-down submits.
	        if(keyCode == KeyEvent.KEYCODE_ENTER)
	        { 
	        
	        	// Result 1 plays sound 0 and clears the field for the next number. Result 2 shows
	        	// message_102 and keeps the text so it can be retried. Result 0 needs nothing
	        	// here, because ZhuanChuSaoMiao has already shown its own dialog.
	        	if(event.getAction() == KeyEvent.ACTION_DOWN && ShowTv1.getText().toString().length() > 0)
				{
		        		int fanhui=ZhuanChuSaoMiao();
		        		if(fanhui==1)
		    			{
		        			mSoundUtils.playSound(0);
		        			ShowTv1.setText("");
		    			}
		    			else if(fanhui==2)
		    			{
		    				mSoundUtils.playSound(1);
		    				new AlertDialog.Builder(ZhuanChuActivity.this)
							.setTitle(R.string.message_102)
							.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int which){   
			       						}   
			         		  })
			         		.show(); 
		    			}
				}
	            return true;
	        }   
	        // Every key other than Enter returns false, so ordinary typing still reaches the
	        // EditText.
	        return false;
	    }
	};
	/**
	 * Created while the activity is being constructed, so posted runnables run on the main thread.
	 * The scanner callback needs this because it updates views.
	 */
	Handler handler=new Handler();
	 private ScannerManager mScannerManager;
	/**
	 * Registered in initScanner on each resume and removed in onPause and onDestroy, so only a
	 * visible activity receives scans.
	 */
	private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {
			  public void onScannerStatusChanage(final int status)
			  {
				  System.out.println("onScannerStatusChanage-------"+status);
			  }

        // Scan bytes arrive outside the UI flow, so all handling is posted to handler before
        // ShowTv1 is touched.
        public void onScannerResultChanage(final byte[] result)
        {
      		handler.post(new Runnable() {
          		@Override
      		  public void run()
      		  {
      			  String data = null;
      			  // If decoding throws, data stays null and the scan is dropped without any sound
      			  // or dialog.
      			  try {
						data = new String(result, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
      			 if(data!=null)
      			{
      				// The decoded text must be in ShowTv1 first, because ZhuanChuSaoMiao reads the
      				// number only from that field.
      				ShowTv1.setText(data.toString());
      				int fanhui=ZhuanChuSaoMiao();
	        		if(fanhui==1)
	    			{
	        			mSoundUtils.playSound(0);
	        			ShowTv1.setText("");
	    			}
	    			else if(fanhui==2)
	    			{
	    				mSoundUtils.playSound(1);
	    				// Unlike the Enter path, this failure dialog has two buttons: the positive
	    				// one clears ShowTv1 and the negative one leaves the number in place for
	    				// another try.
	    				new AlertDialog.Builder(ZhuanChuActivity.this)
						.setTitle(R.string.message_103)
						.setIcon(R.drawable.tishi32)
						.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int which){
								ShowTv1.setText("");
		       						}   
		         		  })
						.setNegativeButton(R.string.message_21,new DialogInterface.OnClickListener(){
		         				public void onClick(DialogInterface dialog, int which)
		         				{	
		         				}
		         		})
		         			.show(); 
	    			}
	        		
      			}
            
      		  }
           });
        } 
        

		
		
    };
	////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////

	  
	
	

	private ImageView 		fuzhidanhao;
	    private CheckBox		check;
	/**
	 * Read once in onCreate and passed as the last argument of every diaoyongphp call.
	 */
	String 					serverIP;
	ToHttpPost 				toHttpPost;
	MesystemDAO 			mesystemDAO;
	// 变量
	String 					zhanghao;
	String 					mima;
	String	 				bianhao;
	String 					xingming;
	
	/**
	 * Input field holding the number to submit. It is written by the scanner callback and by the
	 * scan result before ZhuanChuSaoMiao reads it.
	 */
	private EditText 		ShowTv1;
	/**
	 * Weight sent as ZhongLiang. It is typed by hand or written by the scale listener in
	 * setListener.
	 */
	private EditText 		ShowTv2;
	/**
	 * Last number the server accepted with "添加成功". Copy and delete act on this value, not on
	 * ShowTv1.
	 */
	private TextView 		ShowTv3;
	private TextView 		ShowTv4;
	/**
	 * In-memory copy of the persisted "zhuanchujishu" value. Every change is written back with
	 * Up_str and shown in ShowTv4.
	 */
	private int		jishu;
	private Spinner 		spinner_wangdian;
	/**
	 * Parallel to wangdiannamelist: index i of each list describes the same entry, and index 0 is
	 * a blank entry in both.
	 */
	private List<String> 	wangdiannumberlist;
	private List<String> 	wangdiannamelist;
	
	private Button 		saomiao;
	private Button 		qingling;
	private Button 		shanchu;
	private Button 			queren;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanchu);
		
		// permitAll disables every StrictMode thread check on the main thread. The diaoyongphp
		// calls below are made directly from click, key and lifecycle code on that thread.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		CustomTitleBar titleBar = (CustomTitleBar)findViewById(R.id.titlebar_zcsm);
		titleBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must run before any handler fires, since every result path calls mSoundUtils.playSound.
		initSound();
		
		
		ShowTv4=(TextView)findViewById(R.id.zhuanchu_TextView_01_01);
		ShowTv3=(TextView)findViewById(R.id.zhuanchu_TextView_01_02);
		ShowTv3.setText("");
		ShowTv1=(EditText)findViewById(R.id.zhuanchu_Text_01_02);
		ShowTv1.setOnKeyListener(onKey);
		ShowTv2=(EditText)findViewById(R.id.zhuanchu_Text_01_01);
		
		spinner_wangdian=(Spinner)findViewById(R.id.zhuanchu_Spinner_wangdian);
		
		saomiao=(Button)findViewById(R.id.zhuanchu_click_button03);
		saomiao.setOnClickListener(new MyOnClickCListener());
		fuzhidanhao=(ImageView)findViewById(R.id.zhuanchu_click_button04);
		fuzhidanhao.setOnClickListener(new MyOnClickCListener());
		qingling=(Button)findViewById(R.id.zhuanchu_click_button02);
		qingling.setOnClickListener(new MyOnClickCListener());
		shanchu=(Button)findViewById(R.id.zhuanchu_click_button05);
		shanchu.setOnClickListener(new MyOnClickCListener());
		check=(CheckBox)findViewById(R.id.zhuanchu_CheckBox);
		check.setOnClickListener(new MyOnClickCListener());
		queren=(Button)findViewById(R.id.zhuanchu_click_button01);
		queren.setOnClickListener(new MyOnClickCListener());
		
		
		 toHttpPost = new ToHttpPost();
		 mesystemDAO = new MesystemDAO(getBaseContext());
		 photoDataDAO = new PhotoDataDAO(getBaseContext());
		 
		serverIP = mesystemDAO.Get_ServerIP();
		zhanghao=mesystemDAO.get_accountnumber();
		mima=mesystemDAO.get_password();
		bianhao=mesystemDAO.get_wangdiannumber();
		xingming=mesystemDAO.get_yewuyuanname();
		
		// If the stored value is missing or not an integer, Integer.valueOf throws. The catch then
		// resets the counter to 0 and writes "0" back, so the next start parses cleanly.
		try
        {
        	int s=Integer.valueOf(mesystemDAO.get_zhuanchujishu());
        	jishu=s;
        	ShowTv4.setText(String.valueOf(s));
        }
        catch(Exception err)
        {
        	jishu=0;
        	mesystemDAO.Up_str(new Mesystem("zhuanchujishu","0"));
        	ShowTv4.setText(String.valueOf(jishu));
        }
		
		
          Mesystem viall;
        String zhuangtai="";
	  	// Any failure reading the setting, such as find_str giving no record, stores "0" as the
	  	// default and leaves rejection off.
	  	try
	  	{
	  		viall = mesystemDAO.find_str("NoDaoJianNoScan");
	  		zhuangtai = viall.getZhi().toString();
	  		if(zhuangtai.equals("1"))
	    		{
	  			notscan=true;
	    		}
	  	}
	  	catch(Exception err)
	  	{
	  		mesystemDAO.Up_str(new Mesystem("NoDaoJianNoScan","0"));
	  		notscan=false;
	  	}
	  	
	  	// Runs last, after the credentials and serverIP above have been read, because the request
	  	// needs them.
	  	GetWangDianList();
	}
	
	
	/**
	 * Fills spinner_wangdian from a WangDianLieBiao request. Each entry of the "posts" array adds
	 * its 编号 to the number list and its 网点名称 to the name list, after a leading blank in both. For
	 * example, a reply with two posts gives a three-row spinner with the blank row first. A reply
	 * of "查询失败", an empty reply, or a parse error leaves only the blank row. The spinner therefore
	 * always has at least one item, which ZhuanChuSaoMiao relies on when it reads getSelectedItem.
	 */
	private void GetWangDianList()
	{
		String FanHui="";
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ZhangHao", zhanghao.toString());
			jsonObject.put("MiMa", mima.toString());
			jsonObject.put("WangDianBianHao", bianhao.toString());
			jsonObject.put("XingMing", xingming.toString());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		FanHui=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObject.toString(),"WangDianLieBiao","bs16",serverIP);
		try
		{
		
			if(!FanHui.equals("查询失败") && !FanHui.equals(""))
			{
				JSONObject json = new JSONObject(FanHui);
				JSONArray jArray = json.getJSONArray("posts");  
				
				wangdiannamelist = new ArrayList<String>();
				wangdiannumberlist = new ArrayList<String>();
				// The blank first entry is what gets submitted as XiaYiWangDian when the user
				// picks nothing.
				wangdiannamelist.add("");
				wangdiannumberlist.add("");
				
				for(int i=0;i<jArray.length();i++)
				{
					JSONObject e=jArray.getJSONObject(i);
					wangdiannumberlist.add(e.getString("编号").toString());
					wangdiannamelist.add(e.getString("网点名称").toString());
					
					
				} 
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, wangdiannamelist);
				adapter.setDropDownViewResource(android.R.layout.browser_link_context_header);
				adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
				spinner_wangdian.setAdapter(adapter);
				spinner_wangdian.setVisibility(View.VISIBLE); 
			}
			else
			{
				
				
				wangdiannamelist = new ArrayList<String>();
				wangdiannumberlist = new ArrayList<String>();
				wangdiannamelist.add("");
				wangdiannumberlist.add("");
				
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, wangdiannamelist);
				adapter.setDropDownViewResource(android.R.layout.browser_link_context_header);
				adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
				spinner_wangdian.setAdapter(adapter);
				spinner_wangdian.setVisibility(View.VISIBLE); 
			}
		}
		catch(Exception err)
		{
			
			
			wangdiannamelist = new ArrayList<String>();
			wangdiannumberlist = new ArrayList<String>();
			wangdiannamelist.add("");
			wangdiannumberlist.add("");
			
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, wangdiannamelist);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_wangdian.setAdapter(adapter);
			spinner_wangdian.setVisibility(View.VISIBLE); 
		}
		
	}
	
	
	/**
	 * Submits the number in ShowTv1 in three requests. First, ZhuanChuSaoMiao/bs17 checks whether
	 * the number already exists. Second, DaoJianSaoMiao/bs13 looks up 单号, 快递类型 and 上一网点. Third,
	 * ZhuanChuSaoMiao/bs12 sends the number with the weight, the selected next site and the
	 * operator. It returns 0 when it rejects the input locally after showing its own dialog, 1
	 * when the reply is "添加成功", and 2 for an empty or any other reply. Callers choose their sound
	 * and dialog from this code.
	 */
	private int ZhuanChuSaoMiao()
	{
		int fanhui=0;
		String FanHui="";
		// Accepts 3 to 25 characters. For example, "AB" (2) is rejected, "ABC" (3) is accepted,
		// and a 26-character string is rejected.
		if(ShowTv1.getText().length()>2 && ShowTv1.getText().length()<=25)
		{
			
			
			String DaoJianDanHao="";
			String LeiXing="";
			String shangyiwangdian="";
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("ZhangHao", zhanghao.toString());
				jsonObject.put("MiMa", mima.toString());
				jsonObject.put("WangDianBianHao", bianhao.toString());
				jsonObject.put("XingMing", xingming.toString());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			
			JSONObject jsonObjectdata1 = new JSONObject();
			try {
				jsonObjectdata1.put("WangDianBianHao", bianhao.toString());
				jsonObjectdata1.put("DanHao", ShowTv1.getText().toString());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			
			
			
			
			// True only when the reply is exactly "存在". It stops the counter from advancing for a
			// number the server already holds.
			Boolean IsCunZai=false;
			FanHui=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObjectdata1.toString(),"ZhuanChuSaoMiao","bs17",serverIP);
			if(FanHui.equals("存在"))
			{
				IsCunZai=true;
			}
			
			JSONObject jsonObjectdjdata = new JSONObject();
			try {
				jsonObjectdjdata.put("WangDianBianHao", "");
				jsonObjectdjdata.put("ZhangHao", "");
				jsonObjectdjdata.put("DanHao", ShowTv1.getText().toString());
				jsonObjectdjdata.put("DaoJianRiQi", "2021-01-01 00:00:00");
				jsonObjectdjdata.put("KuaiDiLeiXing", "");
				jsonObjectdjdata.put("ZhongLiang", "0");
				jsonObjectdjdata.put("ShiFouQianShou","否");
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			
			FanHui=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObjectdjdata.toString(),"DaoJianSaoMiao","bs13",serverIP);
			try
			{
			
				if(!FanHui.equals("查询失败") && !FanHui.equals(""))
				{
					
					JSONObject json = new JSONObject(FanHui);
					JSONArray jArray = json.getJSONArray("posts");  
					// When several posts come back, each pass overwrites the three values, so the
					// last entry wins. With no posts they stay empty.
					for(int i=0;i<jArray.length();i++)
					{
						JSONObject e=jArray.getJSONObject(i);
						DaoJianDanHao=e.getString("单号").toString();
						LeiXing=e.getString("快递类型").toString();
						shangyiwangdian=e.getString("上一网点").toString();
					} 
				}
			}
			catch(JSONException e2)
			{
				e2.printStackTrace();
			}
			
			// Rejects with message_101 and returns 0 without the third request. The caller then
			// keeps the number in ShowTv1.
			if(notscan && DaoJianDanHao.equals(""))
			{
				mSoundUtils.playSound(1);
				new AlertDialog.Builder(ZhuanChuActivity.this)
					.setTitle(R.string.message_101)
						.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){   
									}   
				  })
					.show(); 
				fanhui=0;
				return fanhui;
			}
			else
			{
				JSONObject jsonObjectdata = new JSONObject();
				try {
					jsonObjectdata.put("WangDianBianHao", bianhao.toString());
					jsonObjectdata.put("ZhangHao", "");
					jsonObjectdata.put("DanHao", ShowTv1.getText().toString());
					jsonObjectdata.put("ZhuanChuRiQi", "2021-01-01 00:00:00");
					jsonObjectdata.put("ShangYiWangDian", shangyiwangdian.toString());
					jsonObjectdata.put("KuaiDiLeiXing", LeiXing.toString());
					jsonObjectdata.put("ZhongLiang", ShowTv2.getText().toString());
					// Sends the selected display name, not the number from wangdiannumberlist.
					jsonObjectdata.put("XiaYiWangDian", spinner_wangdian.getSelectedItem().toString());
					jsonObjectdata.put("CaoZuoYuan", xingming.toString());
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				
				String FanHui1=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObjectdata.toString(),"ZhuanChuSaoMiao","bs12",serverIP);
				// An empty reply and any reply other than "添加成功" both give 2. The caller then
				// keeps the number in the field.
				if(FanHui1.isEmpty())
				{
					fanhui=2;
				}
				else
				{
					if(FanHui1.equals("添加成功"))
	    			{
	    				fanhui=1;
	    				// The counter advances only when the number differs from the previous
	    				// success and was not reported as existing. For example, with jishu at 7 a
	    				// new number makes it 8, stores "8" and shows it.
	    				if(!ShowTv3.getText().equals(ShowTv1.getText().toString()) && !IsCunZai)
	    				{
	    					jishu=jishu+1;
	    					mesystemDAO.Up_str(new Mesystem("zhuanchujishu",String.valueOf(jishu)));
	    					ShowTv4.setText(String.valueOf(jishu));
	    				}
	    				// Updated on every success, even a repeat, so copy and delete always
	    				// target the latest accepted number.
	    				ShowTv3.setText(ShowTv1.getText().toString());
	    			}
					else
		    		{
		    			fanhui=2;
		    		}
				}
				
			}
			
		}
		else
		{
			// Length check failed: plays the error sound, shows message_36 and returns 0.
			mSoundUtils.playSound(1);
			
			new AlertDialog.Builder(ZhuanChuActivity.this)
				.setTitle(R.string.message_36)
					.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){   
								}   
			  })
				.show(); 
			fanhui=0;
		}
		
		return fanhui;
	}

	 /**
	  * One shared handler for all six views. It dispatches on the clicked view's id, and each view
	  * gets its own instance from onCreate.
	  */
	 class MyOnClickCListener implements OnClickListener{
            public void onClick(View v){
            	
            	if(v.getId()==saomiao.getId())
            	{
            		Intent intent = new Intent();      
                	intent.setClass(ZhuanChuActivity.this, CaptureActivity.class);        
                	// Scans with the camera in CaptureActivity. The text returns in
                	// onActivityResult under CODE_PHOTO.
                	startActivityForResult(intent, CODE_PHOTO); 
            	}
            	else if(v.getId()==queren.getId())
            	{
            		int fanhui=ZhuanChuSaoMiao();
            		if(fanhui==1)
	    			{
            			mSoundUtils.playSound(0);
            			ShowTv1.setText("");
	    			}
	    			else if(fanhui==2)
	    			{
	    				mSoundUtils.playSound(1);
	    				new AlertDialog.Builder(ZhuanChuActivity.this)
						.setTitle(R.string.message_102)
						.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int which){   
		       						}   
		         		  })
		         		.show(); 
	    			}
            	}
            	else if(v.getId()==qingling.getId())
            	{
              		// The counter is reset only after the user confirms, and the reset is
              		// persisted as well as shown.
              		new AlertDialog.Builder(ZhuanChuActivity.this)
						.setTitle(R.string.message_38)
						.setIcon(R.drawable.tishi32)
						.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int which){
								jishu=0;
								mesystemDAO.Up_str(new Mesystem("zhuanchujishu",String.valueOf(jishu)));
								ShowTv4.setText(String.valueOf(jishu));
		       						}   
		         		  })
		         		.setNegativeButton(R.string.message_21,new DialogInterface.OnClickListener(){
		         				public void onClick(DialogInterface dialog, int which)
		         				{	
		         				}
		         		})
		         		.show();
	            	
            	}
            	else if(v.getId()==fuzhidanhao.getId())
            	{
            		// Does nothing when no number has yet been accepted in this session.
            		if(ShowTv3.getText().toString().length()>0)
                	{
            			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                		// 将文本内容放到系统剪贴板里。 
                		ClipData mClipData = ClipData.newPlainText("Label", ShowTv3.getText().toString());
                		cm.setPrimaryClip(mClipData);
             		    Toast.makeText(ZhuanChuActivity.this, "单号已复制",Toast.LENGTH_SHORT).show();
                	}
            	}
            	else if(v.getId()==shanchu.getId())
            	{
            		// Deletion targets ShowTv3, the last accepted number. It asks for confirmation
            		// first and shows that number in the title.
            		if(ShowTv3.getText().toString().length()>0)
                	{
            			new AlertDialog.Builder(ZhuanChuActivity.this)
						.setTitle(getString(R.string.message_39)+ShowTv3.getText().toString())
						.setIcon(R.drawable.tishi32)
						.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int which){  
								
								
			//////////////////////////////////////////////////// 删除单号	//////////////////////////
									
			        				String FanHui="";   
			        				JSONObject jsonObject = new JSONObject();
			    					try {
			    						jsonObject.put("ZhangHao", zhanghao.toString());
			    						jsonObject.put("MiMa", mima.toString());
			    						jsonObject.put("WangDianBianHao", bianhao.toString());
			    						jsonObject.put("XingMing", xingming.toString());
			    					} catch (JSONException e2) {
			    						e2.printStackTrace();
			    					}
			    					
			    					JSONObject jsonObjectdata = new JSONObject();
			    					try {
			    						jsonObjectdata.put("ZhangHao", "");
			    						jsonObjectdata.put("DanHao", ShowTv3.getText().toString());
			    						jsonObjectdata.put("PaiJianRiQi", "2021-01-01 00:00:00");
			    						jsonObjectdata.put("KuaiDiLeiXing", "");
			    						jsonObjectdata.put("ZhongLiang", "");
			    						jsonObjectdata.put("PaiJianYuan", "");
			    					} catch (JSONException e2) {
			    						e2.printStackTrace();
			    					}
			    					
			    					// Sends the delete as request type bs11. An empty reply or any
			    					// reply other than "删除成功" shows message_40.
			    					FanHui=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObjectdata.toString(),"ZhuanChuSaoMiao","bs11",serverIP);
			    					
			    					if(FanHui.isEmpty())
			    					{
			    						mSoundUtils.playSound(1);
			    						new AlertDialog.Builder(ZhuanChuActivity.this)
										.setTitle(R.string.message_40)
										.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
											public void onClick(DialogInterface dialog,int which){   
						       						}   
						         		  })
						         		.show(); 
			    					}
			    					else
			    					{
			    						if(FanHui.equals("删除成功"))
						        		{
			    							mSoundUtils.playSound(0);
						        			// Clearing ShowTv3 on success stops a second delete or
						        			// copy of the same number. The counter drops by one
						        			// and is persisted.
						        			ShowTv3.setText("");
						        			jishu=jishu-1;
											mesystemDAO.Up_str(new Mesystem("zhuanchujishu",String.valueOf(jishu)));
											ShowTv4.setText(String.valueOf(jishu));
											new AlertDialog.Builder(ZhuanChuActivity.this)
												.setTitle(R.string.message_41)
												.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
													public void onClick(DialogInterface dialog,int which){   
								       						}   
								         		  })
								         		.show(); 
						    			}
						        		else
						        		{
						        			mSoundUtils.playSound(1);
						        			new AlertDialog.Builder(ZhuanChuActivity.this)
											.setTitle(R.string.message_40)
											.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
												public void onClick(DialogInterface dialog,int which){   
							       						}   
							         		  })
							         		.show(); 
						        		}
			    					}
							         
								/////////////////////////////
		       						}   
		         		  })
		         		.setNegativeButton(R.string.message_21,new DialogInterface.OnClickListener(){
		         				public void onClick(DialogInterface dialog, int which)
		         				{	
		         				}
		         		})
		         		.show();
                	}
            	}
            	else if(v.getId()==check.getId())
            	{
            		// Ticking starts a scale connection through initData. Unticking disconnects
            		// the shared BluetoothScaleManager.
            		if(check.isChecked())
            		{
            			initData();
            		}
            		else
            		{
            			BluetoothScaleManager.getInstance().disConnect();
            		}
            	}
            }
    }

	
	///拍照

    public static final int CODE_PHOTO = 9;
    private Uri ImageUri;
    public static final int TAKE_PHOTO = 10;
    private ImageView picture;
    private Button takePhoto;
    /**
     * Number attached to the photo record. Photoing sets it before launching the camera.
     */
    String outputphotodanhao="";
    /**
     * Base64 JPEG of the last photo, produced by convertIconToString and stored with the PhotoData
     * record.
     */
    private String OutbitmapString="";
    
    ////////// 处理返回结果===========================
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case TAKE_PHOTO:
				if (resultCode==RESULT_OK){
					// The camera has written to the file behind ImageUri. The stream is closed by
					// try-with-resources even when decoding fails.
					try (InputStream photo = getContentResolver().openInputStream(ImageUri)) {
						Bitmap bitmap= BitmapFactory.decodeStream(photo);
						// Scales the longer side to 800 pixels and then re-encodes to roughly 500
						// KB or less before the image is shown and stored.
						Bitmap newbitmap=createScaledBitmap(bitmap,800,800,true);
					    newbitmap=compressBitmap(newbitmap, 500);
						picture.setImageBitmap(newbitmap);
						OutbitmapString=convertIconToString(newbitmap);
						
	    				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");     
	    				Date curDate =  new Date(System.currentTimeMillis());//获取当前时间     
	    				String str = formatter.format(curDate);    
	    				
						// Each photo is saved locally with the number from Photoing, a formatted
						// timestamp and the label "签收".
						photoDataDAO.add(new PhotoData(outputphotodanhao,str,"签收",OutbitmapString));
						Toast.makeText(ZhuanChuActivity.this,R.string.message_76,Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			break;
			case CODE_PHOTO:
				if(resultCode==RESULT_OK)
				{
					String scanResult = null;  
					 // CaptureActivity returns the scanned text in the "result" extra.
					 Bundle bundle = data.getExtras();    
					            if (bundle != null) {    
					                scanResult = bundle.getString("result");    
					            }   
					             ShowTv1.setText(scanResult.toString());	   
					             
				            	// A success reopens CaptureActivity at once, giving continuous
				            	// scanning. A failure asks the user: the positive button reopens
				            	// the scanner and the negative button stops the loop.
				            	int fanhui=ZhuanChuSaoMiao();
				        		if(fanhui==1)
				    			{
				        			mSoundUtils.playSound(0);
				        			
				        			Intent intent = new Intent();      
			    					intent.setClass(ZhuanChuActivity.this, CaptureActivity.class);        
			    					startActivityForResult(intent, CODE_PHOTO); 
				    			}
				    			else if(fanhui==2)
				    			{
				    				mSoundUtils.playSound(1);
				    				new AlertDialog.Builder(ZhuanChuActivity.this)
									.setTitle(R.string.message_103)
									.setIcon(R.drawable.tishi32)
									.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface dialog,int which){ 
											
											Intent intent = new Intent();      
					    					intent.setClass(ZhuanChuActivity.this, CaptureActivity.class);        
					    					startActivityForResult(intent, CODE_PHOTO); 
					    					
											
											
											
					       						}   
					         		  })
									.setNegativeButton(R.string.message_21,new DialogInterface.OnClickListener(){
					         				public void onClick(DialogInterface dialog, int which)
					         				{	
					         				}
					         		})
					         			.show(); 
				    			}
				}
			break;
	        default:
	            break; 
        }
    }
	
	
	 ////////////////////////////// 声音
	 private SoundUtils mSoundUtils;
	 private void initSound() {
		 // Takes the shared SoundUtils instance and initialises it with this activity. Index 0 is
		 // played for success and index 1 for errors throughout.
		 mSoundUtils = SoundUtils.getInstance();
		 mSoundUtils.init(this);//初始化
	 }
	 
	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
		// The scanner is enabled and its listener added on every resume; onPause takes them back.
		initScanner();
	}

	/**
	 * The scanner is disabled and the listener removed before the activity leaves the foreground.
	 * Any exception is ignored, so super.onPause always runs.
	 */
	protected void onPause() {
		try {
		  if (this.mScannerManager != null)
		  {
			  this.mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
			  this.mScannerManager.scannerEnable(false);
		  }
		} catch (Exception e) {
		}
		super.onPause();
	}
	
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Releases the scanner, drops the reference and disconnects the scale. Exceptions are
	 * swallowed so super.onDestroy is still reached.
	 */
	protected void onDestroy() {
		  try{
		  if (this.mScannerManager != null)
		  {
			  this.mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
			  this.mScannerManager.scannerEnable(false);
		  }
		  this.mScannerManager = null;
		  
		  //蓝牙秤
         BluetoothScaleManager.getInstance().disConnect();
   	   }catch (Exception e)
   	   {
     
   	   }
		  super.onDestroy();
	}

	/**
	 * Enables the scanner and applies mode 1 and transfer type 3 before adding the listener. Any
	 * exception leaves hardware scanning off without a message.
	 */
	private void initScanner() {
		try {
		  this.mScannerManager = ScannerManager.getInstance();
		  this.mScannerManager.scannerEnable(true);
		  this.mScannerManager.setScanMode(1);
		  this.mScannerManager.setDataTransferType(3);
		  this.mScannerManager.addScannerStatusListener(mIScannerStatusListener);
		} catch (Exception e) {

		}
	}
	
	 ///////////////////////////
	 //////////////// 蓝牙秤

	    private List<BluetoothDevice> 	mDeviceList;
	 /**
	  * Collects the devices returned by checkDevices, and only when Bluetooth is supported and
	  * switched on. With none, it shows message_45 and unticks the checkbox so its state matches
	  * the lack of a connection.
	  */
	 private void initData() {
        mDeviceList = new ArrayList<>();
        if (BluetoothScaleManager.getInstance().isSupportBluetooth() && BluetoothScaleManager.getInstance().isBluetoothOpen()) {
            List<BluetoothDevice> deviceList = BluetoothScaleManager.getInstance().checkDevices();//获取绑定的蓝牙
            if (deviceList.isEmpty()) {
            } else {
                mDeviceList.addAll(deviceList);
            }
        }
        if(mDeviceList.size()>0)
        {
        	setListener();
        }
        else
        {
        	 new AlertDialog.Builder(ZhuanChuActivity.this)
				.setTitle(R.string.message_45)
				.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){   
         					}   
          })
			.show();
        	
        	 
 			check.setChecked(false);
        }
    }
	 /**
	  * Looks among mDeviceList for the device whose address equals the stored "shebeiAddress". If
	  * none matches, it shows message_45 and unticks the box. After connect, the scale listener is
	  * registered whatever the connect status.
	  */
	 private void setListener() {
		  String shebeimac="";
	      BluetoothDevice device = null;
           boolean onfoo=false;
           Mesystem viall;
       		// If no "shebeiAddress" record exists, the exception escapes this method. Only the
       		// connect block below is guarded.
       		viall = mesystemDAO.find_str("shebeiAddress");
      		shebeimac=viall.getZhi().toString();
           for (int i = 0; i < mDeviceList.size(); i++) {
          	 if(mDeviceList.get(i).getAddress().toString().equals(shebeimac))
          	  {
          		  device = mDeviceList.get(i);
                    onfoo=true;
          		  break;
          	  } 
           }
           if(onfoo==false)
           {
           	new AlertDialog.Builder(ZhuanChuActivity.this)
				.setTitle(R.string.message_45)
				.setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){   
         					}   
          })
			.show();
           	
 			check.setChecked(false);
           	return;
           }
           
           try
           {
           int outstate = BluetoothScaleManager.getInstance().connect(device);
           // Both failures untick the box; a connection leaves it ticked.
           if (outstate == BluetoothScaleManager.STATUS_NO_BLUETOOTH) {
               Toast.makeText(this,"本设备不支持蓝牙",Toast.LENGTH_SHORT).show();
               check.setChecked(false);
           } else if (outstate == BluetoothScaleManager.STATUS_FAILED) {
               Toast.makeText(this,  "电子秤蓝牙连接失败",Toast.LENGTH_SHORT).show();
               check.setChecked(false);
           } else if (outstate == BluetoothScaleManager.STATUS_CONNECTED) {
               Toast.makeText(this,"电子秤蓝牙连接成功",Toast.LENGTH_SHORT).show();
           }
           
       	
                   // Every reading replaces ShowTv2, so the weight submitted is whatever the scale
                   // sent last.
                   BluetoothScaleManager.getInstance().setOnBluethScaleListener(new OnBluethScaleListener() {
                       //接收电子秤返回的数据
                       public void readScaleValue(final String original, final String data, final String unit){
                           /*
                           original 原始数据
                           data：重量
                           unit：重量单位
                           */
                       	
                       	runOnUiThread(new Runnable() {
		               		
        					@Override
        					public void run() {
        						try{
		                    	  String zhongliang="";
		                    		 
		                    		// Reverses the raw text and then takes its digits. For
		                    		// example, "kg 05.21" reverses to "12.50 gk", which checkNum
		                    		// turns into "12.50".
		                    		String strres=reverseString(original.toString());
		                    	zhongliang=checkNum(strres).toString();

		             			  ShowTv2.setText(zhongliang.toString());
        						}
        						catch(Exception err)
        						{
        							 // Any failure while extracting shows "0.00" instead of
        							 // leaving a stale weight.
        							 ShowTv2.setText("0.00");
        						}
          
        					}
        			   });
                       	
                           
                       }
                   });
           }
           catch(Exception err)
           {
           	 Toast.makeText(this, err.toString(),Toast.LENGTH_SHORT).show();
           }
           
    }
		      
	 
	 
	 /**
	  * Returns s in reverse character order. Any exception gives "".
	  */
	 private String reverseString(String s)
	 {
		 try
		 {
		     StringBuilder sb = new StringBuilder ();
		     sb.append(s);
		     return sb.reverse().toString();
		 }
		 catch(Exception err)
		 {
			 return "";
		 }
	 }
	 
	 
	 
	 /**
	  * Joins every run of digits, with an optional decimal part, and strips leading zeros. For
	  * example, "w:007.5g" gives "007.5" and then "7.5", and "00.25" gives ".25" and then "0.25".
	  * All zeros, or no digits at all, gives "0". Separate runs are concatenated, so "1.2 3" gives
	  * "1.23".
	  */
	 public String checkNum(String str) { 
		 try
		 {
			 
		     StringBuilder sbtempnum = new StringBuilder ();
		     String regEx="(\\d+(\\.\\d+)?)"; 
		     
		     Pattern p = Pattern.compile(regEx);  
					
		     Matcher m = p.matcher(str);  
		     while (m.find()){  
		     	sbtempnum.append(m.group());
			 }  
		     
		     // 去掉前导的0，以小数点开头时补一个0
		     int i=0;
		     while(i<sbtempnum.toString().length())
		     {
		    	 String temp=String.valueOf(sbtempnum.toString().charAt(i));
		    	 if(temp.equals("0"))
		    	 {
		    		 i++;
		    		 continue;
		    	 }
		    	 else if(temp.equals("."))
		    	 {
		    		 // A leading decimal point gets a "0" in front so the result reads as a
		    		 // number.
		    		 return "0"+sbtempnum.toString().substring(i).trim();
		    	 }
		    	 else
		    	 {
		    		 return sbtempnum.toString().substring(i).trim();
		    	 }
		     }
		     return "0";
	   	}
		   catch(Exception err)
		   {
			   return "0";
		   }
	 }
	
	/////////////////////// 拍照
	private void Photoing(String DanHao,String LeiXing)
    {
		// Stores the number for onActivityResult. It then recreates an empty "outputImage.jpg" in
		// the external cache so the camera writes a fresh file.
		outputphotodanhao=DanHao;
    	 File outputImage = new File(getExternalCacheDir(),"outputImage.jpg");
         try {
             if (outputImage.exists()) {
                 outputImage.delete();
             }
             outputImage.createNewFile();
         } catch (IOException e) {
             e.printStackTrace();
         }
         // From Android N onward a file URI cannot be handed to another app, so a FileProvider
         // content URI is used there.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
         	ImageUri = FileProvider.getUriForFile(this,
         			"com.example.camerralbumtest.fileproviderkp", outputImage);
         }
         else
         {
             ImageUri = Uri.fromFile(outputImage);
         }


         Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
         intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
         startActivityForResult(intent, TAKE_PHOTO);
    }
    

	 /**
	  * Scales uniformly so the longer side matches the target, keeping the aspect ratio. For
	  * example, 4000x3000 toward 800x800 uses factor 0.2 and gives 800x600, while 3000x4000 uses
	  * 0.25 and gives 600x800. An image already at the exact target size keeps the identity
	  * matrix.
	  */
	 public static Bitmap createScaledBitmap(
		        Bitmap src, int dstWidth, int dstHeight, boolean filter) {
		    Matrix m = new Matrix();

		    int width = src.getWidth();
		    int height = src.getHeight();
		    if (width != dstWidth || height != dstHeight) {
		        if(width >= height){
		            float sx = (float) dstWidth / width ;
		            float sy = sx;
		            m.setScale(sx, sy);
		        }else {
		            float sy = (float) dstHeight / height;
		            float sx = sy;
		            m.setScale(sx, sy);
		        }
		    }	
		    return Bitmap.createBitmap(src, 0, 0, width, height, m, filter);
		}
	 
	 /**
	  * Encodes as JPEG at quality 100, then re-encodes at 100, 95, 90 and so on down to 5 while
	  * the size in whole kilobytes exceeds maxkb. It returns the decoded result of the last
	  * encoding. The integer division means 512,999 bytes counts as 500 KB and passes a limit of
	  * 500.
	  */
	 public static Bitmap compressBitmap(Bitmap bitmap,int maxkb) {

		 ByteArrayOutputStream baos=new ByteArrayOutputStream();
		 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		 int i=100;
		 while(baos.toByteArray().length/1024>maxkb && i>0)
		 {
			  baos.reset();
		      bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);
		      i=i-5;
		 }
		 
		 return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);

	 }
	 
	 
	 /**
	  * Encodes as JPEG at quality 100 and returns the bytes in Base64 DEFAULT form, which inserts
	  * line breaks.
	  */
	 public static String convertIconToString(Bitmap bitmap)
		{
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();// outputstream
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		    byte[] appicon = baos.toByteArray();// 转为byte数组
		    return Base64.encodeToString(appicon, Base64.DEFAULT);

		}
				
		/**
		 * Reverses convertIconToString. It returns null when the Base64 is malformed or the bytes
		 * are not a decodable image.
		 */
		public static Bitmap convertStringToIcon(String st)
		{
			Bitmap bitmap = null;
			try
			{
				byte[] bitmapArray;
				bitmapArray = Base64.decode(st, Base64.DEFAULT);
				bitmap =
						BitmapFactory.decodeByteArray(bitmapArray, 0,
								bitmapArray.length);
				return bitmap;
			}
			catch (Exception e)
			{
				return null;
			}
		}

		
		/**
		 * Null or empty input is returned unchanged. Otherwise the string's bytes in the platform
		 * default charset are gzip-compressed and returned as Base64 text.
		 */
		public static String gzip(String str) throws IOException {
	        if (str == null || "".equals(str)) {
	            return str;
	        }
	        ByteArrayOutputStream out = null;
	        try {
	            out = new ByteArrayOutputStream();
	            GZIPOutputStream zout = new GZIPOutputStream(out);
	            zout.write(str.getBytes());
	            zout.close();
	            byte[] compressed = out.toByteArray();
	            return new String(Base64.encode(compressed, Base64.DEFAULT), "UTF-8");
	        } finally {
	            if (out != null) try {out.close();}catch(IOException e){ e.printStackTrace();}
	        }
	    }
	 
	 
		/**
		 * Created in onCreate and used only when a TAKE_PHOTO result is saved.
		 */
		PhotoDataDAO 		photoDataDAO;
}
