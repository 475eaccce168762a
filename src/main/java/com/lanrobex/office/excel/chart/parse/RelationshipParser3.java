/*
 * Reads the relationships part that belongs to one package path and records each complete
 * Relationship element, resolving its Target against the source part's folder. canParse derives
 * and opens the .rels entry, the base handler then feeds elements to checkStartElement, and
 * afterwards getCommentsPath resolves the first comments relationship.
 */
package com.lanrobex.office.excel.chart.parse;

import org.xml.sax.Attributes;

public class RelationshipParser3 extends RelationshipParser {
    protected String commentsPath;
    protected String path;

    /**
     * The base path is everything up to and including the last '/', so "xl/worksheets/sheet1.xml"
     * gives "xl/worksheets/". A path with no slash, or whose only slash is at index 0, sets no
     * base path.
     */
    public RelationshipParser3(String path) {
        this.commentsPath = null;
        this.path = new String(path);
        if (this.path != null) {
            int len = this.path.length();
            if (len > 0) {
                int pos = len - 1;
                while (pos >= 0 && '/' != this.path.charAt(pos)) {
                    pos--;
                }
                if (pos > 0) {
                    setBasePath(this.path.substring(0, pos + 1));
                }
            }
        }
    }

    /**
     * An element that lacks Id, Target or Type is skipped, but parsing continues because every
     * branch returns true. Only the first comments-type relationship fills commentsPath, and it
     * stores the Id, not the target.
     */
    @Override
    protected boolean checkStartElement(String uri, String loc_name, Attributes atts) {
        if (atts != null && currentElement().name.compareTo("Relationship") == 0) {
            int idIndex = atts.getIndex("Id");
            if (-1 == idIndex) {
                return true;
            }
            String rel_id = atts.getValue(idIndex);
            int targetIndex = atts.getIndex("Target");
            if (-1 == targetIndex) {
                return true;
            }
            String rel_path = atts.getValue(targetIndex);
            int typeIndex = atts.getIndex("Type");
            if (-1 == typeIndex) {
                return true;
            }
            String rel_type = atts.getValue(typeIndex);
            if (rel_id == null || rel_path == null) {
                return true;
            }
            if (this.commentsPath == null && rel_type != null && rel_type.compareTo("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments") == 0) {
                this.commentsPath = new String(rel_id);
            }
            Relationship rel = new Relationship();
            rel.setName(rel_id);
            rel.setKey(rel_path, this.basePath);
            addRelationship(rel);
        }
        return true;
    }

    /**
     * Opens the entry "_rels/<name>.rels" beside the part: "xl/worksheets/sheet1.xml" becomes
     * "xl/worksheets/_rels/sheet1.xml.rels", while "workbook.xml" becomes
     * "_rels/workbook.xml.rels". Without a source or a path it returns false.
     */
    @Override
    protected boolean canParse() {
        if (this.source != null && this.path != null) {
            int len = this.path.length();
            if (len > 0) {
                String relsPath = new String();
                int pos = len - 1;
                while (pos >= 0 && '/' != this.path.charAt(pos)) {
                    pos--;
                }
                if (pos <= 0) {
                    String docname = new String(this.path);
                    String relsPath2 = relsPath.concat("_rels/");
                    String relsPath3 = relsPath2.concat(docname.concat(".rels"));
                    return this.source.openEntry(relsPath3);
                }
                String docpath = this.path.substring(0, pos + 1);
                String docname2 = this.path.substring(pos + 1);
                String relsPath4 = docpath.concat("_rels/");
                String relsPath5 = relsPath4.concat(docname2.concat(".rels"));
                return this.source.openEntry(relsPath5);
            }
        }
        return false;
    }

    /**
     * Turns the stored Id into a target with lookupTarget; returns null when no comments
     * relationship was seen.
     */
    public String getCommentsPath() {
        if (this.commentsPath != null) {
            return lookupTarget(this.commentsPath);
        }
        return null;
    }
}
