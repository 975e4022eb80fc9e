package com.example.bskp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bs.TitleBar.CustomTitleBar;
import com.galdeno.PhotoDataDAO;

/**
 * Shows one stored photo. Opened with MESSAGE=GOTODATA, DANHAO (the number) and LEIXING (到件 or
 * 签收); where no photo is stored the layout's placeholder stays.
 */
public class ShowImgActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimg);

		CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.titlebar_showimg);
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		if ("GOTODATA".equals(intent.getStringExtra("MESSAGE"))) {
			String data = new PhotoDataDAO(getBaseContext())
					.find_str(intent.getStringExtra("DANHAO"), intent.getStringExtra("LEIXING"))
					.getData();
			Bitmap bitmap = ChaImgActivity.convertStringToIcon(data);
			if (bitmap != null) {
				((ImageView) findViewById(R.id.showimg_img)).setImageBitmap(bitmap);
			}
		}
	}
}
