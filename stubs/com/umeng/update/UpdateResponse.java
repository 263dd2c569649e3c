/* Stand-in for the Umeng update service (com.umeng.update, not served by any registry): a plain stand-in, written from the app's callers. */
package com.umeng.update;

public class UpdateResponse {
}
