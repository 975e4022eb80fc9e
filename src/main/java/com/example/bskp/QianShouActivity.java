/*
 * Runs a parcel sign-off screen. A tracking number arrives by typing plus Enter, by a built-in
 * scanner callback or by a camera scan screen, and each path calls QianShouSaoMiao, which makes up
 * to three blocking HTTP calls through ToHttpPost and returns 0, 1 or 2. On success the caller
 * plays a sound, may start the camera so onActivityResult can shrink the photo and store it as
 * Base64 through PhotoDataDAO, and clears the field. Sign, delete and reset share one persisted
 * sign count and the last signed number in ShowTv3, and settings are read once in onCreate from
 * MesystemDAO. When its checkbox is on, a Bluetooth scale writes cleaned weight readings into
 * ShowTv2, which the next sign-off sends.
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

/**
 * Screen state lives in instance fields: QianShouSaoMiao reads the account fields, the two
 * switches and the text fields, and writes jishu, ShowTv3 and ShowTv4, so every sign path sees the
 * same counters.
 */
public class QianShouActivity extends AppCompatActivity {
    /**
     * ShowTv1 is cleared after each successful sign so the next scan starts empty, and each scale
     * reading overwrites ShowTv2.
     */
    private EditText ShowTv1,ShowTv2;//单号、重量
    private EditText QianShouRen;//签收人
    private CheckBox check;//蓝牙电子秤开关
    /**
     * ShowTv3 holds the last number signed successfully. Copy and delete act on it, and the
     * counter uses it to skip a repeat of the same number.
     */
    private TextView ShowTv3,ShowTv4;//提示上次签收的单号、签收计数
    private Button queren,qingling,shanchu,saomiao,moren;//签收确认/清零/删除/扫描单号/默认按钮
    private ImageView fuzhidanhao,picture;//复制单号、照片
    private List<BluetoothDevice> mDeviceList;//蓝牙设备号
    private SoundUtils mSoundUtils;//声音
    /**
     * Running count of successful signings, shown in ShowTv4 and stored under the key
     * qianshoujishu so it survives restarts. A sign raises it, a delete lowers it and the reset
     * button sets it to 0.
     */
    private int jishu;
    /**
     * Request codes for startActivityForResult, switched on in onActivityResult. CODE_PHOTO is the
     * code the scan screen is started with, and TAKE_PHOTO is the code for the camera.
     */
    public static final int CODE_PHOTO = 9;
    public static final int TAKE_PHOTO = 10;  // 拍照

    //数据库
    MesystemDAO mesystemDAO;
    PhotoDataDAO photoDataDAO;
    private boolean photoonfoo=false;  //是否要拍照
    private boolean notscan=false;  //未到件禁止签收
    //http请求
    ToHttpPost toHttpPost;
    //信息
    String zhanghao,mima,xingming,serverIP,bianhao;
    private Button takePhoto;

    //震动扫描
    private View.OnKeyListener onKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            //回车键66
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // An empty field is not sent, but the Enter key is still consumed below. Only the
                // key-down signs.
                if(event.getAction()==KeyEvent.ACTION_DOWN&&ShowTv1.getText().toString().length()>0){
                    // 回车键
                    int fanhui=QianShouSaoMiao();//是否签收成功
                    // Photoing reads the number before the field is cleared, and outputphotodanhao
                    // keeps it for when the camera returns.
                    if(fanhui==1){
                        mSoundUtils.playSound(0);
                        if(photoonfoo){
                            Photoing(ShowTv1.getText().toString(),"签收");
                        }
                        ShowTv1.setText("");
                    }else if (fanhui==2){
                        //签收失败
                        mSoundUtils.playSound(1);
                        // The dialog's button only closes it, so the failed number stays in the
                        // field to be corrected or signed again with Enter.
                        new AlertDialog.Builder(QianShouActivity.this).setTitle(R.string.message_75)
                                .setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }
                                }).show();
                    }
                }
                // Returning true for both down and up stops the EditText from handling Enter
                // itself.
                return true;
            }
            // Other keys reach the EditText as normal typing.
            return false;
        }
    };

    //震动扫描2
    Handler handler = new Handler();

    /**
     * This listener is registered in initScanner and removed in onPause and onDestroy, so results
     * arrive only while the screen is in front.
     */
    private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {
        @Override
        public void onScannerStatusChanage(int status) {
            System.out.println("onScannerStatusChanage-------" + status);
        }

        @Override
        public void onScannerResultChanage(final byte[] bytes) {
            // The scan result is handed to the UI thread before any view is touched or any dialog
            // is shown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String s = null;
                    try {
                        // Decoded as UTF-8. If decoding throws, s stays null and the scan is
                        // dropped.
                        s = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (s != null) {
                        // The scanned text replaces whatever was typed, so QianShouSaoMiao signs
                        // exactly the scanned number.
                        ShowTv1.setText(s.toString());
                        int fanhui=QianShouSaoMiao();//是否签收成功
                        if(fanhui==1){
                            mSoundUtils.playSound(0);
                            if(photoonfoo){
                                Photoing(ShowTv1.getText().toString(),"签收");
                            }
                            ShowTv1.setText("");
                        }else if (fanhui==2){
                            //签收失败
                            mSoundUtils.playSound(1);
                            // Unlike the Enter path, the positive button of this dialog clears the
                            // field and the negative one keeps it.
                            new AlertDialog.Builder(QianShouActivity.this).setTitle(R.string.message_77).setIcon(R.drawable.tishi32)
                                    .setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            ShowTv1.setText("");
                                        }
                                    }).setNegativeButton(getString(R.string.message_21), new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            }).show();
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qianshousaomiao);
        // Relaxing the thread policy lets ToHttpPost's calls, which return their reply directly
        // and are made from UI callbacks, pass the platform's main-thread checks. It has to be in
        // place before the first request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            //需要定义在网络请求上面
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The left title icon closes the screen, and onPause and onDestroy then release the
        // scanner and the scale.
        CustomTitleBar qssmtitleBar=(CustomTitleBar)findViewById(R.id.titlebar_qssm);
        qssmtitleBar.setLeftIconOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        // 初始化声音
        initSound();
        ShowTv4=(TextView) findViewById(R.id.qianshou_TextView_01_01);
        //签收成功后提示
        ShowTv3=(TextView) findViewById(R.id.qianshou_TextView_01_02);
        ShowTv3.setText("");
        ShowTv1=(EditText) findViewById(R.id.qianshou_Text_01_02);
        //保存震动扫描
        ShowTv1.setOnKeyListener(onKey);
        ShowTv2=(EditText) findViewById(R.id.qianshou_Text_01_01);
        //签收人
        QianShouRen = (EditText) findViewById(R.id.qianshou_Text_01_03);
        // The signer starts as the default resource text, and the moren button restores it.
        QianShouRen.setText(R.string.message_74);
        moren = (Button) findViewById(R.id.qianshou_click_button06);
        // Each view gets its own listener object, but every one dispatches on the view id in
        // MyOnClickCListener.
        moren.setOnClickListener(new MyOnClickCListener());
        //扫描单号
        saomiao= (Button)findViewById(R.id.qianshou_click_button03);
        saomiao.setOnClickListener(new MyOnClickCListener());
        //复制单号
        fuzhidanhao= (ImageView)findViewById(R.id.qianshou_click_button04);
        fuzhidanhao.setOnClickListener(new MyOnClickCListener());
        //清零
        qingling= (Button)findViewById(R.id.qianshou_click_button02);
        qingling.setOnClickListener(new MyOnClickCListener());
        //删除
        shanchu= (Button)findViewById(R.id.qianshou_click_button05);
        shanchu.setOnClickListener(new MyOnClickCListener());
        //蓝牙电子秤
        check= (CheckBox)findViewById(R.id.qianshou_CheckBox);
        check.setOnClickListener(new MyOnClickCListener());
        //签收
        queren= (Button)findViewById(R.id.qianshou_click_button01);
        queren.setOnClickListener(new MyOnClickCListener());

        //照片
        picture = (ImageView)findViewById(R.id.qianshou_click_img);
        picture.setOnClickListener(new MyOnClickCListener());

        //http请求
        toHttpPost=new ToHttpPost();
        //获取服务器地址、账号信息、签收计数等
        mesystemDAO = new MesystemDAO(getBaseContext());
        photoDataDAO = new PhotoDataDAO(getBaseContext());
        // Account, password, branch number and name are read once here and sent with every
        // request, so a change in settings shows only after the screen is reopened.
        serverIP=mesystemDAO.Get_ServerIP();
        zhanghao=mesystemDAO.get_accountnumber();
        mima=mesystemDAO.get_password();
        bianhao=mesystemDAO.get_wangdiannumber();
        xingming=mesystemDAO.get_yewuyuanname();
        try{
            // A missing or non-numeric stored count throws here. The catch then restarts the count
            // at 0 and stores "0", so the next read succeeds.
            int i=Integer.valueOf(mesystemDAO.get_qianshoujishu());
            jishu=i;
            ShowTv4.setText(String.valueOf(i));
        }catch (Exception e){
            jishu=0;
            mesystemDAO.Up_str(new Mesystem("qianshoujishu","0"));
            ShowTv4.setText(String.valueOf(jishu));
        }
        //判断是否拍照
        try {
            // Only the stored value "1" turns photos on. A missing entry throws, and the catch
            // writes "0" so the setting exists from then on.
            if(mesystemDAO.find_str("QianShouPhoto").getZhi().toString().equals("1")){
                photoonfoo=true;
            }
        }catch (Exception e){
            mesystemDAO.Up_str(new Mesystem("QianShouPhoto","0"));
            photoonfoo=false;
        }
        //判断未到件是否可以签收
        try {
            // Same pattern here: "1" refuses to sign numbers that have no arrival record, and a
            // missing entry is created as "0".
            if(mesystemDAO.find_str("NoDaoJianNoScan").getZhi().toString().equals("1")){
                notscan=true;
            }
        }catch (Exception e){
            mesystemDAO.Up_str(new Mesystem("NoDaoJianNoScan","0"));
            notscan=false;
        }
    }

    //签收扫描
    private int QianShouSaoMiao(){
        // Signs the number in ShowTv1 and returns 0, 1 or 2. 0 means refused here with a dialog
        // already shown, so callers show nothing more. 1 means the server answered "添加成功". 2 means
        // an empty or other reply, and callers show the failure dialog.
        // Only numbers of 3 to 25 characters are sent. Anything else is refused with a dialog and
        // no request is made.
        if(ShowTv1.getText().length()<=2||ShowTv1.getText().length()>25){
            //单号错误
            mSoundUtils.playSound(1);
            new AlertDialog.Builder(this).setTitle(R.string.message_36)
                    .setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    }).show();
            return 0;
        }else{
            // These stay empty unless the arrival query below returns at least one record. With
            // several records, the last one wins.
            String DaoJianDanHao="";  //到件单号
            String LeiXing="";  //快递类型
            String shangyiwangdian="";  //上一网点
            //账号信息,转JSON
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ZhangHao",zhanghao.toString());
                jsonObject.put("MiMa",mima.toString());
                jsonObject.put("WangDianBianHao",bianhao.toString());
                jsonObject.put("XingMing", xingming.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            /*判断之前签收过*/
            JSONObject jsonObjectdata1 = new JSONObject();
            try {
                jsonObjectdata1.put("WangDianBianHao",bianhao.toString());
                jsonObjectdata1.put("DanHao",ShowTv1.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // IsCunZai is set only when the pre-check reply is exactly "存在". It affects only
            // counting, not whether signing goes ahead.
            Boolean IsCunZai=false;
            //发送http请求
            String fanhui1=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObjectdata1.toString(),"QianShouSaoMiao","bs17",serverIP);
            if(fanhui1.equals("存在")){
                IsCunZai=true;
            }

            /*查询到件记录*/
            JSONObject jsonObjectdjdata = new JSONObject();
            try {
                jsonObjectdjdata.put("WangDianBianHao","");
                jsonObjectdjdata.put("ZhangHao","");
                jsonObjectdjdata.put("DanHao",ShowTv1.getText().toString());
                jsonObjectdjdata.put("DaoJianRiQi","2021-01-01 00:00:00");
                jsonObjectdjdata.put("KuaiDiLeiXing","");
                jsonObjectdjdata.put("ZhongLiang","0");
                jsonObjectdjdata.put("ShiFouQianShou","否");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //发送http请求
            String fanhui2=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObjectdjdata.toString(),"DaoJianSaoMiao","bs13",serverIP);
            //解析返回JSON
            try {
                //失败不解析
                if(fanhui2.equals("查询失败")||fanhui2.equals("")){

                }else{
                    //解析返回JSON
                    JSONObject json = new JSONObject(fanhui2);
                    JSONArray jArray = json.getJSONArray("posts");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject e = jArray.getJSONObject(i);
                        // Keys are read by the Chinese column names in the reply. A record that
                        // lacks one of them throws, which ends the loop with the values read so
                        // far.
                        DaoJianDanHao=e.getString("单号").toString();
                        LeiXing=e.getString("快递类型").toString();
                        shangyiwangdian=e.getString("上一网点").toString();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Refusal needs both the switch on and no arrival number. With the switch off, an
            // unknown number is still signed, and the request carries empty type and
            // previous-branch fields.
            if(notscan&&DaoJianDanHao.equals("")){
                mSoundUtils.playSound(1);
                AlertDialog.Builder bb = new AlertDialog.Builder(this).setTitle(R.string.message_73);
                bb.setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        //继续
                    }
                });
                bb.show();
                return 0;
            }else{
                //签收数据,转JSON
                JSONObject jsonObjectdata = new JSONObject();
                try {
                    jsonObjectdata.put("WangDianBianHao",bianhao.toString());
                    jsonObjectdata.put("ZhangHao","");
                    jsonObjectdata.put("DanHao",ShowTv1.getText().toString());
                    jsonObjectdata.put("QianShouRiQi","2021-01-01 00:00:00");
                    jsonObjectdata.put("ShangYiWangDian",shangyiwangdian.toString());
                    jsonObjectdata.put("KuaiDiLeiXing",LeiXing.toString());
                    jsonObjectdata.put("ZhongLiang",ShowTv2.getText().toString());
                    jsonObjectdata.put("QianShouRen", QianShouRen.getText().toString());
                    jsonObjectdata.put("CaoZuoYuan", xingming.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //发送http请求
                String fanhui=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObjectdata.toString(),"QianShouSaoMiao","bs12",serverIP);
                // Only the exact reply "添加成功" counts as success. An empty reply and any other text
                // both give 2.
                if(fanhui.isEmpty()){
                    //签收失败
                    return 2;
                }else if(fanhui.equals("添加成功")){
                    //签收计次,同一单号或之前签收过的单号不计次
                    if(ShowTv3.getText().equals(ShowTv1.getText().toString())){

                    }else if(IsCunZai){

                    }else{
                        jishu=jishu+1;
                        mesystemDAO.Up_str(new Mesystem("qianshoujishu",String.valueOf(jishu)));
                        ShowTv4.setText(String.valueOf(jishu));
                    }
                    // Recorded after the count check so that the comparison above sees the
                    // previous number.
                    ShowTv3.setText(ShowTv1.getText().toString());
                    //签收成功
                    return 1;
                }else{
                    //签收失败
                    return 2;
                }
            }
        }
    }
    //扫描结果及签收拍照
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both cases act only on RESULT_OK, so a cancelled scan or photo does nothing. Request
        // code 1 from the photo viewer falls to default.
        switch (requestCode) {
            case CODE_PHOTO:
                if (resultCode == RESULT_OK) {//扫描界面返回时回执值
                    //扫描签收方法
                    String scanResult = data.getExtras().getString("result");
                    // The scan screen returns the number under the extra key "result".
                    ShowTv1.setText(scanResult.toString());
                    int fanhui=QianShouSaoMiao();//是否签收成功
                    if(fanhui==1){
                        mSoundUtils.playSound(0);
                        // With photos on, the camera opens instead of the next scan and ShowTv1
                        // keeps the number. Without photos, the scan screen reopens at once for
                        // continuous scanning.
                        if(photoonfoo){
                            Photoing(ShowTv1.getText().toString(),"签收");
                        }else{
                            //继续扫描
                            Intent intent = new Intent();
                            intent.setClass(QianShouActivity.this, CaptureActivity.class);
                            startActivityForResult(intent, CODE_PHOTO);//跳转到扫描界面
                        }
                    }else if (fanhui==2){
                        //签收失败
                        mSoundUtils.playSound(1);
                        // Positive reopens the scan screen to go on. Negative stays on this screen
                        // with the failed number left in ShowTv1.
                        new AlertDialog.Builder(QianShouActivity.this).setTitle(R.string.message_77).setIcon(R.drawable.tishi32)
                                .setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        //继续扫描
                                        Intent intent = new Intent();
                                        intent.setClass(QianShouActivity.this, CaptureActivity.class);
                                        startActivityForResult(intent, CODE_PHOTO);//跳转到扫描界面
                                    }
                                }).setNegativeButton(getString(R.string.message_21), new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        }).show();
                    }
                }
                break;
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Photoing set ImageUri and outputphotodanhao before the camera started.
                    // Try-with-resources closes the stream.
                    try (InputStream photo = getContentResolver().openInputStream(ImageUri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(photo);

                        //缩放图片
                        Bitmap newbitmap=createScaledBitmap(bitmap,800,800,true);
                        //进一步压缩
                        newbitmap=compressBitmap(newbitmap,500);
                        picture.setImageBitmap(newbitmap);

                        //图片转换为Base64字符串
                        OutbitmapString=convertIconToString(newbitmap);
                        // Local time, stored as text with the photo.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        String str = formatter.format(curDate);
                        //保存图片
                        photoDataDAO.add(new PhotoData(outputphotodanhao,str,"签收",OutbitmapString));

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
     * SoundUtils is a shared instance. On this screen sound 0 is played for success, and sound 1
     * for failure or refusal.
     */
    private void initSound() {
        //声音初始化
        mSoundUtils = SoundUtils.getInstance();
        mSoundUtils.init(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // initScanner runs on every resume because onPause removes the listener and disables the
        // scanner.
        super.onResume();
        //震动扫描
        initScanner();
    }

    @Override
    protected void onPause() {
        // A screen out of front takes no scans; onResume registers it again.
        try {
            if (mScannerManager != null) {
                mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
                mScannerManager.scannerEnable(false);
            }
        }catch (Exception e){
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the scanner is disabled, and then the field is set to
        // null. The scale is disconnected whether or not it was ever connected, and any exception
        // is ignored so super.onDestroy still runs.
        try {
            if (mScannerManager != null) {
                mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
                //震动扫描关闭
                mScannerManager.scannerEnable(false);
            }
            mScannerManager = null;
            //蓝牙电子秤关闭
            BluetoothScaleManager.getInstance().disConnect();
        }catch (Exception e){

        }
        super.onDestroy();
    }

    //震动扫描
    private ScannerManager mScannerManager;
    /**
     * Takes the shared scanner, turns it on, sets modes 1 and 3 and registers the result listener.
     * Any exception is swallowed, which leaves Enter and the camera scan as the ways to enter a
     * number.
     */
    private void initScanner() {
        try {
            mScannerManager = ScannerManager.getInstance();
            //打开扫描头
            mScannerManager.scannerEnable(true);
            //设置扫描触发模式
            mScannerManager.setScanMode(1);
            //设置条码输出方式
            mScannerManager.setDataTransferType(3);
            //注册扫码监听
            mScannerManager.addScannerStatusListener(mIScannerStatusListener);
        }catch (Exception e){

        }
    }

    //接收电子秤
    private void initData() {
        //获取蓝牙电子秤设备
        mDeviceList = new ArrayList<>();
        // Devices are listed only when Bluetooth is supported and switched on. Otherwise the list
        // stays empty and the dialog below is shown.
        if (BluetoothScaleManager.getInstance().isSupportBluetooth() && BluetoothScaleManager.getInstance().isBluetoothOpen()) {
            List<BluetoothDevice> deviceList = BluetoothScaleManager.getInstance().checkDevices();
            if (!deviceList.isEmpty()) {
                mDeviceList.addAll(deviceList);
            }
        }
        if (mDeviceList.size() > 0) {
            //连接已保存地址的电子秤
            setListener();
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.message_45)
                    .setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }).show();
            // The checkbox is unchecked so its state matches the scale being off.
            check.setChecked(false);
        }
    }

    //连接已保存地址的电子秤
    private void setListener() {
        BluetoothDevice device = null;
        boolean onfoo=false;
        // The address saved under shebeiAddress picks the device, and only an exact match is used.
        String shebeiAddress= mesystemDAO.find_str("shebeiAddress").getZhi().toString();
        for(int i=0;i<mDeviceList.size();i++){
            if(mDeviceList.get(i).getAddress().toString().equals(shebeiAddress)){
                device=mDeviceList.get(i);
                onfoo=true;
                break;
            }
        }
        if(!onfoo){
            new AlertDialog.Builder(this).setTitle(R.string.message_45)
                    .setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }).show();
            // Same outcome as finding no devices: message_45 is shown and the checkbox is
            // unchecked.
            check.setChecked(false);
            return;
        }
        try {
            // Both failures clear the checkbox.
            int state = BluetoothScaleManager.getInstance().connect(device);
            if (state == BluetoothScaleManager.STATUS_NO_BLUETOOTH) {
                Toast.makeText(this, "本设备不支持蓝牙", Toast.LENGTH_SHORT).show();
                check.setChecked(false);
            } else if (state == BluetoothScaleManager.STATUS_FAILED) {
                Toast.makeText(this, "电子秤蓝牙连接失败", Toast.LENGTH_SHORT).show();
                check.setChecked(false);
            } else if (state == BluetoothScaleManager.STATUS_CONNECTED) {
                Toast.makeText(this, "电子秤蓝牙连接成功", Toast.LENGTH_SHORT).show();
            }
            // The reading listener is set after the connect attempt, whatever state it returned.
            BluetoothScaleManager.getInstance().setOnBluethScaleListener(new OnBluethScaleListener() {
                @Override
                public void readScaleValue(final String original, final String value, final String unit) {
                    // Readings are applied on the UI thread because they change ShowTv2.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The raw reading is reversed and then cleaned up. For example,
                                // "=05.2100" reversed is "0012.50=", which checkNum shows as "12.50".
                                String str=reverseString(original.toString());
                                ShowTv2.setText(checkNum(str).toString());
                            }catch (Exception e){
                                // Any failure while reading shows 0.00, so the previous weight is
                                // not left in place.
                                ShowTv2.setText("0.00");
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    //字符串反排序
    private String reverseString(String original) {
        // Reverses char by char. An exception returns an empty string, which checkNum turns into
        // "0".
        try{
            StringBuilder builder = new StringBuilder();
            builder.append(original);
            return builder.reverse().toString();
        }catch (Exception e){
            return "";
        }
    }

    //数字去除0
    public String checkNum(String str) {
        try{
            StringBuilder builder = new StringBuilder();
            // Collects every number-like run in order and joins the runs. For example "a12.5b3"
            // gives "12.53", and signs or units are dropped.
            String regEx = "(\\d+(\\.\\d+)?)";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            while (m.find()) {
                builder.append(m.group());
            }
            // Leading zeros are skipped, and the first other character decides the result. A dot
            // gets a 0 put in front, so "00.75" gives "0.75". A digit returns the rest, so
            // "0012.50" gives "12.50". All zeros, or no number found, give "0".
            for (int i = 0; i < builder.toString().length(); i++) {
                String temp = String.valueOf(builder.toString().charAt(i));
                if (temp.equals("0")) {
                } else if (temp.equals(".")) {
                    return "0" + builder.toString().substring(i).trim();
                } else {
                    return builder.toString().substring(i).trim();
                }
            }
            return "0";
        }catch (Exception e){
            return "0";
        }

    }

    //签收成功后拍照
    private Uri ImageUri;
    /**
     * Number of the last photo taken. onActivityResult stores the image under it, and the picture
     * click passes it to ShowImgActivity.
     */
    String outputphotodanhao = "";
    /**
     * Base64 of the last photo, kept after it is saved.
     */
    private String OutbitmapString = "";
    /**
     * Starts the system camera writing into one reused cache file, and the result comes back to
     * onActivityResult as TAKE_PHOTO.
     */
    private void Photoing(String DanHao,String LeiXing){
        outputphotodanhao=DanHao;
        File outputImage = new File(getExternalCacheDir(),"outputImage.jpg");
        try {
            // The old file is removed and recreated so each capture writes a fresh image. A
            // failure here is only logged, and the camera is still started.
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //AndroidManifest.xml中配置的android:authorities
            ImageUri = FileProvider.getUriForFile(this, "com.example.camerralbumtest.fileproviderkp",outputImage);

        } else {
            ImageUri = Uri.fromFile(outputImage);
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }
    //缩放图片
    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter){
        Matrix m = new Matrix();
        int width=src.getWidth();
        int height=src.getHeight();

        // Scales by one factor taken from the longer side, which keeps the aspect ratio. For
        // example, 4000x3000 with target 800 gives 0.2 and 800x600, and 600x1200 gives 400x800.
        // Smaller images are enlarged the same way, so 400x300 becomes 800x600. An exact size
        // match keeps the identity matrix.
        if (width!= dstWidth|| height != dstHeight) {
            //获取当前图片的高宽
            if(width>=height){
                //若宽度大于高度
                float sx = (float) dstWidth /width;
                float sy = (float) dstWidth /width;
                //根据想要压缩到的宽度确定横向缩放系数和纵向缩放系数
                m.setScale(sx, sy);
            }else {//若高度大于宽度
                float sx = (float) dstHeight /height;
                float sy = (float) dstHeight /height;
                m.setScale(sx, sy);
            }
        }
        //利用矩阵进行缩放
        return Bitmap.createBitmap(src, 0, 0, width,height, m, filter);
    }

    /**
     * Quality steps down by 5 from 100 while the JPEG is over maxkb. Sizes are whole KB by integer
     * division, so for 500 the loop runs from 501 KB up. It stops at the latest after quality 5,
     * returning whatever size that gave.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxkb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //每次减少的比例
        int options = 100;
        while (baos.toByteArray().length / 1024 > maxkb&&options>0) {
            // 清空baos
            baos.reset();
            // 这里压缩options%，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            //压缩比例
            options -= 5;
        }
        // Decoding back gives a Bitmap with the JPEG loss applied but not its byte size, so
        // callers that encode again get their own size.
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(bais, null, null);
    }

    /**
     * bitmap转字符串
     *
     * @param bitmap
     * @return
     */
    public static String convertIconToString(Bitmap bitmap) {
        // Encodes at full JPEG quality, and Base64.DEFAULT breaks the text into lines.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();// outputstream
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] appicon = baos.toByteArray();// 转为byte数组
        return Base64.encodeToString(appicon, Base64.DEFAULT);
    }

    /**
     * 字符串转bitmap image
     *
     * @param str
     * @return
     */
    //解码图片
    public static Bitmap convertStringToIcon(String str) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Invalid Base64 throws and makes this return null, and bytes that are not an image
            // make decodeByteArray return null too.
            bitmapArray = Base64.decode(str, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray,0, bitmapArray.length);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * gzip 压缩后转换为 base64字符串
     **/
    public static String gzip(String str) throws IOException {

        // Null and empty input come back unchanged, without gzip or Base64.
        if (str == null || "".equals(str)) {
            return str;
        }
        ByteArrayOutputStream out = null;
        // The input becomes bytes in the platform default charset before compression. The result
        // is the Base64 of the gzip bytes, read as UTF-8 text.
        try {
            //字节数组输出流
            out = new ByteArrayOutputStream();
            //gzip压缩流，装饰字节数组输出流
            GZIPOutputStream zout = new GZIPOutputStream(out);
            //写入需要压缩的内容
            zout.write(str.getBytes());
            //压缩内容后，必须关闭流，否则byteArray缺少字节压缩后的字节
            zout.close();
            //获取结果字节数组
            byte[] compressed = out.toByteArray();
            //返回压缩后的base64字符串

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

    //控件监听1
    class MyOnClickCListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches by view id, and ids with no branch do nothing. For the checkbox, the
            // state is already toggled when onClick runs, so isChecked gives the new state.
            if(v.getId()==R.id.qianshou_click_button03){
                //扫描单号
                Intent intent = new Intent();
                intent.setClass(QianShouActivity.this, CaptureActivity.class);
                startActivityForResult(intent, CODE_PHOTO);//跳转到扫描界面
            }else if(v.getId()==R.id.qianshou_click_button01){
                //签收
                int fanhui=QianShouSaoMiao();//是否签收成功
                if(fanhui==1){
                    mSoundUtils.playSound(0);
                    if(photoonfoo){
                        Photoing(ShowTv1.getText().toString(),"签收");
                    }
                    ShowTv1.setText("");
                }else if (fanhui==2){
                    //签收失败
                    mSoundUtils.playSound(1);
                    new AlertDialog.Builder(QianShouActivity.this).setTitle(R.string.message_75)
                            .setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            }).show();
                }
            }else if (v.getId()==R.id.qianshou_click_button02){
                //重置数量
                new AlertDialog.Builder(QianShouActivity.this).setTitle(R.string.message_38).setIcon(R.drawable.tishi32)
                        .setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The count is reset only after confirming, and the stored count
                                // is written along with the label.
                                jishu=0;
                                mesystemDAO.Up_str(new Mesystem("qianshoujishu",String.valueOf(jishu)));
                                ShowTv4.setText(String.valueOf(jishu));
                            }
                        }).setNegativeButton(getString(R.string.message_21), new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        }).show();
            }else if(v.getId()==R.id.qianshou_click_button04){
                //复制单号
                if(ShowTv3.getText().toString().length()>0){
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", ShowTv3.getText().toString());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(QianShouActivity.this, "单号已复制",Toast.LENGTH_SHORT ).show();}
            }else if(v.getId()==R.id.qianshou_click_button05){
                //删除单号
                if(ShowTv3.getText().toString().length()>0){
                    // Delete acts on ShowTv3, the last signed number, not on the input field, and
                    // nothing happens while ShowTv3 is empty.
                    new AlertDialog.Builder(QianShouActivity.this).setTitle(getString(R.string.message_39)+ShowTv3.getText().toString())
                            .setIcon(R.drawable.tishi32).setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            //账号信息,转JSON
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("ZhangHao",zhanghao.toString());
                                jsonObject.put("MiMa",mima.toString());
                                jsonObject.put("WangDianBianHao",bianhao.toString());
                                jsonObject.put("XingMing", xingming.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //要删除的单号
                            JSONObject jsonObjectdata = new JSONObject();
                            try {
                                jsonObjectdata.put("ZhangHao","");
                                jsonObjectdata.put("DanHao",ShowTv3.getText().toString());
                                jsonObjectdata.put("QianShouRiQi","2021-01-01 00:00:00");
                                jsonObjectdata.put("KuaiDiLeiXing","");
                                jsonObjectdata.put("ZhongLiang","");
                                jsonObjectdata.put("QianShouRen", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //发送http请求
                            String fanhui=toHttpPost.diaoyongphp(jsonObject.toString(),"0",jsonObjectdata.toString(),"QianShouSaoMiao","bs11",serverIP);
                            // Only the exact reply 删除成功 counts as a delete. Empty and other
                            // replies show the same failure dialog.
                            if(fanhui.isEmpty()){
                                mSoundUtils.playSound(1);
                                new AlertDialog.Builder(QianShouActivity.this).setTitle(R.string.message_40)
                                        .setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {

                                            }
                                        }).show();
                            }else if(fanhui.equals("删除成功")){
                                mSoundUtils.playSound(0);
                                // Clearing ShowTv3 means the same number cannot be deleted twice
                                // from here, and the count goes down by one.
                                ShowTv3.setText("");
                                jishu=jishu-1;
                                mesystemDAO.Up_str(new Mesystem("qianshoujishu",String.valueOf(jishu)));
                                ShowTv4.setText(String.valueOf(jishu));
                                new AlertDialog.Builder(QianShouActivity.this).setTitle(R.string.message_41)
                                        .setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {

                                            }
                                        }).show();
                            }else{
                                mSoundUtils.playSound(1);
                                new AlertDialog.Builder(QianShouActivity.this).setTitle(R.string.message_40)
                                        .setPositiveButton(getString(R.string.message_20), new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {

                                            }
                                        }).show();
                            }
                        }
                    }).setNegativeButton(getString(R.string.message_21), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    }).show();
                }
            }else if(v.getId()==R.id.qianshou_CheckBox){
                //蓝牙电子秤开关
                if (check.isChecked()) {
                    //开启蓝牙电子秤
                    initData();
                } else {
                    //关闭蓝牙电子秤
                    BluetoothScaleManager.getInstance().disConnect();
                }
            }else if(v.getId()==R.id.qianshou_click_img){
                //查看照片
                Intent intent = new Intent();
                // The viewer gets the last photo's number and type 签收. Request code 1 has no case
                // in onActivityResult.
                intent.setClass(QianShouActivity.this, ShowImgActivity.class);
                intent.putExtra("MESSAGE","GOTODATA");
                intent.putExtra("DANHAO",outputphotodanhao.toString());
                intent.putExtra("LEIXING","签收");
                startActivityForResult(intent,1);//跳转到照片界面
            }else if(v.getId()==R.id.qianshou_click_button06){
                // Restores the default signer text that onCreate set.
                QianShouRen.setText(R.string.message_74);
            }
        }
    }

}
