/*
 * Extracts the text of one named element into a PointsResult by SAX parsing. The constructor fixes
 * the element name. startElement creates a new PointsResult whenever that name opens, compared
 * case-insensitively, and clears the text buffer for every element. endElement stores the buffered
 * text when the same name closes, so the last occurrence wins and getPoint returns null if the
 * element never appears.
 */
package com.ads.adlib_android;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用户赠送点数XML解析器
 *
 */
final class PointXmlHandler extends DefaultHandler {
	/**
	 * PointsResult实例
	 */
	private PointsResult point = null;
	/**
	 * 节点值
	 */
	private StringBuilder text;
	/**
	 * Point节点名称
	 */
	private String pointTagName;

	public PointXmlHandler(String pointTagName) {
		this.pointTagName = pointTagName;
	}

	/**
	 * 获得Point
	 */
	public final PointsResult getPoint() {
		return point;
	}

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Text can arrive in several chunks, so each chunk is appended.
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (point != null && localName.equalsIgnoreCase(pointTagName)) {
			point.setValue(text.toString());
		}
	}

	@Override
	public final void startDocument() throws SAXException {
		text = new StringBuilder();
		super.startDocument();
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Because the buffer resets at every start tag, a named element with children stores only
		// the text after its last child's start tag.
		text = new StringBuilder();
		if (localName.equalsIgnoreCase(pointTagName)) {
			point = new PointsResult();
		}
	}
}
