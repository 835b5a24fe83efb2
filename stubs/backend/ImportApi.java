// Stands in for the part of the app's backend that serves the outside job sites a resume is imported from (51job, liepin, zhaopin, LinkedIn) and the app's import endpoints.
package backend;

class ImportApi {

	static void register(Backend b) {
	}
}
