/*
 * Pairs a relationship name with a sort key computed by UriUtil.resolveRelative from a directory
 * and a relative path. compareTo orders by name and needs both names to be non-null.
 */
package com.lanrobex.office.excel.chart.parse;

public class Relationship
{

	public String name;
	public String sortKey;

	public Relationship()
	{
		this.name = null;
		this.sortKey = null;
	}


	public int compareTo(Relationship inRel)
	{
		return this.name.compareTo(inRel.name);
	}

	public void setKey(String dirPath, String rPath)
	{
		this.sortKey = UriUtil.resolveRelative(dirPath, rPath);
	}

	public void setName(String attrName)
	{
		this.name = null;
		if (attrName != null)
		{
			this.name = new String(attrName);
		}
	}

}
