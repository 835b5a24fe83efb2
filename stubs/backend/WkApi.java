// Stands in for the part of the app's backend that serves the who-knows question-and-answer community.
package backend;

class WkApi {

	static void register(Backend b) {
	}
}
