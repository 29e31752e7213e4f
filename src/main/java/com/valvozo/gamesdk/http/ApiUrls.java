package com.valvozo.gamesdk.http;

import com.valvozo.gamesdk.config.GameConfig;

public final class ApiUrls {
	public static String baseUrl;

	static {

		// The static block must stay above the URL fields. Static initializers run in text order,
		// and the fields read baseUrl when they are initialized; moved above the block, they would
		// start with "null".
		// The system property "sdk.baseUrl" points the SDK at another server.
		baseUrl = System.getProperty("sdk.baseUrl", "https://h5.sdkhost.example/");
		// GameConfig.sandbox is read once, at class initialization. Changing it later, or
		// reassigning baseUrl, leaves the URL fields unchanged.
		if(GameConfig.sandbox){
			baseUrl = "https://test-h5.sdkhost.example/";
		}
	}


	public static String initGameUrl = baseUrl + "sdk/index/initgame";
	public static String registerUrl = baseUrl + "sdk/user/register";
	public static String getTokenUrl = baseUrl + "sdk/user/gettoken";
	public static String tokenLoginUrl = baseUrl + "sdk/user/tokenlogin";
	public static String bindStatusUrl = baseUrl + "sdk/user/bindstatus";
	public static String bindUrl = baseUrl + "sdk/user/bind";
	public static String reportCharbaseUrl = baseUrl + "sdk/report/charbase";
	public static String quitUrl = baseUrl + "sdk/user/quiturl";
	public static String orderUrl = baseUrl + "sdk/order/order";
	public static String googleNotifyUrl = baseUrl + "service/paycenter.google/notify";
	public static String privacyPolicyUrl = baseUrl + "sdk/protocol/privacyPolicy";
	public static String termsOfServiceUrl = baseUrl + "sdk/protocol/termsOfService";

	public static String reportPointUrl = baseUrl + "sdk/report/point";
	public static String reportItemUrl = baseUrl + "sdk/report/item";
}
