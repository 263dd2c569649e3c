/* Stand-in server: role profiles and their photos. */
package standin;

class ProfileApi {
	static void register(final Server s) {
	}
}
