/*
 * Shared string key constants. As interface fields they are implicitly public static final
 * compile-time constants, inlined into each class that uses them, so changing a value requires
 * rebuilding every user.
 */
package com.sdk.plugable.game.model;

public interface IntentKeys {

	String USER_ID = "user_id";

	/**
	 * Each product field has its own key; all values are distinct strings, so putting them
	 * together never overwrites one another.
	 */
	String SUBMIT_PRODUCT_ID = "submit_product_id";

	String SUBMIT_PRODUCT_NAME = "submit_product_name";

	String SUBMIT_PRODUCT_CATEGORY = "submit_product_category";

	String SUBMIT_BRAND = "submit_brand";

	String SUBMIT_VARIANT = "submit_variant";

	String SUBMIT_PRICE = "submit_price";

	String SUBMIT_QUANTITY = "submit_quantity";

	/**
	 * The value is mixed case, submit_transactionId, and lookups must match it exactly.
	 */
	String SUBMIT_TRANSACTION_ID = "submit_transactionId";

	String SUBMIT_OPTION = "submit_option";

	String GAMESDK_ACTIVITY = "gamesdk_activity";

	String DIRECT_PAY_PARAMS = "direct_pay_params";
	String DIRECT_PAY_ORDER_ID = "direct_pay_orderid";

	/**
	 * These three keys share the south_ prefix and are read back by the same strings.
	 */
	String SOUTH_PROVIDER_ID = "south_provider_id";
	String SOUTH_APP_ID = "south_app_id";
	String SOUTH_APP_SECRET = "south_app_secret";

	String REQUEST_CODE = "request_code";

	String RESULT_CODE = "result_code";

	String FACEBOOK_DATA = "facebook_data";

	String GA_TRACK_ID = "ga_trackid";

	String EDATA_APP_KEY = "edata_app_key";

	String SDK_VERSION = "sdk_version";

	String SDK_STATIC_VERSION = "sdk_static_version";

	/*
	 * 运营分析使用的key
	 */

	String APP_KEY = "app_key";

	/**
	 * The category, action, label and value keys form one event; the dimension and metric keys
	 * pair an id with a value.
	 */
	String SUBMIT_CATEGORY = "submit_category";

	String SUBMIT_ACTION = "submit_action";

	String SUBMIT_LABEL = "submit_label";

	String SUBMIT_VALUE = "submit_value";

	String DIMENSION_ID = "dimension_id";

	String DIMENSION_VALUE = "dimension_value";

	String METRIC_ID = "metric_id";

	String METRIC_VALUE = "metric_value";

	String SUBMIT_SCREEN = "submit_screen";

	String SUBMIT_EXCEPTION = "submit_exception";

	String SUBMIT_MAP = "submit_map";

	String IS_FATAL = "is_fatal";
}
