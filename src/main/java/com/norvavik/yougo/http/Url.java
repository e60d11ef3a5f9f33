/*
 * Holds the service base address; request paths such as WebService.asmx/GetAppMyGifts are appended
 * to it.
 */
package com.norvavik.yougo.http;

public class Url {
	
//	url地址
	public static  String Uli = "http://api.shop.example:8081/";
	
}
