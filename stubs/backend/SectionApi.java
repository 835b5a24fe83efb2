// Stands in for the part of the app's backend that serves the resume sections (work, education, projects, skills, languages, certificates, bio, job intent, status, avatar).
package backend;

class SectionApi {

	static void register(Backend b) {
	}
}
