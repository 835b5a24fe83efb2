// Stands in for the part of the app's backend that serves positions, recommendations, favourites, applications, reports and companies.
package backend;

class PositionApi {

	static void register(Backend b) {
	}
}
