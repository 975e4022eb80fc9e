/*
 * Looks up two stored photos for the code in ShowTv1, which is typed in, returned from
 * CaptureActivity, or pushed by a hardware scanner. onResume enables the scanner and registers a
 * listener, which posts each result through the main-thread Handler into ShowTv1. onPause and
 * onDestroy disable the scanner and remove that listener. ChaXun queries PhotoDataDAO once for
 * each type string, shows the Base64 image or a placeholder, and keeps the image data and the code
 * found in fields. Tapping a picture opens ShowImgActivity with that code and the matching type.
 */
package com.example.bskp;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bs.TitleBar.CustomTitleBar;
import com.bs.bsBlue.BluetoothScaleManager;
import com.galdeno.PhotoData;
import com.galdeno.PhotoDataDAO;
import com.zltd.industry.ScannerManager;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;

public class ChaImgActivity extends AppCompatActivity {
    private PhotoDataDAO photoDataDAO;
    private ImageView picture1;
    private ImageView picture2;
    private TextView ShowTv1;
    private ImageView saoma = null;
    private Button chaxun = null;

    private String OutbitmapString1 = "";
    private String OutbitmapString2 = "";
    private String OutDanHao = "";


    private ScannerManager mScannerManager;
    private SoundUtils mSoundUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaimg);

        // permitAll lifts every thread-policy check, so work such as the DAO lookups in ChaXun,
        // which run from a click handler, is not flagged on the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.titlebar_chaimg);
        titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ShowTv1 = (TextView) findViewById(R.id.chaimg_input_1);

        this.saoma = (ImageView) findViewById(R.id.chaimg_img_2);
        this.saoma.setOnClickListener(new MyOnClickCListener());

        this.chaxun = (Button) findViewById(R.id.chaimg_click_chaxun);
        this.chaxun.setOnClickListener(new MyOnClickCListener());



        this.picture1 = (ImageView) findViewById(R.id.chaimg_click_img1);
        this.picture1.setOnClickListener(new MyOnClickCListener());

        this.picture2 = (ImageView) findViewById(R.id.chaimg_click_img2);
        this.picture2.setOnClickListener(new MyOnClickCListener());


        // The DAO is built once here and reused by every ChaXun call.
        photoDataDAO = new PhotoDataDAO(getBaseContext());
        initSound();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request code is not checked, so a RESULT_OK result from ShowImgActivity (request 1)
        // is handled the same way as a scan (request 0). Either one is expected to carry an extras
        // Bundle with a "result" string.
        if (resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            String scanResult = bundle.getString("result");
            ShowTv1.setText(scanResult.toString());
        }
    }

    private void ChaXun() {
        // Reset first so that a lookup finding nothing leaves no earlier code for the picture taps
        // to send.
        this.OutDanHao = "";
        PhotoData picBean = photoDataDAO.find_str(this.ShowTv1.getText().toString(), "到件");
        // A bean with an empty code means no match: the placeholder is shown and the stored data
        // is cleared.
        if(picBean.getDanHao().toString().equals("")){
            this.picture1.setImageBitmap(null);
            this.picture1.setImageDrawable(getResources().getDrawable(R.drawable.paizhao1));
            this.OutbitmapString1 = "";
        }
        else {
            this.picture1.setImageBitmap(convertStringToIcon(picBean.getData()));
            this.OutbitmapString1 = picBean.getData();
            this.OutDanHao = picBean.getDanHao().toString();
        }



        // If both types match, OutDanHao ends up with this second code.
        PhotoData picBean2 = photoDataDAO.find_str(this.ShowTv1.getText().toString(), "签收");
        if(picBean2.getDanHao().toString().equals("")){
            this.picture2.setImageBitmap(null);
            this.picture2.setImageDrawable(getResources().getDrawable(R.drawable.paizhao1));
            this.OutbitmapString2 = "";
        }
        else {
            this.picture2.setImageBitmap(convertStringToIcon(picBean2.getData()));
            this.OutbitmapString2 = picBean2.getData();
            this.OutDanHao = picBean2.getDanHao().toString();
        }

        // The toast appears only when neither type returned any data.
        if(this.OutbitmapString1.equals("") && this.OutbitmapString2.equals("")){
            Toast.makeText(this, R.string.message_78, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Base64.decode throws on malformed input, and that exception, like any other here, becomes a
     * null result. BitmapFactory returns null for bytes that are not an image. Passing null to
     * setImageBitmap clears the view.
     */
    public static Bitmap convertStringToIcon(String st)
    {
        Bitmap bitmap = null;
        try
        {
            byte[] bitmapArray = Base64.decode(st, Base64.DEFAULT);

            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        }
        catch (Exception e)
        {
            return null;
        }
        return bitmap;
    }

    /**
     * 初始化音效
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
        super.onResume();
        // The scanner is enabled and the listener added on every resume; onPause takes them back.
        initScanner();
    }

    @Override
    protected void onPause() {
        try {
            // The null check covers the case where initScanner failed before the field was ever
            // set. Scanner errors are swallowed so that pausing always continues.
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

    @Override
    protected void onDestroy() {
        try {
            if (mScannerManager != null) {
                mScannerManager.removeScannerStatusListener(mIScannerStatusListener);
                mScannerManager.scannerEnable(false);
            }
            // Cleared so that a later onPause cannot reach the released scanner. The Bluetooth
            // scale singleton is also disconnected when the activity dies.
            mScannerManager = null;
            BluetoothScaleManager.getInstance().disConnect();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void initScanner() {
        try {
            mScannerManager = ScannerManager.getInstance();
            mScannerManager.scannerEnable(true);
            mScannerManager.setScanMode(1);
            mScannerManager.setDataTransferType(3);
            // Added on every resume and paired with the removal in onPause, so only one
            // registration is live at a time.
            mScannerManager.addScannerStatusListener(mIScannerStatusListener);
        } catch (Exception e) {

        }
    }

    private ScannerManager.IScannerStatusListener mIScannerStatusListener = new ScannerManager.IScannerStatusListener() {
        @Override
        public void onScannerStatusChanage(int status) {
            System.out.println("onScannerStatusChanage-------" + status);
        }

        @Override
        public void onScannerResultChanage(final byte[] data) {

            // Results go through the Handler so that ShowTv1 is changed on the thread that created
            // it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String barCodeString = null;
                    try {
                        // UTF-8 is always supported, so barCodeString stays null only in theory.
                        barCodeString = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (barCodeString != null) {
                        // The sound plays before the code replaces the field text.
                        mSoundUtils.playSound(0);
                        ShowTv1.setText(barCodeString.toString());
                    }
                }
            });

        }
    };

    /**
     * Created during construction on the main thread, so it posts to the main looper.
     */
    Handler handler = new Handler();

    /**
     * One listener class handles all four views and dispatches on the view id. It holds no state,
     * so a separate instance for each view behaves the same.
     */
    class MyOnClickCListener implements View.OnClickListener {
        public void onClick(View view) {
            if (view.getId() == R.id.chaimg_img_2) {
                Intent i = new Intent();
                i.setClass(ChaImgActivity.this, CaptureActivity.class);
                startActivityForResult(i, 0);
            } else if (view.getId() == R.id.chaimg_click_chaxun) {
                // A query needs at least two characters; otherwise a dialog with a do-nothing
                // button is shown.
                if (!ShowTv1.getText().equals("") && ShowTv1.getText().length() >= 2){
                    ChaXun();
                } else {
                    new AlertDialog.Builder(ChaImgActivity.this)
                            .setTitle(R.string.message_02)
                            .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }
            else if(view.getId() == R.id.chaimg_click_img1){
                Intent intent = new Intent();

                intent.setClass(ChaImgActivity.this, ShowImgActivity.class);
                // DANHAO may be empty when ChaXun found nothing or has not run yet.
                intent.putExtra("MESSAGE","GOTODATA");
                intent.putExtra("DANHAO",OutDanHao.toString());
                intent.putExtra("LEIXING","到件");
                startActivityForResult(intent,1);

            }
            else if(view.getId() == R.id.chaimg_click_img2){
                Intent intent = new Intent();
                intent.setClass(ChaImgActivity.this, ShowImgActivity.class);
                intent.putExtra("MESSAGE","GOTODATA");
                intent.putExtra("DANHAO",OutDanHao.toString());
                // Same request as the first picture, but it sends the second type string.
                intent.putExtra("LEIXING","签收");
                startActivityForResult(intent,1);
            }
        }
    }
}
