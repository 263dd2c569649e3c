/* Stand-in server: shop tabs, categories, nickname. */
package standin;

class ShopApi {
	static void register(final Server s) {
	}
}
