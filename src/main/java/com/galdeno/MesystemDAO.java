/*
 * Reads and writes named settings held as CanShu/Zhi rows in t_system. Getters go through
 * find_str, which never returns null and gives a record of empty strings when the key is absent.
 * Some getters then substitute a default, while others pass the value on as is. Writes look the
 * key up first and pick insert or update, so a key saved here keeps a single row.
 */
package com.galdeno;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class MesystemDAO {

	private SQLiteDatabase db;
	private DBOpenHelper helper;

	public MesystemDAO(Context context) {
        helper = new DBOpenHelper(context);
	}
	
	/**
	 * An empty stored value, for instance the seeded row cleared to '', makes this fall back to
	 * the built-in service URL.
	 */
	public String Get_ServerIP() {
		Mesystem test = find_str("ServerIP");
		if (TextUtils.isEmpty(test.getZhi())) {
			return "http://203.0.113.20/app/service.php"; //服务器
		} else {
			return test.getZhi();
		}
	}
	
	public String get_wangdiannumber() {
		Mesystem test = find_str("wangdiannumber");
		if (TextUtils.isEmpty(test.getZhi())) {
			return "";
		}
		return test.getZhi();
	}
	
	public String get_yewuyuanname() {
		Mesystem test = find_str("yewuyuanname");
		if (TextUtils.isEmpty(test.getZhi())) {
			return "";
		}
		return test.getZhi();
	}
	
	public String get_accountnumber() {
		Mesystem test = find_str("accountnumber");
		if (TextUtils.isEmpty(test.getZhi())) {
			return "";
		}
		return test.getZhi();
	}
	
	public String get_password() {
		Mesystem test = find_str("password");
		return test.getZhi();
	}

	/**
	 * This key is not seeded by DBOpenHelper, so until it is first written the fallback record
	 * makes this return an empty string; the paijianjishu, zhuanchujishu and wentijishu getters
	 * behave the same.
	 */
	public String get_daojianjishu() {
		Mesystem test = find_str("daojianjishu");
		return test.getZhi();
	}

	public String get_qianshoujishu() {
		Mesystem test = find_str("qianshoujishu");
		return test.getZhi();
	}

	public String get_accountnumberloading() {
		Mesystem test = find_str("accountnumberloading");
		if (TextUtils.isEmpty(test.getZhi())) {
			return "";
		}
		return test.getZhi();
	}
	
	public String get_paijianjishu() {
		Mesystem test = find_str("paijianjishu");
		return test.getZhi();
	}
	
	public String get_zhuanchujishu() {
		Mesystem test = find_str("zhuanchujishu");
		return test.getZhi();
	}
	
	public String get_wentijishu() {
		Mesystem test = find_str("wentijishu");
		return test.getZhi();
	}
	
	/**
	 * Reads only the first match, and an empty key in the result is the not-found signal that
	 * Up_str and Add_str test. Try-with-resources closes the cursor on both return paths.
	 */
	public Mesystem find_str(String CanShu) {
		db = helper.getWritableDatabase();
		try (Cursor cursor = db.rawQuery(
				"select CanShu, Zhi from t_system where CanShu = ?",
				new String[] { CanShu })) {
		if (cursor.moveToNext()) {
			return new Mesystem(cursor.getString(cursor
					.getColumnIndex("CanShu")),
					cursor.getString(cursor.getColumnIndex("Zhi")));
		}
		return new Mesystem("", "");
		}
	}

	/**
	 * Example: 'ServerIP' is seeded, so saving it updates in place, while an unseeded key is
	 * inserted on first save and updated afterwards.
	 */
	public void Up_str(Mesystem stu) {
		Mesystem test = find_str(stu.getCanShu());
		if (TextUtils.isEmpty(test.getCanShu())) {
			db = helper.getWritableDatabase();
			db.execSQL("insert into t_system (CanShu,Zhi) values (?,?)",
					new Object[] { stu.getCanShu(), stu.getZhi() });
		} else {
			db = helper.getWritableDatabase();
			db.execSQL(
					"update t_system set CanShu = ?,Zhi = ? where CanShu = ?",
					new Object[] { stu.getCanShu(), stu.getZhi(),
							stu.getCanShu() });
		}
	}
	
	/**
	 * Like Up_str: an existing key, seeded with an empty value or not, is updated in place.
	 */
	public void Add_str(Mesystem stu) {
		Mesystem test = find_str(stu.getCanShu());
		if (TextUtils.isEmpty(test.getCanShu())) {
			db = helper.getWritableDatabase();
			db.execSQL("insert into t_system (CanShu,Zhi) values (?,?)",
					new Object[] { stu.getCanShu(), stu.getZhi() });
		} else {
			db = helper.getWritableDatabase();
			db.execSQL(
					"update t_system set CanShu = ?,Zhi = ? where CanShu = ?",
					new Object[] { stu.getCanShu(), stu.getZhi(),
							stu.getCanShu() });
		}
	}


	
	/**
	 * Deleting a seeded key makes its getter read empty until the key is saved again.
	 */
	public void detele(String Canshu) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from t_system where CanShu = ? ", new String[] { Canshu });
	}

}
