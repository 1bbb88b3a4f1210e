// Stand-in for the Play billing sample's Purchase (package util): a product id and a purchase
// state (0 = purchased).
package util;

public class Purchase {
	private final String sku;
	private final int purchaseState;

	Purchase(String sku, int purchaseState) {
		this.sku = sku;
		this.purchaseState = purchaseState;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}
}
