/*
 * Asks a server for the history of the code in ShowTv1 and lists each step with ChaJianAdapter.
 * ChaXun wraps the code in a JSON object and sends it with ToHttpPost.diaoyongphp to the address
 * read from MesystemDAO in onCreate. It parses the reply as an object whose "posts" array holds
 * one record per step. For each record it keeps the type and date and builds a description whose
 * wording depends on the type, and these three lists back a new adapter. A reply that does not
 * parse shows an error dialog and leaves the current list unchanged.
 */
package com.example.bskp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bs.Adapter.ChaJianAdapter;
import com.bs.TitleBar.CustomTitleBar;
import com.galdeno.MesystemDAO;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaJianActivity extends AppCompatActivity {
    private TextView ShowTv1;
    private ImageView saoma = null;
    private ListView lv;
    private Button chaxun = null;

    MesystemDAO mesystemDAO;
    String serverIP;
    ToHttpPost toHttpPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chajian);
        // permitAll lifts every thread-policy check, so the HTTP call in ChaXun, made from a click
        // handler on the main thread, is not rejected.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.titlebar_chajian);
        titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.lv=(ListView)findViewById(R.id.chajian_item_lv);

        ShowTv1 = (TextView) findViewById(R.id.chajian_input_1);

        this.saoma = (ImageView) findViewById(R.id.chajian_img_2);
        this.saoma.setOnClickListener(new MyOnClickCListener());

        this.chaxun = (Button) findViewById(R.id.chajian_click_chaxun);
        this.chaxun.setOnClickListener(new MyOnClickCListener());


        toHttpPost = new ToHttpPost();

        mesystemDAO = new MesystemDAO(getBaseContext());
        // Read once, so an address changed later is only picked up when the activity is created
        // again.
        serverIP = mesystemDAO.Get_ServerIP();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The only request started here is the scan (request 0), whose extras carry the text under
        // "result".
        if (resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            String scanResult = bundle.getString("result");
            ShowTv1.setText(scanResult.toString());
        }
    }

    private void ChaXun() {
        JSONObject obj = new JSONObject();
        try {
            // If put ever failed, the request would still be sent with an empty object.
            obj.put("DanHao", this.ShowTv1.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String FanHui = toHttpPost.diaoyongphp("0","0", obj.toString(),"订单记录","bs122",serverIP);

        List<String> list_leixing = new ArrayList<String>();
        List<String> list_riqi = new ArrayList<String>();
        List<String> list_caozuoyuan = new ArrayList<String>();
        List<String> list_yewuyuan = new ArrayList<String>();
        List<String> list_wangdian = new ArrayList<String>();
        List<String> list_beizhu = new ArrayList<String>();

        try {
            // Throws JSONException unless the reply is a JSON object that has a "posts" array.
            JSONObject json = new JSONObject(FanHui);

            JSONArray posts = json.getJSONArray("posts");

            // getString throws if a record lacks a key, which abandons the whole parse, so no rows
            // are shown, not even the ones already read.
            for(int i=0;i<posts.length();i++){
                JSONObject post=posts.getJSONObject(i);

                String OutZhuangTai = post.getString("操作类型").toString();

                list_leixing.add(OutZhuangTai.toString());
                list_riqi.add(post.getString("操作日期").toString());
                list_caozuoyuan.add(post.getString("操作员").toString());
                list_yewuyuan.add(post.getString("业务员").toString());
                list_wangdian.add(post.getString("网点名称").toString());

                String OutLeiXing = post.getString("操作类型").toString();

                // The match is exact and case-sensitive. For example, type "delivering" with
                // branch A and staff B yields "操作网点【A】快件交给【B】正在派件中". Type "Collected" reports the
                // parcel as signed for at branch A, and any other type names only the branch.
                if(OutLeiXing.equals("delivering")){
                    list_beizhu.add("操作网点【" + post.getString("网点名称").toString() + "】" +
                            "快件交给【" + post.getString("业务员").toString() + "】正在派件中");
                }
                else if(post.getString("操作类型").toString().equals("Collected")){
                    list_beizhu.add("您的快件已签收,操作网点【" + post.getString("网点名称").toString() + "】");
                }
                else {
                    list_beizhu.add("操作网点【" + post.getString("网点名称").toString() + "】");
                }
            }

            // Every query builds a new adapter, which replaces the previous rows instead of adding
            // to them.
            ChaJianAdapter adapter = new ChaJianAdapter(ChaJianActivity.this,
                    list_leixing,
                    list_riqi,
                    list_beizhu);
            lv.setAdapter(adapter);
        } catch (JSONException ex) {
            // Reached for a reply that is not valid JSON or for any record missing a key.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.message_03)
                    .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    class MyOnClickCListener implements View.OnClickListener {
        public void onClick(View view) {
            if (view.getId() == R.id.chajian_img_2) {
                Intent i = new Intent();
                i.setClass(ChaJianActivity.this, CaptureActivity.class);
                startActivityForResult(i, 0);
            } else if (view.getId() == R.id.chajian_click_chaxun) {
                // A query needs at least six characters; shorter input shows a dialog instead.
                if (!ShowTv1.getText().equals("") && ShowTv1.getText().length() >= 6){
                    ChaXun();
                } else {
                    new AlertDialog.Builder(ChaJianActivity.this)
                            .setTitle(R.string.message_02)
                            .setPositiveButton(R.string.message_20, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }
        }
    }
}
