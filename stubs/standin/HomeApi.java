/* Stand-in server: the home screen's banners and update check. */
package standin;

class HomeApi {
	static void register(final Server s) {
	}
}
