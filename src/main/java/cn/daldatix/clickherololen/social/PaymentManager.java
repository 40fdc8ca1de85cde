/*
 * Maps product ids to a fixed catalogue of prices and descriptions and sends purchases on to the
 * PayPal singleton. Both queryProducts and buy go through getProductInfoById, so a product's price
 * comes only from that table. init must run before buy, because it hands the activity to
 * PaypalManager. The lifecycle and activity-result calls are forwarded there unchanged.
 */
package cn.daldatix.clickherololen.social;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PaymentManager {
	private static PaymentManager instance = null;
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static PaymentManager getInstance() {
		if (instance == null) {
			instance = new PaymentManager();
		}
		return instance;
	}

	/**
	 * PaypalManager calls at most one of these for each payment result it handles.
	 */
	public interface InvokeCallback
	{
		public void onSuccess(Object obj);
		public void onCancel();
		public void onError(int errcode,String errorMsg);
	}

	private enum PayType
	{
		PAYPAL,
	};

	/**
	 * Non-static inner class, so each instance is tied to a PaymentManager; getProductInfoById
	 * creates them.
	 */
	public class ProductInfo
	{
		public String productId;
		public float price;
		public String formatPrice;
		public String desc;
		public PayType type;
		public String propsId;
	}

	private Activity mActivity = null;
	private boolean mThirdEnable = false;

	public void init(Activity ctx) {
		mActivity = ctx;
		PaypalManager.getInstance().init(ctx);
	}

	public void onPause() {
		PaypalManager.getInstance().onPause();
	}

	public void onResume() {
		PaypalManager.getInstance().onResume();
	}

	public void onDestroy() {
		PaypalManager.getInstance().onDestroy();
	}

	/**
	 * Passes on PaypalManager's answer, which is true when requestCode is PayPal's payment request
	 * code.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return PaypalManager.getInstance().onActivityResult(requestCode,
				resultCode, data);
	}

	public void setThirdEnable(boolean val) {
		mThirdEnable = val;
	}

	public boolean isThirdEnable() {
		return mThirdEnable;
	}

	/**
	 * Matches by suffix, so any prefix is ignored: "com.game.crystal500" gives price 4.99 and
	 * formatPrice "$4.99". An unmatched id returns null, and productId must not be null. No suffix
	 * in the chain ends another one, so the order of the checks does not change which branch wins.
	 */
	public ProductInfo getProductInfoById(String productId) {
		ProductInfo info = new ProductInfo();
		if (productId.endsWith("crystal180")) {
			info.price = 1.99f;
			info.desc = "180个钻石";
			info.propsId = "005";
			info.type = PayType.PAYPAL;
		} else if (productId.endsWith("crystal500")) {
			info.price = 4.99f;
			info.desc = "500个钻石";
			info.propsId = "006";
			info.type = PayType.PAYPAL;
		} else if (productId.endsWith("crystal1200")) {
			info.price = 9.99f;
			info.desc = "1200个钻石";
			info.propsId = "10115";
			info.type = PayType.PAYPAL;
		} else if (productId.endsWith("crystal3100")) {
			info.price = 24.99f;
			info.desc = "3100个钻石";
			info.propsId = "10116";
			info.type = PayType.PAYPAL;
		} else if (productId.endsWith("crystal6500")) {
			info.price = 49.99f;
			info.desc = "6500个钻石";
			info.propsId = "10117";
			info.type = PayType.PAYPAL;
		} else if (productId.endsWith("crystal14000")) {
			info.price = 99.99f;
			info.desc = "14000个钻石";
			info.propsId = "10118";
			info.type = PayType.PAYPAL;
		} else if (productId.endsWith("actitem3000")) {
			info.price = 4.99f;
			info.desc = "2个卡带";
			info.propsId = "007";
			info.type = PayType.PAYPAL;
		} else if (productId.endsWith("actitem3001")) {
			info.price = 9.99f;
			info.desc = "神器：金钱剑";
			info.propsId = "";
			info.type = PayType.PAYPAL;
		} else if (productId.endsWith("actitem3002")) {
			info.price = 14.99f;
			info.desc = "万能侠机器人";
			info.propsId = "";
			info.type = PayType.PAYPAL;
		} else if (productId.endsWith("actcoinx2")) {
			info.price = 1.99f;
			info.desc = "双倍金";
			info.propsId = "003";
			info.type = PayType.PAYPAL;
		} else if (productId.endsWith("killboss")) {
			info.price = 0.34f;
			info.desc = "秒杀BOSS";
			info.propsId = "004";
			info.type = PayType.PAYPAL;
		} else {
			return null;
		}

		// Set after the chain, so the unmatched branch returns before filling these in.
		// formatPrice always shows two decimals; for example, 0.34f gives "$0.34".
		info.productId = productId;
		info.formatPrice = String.format("$%.2f", info.price);

		return info;
	}

	/**
	 * Keeps the input order and drops ids with no match. A duplicate id adds the entry again, and
	 * an empty list gives an empty list.
	 */
	public List<ProductInfo> queryProducts(List<String> moreSkus) {
		List<ProductInfo> productList = new ArrayList<ProductInfo>();
		for (String sku : moreSkus) {
			ProductInfo info = getProductInfoById(sku);
			if( info != null ){
				productList.add(info);
			}
		}
		return productList;
	}

	public void buy(String productId, final InvokeCallback listener) {
		ProductInfo info = getProductInfoById(productId);
		if (info == null) {
			// unknown product ids fall back to the largest crystal pack
			info = getProductInfoById("crystal14000");
		}

		// desc goes in as both name and description, and the price is the table's float, charged
		// in USD by PaypalManager.
		PaypalManager.getInstance().buy(info.desc, info.desc, info.price,
				listener);
	}

	/**
	 * Buys the "killboss" entry, priced at 0.34.
	 */
	public void killBoss(final InvokeCallback listener) {
		buy("killboss", listener);
	}
}
