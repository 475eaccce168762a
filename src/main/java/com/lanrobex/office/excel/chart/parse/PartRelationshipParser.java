/*
 * Reads the relationships file belonging to one part. The constructor sets the base path to the
 * part's folder, trailing slash included, so targets resolve next to the part; canParse opens the
 * matching rels entry. Example: xl/drawings/drawing1.xml gives the base xl/drawings/ and opens
 * xl/drawings/_rels/drawing1.xml.rels.
 */
package com.lanrobex.office.excel.chart.parse;

public class PartRelationshipParser extends RelationshipParser
{
  protected String partName;

  public PartRelationshipParser(String part)
  {
    this.partName = new String(part);
    if (this.partName != null) {
      int pathLength = this.partName.length();
      if (pathLength > 0) {
        int pos = pathLength - 1;
        while ((pos >= 0) && ('/' != this.partName.charAt(pos))) {
          pos--;
        }
        if (pos > 0)
          setBasePath(this.partName.substring(0, pos + 1));
      }
    }
  }

  // checks for the "_rels/<part>.rels" entry next to the part
  @Override
  protected boolean canParse() {
    boolean ok = false;

    if ((this.source != null) && 
      (this.partName != null)) {
      int pathLength = this.partName.length();
      if (pathLength <= 0)
        return ok;
      int pos = pathLength - 1;
      String parentPart = "";
      while ((pos >= 0) && ('/' != this.partName.charAt(pos))) {
        pos--;
      }
      String partFile = null;
      // A name with no slash, or only a leading one, is used whole, with no parent folder.
      if (pos <= 0) {
        partFile = new String(this.partName);
      }
      else {
        parentPart = this.partName.substring(0, pos + 1);
        partFile = this.partName.substring(pos + 1);
      }
      String relsPartPath = parentPart.concat("_rels/");
      relsPartPath = relsPartPath.concat(partFile.concat(".rels"));

      ok = this.source.openEntry(relsPartPath);
    }
    return ok;
  }
}
