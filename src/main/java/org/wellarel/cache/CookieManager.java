package org.wellarel.cache;

/**
 * The cookies received, per host.
 */
public class CookieManager {
}
