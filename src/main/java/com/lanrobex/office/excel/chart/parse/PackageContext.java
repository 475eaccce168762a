/*
 * Parses the package's root relationships entry, _rels/.rels, to find the target path of the main
 * document relationship. From that path it derives the directory and the path of that part's own
 * relationships entry.
 */
package com.lanrobex.office.excel.chart.parse;

import org.xml.sax.Attributes;

public class PackageContext extends RelationshipParser
{

	protected String targetPath;

	public PackageContext()
	{
		super();
	}

	public String getTargetPath()
	{
		return targetPath;
	}

	public String getRelsPath()
	{
		String relsPath = null;
		if (this.targetPath != null)
		{
			int iSlash = this.targetPath.lastIndexOf("/");
			if (iSlash >= 0)
			{
				// For example, "xl/workbook.xml" gives "xl/_rels/workbook.xml.rels", and a path
				// without a slash gives null.
				StringBuffer sb = new StringBuffer(this.targetPath.substring(0, iSlash + 1));
				String fname = this.targetPath.substring(iSlash + 1);
				sb.append("_rels/");
				sb.append(fname);
				sb.append(".rels");
				relsPath = sb.toString();
			}
		}
		return relsPath;
	}

	public String getBaseDirectory()
	{
		String baseDPath = null;
		if (this.targetPath != null)
		{
			int iSlash = this.targetPath.lastIndexOf("/");
			// The test is greater than 0, so a path with no slash, or only a leading one, gives
			// null; "xl/workbook.xml" gives "xl/".
			if (iSlash > 0)
			{
				baseDPath = this.targetPath.substring(0, iSlash + 1);
			}
		}
		return baseDPath;
	}

	@Override
	protected boolean checkStartElement(String uri, String localName, Attributes attr)
	{
		boolean accepted = true;
		if (attr != null)
		{
			// startElement pushes the element before calling this, so the top of the stack is the
			// element being opened.
			String tag = currentElement().name;
			if (tag.compareTo("Relationship") == 0)
			{
				int index = -1;
				String attrValue = null;
				String idValue = null;
				String typeV = null;
				String targetV = null;
				index = attr.getIndex("Id");
				if (-1 != index)
				{
					attrValue = (String) attr.getValue(index);
				}
				if (attrValue != null)
					idValue = attrValue;
				attrValue = null;
				index = attr.getIndex("Type");
				if (-1 != index)
				{
					attrValue = (String) attr.getValue(index);
				}
				if (attrValue != null)
					typeV = attrValue;
				if (typeV != null && typeV.compareTo("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument") == 0)
				{
					attrValue = null;
					index = attr.getIndex("Target");
					if (-1 != index)
					{
						attrValue = (String) attr.getValue(index);
					}
					if (attrValue != null)
						targetV = attrValue;
					if (idValue != null && targetV != null)
					{
						// Entry names are matched exactly, so "/xl/workbook.xml" is stored as
						// "xl/workbook.xml"; a later matching Relationship replaces an earlier
						// one.
						if (targetV.startsWith("/", 0))
							targetV = targetV.substring(1);
						this.targetPath = new String(targetV);
					}
				}
			}
		}
		return accepted;
	}

	@Override
	protected boolean canParse()
	{
		boolean yes = false;
		if (source != null)
		{
			yes = source.openEntry("_rels/.rels");
		}
		return yes;
	}
}
