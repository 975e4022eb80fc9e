/*
 * Runs a parcel arrival-scan screen: a tracking number typed with Enter, tapped in with the
 * confirm button, returned by the camera scanner or pushed by the device's built-in scan head
 * always goes through DaoJianSaoMiao. That method posts the number, with the courier type,
 * previous outlet, bin and weight, to the server. It updates the last-accepted number and a
 * persisted arrival counter. The three spinners are filled from the server during onCreate, and
 * DaoJianSaoMiao reads their selections, so they must be loaded before any scan. When photos are
 * enabled, an accepted number opens the camera, and onActivityResult stores the shrunken JPEG as
 * Base64 against that number. An optional Bluetooth scale writes its readings into the weight box.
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

/**
 * Screen state is split between views and fields: ShowTv1 holds the number being entered, ShowTv3
 * the last number the server accepted, and ShowTv4 mirrors jishu; the account fields are read once
 * in onCreate and sent with every request.
 */
public class DaoJianActivity extends AppCompatActivity {
    private Button saomiao;//扫码按钮
    private ImageView fuzhidanhao;//复制单号按钮
    private Button qingling;//清零按钮
    private Button shanchu;//删除按钮
    private Button queren;//确认按钮
    private Button takePhoto;//拍照按钮
    private ImageView picture;//拍照后显示的相片按钮

    /**
     * Set in onCreate only when the stored DaoJianPhoto value is "1"; when true, each accepted
     * number is followed by a camera capture.
     */
    private boolean photoonfoo = false;//是否启用拍照
    private EditText ShowTv1;//显示单号文本框
    private TextView ShowTv3, ShowTv4;//显示最后一次单号文本框, 显示当前到件员今日已到件数文本框
    private EditText ShowTv2;//显示重量文本框
    private EditText ShowETxuhao;//显示仓位序号文本框
    /**
     * Arrival counter, kept in step with the "daojianjishu" entry of mesystemDAO and with ShowTv4
     * every time it changes.
     */
    private int jishu;//已到件数
    private CheckBox check;//蓝牙开关控件

    String zhanghao, mima, bianhao, xingming, serverIP;

    private Spinner spinner_kuaidileixing, spinner_wangdian, spinner_cangwei;//快递类型，网点选择下拉框, 仓位选择下拉框
    /**
     * Rebuilt by initData each time the Bluetooth box is checked, and searched by setListener for
     * the stored scale address.
     */
    private List<BluetoothDevice> mDeviceList;                                                 //用来接收连接列表数据的变量

    /**
     * Each name list is parallel to its number list, and both start with an empty placeholder at
     * index 0, so a spinner position indexes the number list directly.
     */
    private List<String> kuaidileixing, kuaidibianhao, wangdiannamelist, wangdiannumberlist, cangweinamelist, cangweinumberlist;                                                            //下拉列表框中的数据

    ToHttpPost toHttpPost;//调用远程函数的类
    MesystemDAO mesystemDAO;//数据库连接
    PhotoDataDAO photoDataDAO;//图片数据库连接

    /**
     * Request codes let onActivityResult tell a camera capture (10) from a scanner result (9);
     * ShowImgActivity is started with 1, which falls into the default branch.
     */
    public static final int TAKE_PHOTO = 10;//启动系统拍照的请求码
    public static final int CODE_PHOTO = 9;//启动扫码界面的请求码
    /**
     * Set by Photoing just before the camera starts, and read back in the TAKE_PHOTO branch, so a
     * capture result is only meaningful after Photoing has run.
     */
    private Uri ImageUri;//图片路径

    private SoundUtils mSoundUtils;//声音播放调用的类
    /**
     * Obtained in initScanner on every onResume and released in onPause and onDestroy.
     */
    private ScannerManager mScannerManager; //设备内置扫描头

    //监听确定键
    private View.OnKeyListener onKey = new View.OnKeyListener() {
        //按返回值等于true时代表该事件已经被处理，不会再向其他View传递。否则将依次传递到其他View
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            //确定键
            if (keyCode != KeyEvent.KEYCODE_ENTER) {
                // Other keys are passed on so normal typing still works.
                return false;
            }

            // The key-up of Enter and any Enter on an empty box are swallowed without submitting.
            // Result 1 means the server accepted the number, so the box is cleared for the next
            // scan. Result 2 means the server reply was empty or not 添加成功, and the text is left in
            // place for a retry. Result 0 means DaoJianSaoMiao already gave its own feedback.
            if (event.getAction() == KeyEvent.ACTION_DOWN && ShowTv1.getText().toString().length() > 0) {
                int fanhui = DaoJianSaoMiao();
                if (fanhui == 1) {
                    mSoundUtils.playSound(0);
                    if (photoonfoo) {
                        Photoing(ShowTv1.getText().toString(), "到件");
                    }
                    ShowTv1.setText("");
                } else if (fanhui == 2) {
                    mSoundUtils.playSound(1);//错误声音
                    new AlertDialog.Builder(DaoJianActivity.this)
                            .setTitle(R.string.message_37)
                            .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            }
            // Every Enter event is consumed, even with an empty box, so Enter never reaches the
            // EditText itself. Only the key-down submits.
            return true;
        }
    };

    //加载界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the views must be bound before the counter is shown, and the
        // account fields must be read before the three list loaders build their requests.
        super.onCreate(savedInstanceState);
        //加载整体界面
        setContentView(R.layout.activity_daojiansaomiao);

        // permitAll lifts the thread policy, allowing disk and network access on the main thread;
        // every toHttpPost call in this class runs synchronously from UI callbacks.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //设置标题栏
        CustomTitleBar titlebar = (CustomTitleBar) findViewById(R.id.titlebar_djsm);
        // The title bar's left icon simply closes the screen.
        titlebar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //加载声音
        initSound();

        //加载全部组件
        ShowTv4 = (TextView) findViewById(R.id.daojian_TextView_01_01);
        ShowTv3 = (TextView) findViewById(R.id.daojian_TextView_01_02);
        ShowTv3.setText("");
        ShowTv1 = (EditText) findViewById(R.id.daojian_Text_01_02);
        ShowTv1.setOnKeyListener(onKey);
        ShowTv2 = (EditText) findViewById(R.id.daojian_Text_01_01);
        ShowETxuhao = (EditText) findViewById(R.id.daojian_Text_01_06);
        ShowETxuhao.setText("");

        saomiao = (Button) findViewById(R.id.daojian_click_button03);
        saomiao.setOnClickListener(new MyOnClickCListener());
        fuzhidanhao = (ImageView) findViewById(R.id.daojian_click_button04);
        fuzhidanhao.setOnClickListener(new MyOnClickCListener());
        qingling = (Button) findViewById(R.id.daojian_click_button02);
        qingling.setOnClickListener(new MyOnClickCListener());
        shanchu = (Button) findViewById(R.id.daojian_click_button05);
        shanchu.setOnClickListener(new MyOnClickCListener());
        check = (CheckBox) findViewById(R.id.daojian_CheckBox);
        check.setOnClickListener(new MyOnClickCListener());
        queren = (Button) findViewById(R.id.daojian_click_button01);
        queren.setOnClickListener(new MyOnClickCListener());
        spinner_kuaidileixing = (Spinner) findViewById(R.id.daojian_Spinner);
        spinner_wangdian = (Spinner) findViewById(R.id.daojian_Spinner_wangdian);
        spinner_cangwei = (Spinner) findViewById(R.id.daojian_Spinner_cangwei);

        picture = (ImageView) findViewById(R.id.daojian_click_img);
        picture.setOnClickListener(new MyOnClickCListener());

        // The DAOs are built on the base context; server address and account values are read once
        // here and reused for the lifetime of the screen.
        toHttpPost = new ToHttpPost();
        mesystemDAO = new MesystemDAO(getBaseContext());
        photoDataDAO = new PhotoDataDAO(getBaseContext());
        serverIP = mesystemDAO.Get_ServerIP();
        zhanghao = mesystemDAO.get_accountnumber();
        mima = mesystemDAO.get_password();
        bianhao = mesystemDAO.get_wangdiannumber();
        xingming = mesystemDAO.get_yewuyuanname();
        //加载已到件数字
        try {
            // Integer.valueOf throws for a missing or non-numeric stored value, and that case
            // resets both the field and the stored entry to 0.
            jishu = Integer.valueOf(mesystemDAO.get_daojianjishu());
            ShowTv4.setText(String.valueOf(jishu));
        } catch (Exception error) {
            jishu = 0;//还没有到件次数,将到件次数初始化为0
            mesystemDAO.Up_str(new Mesystem("daojianjishu", "0"));
            ShowTv4.setText(String.valueOf(jishu));
        }
        //加载快递类型列表
        GetKuaiDiType();
        // Each loader falls back to a single empty entry on failure, so every spinner always has
        // at least one item and getSelectedItem in DaoJianSaoMiao has something to read.
        GetWangDianList();
        GetCangWeiList();
        // Any exception while reading the setting, for example a missing entry, stores "0" so
        // later launches find the key, and leaves photos off.
        try {
            //判断是否开启拍照
            if (mesystemDAO.find_str("DaoJianPhoto").getZhi().toString().equals("1")) {
                photoonfoo = true;
            }
        } catch (Exception error) {
            mesystemDAO.Up_str(new Mesystem("DaoJianPhoto", "0"));
            photoonfoo = false;
        }

    }

    /**
     * Two flows end here: a scanner result, which is submitted like a typed number, and a camera
     * capture, which is turned into a stored photo record.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a success without photos the scanner is relaunched at once, giving continuous
            // scanning. With photos on, the camera is opened instead and the scanner is not
            // restarted, so the next capture result lands in the TAKE_PHOTO branch.
            case CODE_PHOTO://扫描到的数据
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    ShowTv1.setText(scanResult.toString());
                    //检测到数据后,将数据进行保存()
                    int fanhui = DaoJianSaoMiao();
                    if (fanhui == 1) {
                        mSoundUtils.playSound(0);
                        //到件主程序()
                        if (photoonfoo) {
                            Photoing(ShowTv1.getText().toString(), "到件");
                        } else {
                            //重新启动扫码界面
                            Intent intent = new Intent();
                            // Re-opening CaptureActivity with the same request code brings the
                            // next result back into this branch, forming a scan loop that ends
                            // when the user leaves the scanner.
                            intent.setClass(DaoJianActivity.this, CaptureActivity.class);
                            startActivityForResult(intent, CODE_PHOTO);
                        }
                    } else if (fanhui == 2) {
                        mSoundUtils.playSound(1);//播放错误音频()
                        new AlertDialog.Builder(DaoJianActivity.this)
                                .setTitle(R.string.message_35)
                                .setIcon(R.drawable.tishi32)
                                .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setClass(DaoJianActivity.this, CaptureActivity.class);
                                        // On failure the positive button re-opens the scanner so
                                        // the same parcel can be scanned again; the negative
                                        // button just closes the dialog.
                                        startActivityForResult(intent, CODE_PHOTO);
                                    }
                                })
                                .setNegativeButton(R.string.message_21, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                }
                break;
            case TAKE_PHOTO://拍照获取的图片
                // A cancelled capture leaves the previous photo and record untouched.
                if (resultCode == RESULT_OK) {
                    // ImageUri points at the file handed to the camera in Photoing;
                    // try-with-resources closes the stream even when decoding or storing fails.
                    try (InputStream photo = getContentResolver().openInputStream(ImageUri)) {
                        // createScaledBitmap brings the longer side to 800 px, for example
                        // 4000×3000 becomes 800×600. compressBitmap then lowers JPEG quality until
                        // the encoded size is at most 500 KB, measured with integer kilobytes.
                        Bitmap bitmap = compressBitmap(createScaledBitmap(BitmapFactory.decodeStream(photo), 800, 800, true), 500);
                        picture.setImageBitmap(bitmap);
                        // The string is a fresh quality-100 encode of the compressed bitmap, so
                        // the 500 KB bound applies to the intermediate JPEG, not necessarily to
                        // this Base64 text.
                        OutbitmapString = convertIconToString(bitmap);

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        String str = formatter.format(curDate);

                        // The record ties the photo to outputphotodanhao, the number captured when
                        // Photoing ran, along with a formatted local timestamp and the fixed type
                        // 到件.
                        photoDataDAO.add(new PhotoData(
                                outputphotodanhao,
                                str,
                                "到件",
                                OutbitmapString));
                        Toast.makeText(this, R.string.message_59, Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    //按钮点击事件
    class MyOnClickCListener implements View.OnClickListener {
        /**
         * One listener class serves all the buttons, the checkbox and the photo thumbnail, and
         * branches on the clicked view's id.
         */
        @Override
        public void onClick(View v) {
            // The scan button starts the camera scanner, whose result is handled in the CODE_PHOTO
            // branch of onActivityResult.
            if (v.getId() == R.id.daojian_click_button03) {
                //到件扫码按键时
                Intent intent = new Intent();
                intent.setClass(DaoJianActivity.this, CaptureActivity.class);
                startActivityForResult(intent, CODE_PHOTO);//执行请求码CODE_PHOTO，执行后界面为CaptureActivity
            } else if (v.getId() == R.id.daojian_click_button01) {
                //到件确认按键时,先保存单号,再启动调用拍照界面
                int fanhui = DaoJianSaoMiao();
                // This repeats the Enter-key flow, except that an empty box still reaches
                // DaoJianSaoMiao, which answers with its invalid-length dialog.
                if (fanhui == 1) {
                    mSoundUtils.playSound(0);
                    //到件主程序()
                    if (photoonfoo) {
                        Photoing(ShowTv1.getText().toString(), "到件");
                    }
                    //清空单号输入框
                    ShowTv1.setText("");

                } else if (fanhui == 2) {
                    mSoundUtils.playSound(1);//错误声音
                    new AlertDialog.Builder(DaoJianActivity.this)
                            .setTitle(R.string.message_37)
                            .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            } else if (v.getId() == R.id.daojian_click_button02) {
                //调用到件数清理键:
                new AlertDialog.Builder(DaoJianActivity.this)
                        .setTitle(R.string.message_38)
                        .setIcon(R.drawable.tishi32)
                        .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing only touches the local counter and its stored copy;
                                // nothing is sent to the server.
                                jishu = 0;
                                mesystemDAO.Up_str(new Mesystem("daojianjishu", String.valueOf(jishu)));
                                ShowTv4.setText(String.valueOf(jishu));
                            }
                        })
                        .setNegativeButton(R.string.message_21, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            } else if (v.getId() == R.id.daojian_click_button04) {
                //调用复制单号键
                if (ShowTv3.getText().toString().length() > 0) {
                    // Copies the last accepted number, not the one being typed; with no accepted
                    // number yet, the click does nothing.
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", ShowTv3.getText().toString());
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(DaoJianActivity.this, "单号已复制", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.daojian_click_button05) {
                //调用删除键
                if (ShowTv3.getText().toString().length() > 0) {
                    // Deleting acts on the last accepted number shown in ShowTv3, and the
                    // confirmation title appends that number to the message.
                    new AlertDialog.Builder(DaoJianActivity.this)
                            .setTitle(getString(R.string.message_39) + ShowTv3.getText().toString())
                            .setIcon(R.drawable.tishi32)
                            .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The first object carries the account credentials, and the
                                    // same shape is built before every server call in this class.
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
                                        jsonObjectdata.put("WangDianBianHao", bianhao.toString());
                                        jsonObjectdata.put("ZhangHao", zhanghao.toString());
                                        jsonObjectdata.put("DanHao", ShowTv3.getText().toString());
                                        // The request sends fixed strings for the date and the
                                        // signed flag, and empty type and weight, next to the
                                        // outlet, account and number.
                                        jsonObjectdata.put("DaoJianRiQi", "2021-01-01 00:00:00");
                                        jsonObjectdata.put("KuaiDiLeiXing", "");
                                        jsonObjectdata.put("ZhongLiang", "");
                                        jsonObjectdata.put("ShiFouQianShou", "否");
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                    // The call is synchronous on the UI thread. An empty reply and
                                    // any reply other than 删除成功 both lead to the same failure
                                    // dialog.
                                    String FanHui = toHttpPost.diaoyongphp(jsonObject.toString(), "0", jsonObjectdata.toString(), "DaoJianSaoMiao", "bs11", serverIP);
                                    if (FanHui.isEmpty()) {
                                        mSoundUtils.playSound(1);
                                        new AlertDialog.Builder(DaoJianActivity.this)
                                                .setTitle(R.string.message_40)
                                                .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //nothing to do
                                                    }
                                                })
                                                .show();
                                    } else if (FanHui.equals("删除成功")) {
                                        // After a confirmed delete there is no last number to copy
                                        // or delete again. The counter drops by one with no lower
                                        // bound, so a delete made right after clearing the counter
                                        // stores -1.
                                        mSoundUtils.playSound(0);
                                        //清空最后一次单号
                                        ShowTv3.setText("");
                                        jishu = jishu - 1;
                                        mesystemDAO.Up_str(new Mesystem("daojianjishu", String.valueOf(jishu)));
                                        ShowTv4.setText(String.valueOf(jishu));
                                        new AlertDialog.Builder(DaoJianActivity.this)
                                                .setTitle(R.string.message_41)
                                                .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //nothing to do
                                                    }
                                                })
                                                .show();
                                    } else {
                                        mSoundUtils.playSound(1);
                                        new AlertDialog.Builder(DaoJianActivity.this)
                                                .setTitle(R.string.message_40)
                                                .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //nothing to do
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.message_21, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            } else if (v.getId() == R.id.daojian_CheckBox) {
                //调用蓝牙开关键
                if (check.isChecked()) {
                    // Checking the box tries to find and connect the scale; unchecking drops the
                    // connection. initData and setListener uncheck the box themselves when no
                    // connection is made.
                    initData();
                } else {
                    BluetoothScaleManager.getInstance().disConnect();
                }
            } else if (v.getId() == R.id.daojian_click_img) {
                // Opens the image viewer for the number of the most recent Photoing call, which is
                // "" before any photo is taken; request code 1 is not handled in onActivityResult.
                Intent intent = new Intent();
                intent.setClass(DaoJianActivity.this, ShowImgActivity.class);
                intent.putExtra("MESSAGE", "GOTODATA");
                intent.putExtra("DANHAO", outputphotodanhao.toString());
                intent.putExtra("LEIXING", "到件");
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Classifies the text in ShowTv1 by length. Exactly 2 characters selects a courier type by its
     * code and returns 0. From 3 to 25 characters the number is submitted and 1 or 2 is returned.
     * Any other length, including empty, shows an error dialog and returns 0. Callers must give
     * their own feedback only for 1 and 2, because the other paths already play a sound.
     */
    private int DaoJianSaoMiao() {
        //单号简易分拣方式
        if (ShowTv1.getText().length() == 2) {
            // Courier codes are compared with the kuaidibianhao entries. Because index 0 of that
            // list is the empty placeholder, a match at i is also the spinner position. For
            // example, a code found at index 3 selects the third courier type. A 2-character text
            // that matches no code is left in the box with no feedback.
            try {
                int count = kuaidibianhao.size();//获取有多少个快递类型()
                for (int i = 0; i < count; i++) {
                    if (kuaidibianhao.get(i).toString().equals(ShowTv1.getText().toString())) {
                        //将选择器归为选中列
                        spinner_kuaidileixing.setSelection(i, true);
                        mSoundUtils.playSound(0);
                        ShowTv1.setText("");
                        break;
                    }
                }
            } catch (Exception error) {
                //  错误说明单号不合格式()
            }

        } else if (ShowTv1.getText().length() > 2 && ShowTv1.getText().length() <= 25) {
            // Two server calls follow in order: bs17 asks whether the number already exists, then
            // bs12 adds it.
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
            // Only the exact reply 存在 counts as already present; an empty or failed pre-check is
            // treated as new.
            Boolean IsCunZai = false;
            String FanH = toHttpPost.diaoyongphp(jsonObject.toString(), "0", jsonObjectdata1.toString(), "DaoJianSaoMiao", "bs17", serverIP);
            if (FanH.equals("存在")) {
                IsCunZai = true;
            }
            JSONObject jsonObjectdata = new JSONObject();
            try {
                jsonObjectdata.put("WangDianBianHao", bianhao.toString());
                jsonObjectdata.put("ZhangHao", zhanghao.toString());
                jsonObjectdata.put("DanHao", ShowTv1.getText().toString());
                jsonObjectdata.put("DaoJianRiQi", "2021-01-01 00:00:00");
                // The selected spinner names, not their codes, are sent; with the placeholder
                // selected these are empty strings.
                jsonObjectdata.put("ShangYiWangDian", spinner_wangdian.getSelectedItem().toString());
                jsonObjectdata.put("KuaiDiLeiXing", spinner_kuaidileixing.getSelectedItem().toString());
                jsonObjectdata.put("CangWeiMingCheng", spinner_cangwei.getSelectedItem().toString());
                jsonObjectdata.put("CangWeiXuHao", ShowETxuhao.getText().toString());
                jsonObjectdata.put("ZhongLiang", ShowTv2.getText().toString());
                jsonObjectdata.put("ShiFouPaiJian", "否");
                jsonObjectdata.put("ShiFouZhuanChu", "否");
                jsonObjectdata.put("ShiFouQianShou", "否");
                jsonObjectdata.put("CaoZuoYuanXingMing", xingming.toString());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            String FanHui = toHttpPost.diaoyongphp(jsonObject.toString(), "0", jsonObjectdata.toString(), "DaoJianSaoMiao", "bs12", serverIP);
            // An empty reply usually means the call produced no answer; it is reported as 2, like
            // any reply other than 添加成功.
            if (FanHui.isEmpty()) {
                return 2;
            } else if (FanHui.equals("添加成功")) {
                // The counter is bumped only after 添加成功, and is skipped when the bs17 pre-check
                // answered 存在, so rescanning a number already on the server does not count twice.
                // ShowTv3 is then updated on every success, even for a rescan.
                if (!ShowTv3.getText().equals(ShowTv1.getText().toString()) && !IsCunZai) {
                    jishu = jishu + 1;
                    mesystemDAO.Up_str(new Mesystem("daojianjishu", String.valueOf(jishu)));
                    ShowTv4.setText(String.valueOf(jishu));
                }
                //将最后一次单号放在下边
                ShowTv3.setText(ShowTv1.getText().toString());
                return 1;
            } else {
                return 2;
            }
        } else {
            //发出错误声音()
            mSoundUtils.playSound(1);//错误声音
            // Lengths of 1, or over 25, or an empty box end here.
            new AlertDialog.Builder(DaoJianActivity.this)
                    .setTitle(R.string.message_36)
                    .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
        // Reached by both the courier-code branch and the invalid-length branch.
        return 0;
    }

    /**
     * Loads the bin list for the spinner with a synchronous bs16 CangWeiLieBiao call, sending the
     * credential object as both request parameters.
     */
    private void GetCangWeiList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ZhangHao", zhanghao.toString());
            jsonObject.put("MiMa", mima.toString());
            jsonObject.put("WangDianBianHao", bianhao.toString());
            jsonObject.put("XingMing", xingming.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // The reply is either 查询失败, empty, or a JSON object whose "posts" array holds items with
        // 编号 and 仓位名称 keys.
        String FanHui = toHttpPost.diaoyongphp(jsonObject.toString(), "0", jsonObject.toString(), "CangWeiLieBiao", "bs16", serverIP);
        try {
            // On failure the spinner gets a single empty entry, so later getSelectedItem calls
            // still return a value.
            if (FanHui.equals("查询失败") || FanHui.equals("")) {
                cangweinamelist = new ArrayList<>();
                cangweinumberlist = new ArrayList<>();
                cangweinamelist.add("");
                cangweinumberlist.add("");
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cangweinamelist);
                adapter.setDropDownViewResource(android.R.layout.browser_link_context_header);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
                spinner_cangwei.setAdapter(adapter);
                spinner_cangwei.setVisibility(View.VISIBLE);
            } else {
                // A reply that is not valid JSON, lacks "posts" or lacks an expected key throws,
                // and the catch block below gives the same single-entry fallback.
                JSONObject jsonObject2 = new JSONObject(FanHui);
                JSONArray jArray = jsonObject2.getJSONArray("posts");
                cangweinamelist = new ArrayList<>();
                cangweinumberlist = new ArrayList<>();

                // The leading empty entry keeps the number and name lists index-aligned with the
                // spinner and gives a blank default selection.
                cangweinamelist.add("");
                cangweinumberlist.add("");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    cangweinumberlist.add(item.getString("编号").toString());
                    cangweinamelist.add(item.getString("仓位名称").toString());
                }
                //将可选内容展示到界面上
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cangweinamelist);
                // The second setDropDownViewResource call replaces the first, so
                // select_dialog_item is the layout in effect.
                adapter.setDropDownViewResource(android.R.layout.browser_link_context_header);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
                spinner_cangwei.setAdapter(adapter);
                spinner_cangwei.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // A partially filled list is discarded here and rebuilt from scratch, so the two lists
            // never hold a half-parsed set.
            cangweinamelist = new ArrayList<>();
            cangweinumberlist = new ArrayList<>();
            cangweinamelist.add("");
            cangweinumberlist.add("");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cangweinamelist);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_cangwei.setAdapter(adapter);
            spinner_cangwei.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same shape as GetCangWeiList, but for outlets: it uses the WangDianLieBiao list name and the
     * 网点名称 key. The name shown becomes ShangYiWangDian in the submit request.
     */
    private void GetWangDianList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ZhangHao", zhanghao.toString());
            jsonObject.put("MiMa", mima.toString());
            jsonObject.put("WangDianBianHao", bianhao.toString());
            jsonObject.put("XingMing", xingming.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        String FanHui = toHttpPost.diaoyongphp(jsonObject.toString(), "0", jsonObject.toString(), "WangDianLieBiao", "bs16", serverIP);
        try {
            if (FanHui.equals("查询失败") || FanHui.equals("")) {
                wangdiannamelist = new ArrayList<>();
                wangdiannumberlist = new ArrayList<>();
                wangdiannamelist.add("");
                wangdiannumberlist.add("");
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, wangdiannamelist);
                adapter.setDropDownViewResource(android.R.layout.browser_link_context_header);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
                spinner_wangdian.setAdapter(adapter);
                spinner_wangdian.setVisibility(View.VISIBLE);
            } else {
                JSONObject jsonObject2 = new JSONObject(FanHui);
                JSONArray jArray = jsonObject2.getJSONArray("posts");
                wangdiannamelist = new ArrayList<>();
                wangdiannumberlist = new ArrayList<>();

                wangdiannamelist.add("");
                wangdiannumberlist.add("");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    wangdiannumberlist.add(item.getString("编号").toString());
                    wangdiannamelist.add(item.getString("网点名称").toString());
                }
                //将可选内容展示到界面上
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, wangdiannamelist);
                adapter.setDropDownViewResource(android.R.layout.browser_link_context_header);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
                spinner_wangdian.setAdapter(adapter);
                spinner_wangdian.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            wangdiannamelist = new ArrayList<>();
            wangdiannumberlist = new ArrayList<>();
            wangdiannamelist.add("");
            wangdiannumberlist.add("");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, wangdiannamelist);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_wangdian.setAdapter(adapter);
            spinner_wangdian.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same shape again, for courier types with the 快递类型 name key. Here the 编号 list is used
     * directly by the 2-character lookup in DaoJianSaoMiao.
     */
    private void GetKuaiDiType() {
        //加载快递类型列表
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ZhangHao", zhanghao.toString());
            jsonObject.put("MiMa", mima.toString());
            jsonObject.put("WangDianBianHao", bianhao.toString());
            jsonObject.put("XingMing", xingming.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        String FanHui = toHttpPost.diaoyongphp(jsonObject.toString(), "0", jsonObject.toString(), "KuaiDiLeiXing", "bs16", serverIP);
        try {
            if (FanHui.equals("查询失败") || FanHui.equals("")) {
                kuaidileixing = new ArrayList<>();
                kuaidibianhao = new ArrayList<>();
                kuaidileixing.add("");
                kuaidibianhao.add("");
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, kuaidileixing);
                adapter.setDropDownViewResource(android.R.layout.browser_link_context_header);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
                spinner_kuaidileixing.setAdapter(adapter);
                spinner_kuaidileixing.setVisibility(View.VISIBLE);
            } else {
                JSONObject jsonObject2 = new JSONObject(FanHui);
                JSONArray jArray = jsonObject2.getJSONArray("posts");
                kuaidileixing = new ArrayList<>();
                kuaidibianhao = new ArrayList<>();

                kuaidileixing.add("");
                kuaidibianhao.add("");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    kuaidibianhao.add(item.getString("编号").toString());
                    kuaidileixing.add(item.getString("快递类型").toString());
                }
                //将可选内容展示到界面上
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, kuaidileixing);
                adapter.setDropDownViewResource(android.R.layout.browser_link_context_header);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
                spinner_kuaidileixing.setAdapter(adapter);
                spinner_kuaidileixing.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            kuaidileixing = new ArrayList<>();
            kuaidibianhao = new ArrayList<>();
            kuaidileixing.add("");
            kuaidibianhao.add("");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, kuaidileixing);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_kuaidileixing.setAdapter(adapter);
            spinner_kuaidileixing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sound utility is a shared instance; index 0 is played on success and index 1 on error
     * throughout this class.
     */
    private void initSound() {
        mSoundUtils = SoundUtils.getInstance();
        mSoundUtils.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The scan head is re-registered on every resume, pairing with the release in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Besides the scan head, the scale connection is dropped here, because the scale listener
     * writes into this screen's views. Exceptions are swallowed so that super.onDestroy still
     * runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mScannerManager != null) {
                mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
                mScannerManager.scannerEnable(false);
            }
            mScannerManager = null;
            BluetoothScaleManager.getInstance().disConnect();
        } catch (Exception ee) {

        }
        super.onDestroy();
    }

    /**
     * The scan mode (1) and data transfer type (3) are passed through unchanged. Any exception is
     * swallowed, so without the scan head the screen still works through the camera scanner and
     * keyboard entry.
     */
    private void initScanner() {
        try {
            //启用集成扫描引擎
            mScannerManager = ScannerManager.getInstance();
            mScannerManager.scannerEnable(true);
            mScannerManager.setScanMode(1);
            mScannerManager.setDataTransferType(3);
            mScannerManager.addScannerStatusListener(mIScannerStatusListener);
        } catch (Exception e) {

        }
    }

    /**
     * Results from the scan head can arrive off the UI thread, so each one is posted to handler
     * before any view is touched.
     */
    private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {
        @Override
        public void onScannerStatusChanage(int status) {
            System.out.println("onScannerStatusChanage-------" + status);
        }

        @Override
        public void onScannerResultChanage(final byte[] result) {
            // handler was created with the activity on the main thread, so the posted runnable can
            // update views and show dialogs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String results = null;
                    try {
                        // Result bytes are decoded as UTF-8; Java always supports that charset, so
                        // results is null only if the catch is somehow reached.
                        results = new String(result, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (results != null) {
                        // The flow mirrors the Enter key. The one difference is that the failure
                        // dialog's positive button clears the box for the next scan instead of
                        // reopening anything.
                        ShowTv1.setText(results.toString());
                        //检测到数据后,将数据进行保存()
                        int fanhui = DaoJianSaoMiao();
                        if (fanhui == 1) {
                            mSoundUtils.playSound(0);
                            //到件主程序()
                            if (photoonfoo) {
                                Photoing(ShowTv1.getText().toString(), "到件");
                            }
                            ShowTv1.setText("");

                        } else if (fanhui == 2) {
                            mSoundUtils.playSound(1);//播放错误音频()
                            new AlertDialog.Builder(DaoJianActivity.this)
                                    .setTitle(R.string.message_35)
                                    .setIcon(R.drawable.tishi32)
                                    .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ShowTv1.setText("");
                                        }
                                    })
                                    .setNegativeButton(R.string.message_21, new DialogInterface.OnClickListener() {
                                        @Override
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

    /**
     * Bound to the thread that creates the activity, which is the main thread.
     */
    Handler handler = new Handler();

    /**
     * Collects the devices the scale manager reports, but only when Bluetooth is supported and
     * switched on. With none found, the user is told and the checkbox is unchecked, so it never
     * shows a connection that does not exist.
     */
    private void initData() {
        mDeviceList = new ArrayList<>();
        // Short-circuiting keeps checkDevices from being called when Bluetooth is missing or off;
        // mDeviceList then stays empty and the else branch runs.
        if (BluetoothScaleManager.getInstance().isSupportBluetooth()
                && BluetoothScaleManager.getInstance().isBluetoothOpen()) {
            List<BluetoothDevice> list = BluetoothScaleManager.getInstance().checkDevices();
            if (!list.isEmpty()) {
                mDeviceList.addAll(list);
            }
        }
        if (mDeviceList.size() > 0) {
            setListener();
        } else {
            new AlertDialog.Builder(DaoJianActivity.this)
                    .setTitle(R.string.message_45)
                    .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            check.setChecked(false);
        }
    }

    /**
     * Connects only to the device whose address equals the one stored under shebeiAddress. It then
     * registers a listener that turns each scale reading into the weight text.
     */
    private void setListener() {
        BluetoothDevice device = null;
        boolean onfoo = false;
        // The stored scale address is read on every connect attempt, so changing it elsewhere
        // takes effect the next time the box is checked.
        String shebeiAddress = mesystemDAO.find_str("shebeiAddress").getZhi().toString();
        for (int i = 0; i < mDeviceList.size(); i++) {
            // The first device with an exactly equal address string wins; there is no partial or
            // case-insensitive match.
            if (mDeviceList.get(i).getAddress().toString().equals(shebeiAddress)) {
                device = mDeviceList.get(i);
                onfoo = true;
                break;
            }
        }
        // No stored device among those found is handled like an empty list: message_45, and the
        // box is unchecked.
        if (!onfoo) {
            new AlertDialog.Builder(DaoJianActivity.this)
                    .setTitle(R.string.message_45)
                    .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            check.setChecked(false);
        } else {
            try {
                // Both failures uncheck the Bluetooth box so the switch shows the real state.
                // Only STATUS_CONNECTED is reported as connected.
                int status = BluetoothScaleManager.getInstance().connect(device);
                if (status == BluetoothScaleManager.STATUS_NO_BLUETOOTH) {
                    Toast.makeText(this, "本设备不支持蓝牙", Toast.LENGTH_SHORT).show();
                    check.setChecked(false);
                } else if (status == BluetoothScaleManager.STATUS_FAILED) {
                    Toast.makeText(this, "电子秤蓝牙连接失败", Toast.LENGTH_SHORT).show();
                    check.setChecked(false);
                } else if (status == BluetoothScaleManager.STATUS_CONNECTED) {
                    Toast.makeText(this, "电子秤蓝牙连接成功", Toast.LENGTH_SHORT).show();
                }
                // The listener is set after connect whatever the returned status, so it is in
                // place even when the status was a failure.
                BluetoothScaleManager.getInstance().setOnBluethScaleListener(new OnBluethScaleListener() {
                    @Override
                    public void readScaleValue(final String original, String value,
                                               String unit) {
                        // Readings arrive on the scale manager's callback, which is moved to the
                        // UI thread before ShowTv2 is written.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // The raw reading is reversed and then stripped to its digits.
                                    // For example "05.210" reverses to "012.50", and checkNum
                                    // gives "12.50". Any exception shows "0.00".
                                    String str = reverseString(original.toString());
                                    ShowTv2.setText(checkNum(str).toString());
                                } catch (Exception error) {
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
    }

    //颠倒字符串()
    private String reverseString(String original) {
        // Reverses by UTF-16 code units, so "abc" becomes "cba"; a null input is appended as the
        // text "null", not treated as an error.
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(original);
            return builder.reverse().toString();
        } catch (Exception error) {
            return "";
        }
    }

    //提取字符串中的数字并去掉开头的零()
    public String checkNum(String str) {
        // Concatenates every number found, with leading zeros stripped. "=00012.50kg" gives
        // "12.50", "0.5" gives "0.5" because a leading dot gets one zero put back, and "000" or
        // text with no digits gives "0".
        try {
            StringBuilder builder = new StringBuilder();
            // One match is an integer part with an optional decimal part, so "3.1.4" yields "3.1"
            // and "4", which are then joined as "3.14".
            String regEx = "(\\d+(\\.\\d+)?)";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            while (m.find()) {
                builder.append(m.group());
            }
            // The loop stops at the first character that is not "0"; only a run made wholly of
            // zeros reaches the return "0" below.
            for (int i = 0; i < builder.toString().length(); i++) {
                String temp = String.valueOf(builder.toString().charAt(i));
                if (temp.equals("0")) {
                    continue;
                } else if (temp.equals(".")) {
                    // A dot right after the stripped zeros would leave ".5", so one zero is
                    // restored in front of it, giving "0.5".
                    return "0" + builder.toString().substring(i).trim();
                } else {
                    return builder.toString().substring(i).trim();
                }
            }
            return "0";
        } catch (Exception error) {
            return "0";
        }
    }

    /**
     * Holds the number of the most recent Photoing call and survives until the next one. Both the
     * stored photo record and the thumbnail click use it.
     */
    String outputphotodanhao = "";//需要拍照的单号

    //开始拍照（参数：哪一个单号，哪一个流程进入的）()
    private void Photoing(String DanHao, String LeiXing) {
        // The number is saved before the camera starts, because the capture result does not carry
        // it back.
        outputphotodanhao = DanHao;
        // A single fixed file name in the app's external cache is reused for every capture.
        File outputImage = new File(getExternalCacheDir(), "outputImage.jpg");

        //判断内容存在就重新创建（保证手机里面最多只有一份上次照片）()
        try {
            // Deleting and recreating the file keeps only one capture on disk; an IOException is
            // printed and the camera is still launched.
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //判断Android系统版本是否是7.0及以上()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ImageUri = FileProvider.getUriForFile(DaoJianActivity.this, "com.example.camerralbumtest.fileproviderkp", outputImage);
        } else {
            ImageUri = Uri.fromFile(outputImage);
        }

        // 启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full-size image into ImageUri, not into the
        // result Intent, which is why onActivityResult reads the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
        startActivityForResult(intent, TAKE_PHOTO);

    }


    /**
     * Scales uniformly so that the longer side matches its target: landscape uses the width ratio
     * and portrait the height ratio. Aspect ratio is kept and the shorter target is ignored, and
     * smaller images are enlarged too.
     */
    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
        Matrix m = new Matrix();
        final int width = src.getWidth();
        final int height = src.getHeight();
        // A source already at exactly the target size keeps the identity matrix and is only
        // copied.
        if (width != dstWidth || height != dstHeight) {
            final float sx = (float) dstWidth / width;
            final float sy = (float) dstHeight / height;
            // For example, with an 800×800 target, 4000×3000 gives sx 0.2 and becomes 800×600.
            // 3000×4000 uses sy 0.2 and becomes 600×800, and 400×300 uses sx 2 and becomes
            // 800×600.
            if (width >= height) {
                m.setScale(sx, sx);
            } else {
                m.setScale(sy, sy);
            }

        }
        // createBitmap applies the matrix to the whole source; filter asks for smoothing while
        // resampling.
        return Bitmap.createBitmap(src, 0, 0, width, height, m, filter);
    }

    /**
     * 压缩bitmap
     * maxkb指定最大内容
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxkb) {
        // Starts from a quality-100 encode and measures the size in whole kilobytes, where a 500.9
        // KB result counts as 500 and passes a 500 limit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Each pass re-encodes at the current quality and then lowers it by 5. The first retry
        // therefore repeats quality 100, and the last allowed pass uses 5, after which options
        // reaches 0 and the loop ends whatever the size.
        while (baos.toByteArray().length / 1024 > maxkb && options > 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 5;
        }
        // The returned bitmap is decoded from the last JPEG written, so it carries that encode's
        // quality loss.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }


    /**
     * Base64 text of the last captured photo, set in the TAKE_PHOTO branch just before the record
     * is saved.
     */
    private String OutbitmapString = "";

    /**
     * 将bitmap图像压缩，并转化为字符串格式()
     */
    public static String convertIconToString(Bitmap bitmap) {
        // Encodes at quality 100 whatever quality the input was last compressed at, so the text
        // size follows this encode.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //以质量100压缩到图像流中()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] appicon = baos.toByteArray();// 转为byte数组
        // Base64.DEFAULT adds line breaks in the output; convertStringToIcon decodes with the same
        // flag, which accepts them.
        return android.util.Base64.encodeToString(appicon, Base64.DEFAULT);
    }

    /**
     * 将字符串转化为bitmap图像()
     */
    public static Bitmap convertStringToIcon(String st) {
        // Returns null both for text that is not valid Base64, which throws and is caught, and for
        // bytes BitmapFactory cannot decode.
        Bitmap bitmap = null;
        try {
            byte[] output = Base64.decode(st, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(output, 0, output.length);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回gzip后的字符串()
     */
    public static String gzip(String str) throws IOException {
        // null and empty input are returned unchanged, so the result is not always Base64.
        if (str == null || "".equals(str)) return str;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            GZIPOutputStream zout = new GZIPOutputStream(out);
            // getBytes uses the platform default charset; closing zout finishes the GZIP trailer,
            // which must happen before out's bytes are read.
            zout.write(str.getBytes());
            zout.close();
            byte[] compressed = out.toByteArray();
            // The compressed bytes are Base64-encoded with DEFAULT, line breaks included, and
            // turned into a String; the finally block closes out on every path.
            return new String(android.util.Base64.encode(compressed, Base64.DEFAULT), "UTF-8");
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
