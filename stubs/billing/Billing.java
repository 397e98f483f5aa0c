package billing;

/**
 * Stand-in for the store's billing service, which is not rebuilt here. It answers every purchase
 * as unpaid; only a test's own call to setPaidForTest makes it answer paid.
 */
public final class Billing {

	private static boolean paid = false;

	private Billing() {
	}

	/** Asks the store to buy the product; true when it is paid for. */
	public static boolean purchase(String product) {
		return paid;
	}

	/** For tests only: makes the stand-in answer paid (or unpaid again). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}
}
