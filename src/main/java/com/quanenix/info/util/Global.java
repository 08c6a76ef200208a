/*
 * Plain static fields that any screen reads and writes without locking. The strings start empty
 * rather than null, so comparing or concatenating them needs no null check.
 */
package com.quanenix.info.util;

/**
 * State of the running app: the logged-in user, the device number and the category being browsed.
 */
public class Global {
	public static String userID = "";
	public static String tel = "";
	public static String password = "";
	public static String rongToken = "";
	public static String deviceNo = "";
	public static String tag = "";
	public static String categoryFWID = "";
	public static String searchKey = "";
	/** 1 once the chat service is connected. */
	public static int rongSuccess = 0;
	/** 1 while browsing the ZW tree, 2 the FW tree. */
	public static int categoryType = 0;
}
