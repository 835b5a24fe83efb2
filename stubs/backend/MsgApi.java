// Stands in for the part of the app's backend that serves messages and notifications.
package backend;

class MsgApi {

	static void register(Backend b) {
	}
}
