package com.telvitro.sgaa.data;

import java.util.List;
import java.util.Map;

/**
 * 处理地名的接口
 */
public interface AddressDao {
	
	/**
	 * 获取所有省份
	 * @return 省份名字到省份id的映射
	 */
	public Map<String, String> getAllProvinceMap();
	
	/**
	 * 获取所有省份
	 * @return 省份容器
	 */
	public List<String> getAllProvinceList();
	
	
	/**
	 * 查询省份下的所有市
	 * @param provinceId 省份id
	 * @return 市容器
	 */
	public List<String> getCityList(String provinceId);
	
	
	
	/**
	 * 获取所有区县
	 * @param cityId 市id
	 * @return 区县容器
	 */
	public List<String> getAllZoneByCityId(String cityId);
	
	
	/**
	 * 通过省的名字获取id
	 * @param provinceName 省份名字
	 * @return 省份id
	 */
	public String getProvinceIdByName(String provinceName);
	
	/**
	 * 通过市的名字获取id
	 * @param cityName 市的名字
	 * @return 市的id
	 */
	public String getCityIdByName(String cityName);
}
