/*
 * Saves addresses in the local "location" table together with their latitude, longitude and
 * district. A coordinate pair is stored only once, and insert checks exist before writing. findAll
 * returns every row as a map, exposing the location column under the key "Address".
 */
package com.edu.logistics.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.edu.logistics.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationHistory {
    public final String table = "location";     //数据库表名
    public DatabaseHelper dbHelper;
    SQLiteDatabase db;
    /**
     * 必须理解的概念：@location@
     * 每个数据库对应的表产生相应的数据库dao
     */
    public LocationHistory(DatabaseHelper helper) {
        // The writable database is opened once here and shared by insert, findAll and exist.
        this.dbHelper = helper;
        db = dbHelper.getWritableDatabase();
    }
    /**
     * 添加记录
     */
    public void insert(String location, String latitude, String longitude, String district) {
        // Duplicates are judged by the coordinate pair only, so a repeated pair keeps the first
        // address and district.
        if (!exist(latitude, longitude))
            db.execSQL("INSERT INTO location values(?, ?, ?, ?)", new String[]{location, latitude, longitude, district});
    }
    /**
     * 查询所有记录, 返回Map列表
     */
    public List<Map<String, Object>> findAll() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from location", new String[]{});
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("Latitude", cursor.getString(cursor.getColumnIndex("latitude")));
                map.put("Longitude", cursor.getString(cursor.getColumnIndex("longitude")));
                // The stored "location" column is handed out under the key "Address".
                map.put("Address", cursor.getString(cursor.getColumnIndex("location")));
                map.put("District", cursor.getString(cursor.getColumnIndex("district")));
                result.add(map);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
    /**
     * 根据经纬度查看地址历史记录表中是否存在（可能导致历史记录多出相同信息两条不同数据）
     */
    public boolean exist(String latitude, String longitude) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Both latitude and longitude must match; the same latitude with a different longitude
            // counts as new.
            cursor = db.rawQuery("select * from location WHERE latitude = ? AND longitude = ?; ", new String[]{latitude, longitude});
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
