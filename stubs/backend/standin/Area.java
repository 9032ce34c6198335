// Stand-in for the app's backend server: one area of the API (a group of endpoints with its own seed data).
package standin;

/**
 * An area registers its endpoints on the backend, e.g. {@code b.handle("api/vt/list", req -> ...)},
 * and reads its seed data with {@code b.seed("<area>.json")}. Add it to the list in {@link Backend#areas()}.
 */
public interface Area {
	void register(Backend b);
}
