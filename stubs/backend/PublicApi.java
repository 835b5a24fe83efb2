// Stands in for the app's public data service: the dictionaries (salary ranges, publish dates, regions, cities,
// industries, position levels, current statuses) the app keeps in pref public_data_v2.4. They live in seed.json
// under "public_data".
package backend;

class PublicApi {

	static void register(Backend b) {
		b.open(r -> Backend.ok(b.state.get("public_data")), "http://api.example/v0/public/data");
	}
}
