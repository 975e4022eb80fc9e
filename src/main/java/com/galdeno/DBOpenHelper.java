/*
 * Creates the local SQLite database that the DAO classes use. On first open it builds three
 * tables: a key/value settings table (t_system), an order-record table (t_xiadanjilu) and a photo
 * table (t_photodata). It then seeds t_system with default rows. Each DAO builds its own helper,
 * so all of them share one database file and one schema version.
 */
package com.galdeno;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * The name and version decide which callback runs: a new file triggers onCreate, and a higher
	 * VERSION on an existing file triggers onUpgrade instead.
	 */
	private static final String DBNAME = "data.db";
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
	    super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All value columns are text, and sid is an integer primary key, so SQLite assigns it
		// whenever an insert leaves it out, as every insert in these files does.
		db.execSQL("create table t_system (sid integer primary key,CanShu varchar(50),Zhi varchar(200))");
		db.execSQL("create table t_xiadanjilu (sid integer primary key,RiQi varchar(50),ShiBiaoID varchar(50),DingDanHao varchar(50),JiJianRenName varchar(50),JiJianRenPhone varchar(50),JiJianRenAddress varchar(200),ShouJianRenName varchar(50),ShouJianRenPhone varchar(50),ShouJianRenAddress varchar(200),WuPingName varchar(50),ZhongLaing varchar(20),TiJi varchar(50),QiWangTime varchar(100),LiuYan varchar(200),DanHao varchar(50),Chang varchar(50),Kuang varchar(50),Gao varchar(50))");
		db.execSQL("create table t_photodata (sid integer primary key,DanHao varchar(50),RiQi varchar(50),LeiXing varchar(20),Data TEXT)");

		// Seeding these keys means MesystemDAO lookups find a row from the start, so saving a
		// seeded key updates it instead of inserting a new one.
		db.execSQL("insert into t_system(CanShu, Zhi) values('accountnumber', '')");
		db.execSQL("insert into t_system(CanShu, Zhi) values('wangdiannumber', '')");
		db.execSQL("insert into t_system(CanShu, Zhi) values('yewuyuanname', '')");
		db.execSQL("insert into t_system(CanShu, Zhi) values('accountnumberloading', '')");
		db.execSQL("insert into t_system(CanShu, Zhi) values('password', '')");

		db.execSQL("insert into t_system(CanShu, Zhi) values('shebeiName', '')");
		db.execSQL("insert into t_system(CanShu, Zhi) values('shebeiAddress', '')");
		db.execSQL("insert into t_system(CanShu, Zhi) values('NoDaoJianNoScan', '0')");
		db.execSQL("insert into t_system(CanShu, Zhi) values('DaoJianPhoto', '0')");
		db.execSQL("insert into t_system(CanShu, Zhi) values('QianShouPhoto', '0')");
		db.execSQL("insert into t_system(CanShu, Zhi) values('ServerIP', 'http://203.0.113.10/app/service.php')");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
