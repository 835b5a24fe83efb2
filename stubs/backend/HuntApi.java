// Stands in for the part of the app's backend that serves headhunters, contacts, their requests and visitors.
package backend;

class HuntApi {

	static void register(Backend b) {
	}
}
