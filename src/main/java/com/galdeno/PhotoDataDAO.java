/*
 * Stores and looks up rows of t_photodata keyed by the pair DanHao and LeiXing. add deletes any
 * rows for that pair before inserting, so a later find_str sees only the newest record. deteletime
 * prunes rows by RiQi.
 */
package com.galdeno;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PhotoDataDAO {

	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public PhotoDataDAO(Context context) {
        helper = new DBOpenHelper(context);
	}
	
	/**
	 * Without the delete, repeated saves for one pair would pile up rows, and find_str would
	 * return whichever came first.
	 */
	public void add(PhotoData stu) {
		detele(stu.getDanHao(), stu.getLeiXing());

		db = helper.getWritableDatabase();
		db.execSQL(
				"insert into t_photodata(DanHao,RiQi,LeiXing,Data) values (?,?,?,?)",
				new Object[] { stu.getDanHao(), stu.getRiQi(),
                        stu.getLeiXing(), stu.getData() });
	}
	
	
	public void detele(String DanHao, String LeiXing) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from t_photodata where DanHao = ? and LeiXing = ?", new String[] { DanHao, LeiXing });
	}

	public void deteletime(String time) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// RiQi is text, so '<' compares strings character by character; this removes older rows
		// only when RiQi uses a fixed-width, most-significant-first format.
		db.execSQL("delete from t_photodata where RiQi < ? ", new String[] { time });
	}


	/**
	 * Returns an all-empty PhotoData when nothing matches, and the cursor is closed on both paths.
	 */
	public PhotoData find_str(String DanHao, String LeiXing) {
		db = helper.getWritableDatabase();
		try (Cursor cursor = db
				.rawQuery(
						"select DanHao,RiQi,LeiXing,Data from t_photodata where DanHao = ? and LeiXing = ?",
						new String[] { DanHao, LeiXing })) {
		if (cursor.moveToNext()) {
			return new PhotoData(cursor.getString(cursor
					.getColumnIndex("DanHao")),
					cursor.getString(cursor.getColumnIndex("RiQi")),
					cursor.getString(cursor.getColumnIndex("LeiXing")),
					cursor.getString(cursor.getColumnIndex("Data")));
		}
		return new PhotoData("", "", "", "");
		}
	}

}
