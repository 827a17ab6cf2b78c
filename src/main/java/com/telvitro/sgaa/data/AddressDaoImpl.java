/*
 * Answers province, city and zone lookups from the SQLite file province_city_zone.db in the app's
 * files directory. The constructor calls FileUtils.copyDataBase and keeps its result. Each query
 * opens the file, runs one query, closes the cursor and database, and returns. Provinces link to
 * their cities through ProSort matched against ProID, and cities link to their zones through
 * CitySort matched against CityID. So a caller first turns a name into a sort value and then
 * passes that value down to the next level.
 */
package com.telvitro.sgaa.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.appframework.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 处理地名的类
 * 
 */
public class AddressDaoImpl implements AddressDao {

	/**
	 * Result of the copy. Only getAllProvinceList checks it.
	 */
	private boolean isReady;
	private static final String fileName = "province_city_zone.db";
	private Context mContext;

	public AddressDaoImpl(Context context) {
		this.mContext = context;
		this.isReady = FileUtils.copyDataBase(fileName, context);
	}

	/**
	 * Maps each province name to its ProSort. When names repeat, the last row read wins. Returns
	 * an empty map when the file is absent.
	 */
	@Override
	public Map<String, String> getAllProvinceMap() {
		Map<String, String> map = new HashMap<String, String>();
		File file = new File(mContext.getFilesDir(), fileName);
		SQLiteDatabase	db = SQLiteDatabase.openDatabase(file.getAbsolutePath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		if(file.exists()){
			Cursor cs = db.query("T_Province", new String[]{"ProName","ProSort"},null,
					null, null, null, null);
			while(cs.moveToNext()){
				int addressIndex = cs.getColumnIndex("ProName");
				String address = cs.getString(addressIndex);
				int proSortIndex = cs.getColumnIndex("ProSort");
				String proSort = cs.getString(proSortIndex);
				map.put(address,proSort);
			}
			cs.close();
		}
		db.close();
		return map;
	}
	@Override
	public List<String> getAllProvinceList() {
		List<String> list = null;
		// Returns null rather than an empty list when the copy did not succeed.
		if (isReady) {
			list = new ArrayList<String>();
			File file = new File(mContext.getFilesDir(), fileName);
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(),
					null, SQLiteDatabase.OPEN_READWRITE);
			if(file.exists()){
				Cursor cs = db.query("T_Province", new String[]{"ProName","ProSort"},null,
						null, null, null, null);
				while(cs.moveToNext()){
					int addressIndex = cs.getColumnIndex("ProName");
					String address = cs.getString(addressIndex);
					list.add(address);
				}
				cs.close();
			}
			db.close();
		}
		return list;
	}
	
	
	/**
	 * Maps city names to CitySort for cities whose ProID equals the given value, for example a
	 * ProSort taken from getAllProvinceMap.
	 */
	public Map<String, String> queryCity(String proSort) {
		Map<String, String> map = new HashMap<String, String>();
		File file = new File(mContext.getFilesDir(), fileName);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		if(file.exists()){
			Cursor cs = db.query("T_City", new String[]{"CityName","CitySort"}, "ProID=?", new String[]{proSort},
					null, null, null);
			while(cs.moveToNext()){
				int addressIndex = cs.getColumnIndex("CityName");
				String cityName = cs.getString(addressIndex);
				int citySortIndex = cs.getColumnIndex("CitySort");
				String citySort = cs.getString(citySortIndex);
				map.put(cityName,citySort);
			}
			cs.close();
		}
		db.close();
		return map;
	}

	@Override
	public List<String> getAllZoneByCityId(String citySort) {
		List<String> list = new ArrayList<String>();
		File file = new File(mContext.getFilesDir(), fileName);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		if(file.exists()){
			Cursor cs = db.query("T_Zone", new String[]{"ZoneName"}, "CityID=?", new String[]{citySort},
					null, null, null);
			while(cs.moveToNext()){
				int addressIndex = cs.getColumnIndex("ZoneName");
				String zoneName = cs.getString(addressIndex);
				list.add(zoneName);
			}
			cs.close();
		}
		db.close();
		return list;
	}

	@Override
	public String getProvinceIdByName(String provinceName) {
		String proSotr = null;
		File file = new File(mContext.getFilesDir(), fileName);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		if(file.exists()){
			Cursor cs = db.query("T_Province", new String[]{"ProSort"}, "ProName=?", new String[]{provinceName},
					null, null, null);
			// Keeps the value from the last matching row and stays null when no province has this
			// name.
			while(cs.moveToNext()){
				int addressIndex = cs.getColumnIndex("ProSort");
				proSotr = cs.getString(addressIndex);
			}
			cs.close();
		}
		db.close();
		return proSotr;
	}

	@Override
	public List<String> getCityList(String provinceSort) {
		List<String> list = new ArrayList<String>();
		File file = new File(mContext.getFilesDir(), fileName);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		if(file.exists()){
			Cursor cs = db.query("T_City", new String[]{"CityName","CitySort"}, "ProID=?", new String[]{provinceSort},
					null, null, null);
			while(cs.moveToNext()){
				int addressIndex = cs.getColumnIndex("CityName");
				String cityName = cs.getString(addressIndex);
				list.add(cityName);
			}
			cs.close();
		}
		db.close();
		return list;
	}

	@Override
	public String getCityIdByName(String cityName) {
		String citySort = null;
		File file = new File(mContext.getFilesDir(), fileName);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		if(file.exists()){
			Cursor cs = db.query("T_City", new String[]{"CitySort"}, "CityName=?", new String[]{cityName},
					null, null, null);
			// Keeps the last match when city names repeat and returns null when there is none.
			while(cs.moveToNext()){
				int addressIndex = cs.getColumnIndex("CitySort");
				citySort = cs.getString(addressIndex);
			}
			cs.close();
		}
		db.close();
		return citySort;
	}

}
