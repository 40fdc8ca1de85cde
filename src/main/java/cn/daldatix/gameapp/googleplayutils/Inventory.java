package cn.daldatix.gameapp.googleplayutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What a store query found: the products' details and the owned purchases, by SKU. */
public class Inventory {
	final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	/**
	 * A linked map keeps purchases in the order the store listed them.
	 */
	final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	/**
	 * Returns a copy, so changing the list leaves the inventory as it was.
	 */
	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}
}
