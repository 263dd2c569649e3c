/* Stand-in server: guide customer orders and feedback. */
package standin;

class GuideApi {
	static void register(final Server s) {
	}
}
