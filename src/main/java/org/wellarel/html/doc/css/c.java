package org.wellarel.html.doc.css;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.wellarel.cache.ResourceCache;
import org.wellarel.html.doc.f;

/**
 * The style sheet engine.
 */
public class c {

    public c(ResourceCache cache, boolean debug, double scale) {
    }

    public void super__2(String css, URL base, boolean own) {
    }

    public boolean super_(URL url) {
        return false;
    }

    public HashMap super__7(f tag, String className, String id, Stack ancestors, HashMap attrs, String inline) {
        return attrs == null ? new HashMap() : new HashMap(attrs);
    }

    public List super__4() {
        return new ArrayList();
    }

    public int Ó00000() {
        return 16;
    }

    public static boolean Ò00000(String key) {
        return false;
    }

    /**
     * A relative length.
     */
    public static class _b {

        public int super_(int base) {
            return base;
        }

        public boolean Ò00000() {
            return false;
        }

        public int super__2() {
            return 0;
        }
    }
}
