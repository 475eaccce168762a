/*
 * Drives a namespace-aware SAX parse of one entry of a ReadSource and keeps the state its
 * subclasses share: a stack of open element names, a text buffer that fills only while readingText
 * is set, and an error code. Subclasses override canParse to open their entry, and override
 * checkStartElement and checkEndElement to react to elements. The base canParse returns false, so
 * parseStream on this class alone reads nothing. Progress is a window between minProgress and
 * maxProgress on top of the progress of an attached DrawingImporter, and the ReadSource moves it
 * forward as bytes are read.
 */
package com.lanrobex.office.excel.chart.parse;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BaseSaxHandler implements ProgressReporter, ContentHandler
{

	/**
	 * Holds one NamedEntry per open element, innermost last; endElement pops only when the closing
	 * name matches the top.
	 */
	protected ArrayList elementStack;
	/**
	 * Stays null until text arrives; appendText grows it across several characters callbacks for
	 * one element.
	 */
	protected String textBuffer;
	protected boolean readingText;
	protected boolean documentEnded;
	public ParseErrorCode error;
	protected SAXParser saxParser;
	protected XMLReader xmlReader;
	protected ReadSource source;
	protected StringTable elementFactory;
	protected WeakReference workbookRef;
	/**
	 * These are the bounds of this handler's share of overall progress; updateProgress caps the
	 * upper one at 10000.
	 */
	protected int minProgress;
	protected int maxProgress;

	public BaseSaxHandler()
	{
		this.elementStack = new ArrayList();
		this.textBuffer = null;
		this.readingText = false;
		this.documentEnded = false;
		this.error = ParseErrorCode.ErrNone;
		this.saxParser = null;
		this.xmlReader = null;
		this.source = null;
		this.elementFactory = null;
		this.workbookRef = null;
		this.minProgress = 0;
		this.maxProgress = 0;

	}

	protected NamedEntry currentElement()
	{
		int index = elementStack.size() - 1;
		NamedEntry entry = null;
		if (index >= 0)
		{
			entry = (NamedEntry) elementStack.get(index);
		}
		return entry;
	}

	@Override
	public int getMaxProgress()
	{
		return minProgress;
	}

	@Override
	public int getMinProgress()
	{
		return maxProgress;
	}

	protected boolean popElement()
	{
		int index = elementStack.size() - 1;
		boolean boolval = false;
		if (index >= 0)
		{
			elementStack.remove(index);
			boolval = true;
		}
		return boolval;
	}

	protected boolean checkStartElement(String uri, String localName, Attributes attr)
	{
		return true;
	}

	protected boolean checkEndElement(String uri, String localName)
	{
		return true;
	}

	public void attachWorkbook(DrawingImporter wkBook)
	{
		this.workbookRef = new WeakReference(wkBook);
		if (this.workbookRef != null)
		{
			// The window's width is taken before minProgress moves to the workbook's current
			// progress, so the window keeps its size: bounds 0 and 2000 with the workbook at 3000
			// become 3000 and 5000.
			int range = this.maxProgress - this.minProgress;
			this.minProgress = ((DrawingImporter) this.workbookRef.get()).getProgress();
			updateProgress(range);
		}

	}

	@Override
	public void characters(char[] result, int start, int length)
	{
		if (readingText)
		{
			appendText(result, start, length);
		}
	}

	protected void appendText(char[] result, int start, int length)
	{
		// SAX may deliver one element's text in several calls, so each piece is appended rather
		// than replacing the last.
		String txt = new String(result, start, length);
		if (this.textBuffer != null)
		{
			textBuffer = textBuffer.concat(txt);
		}
		else
		{
			textBuffer = new String(txt);
		}
	}

	public boolean parseStream(ReadSource src)
	{
		// These are reset on every call so the handler can parse another entry; a stale error
		// would otherwise fail the new parse.
		this.textBuffer = null;
		this.readingText = false;
		this.documentEnded = false;
		this.error = ParseErrorCode.ErrNone;
		this.source = src;
		boolean result = false;
		// Subclasses open their entry inside canParse, so nothing below runs unless that entry is
		// open.
		if (canParse())
		{
			this.elementFactory = new StringTable();
			this.elementFactory.init();
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser fill localName, which startElement and
			// endElement prefer over the qualified name.
			saxFactory.setNamespaceAware(true);
			try
			{
				
				saxParser = saxFactory.newSAXParser();
			}
			catch (ParserConfigurationException e)
			{
				
				e.printStackTrace();
				return result;
			}

			catch (SAXException e)
			{
				
				e.printStackTrace();
				return result;
			}
			
				try
				{
					xmlReader = saxParser.getXMLReader();
				}
				catch (SAXException e)
				{
					
					e.printStackTrace();
					return result;
				}
				
					// keep external entities out of untrusted documents
					try
					{
						xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					}
					catch (SAXException e)
					{
						// the parser does not support these features
					}
					// The handler receives its own callbacks, and the source reports read progress
					// back to it while the parse pulls bytes.
					xmlReader.setContentHandler(this);
					this.source.setProgressListener(this);
					InputSource input = new InputSource(this.source);
					try
					{
						xmlReader.parse(input);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						this.source.closeEntry();
						this.source.setProgressListener(null);
						return result;
					}
					catch (SAXException e)
					{
						
						e.printStackTrace();
						return result;
					}
						this.source.closeEntry();
						this.source.setProgressListener(null);
						// Errors recorded by the callbacks do not stop the parse; they only turn
						// the result false here.
						if(this.error == ParseErrorCode.ErrNone)
							result =true;
				
			
			

		}
		
		return result;
	}

	protected boolean canParse()
	{
		return false;
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
	{
	}

	public void updateProgress(int range)
	{
		if (range <= 0)
		{
			this.maxProgress = this.minProgress;
		}
		// For example, minProgress 9500 and range 1000 give 10500, which is clipped to 10000.
		this.maxProgress = this.minProgress + range;
		if (this.maxProgress > 10000)
		{
			this.maxProgress = 10000;
		}
	}

	@Override
	public void setDocumentLocator(Locator locator)
	{
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
	{
	}

	protected void pushElement(String localN)
	{

		if (localN != null)
		{
			NamedEntry element = this.elementFactory.intern(localN);
			this.elementStack.add(element);
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attrList)
	{
		// The local name is preferred, and the qualified name is the fallback when the parser
		// gives none.
		String tagName = name;
		if (localName != null)
		{
			tagName = localName;
		}
		// The element is pushed before the check, so checkStartElement and its overrides see it as
		// currentElement().
		pushElement(tagName);
		boolean accepted = checkStartElement(uri, tagName, attrList);
		if (!accepted)
		{
			this.error = ParseErrorCode.EBadTag;
		}

	}

	@Override
	public void endElement(String uri, String localName, String name)
	{
		String tagName = name;
		if (localName != null)
		{
			tagName = localName;
		}
		NamedEntry element = currentElement();
		// A closing tag that does not match the innermost open one leaves the stack unchanged and
		// marks the XML as bad.
		if (element != null && element.matchesName(tagName))
		{
			boolean accepted = checkEndElement(uri, tagName);
			if (!accepted)
			{
				this.error = ParseErrorCode.EBadTag;
			}
			popElement();
		}
		else
		{
			this.error = ParseErrorCode.EBadXml;
		}

	}

	@Override
	public void processingInstruction(String target, String data)
	{
	}

	@Override
	public void skippedEntity(String name)
	{
	}

	@Override
	public int getProgress()
	{
		int progress = 0;
		// With no workbook attached, progress reads as 0 and setProgress does nothing.
		if (workbookRef != null)
		{
			progress = ((DrawingImporter) workbookRef.get()).getProgress();
		}
		return progress;
	}

	@Override
	public void setProgress(int value)
	{
		if (workbookRef != null)
		{
			((DrawingImporter) workbookRef.get()).setProgress(value);
		}

	}

	@Override
	public void startDocument()
	{
	}

	@Override
	public void endDocument()
	{
		this.documentEnded = true;
	}

	@Override
	public void endPrefixMapping(String prefix)
	{
	}

	protected void clearText()
	{
		this.textBuffer = null;
	}
}
