/*
 * Global constants and mutable static state shared across the app. This covers protocol names,
 * playback counters, volume and the on-device directory layout under one root.
 */
package fortest.package_;

public class FmConstants {
	public static final String[] protocolNames = new String[] { "GarvolioMUSIC", "GarvolioSearch", 
		"GarvolioLyric", "GarvolioSYNC", 
		"GarvolioRADIO", "GarvolioUSER", 
		"GarvolioREPORT", "GarvolioDATASEND", 
		"GarvolioBLOG", "GarvolioRTL", 
		"GarvolioNRTL", "IPX", 
		"MUP", "DMUP", 
		"UPL", "DSC", 
		"DSL", "ESU", 
		"GarvolioCOLLECT" };
	
	/**
	 * Six empty-string slots; the array is public and not final, so any code can replace or change
	 * its entries.
	 */
	public static String[] emptySlots = new String[] { "", "", "", "", "", "" };
	public static int playIndex = 0;
	public static int retryCount = 0;
	public static float volume = 0.0F;
	/**
	 * storageRoot is read once when the class initializes. Changing it later does not move appDir
	 * or the paths built from it.
	 */
	public static String storageRoot = "/sdcard";
	/**
	 * With appId "300000930" this is "/sdcard/DUOMIFM300000930". The radio icon, album, xml and
	 * download directories all hang beneath it.
	 */
	public static final String appDir = storageRoot + "/DUOMIFM" + AppInfo.appId;
	public static final String radioIconDir = appDir + "/radio/icon";
	public static final String albumDir = appDir + "/album";
	public static final String xmlDir = appDir + "/xml";
	public static final String downloadDir = appDir + "/download";
}
