/*
 * Collects the Id and Target of each Relationship element into a list kept sorted by
 * Relationship.compareTo while parsing. At endDocument, buildIndex copies the names into ids and
 * the sort keys into targets in that order, then drops the list. lookupTarget binary-searches ids,
 * which relies on that order matching String order of the ids.
 */
package com.lanrobex.office.excel.chart.parse;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class RelationshipParser extends BaseSaxHandler
{
  protected int partCount;
  protected String basePath;
  protected ArrayList ids = null;

  protected ArrayList targets = null;

  protected ArrayList relationList = null;

  // keeps the list sorted while inserting
  protected void addRelationship(Relationship newRelation) {
    // Inserts before the first entry that compares greater. Entries that compare equal therefore
    // keep arrival order, and duplicates are all kept.
    if (this.relationList == null)
    {
      this.relationList = new ArrayList();
    }

    int where = 0;
    int count = this.relationList.size();
    for (where = 0; where < count; where++) {
      Relationship nextRelation = (Relationship)this.relationList.get(where);
      if (newRelation.compareTo(nextRelation) < 0) {
        break;
      }
    }
    this.relationList.add(where, newRelation);
  }

  @Override
  protected boolean checkStartElement(String namespaceURI, String localName, Attributes attrs) {
    if (attrs == null)
      return true;
    if (currentElement().name.compareTo("Relationship") == 0) {
      String id = null;
      String target = null;
      // Attributes are looked up by qualified name. A Relationship missing Id or Target is
      // skipped.
      int iAttr = attrs.getIndex("Id");
      if (-1 == iAttr)
        return true;
      id = attrs.getValue(iAttr);
      iAttr = attrs.getIndex("Target");
      if (-1 == iAttr)
        return true;
      target = attrs.getValue(iAttr);

      if ((id == null) || (target == null)) {
        return true;
      }
      Relationship newRelation = new Relationship();
      newRelation.setName(id);
      newRelation.setKey(target, this.basePath);
      addRelationship(newRelation);
    }

    return true;
  }

  @Override
  protected boolean checkEndElement(String namespaceURI, String localName) {
    return true;
  }

  protected void clearList() {
    if (this.relationList != null) {
      this.relationList.clear();
      this.relationList = null;
    }
  }

  /**
   * With no relationships, ids and targets are not created and partCount becomes 0, which makes
   * lookupTarget return null at once.
   */
  protected void buildIndex() {
    int partTotal = 0;
    int i = 0;
    if ((this.relationList == null) || (this.relationList.size() == 0)) {
      partTotal = 0;
    }
    else {
      this.ids = new ArrayList();
      this.targets = new ArrayList();
      partTotal = this.relationList.size();
    }
    for (i = 0; i < partTotal; i++) {
      Relationship nextRelation = (Relationship)this.relationList
        .get(i);
      this.ids.add(nextRelation.name);
      this.targets.add(nextRelation.sortKey);
    }
    this.partCount = partTotal;
    clearList();
  }

  /**
   * Because the index is built only here, lookupTarget finds nothing until parsing has finished.
   */
  @Override
  public void endDocument() {
    this.documentEnded = true;
    buildIndex();
  }

  // binary search over the sorted ids
  String lookupTarget(String id) {
    // Example with ids rId1, rId2, rId3 and id rId3: the first probe at index 1 is lower, so
    // bottom becomes 1. The loop ends when the halved range reaches 0, and the check below matches
    // top at index 2.
    String target = null;
    int top = 0;
    int bottom = 0;
    int test = 0;
    int icomp = 0;
    int amount = 0;

    if ((id == null) || (this.partCount <= 0))
      return null;
    boolean found = false;
    top = this.partCount - 1;
    bottom = 0;
    do
    {
      int range = top - bottom;
      amount = range / 2;
      test = bottom + amount;

      icomp = ((String)this.ids.get(test)).compareTo(id);
      if (icomp >= 0) {
        if (icomp == 0)
        {
          found = true;
          break;
        }
        top = test;
      }
      else {
        bottom = test;
      }
    }while (amount > 0);
    // When the loop ends without a match, only bottom and top remain as candidates and both are
    // compared directly. If neither matches, the method returns null.
    if ((!found) && (top - bottom <= 1))
    {
      icomp = ((String)this.ids.get(bottom)).compareTo(id);
      if (icomp == 0)
      {
        test = bottom;
      }
      else
      {
        icomp = ((String)this.ids.get(top)).compareTo(id);
        if (icomp == 0)
        {
          test = top;
        }
        else return target; 
      }

    }

    target = (String)this.targets.get(test);
    return target;
  }

  /**
   * Copies the path; null clears it.
   */
  protected void setBasePath(String newPath) {
    this.basePath = null;
    if (newPath != null)
      this.basePath = new String(newPath);
  }
}
