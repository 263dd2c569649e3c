/* Stand-in server: goods lists, goods detail, follow, browse history, the shop's page. */
package standin;

class GoodsApi {
	static void register(final Server s) {
	}
}
