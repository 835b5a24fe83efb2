// Stands in for the part of the app's backend that serves the "me" tab's settings: push switch, device, QR code login, feedback, update check.
package backend;

class SettingApi {

	static void register(Backend b) {
	}
}
