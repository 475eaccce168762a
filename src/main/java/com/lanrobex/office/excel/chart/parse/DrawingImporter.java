/*
 * Imports a workbook package. open loads the archive, and importDrawings runs the part parsers in
 * a fixed order; each reads its entry from the shared zipArchive and leaves its result in a field
 * that later steps use. For each sheet, loadDrawing parses the sheet part, then processAnchor
 * reads every drawing part it refers to and adds its pictures and charts at their anchors, and
 * last the comments are applied. Progress goes through setProgress to the optional listener, and
 * importDrawings closes the archive whenever one was loaded, success or not.
 */
package com.lanrobex.office.excel.chart.parse;

import java.io.IOException;

import org.apache.poi.hssf.usermodel.D;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.L;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.f;

public class DrawingImporter
{
  /**
   * Workbook-level relationships. loadStyles, loadTheme, loadSharedStrings and loadDrawing all
   * resolve their part paths through it.
   */
  protected RelationshipParser2 partRelations;
  protected PackageContext packageOpener;
  protected J workbook;
  protected ReadSource zipArchive;
  protected BackgroundLoader progressListener;
  /**
   * Holds the last value given to setProgress, which getProgress reads back.
   */
  protected int progress;
  protected StyleSheetParser styleSheet;
  protected SharedStringParser sharedStrings;
  protected ColorPalette themeLoader;
  private com.lanrobex.office.excel.util.TempFilesManager tempFiles;
  protected WordIndex definedNames;

  public DrawingImporter()
  {
    this.partRelations = null;
    this.packageOpener = null;
    this.progressListener = null;
    this.progress = 0;
    this.sharedStrings = null;
    this.themeLoader = null;
    this.workbook = null;
    this.zipArchive = null;

    this.progressListener = null;
    this.progress = 0;
    this.packageOpener = null;
    this.workbook = null;
    this.partRelations = null;
    this.sharedStrings = null;
    this.themeLoader = null;
  }

  /**
   * Returns true as soon as workbook, partRelations and packageOpener exist. A failure inside one
   * sheet is not reported here, because loadDrawing returns nothing and catches its own errors.
   */
  private boolean loadSheetDrawings()
  {
    boolean ok = false;
    if ((this.workbook != null) && (this.partRelations != null) && (this.packageOpener != null)) {
      int n = 0;
      if (this.workbook != null)
        n = this.workbook.tg();
      ok = true;
      for (int i = 0; i < n; i++) {
        X sheet = this.workbook.dF(i);
        // Each sheet's getId value is later looked up in partRelations to find that sheet's part.
        String relID = sheet.getId();
        loadDrawing(sheet, relID);
      }
    }

    return ok;
  }

  /**
   * Passes themeLoader to the style parser, so loadTheme has to run first for the theme to be
   * available. A missing styles path gives false.
   */
  private boolean loadStyles() {
    boolean ok = false;

    Runtime.getRuntime().gc();

    if (this.partRelations != null) {
      String docPart = this.partRelations.getStylesPath();
      if (docPart != null) {
        this.styleSheet = new StyleSheetParser(this.workbook, this.themeLoader, docPart);
        ok = this.styleSheet.parseStream(this.zipArchive);
      }
    }
    return ok;
  }

  /**
   * A missing theme path leaves themeLoader null and returns false.
   */
  private boolean loadTheme() {
    boolean ok = false;
    if (this.partRelations != null) {
      String docPart = this.partRelations.getThemePath();
      if (docPart != null) {
        this.themeLoader = new ColorPalette(docPart);
        ok = this.themeLoader.parseStream(this.zipArchive);
      }
    }
    return ok;
  }

  private boolean loadSharedStrings() {
    boolean ok = false;
    if (this.partRelations != null) {
      String docPart = this.partRelations.getSharedStringsPath();
      if (docPart != null) {
        this.sharedStrings = new SharedStringParser(docPart);
        ok = this.sharedStrings.parseStream(this.zipArchive);
      }
    }
    return ok;
  }

  /**
   * Dereferences packageOpener, so a successful loadPackage must come first. workbook is taken
   * from the parser even when parseStream returns false.
   */
  private boolean loadWorkbook() {
    boolean parseOk = false;

    Runtime.getRuntime().gc();

    WorkbookParser parser = new WorkbookParser(this.packageOpener.getTargetPath(), 
      this.definedNames, this.tempFiles);

    parseOk = parser.parseStream(this.zipArchive);
    this.workbook = parser.getWorkbook();

    return parseOk;
  }

  /**
   * The package's base directory is set as the base path before parsing, so relationship targets
   * are stored relative to it.
   */
  private boolean loadRelations() {
    String relsPath = null;
    boolean ok = false;

    if (this.packageOpener != null) {
      this.partRelations = new RelationshipParser2(this.packageOpener);

      relsPath = this.packageOpener.getBaseDirectory();
      this.partRelations.setBasePath(relsPath);

      ok = this.partRelations.parseStream(this.zipArchive);
    }
    return ok;
  }

  private boolean loadPackage()
  {
    this.packageOpener = new PackageContext();
    return this.packageOpener.parseStream(this.zipArchive);
  }

  /**
   * Handles one sheet: resolves its part, reads that part's relationships, parses the cells,
   * places drawings, then applies comments. Each step that finds no path stops quietly.
   */
  private void loadDrawing(X sheet, String sheetRelId)
  {
    if ((sheet == null) || (sheetRelId == null)) {
      return;
    }

    String drawingPath = this.partRelations.lookupTarget(sheetRelId);
    if (drawingPath == null) {
      return;
    }

    RelationshipParser3 sheetRels = new RelationshipParser3(drawingPath);
    sheetRels.parseStream(this.zipArchive);

    WorksheetReader sParser = new WorksheetReader(this.workbook, 
      sheet, this.sharedStrings, this.styleSheet, drawingPath);
    // each sheet gets an equal share of the progress range
    int maxProgress = 7500;
    // Example: with 4 sheets, each WorksheetReader gets 7500 / 4 = 1875 by integer division.
    int sheetCount = this.workbook.tg();
    maxProgress /= sheetCount;

    // The reader receives this importer and its progress share before parseStream starts.
    sParser.attachWorkbook(this);
    sParser.updateProgress(maxProgress);
    sParser.parseStream(this.zipArchive);
    String commentPart;
    // An exception while placing drawings is printed and ends this sheet, so its comments are
    // skipped. A sheet with no comments part also returns here.
    try
    {
      processAnchor(sParser, sheetRels, sheet);
      commentPart = sheetRels.getCommentsPath();
      if (commentPart == null) {
        return;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return;
    }
    // Errors in the comments part are swallowed, and the sheet stays as loaded so far.
    try
    {
      ChartFormatter commentParser = new ChartFormatter(commentPart);
      commentParser.parseStream(this.zipArchive);
      commentParser.applyComments(sheet);
    }
    catch (Exception e) {
    }
  }

  /**
   * Resolves relID through the relationships of the drawing part at sourcePath, then parses the
   * chart part it names. It builds an L from the anchor's offsets and cells, narrowing column
   * numbers to short, wraps it in a D and passes that to patriarch.a. Any Throwable here is
   * printed and drops only this chart.
   */
  private void addChart(X sheet, String relID, DrawingAnchor anchor, String sourcePath)
  {
    if ((sheet == null) || (relID == null) || (sourcePath == null)) {
      return;
    }

    PartRelationshipParser partParser = new PartRelationshipParser(sourcePath);
    partParser.parseStream(this.zipArchive);

    String partPath = partParser.lookupTarget(relID);

    if (partPath != null) {
      ChartSpaceParser chartParser = new ChartSpaceParser(this.workbook, sheet, 
        partPath, this.themeLoader);
      try
      {
        chartParser.parseStream(this.zipArchive);
        f patriarch = sheet.fa();
        L clientAnchor = new L(anchor.fromColOff, 
          anchor.fromRowOff, anchor.toColOff, anchor.toRowOff, 
          (short)anchor.fromCol, anchor.fromRow, 
          (short)anchor.toCol, anchor.toRow);

        D chart = new D(null, clientAnchor);

        chart.gE(4 | 1);
        patriarch.a(chart);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Works like addChart, but reads the picture part's raw bytes with StreamCapture and passes them
   * to wb.e with a format code taken from the path. This method has no catch: an exception reaches
   * loadDrawing, which prints it and skips the sheet's remaining drawings and its comments.
   */
  private void addPicture(X sheet, String relID, DrawingAnchor anchor, String sourcePath)
  {
    if ((sheet == null) || (relID == null) || (sourcePath == null)) {
      return;
    }

    PartRelationshipParser partParser = new PartRelationshipParser(sourcePath);
    partParser.parseStream(this.zipArchive);

    String partPath = partParser.lookupTarget(relID);

    if (partPath != null) {
      StreamCapture streamSaver = new StreamCapture(partPath);
      streamSaver.parseStream(this.zipArchive);

      byte[] pictureStream = streamSaver.getCapturedBytes();

      f patriarch = sheet.fa();
      L clientAnchor = new L(anchor.fromColOff, 
        anchor.fromRowOff, anchor.toColOff, anchor.toRowOff, 
        (short)anchor.fromCol, anchor.fromRow, 
        (short)anchor.toCol, anchor.toRow);

      clientAnchor.eN(3);
      J wb = sheet.fb();

      // picture format is chosen from the file extension
      int format = 5;
      String sCheck = partPath.toLowerCase();
      if ((sCheck.endsWith("jpg")) || (sCheck.endsWith("jpeg")))
        format = 5;
      else if (sCheck.endsWith("png"))
        format = 6;
      else if (sCheck.endsWith("wmf"))
        format = 3;
      else if (sCheck.endsWith("emf"))
        format = 2;
      else if (sCheck.endsWith("bmp"))
        format = 7;
      int nPicId = wb.e(pictureStream, format);
      patriarch.a(clientAnchor, nPicId);
    }
  }

  /**
   * Needs a sheet whose WorksheetReader reports a drawing. Each relation id it reported is
   * resolved through the sheet's relationships to a drawing part, which a fresh
   * DrawingAnchorParser reads. All its pictures are added before its charts, pairing id i with
   * anchor i, and ids or targets that do not resolve are skipped.
   */
  private void processAnchor(WorksheetReader sParser, RelationshipParser3 relParser, X sheet)
  {
    if ((sParser == null) || (relParser == null) || (sheet == null) || (!sParser.hasDrawing())) {
      return;
    }

    int relCount = sParser.getRelationCount();
    if (relCount <= 0) {
      return;
    }

    for (int relIndex = 0; relIndex < relCount; relIndex++) {
      String anchorRelID = sParser.getRelationId(relIndex);
      if (anchorRelID == null) {
        continue;
      }

      String anchorPath = relParser.lookupTarget(anchorRelID);
      if (anchorPath == null) {
        continue;
      }

      DrawingAnchorParser anchorParser = new DrawingAnchorParser(anchorPath);
      anchorParser.parseStream(this.zipArchive);

      int pictureCount = anchorParser.imageIdCount();
      for (int picIndex = 0; picIndex < pictureCount; picIndex++) {
        String picId = anchorParser.getImageId(picIndex);
        DrawingAnchor pictAnchor = anchorParser.getPictureAnchor(picIndex);
        if (picId != null) {
          addPicture(sheet, picId, pictAnchor, anchorPath);
        }
      }

      int chartCount = anchorParser.chartIdCount();
      for (int chartIndex = 0; chartIndex < chartCount; chartIndex++) {
        String chartId = anchorParser.getChartId(chartIndex);
        DrawingAnchor chartAnchor = anchorParser.getChartAnchor(chartIndex);
        if (chartId != null)
          addChart(sheet, chartId, chartAnchor, anchorPath);
      }
    }
  }

  public void setProgressListener(BackgroundLoader callback) {
    this.progressListener = callback;
  }

  /**
   * Only loads the archive and creates definedNames. Nothing is parsed until importDrawings().
   * An IOException returns false and leaves definedNames unset, so importDrawings() does nothing.
   */
  public boolean open(String fileName, com.lanrobex.office.excel.util.TempFilesManager tempFiles) {
    boolean ok = false;

    if (fileName != null) {
      this.zipArchive = new ReadSource();
      try {
        this.zipArchive.load(fileName);
        this.definedNames = new WordIndex();
        this.tempFiles = tempFiles;
        ok = true;
      }
      catch (IOException e)
      {
      }
    }
    return ok;
  }

  public int getProgress() {
    return this.progress;
  }

  public J getWorkbook() {
    return this.workbook;
  }

  /**
   * Stores the value and forwards it to the listener when one is set.
   */
  public void setProgress(int newProgress)
  {
    this.progress = newProgress;
    if (this.progressListener != null)
      this.progressListener.setProgress(this.progress);
  }

  /**
   * Order matters: package, relations, workbook, then shared strings, theme and styles. Shared
   * strings and theme are optional, since their failure only skips the progress step, and
   * loadStyles needs the theme already loaded. A failed loadStyles stops the import before the
   * sheets are read.
   */
  public boolean importDrawings()
  {
    boolean ok = false;
    if ((this.zipArchive != null) && (this.definedNames != null) && (loadPackage())) {
      if (loadRelations()) {
        setProgress(200);
        if (loadWorkbook()) {
          setProgress(500);
          if (loadSharedStrings()) {
            setProgress(1000);
          }
          if (loadTheme()) {
            setProgress(1200);
          }
          if (loadStyles()) {
            setProgress(2000);
            if (loadSheetDrawings()) {
              setProgress(10000);
              ok = true;
            }
          }
        }
      }
    }
    if (this.zipArchive != null)
      this.zipArchive.closeArchive();
    return ok;
  }
}
