/*
 * Keeps a history of express companies in the local "express_company_history" table, keyed by
 * company id. Inserts skip ids that are already stored. Reads are paged, and each row comes back
 * as a map with a logo URL built from the id.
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
 * 快递公司历史记录的数据访问层接口
 */
public class ExpressCompnayDAO {
    public final String table = "express_company_history";     //数据库表名
    public DatabaseHelper dbHelper;
    SQLiteDatabase db;
    public ExpressCompnayDAO(DatabaseHelper helper) {
        this.dbHelper = helper;
        db = dbHelper.getWritableDatabase();
    }
    /**
     * If the id exists, the first stored name is kept and the new name is ignored.
     */
    public void insert(String id,String companyName) {
        if (!exist(id))
            db.execSQL("INSERT INTO express_company_history values(?, ?)", new String[]{id, companyName});
    }
    /**
     * 查询所有记录, 返回Map列表
     */
    public List<Map<String, Object>> findAll(int startPage, int pageSize) {
        List<Map<String, Object>> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // startPage is zero-based and becomes the offset. For example, startPage 2 with
            // pageSize 10 gives "limit 20, 10", which is rows 21 to 30.
            cursor = db.rawQuery("select * from express_company_history limit " + startPage * pageSize + ", " + pageSize, new String[]{});
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<>();
                map.put("ExpressCompanyId", cursor.getString(cursor.getColumnIndex("_id")));
                // The key is spelled "ExpressCompayName", and readers of these maps must use that
                // exact spelling.
                map.put("ExpressCompayName", cursor.getString(cursor.getColumnIndex("express_company_name")));
                map.put("ExpressCompanyIcon", "http://203.0.113.1:8080/kdwl/expresslogo/" + cursor.getString(cursor.getColumnIndex("_id")) + ".png");
                result.add(map);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
    /**
     * 根据快递公司编号查看历史记录表中是否存在（可能导致历史记录多出相同信息两条不同数据）
     */
    public boolean exist(String expressCompanyId) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Checks by _id alone, so the name plays no part in the duplicate test.
            cursor = db.rawQuery("select * from express_company_history WHERE _id = ?; ", new String[]{expressCompanyId});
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
