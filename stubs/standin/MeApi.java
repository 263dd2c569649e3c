/* Stand-in server: the me page: VIP, messages, points. */
package standin;

class MeApi {
	static void register(final Server s) {
	}
}
