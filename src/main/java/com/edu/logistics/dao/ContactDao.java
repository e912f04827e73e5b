/*
 * Stores contact names and phones in the local SQLite "contact" table, with at most one row per
 * phone, each tied to an express company id. The constructor opens a writable database once, and
 * every method uses that same handle. Callers get rows back as maps, each with a logo URL built
 * from the company id.
 */
package com.edu.logistics.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.edu.logistics.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库表联系方式快递公司的接口
 * 用于存储快递收发件人的联系方式，以及快递公司
 */

public class ContactDao {

    /**
     * Only deleteContact uses this field; the other queries spell the table name inline.
     */
    public final String table = "contact";     //数据库表名
    public DatabaseHelper dbHelper;
    SQLiteDatabase db;

    /**
     * 必须理解的概念：@contact@
     * 每个数据库对应的表产生相应的数据库dao
     */
    public ContactDao(DatabaseHelper helper) {
        this.dbHelper = helper;
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 添加记录
     */
    public void insert(String contactName, String contactPhone, String expressCompanyId) {
        // A phone that is already stored is silently skipped, so the existing name and company id
        // are not updated. The four values are positional, with null in the first column.
        if (!exist(contactPhone))
            db.execSQL("INSERT INTO contact values(?, ?, ?, ?)", new String[]{null, contactName, contactPhone, expressCompanyId});
    }
    /**
     * 查询所有记录, 返回Map列表
     */
    public List<Map<String, Object>> findAll() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from contact", new String[]{});
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Columns are found by name, so reading does not depend on the table's column
                // order.
                map.put("ExpressCompanyId", cursor.getString(cursor.getColumnIndex("express_company_id")));
                map.put("ContactName", cursor.getString(cursor.getColumnIndex("contact_name")));
                map.put("ContactPhone", cursor.getString(cursor.getColumnIndex("contact_phone")));
                // The URL is built from the company id, so an id of "abc" gives
                // .../expresslogo/abc.png.
                map.put("ExpressCompanyIcon", "http://203.0.113.1:8080/kdwl/expresslogo/" + cursor.getString(cursor.getColumnIndex("express_company_id")) + ".png");
                result.add(map);
            }
        } finally {
            // The cursor is closed in finally, even when the query or a read throws.
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
    /**
     * 根据手机号查看联系方式表中是否存在（可能导致历史记录多出相同信息两条不同数据）
     */
    public boolean exist(String contactPhone) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from contact WHERE contact_phone = ?; ", new String[]{contactPhone});
            // Any matching row counts, and the phone must match exactly.
            if (cursor.getCount() > 0) {
                result = true;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
    /**
     * Removes every row with this phone and logs the phone at error level.
     */
    public void deleteContact(String phoneumber) {
        db.delete(table, "contact_phone=?", new String[]{phoneumber});
        Log.e("deleteContact", "contact_phone=" + phoneumber);
    }
}
