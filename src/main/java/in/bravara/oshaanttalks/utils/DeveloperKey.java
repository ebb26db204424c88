/*
 * Exposes one public constant string, the developer key, for other code.
 */
package in.bravara.oshaanttalks.utils;

public class DeveloperKey {
    public static final String DEVELOPER_KEY = "YOUR_API_KEY";
}
