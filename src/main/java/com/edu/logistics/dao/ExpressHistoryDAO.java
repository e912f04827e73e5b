/*
 * Records past tracking-number queries in the local "express_query_history" table. Each row holds
 * the number, the company id and name, and a comment. insert uses exist to keep one row per
 * tracking number. findAll returns every row as a map and adds a logo URL built from the company
 * id.
 */
package com.edu.logistics.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.edu.logistics.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库表快递查询历史记录
 */

public class ExpressHistoryDAO {
    public final String table = "express_query_history";     //数据库表名
    public DatabaseHelper dbHelper;
    SQLiteDatabase db;

    public ExpressHistoryDAO(DatabaseHelper helper) {
        this.dbHelper = helper;
        db = dbHelper.getWritableDatabase();
    }
    /**
     * 添加记录
     */
    public void insert(String expressId, String expressCompanyId, String expressCompanyName, String expressComment) {
        // This local handle shadows the field, so the insert writes through a freshly fetched
        // database while exist still reads through the field.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A tracking number that was queried before keeps its first record; a later company or
        // comment is dropped.
        if (!exist(expressId))
            db.execSQL("INSERT INTO express_query_history values(?, ?, ?, ?)", new String[]{expressId, expressCompanyId, expressCompanyName, expressComment});
    }
    /**
     * 查询所有记录, 返回Map列表
     */
    public List<Map<String, Object>> findAll() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from express_query_history", new String[]{});
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ExpressId", cursor.getString(cursor.getColumnIndex("_id")));
                map.put("ExpressCompanyId", cursor.getString(cursor.getColumnIndex("express_company_id")));
                // The map key keeps the "ExpressCompayName" spelling used by ExpressCompnayDAO, so
                // readers can use one key for both.
                map.put("ExpressCompayName", cursor.getString(cursor.getColumnIndex("express_company_name")));
                map.put("ExpressComment", cursor.getString(cursor.getColumnIndex("express_comment")));
                // The icon uses the company id, not the tracking number. For example, id "abc"
                // gives .../expresslogo/abc.png.
                map.put("ExpressCompanyIcon", "http://203.0.113.1:8080/kdwl/expresslogo/" + cursor.getString(cursor.getColumnIndex("express_company_id")) + ".png");
                result.add(map);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
    /**
     * 根据快递单号查看查询历史记录表中是否存在（可能导致历史记录多出相同信息两条不同数据）
     */
    public boolean exist(String expressId) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // The tracking number is matched exactly against _id.
            cursor = db.rawQuery("select * from express_query_history WHERE _id = ?; ", new String[]{expressId});
            if (cursor.getCount() > 0) {
                result = true;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
}
