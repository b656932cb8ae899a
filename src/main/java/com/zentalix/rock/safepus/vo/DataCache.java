/*
 * Holds the app's in-memory cache of server responses and current screen selections as one shared
 * instance, and saves that whole object graph with Java serialization to a fixed file under
 * external storage. Callers get the instance through getInstance or readFromFile, fill it through
 * setters, and call writeToFile to save it. readFromFile replaces the instance with the saved copy
 * only when no instance with baseinfo is already loaded. reset and resetFPGP clear different
 * subsets of state. createCacheFile prepares the folder that writeToFile needs.
 */
package com.zentalix.rock.safepus.vo;

import android.os.Environment;
import android.util.Log;

import com.zentalix.zb.http.vo.AdvertiseResp;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.FindproductlistResp;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.GetgasstationResp;
import com.zentalix.zb.http.vo.GetparkinglotResp;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DataCache implements Serializable {
	
	/**
	 * Changing this value makes existing cache files fail to load, so readFromFile falls back to a
	 * fresh, reset instance.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * readFromFile may replace this with a deserialized copy, so a reference obtained before that
	 * call keeps pointing at the old object.
	 */
	private static DataCache instance;
	
	
	
	/**
	 * readFromFile treats a non-null value here as the sign that a usable cache is already in
	 * memory; neither reset nor resetFPGP clears it.
	 */
	private GetbaseinfoResp baseinfo = null;
	private String applicationIdUrl;
	
	
	/** 产品+服务包列表 **/
	private List<FindproductlistResp> products = new ArrayList<FindproductlistResp>();
	/** 当前用户的设备列表 **/
	private List<DevicelistResp> deviceList = new ArrayList<DevicelistResp>();
	/** 当前用户设备kv列表 **/
	private List          myDevices         = new ArrayList();
	
	
	/**
	 * As a non-static inner class, each instance keeps a hidden reference to the DataCache that
	 * created it, and serializing it also writes that enclosing object. It pairs a raw list of
	 * entries with a FindproductlistResp.
	 */
	public class CityDatas implements Serializable {
		private List datas = new ArrayList();
		private FindproductlistResp product = new FindproductlistResp();
		public List getDatas() {
			return datas;
		}
		public void setDatas(List datas) {
			this.datas = datas;
		}
		public FindproductlistResp getProduct() {
			return product;
		}
		public void setProduct(FindproductlistResp product) {
			this.product = product;
		}
		
	}
	/** 分组列表缓存 **/
	private CityDatas groups;
	/**
	 * Unlike the lists above, these CityDatas fields start as null and get instances only from
	 * reset, resetFPGP or their setters.
	 */
	private CityDatas gasstations;
	private CityDatas parkinglots;
	private CityDatas callTaxiInfos;
	private CityDatas devices;
	private List notifys = new ArrayList();
	/**
	 * reset replaces this with a new empty map, but resetFPGP keeps it.
	 */
	private Map<String, Vector<MediaServerlistResp>>  currentAccoutMediaServers = new HashMap<String, Vector<MediaServerlistResp>>();
	
	private UserInfoResp    currentUserInfoResp;

	/** 当前播放的设备 **/
	private DevicelistResp    currentPalyDevice;
	/** 当前查看的燃气站信息 **/
	private GetgasstationResp currentGasstationResp;
	private GetparkinglotResp currentParkinglotResp;
	/** 当前播放的交通信息 **/
	private Map<String, Object> currentTrafficInfo;
	/** 当前查看的叫车信息 **/
	private Map<String, Object> currentCallTaxiInfo;
	/** 当前查看的限行信息 **/
	private Map<String, Object> currentLimitRoadInfo;
	
	private GrouplistResp currentGroup;
	/** 当前选中的燃气站分类名称 **/
	private String currentGasStationGroupName;
	/** 当前选中的停车场分类名称 **/
	private String currentParkinglotGroupName;
	/** 默认产品信息 **/	
	private FindproductlistResp defautFindproductlistResp;
	/** 当前选中的产品 **/
	private FindproductlistResp currentFindproductlistResp;
	private AdvertiseResp homeAdResp;
	private AdvertiseResp playViewAdeResp;

	/**
	 * Being transient, this is never written to the file. It is null on a newly constructed
	 * instance and after a successful readFromFile, until reset, resetFPGP or setOutStream assigns
	 * it.
	 */
	private transient ByteArrayOutputStream outStream;
	
	
	
	/**
	 * Creates the instance on first call without calling reset, so a new instance has null
	 * CityDatas fields and a null outStream; readFromFile's fallback path does call reset.
	 */
	public  static DataCache getInstance(){
		if(instance == null)
			instance =  new DataCache();
		return instance;
	}
	
	/**
	 * Instances come only from getInstance or from deserialization in readFromFile, which does not
	 * run this constructor.
	 */
	private DataCache(){
	}
	
	
	/**
	 * Replaces the media server map, the product and device lists and all CityDatas holders with
	 * new empty ones, and nulls every current selection and both product choices. baseinfo,
	 * applicationIdUrl, deviceList and the two AdvertiseResp fields are kept, and outStream gets a
	 * new buffer.
	 */
	public void reset(){
		this.currentAccoutMediaServers = new HashMap<String, Vector<MediaServerlistResp>>();
		products                = new ArrayList<FindproductlistResp>();
		myDevices               = new ArrayList();
		
		groups                  = new CityDatas();
		devices                 = new CityDatas();
		notifys                 = new ArrayList();
		gasstations             = new CityDatas();
		parkinglots             = new CityDatas();
		callTaxiInfos           = new CityDatas();
		
		
		this.currentUserInfoResp        = null;
		this.currentPalyDevice          = null;
		this.currentGasstationResp      = null;
		this.currentParkinglotResp      = null;
		this.currentTrafficInfo         = null;
		this.currentCallTaxiInfo        = null;
		this.currentLimitRoadInfo       = null;
		this.currentGroup               = null;
		
		currentGasStationGroupName      = null;
		currentParkinglotGroupName      = null;
		
		this.defautFindproductlistResp  = null;
		this.currentFindproductlistResp = null;
		this.outStream = new ByteArrayOutputStream();
		
	}
	
	/**
	 * Clears less than reset does: it also keeps products, currentAccoutMediaServers,
	 * currentUserInfoResp and currentFindproductlistResp. Because it nulls
	 * defautFindproductlistResp, getCurrentFindproductlistResp then returns null whenever no
	 * current product is set.
	 */
	public void resetFPGP(){
		myDevices               = new ArrayList();
		
		groups                  = new CityDatas();
		devices                 = new CityDatas();
		notifys                 = new ArrayList();
		gasstations             = new CityDatas();
		parkinglots             = new CityDatas();
		callTaxiInfos           = new CityDatas();
		
		this.currentPalyDevice          = null;
		this.currentGasstationResp      = null;
		this.currentParkinglotResp      = null;
		this.currentTrafficInfo         = null;
		this.currentCallTaxiInfo        = null;
		this.currentLimitRoadInfo       = null;
		this.currentGroup               = null;
		
		currentGasStationGroupName      = null;
		currentParkinglotGroupName      = null;
		
		this.defautFindproductlistResp  = null;
		this.outStream = new ByteArrayOutputStream();

	}
	
	/** 系统参数 **/
	public GetbaseinfoResp getBaseinfo() {
		return baseinfo;
	}
	public void setBaseinfo(GetbaseinfoResp baseinfo) {
		this.baseinfo = baseinfo;
	}
	public String getApplicationIdUrl() {
		return applicationIdUrl;
	}
	public void setApplicationIdUrl(String applicationIdUrl) {
		this.applicationIdUrl = applicationIdUrl;
	}
	/** 产品列表缓存 **/
	public List<FindproductlistResp> getProducts() {
		return products;
	}
	public void setProducts(List<FindproductlistResp> products) {
		this.products = products;
	}
	/** 当前用户的设备列表 **/
	public List getMyDevices() {
		return myDevices;
	}
	public void setMyDevices(List myDevices) {
		this.myDevices = myDevices;
	}
	/** 当前用户详细信息缓存 **/
	public UserInfoResp getCurrentUserInfoResp() {
		return currentUserInfoResp;
	}
	public void setCurrentUserInfoResp(UserInfoResp currentUserInfoResp) {
		this.currentUserInfoResp = currentUserInfoResp;
	}
	/** 当前正在播放的视频设备 **/
	public DevicelistResp getCurrentPalyDevice() {
		return currentPalyDevice;
	}
	public void setCurrentPalyDevice(DevicelistResp currentPalyDevice) {
		this.currentPalyDevice = currentPalyDevice;
	}
	/** 当前账户的媒体服务器 **/
	public Map<String, Vector<MediaServerlistResp>> getCurrentAccoutMediaServers() {
		return currentAccoutMediaServers;
	}
	public void setCurrentAccoutMediaServers(
			Map<String, Vector<MediaServerlistResp>> currentAccoutMediaServers) {
		this.currentAccoutMediaServers = currentAccoutMediaServers;
	}
	/** 当前选中的设备分组信息 **/
	public GrouplistResp getCurrentGroup() {
		return currentGroup;
	}
	public void setCurrentGroup(GrouplistResp currentGroup) {
		this.currentGroup = currentGroup;
	}
	public String getCurrentGasStationGroupName() {
		return currentGasStationGroupName;
	}
	public void setCurrentGasStationGroupName(String currentGasStationGroupName) {
		this.currentGasStationGroupName = currentGasStationGroupName;
	}
	public String getCurrentParkinglotGroupName() {
		return currentParkinglotGroupName;
	}
	public void setCurrentParkinglotGroupName(String currentParkinglotGroupName) {
		this.currentParkinglotGroupName = currentParkinglotGroupName;
	}
	/** 当前选中的产品，未选中时返回默认产品 **/
	public FindproductlistResp getCurrentFindproductlistResp() {
		// Falls back to the default when no current product is set. For example, after
		// setCurrentFindproductlistResp(null) with default D this returns D; after resetFPGP with
		// no current product it returns null.
		return (currentFindproductlistResp==null || currentFindproductlistResp.equals(""))?defautFindproductlistResp:currentFindproductlistResp;
	}
	public void setCurrentFindproductlistResp(
			FindproductlistResp currentFindproductlistResp) {
		this.currentFindproductlistResp = currentFindproductlistResp;
	}
	public FindproductlistResp getDefautFindproductlistResp() {
		return defautFindproductlistResp;
	}
	public void setDefautFindproductlistResp(FindproductlistResp defautFindproductlistResp) {
		this.defautFindproductlistResp = defautFindproductlistResp;
	}
	/** 当前查看的燃气站信息 **/
	public GetgasstationResp getCurrentGasstationResp() {
		return currentGasstationResp;
	}
	public void setCurrentGasstationResp(GetgasstationResp currentGasstationResp) {
		this.currentGasstationResp = currentGasstationResp;
	}
	
	
	
	/** 当前查看的停车场信息 **/
	public GetparkinglotResp getCurrentParkinglotResp() {
		return currentParkinglotResp;
	}
	public void setCurrentParkinglotResp(GetparkinglotResp currentParkinglotResp) {
		this.currentParkinglotResp = currentParkinglotResp;
	}
	/** 通知信息 **/
	public List getNotifys() {
		return notifys;
	}
	public void setNotifys(List notifys) {
		this.notifys = notifys;
	}
	/** 当前查看的交通信息 **/
	public Map<String, Object> getCurrentTrafficInfo() {
		// Logs the map's "title" entry on every read; the null check lets the log line run when
		// the map is unset.
		Log.i("data", "currentTrafficInfo:"+(currentTrafficInfo == null ? null : currentTrafficInfo.get("title")));
		return currentTrafficInfo;
	}
	public void setCurrentTrafficInfo(Map<String, Object> currentTrafficInfo) {
		this.currentTrafficInfo = currentTrafficInfo;
		Log.i("data", "this.currentTrafficInfo:"+(this.currentTrafficInfo == null ? null : this.currentTrafficInfo.get("title")));
	}
	/** 当前查看的叫车信息 **/
	public Map<String, Object> getCurrentCallTaxiInfo() {
		return currentCallTaxiInfo;
	}
	public void setCurrentCallTaxiInfo(Map<String, Object> currentCallTaxiInfo) {
		this.currentCallTaxiInfo = currentCallTaxiInfo;
	}
	
	/** 当前查看的限行信息 **/
	public Map<String, Object> getCurrentLimitRoadInfo() {
		return currentLimitRoadInfo;
	}
	public void setCurrentLimitRoadInfo(Map<String, Object> currentLimitRoadInfo) {
		this.currentLimitRoadInfo = currentLimitRoadInfo;
	}
	public CityDatas getGroups() {
		return groups;
	}
	public void setGroups(CityDatas groups) {
		this.groups = groups;
	}
	public CityDatas getGasstations() {
		return gasstations;
	}
	public void setGasstations(CityDatas gasstations) {
		this.gasstations = gasstations;
	}
	public CityDatas getParkinglots() {
		return parkinglots;
	}
	public void setParkinglots(CityDatas parkinglots) {
		this.parkinglots = parkinglots;
	}
	public CityDatas getCallTaxiInfos() {
		return callTaxiInfos;
	}
	public void setCallTaxiInfos(CityDatas callTaxiInfos) {
		this.callTaxiInfos = callTaxiInfos;
	}
	public CityDatas getDevices() {
		return devices;
	}
	public void setDevices(CityDatas devices) {
		this.devices = devices;
	}
	
	public AdvertiseResp getHomeAdResp() {
		return homeAdResp;
	}
	public void setHomeAdResp(AdvertiseResp homeAdResp) {
		this.homeAdResp = homeAdResp;
	}
	public AdvertiseResp getPlayViewAdeResp() {
		return playViewAdeResp;
	}
	public void setPlayViewAdeResp(AdvertiseResp playViewAdeResp) {
		this.playViewAdeResp = playViewAdeResp;
	}
	
	/**
	 * Returns null on a new or just-deserialized instance until reset, resetFPGP or setOutStream
	 * runs.
	 */
	public ByteArrayOutputStream getOutStream() {
		return outStream;
	}
	
	public void setOutStream(ByteArrayOutputStream outStream) {
		this.outStream = outStream;
	}
/**获取保存的对象**/
	public static void readFromFile(){
		// An instance that exists but has no baseinfo is still replaced from disk; only one with
		// baseinfo skips the read.
		if(instance != null && instance.baseinfo != null)
    	{
    		LogUtil.info(DataCache.class, "-----------------------------内存中存在,不需反序列化对象-----------------------------");
    	}else{
    		// The try-with-resources closes the file stream on every path, including when
    		// deserialization throws.
    		try (FileInputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/examplevendor/serializable/trafficinpad.bin")) {
    			// resolveClass runs for each class descriptor in the stream before that class is
    			// loaded. Any name that isCacheClass rejects aborts the whole read with
    			// InvalidClassException, which lands in the fallback below.
    			ObjectInputStream ois = new ObjectInputStream(in) {
    				@Override
    				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    					if (!isCacheClass(desc.getName())) {
    						throw new InvalidClassException(desc.getName());
    					}
    					return super.resolveClass(desc);
    				}
    			};
    			// If the file holds some other accepted type, this cast throws ClassCastException,
    			// which the same catch handles.
    			instance = (DataCache)ois.readObject();
    			try
    			{
    				ois.close();
    			}
    			catch (Exception closeException){}
    			LogUtil.info(DataCache.class, "-----------------------------反序列化对象成功-----------------------------");
    			
    		} catch (Exception e) {
    			// Any failure, such as a missing or empty file, a version mismatch or a rejected
    			// class, leaves a fresh, reset instance, so its CityDatas fields and outStream are
    			// non-null.
    			instance = new DataCache();
    			instance.reset();
    			LogUtil.info(DataCache.class, "反序列化对象失败");
    		}
    	}
	}
	private static boolean isCacheClass(String name) {
		String n = name;
		if (n.startsWith("[")) {
			while (n.startsWith("[")) {
				n = n.substring(1);
			}
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			}
		}
		// Non-array names are tested unchanged, so every type stored in the cache must come from
		// these packages for it to load; android classes, for instance, are rejected.
		return n.startsWith("com.zentalix.") || n.startsWith("java.lang.") || n.startsWith("java.util.");
	}
	/**保存对象**/
	public static void writeToFile(){
		// FileOutputStream creates or truncates the file but not its folders, so the folder must
		// already exist, which createCacheFile arranges; otherwise the exception is only logged.
		try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/examplevendor/serializable/trafficinpad.bin")) {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			// Writes the whole reachable graph. Every value reached must be Serializable or the
			// write throws NotSerializableException, which is only logged.
			oos.writeObject(instance);
			oos.flush();
			try
			{
				oos.close();
			}
			catch (Exception closeException){}
			LogUtil.info(DataCache.class, "++++++++++++++++++++++++++++++++++序列化对象成功++++++++++++++++++++++++++++++++++");

		}  catch (Exception e) {
			LogUtil.info(DataCache.class, "序列文件失败");
		}
	}
	/**删除Data对象文件*/
	public static void deleteCacheFile() {
		// The success message is logged whether or not the file existed and whatever delete
		// returned.
		try {
			File file = new File(Environment.getExternalStorageDirectory() + "/examplevendor/serializable/trafficinpad.bin");
			if (file.exists()) {
				file.delete();
			}
			LogUtil.info(DataCache.class, "删除"+Environment.getExternalStorageDirectory() + "/examplevendor/serializable/trafficinpad.bin成功");

			
		} catch (Exception e) {
			LogUtil.info(DataCache.class, "删除序列文件");
		}
	}
	/** 创建data对象文件 **/
	public static void createCacheFile(){
		try{
			// An existing file is deleted and recreated empty; when it is absent, the parent
			// folders are made first. The empty file cannot be deserialized, so readFromFile falls
			// back to a reset instance unless writeToFile runs first.
			File f = new File(Environment.getExternalStorageDirectory() + "/examplevendor/serializable/", "trafficinpad.bin");
			
			if (f.exists()) {
				f.delete();
			} else {
				f.getParentFile().mkdirs();
			}
	        // An IOException from createNewFile is caught here, so the success message below is
	        // logged either way.
	        try {
				f.createNewFile();
			} catch (IOException e) {
			}
	        LogUtil.info(DataCache.class, "创建"+Environment.getExternalStorageDirectory() + "/examplevendor/serializable/trafficinpad.bin成功");

		}catch(Exception e){
			LogUtil.info(DataCache.class, "创建"+Environment.getExternalStorageDirectory() + "/examplevendor/serializable/trafficinpad.bin失败");
		}
	}
	/**
	 * Builds a text dump of most fields through their toString. callTaxiInfos, the call-taxi and
	 * limit-road maps, both group names, the ads and outStream are left out.
	 */
	public String print(){
		return "DataCache [baseinfo=" + baseinfo + ", applicationIdUrl="
				+ applicationIdUrl + ", loginUser="
				+ ", products=" + products + ", myDevices="
				+ myDevices + ", groups=" + groups + ", gasstations="
				+ gasstations + ", parkinglots=" + parkinglots + ", devices="
				+ devices + ", notifys=" + notifys
				+ ", currentUserInfoResp=" + currentUserInfoResp
				+ ", currentPalyDevice=" + currentPalyDevice
				+ ", currentGasstationResp="
				+ currentGasstationResp + ", currentParkinglotResp="
				+ currentParkinglotResp + ", currentTrafficinfo="
				+ currentTrafficInfo
				+ ", currentGroup=" + currentGroup
				+ ", defautFindproductlistResp=" + defautFindproductlistResp
				+ ", currentFindproductlistResp="
				+ currentFindproductlistResp
				+ ", currentAccoutMediaServers=" + currentAccoutMediaServers
				+ "]";
	}	
}
