/*
 * Reads a drawing part with SAX and collects, for each picture and chart it places, the
 * relationship id together with a DrawingAnchor holding the from and to cell, column offset and
 * row offset. One integer, parseState, drives the whole walk. checkStartElement and
 * checkEndElement switch on it and call a single handler; start handlers step into a deeper state
 * and end handlers step back out. Each id is appended together with the anchor in effect, so index
 * i of getImageId and getPictureAnchor, or of getChartId and getChartAnchor, describe the same
 * item. canParse opens the entry named by the constructor argument.
 */
package com.lanrobex.office.excel.chart.parse;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class DrawingAnchorParser extends BaseSaxHandler
{
  /**
   * The anchor being filled. It is replaced at each twoCellAnchor or absoluteAnchor start, so
   * every stored anchor is a separate object.
   */
  private DrawingAnchor currentAnchor;
  /**
   * Chart anchors, appended in step with chartIds so that both lists share indices.
   */
  private ArrayList chartAnchors = new ArrayList();

  /**
   * Picture anchors, appended in step with imageIds so that both lists share indices.
   */
  private ArrayList pictureAnchors = new ArrayList();

  /**
   * Picks the from or to half of currentAnchor when a col, row, colOff or rowOff value closes.
   * handleFromStart and handleToStart set it.
   */
  private boolean inFromElement = true;

  /**
   * States: -1 is outside any anchor, 0 is directly inside one, 1 is in from, 2 is in to, 3 is in
   * pic, 4 is in graphicFrame, 5 is in blipFill, 6 follows picFill, 7 to 10 read the col, colOff,
   * row and rowOff text, 11 is in graphic and 12 is in graphicData.
   */
  private int parseState = -1;

  /**
   * addChartId and addImageId create these lists on first use, so they stay null until an id
   * arrives. The count and get methods treat null as empty.
   */
  private ArrayList chartIds = null;
  private ArrayList imageIds = null;
  /**
   * The archive entry that canParse opens. A null constructor argument leaves it null, and
   * canParse then returns false.
   */
  private String partPath = null;

  public DrawingAnchorParser(String xmlDocument)
  {
    if (xmlDocument != null)
      this.partPath = new String(xmlDocument);
  }

  /**
   * Runs for each element that starts in state 0 and enters the matching child state. Any other
   * element leaves the state at 0.
   */
  private boolean handleAnchorChild(String namespaceURI, String localName, Attributes attrs) {
    boolean ok = true;

    if (localName.compareTo("from") == 0)
      this.parseState = 1;
    else if (localName.compareTo("to") == 0)
      this.parseState = 2;
    else if (localName.compareTo("pic") == 0)
      this.parseState = 3;
    else if (localName.compareTo("graphicFrame") == 0)
      this.parseState = 4;
    return ok;
  }

  /**
   * Only the end of twoCellAnchor leaves anchor state. Other ends seen in state 0 change nothing.
   */
  private boolean handleAnchorEnd(String namespaceURI, String localName)
  {
    boolean ok = true;

    if (localName.compareTo("twoCellAnchor") == 0) {
      this.parseState = -1;
    }

    return ok;
  }

  /**
   * Runs for children of from. It marks the from half and turns on text collection, then picks the
   * value state. Example: <col>3</col> enters state 7 here, and handleColEnd then stores 3 in
   * fromCol and returns to state 1.
   */
  private boolean handleFromStart(String namespaceURI, String localName, Attributes attrs) {
    boolean ok = true;

    this.inFromElement = true;
    this.readingText = true;

    if (localName.compareTo("col") == 0)
      this.parseState = 7;
    else if (localName.compareTo("row") == 0)
      this.parseState = 9;
    else if (localName.compareTo("colOff") == 0)
      this.parseState = 8;
    else if (localName.compareTo("rowOff") == 0)
      this.parseState = 10;

    return ok;
  }

  /**
   * Closing from returns to state 0, so a following to, pic or graphicFrame is recognised by
   * handleAnchorChild.
   */
  private boolean handleFromEnd(String namespaceURI, String localName)
  {
    boolean ok = true;

    if (localName.compareTo("from") == 0) {
      this.parseState = 0;
    }
    return ok;
  }

  /**
   * Mirrors handleFromStart for the to element. Because inFromElement is cleared, the values that
   * follow go into the to* fields.
   */
  private boolean handleToStart(String namespaceURI, String localName, Attributes attrs) {
    boolean ok = true;
        this.inFromElement = false;
    this.readingText = true;

    if (localName.compareTo("col") == 0)
      this.parseState = 7;
    else if (localName.compareTo("row") == 0)
      this.parseState = 9;
    else if (localName.compareTo("colOff") == 0)
      this.parseState = 8;
    else if (localName.compareTo("rowOff") == 0) {
      this.parseState = 10;
    }
    return ok;
  }

  private boolean handleToEnd(String namespaceURI, String localName) {
    boolean ok = true;

    if (localName.compareTo("to") == 0) {
      this.parseState = 0;
    }
    return ok;
  }

  /**
   * In pic state, moves to state 5 only when the current element is blipFill, so that
   * handleBlipStart sees the blip inside it.
   */
  private boolean handlePicFillStart(String namespaceURI, String localName, Attributes attrs)
  {
    boolean ok = true;

    if ((attrs != null) && 
      (currentElement().name.compareTo("blipFill") == 0)) {
      this.parseState = 5;
    }

    return ok;
  }

  private boolean handlePicEnd(String namespaceURI, String localName)
  {
    boolean ok = true;

    if (localName.compareTo("pic") == 0) {
      this.parseState = 0;
    }

    return ok;
  }

  /**
   * Reads the blip's embed attribute in the relationships namespace and stores that id together
   * with currentAnchor. A blip without the attribute records neither, which keeps both lists
   * aligned.
   */
  private boolean handleBlipStart(String namespaceURI, String localName, Attributes attrs) {
    boolean ok = true;
    if ((attrs != null) && 
      (currentElement().name.compareTo("blip") == 0)) {
      int idAt = attrs.getIndex("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "embed");
      if (-1 != idAt) {
        addImageId(new String(attrs.getValue(idAt)));
        this.pictureAnchors.add(this.currentAnchor);
      }
    }

    return ok;
  }

  private boolean handlePicFillEnd(String namespaceURI, String localName) {
    boolean ok = true;
    if (localName.compareTo("picFill") == 0) {
      this.parseState = 6;
    }
    return ok;
  }

  /**
   * Inside graphicFrame, graphic leads to state 11, where graphicData is looked for next.
   */
  private boolean handleGraphicStart(String namespaceURI, String localName, Attributes attrs) {
    boolean ok = true;
    if ((attrs != null) && 
      (localName.compareTo("graphic") == 0)) {
      this.parseState = 11;
    }

    return ok;
  }

  private boolean handleGraphicFrameEnd(String namespaceURI, String localName) {
    boolean ok = true;
    if (localName.compareTo("graphicFrame") == 0) {
      this.parseState = 0;
    }
    return ok;
  }

  /**
   * graphicData leads to state 12, where handleChartStart looks for the chart element.
   */
  private boolean handleGraphicDataStart(String namespaceURI, String localName, Attributes attrs) {
    boolean ok = true;
    if ((attrs != null) && 
      (localName.compareTo("graphicData") == 0)) {
      this.parseState = 12;
    }

    return ok;
  }

  /**
   * Parses the collected text as a decimal int and stores it in fromCol or toCol according to
   * inFromElement, then returns to the enclosing from or to state. Integer.parseInt throws
   * NumberFormatException on empty or non-numeric text.
   */
  private boolean handleColEnd(String namespaceURI, String localName) {
    boolean ok = true;
    if (localName.compareTo("col") == 0) {
      int value = 0;

      if (this.inFromElement) {
        value = Integer.parseInt(this.textBuffer);
        this.currentAnchor.fromCol = value;
        this.parseState = 1;
      }
      else {
        value = Integer.parseInt(this.textBuffer);
        this.currentAnchor.toCol = value;
        this.parseState = 2;
      }
      // Stopping collection and clearing the buffer keeps this value's text out of the next value.
      this.readingText = false;
      clearText();
    }
    return ok;
  }

  /**
   * Reads the chart's id attribute in the relationships namespace. As with pictures, the id and
   * the anchor are added only together.
   */
  private boolean handleChartStart(String namespaceURI, String localName, Attributes attrs) {
    boolean ok = true;
    if ((attrs != null) && 
      (currentElement().name.compareTo("chart") == 0)) {
      int idAt = attrs.getIndex("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
      if (-1 != idAt) {
        addChartId(new String(attrs.getValue(idAt)));
        this.chartAnchors.add(this.currentAnchor);
      }
    }

    return ok;
  }

  /**
   * Follows the same pattern as handleColEnd, writing fromRow or toRow.
   */
  private boolean handleRowEnd(String namespaceURI, String localName) {
    boolean ok = true;
    if (localName.compareTo("row") == 0) {
      int value = 0;

      if (this.inFromElement) {
        value = Integer.parseInt(this.textBuffer);
        this.currentAnchor.fromRow = value;
        this.parseState = 1;
      }
      else {
        value = Integer.parseInt(this.textBuffer);
        this.currentAnchor.toRow = value;
        this.parseState = 2;
      }
      this.readingText = false;
      clearText();
    }

    return ok;
  }

  /**
   * Follows the same pattern, writing fromColOff or toColOff.
   */
  private boolean handleColOffEnd(String namespaceURI, String localName) {
    boolean ok = true;
    if (localName.compareTo("colOff") == 0) {
      int value = 0;

      if (this.inFromElement) {
        value = Integer.parseInt(this.textBuffer);
        this.currentAnchor.fromColOff = value;
        this.parseState = 1;
      }
      else {
        value = Integer.parseInt(this.textBuffer);
        this.currentAnchor.toColOff = value;
        this.parseState = 2;
      }
      this.readingText = false;
      clearText();
    }
    return ok;
  }

  /**
   * Follows the same pattern, writing fromRowOff or toRowOff.
   */
  private boolean handleRowOffEnd(String namespaceURI, String localName) {
    boolean ok = true;
    if (localName.compareTo("rowOff") == 0) {
      int value = 0;

      if (this.inFromElement) {
        value = Integer.parseInt(this.textBuffer);
        this.currentAnchor.fromRowOff = value;
        this.parseState = 1;
      }
      else {
        value = Integer.parseInt(this.textBuffer);
        this.currentAnchor.toRowOff = value;
        this.parseState = 2;
      }
      this.readingText = false;
      clearText();
    }
    return ok;
  }

  private void addChartId(String newId) {
    if (newId == null) {
      return;
    }
    if (this.chartIds == null) {
      this.chartIds = new ArrayList();
    }
    this.chartIds.add(newId);
  }

  private void addImageId(String newId) {
    if (newId == null) {
      return;
    }
    if (this.imageIds == null) {
      this.imageIds = new ArrayList();
    }
    this.imageIds.add(newId);
  }

  /**
   * Returns null for a negative index, for an index past the end, and when no chart id was
   * recorded.
   */
  public String getChartId(int index) {
    String id = null;
    if ((index >= 0) && (this.chartIds != null) && 
      (index < this.chartIds.size())) {
      id = (String)this.chartIds.get(index);
    }
    return id;
  }

  /**
   * Uses the same bounds rule as getChartId, applied to image ids.
   */
  public String getImageId(int index) {
    String imageId = null;
    if ((index >= 0) && (this.imageIds != null) && 
      (index < this.imageIds.size())) {
      imageId = (String)this.imageIds.get(index);
    }
    return imageId;
  }

  public DrawingAnchor getPictureAnchor(int index) {
    DrawingAnchor anchor = null;

    if ((index >= 0) && (this.pictureAnchors != null) && 
      (index < this.pictureAnchors.size())) {
      anchor = (DrawingAnchor)this.pictureAnchors.get(index);
    }
    return anchor;
  }

  public DrawingAnchor getChartAnchor(int index) {
    DrawingAnchor anchor = null;

    if ((index >= 0) && (this.chartAnchors != null) && 
      (index < this.chartAnchors.size())) {
      anchor = (DrawingAnchor)this.chartAnchors.get(index);
    }
    return anchor;
  }

  /**
   * An anchor start always resets the state to 0 and begins a fresh DrawingAnchor, whatever state
   * came before. Other elements are routed by the current state, and states without a case ignore
   * them. The method always returns true.
   */
  @Override
  protected boolean checkStartElement(String namespaceURI, String localName, Attributes attrs) {
    if ((localName.compareTo("twoCellAnchor") == 0) || 
      (localName.compareTo("absoluteAnchor") == 0)) {
      this.parseState = 0;
      this.currentAnchor = new DrawingAnchor(this);
      return true;
    }
    switch (this.parseState)
    {
    case 0:
      handleAnchorChild(namespaceURI, localName, attrs);
      break;
    case 1:
      handleFromStart(namespaceURI, localName, attrs);
      break;
    case 2:
      handleToStart(namespaceURI, localName, attrs);
      break;
    case 3:
      handlePicFillStart(namespaceURI, localName, attrs);
      break;
    case 4:
      handleGraphicStart(namespaceURI, localName, attrs);
      break;
    case 5:
      handleBlipStart(namespaceURI, localName, attrs);
      break;
    case 11:
      handleGraphicDataStart(namespaceURI, localName, attrs);
      break;
    case 12:
      handleChartStart(namespaceURI, localName, attrs);
      break;
    }

    return true;
  }

  /**
   * Routes element ends by state. In states 11 and 12 any end steps back one level, to 4 and 11.
   */
  @Override
  protected boolean checkEndElement(String namespaceURI, String localName) {
    boolean ok = true;
    switch (this.parseState)
    {
    case 0:
      handleAnchorEnd(namespaceURI, localName);
      break;
    case 1:
      handleFromEnd(namespaceURI, localName);
      break;
    case 2:
      handleToEnd(namespaceURI, localName);
      break;
    case 3:
      handlePicEnd(namespaceURI, localName);
      break;
    case 4:
      handleGraphicFrameEnd(namespaceURI, localName);
      break;
    case 5:
      handlePicFillEnd(namespaceURI, localName);
      break;
    case 7:
      handleColEnd(namespaceURI, localName);
      break;
    case 9:
      handleRowEnd(namespaceURI, localName);
      break;
    case 8:
      handleColOffEnd(namespaceURI, localName);
      break;
    case 10:
      handleRowOffEnd(namespaceURI, localName);
      break;
    case 11:
      this.parseState = 4;
      break;
    case 12:
      this.parseState = 11;
      break;
    }
    return ok;
  }

  /**
   * Parsing proceeds only when a source is attached and the constructor's path opens as an entry.
   */
  @Override
  protected boolean canParse() {
    boolean exists = false;

    if ((this.source != null) && (this.partPath != null)) {
      exists = this.source.openEntry(this.partPath);
    }
    return exists;
  }

  /**
   * Returns zero until the first chart id is recorded.
   */
  public int chartIdCount() {
    int count = 0;
    if (this.chartIds != null) {
      count = this.chartIds.size();
    }
    return count;
  }

  public int imageIdCount() {
    int count = 0;
    if (this.imageIds != null) {
      count = this.imageIds.size();
    }
    return count;
  }
}
