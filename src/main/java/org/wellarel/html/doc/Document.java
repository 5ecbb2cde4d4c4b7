/*
 * Holds the result of a parse: the root container plus what was found along the way, such as
 * title, encoding, base URL, meta pairs, direction, style rules and table-of-contents state. The
 * parser fills it through the setters while building, and readers such as PrintDocument read it
 * afterwards. Fields start null, false or zero until set. The meta and TOC maps are returned live,
 * so changes made through them change the document.
 */
package org.wellarel.html.doc;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.wellarel.cache.ResourceCache;
import org.wellarel.html.util.ProgressMeter;

/**
 * The built document: its root node and what the parser found about it.
 */
public class Document {

    private final ResourceCache cache;
    private final boolean keepFiles;
    private boolean debug;
    private URL base;
    private boolean structured;
    private ProgressMeter progressMeter;
    private Properties runtimeProperties;
    private String encoding;
    private boolean bookmarks;
    /**
     * Meta names are unique: a repeated name keeps the last content.
     */
    private final HashMap meta = new HashMap();
    private String title;
    private ContainerNode root;
    private boolean rtl;
    private String tocNumPlaceholder;
    private int tocPageNumberCorrection;
    private boolean tocDefined;
    private TableNode tocTable;
    private List stylesheet;
    /**
     * Maps a destination name to the page number text node of its TOC row; a second row for the
     * same destination replaces the first.
     */
    private final HashMap tocPageEntries = new HashMap();

    public Document(ResourceCache cache, boolean keepFiles) {
        this.cache = cache;
        this.keepFiles = keepFiles;
    }

    public void setDebugOn(boolean debug) {
        this.debug = debug;
    }

    public void setBase(URL base) {
        this.base = base;
    }

    public URL getBase() {
        return base;
    }

    public void setStructuredDocumentGeneration(boolean structured) {
        this.structured = structured;
    }

    public boolean isStructuredDocumentGeneration() {
        return structured;
    }

    public void setProgressMeter(ProgressMeter progressMeter) {
        this.progressMeter = progressMeter;
    }

    public void setRuntimeProperties(Properties properties) {
        this.runtimeProperties = properties;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setHasBookmarkStructure(boolean bookmarks) {
        this.bookmarks = bookmarks;
    }

    public boolean hasBookmarkStructure() {
        return bookmarks;
    }

    public void addMeta(String name, String content) {
        meta.put(name, content);
    }

    public HashMap getMeta() {
        return meta;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRoot(ContainerNode root) {
        this.root = root;
    }

    public ContainerNode getRoot() {
        // Null until the parser sets the root.
        return root;
    }

    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    public boolean isRtl() {
        return rtl;
    }

    public void setTocNumPlaceholder(String placeholder) {
        this.tocNumPlaceholder = placeholder;
    }

    public String getTocNumPlaceholder() {
        return tocNumPlaceholder;
    }

    public void setTocPageNumberCorrection(int correction) {
        this.tocPageNumberCorrection = correction;
    }

    public int getTocPageNumberCorrection() {
        return tocPageNumberCorrection;
    }

    public void setTocDefined(boolean defined) {
        this.tocDefined = defined;
    }

    public boolean isTocDefined() {
        return tocDefined;
    }

    public void setTocTable(TableNode table) {
        this.tocTable = table;
    }

    public TableNode getTocTable() {
        return tocTable;
    }

    public void setStylesheet(List rules) {
        this.stylesheet = rules;
    }

    public List getStylesheet() {
        // Null until set; the list returned is the one passed in.
        return stylesheet;
    }

    /**
     * @return the base font size in px, which relative font sizes resolve against at the top
     */
    public int getBaseFontSize() {
        // Always 16 whatever the document holds, so 1.5em at the top resolves to 24 px.
        return 16;
    }

    /**
     * Registers the page number placeholder of a TOC row under its destination name.
     */
    public void addTocPageEntry(String destination, TextNode placeholder) {
        tocPageEntries.put(destination, placeholder);
    }

    public HashMap getTocPageEntries() {
        return tocPageEntries;
    }
}
