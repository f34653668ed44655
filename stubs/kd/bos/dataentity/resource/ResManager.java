// Stand-in for the platform (host program), not its code: resource texts; this stand-in has one locale, so the given text is the text.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
