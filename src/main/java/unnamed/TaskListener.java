/*
 * Three steps that BackgroundTask calls in order: before the work, the work on a worker thread,
 * then after.
 */
package unnamed;

public interface TaskListener {

	void onPreExecute();

	void doInBackground();

	void onPostExecute();
}
