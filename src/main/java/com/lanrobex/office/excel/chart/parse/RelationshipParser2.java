/*
 * Reads a relationships part with SAX and records every complete Relationship element. canParse
 * opens the entry at the context's rels path. checkStartElement then registers each relationship
 * that has Id, Target and Type through addRelationship. It also remembers the ids of the styles,
 * sharedStrings and theme relationships. Once parsing is done, the three getters turn those ids
 * into targets through lookupTarget. Each getter returns null when no relationship of its kind was
 * seen.
 */
package com.lanrobex.office.excel.chart.parse;

import org.xml.sax.Attributes;

public class RelationshipParser2 extends RelationshipParser {

	protected String sharedStringsId = null;
	protected String stylesId = null;
	protected String themeId = null;

	protected PackageContext context;

	public RelationshipParser2(PackageContext aContext) {
		context = aContext;
	}

	@Override
	protected boolean checkStartElement(String uri, String localName, Attributes attributes) {
		// Only Relationship elements are handled, and a null attribute set is skipped rather than
		// dereferenced.
		if (attributes != null
				&& currentElement().name.compareTo(new String("Relationship")) == 0) {
			int idIndex = attributes.getIndex("Id");
			if (-1 != idIndex) {
				String id = attributes.getValue(idIndex);
				int targetIndex = attributes.getIndex("Target");
				if (-1 != targetIndex) {
					String target = attributes.getValue(targetIndex);
					int typeIndex = attributes.getIndex("Type");
					if (-1 != typeIndex) {
						String type = attributes.getValue(typeIndex);
						PartType partType = toRelationshipType(type);
						if (id != null && target != null) {
							// If a part has several relationships of the same kind, the last one
							// parsed wins.
							if (partType == PartType.EStyles)
								stylesId = new String(id);
							if (partType == PartType.ESStrings)
								sharedStringsId = new String(id);
							if (partType == PartType.ETheme)
								themeId = new String(id);
							Relationship relationship = new Relationship();
							relationship.setName(id);
							relationship.setKey(target, basePath);
							addRelationship(relationship);
						}
					}
				}
			}
		}
		// Always returns true, so no element stops the parse, including an incomplete one.
		return true;
	}

	/**
	 * Matches the type URI exactly and case-sensitively. For example, the prefix followed by
	 * "styles" maps to EStyles. Any other prefix or suffix, or a null input, maps to EOther.
	 */
	public PartType toRelationshipType(String s) {
		PartType partType = PartType.EOther;
		if (s != null) {
			String s1 = new String(
					"http://schemas.openxmlformats.org/officeDocument/2006/relationships/");
			if (s.startsWith(s1)) {
				String s2 = s.substring(s1.length());
				if (s2.compareTo(new String("styles")) == 0)
					partType = PartType.EStyles;
				else if (s2.compareTo(new String("sharedStrings")) == 0)
					partType = PartType.ESStrings;
				else if (s2.compareTo(new String("theme")) == 0)
					partType = PartType.ETheme;
			}
		}
		return partType;
	}

	@Override
	protected boolean canParse() {
		boolean flag = false;
		// If either the source or the context is missing, canParse returns false without opening
		// anything.
		if (source != null && context != null) {
			String s = context.getRelsPath();
			flag = source.openEntry(s);
		}
		return flag;
	}

	public String getSharedStringsPath() {
		String s = null;
		if (sharedStringsId != null)
			s = lookupTarget(sharedStringsId);
		return s;
	}

	public String getStylesPath() {
		String s = null;
		if (stylesId != null)
			s = lookupTarget(stylesId);
		return s;
	}

	public String getThemePath() {
		String s = null;
		if (themeId != null)
			s = lookupTarget(themeId);
		return s;
	}

}
