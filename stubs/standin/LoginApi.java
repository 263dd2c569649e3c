/* Stand-in server: login, registration, password reset. */
package standin;

class LoginApi {
	static void register(final Server s) {
	}
}
