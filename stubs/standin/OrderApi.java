/* Stand-in server: cart checkout, payment, orders, returns and appraisals. */
package standin;

class OrderApi {
	static void register(final Server s) {
	}
}
