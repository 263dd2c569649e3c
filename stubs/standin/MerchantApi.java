/* Stand-in server: merchant goods, shipping, income and withdrawals. */
package standin;

class MerchantApi {
	static void register(final Server s) {
	}
}
