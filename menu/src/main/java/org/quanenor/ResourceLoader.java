package org.quanenor;

/**
 * Preloads nothing: the menus load their images as they are built.
 */
public class ResourceLoader {
}
